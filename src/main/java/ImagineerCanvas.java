import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

////////////////////////////////////////
/** The main screen of the PhotoEditor */
////////////////////////////////////////
public class ImagineerCanvas extends Canvas
{
    /** Keeps the MIDlet that shows this canvas */
    public ImagineerCanvas(PhotoEditor midlet)
    {
	this.midlet = midlet;
    }
    
    ///////////////////////////////////////////
    /** Closes the MIDI player if one is open */
    ///////////////////////////////////////////
    public void closeMidi()
    {
	if (midiPlayer != null)
	{
	    midiPlayer.close();
	    midiPlayer = null;
	}
    }
    
    /** Clears the screen */
    protected void paint (Graphics g)
    {
	g.setColor(0xFFFFFF);
	g.fillRect(0, 0, getWidth(), getHeight());
    }
    
    /** The MIDlet */
    private PhotoEditor midlet;
    /** The MIDI player, null when none is open */
    private Player midiPlayer = null;
}
