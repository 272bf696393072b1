/*
 * Drives load-case handling in the running program the way a user does: through context-menu
 * entries, the New button in the editor of the load-cases node, Delete and Space in the tree, and
 * the load-case check boxes. The helpers find a load case's tree node by scanning the children of
 * the active project's second tree child and comparing user objects by identity, so every
 * assertion can check the GTragwerk list and the tree together. The program is started once, so
 * all tests share one project, and counts are taken relative to what is already there.
 */
package star.model.projekt.grafic.randbedingung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.Tree;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;

/**
 * J37-J39: Lastfaelle im Projektbaum anlegen, umbenennen, aktivieren und loeschen.
 */
public class LastfallTest {

	/**
	 * One start for the whole class, so earlier tests leave load cases behind and the tests must
	 * not expect a fixed starting list.
	 */
	@BeforeClass
	public static void starte() throws Exception {
		Programm.start();
	}

	private static Tree baum() {
		return Tree.getInstance();
	}

	private static ArrayList<GLastfall> lastfaelle() {
		return GTragwerk.getActiveInstance().getLastfallList();
	}

	private static DefaultMutableTreeNode lastfaelleKnoten() {
		// Child index 1 of the project's tree node is taken as the load-cases node, and every
		// helper below depends on that position.
		return (DefaultMutableTreeNode) Projektmanager.getAktivesProjekt().getReferenceToTreeReprNode().getChildAt(1);
	}

	/**
	 * This returns null when no child holds the load case, and the delete test relies on that null
	 * to show the node is gone.
	 */
	private static DefaultMutableTreeNode knoten(GLastfall pLastfall) {
		for (int i = 0; i < lastfaelleKnoten().getChildCount(); i++) {
			DefaultMutableTreeNode kind = (DefaultMutableTreeNode) lastfaelleKnoten().getChildAt(i);
			if (kind.getUserObject() == pLastfall) {
				return kind;
			}
		}
		return null;
	}

	private static TreePath pfad(DefaultMutableTreeNode pKnoten) {
		return new TreePath(pKnoten.getPath());
	}

	/**
	 * The row is selected before Delete is sent, because the key acts on whatever row the tree has
	 * selected.
	 */
	private static void entf(GLastfall pLastfall) throws Exception {
		Programm.edt(() -> baum().setSelectionPath(pfad(knoten(pLastfall))));
		Programm.taste(baum(), KeyEvent.VK_DELETE, 0);
	}

	private static GLastfall neuerLastfall() throws Exception {
		Kontextmenue.baum(lastfaelleKnoten(), "Tree_NewLoadcase");
		// The new load case is expected at the end of the list, which is why the last element is
		// taken.
		return edt(() -> lastfaelle().get(lastfaelle().size() - 1));
	}

	/** J37: neuer Lastfall ueber das Kontextmenue und den Knopf im Editor des Lastfaelle-Knotens; umbenennen. */
	@Test
	public void anlegenUndUmbenennen() throws Exception {
		int anzahl = edt(() -> lastfaelle().size());
		// Appending "alt" spoils the result text, so the later check for NORESULTTEXT shows that
		// creating a load case resets it.
		edt(() -> GTragwerk.getActiveInstance().getResultTime().append("alt"));
		GLastfall neu = neuerLastfall();
		edt(() -> {
			assertEquals(anzahl + 1, lastfaelle().size());
			// The default name carries the count after adding. For example, with 3 existing cases
			// the new one is "<Tree_Loadcase> 4".
			assertEquals(Language.getString("Tree_Loadcase") + " " + (anzahl + 1), neu.getName());
			DefaultMutableTreeNode knoten = knoten(neu);
			// The new node must have 10 children, with the single-load layer first and a
			// PostItemLayer at index 9.
			assertEquals(10, knoten.getChildCount());
			assertSame(neu.getSingleLoadLayer(), ((DefaultMutableTreeNode) knoten.getChildAt(0)).getUserObject());
			assertTrue(((DefaultMutableTreeNode) knoten.getChildAt(9)).getUserObject() instanceof PostItemLayer);
			assertEquals(GTragwerk.NORESULTTEXT, GTragwerk.getActiveInstance().getResultTime().toString());
			// After creation, only the new load case is ticked in the tree.
			for (GLastfall lastfall : lastfaelle()) {
				assertEquals(lastfall == neu, lastfall.isLastfallInTreeSelected());
			}
		});

		Programm.edt(() -> baum().expandPath(pfad(lastfaelleKnoten())));
		// Clicking the load-cases row opens its editor, where a showing button with the localized
		// "Dialog_New" text is looked for.
		Programm.klick(lastfaelleKnoten(), 0);
		JButton knopf = edt(() -> Programm.finde(baum(), JButton.class,
				b -> b.isShowing() && Language.getString("Dialog_New").equals(b.getText())));
		assertNotNull(knopf);
		Programm.edt(() -> knopf.doClick());
		assertEquals(anzahl + 2, (int) edt(() -> lastfaelle().size()));
		// The editor is closed so that the rename below starts from the context menu and not
		// inside an open editor.
		Programm.edt(() -> baum().cancelEditing());

		Kontextmenue.baum(knoten(neu), "Dialog_Rename");
		assertTrue(edt(() -> neu.getTextfieldNameEdit().isShowing()));
		Programm.edt(() -> neu.getTextfieldNameEdit().setText("Wind"));
		// The key press only fires the field's key handling. The expected name stays "Wind", so
		// the text set just before is what gets taken over by the name, the mechanical load case
		// and the label.
		Programm.taste(neu.getTextfieldNameEdit(), KeyEvent.VK_D, 0);
		edt(() -> {
			assertEquals("Wind", neu.getName());
			assertEquals("Wind", neu.getMLastfall().getName());
			assertEquals("Wind", neu.getLabelName().getText());
		});
		// The name must survive closing the editor.
		Programm.edt(() -> baum().stopEditing());
		assertEquals("Wind", edt(() -> neu.getName()));
	}

