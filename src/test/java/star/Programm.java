package star;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import star.gui.Canvas;
import star.gui.Tree;
import star.gui.tools.Language;

/**
 * Startet das Programm in Tests wie ein Benutzer (Frame.main) und bedient es: Menues, Dialoge,
 * Dateiauswahl, Maus und Tastatur in den Zeichenfenstern. Jede Testklasse laeuft in einer eigenen
 * JVM im Arbeitsverzeichnis target/test-run.
 */
public final class Programm {

	private static final long TIMEOUT = 20000;

	private static final Path INI = Paths.get("StaR2.ini");

	private static boolean eigeneEinstellungen;

	private Programm() {
	}

	/**
	 * Schreibt die Einstellungen, die das Programm beim naechsten start liest (z.B. "Language=en").
	 */
	public static void einstellungen(String... pZeilen) throws Exception {
		Files.write(INI, String.join("\n", pZeilen).getBytes("ISO-8859-1"));
		eigeneEinstellungen = true;
	}

	/**
	 * Startet das Programm mit den Argumenten und wartet, bis sein Hauptfenster steht. Ohne
	 * eigene Einstellungen beginnt es mit den Standardeinstellungen.
	 */
	public static Frame start(String... pArgs) throws Exception {
		vorbereiten();
		Frame.main(pArgs);
		warte(() -> Frame.getInstance() != null && edt(() -> Frame.getInstance().isShowing() && !Projektmanager.getProjektlist().isEmpty()));
		idle();
		return Frame.getInstance();
	}

