/*
 * Checks solver results for small projects in a calculation fixture against closed-form beam
 * formulas. Each test shows a result layer of the first load case in a canvas and expects that
 * canvas's status label to report a result. It then reads moments, displacements and forces from
 * the post objects of elements and supports, all on the event dispatch thread. Live solving is
 * switched off or limited in some tests and restored in finally blocks, because the program and
 * its settings are shared by all tests. Iteration counts for second-order analysis are taken from
 * lines printed to standard output.
 */
package star.model.projekt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Einstellungen;
import star.Frame;
import star.Kontextmenue;
import star.Programm;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.Tree;
import star.model.AProjekt;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;

/**
 * J49/J50: Berechnung ueber Baum, Fenster und live; Fehlerfaelle; Th. II. O. mit dem Epsilon des
 * Projekts.
 */
public class BerechnungTest {

	/**
	 * The expected values are derived from this modulus, so it must match the material in the
	 * fixture.
	 */
	private static final double E = 2.1e8;

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start("../test-classes/berechnung.star");
	}

	public static AProjekt projekt(String pName) throws Exception {
		return Programm.edt(() -> {
			for (AProjekt p : Projektmanager.getProjektlist()) {
				// Names are matched exactly, unlike the prefix match used in ProtokollTest.
				if (p.getName().equals(pName)) {
					return p;
				}
			}
			throw new AssertionError(pName);
		});
	}

	private static String status(Canvas pCanvas) throws Exception {
		return Programm.edt(() -> pCanvas.getInfoLabelPostlayer().getText());
	}

	private static double moment(AProjekt pProjekt, int pElement, double pXi) throws Exception {
		GLastfall lf = pProjekt.getGTragwerk().getLastfallList().get(0);
		// The tests use pXi = 0, 0.5 and 1 for the start, middle and end of an element.
		return Programm.edt(() -> pProjekt.getMTragwerk().getElementList().get(pElement).post.getMoment(pXi, lf.getMLastfall(), pProjekt));
	}

	private static double[] verschiebung(AProjekt pProjekt, int pElement, double pXi) throws Exception {
		GLastfall lf = pProjekt.getGTragwerk().getLastfallList().get(0);
		return Programm.edt(() -> pProjekt.getMTragwerk().getElementList().get(pElement).post.getVerschiebung(pXi, lf.getMLastfall(), pProjekt));
	}

	private static void last(AProjekt pProjekt, double pF) throws Exception {
		Programm.edt(() -> {
			GTragwerk g = pProjekt.getGTragwerk();
			// This adds a point load pF at the second node of the first load case.
			g.gTOmCreateNewEinzellast(g.getNodeList().get(1), g.getLastfallList().get(0), 1, pF);
		});
	}

	/** J49/J50: Kragarm (F am Ende): M = F·l, w = F·l³/(3EI); live, ueber Baum und Fenster gerechnet. */
	@Test
	public void kragarm() throws Exception {
		AProjekt p = projekt("Kragarm");
		GLastfall lf = p.getGTragwerk().getLastfallList().get(0);
		// EI for the 0.2 × 0.4 rectangle is 2.1e8 · 0.2 · 0.064 / 12 = 224000.
		double ei = E * 0.2 * Math.pow(0.4, 3) / 12;
		// The second argument of zeige selects the canvas; the assertions pair 2 with canvasBL, 3
		// with canvasUR and 4 with canvasBR.
		Kontextmenue.zeige(lf.getMomentLayer(), 2);
		Canvas bl = Frame.canvasBL;
		assertTrue(status(bl).startsWith(GTragwerk.RESULTTEXT));
		// The fixture load of 10 at l = 4 gives a clamped moment of −40.
		assertEquals(-10 * 4, moment(p, 0, 0), 1e-9);
		// The tip deflection is 10·64/(3·224000) = 640/672000 ≈ 9.52e-4.
		assertEquals(10 * Math.pow(4, 3) / (3 * ei), verschiebung(p, 0, 1)[1], 1e-15);
		// With live solving on, the added 10 is solved at once, giving −20·4.
		last(p, 10);
		assertEquals(-20 * 4, moment(p, 0, 0), 1e-9);
		try {
			// Live solving is switched off inside try so the finally block restores it even if an
			// assertion fails.
			Einstellungen.ini.setLiveSolve(false);
			last(p, 10);
			// Without live solving a change leaves no result until solving is started from the
			// tree or from the canvas menu. Each further load adds 10, which gives −30·4 and then
			// −40·4.
			assertEquals(GTragwerk.NORESULTTEXT, status(bl));
			Kontextmenue.baum(Kontextmenue.knoten(p, Tree.NODE_NAME_ERGEBNIS_STATIK), "ContextMenu_StartSolve");
			assertTrue(status(bl).startsWith(GTragwerk.RESULTTEXT));
			assertEquals(-30 * 4, moment(p, 0, 0), 1e-9);
			last(p, 10);
			assertEquals(GTragwerk.NORESULTTEXT, status(bl));
			Kontextmenue.fenster(bl, "ContextMenu_StartSolve");
			assertTrue(status(bl).startsWith(GTragwerk.RESULTTEXT));
			assertEquals(-40 * 4, moment(p, 0, 0), 1e-9);
		} finally {
			Einstellungen.ini.setLiveSolve(true);
		}
	}

	/** J49: ohne Auflager singulaer; Auflager ohne Stab: kein gueltiges System; Grenze der Live-Berechnung (Th. II. O. darunter gerechnet). */
	@Test
	public void fehlerfaelle() throws Exception {
		AProjekt lose = projekt("Lose");
		Kontextmenue.zeige(lose.getGTragwerk().getLastfallList().get(0).getDisplacementLayer(), 3);
		assertTrue(status(Frame.canvasUR).startsWith(GTragwerk.SINGULARTEXT));
		// The project state after the singular solve is 2, and the displacement layer stays empty.
		assertEquals(2, (int) Programm.edt(() -> lose.getState()));
		assertEquals(0, (int) Programm.edt(() -> lose.getGTragwerk().getLastfallList().get(0).getDisplacementLayer().getChildrenCount()));
		Kontextmenue.zeige(projekt("Lager ohne Stab").getGTragwerk().getLastfallList().get(0).getDisplacementLayer(), 3);
		assertEquals(GTragwerk.BOUNDERYERROR, status(Frame.canvasUR));
		try {
			// With the live limit at 1, the status starts with the limit message with {0} replaced
			// by 1.
			Einstellungen.ini.setCustomLiveSolve(true, "1");
			Kontextmenue.zeige(projekt("Kragarm").getGTragwerk().getLastfallList().get(0).getNormalForceLayer(), 3);
			assertTrue(status(Frame.canvasUR).startsWith(Programm.text("GTragwerk_LiveSolveTolElement").replace("{0}", "1")));
			// With the limit raised to 50, the second-order project is solved from the tree and
			// then reports state 0.
			Einstellungen.ini.setCustomLiveSolve(true, "50");
			AProjekt stuetze = projekt("Stütze");
			Kontextmenue.baum(Kontextmenue.knoten(stuetze, Tree.NODE_NAME_ERGEBNIS_THIIO), "ContextMenu_StartSolve");
			assertEquals(0, (int) Programm.edt(() -> stuetze.getState()));
		} finally {
			// The setting is reset to off with 50 whatever the outcome of the test.
			Einstellungen.ini.setCustomLiveSolve(false, "50");
		}
	}

	/** J41/J49 Th. II. O. (EXAKT): Streckenlast auf einem Stab ohne Laengskraft (alpha = 0) und mit winzigem Laengsdruck (alpha = 1e-4) wie linear, M(L/2) = qL²/8. */
	@Test
	public void streckenlastOhneLaengskraft() throws Exception {
		AProjekt p = projekt("Träger Th2");
		Kontextmenue.zeige(p.getGTragwerk().getLastfallList().get(0).getMomentLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		// At mid-span qL²/8 = 10·16/8 = 20, and the end shear qL/2 = 20 is compared by magnitude.
		assertEquals(10 * 4 * 4 / 8.0, moment(p, 0, 0.5), 1e-9);
		GLastfall lf = p.getGTragwerk().getLastfallList().get(0);
		assertEquals(10 * 4 / 2.0, Math.abs(Programm.edt(() -> p.getMTragwerk().getElementList().get(0).post.getQuerkraft(0, lf.getMLastfall(), p))), 1e-9);
		double ei = E * 0.2 * Math.pow(0.4, 3) / 12;
		// The mid-span deflection is 5qL⁴/(384EI) = 12800/86016000 ≈ 1.488e-4.
		assertEquals(5 * 10 * Math.pow(4, 4) / (384 * ei), verschiebung(p, 0, 0.5)[1], 1e-12);

		AProjekt druck = projekt("Träger Th2 Druck");
		Kontextmenue.zeige(druck.getGTragwerk().getLastfallList().get(0).getMomentLayer(), 4);
		// The small axial compression is allowed to shift the moment, so the tolerance is 20e-6
		// here instead of 1e-9.
		assertEquals(10 * 4 * 4 / 8.0, moment(druck, 0, 0.5), 20e-6);
	}

	/** J41/J49 Th. II. O. (EXAKT): Kragarm mit Laengsdruck 100 und Streckenmoment m = 2: M(L/2) = 4.1442 (ohne Druck m·L/2 = 4). */
	@Test
	public void streckenmomentMitLaengskraft() throws Exception {
		AProjekt p = projekt("Kragarm m Th2");
		Kontextmenue.zeige(p.getGTragwerk().getLastfallList().get(0).getMomentLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		assertEquals(4.1442, moment(p, 0, 0.5), 1e-3);
	}

	/** J41/J49: Kragarm mit Laengslast 0 bis 10 (Dreieck): u(L) = n₂·L²/(3EA). */
	@Test
	public void dreieckigeLaengslast() throws Exception {
		AProjekt p = projekt("Längslast");
		Kontextmenue.zeige(p.getGTragwerk().getLastfallList().get(0).getDisplacementLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		// The axial displacement at the end (index 0) is 160/(3·2.1e8·0.08) = 160/5.04e7 ≈
		// 3.17e-6.
		assertEquals(10 * 4 * 4 / (3 * E * 0.2 * 0.4), verschiebung(p, 0, 1)[0], 1e-15);
	}

	/** J31/J35/J49: Einspannung am Momentengelenk mit Stab 1 gruppiert: Stab 1 gelenkig/eingespannt, Lagerkraft 5qL/8 und Einspannmoment qL²/8 am Knoten 2. */
	@Test
	public void lagerImGelenk() throws Exception {
		AProjekt p = projekt("Lager im Gelenk");
		GLastfall lf = p.getGTragwerk().getLastfallList().get(0);
		Kontextmenue.zeige(lf.getMomentLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		// At the end of the first element the moment is −qL²/8 = −20.
		assertEquals(-10 * 4 * 4 / 8.0, moment(p, 0, 1), 1e-9);
		// These are the reactions of the second support: index 1 is compared with −5qL/8 = −25 and
		// index 2 with −qL²/8 = −20.
		double[] lager = Programm.edt(() -> p.getMTragwerk().getAuflagerList().get(1).post.getAuflagerKraefte(lf.getMLastfall()));
		assertEquals(-5 * 10 * 4 / 8.0, lager[1], 1e-9);
		assertEquals(-10 * 4 * 4 / 8.0, lager[2], 1e-9);
	}

	/** J45/J49: zwei Temperaturlasten 20/0 auf einem beidseits eingespannten Stab wie eine 40/0: M = -EI·αT·Δt/h, N = -EA·αT·T. */
	@Test
	public void zweiTemperaturlasten() throws Exception {
		AProjekt p = projekt("Temperatur");
		GLastfall lf = p.getGTragwerk().getLastfallList().get(0);
		Kontextmenue.zeige(lf.getMomentLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		// The two loads together must give the same moment and normal force as a single 40/0 load.
		assertEquals(-33.6, moment(p, 0, 0.5), 1e-9);
		assertEquals(-504, Programm.edt(() -> p.getMTragwerk().getElementList().get(0).post.getNormalkraft(0.5, lf.getMLastfall(), p)), 1e-9);
	}

	/** J44/J49: Drehwinkelsprung θ am Gelenk eines beidseits eingespannten Traegers (Standardprofil): M = EI·θ/L. */
	@Test
	public void verschiebungssprung() throws Exception {
		AProjekt p = projekt("Sprung");
		Kontextmenue.zeige(p.getGTragwerk().getLastfallList().get(0).getMomentLayer(), 4);
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		// M = E/12 · 0.001/8 = 1.75e7 · 0.000125 = 2187.5. Both elements are compared by magnitude
		// with a relative tolerance of 1e-6.
		double m = E / 12 * 0.001 / 8;
		assertEquals(m, Math.abs(moment(p, 0, 0.5)), m * 1e-6);
		assertEquals(m, Math.abs(moment(p, 1, 0.5)), m * 1e-6);
	}

	/** J49 Th. II. O.: Kragstuetze w = H/(P·k)·(tan kl − kl), M = H·tan(kl)/k; grobes ε (Projektdialog) iteriert den Rahmen kuerzer. */
	@Test
	public void theorieZweiterOrdnung() throws Exception {
		AProjekt p = projekt("Stütze");
		// EI = 2.1e8·1e-4 = 21000, so k = √(1000/21000) ≈ 0.218 and kl ≈ 0.655.
		double h = 5, kraft = 1000, l = 3, ei = E * 1e-4, k = Math.sqrt(kraft / ei);
		// These are the iterations of the first solve at the project's own ε.
		int fein = iterationen(() -> Kontextmenue.zeige(p.getGTragwerk().getLastfallList().get(0).getDisplacementLayer(), 4));
		assertTrue(status(Frame.canvasBR).startsWith(GTragwerk.RESULTTEXT));
		assertEquals(h / (kraft * k) * (Math.tan(k * l) - k * l), verschiebung(p, 0, 1)[1], 1e-12);
		assertEquals(-h * Math.tan(k * l) / k, moment(p, 0, 0), 1e-9);
		// This is the frame displacement at the fine ε, and it must differ after the change.
		double rahmen = verschiebung(p, 1, 1)[1];

		Kontextmenue.baum(Kontextmenue.knoten(p, p), "Tree_Property");
		JDialog dialog = Programm.dialog("ResultFile_ProjectProperties");
		JTextField epsilon = Programm.edt(() -> Programm.finde(dialog, JTextField.class, t -> true));
		// The dialog opens with the project's ε of 1.0E-6.
		assertEquals("1.0E-6", Programm.edt(() -> epsilon.getText()));
		Programm.edt(() -> epsilon.setText("0.1"));
		Programm.taste(epsilon, KeyEvent.VK_1, 0);
		// Confirming the dialog solves again; with ε = 0.1 exactly one iteration is expected,
		// fewer than at the fine ε.
		int grob = iterationen(() -> Programm.klick(dialog, "Dialog_Ok"));
		assertEquals(1, grob);
		assertTrue(fein > grob);
		assertNotEquals(rahmen, verschiebung(p, 1, 1)[1], 1e-9);
		// The column result still meets the closed form to 1e-12 at the coarse ε, while the frame
		// displacement changes.
		assertEquals(h / (kraft * k) * (Math.tan(k * l) - k * l), verschiebung(p, 0, 1)[1], 1e-12);
	}

	private static int iterationen(Programm.Aktion pAktion) throws Exception {
		PrintStream alt = System.out;
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		// System.out is redirected while the action runs and the program goes idle, and the
		// finally block restores it even if the action throws.
		System.setOut(new PrintStream(puffer, true));
		try {
			pAktion.run();
			Programm.idle();
		} finally {
			System.setOut(alt);
		}
		// Splitting with limit −1 keeps trailing empty parts, so n occurrences of "Iteration "
		// give n+1 parts, and the count is parts minus one.
		return puffer.toString().split("Iteration ", -1).length - 1;
	}
}
