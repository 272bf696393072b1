/*
 * Tests selection in the canvas and in the project tree, and editing or deleting the selected
 * items. The model is built and clicked through ModellierenTest helpers at model coordinates, and
 * ModellierenTest.leeren empties it before each test. The current selection is read from the
 * SelectionEventHandler on the global event layer of the active Layermanager. Tree nodes for items
 * and layers are found through their "yourTreeRepresentation" attribute. Deletion tests check the
 * GTragwerk lists and the number of children in the node layer's tree node.
 */
package star.model.projekt.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;
import static star.gui.palette.ModellierenTest.auf;
import static star.gui.palette.ModellierenTest.klick;
import static star.gui.palette.ModellierenTest.knoten;
import static star.gui.palette.ModellierenTest.p;
import static star.gui.palette.ModellierenTest.stab;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import edu.umd.cs.piccolo.PNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.gui.Tree;
import star.gui.palette.ModellierenTest;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;

/**
 * Selektieren im Zeichenfenster (SelectionEventHandler) und im Projektbaum, Bearbeiten und
 * Loeschen der selektierten Items (J29, J33, J46-J48).
 */
public class SelektionTest {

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

	private static SelectionEventHandler selektion() {
		return Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
	}

	/**
	 * A pane counts as editing only when it is expanded, in edit mode, and its title ends with
	 * "(<Dialog_Change>)".
	 */
	private static boolean bearbeitet(star.gui.palette.tools.ATaskPane pPane) {
		return !pPane.isCollapsed() && pPane.isEditMode && pPane.getTitle().endsWith("(" + Programm.text("Dialog_Change") + ")");
	}

	private static DefaultMutableTreeNode blatt(Object pItem) throws Exception {
		// Items keep their tree node as the Piccolo attribute "yourTreeRepresentation".
		return edt(() -> (DefaultMutableTreeNode) ((PNode) pItem).getAttribute("yourTreeRepresentation"));
	}

	/** Selektion: Klick auf einen Knoten oeffnet seine Taskpane zum Bearbeiten (J29), Klick daneben hebt sie auf. */
	@Test
	public void knotenImCanvas() throws Exception {
		GKnoten k = knoten(2, 2);
		GElement schraeg = stab(knoten(6, 2), knoten(9, 5));
		klick(auf(k));
		edt(() -> {
			assertEquals(Arrays.asList(k), new ArrayList<Object>(selektion().getSelection()));
			assertTrue(bearbeitet(TKnoten.getInstance()));
			return null;
		});
		// Typing into fields 0 and 1 must move the node both in the model, as read by lage, and in
		// its graphic offset.
		ModellierenTest.tippe(TKnoten.getInstance(), 0, "2.5", KeyEvent.VK_5);
		ModellierenTest.tippe(TKnoten.getInstance(), 1, "3", KeyEvent.VK_3);
		assertEquals(p(2.5, 3), ModellierenTest.lage(k));
		assertEquals(p(2.5, 3), edt(() -> k.getOffset()));

		// With "in direction of element" pressed, a click on the midpoint (7.5, 3.5) of the
		// slanted element from (6, 2) to (9, 5) sets the node's phi. phi is that element's
		// rotation changed from degrees to radians. The button then pops back, and k stays
		// selected.
		Programm.edt(() -> Programm.finde(TKnoten.getInstance(), javax.swing.JToggleButton.class,
				b -> b.getText().equals(Programm.text("TaskPane_InDirectionOfElement"))).doClick());
		klick(p(7.5, 3.5));
		edt(() -> {
			assertNotEquals(0, schraeg.getMElem().getRotation(), 1e-9);
			assertEquals(schraeg.getMElem().getRotation() / 180 * Math.PI, k.mechItem().getPhi(), 1e-9);
			assertFalse(TKnoten.getInstance().isChooseElementButtonPressed());
			assertEquals(Arrays.asList(k), new ArrayList<Object>(selektion().getSelection()));
			return null;
		});

		// A click on empty space clears the selection and collapses the node pane.
		klick(p(10, 8));
		edt(() -> {
			assertTrue(selektion().getSelection().isEmpty());
			assertTrue(TKnoten.getInstance().isCollapsed());
			return null;
		});
	}

