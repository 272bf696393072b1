package star;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import net.miginfocom.swing.MigLayout;

import star.gui.Canvas;
import star.gui.Menu;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.layer.tools.AFeature;
import star.model.projekt.mechanik.profile.tools.ProfilDatabaseFinder;

/**
 * Hauptfenster der Anwendung.
 */
public class Frame extends JFrame implements PropertyChangeListener, ComponentListener {

	private static Frame frame;

	final static String THEME = "Nimbus";
	
	static Locale currentLocal;

	private static int tmp_frameLayout;

	// -- Canvases --
	public static JSplitPane horiSplitPane;
	
	public static JSplitPane leftVertSplitPane;
	public static JSplitPane rightVertSplitPane;

	public static Canvas canvasUL;
	public static Canvas canvasUR;
	public static Canvas canvasBL;
	public static Canvas canvasBR;

	public final JPanel contentPane;

	// Elemente:
	private PalettPanel palettPanel;
	private Tree tree; // Projektbaum
	
	// version
	private static int version = 1;
	private static int subversion= 2;
	private static int subsubversion = 8;
	
	private static Boolean isBeta = false;
	
	private boolean isSavedFile;
	
	
	private static String inputFile = "";
	
	
	public static Frame getInstance() {
		return frame;
	}

	/**
	 * definiert die Anzahl an Canvas, die angezeigt sein sollen. Die Canvas
	 * werden dementsprechend in der GUI platziert.
	 * einfache Anordnung:
	 * 1 = eine Ansicht
	 * 2 = zwei Zeilen in einer Spalte
	 * 3 = zwei Spalten in einer Zeile
	 * 4 = 2x2 Ansichten
	 *
	 * komplexe Anordnung:
	 * 11 = wie 1
	 * 12 = nur die Ansicht oben rechts
	 * 13 = nur die Ansicht unten links
	 * 14 = nur die Ansicht unten rechts
	 *
	 * @param pWishedNumberOfShownCanvas: Moegliche Werte 1, 2, 3, 4, 11, 12, 13, 14
	 */
	public static void arrangeCanvas(int pWishedNumberOfShownCanvas) {
		// Sizes are read before any divider moves, because the new locations derive from them.
		// Example: a height of 800 gives a divider at 400 for two rows.
		int tmp_v = (int) leftVertSplitPane.getSize().getHeight();
		int tmp_h = (int) horiSplitPane.getSize().getWidth();
		switch (pWishedNumberOfShownCanvas) {
		case 1:
		case 11:
			// A divider at the full width pushes the right column out of view. Resize weight 1.0
			// then gives all extra space to the left side when the window grows.
			horiSplitPane.setDividerLocation(tmp_h);
			horiSplitPane.setResizeWeight(1.0);
			horiSplitPane.resetToPreferredSizes();
			leftVertSplitPane.setDividerLocation(tmp_v);
			leftVertSplitPane.setResizeWeight(1.0);
			leftVertSplitPane.resetToPreferredSizes();
			canvasUL.fitView();
			frame.validate();
			tmp_frameLayout = 1;
			break;
		case 2:
			horiSplitPane.setDividerLocation(tmp_h);
			horiSplitPane.setResizeWeight(1.0);
			horiSplitPane.resetToPreferredSizes();
			leftVertSplitPane.setDividerLocation(tmp_v / 2);
			leftVertSplitPane.setResizeWeight(0.5);
			leftVertSplitPane.resetToPreferredSizes();
			// validate runs before fitView here, so the canvases fit themselves to their new
			// sizes.
			frame.validate();
			canvasUL.fitView();
			canvasBL.fitView();
			tmp_frameLayout = 2;
			break;
		case 3:
			horiSplitPane.setDividerLocation(tmp_h/2);
			horiSplitPane.setResizeWeight(0.5);
			horiSplitPane.resetToPreferredSizes();
			leftVertSplitPane.setDividerLocation(tmp_v);
			leftVertSplitPane.setResizeWeight(1.0);
			leftVertSplitPane.resetToPreferredSizes();
			rightVertSplitPane.setDividerLocation(tmp_v);
			rightVertSplitPane.setResizeWeight(1.0);
			rightVertSplitPane.resetToPreferredSizes();
			frame.validate();
			canvasUL.fitView();
			canvasUR.fitView();
			tmp_frameLayout = 3;
			break;		
		case 4:
			horiSplitPane.setDividerLocation(tmp_h/2);
			horiSplitPane.setResizeWeight(0.5);
			horiSplitPane.resetToPreferredSizes();
			leftVertSplitPane.setDividerLocation(tmp_v/2);
			leftVertSplitPane.setResizeWeight(0.5);
			leftVertSplitPane.resetToPreferredSizes();
			rightVertSplitPane.setDividerLocation(tmp_v/2);
			rightVertSplitPane.setResizeWeight(0.5);
			rightVertSplitPane.resetToPreferredSizes();
			frame.validate();
			canvasUL.fitView();
			canvasUR.fitView();
			canvasBL.fitView();
			canvasBR.fitView();
			tmp_frameLayout = 4;
			break;
		// Cases 12 to 14 leave tmp_frameLayout unchanged, so getFrameLayoutNumber still returns
		// the previous arrangement.
		case 12: // linke Spalte ausgeblendet
			horiSplitPane.setDividerLocation(0);
			horiSplitPane.setResizeWeight(0);
			horiSplitPane.resetToPreferredSizes();
			rightVertSplitPane.setDividerLocation(tmp_v);
			rightVertSplitPane.setResizeWeight(1.0);
			rightVertSplitPane.resetToPreferredSizes();
			frame.validate();
			canvasUR.fitView();
			break;
		case 13: // rechte Spalte und obere Zeile ausgeblendet
			horiSplitPane.setDividerLocation(tmp_h);
			horiSplitPane.setResizeWeight(1.0);
			horiSplitPane.resetToPreferredSizes();
			leftVertSplitPane.setDividerLocation(0);
			leftVertSplitPane.setResizeWeight(0.0);
			leftVertSplitPane.resetToPreferredSizes();
			frame.validate();
			canvasBL.fitView();
			break;
		case 14: // linke Spalte und obere Zeile ausgeblendet
			horiSplitPane.setDividerLocation(0);
			horiSplitPane.setResizeWeight(0);
			horiSplitPane.resetToPreferredSizes();
			rightVertSplitPane.setDividerLocation(0);
			rightVertSplitPane.setResizeWeight(0);
			rightVertSplitPane.resetToPreferredSizes();
			frame.validate();
			canvasBR.fitView();
			break;
		// Any value other than 1 to 4 and 11 to 14 changes nothing.
		default:
			break;
		}
	}

