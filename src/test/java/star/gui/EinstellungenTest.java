/*
 * Starts the program with Language=de and checks that the menus show the German texts from
 * language_de.properties. Then it changes language and grid display in the settings dialog and
 * confirms with OK. It asserts the restart note, the rewritten StaR2.ini and the program state
 * afterwards. Both tests share one started program, and the second depends on the German start
 * from the first.
 */
package star.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Programm;

/**
 * Start mit Language=de; J59: Einstellungen aendern, OK schreibt die .ini-Datei neu, Hinweis beim
 * Sprachwechsel.
 */
public class EinstellungenTest {

	@BeforeClass
	public static void starte() throws Exception {
		// The settings are passed before start so that the program reads them at startup.
		Programm.einstellungen("Language=de");
		Programm.start();
	}

	/** Das Programm zeigt seine Menues auf Deutsch. */
	@Test
	public void startAufDeutsch() throws Exception {
		Properties de = new Properties();
		// The properties file is read as UTF-8 so umlauts compare correctly against the menu
		// labels.
		try (InputStreamReader leser = new InputStreamReader(getClass().getResourceAsStream("/language_de.properties"), StandardCharsets.UTF_8)) {
			de.load(leser);
		}
		Programm.edt(() -> {
			String[] schluessel = { "Menu_File", "Menu_Project", "Menu_View", "Menu_Help" };
			for (int i = 0; i < schluessel.length; i++) {
				assertEquals(de.getProperty(schluessel[i]), Frame.getInstance().getJMenuBar().getMenu(i).getText());
			}
		});
	}

	/** J59: Sprache und Raster aendern, OK: Hinweis zum Neustart, die Datei haelt die neuen Werte. */
	@Test
	public void okSchreibtEinstellungen() throws Exception {
		String menue = Programm.edt(() -> Frame.getInstance().getJMenuBar().getMenu(0).getText());
		Programm.menue("Menu_File", "Menu_File_Settings");
		JDialog dialog = Programm.dialog("Settings_Title");
		// The language box is identified as the combo with exactly two items; index 1 switches the
		// language, which the file later shows as "en".
		Programm.edt(() -> Programm.finde(dialog, JComboBox.class, c -> c.getItemCount() == 2).setSelectedIndex(1));
		Programm.klick(dialog, "Settings_ShowGrid");
		Programm.klick(dialog, "Dialog_Ok");
		// A language change brings up a note that it takes effect after a restart.
		assertEquals(Programm.text("Dialog_ChangeLanguage"), Programm.meldung("Dialog_Information"));
		Programm.antworte("Dialog_Information", "OK");
		Programm.warte(() -> !Programm.edt(() -> dialog.isShowing()));

		Properties ini = new Properties();
		// The ini file is read from the working directory, where OK has rewritten it.
		try (FileReader leser = new FileReader("StaR2.ini")) {
			ini.load(leser);
		}
		assertEquals("en", ini.getProperty("Language"));
		// Clicking the grid check box turned grid display off, both in the file and in the running
		// settings.
		assertEquals("false", ini.getProperty("ShowGridMesh"));
		assertFalse(Programm.edt(() -> star.Einstellungen.ini.isEnabledGridLayer()));
		// The menus keep their old language until restart.
		assertEquals(menue, Programm.edt(() -> Frame.getInstance().getJMenuBar().getMenu(0).getText()));
	}
}