	/** Selektion: Klick auf ein Element oeffnet TElement zum Bearbeiten; ein anderes Profil (Pfeiltaste, Enter) geht an das Element (J33). */
	@Test
	public void stabImCanvas() throws Exception {
		GElement stab = stab(knoten(1, 6), knoten(5, 6));
		GProfil neu = edt(() -> tragwerk.gTOmCreateNewUserDefProfil());
		klick(p(3, 6));
		JComboBox<?> profile = edt(() -> {
			assertEquals(Arrays.asList(stab), new ArrayList<Object>(selektion().getSelection()));
			assertTrue(bearbeitet(TElement.getInstance()));
			assertTrue(TKnoten.getInstance().isCollapsed());
			return Programm.alle(TElement.getInstance(), JComboBox.class).get(0);
		});
		// Only the first combo box of the element pane is visible in this case.
		assertFalse(edt(() -> Programm.alle(TElement.getInstance(), JComboBox.class).get(1).isVisible()));
		List<Throwable> fehler = new ArrayList<Throwable>();
		// Exceptions on the event thread during the keyboard navigation are collected here and
		// must be none. The handler is reset afterwards.
		Programm.edt(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> fehler.add(e)));
		ModellierenTest.fokus(profile);
		// ein Druck oeffnet die Liste, die uebrigen gehen bis zum neuen, letzten Profil
		for (int i = edt(() -> profile.getItemCount()); i > 0; i--) {
			Programm.taste(profile, KeyEvent.VK_DOWN, 0);
		}
		Programm.taste(profile, KeyEvent.VK_ENTER, 0);
		Programm.edt(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		assertEquals(new ArrayList<Throwable>(), fehler);
		assertSame(neu, edt(() -> stab.getProfil()));
		assertSame(neu.getMProfil(), edt(() -> stab.getMElem().getProfil()));
	}

	/** Selektion: ein Auswahlrechteck faengt zwei Knoten mit ihrem Element, Entf loescht sie. */
	@Test
	public void rechteckUndEntf() throws Exception {
		GKnoten a = knoten(1, 8), b = knoten(2, 8), c = knoten(8, 8);
		GElement ab = stab(a, b);
		// The rectangle from (0.5, 7.5) to (2.5, 8.5) encloses a, b and their element, but not c
		// at (8, 8).
		Programm.ziehe(Frame.canvasUL, p(0.5, 7.5), p(2.5, 8.5), 0);
		edt(() -> {
			assertEquals(new HashSet<Object>(Arrays.asList(a, b, ab)), new HashSet<Object>(selektion().getSelection()));
			assertTrue(a.isSelected() && b.isSelected() && !c.isSelected());
			return null;
		});
		ModellierenTest.fokus(Frame.canvasUL);
		Programm.taste(Frame.canvasUL, KeyEvent.VK_DELETE, 0);
		edt(() -> {
			assertEquals(Arrays.asList(c), tragwerk.getNodeList());
			assertTrue(tragwerk.getElemList().isEmpty());
			return null;
		});
		// The node layer's tree node also keeps only one child.
		assertEquals(1, ebene(() -> Layermanager.getActiveInstance().getNodeLayer()).getChildCount());
	}

	/** J46: ein Knoten im Baum wird im Zeichenfenster selektiert, mit Strg ein zweiter dazu; ein Profil hebt seine Elemente hervor. */
	@Test
	public void imBaum() throws Exception {
		GKnoten a = knoten(1, 1), b = knoten(4, 1), c = knoten(7, 1);
		GElement ab = stab(a, b), bc = stab(b, c);
		GProfil neu = edt(() -> tragwerk.gTOmCreateNewUserDefProfil());
		// Only bc gets the new profile, so selecting the profile must turn bc green and leave ab
		// in its normal paint.
		Programm.edt(() -> bc.setProfil(neu));
		Programm.klick(blatt(a), 0);
		edt(() -> {
			assertEquals(Arrays.asList(a), new ArrayList<Object>(selektion().getSelection()));
			assertTrue(a.isSelected());
			return null;
		});
		// Ctrl adds c to the canvas selection, and the tree then has two selected rows.
		Programm.klick(blatt(c), InputEvent.CTRL_DOWN_MASK);
		assertTrue(edt(() -> selektion().getSelection().containsAll(Arrays.asList(a, c)) && a.isSelected() && c.isSelected()));
		assertEquals(2, (int) edt(() -> Tree.getInstance().getSelectionCount()));

		Programm.klick(Kontextmenue.knoten(edt(() -> tragwerk.getProject()), neu), 0);
		edt(() -> {
			assertEquals(Color.GREEN, bc.getStrokePaint());
			assertEquals(GElement.NORMAL_PAINT, ab.getStrokePaint());
			return null;
		});
	}