	/**
	 * Liste aller vier Canvas, die in der GUI hinzugefuegt wurden.
	 * 
	 * @return Liste mit dem Canvas
	 */
	public static List<Canvas> getCanvases() {
		// Always all four canvases, visible or not, in the order BL, BR, UL, UR. The list has a
		// fixed size.
		return Arrays.asList(canvasBL, canvasBR, canvasUL, canvasUR);
	}

	/**
	 * setzt die Qualitaet aller Canvas auf einen Standardwert
	 * 
	 * @param pRenderQuality
	 *            der Wert fuer die Quality
	 */
	public static void setDefaultRenderQuality(int pRenderQuality) {
		for (Canvas eachCanvas : getCanvases()) {
			eachCanvas.setDefaultRenderQuality(pRenderQuality);
		}
	}

	/**
	 * setzt die Qualitaet aller Canvas auf den angegebenen Wert, wenn die
	 * kachel aktualisiert wird
	 * 
	 * @param pAnimatingQuality
	 *            der Wert fuer die Qualitaet
	 */
	public static void setAnimatingRenderQuality(int pAnimatingQuality) {
		for (Canvas eachCanvas : getCanvases()) {
			eachCanvas.setAnimatingRenderQuality(pAnimatingQuality);
		}
	}

	/**
	 * setzt die Qualitaet aller Canvas auf den angegebenen Wert, wenn die
	 * kachel vom benutzer veraendert wird, zB beim ziehen der maus
	 * 
	 * @param pInteractingQuality
	 *            der Wert fuer die Qualitaet
	 */
	public static void setInteractingRenderQuality(int pInteractingQuality) {
		for (Canvas eachCanvas : getCanvases()) {
			eachCanvas.setInteractingRenderQuality(pInteractingQuality);
		}
	}

