package star.model.projekt.grafic.randbedingung;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import star.Frame;
import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.mechanik.randbedingung.MVorspannung;

public class GVorspannung extends AGrafikItem {
	
	//static variables
	private static String VORSPANNUNG = Language.getString("Tree_PreStressing");
	
	/**All properties of this Vorspannung*/
	private final MVorspannung mVorspannung;
	private final GLastfall gLastfall;
	
	//vorspannung Text Label
	private SwitchTextLabel vorspannungTextLabel1;
	private double vorspannungTextPosx1, vorspannungTextPosy1;
		
	
	/**
	 * Redraws all Vorspannungen of the given Tragwerk with the scale of the first canvas
	 * @param pGTragwerk
	 */
	public static void recalcLoadLength(GTragwerk pGTragwerk) {
		for (GVorspannung gSL : pGTragwerk.getVorspannungList()) {
			double scaleFactor = 1;
			if(!Canvas.getAllCanvasesOfActiveProject().isEmpty()){
				// The factor is the inverse of the first canvas's view scale, so the shape keeps a
				// constant size on screen. For example, a view scale of 2 gives 0.5, and the
				// 20-unit height is drawn 10 units tall. With no canvas, the factor stays 1.
				scaleFactor = 1/Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
			}
			gSL.updateForceToolTippText(scaleFactor);
			gSL.drawVorspannung(scaleFactor);
		}
	}
	
	
	/**
	 * Constructor for GVorspannung.java
	 * 
	 * @param pGTragwerk
	 * @param pVorspannungLayer
	 * @param pMVorspannung
	 * @param pLastfall
	 */
	public GVorspannung (GTragwerk pGTragwerk, PLayer pVorspannungLayer, MVorspannung pMVorspannung, GLastfall pLastfall) {
		super(pMVorspannung, pGTragwerk, pGTragwerk.getVorspannungList(), pVorspannungLayer);
		mVorspannung = pMVorspannung;
		gLastfall = pLastfall;
		vorspannungTextLabel1 = new SwitchTextLabel();
		vorspannungTextPosx1 = 0;
		vorspannungTextPosy1 = 0;
		init();
	}

	
	/**
	 * Initialisation routine called by all Constructors
	 */
	public void init(){
		
		//Creates the vorspannungText
		vorspannungTextLabel1 = new SwitchTextLabel(getLastfallColor(), 0.5F, "SHOW_MAGNITUDE_FORCE");
		
		//Show in tree-navigator
		treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
		
		//Add the text label as child
		addChild(vorspannungTextLabel1);
		
		//First attempt of getting scaleFactor
		double scaleFactor = 1;
		if(!Canvas.getAllCanvasesOfActiveProject().isEmpty()){
			scaleFactor = 1/Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
		}
		
		drawNormalAppearance();
		
		updatePositionAndRotation();
		
		//update solution
		GTragwerk.getActiveInstance().updateSolution();
		//changes are made, mark project as unsaved
		GTragwerk.getActiveInstance().setStatusToSaved(false);
		
		// Called after updatePositionAndRotation so the label's counter-rotation uses the rotation
		// just set there.
		updateForceToolTippText(scaleFactor);
		
	}
	
	/**updates the tooltipptext. Therefore it changes scale and does a newly "centerFullBoundsOnPoint" at
	 * the text position computed while drawing. It sets the text set from mVorspannung.*/
	private void updateForceToolTippText(double scaleFactor){
		//text:rotation 
		vorspannungTextLabel1.setRotation(-getRotation());
		//text:size
		vorspannungTextLabel1.setScale(scaleFactor);
		//text:position 
		vorspannungTextLabel1.centerFullBoundsOnPoint(vorspannungTextPosx1, vorspannungTextPosy1);
		//text:text to show 
		vorspannungTextLabel1.setText(mVorspannung.getVorspannung() + "");
		}
	
