/*
 * Drives the profile editor: creating a profile and assigning it to the selected bar, cancelling
 * edits, and deleting profiles with a replacement. The structure is emptied before each test,
 * while tragwerk is read once and reused. ueberBaum opens the editor from the tree's profile node.
 * tippe types into a field and then sends a key so the editor copies the fields into the profile.
 * The checks compare identities of profile objects, since edits reach the live profile before OK
 * or Cancel.
 */
package star.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;
import static star.gui.palette.ModellierenTest.knoten;
import static star.gui.palette.ModellierenTest.p;
import static star.gui.palette.ModellierenTest.stab;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTextField;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import star.Kontextmenue;
import star.Programm;
import star.gui.palette.ModellierenTest;
import star.gui.palette.TElement;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.profile.GProfil;

/**
 * J34: Profile und Materialien im Profileditor.
 */
public class ProfileditorTest {

	/**
	 * Active structure read once after startup and reused by every test; anzahl counts its profile
	 * list.
	 */
	private static GTragwerk tragwerk;

	@BeforeClass
	public static void starte() throws Exception {
		ModellierenTest.starte();
		tragwerk = edt(() -> GTragwerk.getActiveInstance());
	}

	@Before
	public void vorher() throws Exception {
		ModellierenTest.leeren();
	}

	/** Oeffnet den Profileditor ueber das Kontextmenue der Profile im Baum. */
	private static JDialog ueberBaum() throws Exception {
		Kontextmenue.baum(Kontextmenue.knoten(edt(() -> tragwerk.getProject()), edt(() -> tragwerk.getProfilList())), "Profileditor_Title");
		return Programm.dialog("Profileditor_Title");
	}

	static JList<?> liste(JDialog pEditor) {
		// Returns the first JList in the dialog, which these tests use as the editor's profile
		// list.
		return Programm.finde(pEditor, JList.class, l -> true);
	}

	/** Schreibt in ein Feld des Editors; jede Taste schreibt die Felder in das Profil. */
	static void tippe(JTextField pFeld, String pText) throws Exception {
		ModellierenTest.schreibe(pFeld, pText);
		Programm.taste(pFeld, KeyEvent.VK_0, 0);
	}

	private static ScientificTextField emodul(JDialog pEditor) throws Exception {
		// Finds the E-modulus field by its tooltip, matched against the localised text of the key.
		return edt(() -> Programm.finde(pEditor, ScientificTextField.class, f -> Programm.text("Profileditor_EModulus").equals(f.getToolTipText())));
	}

	private static int anzahl() throws Exception {
		return edt(() -> tragwerk.getProfilList().size());
	}

	/** J34: neues Profil mit Name, E-Modul und vordefinierter Form; OK gibt es den beim Oeffnen selektierten Elementen. */
	@Test
	public void neuesProfil() throws Exception {
		GElement stab = stab(knoten(1, 2), knoten(5, 2));
		// Clicking at (3, 2), the middle of the bar, selects it, so OK later hands the new profile
		// to it.
		ModellierenTest.klick(p(3, 2));
		JButton knopf = edt(() -> Programm.finde(TElement.getInstance(), JButton.class, k -> k.getText().equals(Programm.text("Profileditor_Title"))));
		Programm.spaeter(() -> knopf.doClick());
		JDialog editor = Programm.dialog("Profileditor_Title");
		int vorher = anzahl();
		Programm.klick(editor, "Profileditor_NewProfil");
		// The new profile is appended, so it sits at the old list size, and the editor must show
		// it selected.
		GProfil neu = edt(() -> tragwerk.getProfilList().get(vorher));
		assertSame(neu, edt(() -> liste(editor).getSelectedValue()));
		// Matching the exact class JXTextField instead of using instanceof leaves out its
		// subclasses and finds the name field.
		tippe(edt(() -> Programm.finde(editor, JXTextField.class, f -> f.getClass() == JXTextField.class)), "Riegel");
		tippe(emodul(editor), "2.1e8");
		// The source combo is the one whose first item is the user-defined text; choosing the
		// predefined entry is what makes isPreDefinedProfil true below.
		JComboBox<?> quelle = edt(() -> Programm.finde(editor, JComboBox.class, c -> Programm.text("Profileditor_Userdefined").equals(c.getItemAt(0))));
		Programm.edt(() -> quelle.setSelectedItem(Programm.text("Profileditor_Predefined")));
		Programm.klick(editor, "Profileditor_OKProfil");
		edt(() -> {
			assertSame(neu, stab.getProfil());
			assertEquals("Riegel", neu.toString());
			assertEquals(2.1e8, neu.getMProfil().getMaterial().getEmodul(), 0);
			assertTrue(neu.getMProfil().isPreDefinedProfil());
			// The profile combo of the element palette must show the new profile as well.
			assertSame(neu, Programm.alle(TElement.getInstance(), JComboBox.class).get(0).getSelectedItem());
			return null;
		});
	}