	/**
	 * updatet alle ShowResultsTrue Layer.
	 */
	public static void setUpdatePostItemLayer(boolean pState) {
		for (Canvas eachCanvas : getCanvases()) {

			// Either post item layer may be absent; only existing ones are updated.
			if (eachCanvas.getPostItemLayer1() != null) eachCanvas.getPostItemLayer1().updateShowResultValues(pState);

			if (eachCanvas.getPostItemLayer2() != null) eachCanvas.getPostItemLayer2().updateShowResultValues(pState);

		}
	}
	
	public static String getStaRVersion() {
		// Example: version 1, 2, 8 gives "1.2.8", or "1.2.8 beta" when isBeta is set.
		if(isBeta == true) return version + "." + subversion + "." + subsubversion + " beta";
		else return version + "." + subversion + "." + subsubversion;
	}
	
	public static int getVersion() {
		return version;
	}
	
	public static int getSubVersion() {
		return subversion;
	}
	
	public static int getSubSubVersion() {
		return subsubversion;
	}

	public static boolean isBeta() {
		return isBeta;
	}

	public static int getFrameLayoutNumber() {
		return tmp_frameLayout;
	}

	// true: Fenster wird in initGUI sichtbar und beim Beenden mit ungespeicherten Daten wird nachgefragt
	private static boolean AnyScreen = true;

