/*
 * Builds a properties bundle for one base name and locale from the class loader's resources,
 * decoding the file's bytes as UTF-8.
 */
package star.gui.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Liest die Sprachdateien (.properties) als UTF-8 statt ISO-8859-1.
 */
public class UTF8Control extends ResourceBundle.Control
{
	@Override
	public ResourceBundle newBundle(String pBaseName, Locale pLocale, String pFormat, ClassLoader pLoader, boolean pReload)
			throws IOException
	{
		// For base name "x.Lang" and locale de, the bundle name is "x.Lang_de", and the resource
		// name becomes "x/Lang_de.properties".
		String resourceName = toResourceName(toBundleName(pBaseName, pLocale), "properties");
		InputStream stream = pLoader.getResourceAsStream(resourceName);
		if (stream == null)
		{
			// Null tells ResourceBundle that this locale has no bundle, so the lookup moves on to
			// the next candidate locale.
			return null;
		}
		// try-with-resources closes the reader, and with it the stream, after every entry has been
		// read.
		try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8))
		{
			return new PropertyResourceBundle(reader);
		}
	}
}