	/** J34: Abbrechen stellt Profile und Material wieder her. */
	@Test
	public void abbrechen() throws Exception {
		GElement stab = stab(knoten(1, 2), knoten(5, 2));
		int vorher = anzahl();
		String name = edt(() -> stab.getProfil().toString());
		double e = edt(() -> stab.getProfil().getMProfil().getMaterial().getEmodul());
		JDialog editor = ueberBaum();
		Programm.klick(editor, "Profileditor_NewProfil");
		// Selecting the bar's own profile makes the following E-modulus edit apply to it; the
		// assert after typing shows that the value reaches the model before Cancel.
		Programm.edt(() -> liste(editor).setSelectedValue(stab.getProfil(), true));
		tippe(emodul(editor), "5");
		assertEquals(5, edt(() -> stab.getProfil().getMProfil().getMaterial().getEmodul()), 0);
		Programm.klick(editor, "Profileditor_CancelProfil");
		// Cancel must drop the added profile and restore name and E-modulus, and the bar's
		// mechanical element must still use the same profile object as its graphic profile.
		edt(() -> {
			assertEquals(vorher, tragwerk.getProfilList().size());
			assertEquals(name, stab.getProfil().toString());
			assertEquals(e, stab.getProfil().getMProfil().getMaterial().getEmodul(), 0);
			assertSame(stab.getProfil().getMProfil(), stab.getMElem().getProfil());
			return null;
		});
	}

	/** J34: das letzte Profil bleibt; ein benutztes Profil loeschen fragt nach und nach einem Ersatzprofil, das seine Form behaelt. */
	@Test
	public void loeschen() throws Exception {
		Programm.edt(() -> {
			// Deleting from index 1 until one profile remains sets up the case where the last
			// profile must survive a delete.
			while (tragwerk.getProfilList().size() > 1) {
				tragwerk.getProfilList().get(1).delete();
			}
		});
		JDialog editor = ueberBaum();
		Programm.klick(editor, "Profileditor_DeleteProfil");
		assertEquals(1, anzahl());
		Programm.klick(editor, "Profileditor_OKProfil");

		GElement stab = stab(knoten(1, 2), knoten(5, 2));
		GProfil alt = edt(() -> stab.getProfil());
		editor = ueberBaum();
		Programm.klick(editor, "Profileditor_NewProfil");
		GProfil ersatz = edt(() -> tragwerk.getProfilList().get(1));
		// Effectively final copy of editor for the lambdas below, because editor is reassigned in
		// this test.
		JDialog offen = editor;
		// The isShowing filter restricts the search to the Area field currently visible for the
		// new profile.
		tippe(edt(() -> Programm.finde(offen, ScientificTextField.class, f -> f.isShowing() && Programm.text("Area").equals(f.getToolTipText()))), "0.05");
		Programm.edt(() -> liste(offen).setSelectedValue(alt, true));
		Programm.klick(editor, "Profileditor_DeleteProfil");
		// Deleting a used profile asks for confirmation with a message formatted with argument 1;
		// after yes, the replacement dialog is confirmed with OK.
		assertEquals(MessageFormat.format(Programm.text("Profileditor_MsgProfileIndependent"), 1), Programm.meldung("Dialog_Confirmation"));
		Programm.antworte("Dialog_Confirmation", UIManager.getString("OptionPane.yesButtonText"));
		Programm.antworte("Profileditor_Replacement", "Dialog_Ok");
		Programm.klick(editor, "Profileditor_OKProfil");
		edt(() -> {
			assertEquals(1, tragwerk.getProfilList().size());
			// The bar ends up on ersatz, the only profile left, which keeps the area 0.05 typed
			// earlier.
			assertSame(ersatz, stab.getProfil());
			assertNotSame(alt, stab.getProfil());
			assertEquals(0.05, ersatz.getMProfil().getFlaeche(), 0);
			return null;
		});
	}
}
