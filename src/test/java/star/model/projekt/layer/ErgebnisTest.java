/*
 * Checks result diagrams of a loaded single-span beam in the four canvases: showing layers from
 * the context menu, overlaying two by Ctrl-drag, superposing several by a plain drag, wheel
 * scaling, showing the course only for the selection, and tooltips. Drags from the tree use a real
 * Robot mouse and then wait until the target canvas changes its layers or a dialog shows. Values
 * are read back from the Piccolo scene graph: alle flattens a node's descendants, texte collects
 * PText strings, hoehe finds the largest ordinate, and titel and tooltip read text below the
 * camera. The project file is loaded once, and leere resets every canvas before each test.
 */
package star.model.projekt.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PHtmlView;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import star.Einstellungen;
import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.Tree;
import star.gui.palette.ModellierenTest;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;

/**
 * J50-J54, J56: Ergebnisse eines Einfeldtraegers (l = 8, F in der Mitte: LF 1 10 kN, LF 2 20 kN) in
 * den Fenstern.
 */
public class ErgebnisTest {

	/**
	 * These are shared by all tests. lf1 and lf2 are the first two load cases of the loaded file,
	 * titled "Eigengewicht" and "Verkehr" in the window titles.
	 */
	private static AProjekt projekt;
	private static GLastfall lf1, lf2;

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start("../test-classes/ergebnis.star");
		// Four frames are needed so that canvasUL, canvasUR, canvasBL and canvasBR are all on
		// screen. As the tests use them, window numbers 1 to 4 map to UL, BL, UR and BR.
		Programm.menue("Menu_View", "Menu_View_ShowFourFrames");
		Programm.idle();
		projekt = Programm.edt(() -> Projektmanager.getAktivesProjekt());
		lf1 = projekt.getGTragwerk().getLastfallList().get(0);
		lf2 = projekt.getGTragwerk().getLastfallList().get(1);
	}

	@Before
	public void leere() throws Exception {
		// Besides cleaning up, this turns off "show course for selection" on every canvas, so the
		// mode set in one test does not carry into the next.
		Programm.edt(() -> {
			Tree.getInstance().cancelEditing();
			for (Canvas c : Frame.getCanvases()) {
				c.cleanUp();
				c.setStateCheckBoxPostOnDemand(false);
			}
		});
	}

	/** J50: Momentenlinie ueber "Anzeigen in Fenster 2": Titel, Werte, groesster Wert 50 px; ohne Ergebnis nur Status. */
	@Test
	public void diagrammImFenster() throws Exception {
		Kontextmenue.zeige(lf2.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		assertEquals(projekt.getName() + " - Verkehr - " + GLastfall.MOMENT, titel(bl));
		// LF 2 has 20 kN at mid-span of l = 8, so max M = 20 · 8 / 4 = 40. It is written with four
		// significant digits, as the labels are.
		assertTrue(texte(lf2.getMomentLayer()).contains(String.format("%.4G", 40f)));
		// The largest ordinate, times the view scale, gives screen pixels, and the largest value
		// must be drawn 50 px high.
		assertEquals(50, Programm.edt(() -> hoehe(lf2.getMomentLayer()) * bl.getCamera().getViewScale()), 1e-3);
		Kontextmenue.zeige(lf2.getDisplacementLayer(), 3);
		assertTrue(Programm.edt(() -> Frame.canvasUR.getInfoLabelPostlayerScale().getText())
				.startsWith(Programm.text("PostItemLayer_DisplacementScaling") + ": "));
		// With live solving off, adding and deleting a load leaves the model without a result. The
		// normal-force window then shows only the status text and no children. The finally block
		// turns solving back on for the later tests.
		try {
			Einstellungen.ini.setLiveSolve(false);
			GEinzellast last = Programm.edt(() -> projekt.getGTragwerk().gTOmCreateNewEinzellast(projekt.getGTragwerk().getNodeList().get(1), lf2, 1, 1.0).get(0));
			Programm.edt(() -> last.delete());
			Kontextmenue.zeige(lf1.getNormalForceLayer(), 4);
			assertEquals(GTragwerk.NORESULTTEXT, Programm.edt(() -> Frame.canvasBR.getInfoLabelPostlayer().getText()));
			assertEquals(0, (int) Programm.edt(() -> lf1.getNormalForceLayer().getChildrenCount()));
		} finally {
			Einstellungen.ini.setLiveSolve(true);
		}
	}

	/** J51: Strg+Ziehen legt eine zweite Ansicht halbtransparent darueber; eine dritte wird abgelehnt. */
	@Test
	public void ueberlagern() throws Exception {
		Kontextmenue.zeige(lf1.getMomentLayer(), 1);
		Canvas ul = Frame.canvasUL;
		ziehe(true, ul, knoten(lf2.getTransverseForceLayer()));
		Programm.edt(() -> {
			assertSame(lf1.getMomentLayer(), ul.getPostItemLayer1());
			assertSame(lf2.getTransverseForceLayer(), ul.getPostItemLayer2());
			// The second layer of an overlay is drawn half transparent and at 25 px against the
			// first layer's 50 px.
			assertEquals(0.5f, lf2.getTransverseForceLayer().getTransparency(), 0);
			assertEquals(50, hoehe(lf1.getMomentLayer()) * ul.getCamera().getViewScale(), 1e-3);
			assertEquals(25, hoehe(lf2.getTransverseForceLayer()) * ul.getCamera().getViewScale(), 1e-3);
		});
		assertEquals(projekt.getName() + " - Eigengewicht & Verkehr - " + GLastfall.MOMENT + " & " + GLastfall.TRANSVERSFORCE, titel(ul));
		ziehe(true, ul, knoten(lf2.getNormalForceLayer()));
		// A third layer is refused with a note, and after OK the refused layer has no "yourCanvas"
		// attribute.
		assertEquals(Programm.text("Dialog_OnlyTwoLayerSwapping"), Programm.meldung("Dialog_Note"));
		Programm.antworte("Dialog_Note", "OK");
		assertNull(lf2.getNormalForceLayer().getAttribute("yourCanvas"));
	}

	/** J52: mehrere Momentenlinien zusammen gezogen ergeben Σ Faktor·M; abgewaehlte Lastfaelle zaehlen 0. */
	@Test
	public void superposition() throws Exception {
		// Only LF 2 counts at first, so the superposed moment is 40.
		Programm.edt(() -> {
			lf1.getCheckBox().setSelected(false);
			lf2.getCheckBox().setSelected(true);
		});
		ziehe(false, Frame.canvasBL, knoten(lf1.getMomentLayer()), knoten(lf2.getMomentLayer()));
		Canvas bl = Frame.canvasBL;
		assertTrue(Programm.edt(() -> bl.getPostItemLayer1() instanceof SuperPosPostItemLayer));
		assertEquals(projekt.getName() + " - Eigengewicht + Verkehr - " + GLastfall.MOMENT, titel(bl));
		assertTrue(texte(bl.getPostItemLayer1()).contains(String.format("%.4G", 40f)));
		Programm.edt(() -> lf1.getCheckBox().doClick());
		// After ticking LF 1 (10 kN, M = 10 · 8 / 4 = 20), the sum is 20 + 40 = 60.
		assertTrue(texte(bl.getPostItemLayer1()).contains(String.format("%.4G", 60f)));
		faktor(lf1, "1.35");
		faktor(lf2, "1.5");
		// With factors 1.35 and 1.5, the sum is 1.35 · 20 + 1.5 · 40 = 27 + 60 = 87.
		assertTrue(texte(bl.getPostItemLayer1()).contains(String.format("%.4G", 87f)));
	}

	/** J47/J50: eine Last im Baum loeschen, waehrend kein Fenster das Modell zeigt: das Ergebnisfenster wird neu gezeichnet. */
	@Test
	public void lastLoeschenOhneModellfenster() throws Exception {
		Kontextmenue.zeige(lf2.getMomentLayer(), 2);
		GEinzellast last = Programm.edt(() -> projekt.getGTragwerk().gTOmCreateNewEinzellast(projekt.getGTragwerk().getNodeList().get(1), lf2, 1, 1.0).get(0));
		// An extra 1 kN at node index 1 raises the moment to 21 · 8 / 4 = 42, which shows that
		// this node is at mid-span.
		assertTrue(texte(lf2.getMomentLayer()).contains(String.format("%.4G", 42f)));
		Programm.klick(Kontextmenue.knoten(projekt, last), 0);
		ModellierenTest.fokus(Tree.getInstance());
		Programm.taste(Tree.getInstance(), KeyEvent.VK_DELETE, 0);
		// Back at 40 after the Delete key in the tree shows that the result window was solved and
		// drawn again.
		assertTrue(texte(lf2.getMomentLayer()).contains(String.format("%.4G", 40f)));
	}

	/** J39/J52: ein Lastfall mit Last wird ganz geloescht, waehrend er in einer Superposition steht; ihr Fenster wird geleert. */
	@Test
	public void lastfallAusSuperpositionLoeschen() throws Exception {
		// The new load case gets index 2. Its 10 kN at mid-span gives M = 20, so superposed with
		// LF 2 the result is 20 + 40 = 60.
		Kontextmenue.baum(Kontextmenue.knoten(projekt, Tree.NODE_NAME_ERGEBNIS_STATIK), "Tree_NewLoadcase");
		GLastfall neu = Programm.edt(() -> {
			GLastfall lastfall = projekt.getGTragwerk().getLastfallList().get(2);
			projekt.getGTragwerk().gTOmCreateNewEinzellast(projekt.getGTragwerk().getNodeList().get(1), lastfall, 1, 10.0);
			lf2.getCheckBox().setSelected(true);
			Tree.getInstance().cancelEditing();
			return lastfall;
		});
		ziehe(false, Frame.canvasBL, knoten(lf2.getMomentLayer()), knoten(neu.getMomentLayer()));
		assertTrue(texte(Frame.canvasBL.getPostItemLayer1()).contains(String.format("%.4G", 60f)));
		Kontextmenue.baum(Kontextmenue.knoten(projekt, neu), "Tree_DeleteLoadcase");
		Programm.edt(() -> {
			// Both the graphic and the mechanical load-case lists drop back to two, and the canvas
			// that showed the superposition is no longer in use.
			assertEquals(2, projekt.getGTragwerk().getLastfallList().size());
			assertEquals(2, projekt.getMTragwerk().getLastfallList().size());
			assertFalse(Frame.canvasBL.isUsed());
		});
	}

	/** J53: Strg+Mausrad skaliert die Kraftlinie um 1,2 je Schritt nach oben (auch bei schnellem Drehen) und die Verformung im Raster. */
	@Test
	public void skalieren() throws Exception {
		Kontextmenue.zeige(lf2.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		// One step up scales by 1.2, so 50 px becomes 60 px.
		rad(bl, -1, InputEvent.CTRL_DOWN_MASK);
		assertEquals(60, Programm.edt(() -> hoehe(lf2.getMomentLayer()) * bl.getCamera().getViewScale()), 1e-3);
		// A rotation of -2 still counts as one step: 60 · 1.2 = 72.
		rad(bl, -2, InputEvent.CTRL_DOWN_MASK);
		assertEquals(72, Programm.edt(() -> hoehe(lf2.getMomentLayer()) * bl.getCamera().getViewScale()), 1e-3);
		Kontextmenue.zeige(lf2.getDisplacementLayer(), 2);
		String skala = Programm.edt(() -> bl.getInfoLabelPostlayerScale().getText());
		rad(bl, -1, InputEvent.CTRL_DOWN_MASK);
		String danach = Programm.edt(() -> bl.getInfoLabelPostlayerScale().getText());
		// For the displacement, one step doubles the number shown in the scale label. The
		// tolerance is relative to that number.
		assertEquals(2 * zahl(skala), zahl(danach), 1e-9 * zahl(danach));
	}

	/** J53: Mausrad bis zum kleinsten Massstab (ein Element kuerzer als 5 px je Schritt): die Momentenlinie zeigt weiter 40. */
	@Test
	public void herauszoomen() throws Exception {
		Kontextmenue.zeige(lf2.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		Kontextmenue.einpassen(bl);
		// Twenty steps out stop at a view scale of 0.5. The moment label must still read 40 and
		// must never show NaN.
		for (int i = 0; i < 20; i++) {
			rad(bl, 1, 0);
		}
		assertEquals(0.5, Programm.edt(() -> bl.getCamera().getViewScale()), 1e-9);
		List<String> texte = texte(lf2.getMomentLayer());
		assertTrue(texte.toString(), texte.contains(String.format("%.4G", 40f)) && !texte.contains(String.format("%.4G", Float.NaN)));
	}

	/** J52/J53: Strg+Mausrad nach unten auf einer Ueberlagerung der Verformungen laesst ihren Massstab stehen. */
	@Test
	public void superpositionVerformungSkalieren() throws Exception {
		ziehe(false, Frame.canvasBL, knoten(lf1.getDisplacementLayer()), knoten(lf2.getDisplacementLayer()));
		Canvas bl = Frame.canvasBL;
		Kontextmenue.einpassen(bl);
		String skala = Programm.edt(() -> bl.getInfoLabelPostlayerScale().getText());
		rad(bl, 1, InputEvent.CTRL_DOWN_MASK);
		// On a superposition of displacements, Ctrl with the wheel turned down leaves the scale
		// label text unchanged.
		assertEquals(skala, Programm.edt(() -> bl.getInfoLabelPostlayerScale().getText()));
	}

	/** J54: "Verlauf nur fuer die Auswahl": nur angeklickte Elemente zeigen ihre Linie; bei Ueberlagerung abgelehnt. */
	@Test
	public void nurAuswahl() throws Exception {
		Kontextmenue.zeige(lf2.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		Kontextmenue.einpassen(bl);
		Kontextmenue.fenster(bl, "ContextMenu_ShowSelectedCourse");
		assertTrue(Programm.edt(() -> bl.isShowPostOnDemandEnabled()));
		// Hovering over the element at (6, 0) adds its line as one child. Moving off to (6, -3)
		// removes it again.
		Programm.maus(bl, MouseEvent.MOUSE_MOVED, new Point2D.Double(6, 0), MouseEvent.BUTTON1, 0);
		assertEquals(1, (int) Programm.edt(() -> lf2.getMomentLayer().getChildrenCount()));
		Programm.maus(bl, MouseEvent.MOUSE_MOVED, new Point2D.Double(6, -3), MouseEvent.BUTTON1, 0);
		assertEquals(0, (int) Programm.edt(() -> lf2.getMomentLayer().getChildrenCount()));
		// A click selects the element, so its line stays while the pointer is away. The line's x
		// offset is 4, the start of the element under x = 6.
		Programm.klick(bl, new Point2D.Double(6, 0), 0);
		Programm.maus(bl, MouseEvent.MOUSE_MOVED, new Point2D.Double(6, -3), MouseEvent.BUTTON1, 0);
		Programm.edt(() -> {
			assertEquals(1, lf2.getMomentLayer().getChildrenCount());
			assertEquals(4, lf2.getMomentLayer().getChild(0).getOffset().getX(), 1e-9);
		});
		// The second click deselects the element, and the menu entry turns the mode off again.
		Programm.klick(bl, new Point2D.Double(6, 0), 0);
		Kontextmenue.fenster(bl, "ContextMenu_ShowSelectedCourse");

		Kontextmenue.zeige(lf1.getMomentLayer(), 1);
		// With an overlay now in canvasUL, turning the mode on for bl is refused with a note. The
		// mode stays off, and one OK must leave no dialog showing.
		ziehe(true, Frame.canvasUL, knoten(lf1.getTransverseForceLayer()));
		Kontextmenue.fenster(bl, "ContextMenu_ShowSelectedCourse");
		assertEquals(Programm.text("Dialog_CantShowSelectedCourse"), Programm.meldung("Dialog_Note"));
		Programm.antworte("Dialog_Note", "OK");
		Programm.edt(() -> {
			assertFalse(bl.isShowPostOnDemandEnabled());
			for (Window fenster : Window.getWindows()) {
				assertFalse("Hinweis nur einmal", fenster instanceof JDialog && fenster.isShowing());
			}
		});
	}

	/** J56: Tooltips: Knoten und Element im Modell, Moment an der Stelle ξ im Ergebnis (auch eines nicht angehakten Lastfalls), Hinweis im Baum. */
	@Test
	public void tooltips() throws Exception {
		Kontextmenue.baum(Kontextmenue.knoten(projekt, projekt.getGTragwerk()), Programm.text("Tree_ShowInWindow") + " 1");
		Canvas ul = Frame.canvasUL;
		Kontextmenue.einpassen(ul);
		// Three screen pixels are converted to model units, so the pointer is just beside node 2
		// at (4, 0) and not on it.
		double neben = Programm.edt(() -> 3 / ul.getCamera().getViewScale());
		Programm.maus(ul, MouseEvent.MOUSE_MOVED, new Point2D.Double(4, neben), MouseEvent.BUTTON1, 0);
		String knoten = tooltip(ul);
		assertTrue(knoten, knoten.contains(Programm.text("Tree_Node") + " 2") && knoten.contains(String.format("%.2f", 4.0)));
		Programm.maus(ul, MouseEvent.MOUSE_MOVED, new Point2D.Double(6, 0), MouseEvent.BUTTON1, 0);
		String element = tooltip(ul);
		assertTrue(element, element.contains(Programm.text("Tree_Element") + " 2") && element.contains(String.format("%.4G", 4.0)));

		Programm.edt(() -> {
			lf2.getCheckBox().setSelected(true);
			lf1.getCheckBox().setSelected(false);
		});
		Kontextmenue.zeige(lf1.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		Kontextmenue.einpassen(bl);
		Programm.maus(bl, MouseEvent.MOUSE_MOVED, new Point2D.Double(2, 0), MouseEvent.BUTTON1, 0);
		String moment = tooltip(bl);
		// ξ is read from the text between "&xi; = " and ')'. zahl keeps only what follows the last
		// space.
		double xi = zahl(moment.substring(moment.indexOf("&xi; = "), moment.indexOf(')')));
		assertEquals(0.5, xi, 0.01);
		// At x = 2 on the element from 0 to 4, LF 1 gives the support force 5 and M = 5 · 4 · ξ =
		// 10 for ξ = 0.5. LF 1 is unticked here.
		assertTrue(moment, moment.contains("<b>" + String.format("%.4G", (float) (5 * 4 * xi)) + "</b>"));

		Tree baum = Tree.getInstance();
		TreePath pfad = new TreePath(knoten(lf1.getMomentLayer()).getPath());
		String hinweis = Programm.edt(() -> {
			Rectangle zeile = baum.getPathBounds(pfad);
			// The tree is asked directly for the tooltip at the row's center, using a synthetic
			// mouse-moved event.
			return baum.getToolTipText(new MouseEvent(baum, MouseEvent.MOUSE_MOVED, 0, 0, (int) zeile.getCenterX(), (int) zeile.getCenterY(), 0, false));
		});
		assertEquals(Programm.text("ContextMenu_PleaseDragAndDropProject") + " ...", hinweis);
	}

	private static DefaultMutableTreeNode knoten(PostItemLayer pLayer) throws Exception {
		return Kontextmenue.knoten(projekt, pLayer);
	}

	/** Ziehen mit der echten Maus (Robot) aus dem Baum in die Fenstermitte, mit Strg als Kopie. */
	private static void ziehe(boolean pStrg, Canvas pZiel, DefaultMutableTreeNode... pKnoten) throws Exception {
		Tree baum = Tree.getInstance();
		// The layers before the drag are kept so that the wait below can see the canvas change.
		PostItemLayer[] vorher = Programm.edt(() -> new PostItemLayer[] {pZiel.getPostItemLayer1(), pZiel.getPostItemLayer2()});
		Point[] punkte = Programm.edt(() -> {
			TreePath[] pfade = new TreePath[pKnoten.length];
			for (int i = 0; i < pfade.length; i++) {
				pfade[i] = new TreePath(pKnoten[i].getPath());
				// Each path is scrolled into view first, because getPathBounds is in tree
				// coordinates and must lie on screen for the Robot.
				baum.scrollPathToVisible(pfade[i]);
			}
			baum.setSelectionPaths(pfade);
			// The drag starts at the center of the first selected row and ends at the center of
			// the target canvas, both in screen coordinates.
			Rectangle r = baum.getPathBounds(pfade[0]);
			Point p = baum.getLocationOnScreen();
			Point z = pZiel.getLocationOnScreen();
			return new Point[] {new Point(p.x + (int) r.getCenterX(), p.y + (int) r.getCenterY()),
					new Point(z.x + pZiel.getWidth() / 2, z.y + pZiel.getHeight() / 2)};
		});
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(punkte[0].x, punkte[0].y);
		robot.mouseMove(punkte[0].x + 1, punkte[0].y);
		if (pStrg) {
			robot.keyPress(KeyEvent.VK_CONTROL);
		}
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The move is split into 20 integer steps. For example, step 10 is halfway between start
		// and target.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(punkte[0].x + (punkte[1].x - punkte[0].x) * i / 20, punkte[0].y + (punkte[1].y - punkte[0].y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (pStrg) {
			robot.keyRelease(KeyEvent.VK_CONTROL);
		}
		robot.waitForIdle();
		// Der Drop kommt ueber den X-Server an: warten, bis das Fenster ihn zeigt oder ein Hinweis ihn ablehnt.
		Programm.warte(() -> Programm.edt(() -> {
			boolean hinweis = false;
			for (Window fenster : Window.getWindows()) {
				hinweis |= fenster instanceof JDialog && fenster.isShowing();
			}
			return hinweis || pZiel.getPostItemLayer1() != vorher[0] || pZiel.getPostItemLayer2() != vorher[1];
		}));
		Programm.idle();
	}

	/** Maus ueber den Lastfall (oeffnet den Editor), Faktor eingeben, Enter. */
	private static void faktor(GLastfall pLastfall, String pFaktor) throws Exception {
		Tree baum = Tree.getInstance();
		TreePath pfad = new TreePath(Kontextmenue.knoten(projekt, pLastfall).getPath());
		ModellierenTest.fokus(baum);
		// The mouse-moved event is sent twice, 5 px into the row, to open the load case's editor.
		for (int i = 0; i < 2; i++) {
			Programm.edt(() -> {
				Rectangle zeile = baum.getPathBounds(pfad);
				baum.dispatchEvent(new MouseEvent(baum, MouseEvent.MOUSE_MOVED, 0, 0, zeile.x + 5, (int) zeile.getCenterY(), 0, false));
			});
		}
		// The factor field is found by its text "1", so the load case must still have factor 1
		// when this is called.
		JTextField feld = Programm.edt(() -> Programm.finde(baum, JTextField.class, t -> t.isShowing() && t.getText().equals("1")));
		Programm.edt(() -> feld.setText(pFaktor));
		Programm.taste(feld, KeyEvent.VK_ENTER, 0);
		Programm.idle();
	}

	private static void rad(Canvas pCanvas, int pDrehung, int pModifikatoren) throws Exception {
		// The pointer first goes to model point (4, 0). That point is converted through the camera
		// to canvas pixels for the wheel event, with scroll amount 3 and rotation pDrehung, where
		// a negative value means up.
		Point2D mitte = new Point2D.Double(4, 0);
		Programm.maus(pCanvas, MouseEvent.MOUSE_MOVED, mitte, MouseEvent.BUTTON1, 0);
		Programm.edt(() -> {
			Point2D punkt = pCanvas.getCamera().viewToLocal(mitte);
			pCanvas.dispatchEvent(new MouseWheelEvent(pCanvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), pModifikatoren,
					(int) punkt.getX(), (int) punkt.getY(), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, pDrehung));
		});
		Programm.idle();
	}

	private static double zahl(String pText) {
		// This takes the text after the last space and changes a decimal comma to a point. For
		// example, "Faktor: 1,5" gives 1.5.
		return Double.parseDouble(pText.substring(pText.lastIndexOf(' ') + 1).replace(',', '.'));
	}

	/** @return der groesste Ausschlag der Linien (Modellkoordinaten) */
	private static double hoehe(PNode pLayer) {
		double max = 0;
		for (PNode kind : alle(pLayer)) {
			if (kind instanceof PPath) {
				Rectangle2D r = ((PPath) kind).getPathReference().getBounds2D();
				max = Math.max(max, Math.max(Math.abs(r.getMinY()), Math.abs(r.getMaxY())));
			}
		}
		return max;
	}

	private static List<String> texte(PNode pLayer) throws Exception {
		// The descendant walk and the text reads run inside edt.
		return Programm.edt(() -> {
			List<String> texte = new ArrayList<String>();
			for (PNode kind : alle(pLayer)) {
				if (kind instanceof PText) {
					texte.add(((PText) kind).getText());
				}
			}
			return texte;
		});
	}

	private static String tooltip(Canvas pCanvas) throws Exception {
		return Programm.edt(() -> {
			StringBuilder text = new StringBuilder();
			// The texts of all PHtmlView nodes below the camera are joined in walk order.
			for (PNode kind : alle(pCanvas.getCamera())) {
				if (kind instanceof PHtmlView) {
					text.append(((PHtmlView) kind).getText());
				}
			}
			return text.toString();
		});
	}

	private static String titel(Canvas pCanvas) throws Exception {
		return Programm.edt(() -> {
			StringBuilder text = new StringBuilder();
			for (PNode kind : alle(pCanvas.getCamera())) {
				// Only PText nodes whose direct parent is the canvas title holder count toward the
				// title.
				if (kind.getParent() instanceof Canvas.CanvasTitleHolder && kind instanceof PText) {
					text.append(((PText) kind).getText());
				}
			}
			return text.toString();
		});
	}

	/**
	 * This walks depth first: each child is listed before its own descendants, and the node itself
	 * is not included.
	 */
	private static List<PNode> alle(PNode pKnoten) {
		List<PNode> liste = new ArrayList<PNode>();
		for (Object kind : pKnoten.getChildrenReference()) {
			liste.add((PNode) kind);
			liste.addAll(alle((PNode) kind));
		}
		return liste;
	}
}
