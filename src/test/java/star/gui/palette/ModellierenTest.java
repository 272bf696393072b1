/*
 * GUI tests that build and edit a structure by clicking the drawing canvas and typing into the
 * task panes, then check the resulting nodes, elements, supports and tree leaves. Static helpers
 * create nodes and elements directly, convert positions, wait for dialogs and type like a user.
 * Each test starts from the state `leeren` restores: collapsed panes, no selection, no nodes and
 * the view transform saved once in `starte`. Clicks that open modal dialogs run in a separate
 * thread, so the test thread can answer the dialog and then join that thread.
 */
package star.gui.palette;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;

import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.ElementGruppenAuswahlFenster;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.ScientificTextField;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.solver.tools.ASolver;

/**
 * J26-J28, J30, J32, J35, J36, J44: Knoten, Elemente und Auflager ueber die Taskpanes im Zeichenfenster
 * erzeugen und bearbeiten.
 */
public class ModellierenTest {

	/**
	 * Structure captured once at class start; every assertion reads its node, element and support
	 * lists.
	 */
	private static GTragwerk tragwerk;
	/**
	 * View transform saved after the start-up animation has settled; restoring it keeps the scale
	 * that `auf` and `knotenZiehen` use to turn pixel offsets into world offsets.
	 */
	private static AffineTransform ansicht;

	/**
	 * Starts the program once for all tests; `ruhe` runs before the view is read so the saved
	 * transform is the final one, not one taken mid-animation.
	 */
	@BeforeClass
	public static void starte() throws Exception {
		Programm.start();
		tragwerk = edt(() -> GTragwerk.getActiveInstance());
		ruhe();
		ansicht = edt(() -> Frame.canvasUL.getCamera().getViewTransform());
	}

	@Before
	public void vorher() throws Exception {
		leeren();
	}

	/** Klappt alle Taskpanes zu, loescht das Tragwerk und stellt die Ansicht zurueck. */
	public static void leeren() throws Exception {
		// Collapsing the panes and clearing the selection happen first, and only after `ruhe` are
		// the view and nodes reset, so no running view animation overwrites the restored
		// transform.
		Programm.edt(() -> {
			PalettPanel.getInstance().collapseAll(null);
			Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().unselectAll();
		});
		ruhe();
		Programm.edt(() -> {
			Frame.canvasUL.getCamera().setViewTransform(ansicht);
			// Iterates over a copy because deleting a node may remove it from the live list while
			// the loop runs.
			for (GKnoten eachKnoten : new ArrayList<GKnoten>(tragwerk.getNodeList())) {
				eachKnoten.delete();
			}
		});
	}

	/** Wartet, bis keine Animation (z.B. das Einpassen der Ansicht) mehr laeuft. */
	public static void ruhe() throws Exception {
		// Polls until the canvas scheduler has no activity left; the check runs through `edt` so
		// the scheduler's list is read via that helper.
		Programm.warte(() -> edt(() -> Frame.canvasUL.getRoot().getActivityScheduler().getActivitiesReference().isEmpty()));
	}

	/**
	 * Creates a rigid node directly in the model; the Z coordinate is passed as the point's y.
	 */
	public static GKnoten knoten(double pX, double pZ) throws Exception {
		return edt(() -> GTragwerk.getActiveInstance().gTOmCreateNewNode(new Point2D.Double(pX, pZ), Gelenktyp.BIEGESTEIF));
	}

	public static GElement stab(GKnoten pA, GKnoten pB) throws Exception {
		// Uses the first profile of the profile list; `elementTeilen` checks that both halves keep
		// this profile.
		return edt(() -> GTragwerk.getActiveInstance().gTOmCreateNewElement(pA, pB, GTragwerk.getActiveInstance().getProfilList().get(0)));
	}

	public static GKnoten gelenk(double pX, double pZ) throws Exception {
		// Same as `knoten`, but the node is a moment hinge, so supports and jumps placed on it ask
		// which element group they belong to.
		return edt(() -> GTragwerk.getActiveInstance().gTOmCreateNewNode(new Point2D.Double(pX, pZ), Gelenktyp.MOMENTENGELENK));
	}

	public static Point2D p(double pX, double pZ) {
		return new Point2D.Double(pX, pZ);
	}

