/*
 * Starts the program in German with matrix output disabled and a calculation fixture loaded, then
 * turns matrix output on through the settings dialog, so the tests also prove that dialog works.
 * The protocol test opens the result window for the cantilever, checks its size, font and selected
 * stiffness rows against values computed here, saves it through the file chooser and compares the
 * file with the window text. The error test checks the messages for an unsolvable project and for
 * a target folder that does not exist. Projects are chosen by selecting their tree node.
 */
package star.model.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Einstellungen;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.Tree;
import star.model.AProjekt;

/**
 * J57/J58: Ergebnisprotokoll des Kragarms (l = 4, Rechteck 0,2 x 0,4, E = 2,1e8, F = 10) mit
 * Matrizen (Einstellungen) anzeigen und als Text speichern; Fehlerfaelle.
 */
public class ProtokollTest {

	@BeforeClass
	public static void starte() throws Exception {
		Programm.einstellungen("Language=de", "OutputMatrices=false");
		Programm.start("../test-classes/berechnung.star");
		// The starting state is checked so that the later assertTrue proves the checkbox click
		// changed the setting.
		assertFalse(Einstellungen.ini.isEnabledOutputMatrices());
		Programm.menue("Menu_File", "Menu_File_Settings");
		JDialog einstellungen = Programm.dialog("Settings_Title");
		JCheckBox matrizen = Programm.edt(() -> Programm.finde(einstellungen, JCheckBox.class,
				c -> c.getText().equals(Programm.text("Settings_OutputMatrices"))));
		// doClick toggles the box, so this relies on it being unchecked as asserted above.
		Programm.edt(() -> matrizen.doClick());
		Programm.klick(einstellungen, "Dialog_Ok");
		assertTrue(Einstellungen.ini.isEnabledOutputMatrices());
	}

	private static void aktiviere(String pName) throws Exception {
		AProjekt projekt = Programm.edt(() -> {
			for (AProjekt p : Projektmanager.getProjektlist()) {
				// Names are matched by prefix, so the first project whose name starts with pName
				// is used.
				if (p.getName().startsWith(pName)) {
					return p;
				}
			}
			// This is thrown inside the event-thread call when no project matches.
			throw new AssertionError(pName);
		});
		TreePath pfad = new TreePath(Kontextmenue.knoten(projekt, projekt).getPath());
		Programm.edt(() -> Tree.getInstance().setSelectionPath(pfad));
	}

	/** J57/J58: Protokoll mit Steifigkeitsmatrizen als Zahlen; gespeichert als name.txt mit demselben Text. */
	@Test
	public void protokoll() throws Exception {
		aktiviere("Kragarm");
		Programm.menue("Menu_Project", "Menu_Project_ResultFileShow");
		// The result window opens asynchronously, and fenster() finds it by its title.
		Programm.warte(() -> Programm.edt(() -> fenster() != null));
		JTextArea text = Programm.edt(() -> Programm.finde(fenster(), JTextArea.class, t -> true));
		String protokoll = Programm.edt(() -> {
			assertEquals(900, fenster().getWidth());
			assertEquals(600, fenster().getHeight());
			assertFalse(text.isEditable());
			assertEquals(Font.MONOSPACED, text.getFont().getFamily());
			return text.getText();
		});
		// With E = 2.1e8, A = 0.08 and I ≈ 0.0010667, EA = 1.68e7 and EI ≈ 224000.
		double ea = 2.1e8 * 0.08, ei = 2.1e8 * 0.2 * Math.pow(0.4, 3) / 12;
		assertTrue(protokoll.contains(Programm.text("ResultFile_ElementStiffnessMatrix")));
		// This is the first row of the element stiffness matrix for l = 4: EA/l = 4.2e6, zeros,
		// −4.2e6.
		assertTrue(protokoll.contains(zahl(ea / 4) + zahl(0) + zahl(0) + zahl(-ea / 4) + zahl(0) + zahl(0) + "\n"));
		// This is the bending row with 12EI/l³ and 6EI/l², using l³ = 64 and l² = 16.
		assertTrue(protokoll.contains(zahl(0) + zahl(12 * ei / 64) + zahl(-6 * ei / 16) + zahl(0) + zahl(-12 * ei / 64) + zahl(-6 * ei / 16) + "\n"));
		assertTrue(protokoll.contains(Programm.text("ResultFile_RankCompleteStiffnessmatrix") + " = 6"));
		// The tip deflection F·l³/(3EI) with F = 10 and l = 4 is formatted the way the output
		// formats it.
		assertTrue(protokoll.contains(Output.formatOutput(10 * 64 / (3 * ei), false)));
		Programm.edt(() -> fenster().dispose());

		// A leftover file is removed so the comparison below reads this run's output.
		new File("protokoll.txt").delete();
		Programm.menue("Menu_Project", "Menu_Project_ResultFileSave");
		Programm.warte(() -> Programm.edt(() -> Projektmanager.getFilechooser().isShowing()));
		assertEquals("*.txt", Programm.edt(() -> Projektmanager.getFilechooser().getFileFilter().getDescription()));
		// The name is given without an extension; the save is expected to write protokoll.txt in
		// the working directory.
		Programm.waehleDatei(new File("protokoll").getAbsoluteFile());
		// The file is read with the platform charset, the encoding this comparison assumes the
		// save uses.
		assertEquals(protokoll, new String(Files.readAllBytes(new File("protokoll.txt").toPath()), Charset.defaultCharset()));
	}

	/** J57/J58: singulaeres System meldet "kein gueltiges System"; Schreibfehler meldet den Dateinamen. */
	@Test
	public void fehler() throws Exception {
		aktiviere("Lose");
		Programm.menue("Menu_Project", "Menu_Project_ResultFileShow");
		assertEquals(Programm.text("Output_NoValidSystem"), Programm.meldung("Output_ErrorInCalc"));
		Programm.antworte("Output_ErrorInCalc", "OK");
		Programm.menue("Menu_Project", "Menu_Project_ResultFileSave");
		assertEquals(Programm.text("Output_NoValidSystem"), Programm.meldung("Output_ErrorInCalc"));
		Programm.antworte("Output_ErrorInCalc", "OK");

		aktiviere("Kragarm");
		Programm.menue("Menu_Project", "Menu_Project_ResultFileSave");
		Programm.waehleDatei(new File("gibt-es-nicht/protokoll.txt").getAbsoluteFile());
		// Only the file name, not the full path, appears in the message.
		assertEquals(MessageFormat.format(Programm.text("Output_CantSaveResultFile"), "protokoll.txt"), Programm.meldung("Dialog_Error"));
		Programm.antworte("Dialog_Error", "OK");
	}

	private static String zahl(double pWert) {
		// Locale.US forces a decimal point. Each number is a space followed by a field of four
		// decimals, so 4.2e6 gives " 4200000.0000".
		return String.format(Locale.US, " %4.4f", pWert);
	}

	private static JFrame fenster() {
		for (Window window : Window.getWindows()) {
			// Only a showing JFrame titled with the Outputfile text counts; null is returned when
			// none is open.
			if (window instanceof JFrame && window.isShowing() && Programm.text("Outputfile").equals(((JFrame) window).getTitle())) {
				return (JFrame) window;
			}
		}
		return null;
	}
}
