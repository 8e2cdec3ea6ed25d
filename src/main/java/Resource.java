import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 *	The program's texts, from Evj.properties on the class path.
 */

class Resource
{

	private static final Properties texts = new Properties();	// the texts


	/* --------------------------------------------------------------------
	 *	initialize() -- load the texts; help.url becomes the absolute URL
	 *	of the help page on the class path.
	 * --------------------------------------------------------------------
	 */

	public static void initialize()
	{

		try (InputStream in = Resource.class.getResourceAsStream("/Evj.properties"))
		{
			texts.load(in);
		}

		catch (IOException exception) { exception.printStackTrace(); }

		URL help = Resource.class.getResource("/" + texts.getProperty("help.url"));
		texts.setProperty("help.url", help.toString());
	}


	/* --------------------------------------------------------------------
	 *	get() -- return the text of a key.
	 * --------------------------------------------------------------------
	 */

	public static String get(String key)
	{
		return texts.getProperty(key);
	}

}

//~ end of file ---------------------------------------------------------------