	/** Ein Punkt auf dem Kreis des Knotens (seine leere Mitte trifft nichts). */
	public static Point2D auf(GKnoten pKnoten) throws Exception {
		// Adds 3.5 screen pixels, converted to world units by dividing by the view scale, to the
		// node's X. With a scale of 35 the point lies 0.1 to the right of the centre.
		return edt(() -> p(pKnoten.mechItem().getX() + 3.5 / Frame.canvasUL.getCamera().getViewScale(), pKnoten.mechItem().getY()));
	}

	public static Point2D lage(GKnoten pKnoten) throws Exception {
		return edt(() -> p(pKnoten.mechItem().getX(), pKnoten.mechItem().getY()));
	}

	public static void oeffne(ATaskPane pPane) throws Exception {
		Programm.edt(() -> pPane.setCollapsed(false));
	}

	public static void klick(Point2D pWelt) throws Exception {
		// A plain click without modifiers at a world position on the canvas.
		Programm.klick(Frame.canvasUL, pWelt, 0);
	}

	/** Klick, der einen modalen Dialog oeffnet: laeuft in eigenem Thread, bis der Dialog geschlossen ist. */
	public static Thread klickMitDialog(Point2D pWelt, int pModifikatoren) {
		// The click does not return while the modal dialog is open, so it must not block the test
		// thread; the checked exception is wrapped because a Runnable cannot throw one.
		Thread thread = new Thread(() -> {
			try {
				Programm.klick(Frame.canvasUL, pWelt, pModifikatoren);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	/** Wartet auf einen sichtbaren Dialog ohne Titel, der ein Label mit dem Text zu pSchluessel zeigt. */
	public static JDialog dialogMit(String pSchluessel) throws Exception {
		// The lambda cannot assign a local variable, so the found dialog is passed out through
		// this list.
		List<JDialog> gefunden = new ArrayList<JDialog>();
		Programm.warte(() -> edt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && Programm.finde((JDialog) window, JLabel.class,
						l -> l.getText() != null && l.getText().startsWith(Programm.text(pSchluessel))) != null) {
					gefunden.add((JDialog) window);
					return true;
				}
			}
			return false;
		}));
		// Holds exactly the first match, because the predicate returns true as soon as it adds
		// one.
		return gefunden.get(0);
	}

	public static ScientificTextField feld(java.awt.Container pBehaelter, int pIndex) throws Exception {
		// Index counts the scientific text fields in the order the container search returns them.
		return edt(() -> Programm.alle(pBehaelter, ScientificTextField.class).get(pIndex));
	}

	/** Gibt der Komponente den Fokus wie ein Klick des Benutzers (ohne Fenstermanager auch ihrem Fenster). */
	public static void fokus(JComponent pKomponente) throws Exception {
		Programm.edt(() -> {
			SwingUtilities.getWindowAncestor(pKomponente).toFront();
			pKomponente.requestFocus();
		});
		// Focus requests are not granted at once, so the helper waits until the field really owns
		// the focus before anything is typed.
		Programm.warte(() -> edt(() -> pKomponente.isFocusOwner()));
	}

	/** Schreibt in das Feld wie ein Benutzer: es bekommt den Fokus, der Text wird ersetzt. */
	public static void schreibe(JTextField pFeld, String pText) throws Exception {
		fokus(pFeld);
		Programm.edt(() -> {
			// Selecting everything and then replacing the selection swaps the whole content, the
			// way a user overtyping it would.
			pFeld.selectAll();
			pFeld.replaceSelection(pText);
		});
	}

	public static void tippe(java.awt.Container pBehaelter, int pFeld, String pText, int pTaste) throws Exception {
		ScientificTextField feld = feld(pBehaelter, pFeld);
		schreibe(feld, pText);
		// Sends the key after the text, for example Enter to confirm the input; `knotenPerEingabe`
		// passes 0 for the first two fields.
		Programm.taste(feld, pTaste, 0);
	}

	public static void quittiere(String pTitel) throws Exception {
		// The OK button is looked up by the look-and-feel's localized text, so the helper works in
		// any locale.
		Programm.antworte(pTitel, UIManager.getString("OptionPane.okButtonText"));
	}

