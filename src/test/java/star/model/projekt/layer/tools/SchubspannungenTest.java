package star.model.projekt.layer.tools;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import star.Programm;
import star.model.AProjekt;
import star.model.projekt.BerechnungTest;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.tools.features.FeatureSpannungen;

/**
 * J55: Schubspannungsverlauf eines Kragtraegers mit Doppel-T-Profil (l = 2, am Ende V = 10 kN):
 * τ = V·S/(I·t); im Steg (Schwerpunkt) ist S das statische Moment von allem oberhalb, mit dem ganzen
 * Obergurt, in den Gurten das des halben Gurts. Kreisprofil: S = 2r³/3 (Halbkreis), b = 2r.
 */
public class SchubspannungenTest {

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start("../test-classes/schubspannung.star");
	}

	@Test
	public void schubspannungsverlauf() throws Exception {
		List<Double> werte = werte(SpannungenTest.spannungsfenster(querkraft("Kragträger Doppel-T"), "ContextMenu_ShowShearStressCourse"));
		assertEquals(werte.toString(), 3, werte.size());

		// Profil aus der Datei: b1 = 0,3, b2 = 0,15, h = 0,5, s = 0,012, t1 = 0,02, t2 = 0,016
		double b1 = 0.3, b2 = 0.15, h = 0.5, s = 0.012, t1 = 0.02, t2 = 0.016, hs = h - t1 - t2, v = 10;
		double[] a = {b1 * t1, s * hs, b2 * t2}, z = {t1 / 2, t1 + hs / 2, h - t2 / 2};
		double zs = (a[0] * z[0] + a[1] * z[1] + a[2] * z[2]) / (a[0] + a[1] + a[2]);
		double i = (b1 * Math.pow(t1, 3) + s * Math.pow(hs, 3) + b2 * Math.pow(t2, 3)) / 12;
		for (int k = 0; k < 3; k++) {
			i += a[k] * (z[k] - zs) * (z[k] - zs);
		}
		// Flansche: halber Flansch bis zum Steg; Steg im Schwerpunkt: ganzer Obergurt und Steg bis zum Schwerpunkt
		double sOben = b1 / 2 * t1 * (zs - t1 / 2);
		double sSteg = b1 * t1 * (zs - t1 / 2) + s * (zs - t1) * (zs - t1) / 2;
		double sUnten = b2 / 2 * t2 * (h - t2 / 2 - zs);
		assertEquals(v * sOben / (i * t1), werte.get(0), 1e-2);
		assertEquals(v * sSteg / (i * s), werte.get(1), 1e-2);
		assertEquals(v * sUnten / (i * t2), werte.get(2), 1e-2);
	}

	/** J55: Kreis r = 0,1: τ = V·S/(I·b) = V·(2r³/3)/(πr⁴/4·2r) = 4V/(3A). */
	@Test
	public void kreisprofil() throws Exception {
		List<Double> werte = werte(SpannungenTest.spannungsfenster(querkraft("Kragträger Kreis"), "ContextMenu_ShowShearStressCourse"));
		assertEquals(werte.toString(), 1, werte.size());
		double r = 0.1, v = 10;
		assertEquals(4 * v / (3 * Math.PI * r * r), werte.get(0), 1e-2);
	}

	private static PostItemLayer querkraft(String pProjekt) throws Exception {
		AProjekt projekt = BerechnungTest.projekt(pProjekt);
		return projekt.getGTragwerk().getLastfallList().get(0).getTransverseForceLayer();
	}

	/** @return die Zahlen im Fenster von oben nach unten: Obergurt, Steg, Untergurt */
	private static List<Double> werte(JDialog pFenster) throws Exception {
		return Programm.edt(() -> {
			List<Double> werte = new ArrayList<Double>();
			sammle(((FeatureSpannungen.FrameStressCourse) pFenster).canvas.getCamera(), werte);
			return werte;
		});
	}

	private static void sammle(PNode pKnoten, List<Double> pWerte) throws ParseException {
		for (Object kind : pKnoten.getChildrenReference()) {
			if (kind instanceof PText && ((PText) kind).getText().matches("-?[0-9.,]+")) {
				pWerte.add(new DecimalFormat("#0.000").parse(((PText) kind).getText()).doubleValue());
			}
			sammle((PNode) kind, pWerte);
		}
	}
}