	/**
	 * Draws the vorspannung
	 * @param scaleFaktor
	 */
	private void drawVorspannung(double scaleFaktor){

		double hoehe =  20*scaleFaktor;
		double abstand = 6*scaleFaktor; //Abstand von der Balkenorientierungslinie
		
		// Clears the previous path so each redraw replaces the old outline instead of adding to
		// it.
		reset();
		
		//Laenge des Balken, auf den das Vorspannen wirkt
		double laenge = mVorspannung.getChildElement().getLaenge();
		
		//Parabolische Spannkurve oder nicht ?
		Boolean parab = mVorspannung.getParabolisch();
	
		//Oben
		this.moveTo(0, (float)-abstand);
		// Negative y puts the box above the element axis: from y = -6 to y = -26 at s = 1.
		this.lineTo((float)laenge,(float)-abstand);
		
		//Rechts
		this.lineTo((float)laenge,(float)(-abstand - hoehe));
		
		//Unten
		this.lineTo(0,(float)(-abstand - hoehe));
	
		//Links
		this.lineTo(0,(float)(-abstand));
		
		if(parab){
			
			this.moveTo( 0     ,(float)(-abstand - hoehe + 3 * scaleFaktor ));
			// The ellipse box spans y = -abstand-31s to -abstand-3s, and 180..360 degrees is its
			// lower half. At s = 1 it starts at (0,-23), which matches the moveTo above, dips to y
			// = -9 at mid-length, and ends at (laenge,-23).
			Shape arc1 = new Arc2D.Double(0, -abstand - 31 * scaleFaktor  , laenge, 28 * scaleFaktor, 180, 180, Arc2D.OPEN);
			this.append(arc1,true);
			
		}else{
			
			this.moveTo( 0     ,(float)(-abstand - hoehe + 3 * scaleFaktor ));
			// The straight-line version uses the same end points and the same lowest point (y = -9
			// at s = 1) as the parabolic arc.
			this.lineTo( (float)(laenge/2)  ,(float)(-abstand - 3 * scaleFaktor ));
			this.lineTo( (float)laenge, (float)(-abstand  - hoehe + 3 * scaleFaktor ));
			
		}
		
		vorspannungTextPosx1 = laenge/2;
		// The text sits 9 units above the top of the box. At s = 1 that is y = -(6+20+9) = -35.
		vorspannungTextPosy1 = -(abstand + hoehe + 9*scaleFaktor);
		
	}
	
	/**
	 * draws the normal apperance of this grafic
	 */
	@Override
	public void drawNormalAppearance(){
		setStroke(new PFixedWidthStroke(1));
		setStrokePaint(getLastfallColor());
	}
	