	/** J26: Klick legt einen Knoten auf dem Raster an, ein zweiter Klick dorthin nicht; Shift+Klick fragt die Lage ab. */
	@Test
	public void knotenPerKlick() throws Exception {
		oeffne(TKnoten.getInstance());
		assertTrue(edt(() -> TKnoten.getInstance().getTitle().endsWith("(" + Programm.text("Dialog_New") + ")")));
		// The click at (3.1, 4.1) snaps to grid point (3, 4); the second click at the same spot
		// must not add a second node.
		klick(p(3.1, 4.1));
		klick(p(3.1, 4.1));
		edt(() -> {
			assertEquals(1, tragwerk.getNodeList().size());
			GKnoten knoten = tragwerk.getNodeList().get(0);
			assertEquals(p(3, 4), p(knoten.mechItem().getX(), knoten.mechItem().getY()));
			// The tree leaf is stored on the node under this attribute and must hang under the
			// node layer's leaf, labelled with the translated name and number 1.
			DefaultMutableTreeNode blatt = (DefaultMutableTreeNode) knoten.getAttribute("yourTreeRepresentation");
			assertSame(Layermanager.getActiveInstance().getNodeLayer().getAttribute("yourTreeRepresentation"), blatt.getParent());
			assertEquals(Programm.text("Tree_Node") + " 1", blatt.toString());
			return null;
		});

		Thread klick = klickMitDialog(p(6.3, 2.2), InputEvent.SHIFT_DOWN_MASK);
		JDialog dialog = dialogMit("Dialog_NodePosition");
		// Field 1 gets the unreadable "z" and field 0 gets 7.25 with Enter, so the new node lies
		// at (7.25, 0): unreadable input counts as 0.
		schreibe(feld(dialog, 1), "z");
		tippe(dialog, 0, "7.25", KeyEvent.VK_ENTER);
		klick.join();
		edt(() -> {
			assertEquals(2, tragwerk.getNodeList().size());
			assertEquals(p(7.25, 0), p(tragwerk.getNodeList().get(1).mechItem().getX(), tragwerk.getNodeList().get(1).mechItem().getY()));
			return null;
		});
	}

	/** J27: Knoten aus X, Z und Drehung mit Enter; Unlesbares wird 0. */
	@Test
	public void knotenPerEingabe() throws Exception {
		oeffne(TKnoten.getInstance());
		tippe(TKnoten.getInstance(), 0, "4.5", 0);
		tippe(TKnoten.getInstance(), 1, "2", 0);
		// The rotation 450 degrees is stored as π/2 in radians: 450 − 360 = 90 degrees.
		tippe(TKnoten.getInstance(), 2, "450", KeyEvent.VK_ENTER);
		ScientificTextField x = feld(TKnoten.getInstance(), 0), drehung = feld(TKnoten.getInstance(), 2);
		// After Enter the focus returns to the X field; waiting for it and for the view animation
		// keeps the next input from landing in the wrong field.
		Programm.warte(() -> edt(() -> x.isFocusOwner()));
		ruhe();
		schreibe(x, "x");
		schreibe(drehung, "r");
		// X is "x" and rotation "r", both unreadable, so the second node is (0, 3) with rotation
		// 0, and the rotation field shows 0 again.
		tippe(TKnoten.getInstance(), 1, "3", KeyEvent.VK_ENTER);
		edt(() -> {
			assertEquals(2, tragwerk.getNodeList().size());
			GKnoten erster = tragwerk.getNodeList().get(0);
			assertEquals(p(4.5, 2), p(erster.mechItem().getX(), erster.mechItem().getY()));
			assertEquals(Math.PI / 2, erster.mechItem().getPhi(), 1e-9);
			GKnoten zweiter = tragwerk.getNodeList().get(1);
			assertEquals(p(0, 3), p(zweiter.mechItem().getX(), zweiter.mechItem().getY()));
			assertEquals(0, zweiter.mechItem().getPhi(), 0);
			assertEquals(0, Double.valueOf(drehung.getText()), 0);
			return null;
		});
	}

