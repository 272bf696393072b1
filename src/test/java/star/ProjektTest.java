/*
 * Drives the running program's menus, tree context menus and dialogs to create, import, export,
 * rename, copy, delete, switch and configure projects, then checks Projektmanager's project list,
 * active project, tree, palette and window title. Programm.start runs once for the whole class, so
 * all tests share the static project list; each test first calls neu(), and later asserts expect a
 * single project at that point. Model and Swing reads go through edt. Actions whose effect can
 * arrive later are followed by warte, which polls its condition before the assertions run.
 */
package star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.DateiTest.datei;
import static star.DateiTest.ja;
import static star.DateiTest.neu;
import static star.DateiTest.nein;
import static star.Programm.antworte;
import static star.Programm.dialog;
import static star.Programm.edt;
import static star.Programm.finde;
import static star.Programm.klick;
import static star.Programm.menue;
import static star.Programm.meldung;
import static star.Programm.text;
import static star.Programm.waehleDatei;
import static star.Programm.warte;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.umd.cs.piccolo.nodes.PText;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.model.AProjekt;
import star.model.io.Generator;
import star.model.io.Interpreter;
import star.model.io.ProjektdateiTest;
import star.model.projekt.projekttypen.Projekt_ThIIO;

/** J09-J18: Projekte anlegen, importieren, exportieren, umbenennen, kopieren, loeschen, wechseln, Eigenschaften. */
public class ProjektTest {

	/**
	 * Created before the first test and removed after the last; the export test writes its file
	 * here.
	 */
	@ClassRule
	public static TemporaryFolder ordner = new TemporaryFolder();

	@BeforeClass
	public static void starte() throws Exception {
		// One program instance serves every test in the class; per-test state depends on neu() at
		// the start of each test.
		Programm.start();
	}

	private static AProjekt projekt(int pIndex) throws Exception {
		// Index is the position in the manager's list; an index past the end throws inside edt.
		return edt(() -> Projektmanager.getProjektlist().get(pIndex));
	}

	private static AProjekt neuesProjekt(AProjekt.Projekttyp pTyp) throws Exception {
		// Creates a project directly, without the menu, and returns it so a test can keep the
		// reference.
		return edt(() -> Projektmanager.createNewProjekt(pTyp));
	}

	private static void kontext(AProjekt pProjekt, String pEintrag) throws Exception {
		// Passes the project both as owner and as node object, which selects the project's own
		// tree node rather than a child.
		Kontextmenue.baum(Kontextmenue.knoten(pProjekt, pProjekt), pEintrag);
	}

	/** Waehlt im Eingabedialog pTitel pWert aus bzw. gibt ihn ein und bestaetigt. */
	private static void eingabe(String pTitel, String pWert) throws Exception {
		// The dialog is looked up by title; callers pass a text key here, as with the other
		// Programm lookups.
		JDialog dialog = dialog(pTitel);
		edt(() -> {
			// The first combo box in the dialog wins; a dialog without one falls back to its first
			// text field.
			JComboBox<?> auswahl = finde(dialog, JComboBox.class, c -> true);
			if (auswahl != null) {
				auswahl.setSelectedItem(pWert);
			} else {
				finde(dialog, JTextField.class, f -> true).setText(pWert);
			}
		});
		// The OK label comes from the look and feel, so the click matches the button whatever the
		// locale.
		klick(dialog, UIManager.getString("OptionPane.okButtonText"));
	}