	@Override
	public void onPropertyChangedByMechItem() {
		// Redraws every prestressing of the Tragwerk, not only this one.
		recalcLoadLength(super.getGTragwerk());
		
		//Notify the changes made to all models
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);
	}
	
	
	@Override
	public void onDeleteByMechItem () {
		super.onDeleteByMechItem();
		// Runs after the super call so the remaining prestressings of the Tragwerk are redrawn.
		recalcLoadLength(super.getGTragwerk());
	}
	
	
	/**
	 * draws the appearance of this grafic, when the grafic-item is the activ-grafic
	 */
	@Override
	public void drawActivAppearance() {
		setStroke(new PFixedWidthStroke(2));
		setStrokePaint(Color.GREEN);
	}
	
	
	/**
	 * When the dragEventHandler while a selected object moves over a new objects and the 
	 * user does not unselect the actuall Item, the mechItem or the grafixItem of the actuall loadObject
	 * must not be changed.
	 *
	 *@return boolean Flag: returns true when it's all right to change the grafic/modelitem from this GVorspannung
	 */
	@Override
	protected boolean canDrawActivAppearance() {
		
		// Activation is allowed when every task pane is collapsed. It is refused while choosing an
		// element or while any listed task pane is open.
		if(PalettPanel.getInstance().isEveryTaskPaneCollapsed()){
			return true;
		}
		
		if(TKnoten.getInstance().isChooseElementButtonPressed()){
			return false;
		}
		
		if(!TKnoten.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TElement.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TAuflager.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TEinzellast.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TStreckenlast.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TVorspannung.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TVerschiebungsSprung.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TAuflagerverschiebung.getInstance().isCollapsed()){
			return false;
		}
		
		if(!TTemperaturlast.getInstance().isCollapsed()){
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Sets the scale of this object by redrawing it with the given scale factor
	 * @param pScaleFactor
	 */
	@Override
	public void setScale(double pScaleFactor) {		
		// Redraws the geometry at the given size instead of scaling the node's transform, so the
		// stroke and child label are not scaled with it.
		drawVorspannung(pScaleFactor);
		updateForceToolTippText(pScaleFactor);
	}
	
	
	/**
	 * Updates the grafic, position and rotation, according to the modelitem.
	 */
	public void updatePositionAndRotation(){
		
		//First attempt of getting scaleFactor
		if(!Canvas.getAllCanvasesOfActiveProject().isEmpty()){
			
			//es kann sein, dass noch kein Canvas existiert; dann wird nur die Position gesetzt
			double scaleFactor = 1/Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
			drawVorspannung(scaleFactor);
			updateForceToolTippText(scaleFactor);
		}
		
		//Position of GVorspannung
        float x = (float)mVorspannung.getChildElement().getX1();
        float y = (float)mVorspannung.getChildElement().getY1();
        float phi = -(float)mVorspannung.getChildElement().getRotation();
        setOffset(x,y);
        // The model rotation is in degrees and is negated, then converted to radians for the node.
        setRotation(phi * Math.PI/180);
	}
	
	
	/**
	 * the string-representation of this object
	 */
	@Override
	public String toString() {
		// getID() is shown plus one, so the first item is numbered 1.
		return VORSPANNUNG + " " + String.valueOf(getID()+ 1);
	}
	
	/**
	 * Painted only in the preparation camera
	 */
	@Override
	protected void paint(final PPaintContext paintContext) {
		// Every camera that paints this node must carry the "isNowPrepCamera" attribute. A missing
		// attribute makes the Boolean unboxing fail.
		if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")){
			super.paint(paintContext);
		}
	}


	@Override
	public void onSelectForEdit() {
		TVorspannung.getInstance().setCollapsed(false);
	}


	public MVorspannung getMVorspannung() {
		return mVorspannung;
	}


	public GLastfall getGLastfall() {
		return gLastfall;
	}
	
	
	private Color getLastfallColor(){
		ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
		// gLastfall must be in the active Tragwerk's list. Otherwise indexOf returns -1 and the
		// array index is negative. The modulo reuses colours when there are more load cases than
		// colours.
		return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
	}
	
	
	/**This class creates prestressings via mouseclicks in the canvas of the selected
	 * project and the properties set in the taskpane "vorspannung".*/
    public static class GVorspannungCreator {

    	public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
    		// Only mouse clicks are handled; all other event types are ignored.
    		switch (pType) {
    		case MouseEvent.MOUSE_CLICKED :
    			globalEventMouseClicked(pEvent);
    			break;
    		}
    	}
    	
    	private static void globalEventMouseClicked(PInputEvent pEvent) {
    		if(pEvent.isLeftMouseButton()){
        		
        		if(pEvent.getPickedNode() instanceof GElement){
        			
        			GElement pickedElem = (GElement)pEvent.getPickedNode();
        			
        			double e1 = TVorspannung.getInstance().getVorspanungE1FromTextfield();
        			double e2 = TVorspannung.getInstance().getVorspanungE2FromTextfield();
        			double f = TVorspannung.getInstance().getVorspanungFFromTextfield();
        			double p = TVorspannung.getInstance().getVorspanungPFromTextfield();
        			Boolean parab = TVorspannung.getInstance().getVorspannungParabolischFromRadioButton();
    		
        			//Warnung, wenn P = 0
    				if(Math.abs(p) <  1E-6){
    					JOptionPane.showMessageDialog(Frame.getInstance(), Language.getString("GVorspannung_Warning"));
    				} else{
    					GTragwerk.getActiveInstance().gTOmCreateNewVorspannung(pickedElem, e1, e2, f, p, parab);
    				}
        			
        		}
        		
        	}else if(pEvent.isRightMouseButton()){
        		// A right click ends creation by collapsing the prestressing task pane.
        		TVorspannung.getInstance().setCollapsed(true);
        	}
    	}
    	
    	/**not used in this class*/
		public static void resetCreateItem() {}

		/**not used in this class*/
		public static void activeProjektChanged() {}


	}



}