	/** J28: Klick auf ein Element teilt es; die Vorspannung geht verloren (Hinweis), Abbrechen aendert nichts. */
	@Test
	public void elementTeilen() throws Exception {
		GKnoten a = knoten(1, 1), b = knoten(5, 1);
		GElement ab = stab(a, b);
		edt(() -> {
			if (tragwerk.getLastfallList().isEmpty()) {
				// A prestress needs a load case; one is created only if the structure has none
				// yet.
				tragwerk.gTOmCreateNewLastfall("");
			}
			tragwerk.gTOmCreateNewVorspannung(ab, tragwerk.getLastfallList().get(0), 0, 0, 0, 100, false);
			return null;
		});
		oeffne(TKnoten.getInstance());
		Thread klick = klickMitDialog(p(3, 1), 0);
		// Cancelling the split dialog must leave the very same element object in place.
		Programm.klick(dialogMit("Dialog_WhereToShareElement"), "Dialog_Cancel");
		klick.join();
		assertTrue(edt(() -> tragwerk.getElemList().size() == 1 && tragwerk.getElemList().get(0) == ab));

		klick = klickMitDialog(p(3, 1), 0);
		JDialog dialog = dialogMit("Dialog_WhereToShareElement");
		// The split value 0.25 is a fraction of the length: the element runs from x = 1 to 5,
		// length 4, so the new node lies at 1 + 0.25 · 4 = 2, at (2, 1).
		schreibe(feld(dialog, 0), "0.25");
		Programm.klick(dialog, "Dialog_Share");
		// The warning about the lost prestress appears while the click thread still waits, so it
		// is checked and confirmed before the join.
		assertEquals(Programm.text("Dialog_MsgSplitElement"), Programm.meldung("Dialog_Warning"));
		quittiere("Dialog_Warning");
		klick.join();
		edt(() -> {
			assertEquals(3, tragwerk.getNodeList().size());
			GKnoten neu = tragwerk.getNodeList().get(2);
			assertEquals(p(2, 1), p(neu.mechItem().getX(), neu.mechItem().getY()));
			assertEquals(2, tragwerk.getElemList().size());
			assertFalse(tragwerk.getElemList().contains(ab));
			for (GElement stab : tragwerk.getElemList()) {
				assertSame(tragwerk.getProfilList().get(0), stab.getProfil());
				assertTrue(stab.getMElem().getNode1() == neu.mechItem() || stab.getMElem().getNode2() == neu.mechItem());
			}
			assertTrue(tragwerk.getVorspannungList().isEmpty());
			return null;
		});
	}

