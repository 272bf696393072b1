/*
 * Shows the pre- and postprocessing views of structural-analysis projects in a Piccolo canvas and
 * keeps several such canvases in step. Whether a canvas is in use, and what it shows, is read only
 * from layer counts: one child in the canvas layer means a preprocessing view, and three or five
 * camera layers mean one or two post layers. A static reference marks the single active canvas,
 * and setActivCanvas moves the focus border and enabled state between canvases. Camera view
 * changes are copied to related canvases under a static lock, so the copies do not echo back. Tree
 * nodes dropped through CanvasTransferHandler and right-click menu items hand the work to
 * Layermanager, Projektmanager and Frame.
 */
package star.gui;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import star.Einstellungen;
import star.Frame;
import star.Projektmanager;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.io.Output;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.MouseWheelZoomEventHandler;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.layer.SuperPosPostItemLayer;
import star.model.projekt.layer.tools.AFeature;
import star.model.projekt.layer.tools.features.FeatureSpannungen;

/**
 * 
 * Zeichenbereich (Canvas) einer Stabwerk-Software auf Basis einer
 * Piccolo-PCanvas. Besitzt eine Kamera sowie Layer fuer die
 * Pre- und Postprocessing-Darstellungen.
 * 
 */
public class Canvas extends PCanvas
implements MouseListener,PropertyChangeListener, MouseWheelListener,KeyListener {

	/**
	 * Sperre, waehrend die Kameras der Canvases aneinander angeglichen werden
	 */
	private static transient boolean isCameraPropertyChangeLocked = false;
	
	/** 
	 * Referenz auf die aktive Canvas
	 */
	private static Canvas activCanvas;
	
	/** 
	 * Der Container, der bei Bedarf die Namen des Projekts & Lastfalls trägt.  */
	private final CanvasTitleHolder canvasTitleHolder;

	/** Der Name des ersten Projekts    */
	private final PText infoLabelProjekt1Name ;
	/** Der Name des zweiten, ueberblendeten Projekts */
	private final PText infoLabelProjekt2Name ;
	/** Der Lastfallname-Teil, wird hinter dem Projektnamen angezeigt */
	private final PText infoLabelLastfall1Name;
	/**
	 * Label for the second load case; its setter prefixes the name with " & ".
	 */
	private final PText infoLabelLastfall2Name;
	/**
	 * Label for the first course (Verlauf) name; its setter prefixes the name with " - ".
	 */
	private final PText infoLabelVerlauf1Name;
	/**
	 * Label for the second course name; its setter prefixes the name with " & ".
	 */
	private final PText infoLabelVerlauf2Name;
	/** Zeigt die statische Unbestimmtheit des Systems an    */
	private final PText infoLabelDOF;
	/** Symbol zur Anzeige der statischen Unbestimmtheit    */
	private final PImage infoImageDOF;
	/** Infotext zum Gitter    */
	private final PText infoLabelGrid;
	
	/** Zeigt die Art und Daten des Postlayers in der Upper-Left-Ecke    */
	private final PText infoLabelPostlayer; 
	/**
	 * Result-type label of the post layer, added to the camera at the same offset as
	 * infoLabelPostlayer.
	 */
	private final PText infoLabelPostlayerResultType;
	/**
	 * Scale label of the post layer, drawn one line lower at offset (3,30).
	 */
	private final PText infoLabelPostlayerScale;
	
	/** Zuletzt beruecksichtigter Zoomfaktor der Kamera */
	private float oldViewScale =0;
	/**
	 * Wheel and keyboard zoom handler; init registers it in place of Piccolo's default zoom
	 * handler, and applyGelenkeditorChanges removes it again.
	 */
	private final MouseWheelZoomEventHandler zoomEventHandler;

	/**
	 * Project whose views this canvas shows; it is also the project made active when the canvas is
	 * clicked or scrolled. isUsed does not read it, so it is kept apart from the layer state and
	 * cleared only by cleanUp.
	 */
	private AProjekt occupyingProjekt1 = null;
	/**
	 * Second, blended project; when it is non-null, hasOneCanvasPostItemLayerBlending reports
	 * blending and getPostItemLayer2 reads camera layer 4.
	 */
	private AProjekt occupyingProjekt2 = null;

	/** 
	 * Logo in der rechten unteren Ecke der Canvas
	 *  */
	private final PImage starLogo;

	/** 
	 * Kontextmenue-Option, nur den ausgewaehlten Verlauf anzuzeigen
	 *  */
	private final JCheckBoxMenuItem checkBoxMenuItemPostViewOnDemand;
	/**
	 * Check box for showing stress courses; mouseClicked sets its text to shear or normal stress
	 * depending on the post layer type.
	 */
	private final JCheckBoxMenuItem checkBoxMenuItemShowStressCourse;

	public Canvas() {
		infoLabelProjekt1Name=new PText();
		infoLabelProjekt2Name =new PText();
		infoLabelLastfall1Name =new PText();
		infoLabelLastfall2Name =new PText();
		infoLabelVerlauf1Name =new PText();
		infoLabelVerlauf2Name =new PText();
		infoLabelDOF = new PText();
		// Must be built after the seven title labels above, because CanvasTitleHolder.init sets
		// their fonts and adds them as children.
		canvasTitleHolder= new CanvasTitleHolder();
		infoLabelGrid = new PText();
		infoLabelPostlayer=new PText();
		infoLabelPostlayerResultType=new PText();
		infoLabelPostlayerScale=new PText();
		
		zoomEventHandler = new MouseWheelZoomEventHandler();
		
		// The logo image is loaded from the classpath, and propertyChange moves it to the lower
		// right corner whenever the camera changes.
		starLogo = new PImage(Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/res/StaR2_logo_60x34.png")));
		// Starts unselected; its listener checks whether on-demand display is allowed while any
		// canvas blends or superposes.
		checkBoxMenuItemPostViewOnDemand = new JCheckBoxMenuItem(Language.getString("ContextMenu_ShowSelectedCourse"));
		checkBoxMenuItemShowStressCourse = new JCheckBoxMenuItem("");

		infoImageDOF = new PImage(Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/res/nkv.png")));
		
		// Runs last, because init uses every final field assigned above.
		init();
	}
	
	/******************************************************************/
	/**************************Initialisierung*************************/
	/******************************************************************/

	private void init() {
		// Lets tree nodes be dropped on the canvas; CanvasTransferHandler turns each drop into a
		// pre, post, second-post or superposition view.
		this.setTransferHandler(new CanvasTransferHandler());
		
		this.addMouseListener(this);
		this.addMouseWheelListener(this);
		this.addKeyListener(this);
		// Each of the three render qualities (default, animating, interacting) is chosen
		// separately from the user settings: high when the setting is true, low otherwise.
		this.setDefaultRenderQuality(Einstellungen.ini.getHighQualiGraficRendering() ? PPaintContext.HIGH_QUALITY_RENDERING: PPaintContext.LOW_QUALITY_RENDERING );
		this.setAnimatingRenderQuality(Einstellungen.ini.getHighQualiGraficAnimations() ? PPaintContext.HIGH_QUALITY_RENDERING: PPaintContext.LOW_QUALITY_RENDERING );
		this.setInteractingRenderQuality(Einstellungen.ini.getHighQualiGraficInteracting() ? PPaintContext.HIGH_QUALITY_RENDERING: PPaintContext.LOW_QUALITY_RENDERING );
		
		// Swaps Piccolo's default zoom handler for the custom one and limits panning to the middle
		// mouse button (BUTTON2_MASK), so the left button stays free for selection.
		this.removeInputEventListener(getZoomEventHandler());	
		getPanEventHandler().setEventFilter(new PInputEventFilter(InputEvent.BUTTON2_MASK));
		this.addInputEventListener(zoomEventHandler);
		// Labels, logo and tooltips are camera children; making them unpickable keeps them from
		// catching picks meant for the drawn structure. The Gelenkeditor setup turns picking back
		// on.
		getCamera().setChildrenPickable(false);
		
		getCamera().addChild(canvasTitleHolder);
		// Puts the localized "no project" text into the title row and blanks the other title
		// labels.
		canvasTitleHolder.reset();
		
		//Infolabel Grid
		infoLabelGrid.setOffset(3,15);
		// The grid label and the post layer label share offset (3,15), so they occupy the same
		// spot in camera coordinates.
		infoLabelGrid.setFont(new Font("Monospaced", Font.BOLD, 11));
		getCamera().addChild(infoLabelGrid);
		
		//Infolabel DOF
		infoLabelDOF.setOffset(45,28);
		infoLabelDOF.setFont(new Font("Monospaced", Font.BOLD, 11));
		// The DOF text sits at x 45, to the right of its icon placed at (4,33).
		getCamera().addChild(infoLabelDOF);
		//Infoimage DOF
		infoImageDOF.setOffset(4,33);
		getCamera().addChild(infoImageDOF);
		
		//Infolabel Postlayer
		infoLabelPostlayer.setOffset(3,15);
		infoLabelPostlayer.setFont(new Font("Monospaced", Font.BOLD, 11));
		getCamera().addChild(infoLabelPostlayer);
		
		//Infolabel Postlayer ResultType
		infoLabelPostlayerResultType.setOffset(3,15);
		infoLabelPostlayerResultType.setFont(new Font("Monospaced", Font.BOLD, 11));
		getCamera().addChild(infoLabelPostlayerResultType);
		
		//Infolabel Postlayer Scale
		infoLabelPostlayerScale.setOffset(3,30);
		infoLabelPostlayerScale.setFont(new Font("Monospaced", Font.BOLD, 11));
		getCamera().addChild(infoLabelPostlayerScale);	

		// Shows tooltips of AGrafikItem nodes under the pointer for every camera input event.
		getCamera().addInputEventListener(new CameraToolTippListener());
		// Every camera property change repositions the logo; viewTransform changes are also copied
		// to related canvases.
		getCamera().addPropertyChangeListener(this);
		
		// Attribute ergaenzen

		getCamera().addAttribute("yourPostItemLayers",new PostItemLayer[0]);
		
		//Postansicht on Demand Rightclick-CheckBox, zunaechst deaktiviert
		checkBoxMenuItemPostViewOnDemand.addActionListener(this.new RightClickActionlistenerShowPostViewOnDemand());
		
		// Not created as this.new like the others, but it is an inner class all the same and acts
		// on this canvas's check box.
		checkBoxMenuItemShowStressCourse.addActionListener(new RightClickActionListenerShowStressCourse());
		// Both options start unchecked; cleanUp unchecks the stress option again.
		checkBoxMenuItemPostViewOnDemand.setSelected(false);
		checkBoxMenuItemShowStressCourse.setSelected(false);

		// Star-Logo
		getCamera().addChild(starLogo);
		
		
	}
	
	/******************************************************************/
	/***************************Statische Methoden*********************/
	/******************************************************************/
	
	/**
	 * Ein Projekt wurde im Projektmanager in den Vordergrund gesetzt
	 */
	public static void activeProjektChanged(AProjekt pOldActiveProjekt, AProjekt pNewActiveProject){
		// A project finds its canvas through the "yourCanvas" attribute on its prep layer. If the
		// attribute is absent, the cast yields null and no canvas stays active.
		if (pNewActiveProject != null){
			Canvas projectCanvas = (Canvas) pNewActiveProject.getLayermanager().getPrepLayer().getAttribute("yourCanvas");
			setActivCanvas(projectCanvas);
		}
		else{
			setActivCanvas(null);
		}
	}
	
	/**
	 * Setzt die aktive Canvas und passt dabei den Zustand der alten
	 * und der neuen aktiven Canvas an
	 * @param pCanvas Die neue aktive Canvas, oder null, wenn keine Canvas aktive ist
	 */
	public static void setActivCanvas(Canvas pCanvas) {
		// Compares by reference, so setting the canvas that is already active does nothing and
		// does not collapse the palette. Otherwise the old canvas gives up its state before the
		// new one takes over.
		if (pCanvas!=activCanvas){
			// Task panes are collapsed on every switch, even before it is known whether the new
			// canvas has a preprocessing view.
			PalettPanel.getInstance().collapseAll(null);
			Canvas oldActiveCanvas = activCanvas;
			if (oldActiveCanvas != null){
				oldActiveCanvas.onLostActiveState();
			}
			
			activCanvas = pCanvas;
			
			if (activCanvas != null){
				activCanvas.onGainedActiveState();
			}
			else{
				// With no active canvas there is nothing for the task panes to edit, so they are
				// disabled.
				PalettPanel.getInstance().setTaskpanesEnabled(false);
			}
		}
	}
	
	/**
	 * Gibt die Referenz der aktivierten Canvas zurück. 
	 */
	public static Canvas getActiveCanvas(){
		// May return null when no canvas is active.
		return activCanvas;
	}
	
	/**
	 * Liefert alle Canvases des aktiven Projekts, die ein Postlayer (das erste ist immer belegt) halten
	 */
	public static ArrayList<Canvas> getPostlayerCanvasesOfActiveProject(){
		// Keeps only canvases in use that hold at least one post layer and whose first project is
		// the active project, compared by identity.
		ArrayList<Canvas> canvases = new ArrayList<Canvas>();
		
		// Iterates over a copy of the frame's canvas list, so the loop works on a snapshot taken
		// at the start.
		for (Canvas eachCanvas : new ArrayList<Canvas>(Frame.getCanvases())){
			if (eachCanvas.isUsed() && eachCanvas.hasOnePostprocessinglayer()){
				if (eachCanvas.getOccupyingProjekt1() == Projektmanager.getAktivesProjekt()){
					canvases.add(eachCanvas);
				}
			}
		}
		
		return canvases;
	}
	
	/**
	 * Liefert alle Canvases, die ein Postlayer (das erste ist immer belegt) halten und 
	 * dem angegebenen Projekt zugeordnet sind, zurueck 
	 * @param pProjekt
	 */
	public static ArrayList<Canvas> getPostlayerCanvasesOfActiveProject(AProjekt pProjekt){
		// Same filter as the overload without a parameter, but matched against the given project
		// instead of the active one.
		ArrayList<Canvas> canvases = new ArrayList<Canvas>();
		
		for (Canvas eachCanvas : new ArrayList<Canvas>(Frame.getCanvases())){
			if (eachCanvas.isUsed() && eachCanvas.hasOnePostprocessinglayer()){
				if (eachCanvas.getOccupyingProjekt1() == pProjekt){
					canvases.add(eachCanvas);
				}
			}
		}
		
		return canvases;
	}
	
	/**
	 * Liefert die Canvases, die PostLayer in dem angegebenen Lastfall inne haben
	 * @param pLastfall
	 */
	public static HashSet<Canvas> getPostlayerCanvasesOfLastfall(GLastfall pLastfall){
		// A HashSet, so a canvas whose post layers both show the requested load case is listed
		// once.
		HashSet<Canvas> canvases = new HashSet<Canvas>();
		
		for (Canvas eachCanvas : new ArrayList<Canvas>(Frame.getCanvases())){
			if (eachCanvas.isUsed() && eachCanvas.hasOnePostprocessinglayer()){
				 // Reads the camera's post layer array; load cases are matched by identity.
				 PostItemLayer[] postItemLayers = (PostItemLayer[]) eachCanvas.getCamera().getAttribute("yourPostItemLayers"); 
				 for (PostItemLayer eachPostItemLayer : postItemLayers){
					 if (eachPostItemLayer.getLastfall() == pLastfall){
						 canvases.add(eachCanvas);
					 }
				 }
			}
		}
		
		return canvases;
	}
	
	/**
	 * Liefert alle Canvases, die dem aktiven Projekt zugeordnet sind, zurück
	 */
	public static ArrayList<Canvas> getAllCanvasesOfActiveProject(){
		// Does not check isUsed; while no project is active, every canvas whose first project is
		// also null matches.
		ArrayList<Canvas> canvases = new ArrayList<Canvas>();
		
		for (Canvas eachCanvas : new ArrayList<Canvas>(Frame.getCanvases())){
			if (eachCanvas.getOccupyingProjekt1() == Projektmanager.getAktivesProjekt()){
				canvases.add(eachCanvas);
			}
		}
		
		return canvases;
	}
	
	/**
	 * Liefert alle Canvases, die dem angegebenen Projekt zugeordnet sind, zurück
	 */
	public static ArrayList<Canvas> getAllCanvasesOfProject(AProjekt pProjekt){
		ArrayList<Canvas> canvases = new ArrayList<Canvas>();
		
		for (Canvas eachCanvas : new ArrayList<Canvas>(Frame.getCanvases())){
			if (eachCanvas.getOccupyingProjekt1() == pProjekt){
				canvases.add(eachCanvas);
			}
		}
		
		return canvases;
	}
	
	/**
	 * Wenn eine der Canvases ein zweites Projekt einblendet, wird true zurückgegeben
	 */
	public static boolean hasOneCanvasPostItemLayerBlending(){
		// Returns true as soon as any canvas has a second project set, whatever layers it shows.
		for (Canvas eachCanvas : Frame.getCanvases()){
			if (eachCanvas.getOccupyingProjekt2() != null){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Liefert true, wenn eine der Canvases einen SuperPosPostItemLayer anzeigt
	 */
	public static boolean hasOneCanvasSuperPosPostItemLayer(){
		for (Canvas eachCanvas : Frame.getCanvases()){
			if (eachCanvas.hasOnePostprocessinglayer() == true){
				// Checks only the first post layer, which is where a superposition is placed.
				if (eachCanvas.getPostItemLayer1() instanceof SuperPosPostItemLayer){
					return true;
				}
			}
		}
		return false;
	}

	/******************************************************************/
	/************************Instanzmethoden***************************/
	/******************************************************************/

	/**
	 * Dieser Canvas verliert den Status Aktive Canvas
	 */
	private void onLostActiveState(){
		// Removes the green border and disables the component, so the canvas no longer looks
		// focused.
		setBorder(null);
		setEnabled(false);
	}
	
	/**
	 * Dieser Canvas hat jetzt den Status Aktive Canvas
	 */
	private void onGainedActiveState(){
		// Takes keyboard focus, enables the component and draws a green border; the save and copy
		// actions remove this border while painting the image.
		requestFocusInWindow();
		setEnabled(true);
		setBorder(new LineBorder(Color.GREEN));
		// A preprocessing view enables the task panes and passes Piccolo keyboard focus to the
		// active Layermanager's selection handler. A post view disables the panes, and an empty
		// canvas leaves them as they are.
		if (hasPreprocessinglayer()){
			//Taskpanes aktivieren
			PalettPanel.getInstance().setTaskpanesEnabled(true);
			
			//Fokus auf den SelectionManager legen
			SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
			// Piccolo delivers key events to the selection handler from here on, in addition to
			// this component's own KeyListener.
			this.getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);
		}
		else if (hasOnePostprocessinglayer()){
			//Taskpanes desaktivieren
			PalettPanel.getInstance().setTaskpanesEnabled(false);
		}
	}

	
	/**
	 * Setzt die Canvas zurück auf einen unbenutzten Zustand
	 */
	public void cleanUp() {
		// Alle Layers bis auf PrepLayer lösen
		for (int i = this.getCamera().getLayerCount() -1 ; i>= 1; i--) {
			PLayer eachCameraLayer = this.getCamera().getLayer(i);
			eachCameraLayer.addAttribute("yourCanvas", null);
			this.getCamera().removeLayer(eachCameraLayer);			
		}
		
		//Postlayer löschen
		PostItemLayer[] postItemLayers = (PostItemLayer[]) getCamera().getAttribute("yourPostItemLayers");
		for (PostItemLayer eachPostItemLayer : postItemLayers){
			getCamera().removeInputEventListener(eachPostItemLayer);
			eachPostItemLayer.reset();
		}
		getCamera().addAttribute("yourPostItemLayers", new PostItemLayer[0]);
		
		//globale Layer freigeben
		for (int i = getLayer().getChildrenCount() - 1; i >= 0; i--){
			PNode eachChild = getLayer().getChild(i);
			eachChild.addAttribute("yourCanvas", null);
		}
		
		// With the projects cleared and the canvas layer emptied, hasPreprocessinglayer and
		// hasOnePostprocessinglayer both return false, so isUsed returns false.
		occupyingProjekt1 = null;
		occupyingProjekt2 = null;
		getLayer().removeAllChildren();
		
		// Überschriften löschen
		canvasTitleHolder.reset();
		// Titles return to their reset text and the other labels are blanked.
		infoLabelGrid.setText(null);
		infoLabelPostlayer.setText(null);
		infoLabelPostlayerResultType.setText(null);
		infoLabelPostlayerScale.setText(null);
		infoImageDOF.setVisible(false);

		// An active canvas that is now empty gives up the active state, which also disables the
		// task panes.
		if (getActiveCanvas() == this){
			setActivCanvas(null);
		}

		// Only the stress option is unchecked here; the on-demand option keeps its state.
		checkBoxMenuItemShowStressCourse.setSelected(false);
		
	}

	/**
	 * Zentriert das Struktur innerhalb des Windows.
	 */
	public void fitView()
	{
		// Animates the fit over 1000 milliseconds.
		fitView((long)1000);
	}

	/**
	 * Zentriert das Struktur innerhalb des Windows.
	 */
	public void fitView(long durationOfZoom) {
		
		// Fits around the node layer of the first project; an unused canvas only hides the DOF
		// icon.
		if (this.isUsed()){
			AProjekt projectOfTheCanvas = this.getOccupyingProjekt1();
			PLayer nodeLayer = projectOfTheCanvas.getLayermanager().getNodeLayer();
			
			// An empty node layer has no extent to fit, so the view is set to a fixed 10 by 10
			// region at the origin.
			if (nodeLayer.getFullBounds().isEmpty() == true){
				//Bei einem leeren Layer, in
				//dem kein Knoten existiert,
				//wird ein Ausschnitt um
				//den Ursprung eingestellt.
				this.getCamera().setViewBounds(new Rectangle(0,0,10,10));
				// Nudges the scale by 0.0001, then places the origin 70 pixels in from the top
				// left.
				this.getCamera().setViewScale(this.getCamera().getViewScale() + 0.0001);
				this.getCamera().setViewOffset(70, 70);
				// Scales the prep layer's camera children by the reciprocal of the new view scale,
				// as propertyChange does after a zoom.
				MouseWheelZoomEventHandler.scaleCameraChildren(projectOfTheCanvas.getLayermanager().getPrepLayer(), 
						(1/this.getCamera().getViewScale()));
			}
			else{
				//liefert das schmalste rechteck, welches 
				//alle knoten abdeckt
				double minX = Double.POSITIVE_INFINITY;;
				double maxX = Double.NEGATIVE_INFINITY;
				double minY = Double.POSITIVE_INFINITY;;
				double maxY = Double.NEGATIVE_INFINITY;
				// Takes the bounding box of the node offsets only, so the size of the node symbols
				// does not count.
				for (Object node : nodeLayer.getChildrenReference() ){
					PNode eachNode = (PNode) node;
					Point2D pos = eachNode.getOffset();
					if (pos.getX() <= minX) minX = pos.getX();
					if (pos.getX() >= maxX) maxX = pos.getX();
					if (pos.getY() <= minY) minY = pos.getY();
					if (pos.getY() >= maxY) maxY = pos.getY();
				}
				
				//Rand um die Knoten ergaenzen
				double deltaX = Math.abs(maxX - minX) * 1.4;
				double deltaY = Math.abs(maxY - minY) * 1.4;
				PBounds bounds = new PBounds(minX - deltaX/3.0, minY - deltaY/3.0, 
						deltaX + deltaX/3.0 ,deltaY + deltaY/3.0);
				
				//Ausschnitt verändern
				this.getCamera().animateViewToCenterBounds(bounds, true, durationOfZoom);
			}
		
		}
		else{
			//Kein Projekt vorhanden
			this.infoImageDOF.setVisible(false);
		}
	}
	
	/** Richtet die Canvas fuer den Gelenkeditor ein. */
	public void applyGelenkeditorChanges() {			
		// Prepares the canvas as the Gelenkeditor's view: no logo, no DOF icon, no zooming and no
		// panning.
		starLogo.setVisible(false);
		infoImageDOF.setVisible(false);
		//Keine Zoomaktionen mehr
		this.removeInputEventListener(zoomEventHandler);
		// The pan handler stays registered, but its filter now rejects every event type.
		getPanEventHandler().getEventFilter().rejectAllEventTypes();
		// Removes whichever mouse listener is first in the component's list.
		this.removeMouseListener(getMouseListeners()[0]);
				
		// Camera attributes that mark this camera as the Gelenkeditor's and no longer the prep
		// view's.
		getCamera().addAttribute("isNowPrepCamera", false);
		getCamera().addAttribute("isNowGelenkCamera", true);
		// Turns picking of camera children back on, the reverse of init.
		getCamera().setChildrenPickable(true);
		
    }

	/******************************************************************/
	/********************Listeners-registriert-auf-Canvas**************/
	/******************************************************************/

	/**
	 * propertyChange. wenn das Camera veraendert wurde
	 * @param pEvent
	 */
	public void propertyChange(PropertyChangeEvent pEvent) {
		// Keeps the logo 65 pixels from the right edge and 40 from the bottom on every camera
		// property change, including resizes.
		starLogo.setOffset(getCamera().getWidth()-65, getCamera().getHeight()-40);
		
		//if The Camera of the Canvas was changed
		if (isUsed() == true 
				&& pEvent.getPropertyName().equals("viewTransform") && isCameraPropertyChangeLocked == false){
			if(pEvent.getPropertyName().equals("viewTransform")){
			
				isCameraPropertyChangeLocked = true;
				
				// Without blending, every canvas of the active project gets this camera's scale
				// and translation.
				if (Canvas.hasOneCanvasPostItemLayerBlending() == false){
					//Alle Canvases gleich einstellen
					for (Canvas eachCanvas : Canvas.getAllCanvasesOfActiveProject()){
						
						if (eachCanvas != this){
							eachCanvas.getCamera().setViewScale(getCamera().getViewScale());
							eachCanvas.getCamera().setViewOffset(getCamera().getViewTransform().getTranslateX(),getCamera().getViewTransform().getTranslateY());	
						}
						
						//Dabei, wenn neu skaliert, Postlayer neu updaten					
						if (eachCanvas.hasOnePostprocessinglayer() == true 
								&& eachCanvas.oldViewScale != (float) eachCanvas.getCamera().getViewScale()){	
							eachCanvas.getPostItemLayer1().updateResults();
							eachCanvas.oldViewScale = (float) eachCanvas.getCamera().getViewScale();
						}	
					}	
				
					//Prep-Auswahlsymbole neu skalieren
					
					MouseWheelZoomEventHandler.scaleCameraChildren(Layermanager.getActiveInstance().getPrepLayer(), 
							(1/this.getCamera().getViewScale()));
				}
				else{
					//Für Blendingkorrekte Anzeige, alle Canvases mit gleichen Ausschnitt einstellen
					HashSet<AProjekt> involvedProjects = new HashSet<AProjekt>();
					for (Canvas eachCanvas : Frame.getCanvases()){
						if (eachCanvas.getOccupyingProjekt1() != null && eachCanvas.getOccupyingProjekt2() != null){
							involvedProjects.add(eachCanvas.getOccupyingProjekt1());
							involvedProjects.add(eachCanvas.getOccupyingProjekt2());
						}
					}
				
					//Geänderte Canvas wird sowieso während der Änderung
					//berücksichtigt
					involvedProjects.add(getOccupyingProjekt1());
					
					// This canvas's first project, or a canvas's missing second project, can be
					// null; null is dropped so it does not match canvases without a second
					// project.
					involvedProjects.remove(null);
										
					//Ansichten Handeln
					for (Canvas eachCanvas : Frame.getCanvases()){
						
						if (involvedProjects.contains(eachCanvas.getOccupyingProjekt1()) || involvedProjects.contains(eachCanvas.getOccupyingProjekt2())){
							
							if (eachCanvas != this){
								// Bounds are copied before scale, so this camera's scale is what
								// the other camera ends up with.
								eachCanvas.getCamera().setViewBounds(getCamera().getViewBounds());
								eachCanvas.getCamera().setViewScale(getCamera().getViewScale());
							}
							
							//Dabei, wenn neu skaliert, Postlayer neu updaten					
							if (eachCanvas.hasOnePostprocessinglayer() == true 
									&& eachCanvas.oldViewScale != (float) eachCanvas.getCamera().getViewScale()){	
								// The scale is recorded before the update; both post layers are
								// refreshed, the second one only when a second project is set.
								eachCanvas.oldViewScale = (float) eachCanvas.getCamera().getViewScale();
								eachCanvas.getPostItemLayer1().updateResults();
								if (eachCanvas.getPostItemLayer2() != null){
									eachCanvas.getPostItemLayer2().updateResults();
								}
							}	
						}
					}				
				
					//Prep-Auswahlsymbole neu skalieren
					for (AProjekt eachInvolvedProject : involvedProjects){
						// Each involved project's prep layer is counter-scaled, not just the
						// active one's.
						MouseWheelZoomEventHandler.scaleCameraChildren(eachInvolvedProject.getLayermanager().getPrepLayer(), 
								(1/this.getCamera().getViewScale()));
					}
				}
				
				// Frees the lock for the next camera change.
				isCameraPropertyChangeLocked = false;
			}
		}
	}
	
	/**
	 * Bei einem Rechtsklick wird bei Bedarf das Kontextmenü
	 * gezeigt.
	 * Bei einem Links- oder Mittelklick auf eine nicht aktive, benutzte
	 * Canvas wird diese als aktive Canvas gesetzt.
	 * 
	 * @param pEvent
	 */
	public void mouseClicked(MouseEvent pEvent) {
		// Left or middle click on a canvas in use that is not active makes its project active
		// first, so Projektmanager and the active canvas agree. mousePressed runs before this, so
		// usually the canvas is active already.
		if ((SwingUtilities.isLeftMouseButton(pEvent) || SwingUtilities.isMiddleMouseButton(pEvent))
				&& this != getActiveCanvas()){
			if (isUsed()){
				//Koppelfunktion zwischen Properties-Layout, Canvasen und Projekten
				Projektmanager.setAktivesProjekt(occupyingProjekt1);
				setActivCanvas(this);
			}
		}
		else if (SwingUtilities.isRightMouseButton(pEvent)){
			// The menu appears on an inactive canvas, or on the active one once every task pane is
			// collapsed. mousePressed has already activated any canvas in use, so in practice this
			// means an unused canvas or collapsed panes.
			if ((this == getActiveCanvas() && PalettPanel.getInstance().isEveryTaskPaneCollapsed() == true)
					|| this != getActiveCanvas()){

				// A new menu is built for each click; the two check boxes are fields, so their
				// state lasts across menus.
				JPopupMenu popupMenu = new JPopupMenu();
	
				/*
				 * Solve- Menuitem
				 */
				JMenuItem solveMenuItem = new JMenuItem(Language.getString("ContextMenu_StartSolve"));
				solveMenuItem.addActionListener(this.new RightClickActionListenerSolve());
				// Every action item is disabled on an unused canvas, since each one acts on a
				// project or a shown view.
				if (this.isUsed() == false){
					solveMenuItem.setEnabled(false);
				}
				popupMenu.add(solveMenuItem);
				
				popupMenu.addSeparator();
				
				/*
				 * Ausschnitt-Menuitem
				 */
				JMenuItem fitViewMenuItem = new JMenuItem(Language.getString("ContextMenu_ChangeView"));
				fitViewMenuItem.addActionListener(this.new RightClickActionListenerFitView());
				if (this.isUsed() == false){
					fitViewMenuItem.setEnabled(false);
				}
				popupMenu.add(fitViewMenuItem);
				
				/*
				 * Nur das Fenster anzeigen
				 */
				JMenuItem showOnlyMenuItem = new JMenuItem(Language.getString("ContextMenu_ShowOnlyThisView"));
				showOnlyMenuItem.addActionListener(this.new RightClickActionListenerShowOnly());
				if (this.isUsed() == false){
					showOnlyMenuItem.setEnabled(false);
				}
				popupMenu.add(showOnlyMenuItem);
				
				/*
				 * System fenster löschen
				 */
				JMenuItem clearCanvasMenuItem = new JMenuItem(Language.getString("ContextMenu_ClearWindows"));
				clearCanvasMenuItem.addActionListener(this.new RightClickActionListenerClearScreen());
				if (this.isUsed() == false){
					clearCanvasMenuItem.setEnabled(false);
				}
				popupMenu.add(clearCanvasMenuItem);
				
				popupMenu.addSeparator();
				
				/*
				 * Speichern
				 */
				JMenuItem savePictureCanvasMenuItem = new JMenuItem(Language.getString("ContextMenu_SaveAsGrafic") + " ...");
				savePictureCanvasMenuItem.addActionListener(this.new RightClickActionListenerSavePicture());
				if (this.isUsed() == false){
					savePictureCanvasMenuItem.setEnabled(false);
				}
				popupMenu.add(savePictureCanvasMenuItem);
				
				/*
				 * In die Zwischenablage kopieren
				 */
				JMenuItem copyPictureCanvasMenuItem = new JMenuItem(Language.getString("ContextMenu_CopyToClipboard"));
				copyPictureCanvasMenuItem.addActionListener(this.new RightClickActionListenerCopyPicture());
				if (this.isUsed() == false){
					copyPictureCanvasMenuItem.setEnabled(false);
				}
				popupMenu.add(copyPictureCanvasMenuItem);
				
				// Consumes the click so it is not handled any further once the menu is shown.
				pEvent.consume();
				
				/*
				 * On Demand Checkbox
				 */
				
				AProjekt projekt = Projektmanager.getAktivesProjekt();
				PostItemLayer postItemlayer = null;
				if (projekt != null && projekt.equals(occupyingProjekt1) == true){
					postItemlayer = getPostItemLayer1();
				}
				else if (projekt != null && projekt.equals(occupyingProjekt2) == true){
					postItemlayer = getPostItemLayer2();
				}
				
				if (postItemlayer != null){
					popupMenu.addSeparator();
					popupMenu.add(checkBoxMenuItemPostViewOnDemand);
				}
				
				/*
				 * Spannungsverlauf Checkbox
				 */
				
				if (projekt != null && projekt.getProjekttyp() == AProjekt.Projekttyp.STATIK && postItemlayer != null){ 
					String postItemLayerTyp = postItemlayer.toString();
					if (postItemLayerTyp.equals(Language.getString("Tree_TransverseForce"))){
						popupMenu.addSeparator();		
						checkBoxMenuItemShowStressCourse.setText(Language.getString("ContextMenu_ShowShearStressCourse"));
						if(this.isUsed()==false){
						}
					}
					else if (postItemLayerTyp.equals(Language.getString("Tree_MomentForce")) ||
							postItemLayerTyp.equals(Language.getString("Tree_NormalForce"))){
						popupMenu.addSeparator();		
						checkBoxMenuItemShowStressCourse.setText(Language.getString("ContextMenu_ShowNormalStressCourse"));
						if(this.isUsed()==false){
						}
					}
					
					// The stress box is added whenever the outer condition holds, even when
					// neither name matched.
					popupMenu.add(checkBoxMenuItemShowStressCourse);
				}
				
				// Shows the menu at the click position, in this component's coordinates.
				popupMenu.show(this, pEvent.getX(), pEvent.getY());
				
			}
		}
	}
		
	/**
	 * Wheel-move auf der Canvas: Active-Canvas ist
	 * immer das rolled-canvas
	 */
	public void mouseWheelMoved(MouseWheelEvent pEvent) {
		// Scrolling a canvas in use activates it and its project, so the wheel zoom acts on the
		// active canvas.
		if (isUsed() == true){
			Projektmanager.setAktivesProjekt(occupyingProjekt1);
			setActivCanvas(this);
		}
	}
	
	public void mouseEntered(MouseEvent arg0) {}
	
	public void mousePressed(MouseEvent pEvent) {
		// Any button press activates a canvas in use before the click handler runs, so Piccolo's
		// handlers and the context menu see it as active.
		if (isUsed() == true){
			Projektmanager.setAktivesProjekt(occupyingProjekt1);
			setActivCanvas(this);
		}
	}

	public void mouseExited(MouseEvent arg0) {}
	public void mouseReleased(MouseEvent arg0) {}
	
	/** 
	 * Hinzugefuegte KeyboardEvents
	 * - Pfeil in eine Richtung bewegt um 5 pixel
	 * - CTRL Plus oder Minus skaliert alles
	 * - ALT S fuegt einen Spannungsverlauf hinzu
	 */
	public void keyPressed(KeyEvent pEvent) {
		//KeyEvents fuer die Camera
		PCamera activeCamera = this.getCamera();
		
		//Rechts
		if( pEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
			// Right arrow lowers the translation by 5 pixels, which moves the drawing left and the
			// view right. The other arrows work the same way in their own directions.
			activeCamera.setViewOffset( activeCamera.getViewTransform().getTranslateX() -5,
					activeCamera.getViewTransform().getTranslateY());
		}
		
		//Oben
		else if(pEvent.getKeyCode() == KeyEvent.VK_UP) {
			activeCamera.setViewOffset( activeCamera.getViewTransform().getTranslateX() ,
					activeCamera.getViewTransform().getTranslateY() +5);
		}
		
		//Links
		else if(pEvent.getKeyCode() == KeyEvent.VK_LEFT) {
			activeCamera.setViewOffset( activeCamera.getViewTransform().getTranslateX()+5,
					activeCamera.getViewTransform().getTranslateY());
		}

		//Unten
		else if(pEvent.getKeyCode() == KeyEvent.VK_DOWN) {
			activeCamera.setViewOffset( activeCamera.getViewTransform().getTranslateX() ,
					activeCamera.getViewTransform().getTranslateY() -5);
		}
		
		//CTRL Plus oder Minus
		if(pEvent.isControlDown() &&
				(pEvent.getKeyCode() == KeyEvent.VK_PLUS || pEvent.getKeyCode() == KeyEvent.VK_MINUS)){
            // Ctrl+Plus or Ctrl+Minus zooms through the custom handler using the key code; it is
            // checked apart from the arrows, so both can act on one event.
            MouseWheelZoomEventHandler zoomHandler = this.getZoomHandler();
            zoomHandler.scaleByKeyEvent(this.getCamera(), pEvent.getKeyCode());
		}
		
		// Add new feature with Alt+S
		Canvas activeCanvas = Canvas.getActiveCanvas();
		PostItemLayer postItemLayer = activeCanvas == null ? null : activeCanvas.getPostItemLayer1();
		if(postItemLayer == null && activeCanvas != null){
			postItemLayer = activeCanvas.getPostItemLayer2();
		}
		
		if(postItemLayer != null && pEvent.getKeyCode() == KeyEvent.VK_S && pEvent.isAltDown()){
			// The new stress course is attached to the first element of the active structure.
			GElement element = GTragwerk.getActiveInstance().getElemList().get(0);
			
			// Displacement layers get no stress course.
			if(!postItemLayer.isDisplacementLayer()){
				boolean success = false;
				
				// Create new feature
				AFeature feature = new FeatureSpannungen(postItemLayer, element);
				// The feature is added to the layer before the project; only if the project
				// accepts it are results redrawn and the stress box checked.
				postItemLayer.addNewFeature(feature);
				
				AProjekt projekt = Projektmanager.getAktivesProjekt();
				success = projekt.addNewFeature(feature);
				
				if(success){
					postItemLayer.updateResults();
					checkBoxMenuItemShowStressCourse.setState(true);
				}
			}
		}
	}
	
	/** Tue nichts   */
	public void keyReleased(KeyEvent arg0) {}

	/** Tue nichts   */
	public void keyTyped(KeyEvent arg0) {}


	/*********************************************************************************/
	/**********************************Getter & Setter********************************/
	/*********************************************************************************/
	
	/***********************
	 * Unterfunktionalitäten
	 ***********************/
	
	/**
	 * Liefert true, wenn auf der Canvas ein Pre- oder Postprocessing-Layer angezeigt wird
	 */
	public boolean isUsed() {
		// In use means a preprocessing view or at least one post layer is shown; the occupying
		// project fields are not consulted.
		if (hasPreprocessinglayer() == false && hasOnePostprocessinglayer() == false){
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * Ueberprueft, ob auf der Canvas ein Preprozessing-Layer zu sehen ist.
	 * @return true, wenn ein preprocessingLayer in der Zeichenflaeche gefunden wurde.
	 */
	public boolean hasPreprocessinglayer(){
		// Exactly one child in the canvas's own layer counts as a preprocessing view; cleanUp
		// removes all children, which brings the count to zero.
		if (getLayer().getChildrenCount() == 1){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Ueberprueft, ob auf der Canvas der ersten Postprozessing-Layer zu sehen ist.
	 * @return true, wenn das erste PostItemLayer in der Zeichenflaeche gefunden wurde.
	 */
	public boolean hasOnePostprocessinglayer(){
		// Camera layers are indexed 0 for the canvas layer, 1 for graphic items, 2 for the first
		// post layer, 3 and 4 for the second pair; three or more layers mean the first post layer
		// is present.
		if (getCamera().getLayerCount() >= 3){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Ueberprueft, ob die Zeichenflaeche den ersten Postprozessinglayer und den ZweitenPostprozessinglayer hält
	 */
	public boolean hasTwoPostprocessinglayer(){
		// Only exactly five camera layers count as two post layer pairs.
		if (getCamera().getLayerCount() == 5){
			return true;
		}
		else{
			return false;
		}
	}
	
	public PText getInfoLabelGrid() {
		return infoLabelGrid;
	}

	
	/***********************
	 * Getter & Setter
	 ***********************/
	
	public final void setInfoLabelProjekt1Name(String pName) {
		// The title labels sit in one row in CanvasTitleHolder, so the prefixes below read, for
		// example, "A & B - LF1 & LF2".
		infoLabelProjekt1Name.setText(pName);
	}
	
	public final void setInfoLabelProjekt2Name(String pName){
		infoLabelProjekt2Name.setText(" & " + pName);	
	}
	
	public final void setInfoLabelLastfall1Name(String pName) {
		infoLabelLastfall1Name.setText(" - " + pName);;
	}
	
	public final void setInfoLabelLastfall2Name(String pName){
		infoLabelLastfall2Name.setText(" & " + pName);;
	}
	
	public final void setInfoLabelVerlauf1Name(String pName) {
		infoLabelVerlauf1Name.setText(" - " + pName);
	}
	
	public final void setInfoLabelVerlauf2Name(String pName){
		infoLabelVerlauf2Name.setText(" & " + pName);
	}
	
	/**
	 * Null clears the DOF text and hides its icon; any other value shows both.
	 */
	public final void setInfoLabelStatischUnbestimmt(String pDOF){
		if(pDOF == null){
			infoLabelDOF.setText("");
			infoImageDOF.setVisible(false);
		}
		else{
			infoLabelDOF.setText(pDOF);
			infoImageDOF.setVisible(true);		
		}
	}
	
	public final void updateInfoLabelStatischUnbestimmtheit(){
	}
											

	/**
	 * setState and setSelected set the same selection on a check box menu item.
	 */
	public void setStateCheckBoxStressCourse(boolean pState){
		checkBoxMenuItemShowStressCourse.setState(pState);
		checkBoxMenuItemShowStressCourse.setSelected(pState);
	}
	
	/**
	 * Sets the on-demand box without running its action listener.
	 */
	public void setStateCheckBoxPostOnDemand(boolean pState){
		checkBoxMenuItemPostViewOnDemand.setState(pState);
	}
	
	
	public PText getInfoLabelPostlayer() {
		return infoLabelPostlayer;
	}

	
	public PText getInfoLabelPostlayerResultType() {
		return infoLabelPostlayerResultType;
	}
	
	
	public PText getInfoLabelPostlayerScale() {
		return infoLabelPostlayerScale;
	}


		
	/**
	 * The preprocessing layer is the single child of the canvas's layer; null when there is none.
	 */
	public PLayer getPreprocessinglayer(){
		if (hasPreprocessinglayer()){
			return (PLayer) this.getLayer().getChild(0);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Camera layer 1, the graphic item layer of the first post view.
	 */
	public PLayer getGraficItemlayer1() {
		if (hasOnePostprocessinglayer()){
			return getCamera().getLayer(1);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Camera layer 3, present only with exactly five layers.
	 */
	public PLayer getGraficItemlayer2(){
		if (hasTwoPostprocessinglayer()){
			return getCamera().getLayer(3);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Camera layer 2, cast to PostItemLayer; null when there are fewer than three layers.
	 */
	public PostItemLayer getPostItemLayer1(){
		if (hasOnePostprocessinglayer()){
			return (PostItemLayer) getCamera().getLayer(2);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns camera layer 4 whenever a second project is set, so the second project must be set
	 * together with the second layer pair.
	 */
	public PostItemLayer getPostItemLayer2(){
		if (occupyingProjekt2 != null){
			return (PostItemLayer) getCamera().getLayer(4);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Returns true if OnDemand Post is enabled
	 */
	public boolean isShowPostOnDemandEnabled(){
		// Reads the on-demand box's current selection, which its listener clears again while
		// blending or superposition is shown.
		return checkBoxMenuItemPostViewOnDemand.isSelected();
	}
	
	public boolean isShowStressCourseEnabled(){
		return checkBoxMenuItemShowStressCourse.isSelected();
	}
	
	public MouseWheelZoomEventHandler getZoomHandler() {
		return zoomEventHandler;
	}
	
	public final AProjekt getOccupyingProjekt1() {
		return occupyingProjekt1;
	}

	/**
	 * Only stores the reference; it adds no layers, so isUsed is not changed.
	 */
	public final void setOccupyingProjekt1(AProjekt occupyingProjekt1) {
		this.occupyingProjekt1 = occupyingProjekt1;
	}

	public final AProjekt getOccupyingProjekt2() {
		return occupyingProjekt2;
	}

	/**
	 * Setting this non-null makes hasOneCanvasPostItemLayerBlending true and getPostItemLayer2
	 * read camera layer 4.
	 */
	public final void setOccupyingProjekt2(AProjekt occupyingProjekt2) {
		this.occupyingProjekt2 = occupyingProjekt2;
	}
	
	

	/******************************************************************/
	/**************************Innere Klassen**************************/
	/******************************************************************/
	
	private class RightClickActionListenerClearScreen implements ActionListener {
		/**
		 * Empties this canvas through cleanUp, which also deactivates it when it was active.
		 */
		public void actionPerformed(ActionEvent pEvent) {
			Canvas.this.cleanUp();
		}
	}

	/**
	 * Solves the canvas's first project after making that project and this canvas active; the
	 * solver name gTOmSolve is called as it stands.
	 */
	private class RightClickActionListenerSolve implements ActionListener {
		/**
		 * Nothing happens when the canvas holds no project.
		 */
		public void actionPerformed(ActionEvent pEvent) {
			AProjekt projectOfCanvas = Canvas.this.occupyingProjekt1;
			
			if (projectOfCanvas != null){
				Projektmanager.setAktivesProjekt(projectOfCanvas);
				setActivCanvas(Canvas.this);
				projectOfCanvas.getGTragwerk().gTOmSolve();
			}
		}
	}

	private class RightClickActionListenerFitView implements ActionListener {
		public void actionPerformed(ActionEvent pEvent) {
			Canvas.this.fitView();
		}
	}
	
	private class RightClickActionListenerShowOnly implements ActionListener {
		/**
		 * Passes Frame the code that matches the position field holding this canvas; a canvas held
		 * in none of the four fields does nothing.
		 */
		public void actionPerformed(ActionEvent pEvent) {
			if(Frame.canvasUL == Canvas.this){
				Frame.arrangeCanvas(11);
			}
			else if(Frame.canvasUR == Canvas.this){
				Frame.arrangeCanvas(12);
			}
			else if(Frame.canvasBL == Canvas.this){
				Frame.arrangeCanvas(13);
			}
			else if(Frame.canvasBR == Canvas.this){
				Frame.arrangeCanvas(14);
			}
		}
	}

	private class RightClickActionListenerSavePicture implements ActionListener {
		public void actionPerformed(ActionEvent pEvent) {
			// Filter-Set - nur png
			Projektmanager.getFilechooser().resetChoosableFileFilters();
			Projektmanager.getFilechooser().addChoosableFileFilter(
					new FileNameExtensionFilter("*.png", "png") 
			);
			
			// Dialog öffnen
			File imageFile;
			int returnVal = Projektmanager.getFilechooser().showSaveDialog(Frame.getInstance());
			// Only the approve result is handled; cancel and error close the dialog without
			// saving.
			switch (returnVal) {
			case JFileChooser.APPROVE_OPTION:
				imageFile = Projektmanager.getFilechooser().getSelectedFile();
				
				// Evtl Endung anhängen
				if (!imageFile.getAbsolutePath().endsWith(".png"))
					imageFile = new File(Projektmanager.getFilechooser().getSelectedFile() + ".png");
				
				// Der Rand der Canvas wird waehrend des Zeichnens ins Bild ausgeschaltet
				Border tempBorder = Canvas.this.getBorder();
				Canvas.this.setBorder(null);
				
				int w = Canvas.this.getWidth();
				int h = Canvas.this.getHeight();
				// RGB without alpha, at the canvas's current pixel size.
				int type = BufferedImage.TYPE_INT_RGB;
				
				// Gezeichnete Gegenstaende dem Image zuweisen
				BufferedImage image = new BufferedImage(w, h, type);
				Graphics2D g2 = image.createGraphics();
				// Paints the whole component, labels and logo included, into the image.
				Canvas.this.paint(g2);
				g2.dispose();
			 
				// Und das Bild im png-Format speichern
				try {
					ImageIO.write(image,"png", imageFile);
				} catch (IOException e) {
					// Only IOException is caught; it is reported in a warning dialog, and the
					// border is restored afterwards either way.
					JOptionPane.showMessageDialog(Frame.getInstance(), Language.getString("Dialog_SaveAsPicture"),
							Language.getString("Dialog_Warning"), JOptionPane.WARNING_MESSAGE);
				}
				
				// Canvas-Rand wieder herstellen
				Canvas.this.setBorder(tempBorder);				
				break;
			}
		}
	}

	private class RightClickActionListenerCopyPicture implements ActionListener {
		public void actionPerformed(ActionEvent pEvent) {
			// Der Rand der Canvas wird waehrend des Zeichnens ins Bild ausgeschaltet
			Border tempBorder = Canvas.this.getBorder();
			Canvas.this.setBorder(null);
			
			int w = Canvas.this.getWidth();
			int h = Canvas.this.getHeight();
			int type = BufferedImage.TYPE_INT_RGB;
			
			// Gezeichnete Gegenstaende dem Image zuweisen
			BufferedImage image = new BufferedImage(w, h, type);
			Graphics2D g2 = image.createGraphics();
			Canvas.this.paint(g2);
			g2.dispose();
			 
			// Und das Bild ins Clipboard schreiben
			Output.writeImageToClipboard(image);
			
			// Canvas-Rand wieder herstellen
			Canvas.this.setBorder(tempBorder);			
		}
	}

		
	/**
	 * Adds or removes stress courses on the active canvas's first post layer when the stress box
	 * is clicked.
	 */
	private class RightClickActionListenerShowStressCourse implements ActionListener {

		public void actionPerformed(ActionEvent pEvent) {
			// Swing has already toggled the box before firing, so this sets it back to its state
			// before the click. Example: unchecked, clicked, Swing checks it, this unchecks it,
			// and the branch below adds a feature.
			checkBoxMenuItemShowStressCourse.setState(!checkBoxMenuItemShowStressCourse.isSelected());
			
			// Uses the active canvas, which can be a different canvas from the one whose menu was
			// used.
			PostItemLayer postItemLayer = Canvas.getActiveCanvas().getPostItemLayer1();
			if (postItemLayer != null && checkBoxMenuItemShowStressCourse.isSelected() == false){
				// As with Alt+S, the feature goes to the first element of the active structure,
				// and displacement layers are skipped.
				GElement element = GTragwerk.getActiveInstance().getElemList().get(0);
				
				if(!postItemLayer.isDisplacementLayer()){
					// Create new feature
					AFeature feature = new FeatureSpannungen(postItemLayer, element);
					postItemLayer.addNewFeature(feature);
					boolean success = false;
					
					AProjekt projekt = Projektmanager.getAktivesProjekt();
					success = projekt.addNewFeature(feature);
					
					// The box ends checked only when the active project accepts the feature.
					if(success){
						postItemLayer.updateResults();
						checkBoxMenuItemShowStressCourse.setState(true);
					}
					else{
						checkBoxMenuItemShowStressCourse.setState(false);
					}
				}
				
				postItemLayer.updateResults();
			}
			else{
				// The removal branch: features are removed from the layer, from both occupying
				// projects, and listed ones from the active project, and then results are redrawn.
				checkBoxMenuItemShowStressCourse.setState(false);
				//delete all stress courses on feature list
				// and in canvas
			
				if(postItemLayer != null){
					// remove all features from the postitemlayer and project
					postItemLayer.removeFeatures();
					// The list is read after removeFeatures has run on the layer.
					List<AFeature> featureList = postItemLayer.getAllFeatures();
					
					if(occupyingProjekt1 != null){
						occupyingProjekt1.removeFeatures();
					}
					if(occupyingProjekt2 != null){
						occupyingProjekt2.removeFeatures();
					}
					
					// remove them only from active project
					for(AFeature feature : featureList){
						(Projektmanager.getAktivesProjekt()).removeFeature(feature);
					}
					
					// update all
					postItemLayer.updateResults();
				}

			}
			// Copies the final state back into the selection, so the next menu shows it.
			checkBoxMenuItemShowStressCourse.setSelected(checkBoxMenuItemShowStressCourse.getState());
		}

	}

	/**
	 * Switches on-demand display of the selected course; it is refused while any canvas blends two
	 * projects or shows a superposition.
	 */
	private class RightClickActionlistenerShowPostViewOnDemand implements ActionListener {
		public void actionPerformed(ActionEvent pEvent) {
			if (pEvent.getSource() == checkBoxMenuItemPostViewOnDemand){
				
			}
			
			// When allowed, the box keeps the selection Swing gave it.
			if (Canvas.hasOneCanvasPostItemLayerBlending() == false && 
					Canvas.hasOneCanvasSuperPosPostItemLayer() == false){
				checkBoxMenuItemPostViewOnDemand
					.setState(checkBoxMenuItemPostViewOnDemand.isSelected());
			}
			else{
				JOptionPane.showMessageDialog(
						Frame.getInstance(), 
						Language.getString("Dialog_CantShowSelectedCourse"), 
						Language.getString("Dialog_Note"), 
						JOptionPane.INFORMATION_MESSAGE);
				// When refused, a note is shown and the box is unchecked.
				checkBoxMenuItemPostViewOnDemand.setState(false);
			}
			
			// Every canvas with a post layer redraws, so the new setting shows at once in all
			// views.
			for (Canvas eachCanvas : Frame.getCanvases()){
				if (eachCanvas.hasOnePostprocessinglayer()){
					eachCanvas.getPostItemLayer1().updateResults();
				}	
			}
		}	
	}
	
	/**
	 * Static helpers that set or read the cursor of the active canvas; with no active canvas,
	 * setters do nothing and the getter returns null.
	 */
	public static class Cursormanager {
		
		/**
		 * Cursor objects built once and reused.
		 */
		private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		private static Cursor crossHairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
		private static Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
	
		public static void setActivCanvasCursor(int pCursorCode) {
			if (activCanvas != null) {
				
				switch (pCursorCode) {
				case Cursor.DEFAULT_CURSOR:
					activCanvas.setCursor(defaultCursor);
					break;
				case Cursor.CROSSHAIR_CURSOR:
					activCanvas.setCursor(crossHairCursor);
					break;
				case Cursor.MOVE_CURSOR:
					activCanvas.setCursor(new Cursor(Cursor.MOVE_CURSOR));
					break;
				// Codes other than default, crosshair and move only print a console message and
				// leave the cursor unchanged.
				default:
					System.out.println("Cursor noch nicht definiert");
					break;
				}
			}
		}

		public static void setActivCanvasCursor(Cursor pCursor) {
			if (activCanvas != null) {
				activCanvas.setCursor(pCursor);
			}
		}

		public static Cursor getActivCanvasCursor() {
			if (activCanvas != null) {
				return (activCanvas.getCursor());
			} else
				return null;
		}
	}

	/********************************************************************************/
	/******************************Klassen on VariablenEbene*************************/
	/********************************************************************************/

	/**
	 * Ordnet die Titel-Labels (Projekt, Lastfall, Verlauf, DOF) nebeneinander an
	 *
	 */
	public class CanvasTitleHolder extends PNode {
		/**
		 * Der Titelbalken links. Er besteht aus den Labels fuer
		 * Projektnamen, Lastfallnamen, Verlaufsnamen und statische Unbestimmtheit.
		 */
		public CanvasTitleHolder() {
			// Takes over the title labels of the outer canvas as children, in the order project 1,
			// project 2, load case 1, load case 2, course 1, course 2, DOF.
			init();
		}
		
		private void init(){
			// Starts the row 3 pixels from the left edge of the camera.
			this.setOffset(3, 0);
			
			//setProjekt1Name
			infoLabelProjekt1Name.setFont(infoLabelProjekt1Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelProjekt1Name);
			
			//setProjekt2Name
			infoLabelProjekt2Name.setFont(infoLabelProjekt2Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelProjekt2Name);
			
			//setLastfall1Name
			infoLabelLastfall1Name.setFont(infoLabelLastfall1Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelLastfall1Name);
			
			//setLastfall2Name
			infoLabelLastfall2Name.setFont(infoLabelLastfall2Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelLastfall2Name);
			
			//setVerlauf1Name
			infoLabelVerlauf1Name.setFont(infoLabelVerlauf1Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelVerlauf1Name);
			
			//setVerlauf2Name
			infoLabelVerlauf2Name.setFont(infoLabelVerlauf2Name.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelVerlauf2Name);
			
			//setDOF Name
			infoLabelDOF.setFont(infoLabelDOF.getFont().deriveFont(Font.BOLD));
			this.addChild(infoLabelDOF);
		}
		
		public void reset(){
			
			// Reset shows only the localized "no project selected" text; the other labels are
			// blanked, which gives them zero width in the row.
			infoLabelProjekt1Name.setText(Language.getString("ContextMenu_NoSelectedProject"));
			infoLabelProjekt2Name.setText("");
			infoLabelLastfall1Name.setText("");
			infoLabelLastfall2Name.setText("");
			infoLabelVerlauf1Name.setText("");
			infoLabelVerlauf2Name.setText("");
			infoLabelDOF.setText("");	
		}
		
		@Override
		public void layoutChildren(){
			double xOffset = 0;
			double yOffset = 0;
			Iterator<PNode> i = getChildrenIterator();
			while(i.hasNext()){
				PNode each = i.next();
				each.setOffset(xOffset - each.getX(), yOffset);
				xOffset += each.getWidth();
			}
		}
	}//End  CanvasTitleHolder
	
	/**
	 * Shows tooltips of the pre or post parts of AGrafikItem nodes under the pointer, drawn in
	 * camera coordinates so they do not scale with zoom.
	 */
	private class CameraToolTippListener extends PBasicInputEventHandler  {

		/**
		 * One container on the camera holds the current tooltip; emptying it removes the old one.
		 */
		PNode toolTippLayer = new PNode();
		
		private CameraToolTippListener(){
			// Uses the outer canvas's camera, so the container is drawn above the layers.
			getCamera().addChild(toolTippLayer);
		}
		
		@Override
		public void processEvent(PInputEvent pEvent, int type) {
			// Lets the base class dispatch first, then updates the tooltip for every event type.
			super.processEvent(pEvent, type);
			updateToolTip(pEvent);
		}
		
		public void updateToolTip(PInputEvent pEvent){
			// Clears the previous tooltip on each event, so moving off an item hides it.
			toolTippLayer.removeAllChildren();
			
			PNode pickedNode = pEvent.getPickedNode();
			
			if (pickedNode instanceof AGrafikItem){
				AGrafikItem graficItem = (AGrafikItem) pickedNode;
				if(graficItem.post!=null){						
				
					// Passes the event position through the camera's localToGlobal, then into the
					// picked node's local coordinates, which is the form getToolTipp receives.
					Point2D eventToLocalPos = pEvent.getPosition();
					pEvent.getCamera().localToGlobal(eventToLocalPos);
					
					pickedNode.globalToLocal(eventToLocalPos);			
					
					
					// The canvas position in camera coordinates places the tooltip 15 pixels right
					// of and 8 above the pointer.
					Point2D eventToCameraPos = pEvent.getCanvasPosition();
					pEvent.getPath().canvasToLocal(eventToCameraPos,pEvent.getCamera());
					
					PNode returnedToolTipp = graficItem.post.getToolTipp(pEvent.getCamera(), eventToLocalPos);
					
					if (returnedToolTipp!=null){
						toolTippLayer.addChild(returnedToolTipp);
						toolTippLayer.setOffset(eventToCameraPos.getX()+15,eventToCameraPos.getY()-8);
					}
				}
				// The pre part is handled the same way; if both parts return a tooltip, both are
				// added at the same offset.
				if(graficItem.pre!=null){	
					Point2D eventToLocalPos = pEvent.getPosition();
					pEvent.getCamera().localToGlobal(eventToLocalPos);
					
					pickedNode.globalToLocal(eventToLocalPos);			
					
					
					Point2D eventToCameraPos = pEvent.getCanvasPosition();
					pEvent.getPath().canvasToLocal(eventToCameraPos,pEvent.getCamera());
					
					PNode returnedToolTipp = graficItem.pre.getToolTipp(pEvent.getCamera(), eventToLocalPos);
					
					if (returnedToolTipp!=null){
						toolTippLayer.addChild(returnedToolTipp);
						toolTippLayer.setOffset(eventToCameraPos.getX()+15,eventToCameraPos.getY()-8);
					}
				}
			}
		}
	}//End CameraToolTippListener
	
	/******************************************************************/
	/******************************TransferHandler*********************/
	/******************************************************************/

	/**
	 * Verarbeitet per Drag & Drop aus dem Baum gezogene Knoten und zeigt die zugehoerige Ansicht an
	 */
	class CanvasTransferHandler extends TransferHandler {
		
		/**
		 * Flavor for an array of tree nodes passed inside the same JVM; canImport accepts only
		 * this flavor.
		 */
		DataFlavor nodesFlavor;
		DataFlavor flavors[] = new DataFlavor[1];

		DefaultMutableTreeNode[] nodesToRemove;

		public CanvasTransferHandler() {
			super();
			try {
				 // The MIME type names the DefaultMutableTreeNode array class, so only drags that
				 // export that exact array type match.
				 String mimeType = DataFlavor.javaJVMLocalObjectMimeType +
			                       ";class=\"" + javax.swing.tree.DefaultMutableTreeNode[].class.getName() + "\"";
				 nodesFlavor = new DataFlavor(mimeType);
				 flavors[0] = nodesFlavor;
			} catch (ClassNotFoundException e) {
				// If the class lookup fails, nodesFlavor stays null and the message is printed.
				System.out.println("ClassNotFound: " + e.getMessage());
			}
		}

		public boolean canImport(TransferSupport support) {
			// Only real drops are accepted, not clipboard pastes.
			if (!support.isDrop()) {
				return false;
			}
			// Check for flavor
			if (!support.isDataFlavorSupported(nodesFlavor)) {
				return false;
			}

			return true;
		}

		/**
		 * Bei einem Drop auf die Canvas wird je nach gezogenem Element und
		 * Drop-Aktion die entsprechende Ansicht in der Canvas angezeigt.
		 */
		public boolean importData(TransferSupport support) {
			// Checks again before reading the data, because importData can be called without
			// canImport.
			if (!canImport(support)) {
				return false;
			}

			DefaultMutableTreeNode[] draggedNodes = null;
			
			// ProjektElement herausfinden
			try {
				Transferable t = support.getTransferable();
				draggedNodes = (DefaultMutableTreeNode[]) t.getTransferData(nodesFlavor);
			} catch (UnsupportedFlavorException ufe) {
				System.out.println("UnsupportedFlavor: " + ufe.getMessage());
			} catch (java.io.IOException ioe) {
				System.out.println("I/O error: " + ioe.getMessage());
			}
			
			// Projekt oder GTragwerk ==> Preprocessing-Ansicht
			if (draggedNodes[0].getUserObject() instanceof AProjekt){
				Layermanager.getActiveInstance().showPrepViewInCanvas(Canvas.this);
				return true;
			}
			else if (draggedNodes[0].getUserObject() instanceof GTragwerk){
				Layermanager.getActiveInstance().showPrepViewInCanvas(Canvas.this);
				return true;
			}
			
			// PostlayerBauteil ==> Postlayer in Canvas einfügen
			//Entweder erste oder zweite Canvas? Oder Superposition
			else if (draggedNodes[0].getUserObject() instanceof PostItemLayer){
				
				//Zunaechts auf SuperpositionView
				if (draggedNodes.length > 1){
					// A mixed selection with any node that is not a post layer does nothing, but
					// the method still returns true.
					boolean areAllNodesPostItemLayers = true;
					for (DefaultMutableTreeNode eachNode : draggedNodes){
						if (eachNode.getUserObject() instanceof PostItemLayer == false){
							areAllNodesPostItemLayers = false;
							break;
						}
					}
					
					if (areAllNodesPostItemLayers){
						//Check, ob alle postItemLayers vom gleichen Typ sind
						ArrayList<PostItemLayer> postItemLayers = new ArrayList<PostItemLayer>();
						for (DefaultMutableTreeNode eachNode : draggedNodes){
							postItemLayers.add((PostItemLayer) eachNode.getUserObject());
						}
						
						// Same type means equal toString names; all layers of one type are
						// superposed in one view.
						String nameOfFirstLayer = postItemLayers.get(0).toString();
						
						boolean areAllLayersOfSameType = true;
						for (PostItemLayer eachPostItemLayer : postItemLayers){
							if (eachPostItemLayer.toString().equals(nameOfFirstLayer) == false){
								areAllLayersOfSameType = false;
								break;
							}	
						}
						
						if (areAllLayersOfSameType){
							Layermanager.getActiveInstance().showSuperpositionInCanvas(Canvas.this, postItemLayers);
						}
						else{
							//Wenn nur zwei Layer geblendet werden sollen
							if (postItemLayers.size() == 2){
								// With two layers of different type, element 1 becomes the first
								// post view and element 0 the second. Example: dragging a moment
								// layer and then a normal force layer shows normal force first,
								// blended with moment.
								Layermanager.getActiveInstance().showPostViewInCanvas(Canvas.this, postItemLayers.get(1));
								Layermanager.getActiveInstance().showSecondPostViewInCanvas(Canvas.this, postItemLayers.get(0));
							}
							else if (postItemLayers.size() > 2){
								JOptionPane.showMessageDialog(Frame.getInstance(), 
										Language.getString("Dialog_OnlyTwoLayerSwapping"),
										Language.getString("Dialog_Note"), JOptionPane.INFORMATION_MESSAGE);
							}
						}
					}
				}
				else{
					PostItemLayer postItemLayer = (PostItemLayer) draggedNodes[0].getUserObject();
					// A plain drag (MOVE) replaces the first post view.
					if (support.getUserDropAction() == TransferHandler.MOVE){
						Layermanager.getActiveInstance().showPostViewInCanvas(Canvas.this, postItemLayer);
					}
					else if (support.getUserDropAction() == TransferHandler.COPY){
						// A copy drag adds a second view, only when no second view exists and the
						// first is not a superposition; otherwise a note is shown. Other drop
						// actions do nothing.
						if (Canvas.this.getPostItemLayer2() == null && 
							(Canvas.this.getPostItemLayer1() instanceof SuperPosPostItemLayer) == false){
							Layermanager.getActiveInstance().showSecondPostViewInCanvas(Canvas.this, postItemLayer);
						}
						else{
							JOptionPane.showMessageDialog(Frame.getInstance(), 
									Language.getString("Dialog_OnlyTwoLayerSwapping"),
									Language.getString("Dialog_Note"), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}

				// Any post layer drop is reported as handled, even when a note was shown instead.
				return true;
			}
			
			// Nodes of any other type are rejected.
			return false;
		}	
	}//End CanvasTransferHandler

}
