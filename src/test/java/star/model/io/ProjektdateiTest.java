/*
 * Drives the running program through its File menu to open, save and reopen project files, then
 * inspects the loaded model on the event dispatch thread. A round trip is checked by building, per
 * project, the generator text plus the result part of its output, before saving and after
 * reopening, and requiring both maps to be equal. Other tests load damaged, syntactically broken
 * and old-version fixtures and check the dialogs shown and which projects remain. Two tests write
 * small files into a temporary folder to check material parsing and sharing. The program is
 * started once, so projects opened by one test are still open when the next test begins.
 */
package star.model.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.antworte;
import static star.Programm.edt;
import static star.Programm.menue;
import static star.Programm.meldung;
import static star.Programm.text;
import static star.Programm.waehleDatei;
import static star.Programm.warte;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.tools.IMechGroupMember;
import star.model.projekt.projekttypen.Projekt_ThIIO;

/** J04/J07: Projektdateien (Parser, Interpreter, Generator) hin und zurueck; beschaedigte Dateien. */
public class ProjektdateiTest {

	/**
	 * This class-wide temporary folder exists for all tests and is removed after them. Saved and
	 * hand-written project files go here.
	 */
	@ClassRule
	public static TemporaryFolder ordner = new TemporaryFolder();

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start();
	}

	private static File datei(String pName) {
		// Fixtures are resolved relative to the working directory: one level up, then into
		// test-classes. The absolute form is what the file chooser receives.
		return new File("../test-classes/" + pName).getAbsoluteFile();
	}

	/** Datei > Oeffnen mit pDatei (bestaetigt die Rueckfrage bei ungespeicherten Aenderungen). */
	private static void oeffne(File pDatei) throws Exception {
		// This predicts, before the menu is used, whether opening will ask about unsaved changes.
		// Because && binds tighter than ||, it reads as "projects present and frame unsaved" or
		// "any project unsaved".
		boolean frage = edt(() -> !Projektmanager.getProjektlist().isEmpty() && !Frame.getInstance().isSaved()
				|| Projektmanager.hasUnsavedProjects());
		menue("Menu_File", "Öffnen");
		if (frage) {
			// The prompt is answered with the look-and-feel's own Yes text, so the check does not
			// depend on the program language.
			antworte("Dialog_OpenFile", UIManager.getString("OptionPane.yesButtonText"));
		}
		waehleDatei(pDatei);
		// Loading completes asynchronously, and a title containing the file name is the signal
		// used throughout for a finished load.
		warte(() -> edt(() -> Frame.getInstance().getTitle().contains(pDatei.getName())));
	}

	/** @return Verschiebungen, Schnittgroessen und Lagerkraefte aus dem Ergebnisprotokoll */
	public static String ergebnis(AProjekt pProjekt) throws Exception {
		return edt(() -> {
			// The project is made active before its output is created, and the text is cut at the
			// displacement-vector heading so only the results are compared. If the heading is
			// missing, indexOf returns -1 and substring throws.
			Projektmanager.setAktivesProjekt(pProjekt);
			String protokoll = pProjekt.createOutput();
			assertNotNull(protokoll);
			return protokoll.substring(protokoll.indexOf(text("ResultFile_DisplacementVector")));
		});
	}

	private static Map<String, String> modelle() throws Exception {
		Map<String, String> modelle = new LinkedHashMap<String, String>();
		// The project list is copied on the event thread and walked outside it, and each
		// per-project call goes back to the event thread. The map is keyed by project name in list
		// order, so two projects with the same name would collapse into one entry.
		for (AProjekt projekt : edt(() -> new ArrayList<AProjekt>(Projektmanager.getProjektlist()))) {
			modelle.put(projekt.getName(), edt(() -> Generator.getCopyOfProject(projekt)) + ergebnis(projekt));
		}
		return modelle;
	}

	private static List<Integer> anzahlen(MTragwerk pTragwerk) {
		// The ten counts come in a fixed order, from getKnotenList to getVerschiebungsSprungList,
		// and the expected lists in the tests depend on this order.
		return Arrays.asList(pTragwerk.getKnotenList().size(), pTragwerk.getElementList().size(), pTragwerk.getAuflagerList().size(),
				pTragwerk.getLastfallList().size(), pTragwerk.getEinzellastList().size(), pTragwerk.getStreckenlastList().size(),
				pTragwerk.getTemperaturlastList().size(), pTragwerk.getVorspannungsList().size(),
				pTragwerk.getAuflagerverschiebungsList().size(), pTragwerk.getVerschiebungsSprungList().size());
	}

	private static List<String> profilarten(MTragwerk pTragwerk) {
		List<String> arten = new ArrayList<String>();
		for (MProfil profil : pTragwerk.getProfilList()) {
			// A predefined profile reports its type, and a user-defined one reports "BENUTZER".
			// Any other profile is treated as a library profile and cast accordingly.
			arten.add(profil.isPreDefinedProfil() ? profil.getShapeAsPreDefinedCast().getProfilType()
					: profil.isUserDefinedProfil() ? "BENUTZER" : profil.getShapeAsLibDefinedCast().getProfilNameAsIdentifier());
		}
		return arten;
	}

	/** J04/J07/J08/J44: ein Statik- und ein Th.-II.-O.-Projekt mit allen Befehlen (im Statik-Projekt Verschiebungsspruenge in zwei Lastfaellen) kommen nach Speichern und Oeffnen gleich zurueck und rechnen gleich. */
	@Test
	public void speichernUndOeffnenGebenDasselbeModell() throws Exception {
		// The fixture holds two projects. Index 0 is the static project and index 1 the
		// second-order frame, and the names and the cast below rely on that order.
		oeffne(datei("alle-befehle.star"));
		edt(() -> {
			assertEquals(2, Projektmanager.getProjektlist().size());
			AProjekt statik = Projektmanager.getProjektlist().get(0);
			MTragwerk s = statik.getMTragwerk();
			assertEquals("Durchlauftraeger", statik.getName());
			// The last count, displacement jumps, is still 0 here because the two jumps are added
			// further down, before saving.
			assertEquals(Arrays.asList(6, 5, 4, 2, 2, 1, 1, 1, 1, 0), anzahlen(s));
			assertEquals(Arrays.asList("VIERECK", "KREIS", "IPE", "SANDWICHMODEL", "BENUTZER", "HEA100"), profilarten(s));
			assertTrue(s.getProfilList().get(3).getEAunendlich());
			// Values parsed from the file are compared exactly, with delta 0.
			assertEquals(355000.0, s.getProfilList().get(1).getMaterial().getFyk(), 0);
			assertEquals(3.0E7, s.getProfilList().get(4).getMaterial().getEmodul(), 0);
			assertEquals("Verkehr", s.getLastfallList().get(1).getName());
			assertTrue(s.getKnotenList().get(1).getGelenktypen().contains(MKnoten.Gelenktyp.MOMENTENGELENK));
			assertTrue(s.getVorspannungsList().get(0).getParabolisch());
			assertEquals(1, s.getStreckenlastList().get(0).getLastfall().getID());

			// This cast fails if the second project is not a second-order project.
			Projekt_ThIIO rahmen = (Projekt_ThIIO) Projektmanager.getProjektlist().get(1);
			MTragwerk r = rahmen.getMTragwerk();
			assertEquals("Rahmen", rahmen.getName());
			assertEquals(Arrays.asList(4, 3, 2, 1, 2, 1, 1, 0, 1, 1), anzahlen(r));
			assertEquals(Arrays.asList("BENUTZER", "HEA100", "VIERECK"), profilarten(r));
			assertEquals(Projekt_ThIIO.Approximation.EXAKT, rahmen.getPropApproximation());
			assertFalse(rahmen.getPropSchaetzung());
			assertTrue(rahmen.getPropConverge());
			assertEquals(1e-5, rahmen.getPropEpsilon(), 0);
			assertTrue(r.getKnotenList().get(2).getGelenktypen().contains(MKnoten.Gelenktyp.MOMENTENGELENK));

			// J44: am Gelenk knt2 je ein Verschiebungssprung in Lastfall 1 und 2, in beiden Gruppen
			GTragwerk g = Projektmanager.getProjektlist().get(0).getGTragwerk();
			MKnoten gelenk = s.getKnotenList().get(1);
			// The grouping is taken as a copy, extended with the jumps in both groups, and written
			// back through setNewGruppierung.
			ArrayList<ArrayList<IMechGroupMember>> gruppen = gelenk.getCopyOfGruppierung(MKnoten.Gelenktyp.MOMENTENGELENK);
			for (int i = 0; i < 2; i++) {
				// Each pass creates one jump at the second node, in load case i, with amount
				// 0.001·(i+1): 0.001 in the first case and 0.002 in the second. The model object
				// of the first created item is taken.
				IMechGroupMember sprung = g.gTOmCreateNewVerschiebungsSprung(g.getNodeList().get(1), g.getLastfallList().get(i), 2, 0.001 * (i + 1), -1, 1)
						.get(0).getMVerschiebungsSprung();
				gruppen.get(0).add(sprung);
				gruppen.get(1).add(sprung);
			}
			gelenk.setNewGruppierung(gruppen, MKnoten.Gelenktyp.MOMENTENGELENK);
		});
		menue("Menu_File", "Dialog_SaveAs");
		// The file is saved without an extension. The title check below expects rund.star, so the
		// extension is added by the save.
		waehleDatei(new File(ordner.getRoot(), "rund"));
		warte(() -> edt(() -> Frame.getInstance().getTitle().contains("rund.star")));
		// The snapshot is taken after saving, so it includes the added jumps and the results of
		// the saved model.
		Map<String, String> vorher = modelle();
		oeffne(new File(ordner.getRoot(), "rund.star"));
		// Equal generator text plus equal results covers both the stored commands and the computed
		// numbers.
		assertEquals(vorher, modelle());
	}

	/** J04: eine Datei mit beschaedigten Befehlen meldet jeden mit Zeile und laedt nur das heile Projekt; ein Syntaxfehler laedt gar keins. */
	@Test
	public void beschaedigteDateiLaedtNurHeiles() throws Exception {
		// A file with two projects is opened first, so the damaged file has to replace them and
		// exactly one project is expected afterwards.
		oeffne(datei("zwei-projekte.star"));
		menue("Menu_File", "Öffnen");
		waehleDatei(datei("beschaedigt.star"));
		String ok = UIManager.getString("OptionPane.okButtonText");
		// Each damaged command appears in its own dialog, in file order, showing its command name,
		// its arguments as written and its line number. Each dialog is answered before the next
		// one is checked.
		assertEquals(MessageFormat.format(text("Interpreter_DamagedCommand"), "ELEMENT", " ele1 knt1 knt9 prfl1 ", 6),
				meldung("Interpreter_DamagedFile"));
		antworte("Interpreter_DamagedFile", ok);
		assertEquals(MessageFormat.format(text("Interpreter_DamagedCommand"), "PROJEKT", " \"Unvollstaendig\" THIIO EXAKT ", 16),
				meldung("Interpreter_DamagedFile"));
		antworte("Interpreter_DamagedFile", ok);
		assertEquals(MessageFormat.format(text("Interpreter_DamagedCommand"), "VERSCHIEBUNGSSPRUNG", " verssp1 knt9 1 0.5 1.0 -1.0 ", 22),
				meldung("Interpreter_DamagedFile"));
		antworte("Interpreter_DamagedFile", ok);
		warte(() -> edt(() -> Frame.getInstance().getTitle().contains("beschaedigt.star")));
		edt(() -> {
			// Only the intact project "Heil" is left; the two earlier projects are gone.
			assertEquals(1, Projektmanager.getProjektlist().size());
			AProjekt heil = Projektmanager.getAktivesProjekt();
			assertEquals("Heil", heil.getName());
			assertEquals(Arrays.asList(2, 1, 1, 1, 0, 0, 0, 0, 0, 0), anzahlen(heil.getMTragwerk()));
		});

		menue("Menu_File", "Öffnen");
		waehleDatei(datei("syntaxfehler.star"));
		// For the syntax error only a non-empty message is required, not a specific text.
		assertFalse(meldung("Interpreter_DamagedFile").isEmpty());
		antworte("Interpreter_DamagedFile", ok);
		warte(() -> edt(() -> Frame.getInstance().getTitle().contains("syntaxfehler.star")));
		// The title still switches to the broken file, but no project is loaded.
		assertTrue(edt(() -> Projektmanager.getProjektlist().isEmpty()));
	}

	/** J04: ein MATERIAL-Befehl ohne Streckgrenze laedt mit fyk = 0. */
	@Test
	public void materialOhneStreckgrenze() throws Exception {
		File datei = ordner.newFile("kurzes-material.star");
		// The Material line carries three numbers, where geteiltesMaterial writes four. The
		// missing fourth one must load as fyk = 0.
		Files.write(datei.toPath(), Arrays.asList("VERSION " + Frame.getStaRVersion(), "PROJEKT \"Kurz\" STATIK", "Knoten knt1 0.0 0.0 0.0",
				"Knoten knt2 4.0 0.0 0.0", "Element ele1 knt1 knt2 prfl1", "Material mat1 2.1E8 1.2E-5 78.5",
				"Profil prfl1 \"Rechteck\" mat1 ENDLICH VORDEFINIERT VIERECK 0.2 0.2 0.4", "Auflager aufl1 knt1 1 1 1", "Lastfall lsf1 \"LF 1\""));
		oeffne(datei);
		edt(() -> {
			assertEquals(1, Projektmanager.getProjektlist().size());
			assertEquals("Kurz", Projektmanager.getAktivesProjekt().getName());
			MMaterial material = Projektmanager.getAktivesProjekt().getMTragwerk().getProfilList().get(0).getMaterial();
			assertEquals(2.1E8, material.getEmodul(), 0);
			assertEquals(1.2E-5, material.getAlphaT(), 0);
			assertEquals(78.5, material.getRho(), 0);
			assertEquals(0.0, material.getFyk(), 0);
		});
	}

	/** J04/J34: zwei Profile der Datei teilen ein Material; eines im Profileditor loeschen laesst es dem anderen. */
	@Test
	public void geteiltesMaterial() throws Exception {
		File datei = ordner.newFile("geteiltes-material.star");
		Files.write(datei.toPath(), Arrays.asList("VERSION " + Frame.getStaRVersion(), "PROJEKT \"Geteilt\" STATIK", "Knoten knt1 0.0 0.0 0.0",
				"Knoten knt2 4.0 0.0 0.0", "Element ele1 knt1 knt2 prfl1", "Material mat1 2.1E8 1.2E-5 78.5 235000.0", "Material mat2 3.0E7 1.0E-5 25.0 0.0",
				"Profil prfl1 \"Stahl\" mat1 ENDLICH VORDEFINIERT VIERECK 0.2 0.2 0.4", "Profil prfl2 \"Beton\" mat2 ENDLICH VORDEFINIERT VIERECK 0.2 0.2 0.4",
				"Profil prfl3 \"Stahl 2\" mat1 ENDLICH VORDEFINIERT VIERECK 0.2 0.2 0.4", "Auflager aufl1 knt1 1 1 1", "Lastfall lsf1 \"LF 1\""));
		oeffne(datei);
		AProjekt projekt = edt(() -> Projektmanager.getAktivesProjekt());
		MTragwerk tragwerk = projekt.getMTragwerk();
		// assertSame, not assertEquals, is used because prfl1 and prfl3 both name mat1 and must
		// share a single material object.
		edt(() -> assertSame(tragwerk.getProfilList().get(0).getMaterial(), tragwerk.getProfilList().get(2).getMaterial()));
		// The profile editor is opened from the tree context menu on the project's profile list
		// node.
		Kontextmenue.baum(Kontextmenue.knoten(projekt, projekt.getGTragwerk().getProfilList()), "Profileditor_Title");
		JDialog editor = Programm.dialog("Profileditor_Title");
		// The third entry of the first JList found in the editor is selected and then deleted.
		Programm.edt(() -> Programm.finde(editor, JList.class, l -> true).setSelectedIndex(2));
		Programm.klick(editor, "Profileditor_DeleteProfil");
		Programm.klick(editor, "Profileditor_OKProfil");
		edt(() -> {
			assertEquals(2, tragwerk.getProfilList().size());
			// After the deletion two profiles remain, and prfl1 must still be written with mat1.
			assertTrue(Generator.getCopyOfProject(projekt).contains("Profil prfl1 \"Stahl\" mat1 "));
		});
	}

	/** J04: nach einer Datei der Version 1.0.2 (Profile ohne EA-Spalte) liest die naechste Datei ihre Profile wieder mit EA-Spalte. */
	@Test
	public void alteVersionDanachNeueDatei() throws Exception {
		// A current-format file is opened first, so the old file replaces projects that were read
		// with the EA column.
		oeffne(datei("zwei-projekte.star"));
		menue("Menu_File", "Öffnen");
		waehleDatei(datei("alte-version.star"));
		// The compatibility dialog receives 1, 0 and 2 as its three arguments.
		assertEquals(MessageFormat.format(text("Kompatibilitaet_FirstCase"), 1, 0, 2), meldung("Kompatibilität"));
		antworte("Kompatibilität", UIManager.getString("OptionPane.okButtonText"));
		warte(() -> edt(() -> Frame.getInstance().getTitle().contains("alte-version.star")));
		edt(() -> {
			assertEquals(1, Projektmanager.getProjektlist().size());
			MProfil alt = Projektmanager.getAktivesProjekt().getMTragwerk().getProfilList().get(0);
			assertEquals("VIERECK", alt.getShapeAsPreDefinedCast().getProfilType());
			assertFalse(alt.getEAunendlich());
			// For the rectangle, the area is 0.2·0.4 = 0.08 and Iyy = 0.2·0.4³/12 = 0.0128/12 ≈
			// 0.0010667, read without an EA column.
			assertEquals(0.2 * 0.4, alt.getFlaeche(), 1e-12);
			assertEquals(0.2 * 0.4 * 0.4 * 0.4 / 12, alt.getIyy(), 1e-12);
		});

		// Opening a current file after the old one checks that the old column layout does not
		// carry over. A shifted column would change the profile values asserted below.
		oeffne(datei("zwei-projekte.star"));
		edt(() -> {
			assertEquals(2, Projektmanager.getProjektlist().size());
			MTragwerk traeger = Projektmanager.getProjektlist().get(0).getMTragwerk();
			MTragwerk stuetze = Projektmanager.getProjektlist().get(1).getMTragwerk();
			assertEquals(0.2 * 0.4, traeger.getProfilList().get(0).getFlaeche(), 1e-12);
			assertEquals(0.2 * 0.4 * 0.4 * 0.4 / 12, traeger.getProfilList().get(0).getIyy(), 1e-12);
			assertEquals(0.01, stuetze.getProfilList().get(0).getFlaeche(), 0);
			assertEquals(1.0E-4, stuetze.getProfilList().get(0).getIyy(), 0);
			assertEquals(0.3, stuetze.getProfilList().get(0).getHoehe(), 0);
		});
	}
}