	/**
	 * Richtet das Arbeitsverzeichnis wie fuer einen Start ein (Einstellungen, lib/profile.xml), z.B.
	 * fuer einen Start ueber das Applet.
	 */
	public static void vorbereiten() throws Exception {
		if (!eigeneEinstellungen) {
			Files.deleteIfExists(INI);
		}
		Path lib = Paths.get("lib", "profile.xml");
		Files.createDirectories(lib.getParent());
		Files.copy(Paths.get(System.getProperty("basedir", "."), "lib", "profile.xml").toAbsolutePath(), lib.toAbsolutePath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	public interface Bedingung {
		boolean erfuellt() throws Exception;
	}

	public static void warte(Bedingung pBedingung) throws Exception {
		long ende = System.currentTimeMillis() + TIMEOUT;
		while (!pBedingung.erfuellt()) {
			if (System.currentTimeMillis() > ende) {
				throw new AssertionError("Zeit abgelaufen");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Fuehrt pAufgabe im Event-Thread aus und gibt ihr Ergebnis zurueck.
	 */
	public static <T> T edt(Callable<T> pAufgabe) throws Exception {
		AtomicReference<T> ergebnis = new AtomicReference<T>();
		AtomicReference<Exception> fehler = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(() -> {
			try {
				ergebnis.set(pAufgabe.call());
			} catch (Exception e) {
				fehler.set(e);
			}
		});
		if (fehler.get() != null) {
			throw fehler.get();
		}
		return ergebnis.get();
	}

	public interface Aktion {
		void run() throws Exception;
	}

	public static void edt(Aktion pAktion) throws Exception {
		edt(() -> {
			pAktion.run();
			return null;
		});
		idle();
	}

	/**
	 * Startet eine Aktion, die einen modalen Dialog oeffnen kann, ohne auf sie zu warten.
	 */
	public static void spaeter(Aktion pAktion) {
		EventQueue.invokeLater(() -> {
			try {
				pAktion.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Wartet, bis die Ereigniswarteschlange leer ist.
	 */
	public static void idle() throws Exception {
		Toolkit.getDefaultToolkit().sync();
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(() -> {
			});
		}
	}

	/**
	 * Waehlt einen Menuepunkt wie ein Benutzer: die Schluessel sind die Sprachschluessel der
	 * Menues (ein Text ohne Schluessel, z.B. "Öffnen", wird direkt verglichen).
	 */
	public static void menue(String... pSchluessel) throws Exception {
		AbstractButton eintrag = edt(() -> {
			MenuElement ebene = Frame.getInstance().getJMenuBar();
			for (String schluessel : pSchluessel) {
				ebene = unterpunkt(ebene, text(schluessel));
			}
			return (AbstractButton) ebene;
		});
		spaeter(() -> eintrag.doClick());
	}

	private static MenuElement unterpunkt(MenuElement pEbene, String pText) {
		for (MenuElement element : pEbene.getSubElements()) {
			if (element instanceof JMenuItem && ((JMenuItem) element).getText().startsWith(pText)) {
				return element;
			}
			if (!(element instanceof JMenuItem)) {
				MenuElement gefunden = unterpunkt(element, pText);
				if (gefunden != null) {
					return gefunden;
				}
			}
		}
		if (pEbene instanceof JMenu) {
			return unterpunkt(((JMenu) pEbene).getPopupMenu(), pText);
		}
		throw new AssertionError("Menuepunkt fehlt: " + pText);
	}

	/**
	 * @return der Text zum Sprachschluessel, oder pSchluessel selbst, wenn es keiner ist
	 */
	public static String text(String pSchluessel) {
		try {
			return Language.getString(pSchluessel);
		} catch (java.util.MissingResourceException e) {
			return pSchluessel;
		}
	}

	/**
	 * Wartet auf einen sichtbaren Dialog, dessen Titel mit dem Text zu pTitel beginnt.
	 */
	public static JDialog dialog(String pTitel) throws Exception {
		String titel = text(pTitel);
		AtomicReference<JDialog> gefunden = new AtomicReference<JDialog>();
		warte(() -> {
			gefunden.set(edt(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle() != null
							&& ((JDialog) window).getTitle().startsWith(titel)) {
						return (JDialog) window;
					}
				}
				return null;
			}));
			return gefunden.get() != null;
		});
		return gefunden.get();
	}

	/**
	 * Xvfb ohne Fenstermanager setzt einen Dialog fester Groesse (600×600, Gelenkeditor und
	 * Gruppenauswahl) manchmal auf seine Groesse aus pack zurueck: stellt sie wieder her und
	 * zentriert die Ansicht seines Fensters pCanvas wie der Dialog auf pMitte.
	 */
	public static void festeGroesse(JDialog pDialog, Canvas pCanvas, Point2D pMitte) throws Exception {
		edt(() -> {
			if (pDialog.getHeight() != 600) {
				pDialog.setSize(600, 600);
				pDialog.validate();
				pCanvas.getCamera().setViewBounds(new PBounds(pMitte.getX(), pMitte.getY(), 0, 0));
			}
		});
	}

	/**
	 * Beantwortet den Dialog mit dem Titel pTitel durch einen Klick auf den Knopf pKnopf.
	 */
	public static void antworte(String pTitel, String pKnopf) throws Exception {
		JDialog dialog = dialog(pTitel);
		klick(dialog, pKnopf);
	}

	public static void klick(Container pBehaelter, String pKnopf) throws Exception {
		AbstractButton knopf = edt(() -> finde(pBehaelter, AbstractButton.class, b -> text(pKnopf).equals(b.getText())));
		spaeter(() -> knopf.doClick());
		idle();
	}

	/**
	 * @return der Text der Meldung im Dialog pTitel
	 */
	public static String meldung(String pTitel) throws Exception {
		JDialog dialog = dialog(pTitel);
		return edt(() -> String.valueOf(finde(dialog, JOptionPane.class, p -> true).getMessage()));
	}

	/**
	 * Waehlt im gerade offenen Dateiauswahldialog die Datei pDatei und bestaetigt.
	 */
	public static void waehleDatei(File pDatei) throws Exception {
		warte(() -> edt(() -> offenerDateiauswahl() != null));
		JFileChooser chooser = edt(() -> offenerDateiauswahl());
		spaeter(() -> {
			chooser.setSelectedFile(pDatei);
			chooser.approveSelection();
		});
		idle();
	}

	private static JFileChooser offenerDateiauswahl() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				JFileChooser chooser = finde((JDialog) window, JFileChooser.class, c -> true);
				if (chooser != null) {
					return chooser;
				}
			}
		}
		return null;
	}

	public interface Filter<T> {
		boolean passt(T pKomponente);
	}

	/**
	 * @return die erste Komponente der Klasse im Behaelter, auf die der Filter passt, sonst null
	 */
	public static <T> T finde(Container pBehaelter, Class<T> pKlasse, Filter<T> pFilter) {
		for (T komponente : alle(pBehaelter, pKlasse)) {
			if (pFilter.passt(komponente)) {
				return komponente;
			}
		}
		return null;
	}

	public static <T> List<T> alle(Container pBehaelter, Class<T> pKlasse) {
		List<T> liste = new ArrayList<T>();
		if (pKlasse.isInstance(pBehaelter)) {
			liste.add(pKlasse.cast(pBehaelter));
		}
		for (Component kind : pBehaelter.getComponents()) {
			if (kind instanceof Container) {
				liste.addAll(alle((Container) kind, pKlasse));
			}
		}
		return liste;
	}

	/**
	 * Schickt ein Mausereignis an die Stelle pWelt (Modellkoordinaten) des Zeichenfensters.
	 */
	public static void maus(Canvas pCanvas, int pTyp, Point2D pWelt, int pTaste, int pModifikatoren) throws Exception {
		edt(() -> {
			Point2D punkt = pCanvas.getCamera().viewToLocal(new Point2D.Double(pWelt.getX(), pWelt.getY()));
			int maske = pModifikatoren | (pTaste == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
					: pTaste == MouseEvent.BUTTON2 ? InputEvent.BUTTON2_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK);
			if (pTyp == MouseEvent.MOUSE_MOVED || pTyp == MouseEvent.MOUSE_CLICKED || pTyp == MouseEvent.MOUSE_RELEASED) {
				maske = pModifikatoren;
			}
			pCanvas.dispatchEvent(new MouseEvent(pCanvas, pTyp, System.currentTimeMillis(), maske, (int) punkt.getX(), (int) punkt.getY(),
					pTyp == MouseEvent.MOUSE_CLICKED ? 1 : 0, pTaste == MouseEvent.BUTTON3, pTyp == MouseEvent.MOUSE_MOVED ? 0 : pTaste));
		});
	}

	/**
	 * Ein Linksklick an die Stelle pWelt des Zeichenfensters: bewegen, druecken, loslassen, klicken.
	 */
	public static void klick(Canvas pCanvas, Point2D pWelt, int pModifikatoren) throws Exception {
		maus(pCanvas, MouseEvent.MOUSE_MOVED, pWelt, MouseEvent.BUTTON1, pModifikatoren);
		maus(pCanvas, MouseEvent.MOUSE_PRESSED, pWelt, MouseEvent.BUTTON1, pModifikatoren);
		maus(pCanvas, MouseEvent.MOUSE_RELEASED, pWelt, MouseEvent.BUTTON1, pModifikatoren);
		maus(pCanvas, MouseEvent.MOUSE_CLICKED, pWelt, MouseEvent.BUTTON1, pModifikatoren);
	}

	/**
	 * Ein Linksklick auf den Knoten des Projektbaums (mit Strg: zur Auswahl hinzufuegen).
	 */
	public static void klick(DefaultMutableTreeNode pKnoten, int pModifikatoren) throws Exception {
		Tree baum = Tree.getInstance();
		Rectangle zeile = edt(() -> {
			TreePath pfad = new TreePath(pKnoten.getPath());
			baum.scrollPathToVisible(pfad);
			return baum.getPathBounds(pfad);
		});
		for (int typ : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			edt(() -> baum.dispatchEvent(new MouseEvent(baum, typ, System.currentTimeMillis(),
					pModifikatoren | (typ == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0), (int) zeile.getCenterX(),
					(int) zeile.getCenterY(), 1, false, MouseEvent.BUTTON1)));
		}
	}

	/**
	 * Ziehen mit der linken Maustaste von pVon nach pNach (Modellkoordinaten).
	 */
	public static void ziehe(Canvas pCanvas, Point2D pVon, Point2D pNach, int pModifikatoren) throws Exception {
		maus(pCanvas, MouseEvent.MOUSE_MOVED, pVon, MouseEvent.BUTTON1, pModifikatoren);
		maus(pCanvas, MouseEvent.MOUSE_PRESSED, pVon, MouseEvent.BUTTON1, pModifikatoren);
		for (int i = 1; i <= 5; i++) {
			double t = i / 5.0;
			maus(pCanvas, MouseEvent.MOUSE_DRAGGED, new Point2D.Double(pVon.getX() + t * (pNach.getX() - pVon.getX()),
					pVon.getY() + t * (pNach.getY() - pVon.getY())), MouseEvent.BUTTON1, pModifikatoren);
		}
		maus(pCanvas, MouseEvent.MOUSE_RELEASED, pNach, MouseEvent.BUTTON1, pModifikatoren);
	}

	/**
	 * Schickt einen Tastendruck (gedrueckt und losgelassen) an die Komponente.
	 */
	public static void taste(JComponent pZiel, int pTaste, int pModifikatoren) throws Exception {
		edt(() -> {
			long zeit = System.currentTimeMillis();
			pZiel.dispatchEvent(new KeyEvent(pZiel, KeyEvent.KEY_PRESSED, zeit, pModifikatoren, pTaste, KeyEvent.CHAR_UNDEFINED));
			pZiel.dispatchEvent(new KeyEvent(pZiel, KeyEvent.KEY_RELEASED, zeit, pModifikatoren, pTaste, KeyEvent.CHAR_UNDEFINED));
		});
	}
}
