/*
 * Keeps the application's current locale and its text bundle in static fields. init() must run
 * before getString or getLocaleCode, which otherwise fail on null fields. An unknown key makes
 * getString throw MissingResourceException.
 */
package star.gui.tools;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import star.Einstellungen;

/**
 * Der Datenspeicher für die Anbindung der Anwendung an die Ressourcen-Dateien zur Internationalisierung und Lokalisierung.
 */
public class Language
{
	private static String		oldCharset			= "ISO-8859-1";
	private static String		newCharset			= "UTF-8";
	
	private static String		BASENAME_MENU		= "language";
	
	/**
	 * Holds German and English; getSupportedLocales returns this array itself, not a copy.
	 */
	private static Locale[]		supportedLocale		= new Locale[2];
	private static Locale		currentLocale		= null;
	
	private static ResourceBundle	menuBundle			= null;
	
	static
	{
		supportedLocale[0] = new Locale("de");
		supportedLocale[1] = new Locale("en");
	}
	
	public static String getString(String pKey)
	{
		return menuBundle.getString(pKey);
	}
	
	public static Locale[] getSupportedLocales()
	{
		return supportedLocale;
	}
	
	public static String getLocaleCode(String pLanguage)
	{
		// The argument is ignored; the code of the locale set by init() is returned.
		return currentLocale.toString();
	}
	
	private Language()
	{
	}
	
	public static void init()
	{
		currentLocale = new Locale(Einstellungen.ini.getProperty(Einstellungen.LANGUAGE));

		// The bundle is loaded through UTF8Control with the locale read from the settings.
		menuBundle = ResourceBundle.getBundle(BASENAME_MENU, currentLocale, new UTF8Control());
		
		// Java anweisen zu verwendem Locale
		JComponent.setDefaultLocale(currentLocale);
		// The default locale is also set for Swing components, option panes and the JVM, so
		// dialogs and formatting use the same language.
		JOptionPane.setDefaultLocale(currentLocale);
		Locale.setDefault(currentLocale);
		JMenuItem.setDefaultLocale(currentLocale);
		JComponent.setDefaultLocale(currentLocale);
	}
}