	/** J09: Projekt > Neu > Statik legt "Projekt n" mit Rechteckprofil und einem Lastfall an und macht es aktiv; das Fenster zeigt weiter das erste. */
	@Test
	public void neuesStatikProjekt() throws Exception {
		neu();
		menue("Menu_Project", "Menu_Project_New", "Menu_Project_Static");
		// Two projects: the one present after neu() plus the new one.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 2));
		edt(() -> {
			AProjekt projekt = Projektmanager.getProjektlist().get(1);
			assertSame(projekt, Projektmanager.getAktivesProjekt());
			assertEquals(AProjekt.Projekttyp.STATIK, projekt.getProjekttyp());
			// The number is the list size after creation, so the second project gets 2.
			assertEquals(text("Projektmanager_Project") + " 2", projekt.getName());
			assertEquals(1, projekt.getMTragwerk().getProfilList().size());
			assertEquals("VIERECK", projekt.getMTragwerk().getProfilList().get(0).getShapeAsPreDefinedCast().getProfilType());
			assertEquals(1, projekt.getMTragwerk().getLastfallList().size());
			// The tree selection moves to the new project's node.
			assertSame(projekt.getReferenceToTreeReprNode(), Tree.getInstance().getSelectionPath().getLastPathComponent());
			// The upper-left canvas keeps showing the first project even though the new one is
			// active.
			assertSame(Projektmanager.getProjektlist().get(0), Frame.canvasUL.getOccupyingProjekt1());
			assertTrue(PalettPanel.getInstance().gettVorspannung().isVisible());
		});
	}

