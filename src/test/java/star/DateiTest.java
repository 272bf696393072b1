/*
 * Drives the File menu of the running program the way a user would. Each test first calls neu() to
 * reset to one saved, unnamed static project. It then opens menus, answers the modal dialogs and
 * picks files through the Programm helpers, and finally checks the project list, window title,
 * tree and canvas on the event thread. The program is started only once per class, so the tests
 * share its state and rely on neu() for a known starting point. Files to open come from the test
 * resources, and saved files go to a temporary folder.
 */
package star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.antworte;
import static star.Programm.edt;
import static star.Programm.menue;
import static star.Programm.meldung;
import static star.Programm.text;
import static star.Programm.waehleDatei;
import static star.Programm.warte;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import star.gui.Tree;
import star.model.AProjekt;
import star.model.io.Interpreter;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;

/** J02-J08: Datei neu, oeffnen, im alten Format oeffnen, schliessen, speichern, speichern unter; Beenden. */
public class DateiTest {

	/**
	 * The rule creates the folder before the first test and deletes it after the last one.
	 */
	@ClassRule
	public static TemporaryFolder ordner = new TemporaryFolder();

	@BeforeClass
	public static void starte() throws Exception {
		// start returns only after the main window shows at least one project.
		Programm.start();
	}

	static String ja() {
		// The button texts come from the look and feel, so the answers match whatever language the
		// dialogs use.
		return UIManager.getString("OptionPane.yesButtonText");
	}

	static String nein() {
		return UIManager.getString("OptionPane.noButtonText");
	}

	static File datei(String pName) {
		// With the working directory target/test-run, this path resolves into target/test-classes.
		return new File("../test-classes/" + pName).getAbsoluteFile();
	}

	/** Zustand wie nach dem Start: ein gespeichertes, unbenanntes Statik-Projekt. */
	static void neu() throws Exception {
		edt(() -> {
			// Every project and the frame are marked saved first, so closeFile finds no unsaved
			// changes to ask about.
			for (AProjekt projekt : Projektmanager.getProjektlist()) {
				projekt.getGTragwerk().setStatusToSaved(true);
			}
			Frame.getInstance().setStatusToSaved(true);
			Projektmanager.closeFile();
			Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
			// Creating a project marks the frame unsaved (see the assertion in the exit test), so
			// its status is reset afterwards.
			Frame.getInstance().setStatusToSaved(true);
		});
	}

	private static String titel() throws Exception {
		// Tests look for the file name in the title and for a '*' that marks unsaved changes.
		return edt(() -> Frame.getInstance().getTitle());
	}

	/** J02: Beenden (Menue, Fensterknopf) fragt bei ungespeicherten Aenderungen (sonst beendete es den Test); "Nein" laeuft weiter. */
	@Test
	public void beendenMitNeinLaeuftWeiter() throws Exception {
		neu();
		// A second project makes the frame unsaved, so exiting has to ask first.
		edt(() -> Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK));
		assertFalse(edt(() -> Frame.getInstance().isSaved()));
		menue("Menu_File", "Dialog_Exit");
		assertEquals(text("Dialog_SafetyQuestion"), meldung("Dialog_Exit"));
		antworte("Dialog_Exit", nein());
		Frame frame = Frame.getInstance();
		// The close button is imitated with a WINDOW_CLOSING event. It is queued with spaeter
		// because the question dialog blocks its caller until it is answered.
		Programm.spaeter(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals(text("Dialog_SafetyQuestion"), meldung("Dialog_Exit"));
		antworte("Dialog_Exit", nein());
		edt(() -> {
			assertTrue(frame.isShowing());
			// Two projects remain, so neither "no" discarded anything.
			assertEquals(2, Projektmanager.getProjektlist().size());
		});
	}

