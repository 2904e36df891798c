import java.io.DataInputStream;
import java.io.InputStream;

////////////////////////////////////////
/** Class to load and store the texts */
////////////////////////////////////////
public class Language
{
    /**
     * Allocates one slot per text; the array is static, so each new instance replaces the texts
     * that getString reads.
     */
    public Language()
    {
	try
	{
	    text = new String [MAX_TEXTS];
	}
	catch (Exception e)
        {
            System.out.println("Error in language constr");
        }
    }
    
    //////////////////////////////////////////
    /** Loads the file containing the texts */
    //////////////////////////////////////////
    public void loadTexts () throws Exception
    {
	try
	{
	    DataInputStream dataIS;
	    
	    // Identify the language
            String language = System.getProperty("microedition.locale");
            if (language == null)
                language = "en";
	    
            // Open the appropriate input stream, falling back to English
	    try
	    {
                InputStream stream = getClass().getResourceAsStream("/lang/" + language+".lng");
                dataIS = new DataInputStream (stream);
		// A missing resource yields a null stream; available() then throws, which sends control to
		// the English fallback below.
		System.out.println (""+dataIS.available());
            }
            catch (Exception e)
            {
                dataIS = new DataInputStream (getClass().getResourceAsStream("/lang/en.lng"));
            }
	    
            // Load the texts
	    for (int i = 0; i < MAX_TEXTS; i++)
	    {
		// The file must hold at least MAX_TEXTS readUTF entries in order; fewer cause an
		// EOFException, which is rethrown.
		text [i] = dataIS.readUTF();
	    }
	    dataIS.close();
        }
        catch (Exception e)
        {
            System.out.println("Error in loading the texts: " + e);
	    throw e;
        }
    }
    
    /////////////////////////////////////////////
    /** Returns a text from the texts available */
    /////////////////////////////////////////////
    public static String getString (int index)
    {
	// Valid only after loadTexts; index runs from 0 to MAX_TEXTS - 1.
	return text [index];
    }
    
    /** Maximum number of texts */
    private int MAX_TEXTS = 154;
    /** Where the texts are stored */
    public static String[] text = null;
    /** Character as separators between texts */
    private char SEPARATOR_CHAR = '|';
}