	/** J47: Entf im Baum loescht einen Knoten mit Elementen, Auflager und Lasten (auch alle Streckenlasten der Elemente); ein Profil bleibt. */
	@Test
	public void entfImBaum() throws Exception {
		GKnoten a = knoten(3, 3), b = knoten(6, 3), c = knoten(3, 6);
		GElement ab = stab(a, b);
		stab(a, c);
		GKnoten d = knoten(8, 8);
		Programm.edt(() -> {
			// Node a gets a full support, at least two load cases, one single load, and three line
			// loads on ab: two in the first case and one in the second.
			tragwerk.gTOmCreateNewAuflager(a, new boolean[] { true, true, true });
			while (tragwerk.getLastfallList().size() < 2) {
				tragwerk.gTOmCreateNewLastfall("");
			}
			tragwerk.gTOmCreateNewEinzellast(a, tragwerk.getLastfallList().get(0), 1, 5);
			for (int lastfall : new int[] { 0, 0, 1 }) {
				tragwerk.gTOmCreateNewStreckenlast(ab, 1, 2, 2, tragwerk.getLastfallList().get(lastfall));
			}
		});
		Programm.klick(blatt(a), 0);
		ModellierenTest.fokus(Tree.getInstance());
		Programm.taste(Tree.getInstance(), KeyEvent.VK_DELETE, 0);
		edt(() -> {
			// Only d, which is not connected to a, survives. Its elements, support and every load
			// go with a.
			assertEquals(Arrays.asList(d), tragwerk.getNodeList());
			assertTrue(tragwerk.getElemList().isEmpty());
			assertTrue(tragwerk.getSupportList().isEmpty());
			assertTrue(tragwerk.getSingleLoadList().isEmpty());
			assertTrue(tragwerk.getLineLoadList().isEmpty());
			return null;
		});
		assertEquals(1, ebene(() -> Layermanager.getActiveInstance().getNodeLayer()).getChildCount());

		// Delete on a profile row must leave the profile count as it was.
		int profile = edt(() -> tragwerk.getProfilList().size());
		Programm.klick(Kontextmenue.knoten(edt(() -> tragwerk.getProject()), edt(() -> tragwerk.getProfilList().get(0))), 0);
		ModellierenTest.fokus(Tree.getInstance());
		Programm.taste(Tree.getInstance(), KeyEvent.VK_DELETE, 0);
		assertEquals(profile, (int) edt(() -> tragwerk.getProfilList().size()));
	}

	/** J48: "Alle loeschen" am Layer: Auflager ohne, Elemente und Knoten mit Rueckfrage. */
	@Test
	public void alleLoeschen() throws Exception {
		GKnoten a = knoten(1, 2), b = knoten(4, 2), c = knoten(7, 2);
		stab(a, b);
		stab(b, c);
		GKnoten d = knoten(9, 5);
		Programm.edt(() -> {
			tragwerk.gTOmCreateNewAuflager(a, new boolean[] { true, true, true });
			tragwerk.gTOmCreateNewAuflager(d, new boolean[] { true, true, false });
		});
		// Supports are deleted at once, without a question being answered.
		Kontextmenue.baum(ebene(() -> Layermanager.getActiveInstance().getSupportLayer()), "Tree_DeleteAll");
		assertTrue(edt(() -> tragwerk.getSupportList().isEmpty()));

		Kontextmenue.baum(ebene(() -> Layermanager.getActiveInstance().getElemLayer()), "Tree_DeleteAll");
		// "No" keeps both elements. "Yes" deletes them together with the nodes a, b and c, leaving
		// only d, which has no element.
		assertEquals(Programm.text("Tree_MsgDeleteAllDependent2"), Programm.meldung("Dialog_Delete"));
		Programm.antworte("Dialog_Delete", UIManager.getString("OptionPane.noButtonText"));
		assertEquals(2, (int) edt(() -> tragwerk.getElemList().size()));
		Kontextmenue.baum(ebene(() -> Layermanager.getActiveInstance().getElemLayer()), "Tree_DeleteAll");
		Programm.antworte("Dialog_Delete", UIManager.getString("OptionPane.yesButtonText"));
		edt(() -> {
			assertTrue(tragwerk.getElemList().isEmpty());
			assertEquals(Arrays.asList(d), tragwerk.getNodeList());
			return null;
		});

		stab(knoten(1, 2), knoten(4, 2));
		// On the node layer, "Yes" removes every node and the newly drawn element too.
		Kontextmenue.baum(ebene(() -> Layermanager.getActiveInstance().getNodeLayer()), "Tree_DeleteAll");
		assertEquals(Programm.text("Tree_MsgDeleteAllDependent1"), Programm.meldung("Dialog_Delete"));
		Programm.antworte("Dialog_Delete", UIManager.getString("OptionPane.yesButtonText"));
		edt(() -> {
			assertTrue(tragwerk.getNodeList().isEmpty());
			assertTrue(tragwerk.getElemList().isEmpty());
			return null;
		});
	}

	private static DefaultMutableTreeNode ebene(Callable<PNode> pLayer) throws Exception {
		// The layer is looked up inside edt, and its tree node is returned.
		return edt(() -> (DefaultMutableTreeNode) pLayer.call().getAttribute("yourTreeRepresentation"));
	}
}