	/** J10: Projekt > Neu > Theorie II. Ordnung legt ein Projekt mit benutzerdefiniertem Profil und Standardeinstellungen an; die Vorspannung ist ausgeblendet. */
	@Test
	public void neuesThIIOProjekt() throws Exception {
		neu();
		menue("Menu_Project", "Menu_Project_New", "Menu_Project_Static_ThIIOrder");
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 2));
		edt(() -> {
			Projekt_ThIIO projekt = (Projekt_ThIIO) Projektmanager.getAktivesProjekt();
			assertTrue(projekt.getMTragwerk().getProfilList().get(0).isUserDefinedProfil());
			assertEquals(Projekt_ThIIO.Approximation.EXAKT, projekt.getPropApproximation());
			assertTrue(projekt.getPropConverge());
			assertFalse(projekt.getPropSchaetzung());
			// A delta of 0 demands the exact default value.
			assertEquals(1e-6, projekt.getPropEpsilon(), 0);
			assertFalse(PalettPanel.getInstance().gettVorspannung().isVisible());
			assertTrue(PalettPanel.getInstance().gettEinzellast().isVisible());
		});
	}

	/** J11: Projekt > Importieren haengt alle Projekte einer Datei an oder nur das gewaehlte. */
	@Test
	public void importieren() throws Exception {
		neu();
		menue("Menu_Project", "Menu_Project_Import");
		waehleDatei(datei("zwei-projekte.star"));
		// The title is the localized text followed by the chosen file's name.
		JDialog auswahl = dialog(text("Projektmanager_ProjectOfFile") + " zwei-projekte.star");
		edt(() -> {
			JComboBox<?> liste = finde(auswahl, JComboBox.class, c -> true);
			// Three entries: the "All" item first, then the file's two projects, so index 2 holds
			// the second project.
			assertEquals(3, liste.getItemCount());
			assertEquals(text("Dialog_All"), liste.getItemAt(0));
			assertEquals("Stütze", liste.getItemAt(2));
		});
		eingabe("Projektmanager_ProjectOfFile", text("Dialog_All"));
		// Choosing "All" appends both: 1 + 2 = 3.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 3));
		assertEquals("Träger", projekt(1).getName());
		// A "*" in the title marks unsaved changes after the import.
		assertTrue(edt(() -> Frame.getInstance().getTitle().contains("*")));
		menue("Menu_Project", "Menu_Project_Import");
		waehleDatei(datei("alle-befehle.star"));
		eingabe("Projektmanager_ProjectOfFile", "Rahmen");
		// Selecting only "Rahmen" appends exactly one project, at index 3.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 4));
		edt(() -> {
			AProjekt rahmen = Projektmanager.getProjektlist().get(3);
			assertEquals("Rahmen", rahmen.getName());
			assertEquals(AProjekt.Projekttyp.TH_II_ORDNUNG, rahmen.getProjekttyp());
			assertEquals(4, rahmen.getMTragwerk().getKnotenList().size());
			assertEquals(1, rahmen.getMTragwerk().getVerschiebungsSprungList().size());
		});
	}

	/** J12: Projekt > Aus altem Format importieren haengt das Projekt an, ohne zu fragen oder die vorhandenen zu loeschen; ein zweiter Import ohne ID-Matrix bekommt kein Gelenk. */
	@Test
	public void altesFormatImportieren() throws Exception {
		neu();
		neuesProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		menue("Menu_Project", "Menu_Project_OldFormatImport");
		waehleDatei(datei("altes-format.sta"));
		// This title is a literal string, not a text key; the first import waits on this
		// confirmation.
		antworte("Import der Datei", UIManager.getString("OptionPane.okButtonText"));
		// The reset project plus the ThIIO project plus the imported one give 3; none of the
		// existing ones is removed.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 3));
		edt(() -> {
			AProjekt projekt = Projektmanager.getProjektlist().get(2);
			assertSame(projekt, Projektmanager.getAktivesProjekt());
			assertEquals(3, projekt.getMTragwerk().getKnotenList().size());
			assertEquals(2, projekt.getMTragwerk().getElementList().size());
			assertFalse(Frame.getInstance().isSaved());
		});
		menue("Menu_Project", "Menu_Project_OldFormatImport");
		waehleDatei(datei("ohne-gelenk.sta"));
		// No confirmation is answered here; the test only waits for the fourth project.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 4));
		assertTrue(edt(() -> Projektmanager.getProjektlist().get(3).getMTragwerk().getKnotenList().get(1).getGelenktypen().isEmpty()));
	}

	/** J13: "Exportieren" im Kontextmenue eines Projekts schreibt nur dieses in eine eigene Datei und markiert es als gespeichert. */
	@Test
	public void exportieren() throws Exception {
		neu();
		AProjekt projekt = neuesProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		edt(() -> {
			projekt.setName("Ausgelagert");
			// Name and unsaved status are set first so the export's effect on the saved flag can
			// be seen.
			projekt.getGTragwerk().setStatusToSaved(false);
		});
		// Making another project active shows that the context menu exports the clicked project,
		// not the active one.
		edt(() -> Projektmanager.setAktivesProjekt(Projektmanager.getProjektlist().get(0)));
		kontext(projekt, "Tree_Export");
		waehleDatei(new File(ordner.getRoot(), "einzeln"));
		// The file is chosen without an extension and is expected with ".star" appended.
		File datei = new File(ordner.getRoot(), "einzeln.star");
		// Waits for both the file and the project's saved flag, since either may appear later.
		warte(() -> datei.exists() && edt(() -> projekt.getGTragwerk().isSaved()));
		String[] namen = Interpreter.readProjekteFromFile(datei);
		// The returned array has two entries; the exported project's name is the second.
		assertEquals(2, namen.length);
		assertEquals("Ausgelagert", namen[1]);
		// The frame as a whole stays unsaved because only one project was written.
		assertFalse(edt(() -> Frame.getInstance().isSaved()));
	}

	/** J14: Projekt > Umbenennen uebernimmt den Namen in Baum und Fenstertitel; leere Eingabe und Abbrechen lassen ihn. Im Baum ueber das Kontextmenue. */
	@Test
	public void umbenennen() throws Exception {
		neu();
		AProjekt projekt = projekt(0);
		menue("Menu_Project", "Menu_Project_Rename");
		eingabe("Projektmanager_RenameProject", "Halle");
		// The name as read back carries a trailing "*" after the rename.
		assertEquals("Halle*", edt(() -> projekt.getName()));
		edt(() -> assertTrue(titelzeile().contains("Halle*")));
		menue("Menu_Project", "Menu_Project_Rename");
		// Empty input followed by cancel; the later assertion shows neither changed the name.
		eingabe("Projektmanager_RenameProject", "");
		menue("Menu_Project", "Menu_Project_Rename");
		antworte("Projektmanager_RenameProject", UIManager.getString("OptionPane.cancelButtonText"));
		assertEquals("Halle*", edt(() -> projekt.getName()));
		// The context-menu rename edits the tree node in place instead of opening a dialog.
		kontext(projekt, "Dialog_Rename");
		edt(() -> {
			Tree baum = Tree.getInstance();
			assertTrue(baum.isEditing());
			finde(baum, JTextField.class, f -> true).setText("Scheune");
			// stopEditing commits the typed text; the name and title may update later, hence the
			// wait.
			baum.stopEditing();
		});
		warte(() -> edt(() -> projekt.getName().equals("Scheune*") && titelzeile().contains("Scheune*")));
	}

	/**
	 * Collects the texts of all PText nodes under the upper-left canvas camera, which is where the
	 * drawn window header shows the project name.
	 */
	private static List<String> titelzeile() {
		List<String> texte = new ArrayList<String>();
		for (Object knoten : Frame.canvasUL.getCamera().getAllNodes()) {
			if (knoten instanceof PText) {
				texte.add(((PText) knoten).getText());
			}
		}
		return texte;
	}

	/** J15: Projekt > Kopieren legt "Projekt n" mit demselben Modell, denselben Lasten und denselben Ergebnissen an; "Kopieren" im Baum uebernimmt die Einstellungen eines Th.-II.-O.-Projekts. */
	@Test
	public void kopieren() throws Exception {
		neu();
		// Loads the file straight into the list without menus; afterwards there are three
		// projects, since the copy later brings the count to four.
		edt(() -> Interpreter.readFromFile(datei("alle-befehle.star")));
		AProjekt original = projekt(1);
		edt(() -> Projektmanager.setAktivesProjekt(original));
		// The model is compared as generator command text with the name removed, so a copy differs
		// only in its name.
		String modell = edt(() -> ohneName(Generator.getCopyOfProject(original)));
		// Results are fingerprinted before copying to check that the copy carries identical
		// results.
		String ergebnis = ProjektdateiTest.ergebnis(original);
		menue("Menu_Project", "Menu_Project_Copy");
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 4));
		AProjekt kopie = projekt(3);
		assertSame(kopie, edt(() -> Projektmanager.getAktivesProjekt()));
		// The copy is named after the new list size, 4.
		assertEquals(text("Projektmanager_Project") + " 4", edt(() -> kopie.getName()));
		assertEquals(AProjekt.Projekttyp.STATIK, kopie.getProjekttyp());
		assertEquals(modell, edt(() -> ohneName(Generator.getCopyOfProject(kopie))));
		assertEquals(ergebnis, ProjektdateiTest.ergebnis(kopie));

		Projekt_ThIIO rahmen = (Projekt_ThIIO) projekt(2);
		edt(() -> {
			// These settings are moved away from their defaults so that the copy can show they
			// carried over.
			rahmen.setPropApproximation(Projekt_ThIIO.Approximation.LINEAR);
			rahmen.setPropSchaetzung(true);
			rahmen.setPropConverge(false);
		});
		kontext(rahmen, "Dialog_Copy");
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 5));
		AProjekt rahmenKopie = projekt(4);
		// Command texts without names must match, settings included.
		assertEquals(edt(() -> ohneName(Generator.getCopyOfProject(rahmen))), edt(() -> ohneName(Generator.getCopyOfProject(rahmenKopie))));
	}

	private static String ohneName(String pBefehle) {
		// Removes only the first double-quoted string, quotes included; for a "x" b "y" the result
		// is a  b "y".
		return pBefehle.replaceFirst("\"[^\"]*\"", "");
	}

	/** J16: Projekt > Loeschen und "Loeschen" im Kontextmenue entfernen das Projekt erst nach Bestaetigung; danach ist das erste aktiv. */
	@Test
	public void loeschen() throws Exception {
		neu();
		AProjekt zweites = neuesProjekt(AProjekt.Projekttyp.STATIK);
		AProjekt drittes = neuesProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		menue("Menu_Project", "Menu_Project_Delete");
		// The menu delete targets the active project, the last one created, and the message names
		// it.
		assertEquals(MessageFormat.format(text("Dialog_DeleteActiveProject"), drittes.getName()), meldung("Dialog_DeleteProject"));
		antworte("Dialog_DeleteProject", nein());
		// Answering no leaves all three projects.
		assertEquals(3, (int) edt(() -> Projektmanager.getProjektlist().size()));
		menue("Menu_Project", "Menu_Project_Delete");
		antworte("Dialog_DeleteProject", ja());
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 2));
		edt(() -> {
			assertFalse(Projektmanager.getProjektlist().contains(drittes));
			// The deleted project's tree node is detached from its parent.
			assertNull(drittes.getReferenceToTreeReprNode().getParent());
			// After deletion the first project becomes active.
			assertSame(Projektmanager.getProjektlist().get(0), Projektmanager.getAktivesProjekt());
		});
		kontext(zweites, "Dialog_Delete");
		// The context-menu delete uses a different message template, filled with the clicked
		// project's name.
		assertEquals(MessageFormat.format(text("Tree_MsgDeleteProjectSafetyAsk"), zweites.getName()), meldung("Dialog_DeleteProject"));
		antworte("Dialog_DeleteProject", ja());
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 1 && !Projektmanager.getProjektlist().contains(zweites)));
	}

	/** J17: ein Klick auf ein Projekt oder einen seiner Knoten im Baum macht es aktiv und passt die Palette an seinen Typ an. */
	@Test
	public void projektImBaumWechseln() throws Exception {
		neu();
		AProjekt statik = projekt(0);
		AProjekt thiio = neuesProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		Programm.klick(statik.getReferenceToTreeReprNode(), 0);
		edt(() -> {
			assertSame(statik, Projektmanager.getAktivesProjekt());
			assertTrue(PalettPanel.getInstance().gettVorspannung().isVisible());
		});
		// Clicking a child node of the project, its structure node, also makes that project
		// active.
		Programm.klick(Kontextmenue.knoten(thiio, thiio.getGTragwerk()), 0);
		edt(() -> {
			assertSame(thiio, Projektmanager.getAktivesProjekt());
			assertFalse(PalettPanel.getInstance().gettVorspannung().isVisible());
		});
	}

	/** J18: "Eigenschaften" im Kontextmenue: bei Statik ein Hinweis, bei Th. II. O. ein Dialog, dessen Werte mit OK gelten; ein ungueltiges Epsilon wird uebergangen. */
	@Test
	public void eigenschaften() throws Exception {
		neu();
		kontext(projekt(0), "Tree_Property");
		// A static project has no properties to change, so only a note appears.
		assertEquals(text("ResultFile_Msg_NoPropertiesToChangeForStaticProject"), meldung("Dialog_Note"));
		antworte("Dialog_Note", UIManager.getString("OptionPane.okButtonText"));
		Projekt_ThIIO projekt = (Projekt_ThIIO) neuesProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		kontext(projekt, "Tree_Property");
		JDialog dialog = dialog("ResultFile_ProjectProperties");
		JTextField epsilon = edt(() -> {
			List<JCheckBox> kaesten = Programm.alle(dialog, JCheckBox.class);
			// Flipping both check boxes inverts the defaults asserted in the ThIIO creation test:
			// converge true and estimation false.
			kaesten.get(0).doClick();
			kaesten.get(1).doClick();
			finde(dialog, JComboBox.class, c -> true).setSelectedItem(Projekt_ThIIO.Approximation.LINEAR);
			JTextField feld = finde(dialog, JTextField.class, f -> true);
			// The field shows the default epsilon in Double.toString form.
			assertEquals("1.0E-6", feld.getText());
			feld.setText("0.001");
			return feld;
		});
		Programm.taste(epsilon, KeyEvent.VK_1, 0);
		// "1E-" does not parse as a number.
		edt(() -> epsilon.setText("1E-"));
		Programm.taste(epsilon, KeyEvent.VK_MINUS, 0);
		// Neither the typed keys nor the invalid text reach the project before OK.
		assertEquals(1e-6, edt(() -> projekt.getPropEpsilon()), 0);
		klick(dialog, "Dialog_Ok");
		warte(() -> edt(() -> !dialog.isShowing()));
		edt(() -> {
			// The field holds "1E-" when OK is clicked, yet the value applied is 0.001, the last
			// text that parsed.
			assertEquals(0.001, projekt.getPropEpsilon(), 0);
			assertFalse(projekt.getPropConverge());
			assertTrue(projekt.getPropSchaetzung());
			assertEquals(Projekt_ThIIO.Approximation.LINEAR, projekt.getPropApproximation());
			// Changed properties mark the project's structure as unsaved.
			assertFalse(projekt.getGTragwerk().isSaved());
		});
	}
}
