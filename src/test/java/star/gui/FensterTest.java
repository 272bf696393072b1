/*
 * Exercises the four drawing windows of a program started with two projects loaded: their
 * arrangement, fitting, zooming and panning, filling and clearing, saving as PNG, copying to the
 * clipboard, and changing grid spacing. Canvas state carries over between tests, so most tests
 * first place the active model in a window through zeigeModellIn. That call also waits through
 * ruhe until camera animations have finished. Wheel, key and mouse input is sent to the canvases
 * as synthetic events, and the results are checked on camera transforms, visible rectangles and
 * node offsets.
 */
package star.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.palette.TKnoten;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.layer.MouseWheelZoomEventHandler;

/**
 * J19-J25: Zeichenfenster anordnen, einpassen, zoomen/verschieben, belegen/leeren, als Bild
 * speichern/kopieren, Rasterweite.
 */
public class FensterTest {

	@BeforeClass
	public static void starte() throws Exception {
		// One program with the file loaded serves all tests; tests are not isolated from each
		// other's window state.
		Programm.start("../test-classes/zwei-projekte.star");
	}

	/** J19: Menue Ansicht ordnet die vier Fenster an; Kontextmenue zeigt nur dieses Fenster. */
	@Test
	public void anordnen() throws Exception {
		Programm.menue("Menu_View", "Menu_View_ShowFourFrames");
		// Lets layout finish before the visible rectangles are measured.
		Programm.idle();
		Programm.edt(() -> {
			for (Canvas canvas : Frame.getCanvases()) {
				assertTrue(sichtbar(canvas));
			}
		});
		Programm.menue("Menu_View", "Menu_View_ShowTwoFramesVertical");
		Programm.idle();
		Programm.edt(() -> {
			assertTrue(sichtbar(Frame.canvasUL) && sichtbar(Frame.canvasUR));
			assertFalse(sichtbar(Frame.canvasBL) || sichtbar(Frame.canvasBR));
		});
		// The model is placed in window 4 so the lower-right canvas is in use before its context
		// menu is opened.
		zeigeModellIn(4);
		Kontextmenue.fenster(Frame.canvasBR, "ContextMenu_ShowOnlyThisView");
		Programm.edt(() -> {
			assertTrue(sichtbar(Frame.canvasBR));
			assertFalse(sichtbar(Frame.canvasUL) || sichtbar(Frame.canvasUR) || sichtbar(Frame.canvasBL));
		});
		Programm.menue("Menu_View", "Menu_View_ShowOneFrame");
		Programm.idle();
		Programm.edt(() -> {
			assertTrue(sichtbar(Frame.canvasUL));
			assertFalse(sichtbar(Frame.canvasUR) || sichtbar(Frame.canvasBL) || sichtbar(Frame.canvasBR));
		});
	}

	/** J20: Ausschnitt anpassen zeigt alle Knoten. */
	@Test
	public void einpassen() throws Exception {
		zeigeModellIn(1);
		// A scale of 300 zooms in far enough that nodes fall outside the view.
		Programm.edt(() -> Frame.canvasUL.getCamera().setViewScale(300));
		assertFalse(Programm.edt(() -> alleKnotenSichtbar(Frame.canvasUL)));
		Programm.menue("Menu_View", "Menu_View_ChangeView");
		// Fitting may animate, so the test polls until every node lies within the view.
		Programm.warte(() -> Programm.edt(() -> alleKnotenSichtbar(Frame.canvasUL)));
	}