	/** J03: Datei > Neu fragt bei ungespeicherten Aenderungen; "Nein" behaelt alles, "Ja" beginnt mit einem neuen Statik-Projekt. */
	@Test
	public void neueDatei() throws Exception {
		neu();
		// The new project is not static, so the later STATIK check shows that the new file
		// replaced it.
		edt(() -> Projektmanager.createNewProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG));
		menue("Menu_File", "Dialog_New");
		assertEquals(text("Dialog_SecurityQuestionContinue"), meldung("Dialog_NewFile"));
		antworte("Dialog_NewFile", nein());
		// The cast makes the call resolve to the numeric assertEquals; with an Integer argument
		// the overloads would be ambiguous.
		assertEquals(2, (int) edt(() -> Projektmanager.getProjektlist().size()));
		assertTrue(titel().contains("*"));
		menue("Menu_File", "Dialog_New");
		antworte("Dialog_NewFile", ja());
		// The new file is built after the dialog closes, so the test polls for it.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 1));
		edt(() -> {
			AProjekt projekt = Projektmanager.getAktivesProjekt();
			assertEquals(AProjekt.Projekttyp.STATIK, projekt.getProjekttyp());
			// For example, the first project after a new file gets the localized project word
			// followed by " 1".
			assertEquals(text("Projektmanager_Project") + " 1", projekt.getName());
			assertSame(projekt, Frame.canvasUL.getOccupyingProjekt1());
			// The new project fills the upper-left canvas and is the tree root's only child.
			assertEquals(1, Tree.getInstance().getModel().getChildCount(Tree.getInstance().getModel().getRoot()));
		});
	}

	/** J04: Datei > Oeffnen fragt bei ungespeicherten Aenderungen, ersetzt dann alle Projekte durch die der Datei; das erste wird aktiv, alle gelten als gespeichert. "Nein" behaelt die Datei. */
	@Test
	public void oeffnen() throws Exception {
		neu();
		edt(() -> Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK));
		menue("Menu_File", "Öffnen");
		// The unsaved second project triggers the question before the file chooser opens.
		antworte("Dialog_OpenFile", ja());
		waehleDatei(datei("zwei-projekte.star"));
		// The file name appears in the title once loading has finished.
		warte(() -> titel().contains("zwei-projekte.star"));
		edt(() -> {
			ArrayList<AProjekt> projekte = Projektmanager.getProjektlist();
			assertEquals(2, projekte.size());
			assertEquals("Träger", projekte.get(0).getName());
			assertEquals("Stütze", projekte.get(1).getName());
			assertSame(projekte.get(0), Projektmanager.getAktivesProjekt());
			assertSame(projekte.get(0), Frame.canvasUL.getOccupyingProjekt1());
			assertFalse(Projektmanager.hasUnsavedProjects());
			assertFalse(Frame.getInstance().getTitle().contains("*"));
			// Making the active project unsaved brings the question back on the next open.
			Projektmanager.getAktivesProjekt().getGTragwerk().setStatusToSaved(false);
		});
		menue("Menu_File", "Öffnen");
		antworte("Dialog_OpenFile", nein());
		// After "no", the same file stays loaded, and the '*' follows its name directly.
		assertTrue(titel().contains("zwei-projekte.star*"));
	}

	/** J05: Datei > Datei im alten Format oeffnen ersetzt nach Rueckfrage alle Projekte durch das eingelesene Statik-Projekt samt Gelenk; "Nein" haengt es an. */
	@Test
	public void altesFormatOeffnen() throws Exception {
		neu();
		menue("Menu_File", "Menu_File_OldFormatFileOpen");
		waehleDatei(datei("altes-format.sta"));
		// For this import the question about deleting all projects comes after the file has been
		// chosen.
		assertEquals(text("Projektmanager_DeleteModelOfTree"), meldung("Projektmanager_DeleteAll"));
		antworte("Projektmanager_DeleteAll", ja());
		// The import reports the hinge it read, and that message has to be confirmed before the
		// project appears.
		assertTrue(meldung("Import der Datei altes-format.sta").startsWith("Es wurde eine Gelenksituation eingelesen."));
		antworte("Import der Datei", UIManager.getString("OptionPane.okButtonText"));
		// One project together with a saved frame means the import is complete.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 1 && Frame.getInstance().isSaved()));
		edt(() -> {
			AProjekt projekt = Projektmanager.getAktivesProjekt();
			assertEquals(AProjekt.Projekttyp.STATIK, projekt.getProjekttyp());
			assertTrue(projekt.getGTragwerk().isSaved());
			ArrayList<MKnoten> knoten = projekt.getMTragwerk().getKnotenList();
			// The model has three nodes and two elements; the hinge sits on the middle node, index
			// 1.
			assertEquals(3, knoten.size());
			assertEquals(8.0, knoten.get(2).getX(), 0);
			assertTrue(knoten.get(1).getGelenktypen().contains(MKnoten.Gelenktyp.MOMENTENGELENK));
			assertEquals(2, projekt.getMTragwerk().getElementList().size());
			for (MElement element : projekt.getMTragwerk().getElementList()) {
				// Cross sections are compared within 1e-12 because the values are read from
				// decimal text.
				assertEquals(0.01, element.getFlaeche(), 1e-12);
				assertEquals(1e-4, element.getI(), 1e-12);
			}
			assertEquals(2, projekt.getMTragwerk().getAuflagerList().size());
			assertEquals(2, projekt.getMTragwerk().getLastfallList().size());
			MEinzellast last = projekt.getMTragwerk().getEinzellastList().get(0);
			assertEquals(-10.0, last.getMagnitude(), 0);
			assertEquals(1, last.getFHG());
			MStreckenlast strecke = projekt.getMTragwerk().getStreckenlastList().get(0);
			assertEquals(1, strecke.getChildElementID());
			assertEquals(1, strecke.getLastfall().getID());
			assertEquals(1, projekt.getMTragwerk().getTemperaturlastList().get(0).getChildElementID());
			assertEquals(1, projekt.getMTragwerk().getAuflagerverschiebungsList().size());
			assertTrue(projekt.getMTragwerk().getVorspannungsList().get(0).getParabolisch());
		});
		menue("Menu_File", "Menu_File_OldFormatFileOpen");
		waehleDatei(datei("altes-format.sta"));
		// Answering no keeps the existing project and adds the imported one, so two projects
		// remain afterwards.
		antworte("Projektmanager_DeleteAll", nein());
		antworte("Import der Datei", UIManager.getString("OptionPane.okButtonText"));
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 2 && Projektmanager.getAktivesProjekt().getGTragwerk().isSaved()));
	}

	/** J05: eine Knotenlast ueber die globale Nummer des Drehfreiheitsgrads am Gelenk kommt in die Gruppe ihres Elements. */
	@Test
	public void altesFormatKnotenlastAmGelenk() throws Exception {
		neu();
		menue("Menu_File", "Menu_File_OldFormatFileOpen");
		waehleDatei(datei("gelenk-knotenlast.sta"));
		antworte("Projektmanager_DeleteAll", ja());
		antworte("Import der Datei", UIManager.getString("OptionPane.okButtonText"));
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 1 && Frame.getInstance().isSaved()));
		edt(() -> {
			AProjekt projekt = Projektmanager.getAktivesProjekt();
			ArrayList<MElement> elemente = projekt.getMTragwerk().getElementList();
			MEinzellast last = projekt.getMTragwerk().getEinzellastList().get(0);
			// The load is given on global degree of freedom 2, the rotation at the hinge node.
			assertEquals(2, last.getFHG());
			assertEquals(-5.0, last.getMagnitude(), 0);
			// The hinge grouping puts element 1 alone and element 0 together with the load, which
			// shows that the load joined element 0's group.
			assertEquals(Arrays.asList(Arrays.asList(elemente.get(1)), Arrays.asList(elemente.get(0), last)),
					projekt.getMTragwerk().getKnotenList().get(1).getCopyOfGruppierung(MKnoten.Gelenktyp.MOMENTENGELENK));
		});
	}

	/** J06: Datei > Schliessen entfernt gespeicherte Projekte ganz; bei ungespeicherten fragt es, "Nein" behaelt, "Ja" beginnt mit einem neuen Projekt. */
	@Test
	public void schliessen() throws Exception {
		neu();
		// A project that is only saved is closed without a question, which leaves the list empty.
		menue("Menu_File", "Dialog_Close");
		warte(() -> edt(() -> Projektmanager.getProjektlist().isEmpty()));
		edt(() -> {
			assertNull(Frame.canvasUL.getOccupyingProjekt1());
			assertEquals(0, Tree.getInstance().getModel().getChildCount(Tree.getInstance().getModel().getRoot()));
			// A new project makes the state unsaved, so the next Close has to ask.
			Projektmanager.createNewProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
		});
		menue("Menu_File", "Dialog_Close");
		// The question shown by Close carries the NewFile dialog title.
		antworte("Dialog_NewFile", nein());
		assertTrue(titel().contains("*"));
		menue("Menu_File", "Dialog_Close");
		antworte("Dialog_NewFile", ja());
		// After "yes", a single static project replaces the second-order one.
		warte(() -> edt(() -> Projektmanager.getProjektlist().size() == 1
				&& Projektmanager.getAktivesProjekt().getProjekttyp() == AProjekt.Projekttyp.STATIK));
	}

	/** J07: Datei > Speichern fragt bei einer unbenannten Datei nach dem Namen, haengt ".star" an und schreibt alle Projekte; danach ohne Dialog. */
	@Test
	public void speichern() throws Exception {
		neu();
		// The file now holds the static project from neu() and a second-order one.
		edt(() -> Projektmanager.createNewProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG));
		menue("Menu_File", "Dialog_Save");
		// The name has no extension; the program appends ".star", which is the file checked below.
		waehleDatei(new File(ordner.getRoot(), "gesichert"));
		File datei = new File(ordner.getRoot(), "gesichert.star");
		warte(() -> titel().contains("gesichert.star"));
		assertFalse(titel().contains("*"));
		// The file is read back independently of the running program's state.
		assertEquals(3, Interpreter.readProjekteFromFile(datei).length);
		edt(() -> {
			assertFalse(Projektmanager.hasUnsavedProjects());
			Projektmanager.getAktivesProjekt().setName("Halle");
			// Renaming the project and marking it unsaved gives the second save something new to
			// write.
			Projektmanager.getAktivesProjekt().getGTragwerk().setStatusToSaved(false);
		});
		assertTrue(titel().contains("*"));
		menue("Menu_File", "Dialog_Save");
		// The second save writes without a file dialog, so the test polls the file for the renamed
		// project's entry.
		warte(() -> new String(Files.readAllBytes(datei.toPath())).contains("PROJEKT \"Halle\" THIIO"));
		warte(() -> !titel().contains("*"));
	}

	/** J08: Datei > Speichern unter schreibt immer ueber die Dateiauswahl in die neue Datei, eine vorhandene ohne Rueckfrage. */
	@Test
	public void speichernUnter() throws Exception {
		neu();
		// Opening through Projektmanager directly skips the menu and its questions.
		edt(() -> Projektmanager.openFile(datei("zwei-projekte.star").getPath()));
		// The target file already exists, so the save has to overwrite it without asking.
		File ziel = ordner.newFile("vorhanden.star");
		menue("Menu_File", "Dialog_SaveAs");
		waehleDatei(ziel);
		warte(() -> titel().contains("vorhanden.star"));
		String[] namen = Interpreter.readProjekteFromFile(ziel);
		assertEquals(4, namen.length);
		// The file's projects appear at indices 2 and 3, in the same order as in the opened file.
		assertEquals("Träger", namen[2]);
		assertEquals("Stütze", namen[3]);
	}
}
