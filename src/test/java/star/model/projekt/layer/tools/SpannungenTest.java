/*
 * Checks the normal stress window of a cantilever against σ = N/A ∓ M/I·h/2 for a rectangle. The
 * project is loaded, the window is opened from the moment layer's context menu, and the marker is
 * dragged along the beam with a fresh check after each move. Closing the window must switch the
 * stress display off again. The helper spannungsfenster is also used by the shear stress test.
 */
package star.model.projekt.layer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

import edu.umd.cs.piccolo.nodes.PText;
import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.Canvas;
import star.model.AProjekt;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.tools.features.FeatureSpannungen;

/**
 * J55: Normalspannungsverlauf eines Kragtraegers (l = 10, am Ende F = 10 kN quer, 50 kN Druck):
 * σ = N/A ± M/I·h/2 aus dem Profil des Elements unter der Markierung.
 */
public class SpannungenTest {

	@Test
	public void normalspannungsverlauf() throws Exception {
		Programm.start("../test-classes/spannung.star");
		AProjekt projekt = Programm.edt(() -> Projektmanager.getAktivesProjekt());
		PostItemLayer moment = projekt.getGTragwerk().getLastfallList().get(0).getMomentLayer();
		JDialog fenster = spannungsfenster(moment, "ContextMenu_ShowNormalStressCourse");
		Canvas ul = Frame.canvasUL;
		// At the clamped end M = -10·10 = -100 and A = 0.08, I = 0.2·0.4³/12 ≈ 0.0010667, so the
		// expected values are -625 + 18750 = 18125 on top and -625 - 18750 = -19375 on the bottom.
		pruefe(fenster, -50, -10 * 10, 0.2, 0.4, 1e-3);

		Programm.ziehe(ul, new Point2D.Double(0, 0), new Point2D.Double(6, 0), 0);
		// The moment is computed from the position read back from the marker, not from the drag
		// target 6.
		double x = Programm.edt(() -> moment.getAllFeatures().get(0).getFeatureAction().getOffset().getX());
		assertEquals(6, x, 0.1);
		// Near x = 6 the element under the marker has height 0.2, and the tolerance widens to 100.
		pruefe(fenster, -50, -10 * (10 - x), 0.2, 0.2, 100);
		Programm.ziehe(ul, new Point2D.Double(6, 0), new Point2D.Double(9, 0), 0);
		// At x = 9 the element under the marker has no usable profile, so the window shows that
		// message instead of numbers.
		assertTrue(texte(fenster).contains(Programm.text("Feature_NoValidProfile")));

		Programm.edt(() -> fenster.dispatchEvent(new WindowEvent(fenster, WindowEvent.WINDOW_CLOSING)));
		Programm.idle();
		// Closing the window must clear the canvas flag and remove the marker feature from the
		// moment layer.
		assertFalse(Programm.edt(() -> ul.isShowStressCourseEnabled()));
		assertTrue(Programm.edt(() -> moment.getAllFeatures().isEmpty()));
	}

	/** Zeigt pLayer im Fenster oben links, passt es ein und oeffnet dort ueber pEintrag das Spannungsfenster. */
	static JDialog spannungsfenster(PostItemLayer pLayer, String pEintrag) throws Exception {
		Kontextmenue.zeige(pLayer, 1);
		Kontextmenue.einpassen(Frame.canvasUL);
		Kontextmenue.fenster(Frame.canvasUL, pEintrag);
		assertTrue(Programm.edt(() -> Frame.canvasUL.isShowStressCourseEnabled()));
		return Programm.dialog("Spannungen");
	}

	/** Rechteck b x h: oben und unten stehen σ = N/A ∓ M/I·h/2 im Fenster (die Markierung rastet in 0,002 l). */
	private static void pruefe(JDialog pFenster, double pN, double pM, double pB, double pH, double pToleranz) throws Exception {
		double a = pB * pH, i = pB * Math.pow(pH, 3) / 12;
		List<String> texte = texte(pFenster);
		assertEquals(texte.toString(), 2, texte.size());
		DecimalFormat format = new DecimalFormat("#0.000");
		assertEquals(pN / a - pM / i * pH / 2, format.parse(texte.get(0)).doubleValue(), pToleranz);
		assertEquals(pN / a + pM / i * pH / 2, format.parse(texte.get(1)).doubleValue(), pToleranz);
	}

	/**
	 * Reads only the direct PText children of the camera, in child order, so the first text is the
	 * top value.
	 */
	private static List<String> texte(JDialog pFenster) throws Exception {
		return Programm.edt(() -> {
			List<String> texte = new ArrayList<String>();
			for (Object kind : ((FeatureSpannungen.FrameStressCourse) pFenster).canvas.getCamera().getChildrenReference()) {
				if (kind instanceof PText) {
					texte.add(((PText) kind).getText());
				}
			}
			return texte;
		});
	}
}