	/**
	 * Startet die Anwendung StaR2
	 */
	public static void main(String[] args) {
		// Settings must be loaded before the frame is built, since initWindow and initProperties
		// read Einstellungen.ini.
		Einstellungen.initialisiere();

		// Only exactly one argument is taken as a file. With none or several, an empty name starts
		// a new project.
		if (args.length == 1) {
			inputFile = args[0];
		}

		// The frame is built on the event dispatch thread. An exception during construction is
		// printed and shown to the user in a message dialog.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					@SuppressWarnings("unused")
					Frame frame = new Frame(inputFile);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.toString(), Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Veraendert die Groesse des Hauptfensters.
	 * 
	 * @param pStartX neue X Position des Fensters
	 * @param pStarty neue Y Position des Fensters
	 * @param pWidth neue Breite des Fensters
	 * @param pHeight neue Hoehe des Fensters
	 */
	public void resize(int pStartX, int pStarty, int pWidth, int pHeight) {
		this.setBounds(pStartX, pStarty, pWidth, pHeight);
	}

	/**
	 * Create the frame.
	 * 
	 * @param pFile: File as way to load
	 */
	public Frame(String pFile) {
		// The static instance is set first, because arrangeCanvas and updateTitle reach the frame
		// through it while the constructor is still running.
		frame = this;
		contentPane = new JPanel();
		isSavedFile = true;

		// The order matters. The window and content pane come first, initGUI creates the split
		// panes and canvases, and initProperties runs last because arrangeCanvas and getCanvases
		// need them.
		init(pFile);
	}

	/**
	 * Initialisiert das Programm
	 */
	private void init(String pFile) {
		// Datebank von Profilen wird erstellt
		initProfilDataBase();

		// GUI
		initWindow();
		initGUI();
		initProjects(pFile);

		// Initialisiere alle Properties in der Canvas (Showbooleans etc. fuer
		// Darstellung)
		initProperties();
	}

	/**
	 * Setzt alle Property für die Darstellung (Show-Boolean), den
	 * Speicherort und die Anordnung der Ansichten.
	 */
	private void initProperties() {
		// Initialisiere alle wichtigen Boolean je nach Vor-/Einstellung
		if (Einstellungen.ini.isEnabledShowForceMagnitude() || Einstellungen.ini.isEnabledShowGlobalLoadFHG() || Einstellungen.ini.isEnabledGridLayer()
				|| Einstellungen.ini.isEnabledShowNodes()) {
			for (Canvas eachCanvas : getCanvases()) {
				if (eachCanvas.isUsed()) {
					eachCanvas.getCamera().invalidatePaint(); // um rendern des postitemlayers zu
															// erzwingen
				}
			}
		}

		if (Einstellungen.ini.isEnabledShowResultValues()) {
			for (Canvas eachCanvas : getCanvases()) {
				// hasOnePostprocessinglayer is checked before only the first post item layer is
				// updated.
				if (eachCanvas.hasOnePostprocessinglayer()) {
					eachCanvas.getPostItemLayer1().updateResults();
				}
			}
		}

		// Initialisiere Speicherort für Einstellungen und Profile
		if (Einstellungen.ini.isCustomWorkingDirectory()) {
			// The working directory is set here from the settings, after the projects are loaded.
			Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
		} else Projektmanager.setAutomaticWorkingDirectory();

		// set StaR2 visible
		if (!AnyScreen) this.setVisible(true);

		// Initialisiere Aufloesung und Ansicht des Programms
		int index = Einstellungen.ini.getFrameLayout();
		// Applies the stored arrangement; values outside the known set leave the panes as built.
		arrangeCanvas(index);
	}

	/**
	 * Laedt die Profil Datenbank von StaR2
	 */
	private void initProfilDataBase() {
		ProfilDatabaseFinder.loadProfilDataBase();
	}

	/**
	 * Stellt die Einstellungen des Frames ein
	 */
	private void initWindow() {
		// Set before the look and feel is applied, so the chosen look and feel can pick up the
		// width.
		UIManager.put("ScrollBar.width", new Integer(14));

		// Setzt Aussehen des Fensters
		try {
			// Nimbus is used only if it is installed. Otherwise, or if setting it fails, the
			// default look and feel stays.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (THEME.equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					SwingUtilities.updateComponentTreeUI(this);
					break;
				}
			}
		} catch (Exception e) {
		}

		// Stellt Programmeinstellungen ein
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/res/StaR2_logo_32x32.png")));
		this.setTitle("StaR2" + " - " + Projektmanager.getFileName() + " - (" + getStaRVersion() + ")");
		// Closing does nothing by itself; windowClosing decides whether to exit.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowActionListener());
		this.addComponentListener(this);

		// parseInt throws on a non-numeric or empty setting. The exception reaches the catch in
		// main and the frame is not built.
		int width = Integer.parseInt(Einstellungen.ini.getFrameWidth());
		int height = Integer.parseInt(Einstellungen.ini.getFrameHeight());
		int x = Integer.parseInt(Einstellungen.ini.getFramePositionX());
		int y = Integer.parseInt(Einstellungen.ini.getFramePositionY());

