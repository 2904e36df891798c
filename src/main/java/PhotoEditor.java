/*
 * Builds the MIDlet's screens, with the text table loaded first because every label comes from it,
 * then shows the canvas on start; help and error screens are shown over the canvas, and their
 * commands route back through commandAction. An alert dismiss ends the app via endApp, which stops
 * MIDI playback before notifying the platform.
 */
import com.siemens.mp.lcdui.Command;
import com.siemens.mp.resource.Resource;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PhotoEditor extends MIDlet implements CommandListener
{
    public PhotoEditor()
    {
	try
	{
            language = new Language();
            // Must run before any Language.getString call, since getString reads the static array
            // this fills; a load failure is rethrown into the outer catch, which ends the app.
            language.loadTexts();
            alert = new Alert(Language.getString(5));
	    try
	    {
		myCanvas = new ImagineerCanvas(this);
	    }
	    catch(Exception e)
	    {
		System.out.println("exception in call"+e);
	    }
	    form = new Form("PE-Form");
	    okCommand = new Command(Language.getString(122), Command.SCREEN, 1, Resource.getCenterKeyIcon (1));
	    backCommand = new Command("", null, Command.BACK, 1);
	}
	catch(Exception e)
	{
	    System.out.println("error in midlet const"+e);
            endApp();
	}
    }
    
    public void startApp()
    {
        try
        {
            Display.getDisplay(this).setCurrent(myCanvas);
        }
        catch (Exception e)
        {}
    }
    
    //Shows an alert from any screen
    public void showError(String title, String message, Displayable prevScreen)
    {
	alert.setTitle(title);
        // The timeout is in milliseconds, so the alert stays for three seconds before prevScreen
        // returns.
        alert.setTimeout(3000);
        alert.setString(message);
	
        Display.getDisplay(this).setCurrent(alert,prevScreen);
    }
    
    public void showHelp(String title, String message, Displayable prevScreen)
    {   
	// The static form is reused by each help call, so old text is cleared first.
	if(form != null) form.deleteAll();
        form.setTitle(title);
        form.append(message);
        // MIDP ignores adding a command already present, so repeated help calls do not duplicate
        // OK or back.
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        Display.getDisplay(this).setCurrent(form);
        form.setCommandListener(this);
    }
    
    // Pause
    public void pauseApp ()
    {
    }
    
    //Destroying the MIDlet
    public void destroyApp(boolean unc)
    {
	try
	{
	    // Exceptions are swallowed so destroyApp still returns and endApp can go on to
	    // notifyDestroyed.
	    myCanvas.closeMidi();
	}
        catch (Exception e)
	{}
    }
    
    //Ends the application
    public void endApp()
    {
        // notifyDestroyed does not make the platform call destroyApp, so cleanup is called here by
        // hand.
        destroyApp(false);
        notifyDestroyed();
    }
    
    public void panicExit (String message)
    {
        showError("PhotoEditor Alert!",message,myCanvas);
	// The app ends when the alert is dismissed or times out, so its message is seen first.
	alert.setCommandListener(this);
    }

   public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {	    
	        // The panic alert's dismiss ends the app; every other command, OK or back, returns to the canvas.
	        if (command == Alert.DISMISS_COMMAND) endApp();
	        else Display.getDisplay(this).setCurrent(myCanvas);
    }
  
    private Command okCommand, backCommand;
    static Alert alert = null;
    static Form form = null;
    private ImagineerCanvas myCanvas = null;
    private Language language;
}