	/** J38: Haken im Baum und Leertaste schalten Lastfaelle; der letzte aktive bleibt aktiv. */
	@Test
	public void aktivierenUndDeaktivieren() throws Exception {
		GLastfall a = neuerLastfall();
		GLastfall b = neuerLastfall();
		// neuerLastfall leaves only the newest case (b) ticked, so a starts unticked, and its
		// check box then adds it alongside b.
		assertFalse(edt(() -> a.isLastfallInTreeSelected()));
		Programm.edt(() -> a.getCheckBox().doClick());
		assertTrue(edt(() -> a.isLastfallInTreeSelected() && b.isLastfallInTreeSelected()));

		Programm.edt(() -> baum().setSelectionPath(pfad(knoten(b))));
		// Space toggles the load case of the selected row, here turning b off.
		Programm.taste(baum(), KeyEvent.VK_SPACE, 0);
		edt(() -> {
			assertFalse(b.isLastfallInTreeSelected());
			assertFalse(b.getSingleLoadLayer().getVisible());
			assertFalse(b.getLineLoadLayer().getVisible());
			// An unticked case has factor 0 and hidden load layers, while a ticked one has factor
			// 1.
			assertEquals(0, b.getMultiplikator(), 0);
			assertEquals(1, a.getMultiplikator(), 0);
			assertTrue(a.getSingleLoadLayer().getVisible());
			// All cases except a are turned off, so a ends up as the only active one for the next
			// click.
			for (GLastfall lastfall : lastfaelle()) {
				if (lastfall != a && lastfall.isLastfallInTreeSelected()) {
					lastfall.getCheckBox().doClick();
				}
			}
		});

		// This click would turn a off, but as the last active case it has to stay ticked, visible
		// and at factor 1.
		Programm.edt(() -> a.getCheckBox().doClick());
		edt(() -> {
			assertTrue(a.isLastfallInTreeSelected());
			assertTrue(a.getSingleLoadLayer().getVisible());
			assertEquals(1, a.getMultiplikator(), 0);
		});
	}

	/** J39: Loeschen ueber das Kontextmenue (mit seinen Lasten) und mit Entf; der letzte wird durch einen leeren ersetzt. */
	@Test
	public void loeschen() throws Exception {
		GLastfall weg = neuerLastfall();
		edt(() -> {
			GTragwerk tragwerk = GTragwerk.getActiveInstance();
			// A node and a single load in weg give the deletion a load to take with it.
			GKnoten knoten = tragwerk.gTOmCreateNewNode(new Point2D.Double(1, 1), Gelenktyp.BIEGESTEIF);
			tragwerk.gTOmCreateNewEinzellast(knoten, weg, 1, 5.0);
		});
		// The count includes the load just added, so one fewer is expected after the deletion.
		int lasten = edt(() -> GTragwerk.getActiveInstance().getSingleLoadList().size());
		Kontextmenue.baum(knoten(weg), "Tree_DeleteLoadcase");
		edt(() -> {
			assertFalse(lastfaelle().contains(weg));
			assertNull(knoten(weg));
			assertEquals(lasten - 1, GTragwerk.getActiveInstance().getSingleLoadList().size());
			// After deletion, the mechanical load case reports ID -1.
			assertEquals(-1, weg.getMLastfall().getID());
		});

		// The list shrinks with each Delete, so index 0 is read again on every round until one
		// case is left.
		while (edt(() -> lastfaelle().size()) > 1) {
			entf(edt(() -> lastfaelle().get(0)));
		}
		GLastfall letzter = edt(() -> lastfaelle().get(0));
		// Deleting the last case does not empty the list. A new instance named "<Tree_Loadcase> 1"
		// takes its place as the only tree child, and it is ticked.
		entf(letzter);
		edt(() -> {
			assertEquals(1, lastfaelle().size());
			assertNotSame(letzter, lastfaelle().get(0));
			assertEquals(Language.getString("Tree_Loadcase") + " 1", lastfaelle().get(0).getName());
			assertEquals(1, lastfaelleKnoten().getChildCount());
			assertTrue(lastfaelle().get(0).isLastfallInTreeSelected());
		});
	}

	/** J39: "Alle loeschen" an den Einzellasten eines Lastfalls loescht nur dessen Lasten. */
	@Test
	public void einzellastenEinesLastfallsLoeschen() throws Exception {
		GLastfall zwei = neuerLastfall();
		// vorher holds every existing single load plus the new one in the first load case, but not
		// the load added to zwei. After "Delete all" on zwei's single-load layer, the list must
		// equal vorher element by element.
		ArrayList<GEinzellast> lasten = edt(() -> {
			GTragwerk tragwerk = GTragwerk.getActiveInstance();
			GKnoten knoten = tragwerk.gTOmCreateNewNode(new Point2D.Double(2, 2), Gelenktyp.BIEGESTEIF);
			ArrayList<GEinzellast> vorher = new ArrayList<GEinzellast>(tragwerk.getSingleLoadList());
			vorher.addAll(tragwerk.gTOmCreateNewEinzellast(knoten, lastfaelle().get(0), 1, 5.0));
			tragwerk.gTOmCreateNewEinzellast(knoten, zwei, 0, 3.0);
			return vorher;
		});
		Kontextmenue.baum(Kontextmenue.knoten(Projektmanager.getAktivesProjekt(), zwei.getSingleLoadLayer()), "Tree_DeleteAll");
		edt(() -> assertEquals(lasten, GTragwerk.getActiveInstance().getSingleLoadList()));
	}
}
