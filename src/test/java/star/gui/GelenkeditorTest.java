/*
 * Checks the joint editor on one node through the GUI. A moment joint created on the middle node
 * of two bars splits that node's groups and its rotational freedom, and lowers the degree of
 * indeterminacy shown in the drawing window. A second editor, opened by double-click, keeps OK
 * disabled while a group is empty. All model reads and asserts run through edt. unbestimmtheit
 * reads the degree from the drawing window's camera, so the displayed value is what gets checked.
 */
package star.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;
import static star.gui.palette.ModellierenTest.auf;
import static star.gui.palette.ModellierenTest.knoten;
import static star.gui.palette.ModellierenTest.p;
import static star.gui.palette.ModellierenTest.stab;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.umd.cs.piccolo.nodes.PText;
import star.Frame;
import star.Programm;
import star.Projektmanager;
import star.gui.palette.ModellierenTest;
import star.gui.palette.TKnoten;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * J31: Gelenke eines Knotens im Gelenkeditor.
 */
public class GelenkeditorTest {

	@BeforeClass
	public static void starte() throws Exception {
		// Starts the program through ModellierenTest and empties the structure once, so the test
		// builds its own nodes and bars.
		ModellierenTest.starte();
		ModellierenTest.leeren();
	}

	/** @return der Grad der statischen Unbestimmtheit, wie ihn das Zeichenfenster anzeigt */
	private static String unbestimmtheit() throws Exception {
		// Runs on the event thread and returns the text of the first camera child that is a PText
		// at offset (45, 28), or null when no such label exists.
		return edt(() -> {
			for (Iterator<?> it = Frame.canvasUL.getCamera().getChildrenIterator(); it.hasNext();) {
				Object kind = it.next();
				if (kind instanceof PText && ((PText) kind).getOffset().equals(new Point2D.Double(45, 28))) {
					return ((PText) kind).getText();
				}
			}
			return null;
		});
	}

	/** J31: Momentengelenk anlegen (OK: Gruppen, Freiheitsgrade, Unbestimmtheit); OK gesperrt, solange eine Gruppe kein Element hat. */
	@Test
	public void momentengelenk() throws Exception {
		GKnoten a = knoten(2, 4), b = knoten(5, 4), c = knoten(8, 4);
		GElement ab = stab(a, b), bc = stab(b, c);
		Programm.edt(() -> {
			// Both a and b get a support with all three flags set; with the two bars this is the
			// state the next assertion expects to be 3-fold indeterminate.
			GTragwerk.getActiveInstance().gTOmCreateNewAuflager(a, new boolean[] { true, true, true });
			GTragwerk.getActiveInstance().gTOmCreateNewAuflager(b, new boolean[] { true, true, true });
		});
		assertEquals(3, (int) edt(() -> Projektmanager.getAktivesProjekt().getStatischUnbestimmtheit()));
		// Before any joint exists, both bars must share the same freedom ids at b.
		assertArrayEquals(edt(() -> ab.getMElem().getIdFHG(b.mechItem())), edt(() -> bc.getMElem().getIdFHG(b.mechItem())));

		ModellierenTest.klick(auf(b));
		JButton knopf = edt(() -> Programm.finde(TKnoten.getInstance(), JButton.class, k -> k.getText().equals(Programm.text("JointEditor_Title"))));
		// The button is clicked through Programm.spaeter, and the editor window is then fetched by
		// its title key with Programm.dialog.
		Programm.spaeter(() -> knopf.doClick());
		JDialog editor = Programm.dialog("JointEditor_Title");
		Programm.klick(editor, MessageFormat.format(Programm.text("JointEditor_NewOne"), Programm.text("JointEditor_MomentJoint")));
		Programm.klick(editor, "Dialog_Ok");
		Programm.warte(() -> !edt(() -> editor.isShowing()));
		edt(() -> {
			// After OK, ab and the support at b form one moment-joint group and bc forms another.
			// Index 0 of the freedom ids stays shared while index 2 differs, and the displayed
			// degree drops from 3 to 2.
			ArrayList<ArrayList<IMechGroupMember>> gruppen = b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK);
			assertEquals(Arrays.asList(Arrays.asList(ab.getMElem(), b.mechItem().getChildSupport()), Arrays.asList(bc.getMElem())), gruppen);
			int[] links = ab.getMElem().getIdFHG(b.mechItem()), rechts = bc.getMElem().getIdFHG(b.mechItem());
			assertEquals(links[0], rechts[0]);
			assertNotEquals(links[2], rechts[2]);
			return null;
		});
		assertEquals("2", unbestimmtheit());

		// The point is converted from view to camera-local coordinates because the MouseEvent
		// below is built directly in component pixels; its click count of 2 makes it a
		// double-click that reopens the editor.
		Point2D aufB = auf(b), punkt = edt(() -> Frame.canvasUL.getCamera().viewToLocal(aufB));
		Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_MOVED, aufB, MouseEvent.BUTTON1, 0);
		Programm.spaeter(() -> Frame.canvasUL.dispatchEvent(new MouseEvent(Frame.canvasUL, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				(int) punkt.getX(), (int) punkt.getY(), 2, false, MouseEvent.BUTTON1)));
		JDialog zweiter = Programm.dialog("JointEditor_Title");
		Canvas knotenansicht = edt(() -> Programm.finde(zweiter, Canvas.class, k -> true));
		// Fixing the dialog size and clicking near b at (4.95, 4) is repeated until ab reports
		// itself selected, because the node view may not hit on the first try.
		Programm.warte(() -> {
			Programm.festeGroesse(zweiter, knotenansicht, edt(() -> b.getOffset()));
			Programm.klick(knotenansicht, p(4.95, 4), 0);
			return edt(() -> ab.isSelected());
		});
		JButton ok = edt(() -> Programm.finde(zweiter, JButton.class, k -> k.getText().equals(Programm.text("Dialog_Ok"))));
		assertTrue(edt(() -> ok.isEnabled()));
		// The local point (500, 352) of the node view is mapped to view coordinates and clicked;
		// afterwards OK must be disabled, matching the rule that OK stays locked while a group
		// holds no element.
		Point2D gruppeBilden = edt(() -> knotenansicht.getCamera().localToView(p(500, 352)));
		Programm.klick(knotenansicht, gruppeBilden, 0);
		assertFalse(edt(() -> ok.isEnabled()));
		Programm.klick(zweiter, "Dialog_Cancel");
		// Cancel must leave the stored grouping untouched, so the first moment-joint group still
		// has its two members.
		assertEquals(2, (int) edt(() -> b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK).get(0).size()));
	}
}