	/** J32/J28: ein Element erneut zwischen denselben Knoten, dann Teilen bei 1,7 (= 1): die Knoten behalten ihr Element. */
	@Test
	public void elementErsetzen() throws Exception {
		GKnoten a = knoten(1, 3), b = knoten(5, 3);
		oeffne(TElement.getInstance());
		// Draws a→b twice; after each pass the mouse moves away and a right-click at (8, 8) ends
		// the click chain before the next element starts.
		for (int i = 0; i < 2; i++) {
			klick(auf(a));
			klick(auf(b));
			Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_MOVED, p(8, 8), MouseEvent.BUTTON1, 0);
			Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_CLICKED, p(8, 8), MouseEvent.BUTTON3, 0);
		}
		Thread klick = klickMitDialog(p(3, 3), 0);
		JDialog dialog = dialogMit("Dialog_WhereToShareElement");
		// 1.7 counts as 1 here, so the split point falls on node b: no node is added and the
		// single element still runs from a to b.
		schreibe(feld(dialog, 0), "1.7");
		Programm.klick(dialog, "Dialog_Share");
		// Waits at most five seconds and then asserts the dialog is gone.
		klick.join(5000);
		assertFalse(edt(() -> dialog.isShowing()));
		edt(() -> {
			assertEquals(List.of(a, b), tragwerk.getNodeList());
			assertEquals(1, tragwerk.getElemList().size());
			assertSame(a.mechItem(), tragwerk.getElemList().get(0).getMElem().getNode1());
			assertSame(b.mechItem(), tragwerk.getElemList().get(0).getMElem().getNode2());
			return null;
		});
	}

	/** J30: ein selektierter Knoten laesst sich ziehen (Raster) und ueber seinen X-Pfeil drehen. */
	@Test
	public void knotenZiehen() throws Exception {
		GKnoten k = knoten(2, 2);
		ScientificTextField x = feld(TKnoten.getInstance(), 0), drehung = feld(TKnoten.getInstance(), 2);
		klick(auf(k));
		assertTrue(edt(() -> k.isSelected()));
		// Dragging from the node's circle to (4.1, 3.1) snaps to (4, 3); the model position, the
		// graphic offset and the X field must all agree.
		Programm.ziehe(Frame.canvasUL, auf(k), p(4.1, 3.1), 0);
		assertEquals(p(4, 3), lage(k));
		assertEquals(p(4, 3), edt(() -> k.getOffset()));
		assertEquals(4, Double.valueOf(edt(() -> x.getText())), 0);

		double masstab = edt(() -> Frame.canvasUL.getCamera().getViewScale());
		// Pixel distances divided by the scale: the drag starts 30 px along X on the arrow and
		// ends 40 px along Z from the node, which turns it by −90 degrees (−π/2) and leaves its
		// position unchanged.
		Programm.ziehe(Frame.canvasUL, p(4 + 30 / masstab, 3), p(4, 3 + 40 / masstab), 0);
		assertEquals(-Math.PI / 2, edt(() -> k.mechItem().getPhi()), 1e-9);
		assertEquals(-90, Double.valueOf(edt(() -> drehung.getText())), 1e-9);
		assertEquals(p(4, 3), lage(k));
	}

	/** J32: Klickkette erzeugt Knoten und Elemente; ein Element vom Knoten zu sich selbst wird abgelehnt. */
	@Test
	public void elementKette() throws Exception {
		oeffne(TElement.getInstance());
		// The first click creates a node at (1, 7); the second snaps to (4, 7) and adds the first
		// element.
		klick(p(1, 7));
		klick(p(4.1, 7.1));
		// Clicking the node at (4, 7) again continues the chain from it, so the click at (4, 5)
		// adds the second element from (4, 7) to (4, 5).
		klick(auf(edt(() -> tragwerk.getNodeList().get(1))));
		klick(p(4, 5));
		edt(() -> {
			assertEquals(3, tragwerk.getNodeList().size());
			assertEquals(2, tragwerk.getElemList().size());
			GElement zweiter = tragwerk.getElemList().get(1);
			assertEquals(p(4, 7), p(zweiter.getMElem().getX1(), zweiter.getMElem().getY1()));
			assertEquals(p(4, 5), p(zweiter.getMElem().getX2(), zweiter.getMElem().getY2()));
			DefaultMutableTreeNode blatt = (DefaultMutableTreeNode) zweiter.getAttribute("yourTreeRepresentation");
			assertSame(Layermanager.getActiveInstance().getElemLayer().getAttribute("yourTreeRepresentation"), blatt.getParent());
			return null;
		});
		// After the right-click ends the chain, a single click at (8, 5) adds no element.
		Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_CLICKED, p(8, 5), MouseEvent.BUTTON3, 0);
		klick(p(8, 5));
		assertEquals(2, (int) edt(() -> tragwerk.getElemList().size()));
		// Two right-clicks in a row leave the element pane collapsed.
		Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_CLICKED, p(8, 8), MouseEvent.BUTTON3, 0);
		Programm.maus(Frame.canvasUL, MouseEvent.MOUSE_CLICKED, p(8, 8), MouseEvent.BUTTON3, 0);
		assertTrue(edt(() -> TElement.getInstance().isCollapsed()));
	}

	/** J35: Auflager ohne Freiheitsgrad wird abgelehnt, mit Haken angelegt; im Bearbeiten alle frei: beim Zuklappen geloescht. */
	@Test
	public void auflager() throws Exception {
		GKnoten k = knoten(3, 3);
		oeffne(TAuflager.getInstance());
		List<JCheckBox> haken = edt(() -> Programm.alle(TAuflager.getInstance(), JCheckBox.class));
		// With every box cleared the support has no degree of freedom; the click shows a warning
		// and creates nothing.
		Programm.edt(() -> {
			for (JCheckBox eachHaken : haken) {
				eachHaken.setSelected(false);
			}
		});
		Thread klick = klickMitDialog(auf(k), 0);
		assertEquals(Programm.text("GAuflager_Warning"), Programm.meldung(UIManager.getString("OptionPane.messageDialogTitle")));
		quittiere(UIManager.getString("OptionPane.messageDialogTitle"));
		klick.join();
		assertTrue(edt(() -> tragwerk.getSupportList().isEmpty()));

		Programm.edt(() -> {
			// Ticking the first two boxes gives freedoms {true, true, false}; the support becomes
			// the node's child support and its leaf hangs under the support layer.
			haken.get(0).setSelected(true);
			haken.get(1).setSelected(true);
		});
		klick(auf(k));
		GAuflager lager = edt(() -> tragwerk.getSupportList().get(0));
		edt(() -> {
			assertArrayEquals(new boolean[] { true, true, false }, lager.getMAuflager().getFHG());
			assertSame(k.mechItem().getChildSupport(), lager.getMAuflager());
			assertSame(Layermanager.getActiveInstance().getSupportLayer().getAttribute("yourTreeRepresentation"),
					((DefaultMutableTreeNode) lager.getAttribute("yourTreeRepresentation")).getParent());
			return null;
		});

		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));
		// Selecting the support and then reopening the pane switches the pane into edit mode.
		Programm.edt(() -> Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().select(lager));
		Programm.edt(() -> TAuflager.getInstance().setCollapsed(false));
		assertTrue(edt(() -> TAuflager.getInstance().isEditMode));
		// In edit mode each box change is written straight into the support; after the second box
		// is cleared none is left, and collapsing the pane deletes the support.
		Programm.edt(() -> haken.get(0).setSelected(false));
		assertArrayEquals(new boolean[] { false, true, false }, edt(() -> lager.getMAuflager().getFHG()));
		Programm.edt(() -> haken.get(1).setSelected(false));
		Programm.edt(() -> TAuflager.getInstance().setCollapsed(true));
		edt(() -> {
			assertTrue(tragwerk.getSupportList().isEmpty());
			assertNull(k.mechItem().getChildSupport());
			return null;
		});
	}

	/** Setzt die Haken u_x, u_z, φ_y des Auflager-Taskpanes wie ein Benutzer. */
	private static void haken(boolean... pWerte) throws Exception {
		List<JCheckBox> haken = edt(() -> Programm.alle(TAuflager.getInstance(), JCheckBox.class));
		Programm.edt(() -> {
			// Sets only as many boxes as values are given, in component order; the rest keep their
			// state.
			for (int i = 0; i < pWerte.length; i++) {
				haken.get(i).setSelected(pWerte[i]);
			}
		});
	}

	/** J35: Auflager im Momentengelenk (mit Stab ab) nach einem mit anderen Haken bearbeiten: keine Gruppenwahl, Haken und Gruppe bleiben. */
	@Test
	public void auflagerNachAnderemBearbeiten() throws Exception {
		GKnoten a = knoten(2, 4), b = gelenk(5, 4), c = knoten(8, 4);
		GElement ab = stab(a, b), bc = stab(b, c);
		oeffne(TAuflager.getInstance());
		// Support a gets (false, true, false); support b on the hinge gets (true, false, true) and
		// is grouped with element ab.
		haken(false, true, false);
		klick(auf(a));
		haken(true, false, true);
		Thread klick = klickMitDialog(auf(b), 0);
		LastenTest.waehleGruppe("Elementgruppenauswahl", b, ab);
		klick.join();
		GAuflager lagerA = edt(() -> tragwerk.getSupportList().get(0)), lagerB = edt(() -> tragwerk.getSupportList().get(1));
		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));

		LastenTest.selektiere(lagerA);
		assertTrue(edt(() -> TAuflager.getInstance().isEditMode));
		// Switching the selection from a to b must not open the group dialog, must keep b's own
		// boxes and must leave the grouping [[ab, support], [bc]].
		LastenTest.selektiere(lagerB);
		assertNull(edt(() -> ElementGruppenAuswahlFenster.getInstance()));
		edt(() -> {
			assertTrue(TAuflager.getInstance().isEditMode);
			assertArrayEquals(new boolean[] { true, false, true }, lagerB.getMAuflager().getFHG());
			assertEquals(List.of(List.of(ab.getMElem(), lagerB.getMAuflager()), List.of(bc.getMElem())),
					b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK));
			return null;
		});
	}

	/** J44/J49: erneuter Klick auf den gewaehlten FHG φ eines Verschiebungssprungs, dieselben Gruppen: der Sprung bleibt in beiden, das Tragwerk rechnet. */
	@Test
	public void sprungGleicherFhg() throws Exception {
		GKnoten a = knoten(2, 4), b = gelenk(5, 4), c = knoten(8, 4);
		GElement ab = stab(a, b), bc = stab(b, c);
		Programm.edt(() -> {
			// Both ends are fully fixed so the structure can be solved at the end.
			tragwerk.gTOmCreateNewAuflager(a, new boolean[] { true, true, true });
			tragwerk.gTOmCreateNewAuflager(c, new boolean[] { true, true, true });
		});
		String titel = "JointEditor_SelectionElementGroup";
		oeffne(TVerschiebungsSprung.getInstance());
		// The third radio button is the φ freedom.
		JRadioButton phi = edt(() -> Programm.alle(TVerschiebungsSprung.getInstance(), JRadioButton.class).get(2));
		Programm.edt(() -> phi.doClick());
		Thread klick = klickMitDialog(auf(b), 0);
		// The jump on the hinge asks for its group twice, once per element, so it joins both
		// groups.
		LastenTest.waehleGruppe(titel, b, ab);
		LastenTest.waehleGruppe(titel, b, bc);
		klick.join();
		GVerschiebungsSprung sprung = edt(() -> tragwerk.getVerschiebungsSprungList().get(0));
		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));

		LastenTest.selektiere(sprung);
		assertTrue(edt(() -> TVerschiebungsSprung.getInstance().isEditMode && phi.isSelected()));
		// Runs later because clicking φ again opens the same two group dialogs, which the test
		// thread must answer.
		Programm.spaeter(() -> phi.doClick());
		LastenTest.waehleGruppe(titel, b, ab);
		LastenTest.waehleGruppe(titel, b, bc);
		edt(() -> {
			MVerschiebungsSprung m = sprung.getMVerschiebungsSprung();
			// The jump must stay in both groups, next to ab and next to bc.
			assertEquals(List.of(List.of(ab.getMElem(), m), List.of(bc.getMElem(), m)), b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK));
			return null;
		});
		AProjekt projekt = edt(() -> Projektmanager.getAktivesProjekt());
		// Starts the solver from the tree's context menu; the project must reach the result state.
		Kontextmenue.baum(Kontextmenue.knoten(projekt, Tree.NODE_NAME_ERGEBNIS_STATIK), "ContextMenu_StartSolve");
		assertEquals(ASolver.RESULT, (int) edt(() -> projekt.getState()));
	}

	/** J36: Shift+Klick zeigt die lokale, Strg+Shift+Klick die globale Steifigkeitsmatrix eines Elements. */
	@Test
	public void steifigkeitsmatrix() throws Exception {
		// Vertical element from (2, 1) to (2, 5), length 4.
		stab(knoten(2, 1), knoten(2, 5));
		double[] lokal = matrix(InputEvent.SHIFT_DOWN_MASK, "Frame_StiffnessMatrixLocal");
		double[] global = matrix(InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, "Frame_StiffnessMatrixGlobal");
		double ea = edt(() -> tragwerk.getElemList().get(0).getMElem().getEModul() * tragwerk.getElemList().get(0).getMElem().getFlaeche());
		// Local k[0][0] is the axial stiffness EA / L = EA / 4. Because the element is vertical,
		// this value moves to global k[1][1], and global k[0][0] takes local k[1][1].
		assertEquals(ea / 4, lokal[0], 1e-6 * ea);
		assertEquals(lokal[0], global[1], 1e-6 * ea);
		assertNotEquals(lokal[0], global[0], 1e-6 * ea);
		assertEquals(lokal[1], global[0], 1e-6 * ea);
	}

	/** @return k[0][0] und k[1][1] der Matrix, die ein Klick in einem Zug (vor der Strichel-Animation der Selektion) oeffnet */
	private static double[] matrix(int pModifikatoren, String pTitel) throws Exception {
		// (2, 3) is the element's midpoint, converted from world to canvas coordinates.
		Point2D punkt = edt(() -> Frame.canvasUL.getCamera().viewToLocal(p(2, 3)));
		// All four events go out in one later call; only the press carries the button-down mask,
		// only the click has click count 1, and the move has no button.
		Programm.spaeter(() -> {
			for (int typ : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				Frame.canvasUL.dispatchEvent(new MouseEvent(Frame.canvasUL, typ, System.currentTimeMillis(),
						pModifikatoren | (typ == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0), (int) punkt.getX(), (int) punkt.getY(),
						typ == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, typ == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1));
			}
		});
		JDialog dialog = Programm.dialog(pTitel);
		double[] werte = edt(() -> {
			// The matrix table must have six columns; entries (0, 0) and (1, 1) are read as
			// Doubles.
			JTable tabelle = Programm.finde(dialog, JTable.class, t -> true);
			assertEquals(6, tabelle.getColumnCount());
			return new double[] { (Double) tabelle.getValueAt(0, 0), (Double) tabelle.getValueAt(1, 1) };
		});
		// The dialog is disposed so the next call finds only its own dialog.
		Programm.edt(() -> dialog.dispose());
		return werte;
	}
}
