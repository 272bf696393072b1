/*
 * Checks the language resources from three sides. First, after starting the program in English
 * with frame layout 4, it compares the menu bar against both property files. Second, it scans
 * every Java source under src/main/java for literal Language.getString keys and requires each one
 * in both files. Third, it formats each MessageFormat pattern listed in MUSTER with marker
 * arguments. The program is started once for the whole class, and the tests share the property
 * loader and the source scanner.
 */
package star.gui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Programm;
import star.gui.Canvas;

/**
 * Sprachdateien: Start mit Language=en (und der Fensteranordnung aus den Einstellungen, J19/J59),
 * jeder im Code benutzte Schluessel in beiden Sprachen, MessageFormat-Muster mit ihren Argumenten.
 */
public class SpracheTest {

	/** MessageFormat-Schluessel mit der Anzahl ihrer Argumente. */
	private static final Map<String, Integer> MUSTER = new TreeMap<String, Integer>();

	static {
		// Each entry is a key, one space, then the number of distinct arguments its pattern must
		// use. The key set must equal exactly the keys passed to MessageFormat.format in the
		// sources, so adding or removing such a call means editing this list.
		String[] liste = { "Dialog_DeleteActiveProject 1", "GTragwerk_LiveSolveTolElement 1", "Interpreter_DamagedCommand 3",
				"Interpreter_DamagedCommandCreateJoint 4", "Interpreter_Interpreter_DamagedCommand 3", "Interpreter_TooLessParameter 3",
				"JointEditor_DeleteOne 1", "JointEditor_ElementGroupIndepentOfBoundary 1", "JointEditor_Grouping 2",
				"JointEditor_LeftElementGroupByDisplacement 1", "JointEditor_NewOne 1", "JointEditor_RightElementGroupByDisplacement 1",
				"Kompatibilitaet_FirstCase 3", "Kompatibilitaet_SecondCase 3", "Output_CantSaveResultFile 1",
				"Profileditor_MsgProfileIndependent 1", "Projektmanager_OldFormatToProgram 1", "Settings_CustomLiveSolve 1",
				"TaskPane_PositionInDirection 1", "Tree_MsgDeleteProjectSafetyAsk 1" };
		for (String eintrag : liste) {
			// Splitting on a single space assumes keys contain no spaces. A non-numeric count
			// makes Integer.valueOf throw, which fails class initialization and therefore every
			// test.
			MUSTER.put(eintrag.split(" ")[0], Integer.valueOf(eintrag.split(" ")[1]));
		}
	}

	@BeforeClass
	public static void starte() throws Exception {
		// The settings are passed before start so that the started program already runs in English
		// with layout 4, which startAufEnglisch inspects.
		Programm.einstellungen("Language=en", "FrameLayout=4");
		Programm.start();
	}

	/** Das Programm zeigt seine Menues auf Englisch und die vier Fenster der Einstellung. */
	@Test
	public void startAufEnglisch() throws Exception {
		// Both files are loaded so the test can also show that the menus are not German. The
		// assertNotEquals below fails if a menu key has identical text in both languages.
		Properties en = bundle("en");
		Properties de = bundle("de");
		// Swing components are read on the event dispatch thread through Programm.edt.
		Programm.edt(() -> {
			JMenuBar menues = Frame.getInstance().getJMenuBar();
			String[] schluessel = { "Menu_File", "Menu_Project", "Menu_View", "Menu_Help" };
			for (int i = 0; i < schluessel.length; i++) {
				// Menu index i must match schluessel[i], so reordering the menus breaks this
				// check.
				assertEquals(en.getProperty(schluessel[i]), menues.getMenu(i).getText());
				assertNotEquals(de.getProperty(schluessel[i]), menues.getMenu(i).getText());
			}
			// The first item of the fourth menu must carry the English help text.
			assertEquals(en.getProperty("Menu_Help_ProgramHelp"), menues.getMenu(3).getItem(0).getText());
			for (Canvas canvas : Frame.getCanvases()) {
				// Every canvas must be visible with more than 10 pixels in both directions,
				// showing that the layout really displays it.
				assertTrue(canvas.getVisibleRect().height > 10 && canvas.getVisibleRect().width > 10);
			}
		});
	}