	/** J21: Mausrad (um den Zeiger, Grenze 500), Tasten und mittlere Maustaste zoomen/verschieben; alle Fenster des Projekts folgen. */
	@Test
	public void zoomenUndVerschieben() throws Exception {
		Programm.menue("Menu_View", "Menu_View_ShowFourFrames");
		ruhe();
		Kontextmenue.zeige(GTragwerk.getActiveInstance().getLastfallList().get(0).getMomentLayer(), 3);
		zeigeModellIn(1);
		Canvas ul = Frame.canvasUL;
		double skala = Programm.edt(() -> {
			// The view bounds span 12 by 10 world units; the resulting scale depends on the canvas
			// size.
			ul.getCamera().setViewBounds(new Rectangle(-2, -4, 12, 10));
			return ul.getCamera().getViewScale();
		});
		Point2D punkt = new Point2D.Double(2, -3);
		Point2D zeiger = Programm.edt(() -> ul.getCamera().viewToLocal(new Point2D.Double(2, -3)));
		// The screen point is truncated to whole pixels, as rad truncates the wheel event's
		// coordinates; vorher is the world point under that pixel.
		Point2D vorher = Programm.edt(() -> ul.getCamera().localToView(new Point2D.Double((int) zeiger.getX(), (int) zeiger.getY())));
		// One notch towards the user zooms in by 1.5 and keeps the world point under the cursor
		// fixed.
		rad(ul, punkt, -1, 0);
		Programm.edt(() -> {
			assertEquals(skala * 1.5, ul.getCamera().getViewScale(), 1e-6);
			Point2D nachher = ul.getCamera().localToView(new Point2D.Double((int) zeiger.getX(), (int) zeiger.getY()));
			assertEquals(vorher.getX(), nachher.getX(), 1e-9);
			assertEquals(vorher.getY(), nachher.getY(), 1e-9);
			// The upper-right canvas shows the same project and must share the same transform.
			assertGleicheSicht(ul, Frame.canvasUR);
		});
		double x = Programm.edt(() -> ul.getCamera().getViewTransform().getTranslateX());
		Programm.taste(ul, KeyEvent.VK_RIGHT, 0);
		// Right arrow shifts the translation by -5; Ctrl+Plus zooms in by another 1.5, giving 1.5
		// × 1.5 = 2.25 times the start.
		Programm.taste(ul, KeyEvent.VK_PLUS, InputEvent.CTRL_DOWN_MASK);
		Programm.edt(() -> {
			assertEquals(x - 5, ul.getCamera().getViewTransform().getTranslateX(), 1e-6);
			assertEquals(skala * 2.25, ul.getCamera().getViewScale(), 1e-6);
			assertGleicheSicht(ul, Frame.canvasUR);
		});
		Point2D von = Programm.edt(() -> ul.getCamera().localToView(new Point2D.Double(200, 200)));
		Point2D nach = Programm.edt(() -> ul.getCamera().localToView(new Point2D.Double(230, 250)));
		// A middle-button drag from local (200,200) to (230,250) should move the world point that
		// was at von to (230,250), within one pixel.
		Programm.maus(ul, MouseEvent.MOUSE_PRESSED, von, MouseEvent.BUTTON2, 0);
		Programm.maus(ul, MouseEvent.MOUSE_DRAGGED, nach, MouseEvent.BUTTON2, 0);
		Programm.maus(ul, MouseEvent.MOUSE_RELEASED, nach, MouseEvent.BUTTON2, 0);
		Programm.edt(() -> {
			Point2D jetzt = ul.getCamera().viewToLocal(von);
			assertEquals(230, jetzt.getX(), 1);
			assertEquals(250, jetzt.getY(), 1);
			assertGleicheSicht(ul, Frame.canvasUR);
		});
		// Twenty notches would give 1.5^20 times the scale, which is capped at MAXSCALE.
		for (int i = 0; i < 20; i++) {
			rad(ul, punkt, -1, 0);
		}
		Programm.edt(() -> assertEquals(MouseWheelZoomEventHandler.MAXSCALE, ul.getCamera().getViewScale(), 1e-6));
		// Two notches outward divide the scale by 1.5 only once, not by 1.5 squared.
		rad(ul, punkt, 2, 0);
		Programm.edt(() -> assertEquals(MouseWheelZoomEventHandler.MAXSCALE / 1.5, ul.getCamera().getViewScale(), 1e-6));
		// A rotation of 0 leaves the scale unchanged.
		rad(ul, punkt, 0, 0);
		Programm.edt(() -> assertEquals(MouseWheelZoomEventHandler.MAXSCALE / 1.5, ul.getCamera().getViewScale(), 1e-6));
	}