		this.setBounds(x, y, width, height);
		contentPane.setLayout(new BorderLayout(0, 0));
		this.setContentPane(contentPane);
	}

	/**
	 * zeichnet das Interface von StaR2
	 */
	private void initGUI() {
		// Menu------------------------------------------
		Menu star_menu = new Menu();
		this.setJMenuBar(star_menu);

		// MainSplitPane------------------------------------------
		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		mainSplitPane.setDividerLocation(200);
		mainSplitPane.setDividerSize(4);
		contentPane.add(mainSplitPane, BorderLayout.CENTER);

		horiSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		horiSplitPane.setDividerSize(3);
		horiSplitPane.setResizeWeight(1.0);
		// Disabled, so the column divider cannot be dragged; only arrangeCanvas moves it.
		horiSplitPane.setEnabled(false);
		mainSplitPane.setRightComponent(horiSplitPane);

		leftVertSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		leftVertSplitPane.setDividerSize(3);
		leftVertSplitPane.setResizeWeight(1.0);
		leftVertSplitPane.setEnabled(false); // sonst ist Slider positionierbar -> ABER GEKOPPELT
		// Both vertical panes report divider moves to propertyChange, which couples them. That is
		// why arrangeCanvas sets only the left pane in cases 1, 2 and 13, and only the right pane
		// in cases 12 and 14.
		leftVertSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		horiSplitPane.setLeftComponent(leftVertSplitPane);

		rightVertSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		rightVertSplitPane.setDividerSize(3);
		rightVertSplitPane.setResizeWeight(1.0);
		rightVertSplitPane.setEnabled(false); // sonst ist dieser Slider positionierbar -> ABER GEKOPPELT
		rightVertSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		horiSplitPane.setRightComponent(rightVertSplitPane);

		canvasUL = new Canvas();
		leftVertSplitPane.setTopComponent(canvasUL);

		canvasBL = new Canvas();
		leftVertSplitPane.setBottomComponent(canvasBL);

		canvasUR = new Canvas();
		rightVertSplitPane.setTopComponent(canvasUR);

		canvasBR = new Canvas();
		rightVertSplitPane.setBottomComponent(canvasBR);

		// linke Listen------------------------------------------
		// Palette und Baum Panels
		JSplitPane leftSideSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
		leftSideSplitPane.setDividerLocation(300);
		leftSideSplitPane.setDividerSize(15);
		leftSideSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setLeftComponent(leftSideSplitPane);

		// Palettpanel
		JPanel upperSideGroundPanel = new JPanel();
		upperSideGroundPanel.setLayout(new MigLayout("", "0[grow]0", "0[]0[]0"));
		upperSideGroundPanel.setBackground(Color.WHITE);

		JScrollPane upperSideGroundScrollPanel = new JScrollPane(upperSideGroundPanel);
		// With both scrollbars off, the palette is clipped rather than scrolled.
		upperSideGroundScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		upperSideGroundScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// A zero minimum size lets the side divider collapse this panel completely.
		upperSideGroundScrollPanel.setMinimumSize(new Dimension(0, 0));
		leftSideSplitPane.setTopComponent(upperSideGroundScrollPanel);

		// Palette
		palettPanel = new PalettPanel();
		// The palette has a fixed height of 700.
		upperSideGroundPanel.add(palettPanel, "wrap, grow, hidemode 0, h 700!");

		// Projektliste
		JPanel bottomSideGroundPanel = new JPanel();
		bottomSideGroundPanel.setBackground(Color.WHITE);
		bottomSideGroundPanel.setLayout(new MigLayout("", "0[grow]0", "0[]0[]0"));

		JScrollPane bottomSideGroundScrollPanel = new JScrollPane(bottomSideGroundPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		bottomSideGroundScrollPanel.setMinimumSize(new Dimension(0, 0));
		// Each scroll step of the project list moves 10 pixels.
		bottomSideGroundScrollPanel.getVerticalScrollBar().setUnitIncrement(10);
		leftSideSplitPane.setBottomComponent(bottomSideGroundScrollPanel);

		tree = new Tree(new DefaultMutableTreeNode("root"));
		bottomSideGroundPanel.add(tree, "grow");

		// Sicherstellung, dass StaR2 nicht erst auf Bildschirm zu sehen ist, nachdem die Datei geladen ist.
		if (AnyScreen) this.setVisible(true);
	}

	/**
	 *  Projekte laden
	 */
	private void initProjects(String pFile) {
		// Strukturdaten von Datei laden
		if (!pFile.equals("")) {
			// warten bis die DatenBank geladen wurde
			while (ProfilDatabaseFinder.isLoading()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Projektmanager.openFile(pFile);
		} else {
			// standard struktur in Datei laden
			Projektmanager.createNewFile();
			// A new default project starts as saved, so the title shows no asterisk.
			Projektmanager.getAktivesProjekt().getGTragwerk().setStatusToSaved(true);
			isSavedFile = true;
		}

		// Initialisiere Speicherort für Einstellungen und Profile
		if (!Einstellungen.ini.isCustomWorkingDirectory()) Einstellungen.ini.setWorkingFolder("");

		// Initialisiere Aufloesung und Ansicht des Programms
		if (Einstellungen.ini.isCustomFrameSize()) {
			// TODO: Darstellung des custom Frames aus ini. Datei
		}
	}	

	/**
	 * Setzt den Speicherstatus und aktualisiert den Titel
	 */
	public void setStatusToSaved(boolean isSetToSaved) {
		isSavedFile = isSetToSaved;
		updateTitle();
	}

	/**
	 * Aktualisiert Titel
	 */
	public void updateTitle() {
		String unsavedMark = "";
		// The asterisk appears when any project is unsaved or the frame's own flag is false.
		if (Projektmanager.hasUnsavedProjects() || !isSavedFile) unsavedMark = "*";
		getInstance().setTitle("StaR2" + " - " + Projektmanager.getFileName() + unsavedMark + " - (" + getStaRVersion() + ")");
	}

	/**
	 * Gibt zurück ob die Datei gespeichert wurde oder nicht
	 */
	public boolean isSaved() {
		return isSavedFile;
	}

	/**
	 * Synchronisiert die Teiler der linken und rechten Canvas-Spalte
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pEvent) {
		// Setting the other pane's divider fires this listener again from that pane. The echo
		// stops because a property change is only fired when the location actually changes, so
		// both columns always end on the same divider row.
		if (pEvent.getSource() == leftVertSplitPane) {
			rightVertSplitPane.setDividerLocation(leftVertSplitPane.getDividerLocation());
		} else if (pEvent.getSource() == rightVertSplitPane) {
			leftVertSplitPane.setDividerLocation(rightVertSplitPane.getDividerLocation());
		}
	}

	/**
	 * gibt X position des Canvas abzueglich des Menues und anderer Komponenten zurueck.
	 * 
	 * @param pCanvas der Canvas
	 * @return X Position (relativ des Canvas)
	 */
	public int getBoundX(Canvas pCanvas) {
		int result = 0;
		// A canvas that is none of the four gives 0. Example: canvasUL 500 wide puts UR and BR at
		// 204 + 500 + 6 = 710.
		if (pCanvas.equals(canvasUL)) {
			result = 207;
		} else if (pCanvas.equals(canvasBL)) {
			result = 207;
		} else if (pCanvas.equals(canvasUR)) {
			result = 204 + canvasUL.getWidth() + 6;
		} else if (pCanvas.equals(canvasBR)) {
			result = 204 + canvasUL.getWidth() + 6;
		}

		return result;
	}

	/**
	 * gibt Y position des Canvas abzueglich des Menues und anderer Komponenten zurueck.
	 * 
	 * @param pCanvas der Canvas
	 * @return Y Position (relativ des Canvas)
	 */
	public int getBoundY(Canvas pCanvas) {
		int result = 0;
		// Without a menu bar the result is 0 for every canvas. Example: a menu bar 25 high and
		// canvasUL 300 high puts BL and BR at 25 + 300 + 6 = 331.
		if(this.getJMenuBar() != null) {
			if (pCanvas.equals(canvasUL)) {
				result = getJMenuBar().getHeight() + 3;
			} else if (pCanvas.equals(canvasBL)) {
				result = getJMenuBar().getHeight() + canvasUL.getHeight() + 3 + 3;
			} else if (pCanvas.equals(canvasUR)) {
				result = getJMenuBar().getHeight() + 3;
			} else if (pCanvas.equals(canvasBR)) {
				result = getJMenuBar().getHeight() + canvasUL.getHeight() + 3 + 3;
			}
		}
		return result;
	}

	// Fenster Listener
	private class WindowActionListener implements WindowListener, WindowStateListener {
		/**
		 * Warnung wird beim Beenden der Anwendung angezeigt 
		 * wird auf Knopf x (oben rechts) gedrueckt
		 */
		@Override
		public void windowClosing(WindowEvent pEvent) {
			// Exits at once only when the frame flag and every project are saved. Otherwise a
			// confirmation is shown when AnyScreen is set.
			if (isSavedFile == true && !Projektmanager.hasUnsavedProjects()) {
				System.exit(0);
			} else {
				if (AnyScreen) {
					int result = JOptionPane.showConfirmDialog(Frame.this, Language.getString("Dialog_SafetyQuestion"), Language.getString("Dialog_Exit"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					// OK_OPTION and YES_OPTION share the same value. Answering No or closing the
					// dialog keeps the application running.
					if (result == JOptionPane.OK_OPTION) System.exit(0);
				} else System.exit(0);
			}
		}

		@Override
		public void windowDeactivated(WindowEvent pEvent) {
		}

		@Override
		public void windowActivated(WindowEvent pEvent) {
			for (AProjekt projekt : Projektmanager.getProjektlist()) {
				// Window events are forwarded to every feature of every open project.
				for (AFeature feature : projekt.getFeatures()) feature.windowActivated(pEvent);
			}
		}

		@Override
		public void windowStateChanged(WindowEvent pEvent) {
		}

		@Override
		public void windowClosed(WindowEvent pEvent) {
		}

		@Override
		public void windowDeiconified(WindowEvent pEvent) {
			for (AProjekt projekt : Projektmanager.getProjektlist()) {
				for (AFeature feature : projekt.getFeatures()) feature.windowDeiconified(pEvent);
			}
		}

		@Override
		public void windowIconified(WindowEvent pEvent) {
			for (AProjekt projekt : Projektmanager.getProjektlist()) {
				for (AFeature feature : projekt.getFeatures()) feature.windowIconified(pEvent);
			}
		}

		@Override
		public void windowOpened(WindowEvent pEvent) {
		}
	}

	@Override
	public void componentMoved(ComponentEvent pEvent) {
		// Position and size are written and saved on every move event, but only when no custom
		// frame size is set.
		if (!Einstellungen.ini.isCustomFrameSize()) {
			Einstellungen.ini.setFrameHeight(Integer.valueOf(this.getHeight()).toString());
			Einstellungen.ini.setFrameWidth(Integer.valueOf(this.getWidth()).toString());
			Einstellungen.ini.setFramePosition(Integer.valueOf(this.getX()).toString(), Integer.valueOf(this.getY()).toString());
			Einstellungen.save();
		}

		for (AProjekt projekt : Projektmanager.getProjektlist()) {
			for (AFeature feature : projekt.getFeatures()) feature.componentMoved(pEvent);
		}
	}

	@Override
	public void componentResized(ComponentEvent pEvent) {
		// Same as componentMoved: all four window values are saved together on every resize.
		if (!Einstellungen.ini.isCustomFrameSize()) {
			Einstellungen.ini.setFrameHeight(Integer.valueOf(this.getHeight()).toString());
			Einstellungen.ini.setFrameWidth(Integer.valueOf(this.getWidth()).toString());
			Einstellungen.ini.setFramePosition(Integer.valueOf(this.getX()).toString(), Integer.valueOf(this.getY()).toString());
			Einstellungen.save();
		}

		for (AProjekt projekt : Projektmanager.getProjektlist()) {
			for (AFeature feature : projekt.getFeatures()) feature.componentResized(pEvent);
		}
	}

	@Override
	public void componentHidden(ComponentEvent pEvent) {
	}

	@Override
	public void componentShown(ComponentEvent pEvent) {
	}
}
