/*
 * Places and edits loads through the palette's task panes. Each test opens a pane, sets radio
 * buttons and fields by index, clicks into the drawing window, and checks one new load per load
 * case with the right element, freedom and values. In the shared structure, b carries a moment
 * joint, so clicks at b open a group dialog. Clicks that open a dialog run on their own thread
 * through klickMitDialog while the test answers, and ende joins that thread. Most tests end by
 * zeroing one load in edit mode and checking that collapsing deletes only it.
 */
package star.gui.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.Programm.edt;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Programm;
import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * J40-J45: Lasten ueber die Taskpanes erzeugen (Klick in das Zeichenfenster) und bearbeiten.
 */
public class LastenTest {

	/**
	 * Built once in starte and never reset, so later tests see loads of earlier ones; each test
	 * therefore counts the list first and takes only its new entries with neue.
	 */
	private static GTragwerk tragwerk;
	private static GKnoten a, b;
	private static GElement ab, bc;
	private static GAuflager lagerC;

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start();
		edt(() -> {
			tragwerk = GTragwerk.getActiveInstance();
			// Nodes a (2,5), b (6,5) and c (10,5) lie on one horizontal line; only b has a moment
			// joint, so only clicks there ask for a group.
			a = tragwerk.gTOmCreateNewNode(new Point2D.Double(2, 5), Gelenktyp.BIEGESTEIF);
			b = tragwerk.gTOmCreateNewNode(new Point2D.Double(6, 5), Gelenktyp.MOMENTENGELENK);
			GKnoten c = tragwerk.gTOmCreateNewNode(new Point2D.Double(10, 5), Gelenktyp.BIEGESTEIF);
			ab = tragwerk.gTOmCreateNewElement(a, b, tragwerk.getProfilList().getSelectedItem());
			bc = tragwerk.gTOmCreateNewElement(b, c, tragwerk.getProfilList().getSelectedItem());
			tragwerk.gTOmCreateNewAuflager(a, new boolean[] { true, true, true });
			// The support at c leaves its third flag unset; auflagerverschiebung relies on this to
			// provoke the warning for a freedom that is not held.
			lagerC = tragwerk.gTOmCreateNewAuflager(c, new boolean[] { true, true, false });
			// A second load case with an empty name is added and the first one's checkbox is set;
			// the tests expect two loads per click, matched by index to getLastfallList.
			tragwerk.gTOmCreateNewLastfall("");
			lastfaelle().get(0).getCheckBox().setSelected(true);
		});
	}

	@Before
	public void zuklappen() throws Exception {
		// Collapsing all panes before each test means each test starts from collapsed panes and
		// expands only its own.
		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));
	}

	private static ArrayList<GLastfall> lastfaelle() {
		return tragwerk.getLastfallList();
	}

	// ein Punkt auf dem Kreis des Knotens; seine Mitte trifft den Stab
	private static Point2D aufKnoten(GKnoten pKnoten) {
		// For a at (2, 5) this gives (1.96, 5).
		return new Point2D.Double(pKnoten.mechItem().getX() - 0.04, pKnoten.mechItem().getY());
	}

	private static Point2D mitte(GElement pStab) {
		// Uses node1's y for the midpoint, which fits the horizontal bars here; ab gives ((2 + 6)
		// / 2, 5) = (4, 5).
		return new Point2D.Double((pStab.getMElem().getNode1().getX() + pStab.getMElem().getNode2().getX()) / 2,
				pStab.getMElem().getNode1().getY());
	}

	private static void oeffne(ATaskPane pPane) throws Exception {
		Programm.edt(() -> pPane.setCollapsed(false));
	}

	private static void tippe(ATaskPane pPane, int pFeld, String pWert) throws Exception {
		// Fields are addressed by their position among the pane's ScientificTextFields; Enter
		// commits the typed value.
		ScientificTextField feld = edt(() -> Programm.alle(pPane, ScientificTextField.class).get(pFeld));
		Programm.edt(() -> feld.setText(pWert));
		Programm.taste(feld, KeyEvent.VK_ENTER, 0);
	}

	private static void waehle(ATaskPane pPane, int pKnopf) throws Exception {
		Programm.edt(() -> Programm.alle(pPane, JRadioButton.class).get(pKnopf).doClick());
	}

	private static void klick(Point2D pWelt) throws Exception {
		Programm.klick(Frame.canvasUL, pWelt, 0);
	}

	private static Thread klickMitDialog(Point2D pWelt) {
		// The click runs on its own thread because it opens a dialog and does not return until
		// that dialog is answered; the test answers from its own thread and then calls ende.
		Thread thread = new Thread(() -> {
			try {
				Programm.klick(Frame.canvasUL, pWelt, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	private static void ende(Thread pKlick) throws Exception {
		// Waits up to 20 s; a thread still alive afterwards means the click never returned and
		// fails the test.
		pKlick.join(20000);
		assertFalse(pKlick.isAlive());
	}

	static void waehleGruppe(String pTitel, GKnoten pKnoten, GElement pStab) throws Exception {
		JDialog fenster = Programm.dialog(pTitel);
		Canvas canvas = edt(() -> Programm.finde(fenster, Canvas.class, x -> true));
		JButton ok = edt(() -> Programm.finde(fenster, JButton.class, k -> Language.getString("Dialog_Ok").equals(k.getText())));
		// Clicks just inside the node on the side of the chosen bar. For b at x = 6 and bc with
		// its middle at x = 8, the sign is +1, giving (6.05, 5); for ab it is -1, giving (5.95,
		// 5).
		double richtung = Math.signum(mitte(pStab).getX() - pKnoten.mechItem().getX());
		Point2D punkt = new Point2D.Double(pKnoten.mechItem().getX() + richtung * 0.05, pKnoten.mechItem().getY());
		// Sizing the dialog and clicking are repeated until OK becomes enabled, that is until the
		// click has picked a group.
		Programm.warte(() -> {
			Programm.festeGroesse(fenster, canvas, pKnoten.getOffset());
			Programm.klick(canvas, punkt, 0);
			return edt(() -> ok.isEnabled());
		});
		Programm.klick(fenster, "Dialog_Ok");
	}

	private static String meldung(String pTitel) throws Exception {
		String text = Programm.meldung(pTitel);
		// Reads the message and then closes the dialog with the look-and-feel's OK text, so a
		// waiting click thread can finish.
		Programm.antworte(pTitel, UIManager.getString("OptionPane.okButtonText"));
		return text;
	}

	private static String hinweis() throws Exception {
		// Plain message dialogs carry the look-and-feel's default title, so it is looked up from
		// UIManager.
		return meldung(UIManager.getString("OptionPane.messageDialogTitle"));
	}

	private static <T> List<T> neue(List<T> pListe, int pVorher) {
		// A copy instead of a subList view, because the tests later delete from the backing list,
		// after which a view would no longer be usable.
		return new ArrayList<T>(pListe.subList(pVorher, pListe.size()));
	}

	static void selektiere(AGrafikItem pItem) throws Exception {
		// Selects the item by clicking the tree node stored under "yourTreeRepresentation", after
		// which its pane is expected in edit mode.
		Programm.klick(edt(() -> (DefaultMutableTreeNode) pItem.getAttribute("yourTreeRepresentation")), 0);
	}

	/** Bearbeiten: pLast auswaehlen, die Felder auf 0 setzen; beim Zuklappen wird nur pLast geloescht. */
	private static void nullLoeschtBeimZuklappen(ATaskPane pPane, List<? extends AGrafikItem> pListe, AGrafikItem pLast, AGrafikItem pBleibt,
			int... pFelder) throws Exception {
		// Collapsing first makes sure the pane that opens on selection is in edit mode for pLast.
		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));
		selektiere(pLast);
		assertTrue(edt(() -> pPane.isEditMode));
		for (int feld : pFelder) {
			tippe(pPane, feld, "0");
		}
		// Collapsing commits the zeroed fields; pLast must be removed while pBleibt, the load of
		// the other load case, stays.
		Programm.edt(() -> pPane.setCollapsed(true));
		edt(() -> {
			assertFalse(pListe.contains(pLast));
			assertTrue(pListe.contains(pBleibt));
		});
	}

	/** J40: beim Aufklappen im Neu-Modus steht der Cursor im Feld des Betrags. */
	@Test
	public void fokusBeimAufklappen() throws Exception {
		// Focus goes to the canvas first, so focus reaching the first field proves that expanding
		// moved it; polled because focus changes arrive later.
		ModellierenTest.fokus(Frame.canvasUL);
		oeffne(TEinzellast.getInstance());
		Programm.warte(() -> edt(() -> Programm.alle(TEinzellast.getInstance(), ScientificTextField.class).get(0).isFocusOwner()));
	}

	/** J40: Einzellast je aktivem Lastfall am Knoten, am Gelenkknoten mit Gruppenwahl; Bearbeiten, Betrag 0 loescht. */
	@Test
	public void einzellast() throws Exception {
		int vorher = edt(() -> tragwerk.getSingleLoadList().size());
		oeffne(TEinzellast.getInstance());
		// Radio button 1 leads to FHG 1 below, and the field value 7.5 to the magnitude.
		waehle(TEinzellast.getInstance(), 1);
		tippe(TEinzellast.getInstance(), 0, "7.5");
		klick(aufKnoten(a));
		List<GEinzellast> neu = edt(() -> neue(tragwerk.getSingleLoadList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				GEinzellast last = neu.get(i);
				assertSame(lastfaelle().get(i), last.getGLastfall());
				assertEquals(1, last.getMSingleLoad().getFHG());
				assertEquals(7.5, last.getMSingleLoad().getMagnitude(), 0);
				assertSame(a.mechItem(), last.getMSingleLoad().getChildNode());
				// Each load hangs under its load case's single-load layer both in the scene and in
				// the tree, and takes that case's colour from GLastfall.COLORS.
				assertSame(last.getGLastfall().getSingleLoadLayer(), last.getParent());
				assertSame(last.getGLastfall().getSingleLoadLayer().getAttribute("yourTreeRepresentation"),
						((DefaultMutableTreeNode) last.getAttribute("yourTreeRepresentation")).getParent());
				assertEquals(GLastfall.COLORS[i], last.getPaint());
			}
		});

		waehle(TEinzellast.getInstance(), 2);
		// b has a moment joint, so the click opens the group dialog; choosing the side of bc puts
		// both moments into exactly the groups that contain bc.
		Thread klick = klickMitDialog(aufKnoten(b));
		waehleGruppe("Elementgruppenauswahl", b, bc);
		ende(klick);
		edt(() -> {
			List<GEinzellast> momente = neue(tragwerk.getSingleLoadList(), vorher + 2);
			assertEquals(2, momente.size());
			for (ArrayList<IMechGroupMember> gruppe : b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK)) {
				assertEquals(gruppe.contains(bc.getMElem()), gruppe.contains(momente.get(0).getMSingleLoad()));
				assertEquals(gruppe.contains(bc.getMElem()), gruppe.contains(momente.get(1).getMSingleLoad()));
			}
		});

		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));
		GEinzellast last = neu.get(1);
		// Clicking the centre of the second load opens the pane in edit mode showing its 7.5.
		klick(edt(() -> last.getGlobalFullBounds().getCenter2D()));
		edt(() -> {
			assertTrue(TEinzellast.getInstance().isEditMode);
			assertFalse(TEinzellast.getInstance().isCollapsed());
			assertEquals("7.5", Programm.alle(TEinzellast.getInstance(), ScientificTextField.class).get(0).getText());
		});
		tippe(TEinzellast.getInstance(), 0, "12");
		waehle(TEinzellast.getInstance(), 0);
		edt(() -> {
			assertEquals(12, last.getMSingleLoad().getMagnitude(), 0);
			assertEquals(0, last.getMSingleLoad().getFHG());
		});
		// Magnitude 0 and collapsing delete only the edited load; the other one keeps 7.5, so the
		// edits to 12 and FHG 0 reached only the selected load.
		tippe(TEinzellast.getInstance(), 0, "0");
		Programm.edt(() -> TEinzellast.getInstance().setCollapsed(true));
		edt(() -> {
			assertFalse(tragwerk.getSingleLoadList().contains(last));
			assertTrue(tragwerk.getSingleLoadList().contains(neu.get(0)));
			assertEquals(7.5, neu.get(0).getMSingleLoad().getMagnitude(), 0);
		});
	}

	/** J41: Streckenlast (lokal v, links/rechts) je aktivem Lastfall am Stab; beide Werte 0 loeschen beim Zuklappen. */
	@Test
	public void streckenlast() throws Exception {
		int vorher = edt(() -> tragwerk.getLineLoadList().size());
		oeffne(TStreckenlast.getInstance());
		// Radio button 3 gives FHG 3, and fields 0 and 1 become magnitude1 and magnitude2.
		waehle(TStreckenlast.getInstance(), 3);
		tippe(TStreckenlast.getInstance(), 0, "2");
		tippe(TStreckenlast.getInstance(), 1, "4");
		klick(mitte(ab));
		List<GStreckenlast> neu = edt(() -> neue(tragwerk.getLineLoadList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				MStreckenlast last = neu.get(i).getMLineLoad();
				assertSame(lastfaelle().get(i), neu.get(i).getGLastfall());
				assertSame(ab.getMElem(), last.getChildElement());
				assertEquals(3, last.getFHG());
				assertEquals(2, last.getMagnitude1(), 0);
				assertEquals(4, last.getMagnitude2(), 0);
			}
		});

		nullLoeschtBeimZuklappen(TStreckenlast.getInstance(), tragwerk.getLineLoadList(), neu.get(1), neu.get(0), 0, 1);
	}

	/** J42: Vorspannung je aktivem Lastfall; P=0 wird mit GVorspannung_Warning abgelehnt; P=0 im Bearbeiten loescht. */
	@Test
	public void vorspannung() throws Exception {
		int vorher = edt(() -> tragwerk.getVorspannungList().size());
		oeffne(TVorspannung.getInstance());
		// Field 3 holds P; with P = 0 the click is refused with a message and the list size stays
		// unchanged.
		tippe(TVorspannung.getInstance(), 3, "0");
		Thread klick = klickMitDialog(mitte(bc));
		assertEquals(Language.getString("GVorspannung_Warning"), hinweis());
		ende(klick);
		assertEquals(vorher, (int) edt(() -> tragwerk.getVorspannungList().size()));

		// Radio button 1 makes the prestress parabolic, and fields 0 to 2 become e1, e2 and f.
		waehle(TVorspannung.getInstance(), 1);
		tippe(TVorspannung.getInstance(), 0, "0.2");
		tippe(TVorspannung.getInstance(), 1, "-0.1");
		tippe(TVorspannung.getInstance(), 2, "0.3");
		tippe(TVorspannung.getInstance(), 3, "250");
		klick(mitte(bc));
		List<GVorspannung> neu = edt(() -> neue(tragwerk.getVorspannungList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				MVorspannung v = neu.get(i).getMVorspannung();
				assertSame(lastfaelle().get(i), neu.get(i).getGLastfall());
				assertSame(bc.getMElem(), v.getChildElement());
				assertTrue(v.getParabolisch());
				assertEquals(0.2, v.getE1(), 0);
				assertEquals(-0.1, v.getE2(), 0);
				assertEquals(0.3, v.getF(), 0);
				assertEquals(250, v.getVorspannung(), 0);
			}
		});

		nullLoeschtBeimZuklappen(TVorspannung.getInstance(), tragwerk.getVorspannungList(), neu.get(0), neu.get(1), 3);
	}

	/** J43: Auflagerverschiebung je aktivem Lastfall; Betrag 0 und nicht gehaltener FHG werden abgelehnt. */
	@Test
	public void auflagerverschiebung() throws Exception {
		int vorher = edt(() -> tragwerk.getAuflagerverschiebungList().size());
		Point2D lager = edt(() -> lagerC.getGlobalFullBounds().getCenter2D());
		oeffne(TAuflagerverschiebung.getInstance());
		// A magnitude of 0 is refused with Warning1; after that, radio button 2, the freedom
		// lagerC leaves free, is refused with Warning2 even with 0.01.
		tippe(TAuflagerverschiebung.getInstance(), 0, "0");
		Thread klick = klickMitDialog(lager);
		assertEquals(Language.getString("GAuflagerverschiebung_Warning1"), hinweis());
		ende(klick);
		waehle(TAuflagerverschiebung.getInstance(), 2);
		tippe(TAuflagerverschiebung.getInstance(), 0, "0.01");
		klick = klickMitDialog(lager);
		assertEquals(Language.getString("GAuflagerverschiebung_Warning2"), hinweis());
		ende(klick);
		assertEquals(vorher, (int) edt(() -> tragwerk.getAuflagerverschiebungList().size()));

		// Radio button 1 gives FHG 1, which lagerC holds, so both loads are created.
		waehle(TAuflagerverschiebung.getInstance(), 1);
		klick(lager);
		List<GAuflagerverschiebung> neu = edt(() -> neue(tragwerk.getAuflagerverschiebungList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				MAuflagerverschiebung v = neu.get(i).getMAuflagerverschiebung();
				assertSame(lastfaelle().get(i), neu.get(i).getGLastfall());
				assertSame(lagerC.getMAuflager(), v.getChildAuflager());
				assertEquals(1, v.getFHG());
				assertEquals(0.01, v.getMagnitude(), 0);
			}
		});

		nullLoeschtBeimZuklappen(TAuflagerverschiebung.getInstance(), tragwerk.getAuflagerverschiebungList(), neu.get(1), neu.get(0), 0);
	}

	/** J44: Verschiebungssprung am Gelenkknoten mit zwei Gruppenwahlen; Knoten ohne Gelenk, Abbruch, FHG ohne Gelenk abgelehnt. */
	@Test
	public void verschiebungssprung() throws Exception {
		int vorher = edt(() -> tragwerk.getVerschiebungsSprungList().size());
		String titel = "JointEditor_SelectionElementGroup";
		oeffne(TVerschiebungsSprung.getInstance());
		waehle(TVerschiebungsSprung.getInstance(), 2);
		tippe(TVerschiebungsSprung.getInstance(), 2, "0.01");
		// a has no joint, so the jump is refused with an error.
		Thread klick = klickMitDialog(aufKnoten(a));
		assertEquals(Language.getString("GVerschiebungsSprung_Warning2"), meldung("Dialog_Error"));
		ende(klick);
		klick = klickMitDialog(aufKnoten(b));
		// At b the first group dialog is cancelled and a second one appears; choosing only the
		// side of bc there is refused with Warning1.
		Programm.klick(Programm.dialog(titel), "Dialog_Cancel");
		waehleGruppe(titel, b, bc);
		assertEquals(Language.getString("GVerschiebungsSprung_Warning1"), meldung("Dialog_Error"));
		ende(klick);
		assertEquals(vorher, (int) edt(() -> tragwerk.getVerschiebungsSprungList().size()));

		klick = klickMitDialog(aufKnoten(b));
		// Two group choices, first the side of ab and then that of bc, give factors -1 and 1, and
		// the jump joins every moment-joint group of b.
		waehleGruppe(titel, b, ab);
		waehleGruppe(titel, b, bc);
		ende(klick);
		List<GVerschiebungsSprung> neu = edt(() -> neue(tragwerk.getVerschiebungsSprungList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				MVerschiebungsSprung sprung = neu.get(i).getMVerschiebungsSprung();
				assertSame(lastfaelle().get(i), neu.get(i).getGLastfall());
				assertEquals(2, sprung.getFHG());
				assertEquals(0.01, sprung.getMagnitude(), 0);
				assertEquals(-1, sprung.getFaktor1(), 0);
				assertEquals(1, sprung.getFaktor2(), 0);
				for (ArrayList<IMechGroupMember> gruppe : b.mechItem().getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK)) {
					assertTrue(gruppe.contains(sprung));
				}
			}
		});

		Programm.edt(() -> PalettPanel.getInstance().collapseAll(null));
		selektiere(neu.get(0));
		assertTrue(edt(() -> TVerschiebungsSprung.getInstance().isEditMode));
		JRadioButton ux = edt(() -> Programm.alle(TVerschiebungsSprung.getInstance(), JRadioButton.class).get(0));
		// The click goes through spaeter because it shows an error dialog; the refused change
		// leaves FHG 2, with radio button 2 still selected.
		Programm.spaeter(() -> ux.doClick());
		assertEquals(Language.getString("TaskPane_MsgDisplacementCrackWithoutJoint"), meldung("Dialog_Error"));
		edt(() -> {
			assertEquals(2, neu.get(0).getMVerschiebungsSprung().getFHG());
			assertTrue(Programm.alle(TVerschiebungsSprung.getInstance(), JRadioButton.class).get(2).isSelected());
		});
	}

	/** J45: Temperaturlast oben/unten je aktivem Lastfall am Stab; beide Werte 0 loeschen beim Zuklappen. */
	@Test
	public void temperaturlast() throws Exception {
		int vorher = edt(() -> tragwerk.getTemperaturlastList().size());
		oeffne(TTemperaturlast.getInstance());
		// Fields 0 and 1 become the upper and the lower temperature.
		tippe(TTemperaturlast.getInstance(), 0, "30");
		tippe(TTemperaturlast.getInstance(), 1, "-10");
		klick(mitte(bc));
		List<GTemperaturlast> neu = edt(() -> neue(tragwerk.getTemperaturlastList(), vorher));
		edt(() -> {
			assertEquals(2, neu.size());
			for (int i = 0; i < 2; i++) {
				MTemperaturlast t = neu.get(i).getMTemperaturlast();
				assertSame(lastfaelle().get(i), neu.get(i).getGLastfall());
				assertSame(bc.getMElem(), t.getChildElement());
				assertEquals(30, t.getTempOben(), 0);
				assertEquals(-10, t.getTempUnten(), 0);
			}
		});

		// Zeroing both fields deletes neu.get(0), while neu.get(1) stays.
		nullLoeschtBeimZuklappen(TTemperaturlast.getInstance(), tragwerk.getTemperaturlastList(), neu.get(0), neu.get(1), 0, 1);
	}
}