	/** Jeder Schluessel aus Language.getString("...") steht in beiden Sprachdateien. */
	@Test
	public void alleSchluesselInBeidenSprachen() throws Exception {
		TreeSet<String> benutzt = new TreeSet<String>();
		// Only calls with a single string literal as argument match. Keys built at runtime or
		// passed in variables are not collected.
		Matcher treffer = Pattern.compile("Language\\.getString\\(\\s*\"([^\"]+)\"\\s*\\)").matcher(quelltext());
		while (treffer.find()) {
			benutzt.add(treffer.group(1));
		}
		// This guards against a scan that finds nothing, for example when basedir points
		// elsewhere, which would make the loop below pass vacuously.
		assertTrue(benutzt.size() > 250);
		for (String sprache : new String[] { "de", "en" }) {
			TreeSet<String> fehlend = new TreeSet<String>(benutzt);
			fehlend.removeAll(bundle(sprache).stringPropertyNames());
			// Comparing the string form of the missing set gives a failure that lists every
			// missing key, with the language as message.
			assertEquals(sprache, "[]", fehlend.toString());
		}
	}

	/** Jedes MessageFormat-Muster setzt alle seine Argumente ein; die Liste deckt alle Aufrufe ab. */
	@Test
	public void mustereFormatierenIhreArgumente() throws Exception {
		TreeSet<String> imCode = new TreeSet<String>();
		// Only the first argument of MessageFormat.format is captured, and only when it is a
		// direct Language.getString literal.
		Matcher treffer = Pattern.compile("MessageFormat\\.format\\(\\s*Language\\.getString\\(\\s*\"([^\"]+)\"").matcher(quelltext());
		while (treffer.find()) {
			imCode.add(treffer.group(1));
		}
		// This is set equality in both directions: a call missing from MUSTER fails here, and so
		// does a MUSTER entry with no call.
		assertEquals(MUSTER.keySet(), imCode);
		for (String sprache : new String[] { "de", "en" }) {
			Properties bundle = bundle(sprache);
			for (Map.Entry<String, Integer> muster : MUSTER.entrySet()) {
				String text = bundle.getProperty(muster.getKey());
				Object[] argumente = new Object[muster.getValue()];
				// MessageFormat turns a doubled apostrophe into one, so the expected text is
				// adjusted the same way. A single apostrophe would quote the following text and
				// make the two strings differ.
				String erwartet = text.replace("''", "'");
				for (int i = 0; i < argumente.length; i++) {
					argumente[i] = "<" + i + ">";
					// For example, a count of 2 and the text "Delete {0} of {1}" give the expected
					// text "Delete <0> of <1>".
					erwartet = erwartet.replace("{" + i + "}", "<" + i + ">");
				}
				String ergebnis = MessageFormat.format(text, argumente);
				assertEquals(sprache + " " + muster.getKey(), erwartet, ergebnis);
				// getFormatsByArgumentIndex has length equal to the highest used index plus one. A
				// pattern whose largest placeholder lies above or below the listed count therefore
				// fails.
				assertEquals(sprache + " " + muster.getKey(), argumente.length, new MessageFormat(text).getFormatsByArgumentIndex().length);
				for (Object argument : argumente) {
					// Every marker must appear in the result. This catches a pattern that skips an
					// index even though a higher one is used, such as {0} and {2} with a count of
					// 3.
					assertTrue(sprache + " " + muster.getKey(), ergebnis.contains((String) argument));
				}
			}
		}
	}

	private static Properties bundle(String pSprache) throws Exception {
		Properties bundle = new Properties();
		// The files are read through a UTF-8 reader instead of Properties.load(InputStream), which
		// would decode them as ISO-8859-1.
		try (InputStreamReader leser = new InputStreamReader(SpracheTest.class.getResourceAsStream("/language_" + pSprache + ".properties"),
				StandardCharsets.UTF_8)) {
			bundle.load(leser);
		}
		return bundle;
	}

	private static String quelltext() throws Exception {
		StringBuilder text = new StringBuilder();
		// The root is the basedir system property if it is set, otherwise the working directory.
		// The walk stream is closed by try-with-resources.
		try (Stream<Path> dateien = Files.walk(Paths.get(System.getProperty("basedir", "."), "src", "main", "java"))) {
			for (Path datei : (Iterable<Path>) dateien.filter(d -> d.toString().endsWith(".java"))::iterator) {
				// Each file is decoded as UTF-8 and appended in walk order without separators.
				text.append(new String(Files.readAllBytes(datei), StandardCharsets.UTF_8));
			}
		}
		return text.toString();
	}
}