	/** J22: Modell per Baum-Kontextmenue in ein Fenster; das alte wird geleert; Fenster leeren. */
	@Test
	public void modellZeigenUndLeeren() throws Exception {
		zeigeModellIn(1);
		// In these assertions window 2 is the lower-left canvas, and moving the model there
		// empties the upper-left one.
		zeigeModellIn(2);
		Programm.edt(() -> {
			Canvas bl = Frame.canvasBL;
			assertTrue(bl.hasPreprocessinglayer());
			assertSame(Projektmanager.getAktivesProjekt(), bl.getOccupyingProjekt1());
			assertSame(bl, Canvas.getActiveCanvas());
			assertFalse(Frame.canvasUL.isUsed());
		});
		Kontextmenue.fenster(Frame.canvasBL, "ContextMenu_ClearWindows");
		Programm.edt(() -> {
			assertFalse(Frame.canvasBL.isUsed());
			// Clearing the active canvas leaves no active canvas at all.
			assertNull(Canvas.getActiveCanvas());
		});
		JPopupMenu menue = Kontextmenue.oeffne(Frame.canvasBL);
		Programm.edt(() -> {
			for (String eintrag : new String[] { "ContextMenu_SaveAsGrafic", "ContextMenu_ClearWindows", "ContextMenu_ChangeView" }) {
				// Entries are matched by prefix because their labels may carry more text after the
				// key's text.
				assertFalse(Programm.finde(menue, JMenuItem.class, m -> m.getText().startsWith(Programm.text(eintrag))).isEnabled());
			}
			// Closes the popup so that it does not stay open into later tests.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}

	/** J23: Fenster als PNG speichern ueber die gemeinsame Dateiauswahl; Schreibfehler meldet eine Warnung. */
	@Test
	public void alsPngSpeichern() throws Exception {
		zeigeModellIn(1);
		// The file is chosen without an extension and expected with ".png"; an older file is
		// deleted first so the read sees the new image.
		File datei = new File("fenster-bild").getAbsoluteFile();
		new File("fenster-bild.png").delete();
		Kontextmenue.fenster(Frame.canvasUL, "ContextMenu_SaveAsGrafic");
		Programm.warte(() -> Programm.edt(() -> Projektmanager.getFilechooser().isShowing()));
		assertEquals("*.png", Programm.edt(() -> Projektmanager.getFilechooser().getFileFilter().getDescription()));
		Programm.waehleDatei(datei);
		BufferedImage bild = ImageIO.read(new File("fenster-bild.png"));
		assertEquals((int) Programm.edt(() -> Frame.canvasUL.getWidth()), bild.getWidth());

		Kontextmenue.fenster(Frame.canvasUL, "ContextMenu_SaveAsGrafic");
		// The directory does not exist, so writing fails and a warning is expected.
		Programm.waehleDatei(new File("gibt-es-nicht/bild.png").getAbsoluteFile());
		assertEquals(Programm.text("Dialog_SaveAsPicture"), Programm.meldung("Dialog_Warning"));
		Programm.antworte("Dialog_Warning", "OK");
	}

	/** J24: Fensterbild in die Zwischenablage. */
	@Test
	public void inZwischenablage() throws Exception {
		zeigeModellIn(1);
		Kontextmenue.fenster(Frame.canvasUL, "ContextMenu_CopyToClipboard");
		// The copied image is read back from the system clipboard and compared by width.
		Image bild = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals((int) Programm.edt(() -> Frame.canvasUL.getWidth()), bild.getWidth(null));
	}

	/** J25: Strg+Mausrad aendert die Rasterweite (ohne Zoom); neue Knoten rasten darauf ein. */
	@Test
	public void rasterweite() throws Exception {
		zeigeModellIn(1);
		Canvas ul = Frame.canvasUL;
		double skala = Programm.edt(() -> {
			ul.getCamera().setViewBounds(new Rectangle(-2, -4, 12, 10));
			return ul.getCamera().getViewScale();
		});
		// Ctrl with one inward notch changes the grid spacing to 2.0 and leaves the zoom
		// unchanged.
		rad(ul, new Point2D.Double(1, 1), -1, InputEvent.CTRL_DOWN_MASK);
		Programm.edt(() -> {
			assertEquals(2.0, Layermanager.getActiveInstance().getGridLayer().getGridSpacing(), 0);
			assertEquals(skala, ul.getCamera().getViewScale(), 0);
			// "%6.2f" pads 2.0 to "  2.00", so the label must carry the same padding.
			assertEquals(Programm.text("GridLayer_MeshWidth") + ": " + String.format("%6.2f", 2.0), ul.getInfoLabelGrid().getText());
			// The node palette pane is opened before the click, which then adds a node, and
			// collapsed again afterwards.
			TKnoten.getInstance().setCollapsed(false);
		});
		int anzahl = Programm.edt(() -> GTragwerk.getActiveInstance().getNodeList().size());
		Programm.klick(ul, new Point2D.Double(5.3, 2.6), 0);
		Programm.edt(() -> {
			TKnoten.getInstance().setCollapsed(true);
			assertEquals(anzahl + 1, GTragwerk.getActiveInstance().getNodeList().size());
			PNode neu = GTragwerk.getActiveInstance().getNodeList().get(anzahl);
			// With a spacing of 2, the click at (5.3, 2.6) snaps to the nearest grid point, (6,
			// 2).
			assertEquals(new Point2D.Double(6, 2), neu.getOffset());
		});
	}

	/**
	 * True only if every node's offset lies within the view bounds; an empty node layer gives
	 * true.
	 */
	private static boolean alleKnotenSichtbar(Canvas pCanvas) {
		PBounds sicht = pCanvas.getCamera().getViewBounds();
		for (Object knoten : Layermanager.getActiveInstance().getNodeLayer().getChildrenReference()) {
			if (!sicht.contains(((PNode) knoten).getOffset())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares all six entries of the affine view transforms within 1e-6.
	 */
	private static void assertGleicheSicht(Canvas pA, Canvas pB) {
		double[] a = new double[6];
		double[] b = new double[6];
		pA.getCamera().getViewTransform().getMatrix(a);
		pB.getCamera().getViewTransform().getMatrix(b);
		assertArrayEquals(a, b, 1e-6);
	}

	private static boolean sichtbar(Canvas pCanvas) {
		Rectangle sicht = pCanvas.getVisibleRect();
		// A window squeezed to a strip of 10 pixels or less counts as hidden.
		return sicht.width > 10 && sicht.height > 10;
	}

	/**
	 * Moves the mouse to the world point first, then sends a wheel event at the same point in
	 * canvas pixels, with a scroll amount of 3 and pDrehung as the rotation; negative values zoom
	 * in.
	 */
	private static void rad(Canvas pCanvas, Point2D pWelt, int pDrehung, int pModifikatoren) throws Exception {
		Programm.maus(pCanvas, MouseEvent.MOUSE_MOVED, pWelt, MouseEvent.BUTTON1, pModifikatoren);
		Programm.edt(() -> {
			Point2D punkt = pCanvas.getCamera().viewToLocal(new Point2D.Double(pWelt.getX(), pWelt.getY()));
			pCanvas.dispatchEvent(new MouseWheelEvent(pCanvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), pModifikatoren,
					(int) punkt.getX(), (int) punkt.getY(), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, pDrehung));
		});
	}

	private static void zeigeModellIn(int pFenster) throws Exception {
		// Picks "Show in window n" from the tree context menu of the active project's structure
		// node; the entry text is the localized text plus the window number.
		Kontextmenue.baum(Kontextmenue.knoten(Projektmanager.getAktivesProjekt(), GTragwerk.getActiveInstance()),
				Programm.text("Tree_ShowInWindow") + " " + pFenster);
		ruhe();
	}

	/** Wartet, bis keine Kamera-Animation mehr laeuft. */
	private static void ruhe() throws Exception {
		// Polls until no canvas's activity scheduler holds any pending activity.
		Programm.warte(() -> Programm.edt(() -> {
			for (Canvas canvas : Frame.getCanvases()) {
				if (!canvas.getRoot().getActivityScheduler().getActivitiesReference().isEmpty()) {
					return false;
				}
			}
			return true;
		}));
	}
}
