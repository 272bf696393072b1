package star;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import edu.umd.cs.piccolo.activities.PTransformActivity;

import star.gui.Canvas;
import star.gui.Tree;
import star.gui.palette.ModellierenTest;
import star.model.AProjekt;
import star.model.projekt.layer.PostItemLayer;

/**
 * Kontextmenues des Projektbaums und der Zeichenfenster, wie sie ein Benutzer mit der rechten
 * Maustaste oeffnet.
 */
public final class Kontextmenue {

	private Kontextmenue() {
	}

	/**
	 * @return der Baumknoten des Projekts, dessen Objekt pObjekt ist (oder gleich pObjekt, bei Texten)
	 */
	public static DefaultMutableTreeNode knoten(AProjekt pProjekt, Object pObjekt) throws Exception {
		return Programm.edt(() -> {
			Enumeration<?> alle = pProjekt.getReferenceToTreeReprNode().depthFirstEnumeration();
			while (alle.hasMoreElements()) {
				DefaultMutableTreeNode knoten = (DefaultMutableTreeNode) alle.nextElement();
				if (knoten.getUserObject() == pObjekt || pObjekt instanceof String && pObjekt.equals(knoten.getUserObject())) {
					return knoten;
				}
			}
			throw new AssertionError("kein Baumknoten " + pObjekt);
		});
	}

	/**
	 * Rechtsklick auf den Baumknoten und Klick auf den Eintrag pEintrag (Sprachschluessel oder Text).
	 * Wie ein echter Klick holt er zuerst den Fokus in den Baum, damit kein noch ausstehender
	 * Fokuswechsel (z.B. nach einem geschlossenen Dialog) eine eben begonnene Eingabe beendet.
	 */
	public static void baum(DefaultMutableTreeNode pKnoten, String pEintrag) throws Exception {
		Tree baum = Tree.getInstance();
		ModellierenTest.fokus(baum);
		Rectangle zeile = Programm.edt(() -> {
			TreePath pfad = new TreePath(pKnoten.getPath());
			baum.scrollPathToVisible(pfad);
			return baum.getPathBounds(pfad);
		});
		rechtsklick(baum, (int) zeile.getCenterX(), (int) zeile.getCenterY());
		waehle(pEintrag);
	}

	/**
	 * Zeigt den Ergebnis-Layer ueber "Tree_ShowInWindow n" im Fenster n (1 oben links ... 4).
	 */
	public static void zeige(PostItemLayer pLayer, int pFenster) throws Exception {
		baum(knoten(pLayer.getLastfall().getProjekt(), pLayer), Programm.text("Tree_ShowInWindow") + " " + pFenster);
	}

	/**
	 * Rechtsklick in die Mitte des Fensters und Klick auf den Eintrag pEintrag.
	 */
	public static void fenster(Canvas pCanvas, String pEintrag) throws Exception {
		oeffne(pCanvas);
		waehle(pEintrag);
	}

	/**
	 * "Ansicht einpassen" im Kontextmenue des Fensters; wartet, bis die Kamerafahrt vorbei ist.
	 */
	public static void einpassen(Canvas pCanvas) throws Exception {
		fenster(pCanvas, "ContextMenu_ChangeView");
		Programm.warte(() -> Programm.edt(() -> {
			for (Object aktivitaet : pCanvas.getRoot().getActivityScheduler().getActivitiesReference()) {
				if (aktivitaet instanceof PTransformActivity) {
					return false;
				}
			}
			return true;
		}));
		Programm.idle();
	}

	/**
	 * @return das mit einem Rechtsklick in die Mitte des Fensters geoeffnete Kontextmenue
	 */
	public static JPopupMenu oeffne(Canvas pCanvas) throws Exception {
		rechtsklick(pCanvas, pCanvas.getWidth() / 2, pCanvas.getHeight() / 2);
		return Programm.edt(() -> {
			MenuElement[] pfad = MenuSelectionManager.defaultManager().getSelectedPath();
			if (pfad.length == 0) {
				throw new AssertionError("kein Kontextmenue");
			}
			return (JPopupMenu) pfad[0];
		});
	}

	private static void rechtsklick(Component pZiel, int pX, int pY) throws Exception {
		Programm.edt(() -> pZiel.dispatchEvent(new MouseEvent(pZiel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, pX, pY, 1,
				true, MouseEvent.BUTTON3)));
	}

	private static void waehle(String pEintrag) throws Exception {
		JMenuItem eintrag = Programm.edt(() -> {
			MenuElement[] pfad = MenuSelectionManager.defaultManager().getSelectedPath();
			if (pfad.length == 0) {
				throw new AssertionError("kein Kontextmenue");
			}
			JMenuItem gefunden = Programm.finde((JPopupMenu) pfad[0], JMenuItem.class,
					m -> m.getText().startsWith(Programm.text(pEintrag)));
			if (gefunden == null || !gefunden.isEnabled()) {
				throw new AssertionError("Eintrag fehlt: " + pEintrag);
			}
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return gefunden;
		});
		Programm.spaeter(() -> eintrag.doClick());
		Programm.idle();
	}
}
