/*
 * Picks a library profile in the profile editor for the first bar of the berechnung.star
 * cantilever and checks its plastic ratio in both rotation states. It then checks stiffness and
 * tip displacement against hand formulas, and confirms that the profile survives saving and
 * reopening. The constants are the section values of the class comment converted to metres: 16.4
 * cm² = 0.00164 m² and 541.2 cm⁴ = 5.412e-6 m⁴. pruefe holds the checks shared by the live and the
 * reloaded project, and waehle picks an entry from whichever combo box in the editor lists it.
 */
package star.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Test;

import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.profile.MFormProfilLibDefined;
import star.model.projekt.mechanik.profile.MProfil;

/**
 * Profilbibliothek (lib/profile.xml): im Profileditor ein Bibliotheksprofil (IPE 140: A = 16,4 cm²,
 * Iy = 541,2 cm⁴; gedreht Mpl,z statt Mpl,y) fuer den Kragarm (l = 4, F = 10) waehlen, rechnen, speichern und wieder oeffnen.
 */
public class ProfilbibliothekTest {

	private static final double A = 0.00164, IY = 5.412e-06, E = 2.1e8;

	@Test
	public void bibliotheksprofil() throws Exception {
		Programm.start("../test-classes/berechnung.star");
		AProjekt projekt = Programm.edt(() -> Projektmanager.getAktivesProjekt());
		GTragwerk tragwerk = projekt.getGTragwerk();
		// The first element is selected in the tree before the editor opens, so that OK assigns
		// the new profile to it.
		TreePath element = new TreePath(Kontextmenue.knoten(projekt, tragwerk.getElemList().get(0)).getPath());
		Programm.edt(() -> Tree.getInstance().setSelectionPath(element));
		Kontextmenue.baum(Kontextmenue.knoten(projekt, tragwerk.getProfilList()), "Profileditor_Title");
		JDialog editor = Programm.dialog("Profileditor_Title");
		Programm.klick(editor, "Profileditor_NewProfil");
		waehle(editor, Programm.text("Profileditor_LibraryDefined"));
		waehle(editor, "IPE");
		waehle(editor, "IPE 140");
		JTextField fyk = Programm.edt(() -> Programm.finde(editor, JTextField.class, f -> Programm.text("Profileditor_FlowLimit").equals(f.getToolTipText())));
		ProfileditorTest.tippe(fyk, "235000");
		JCheckBox gedreht = Programm.edt(() -> Programm.finde(editor, JCheckBox.class, c -> Programm.text("LibraryProfile_rotation").equals(c.getText())));
		// The rotation box is toggled twice and Mpl/Npl of the same shape is checked after each
		// click; the two expected ratios differ, so the toggle must change the plastic moment
		// used.
		Programm.edt(() -> gedreht.doClick());
		MFormProfilLibDefined form = Programm.edt(() -> ((GProfil) ProfileditorTest.liste(editor).getSelectedValue()).getMProfil().getShapeAsLibDefinedCast());
		Programm.edt(() -> assertEquals(4.20035 / 357.848, form.getMpl() / form.getNpl(), 1e-9));
		Programm.edt(() -> gedreht.doClick());
		Programm.edt(() -> assertEquals(19.2758 / 357.848, form.getMpl() / form.getNpl(), 1e-9));
		Programm.klick(editor, "Profileditor_OKProfil");

		GLastfall lf = tragwerk.getLastfallList().get(0);
		// Item 1 of the context menu of the first load case's displacement layer is used before
		// the mechanical results below are read.
		Kontextmenue.zeige(lf.getDisplacementLayer(), 1);
		Programm.edt(() -> {
			MElement stab = projekt.getMTragwerk().getElementList().get(0);
			pruefe(stab.getProfil());
			// Axial stiffness entry (0,0) must be EA/l with l = 4: 2.1e8 · 0.00164 / 4 = 86100.
			assertEquals(E * A / 4, stab.getSteifigkeit_lokal(projekt).get(0, 0), 1e-6);
			// Cantilever tip deflection F·l³/(3EI) with F = 10 and l = 4: 640 / (3 · 2.1e8 ·
			// 5.412e-6) ≈ 0.1877.
			assertEquals(10 * Math.pow(4, 3) / (3 * E * IY), stab.post.getVerschiebung(1, lf.getMLastfall(), projekt)[1], 1e-12);
		});

		File datei = new File("bibliothek.star").getAbsoluteFile();
		// The old file is deleted first, so exists() afterwards proves that the save wrote it.
		datei.delete();
		Programm.menue("Menu_File", "Dialog_SaveAs");
		Programm.waehleDatei(datei);
		assertTrue(datei.exists());
		Programm.menue("Menu_File", "Öffnen");
		Programm.waehleDatei(datei);
		// Opening creates a new active project; waiting until it is no longer the old instance
		// makes the check below read the reloaded profile.
		Programm.warte(() -> Programm.edt(() -> Projektmanager.getAktivesProjekt() != projekt));
		Programm.edt(() -> pruefe(Projektmanager.getAktivesProjekt().getMTragwerk().getElementList().get(0).getProfil()));
	}

	private static void pruefe(MProfil pProfil) {
		assertTrue(pProfil.isLibraryDefinedProfil());
		assertEquals("IPE 140", pProfil.getShapeAsLibDefinedCast().getProfilName());
		assertEquals(A, pProfil.getFlaeche(), 1e-12);
		assertEquals(IY, pProfil.getIyy(), 1e-15);
		assertEquals(E, pProfil.getMaterial().getEmodul(), 1);
	}

	/** Waehlt im Profileditor den Eintrag in der Auswahlliste, die ihn enthaelt. */
	@SuppressWarnings("rawtypes")
	private static void waehle(JDialog pEditor, String pEintrag) throws Exception {
		Programm.edt(() -> {
			// Searches every combo box, selects the first index whose item equals the entry and
			// returns; getting past all lists means none offers the entry, which fails with the
			// entry as message.
			for (JComboBox liste : Programm.alle(pEditor, JComboBox.class)) {
				for (int i = 0; i < liste.getItemCount(); i++) {
					if (pEintrag.equals(liste.getItemAt(i))) {
						liste.setSelectedIndex(i);
						return;
					}
				}
			}
			throw new AssertionError(pEintrag);
		});
	}
}
