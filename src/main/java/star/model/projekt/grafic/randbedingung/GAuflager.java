/*
 * Draws one support of the structural model as a Piccolo path node at its node's position. It
 * picks one of five symbols from the mechanical support's three boolean degrees of freedom, turns
 * it by the support angle, and for pinned or clamped supports without attached support
 * displacements turns it into the widest gap between the connected elements. The constructor calls
 * init, which adds a tree entry, sets scale, look and geometry, and then marks the structure for
 * recalculation and as unsaved. Painting and picking depend on the painting camera's attributes
 * and on whether the joint editor or the element group window is open. A private handler builds an
 * HTML tooltip with reaction forces once results exist, and the nested creator class turns a left
 * click on a node into a new support placed in the node's hinge groups.
 */
package star.model.projekt.grafic.randbedingung;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PHtmlView;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import star.Frame;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.ElementGruppenAuswahlFenster;
import star.gui.Gelenkeditor;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SuperPosPostItemLayer;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class GAuflager extends AGrafikItem implements IGraficGroupMember
{

    /**
     * Label shared by toString and the tooltip heading; it is read once, when the class is loaded.
     */
    private static String AUFLAGER = Language.getString("Tree_Supports");
    
    // NORMAL sieht es so aus
    public static final PFixedWidthStroke NORMAL_STROKE = new PFixedWidthStroke(1f);
    /**
     * Fill used by drawNormalAppearance and by paint on every camera that is neither the
     * preprocessing nor the joint editor camera, so those views never show the green active fill.
     */
    public static final Color NORMAL_PAINT = Color.WHITE; // Füllfarbe

    /**
     * Mechanical support this graphic mirrors; its FHG array, its angle Phi and its child node
     * drive all the drawing below.
     */
    private final MAuflager mSupport;
    /**
     * Owning structure, whose node list and support displacement list are indexed by ID in
     * getChildNode and getChildAuflagerverschiebung.
     */
    private final GTragwerk gTragwerk;   
    
    // Gibt an, ob das Auflager gerade im Gelenkeditor dargestellt wird
    private boolean isInGelenkeditor;    
    
    /**
     * The superclass gets the structure's support list and the support layer; init runs last, so
     * mSupport and gTragwerk are already set when the drawing code reads them.
     */
    public GAuflager(GTragwerk pGTragwerk, PLayer supportLayer, MAuflager pMSupport) {    
     
        super(pMSupport, pGTragwerk, pGTragwerk.getSupportList(), supportLayer);              

        gTragwerk = pGTragwerk;
        mSupport = pMSupport;   
        isInGelenkeditor = false;        
         
        init();
    }

    /** ****************************************************************************
     * Legt Baumeintrag, Aussehen, Position und Rotation fest.
     * *****************************************************************************
     */
    public void init() {
        
        // The tree entry is created before any geometry exists, so the entry is in place even
        // though the symbol is drawn only further down.
        treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);         
                
        // Grundlegende Eigenschaften setzen
        post = new PostprocessingEventHandler();
        
        // Skalierung an der ersten Canvas ausrichten
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            // Example: a view scale of 2 on the first canvas gives a scale of 0.5, so the symbol
            // keeps its on-screen size at that zoom; with no canvas open the scale is left
            // untouched.
            double scaleFactor = 1/(Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale());
            setScale(scaleFactor);
        }        
        
        // Colours and stroke are set before the geometry is built; updatePositionAndRotation then
        // builds the path and places it at the node.
        drawNormalAppearance();             
        updatePositionAndRotation();   
        
        // A new support changes the boundary conditions, so the solution is refreshed and the
        // project is flagged as needing to be saved.
        GTragwerk.getActiveInstance().updateSolution();   
        GTragwerk.getActiveInstance().setStatusToSaved(false); // Projekt muss gespeichert werden
        
    }    
    
    /** ****************************************************************************
     * Zeichnet Auflager im 2D-Gleiten/Linienlager
     * **************************************************************************** */
    private void drawOneTransOneRotationFHG() {
        // Each draw method builds its symbol in local coordinates with the node at the origin.
        // Here a circle of diameter 7 is centred on the node, followed by a triangle whose tip is
        // at the node and which opens towards +x between (20,-10) and (20,10), with the sliding
        // bar at x=23.
        setPathToEllipse(-3.5f, -3.5f, 7, 7);
        moveTo(0, 0);
        lineTo(20, -10);
        lineTo(20, 10);
        closePath();
        // Gleitstrich
        append(new Rectangle2D.Double(23, -17.5, 1, 35), false);
    } 
    
    /** ****************************************************************************
     * Zeichnet ein festes Gelenklager
     * **************************************************************************** */
    private void drawZeroTransOneRotationFHG() {
        // Same node circle, but the triangle opens downwards to y=20, where a base bar 35 wide
        // sits, followed by hatching.
        setPathToEllipse(-3.5f, -3.5f, 7, 7);
        moveTo(0, 0);
        lineTo(-10, 20);
        lineTo(10, 20);
        closePath();
        // Grundlinie
        append(new Rectangle2D.Double(-17.5, 20, 35, 1), false);
        // Striche 
        moveTo(-15, 20);
        // Each hatch stroke runs 7.5 down and 7.5 to the left from the base. The outermost strokes
        // are shortened (2.5 and 5) so that the hatching stays within the base width of -17.5 to
        // 17.5.
        lineTo(-17.5f, 22.5f);
        moveTo(-10, 20);
        lineTo(-17.5f, 27.5f);
        moveTo(-5, 20);
        lineTo(-12.5f, 27.5f);
        moveTo(0, 20);
        lineTo(-7.5f, 27.5f);
        moveTo(5, 20);
        lineTo(-2.5f, 27.5f);
        moveTo(10, 20);
        lineTo(2.5f, 27.5f);
        moveTo(15, 20);
        lineTo(7.5f, 27.5f);
        moveTo(17.5f, 22.5f);
        lineTo(12.5f, 27.5f);
    }  
    
    /** ****************************************************************************
     * Zeichnet eine Einspannung
     * **************************************************************************** */
    private void drawZeroTransZeroRotationFHG() {
        // Grundlinie
        append(new Rectangle2D.Double(-20, 0, 40, 1), false);
        // Striche Schrafierung
        moveTo(-15, 0);
        // No node circle is drawn here: the clamp is a base bar 40 wide running through the node,
        // with hatching 10 deep below it. Each stroke goes 10 left and 10 down, and the strokes at
        // both ends are shortened to stay within -20 to 20.
        lineTo(-20, 5);
        moveTo(-10, 0);
        lineTo(-20, 10);
        moveTo(-5, 0);
        lineTo(-15, 10);
        moveTo(0, 0);
        lineTo(-10, 10);
        moveTo(5, 0);
        lineTo(-5, 10);
        moveTo(10, 0);
        lineTo(0, 10);
        moveTo(15, 0);
        lineTo(5, 10);
        moveTo(20, 0);
        lineTo(10, 10);
        moveTo(20, 5);
        lineTo(15, 10);
    } 
    
    /** ****************************************************************************
     * Zeichnet Auflager im zweiachsig beweglichen Auflager
     * **************************************************************************** */
    private void drawTwoTransZeroRotationFHG() {
        // Node circle plus two parallel bars 35 wide at y=0 and y=23, with the node sitting on the
        // upper bar.
        setPathToEllipse(-3.5f, -3.5f, 7, 7);
         
        // Gleitstriche
        append(new Rectangle2D.Double(-17.5, 0, 35, 1), false);
        append(new Rectangle2D.Double(-17.5, 23, 35, 1), false);      
    }
    
    /** ****************************************************************************
     * Zeichnet Auflager im einachsig beweglichem Auflager IN MITTELLINIE
     * **************************************************************************** */
    private void drawOneTransZeroRotationFHG() {
        // Same two bars as the symbol above, with two stacked pairs of rollers of diameter 8
        // between them, at x 5 to 13 and x -13 to -5. Each pair is joined by a short vertical
        // stroke at x=9 and x=-9, from y=10 to y=15.
        setPathToEllipse(-3.5f, -3.5f, 7, 7);
         
        // Gleitstriche
        append(new Rectangle2D.Double(-17.5, 0, 35, 1), false);
        append(new Rectangle2D.Double(-17.5, 23, 35, 1), false);
         
        // Rollen
        append(new Ellipse2D.Double(5, 2, 8, 8), false);
        append(new Ellipse2D.Double(5, 15, 8, 8), false);
        
        moveTo(9, 10);
        lineTo(9, 15);
        
        append(new Ellipse2D.Double(-13, 2, 8, 8), false);
        append(new Ellipse2D.Double(-13, 15, 8, 8), false);
        
        moveTo(-9, 10);
        lineTo(-9, 15);
    }
     
    /** ****************************************************************************
     * Dreht das Auflager in die größte Lücke zwischen den angeschlossenen
     * Elementen. Die Rotation hängt hier nicht von Phi ab, sondern wird berechnet.
     * **************************************************************************** */
    private void calcOptAuflagerRotation() {
        
        // Element rotations are handled in degrees here; the result is converted to radians only
        // in the last step.
        MKnoten nodeOfSup = mSupport.getChildNode();
        List<MElement> elemsOfSup = nodeOfSup.getChildElemList();
        
        // With no connected element there is no gap to look for, so the symbol keeps its default
        // orientation; this also keeps the list accesses below from running on an empty list.
        if (elemsOfSup.size() == 0) {
            setRotation(0);
            return;
        }
        
        ArrayList<Double> angles = new ArrayList<Double>();
        
        // Winkel der Elemente vom Knoten weg, normiert auf [0, 360)
        for (MElement eachElem : elemsOfSup) {
            
            double elemRot = 0;
            
            // The stored rotation is used as it is when the support node is the element's first
            // node and is turned by 180 degrees otherwise, so every angle is measured leaving the
            // support node.
            if (eachElem.getNode1() == nodeOfSup) {
                elemRot = eachElem.getRotation();
            } else {
                elemRot = eachElem.getRotation() + 180;
            }          
            
            // Java's % keeps the sign of the dividend, so 450 becomes 90 but -90 stays -90 and
            // needs the following +360 to become 270.
            elemRot %= 360;
            
            if (elemRot < 0) {
                elemRot += 360;
            }
            
            angles.add(elemRot);
        }
        
        // After sorting, the differences between neighbouring angles are the inner gaps; the gap
        // that wraps past 360 is checked separately below.
        Collections.sort(angles);
        
        double maxDiff = 0;
        double position = 0;      
           
        // Because the comparison is strictly greater, the first of several equal gaps wins. With a
        // single element this loop does not run, and maxDiff stays 0.
        for (int i = 1; i < angles.size(); i++) {
            double eachDiff = angles.get(i) - angles.get(i - 1);
            if (eachDiff > maxDiff) {
                maxDiff = eachDiff;
                position = (angles.get(i) + angles.get(i - 1)) / 2;
            }
        }
        
        // Example: angles 0, 90 and 180 give inner gaps of 90 and 90, so the first loop stops at a
        // midpoint of 45. The wrap gap is 360-180=180, which is larger, so the position becomes
        // (180+90)%360=270. A single angle of 30 gives a wrap gap of 360 and a position of 210,
        // opposite the element.
        double startEndDiff = 360 - (angles.get(angles.size() - 1) - angles.get(0));
        double startEndDiffPos = (angles.get(angles.size() - 1) + startEndDiff / 2) % 360;

        if (startEndDiff > maxDiff) {
            maxDiff = startEndDiff;
            position = startEndDiffPos;
        }

        // The angle is turned into radians with the same sign flip as -Phi, plus 3π/2. A position
        // of 270 degrees gives -1.5π+1.5π=0, so the symbol is not rotated; a position of 90 gives
        // π.
        setRotation(((-position / 180) * Math.PI) + (3 * Math.PI / 2));
        
    }
    
    @Override
    public void onPropertyChangedByMechItem() {       
        // Reacts to edits of the mechanical support the same way init does, and also recounts the
        // restrained degrees of freedom used for the static indeterminacy.
        GTragwerk.getActiveInstance().updateSolution();   
        GTragwerk.getActiveInstance().setStatusToSaved(false); // Projekt muss gespeichert werden       
        // Anzahl gesetzter FHG muss neu berechnet werden (Statistic)
        Projektmanager.getAktivesProjekt().updateStatischeUnbestimmtheit();              
        
    }
    
    /** +*************************************************************************
     * Zeichnet das Auflager weiß.
     * **************************************************************************** */
    @Override
    public void drawNormalAppearance() {        
        // The superclass runs first so that the settings below win: a fixed-width black outline of
        // 1 and a white fill. PFixedWidthStroke keeps the line width constant on screen at any
        // zoom.
        super.drawNormalAppearance();
        setStroke(NORMAL_STROKE);
        setStrokePaint(Color.BLACK);
        setPaint(NORMAL_PAINT);
    }
    
    /** ****************************************************************************
     * @see AGrafikItem
     * **************************************************************************** */
    @Override
    public void onSelectForEdit() {
        // Selecting a support for editing expands the support palette pane.
        TAuflager.getInstance().setCollapsed(false);
    }
    
    /** ****************************************************************************
     * Zeichnet das Auflager grün.
     * **************************************************************************** */    
    @Override
    public void drawActivAppearance() {
        // Active look: a fixed-width black outline of 2 and a green fill, set after the superclass
        // call so they override it.
        super.drawActivAppearance();
        setStroke(new PFixedWidthStroke(2.0f));
        setStrokePaint(Color.BLACK);
        setPaint(Color.GREEN);
    }
    
    /** ****************************************************************************
     * @see AGrafikItem
     * **************************************************************************** */ 
    @Override
    protected boolean canDrawActivAppearance() {
        // Checks return on the first match. The active look is always allowed when every pane is
        // collapsed or the support is shown in the joint editor. Otherwise the first expanded pane
        // in this order decides: line load, jump, prestress and temperature refuse it, and only an
        // expanded support displacement pane allows it. If none of them is expanded, for example
        // when only the support pane is open, the result is false.
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        }
        
        if (isInGelenkeditor) {
            return true;
        }
        
        if (!TStreckenlast.getInstance().isCollapsed()) {
            return false;
        }
        if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
            return false;
        }
        if (!TVorspannung.getInstance().isCollapsed()) {
            return false;
        }
        if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
            return true;
        }
        if (!TTemperaturlast.getInstance().isCollapsed()) {
            return false;
        }
        
        return false;
    }   
    
    /** *************************************************************************
     * Updatet die Postition und die Rotation
     * ************************************************************************* */
    public void updatePositionAndRotation() {        
        
        // The symbol is rebuilt from scratch on every call: geometry and children are cleared, and
        // visibility is switched back on because the all-false case below hides the node. The
        // rotation starts at -Phi, and some branches replace it.
        reset();
        setVisible(true);
        removeAllChildren();
        // positive Winkel
        setRotation(-mSupport.getPhi());
        // keine Lagerung
        if (mSupport.getFHG()[0] == false && mSupport.getFHG()[1] == false &&
            mSupport.getFHG()[2] == false) {            
            // With no restrained degree of freedom nothing is drawn and the node is hidden; its
            // offset and the attached displacements are still updated further down.
            setVisible(false);
        }
        // Lagerung in x
        else if (mSupport.getFHG()[0] == true && mSupport.getFHG()[1] == false &&
                mSupport.getFHG()[2] == false) {
            // Only x restrained: the slider symbol, opening towards +x at the base rotation.
            drawOneTransOneRotationFHG();
        }
        // Lagerung in z
        else if (mSupport.getFHG()[0] == false && mSupport.getFHG()[1] == true &&
                mSupport.getFHG()[2] == false) {
            // Only z restrained: the same slider symbol, with the rotation replaced by -Phi+π/2, a
            // quarter turn further.
            drawOneTransOneRotationFHG();
            // um 90° gedreht
            setRotation(-mSupport.getPhi() + Math.PI / 2);
        } // Lagerung in phi
        else if (mSupport.getFHG()[0] == false && mSupport.getFHG()[1] == false &&
                mSupport.getFHG()[2] == true) {
            // Only the rotation restrained: node circle between two bars.
            drawTwoTransZeroRotationFHG();
        } // Lagerung in x und z
        else if (mSupport.getFHG()[0] == true && mSupport.getFHG()[1] == true &&
                mSupport.getFHG()[2] == false) {
            // x and z restrained: pinned support. If no support displacement is attached,
            // calcOptAuflagerRotation replaces the -Phi rotation, so Phi has no effect on the
            // symbol then.
            drawZeroTransOneRotationFHG();
            // Optimale Ausrichtung, wenn keine Auflagerverschiebung anhängt
            if(getMAuflager().getChildAuflagerverschiebungList().isEmpty()){
                calcOptAuflagerRotation();
            }
        } // Lagerung in z und Jx
        else if (mSupport.getFHG()[0] == false && mSupport.getFHG()[1] == true &&
                mSupport.getFHG()[2] == true) {
            // z and rotation restrained: roller symbol at the base rotation.
            drawOneTransZeroRotationFHG();
        } // Lagerung in x und Jx
        else if (mSupport.getFHG()[0] == true && mSupport.getFHG()[1] == false &&
                mSupport.getFHG()[2] == true) {
            // x and rotation restrained: the same roller symbol, with the rotation replaced by
            // -Phi-π/2.
            drawOneTransZeroRotationFHG();
            setRotation(-mSupport.getPhi() - Math.PI / 2);
        } // Lagerung in x ,z und Jx
        
        else if (mSupport.getFHG()[0] == true && mSupport.getFHG()[1] == true &&
                mSupport.getFHG()[2] == true) {
            // All three restrained: clamp symbol, again turned into the widest element gap when no
            // support displacement is attached.
            drawZeroTransZeroRotationFHG();
            // Optimale Ausrichtung, wenn keine Auflagerverschiebung anhängt
            if(getMAuflager().getChildAuflagerverschiebungList().isEmpty()){
                calcOptAuflagerRotation();
            }
        }
            
        // The node is moved to the mechanical node's coordinates after the rotation is chosen;
        // Piccolo's setOffset changes only the translation, so the rotation stays as set.
        float x = (float)mSupport.getChildNode().getX();
        float y = (float)mSupport.getChildNode().getY();
        setOffset(x, y);
        
        // Anhängende Auflagerverschiebungen nachziehen
        for(GAuflagerverschiebung eachAV : getChildAuflagerverschiebung()){
            // Attached support displacements are updated after every change, so they follow this
            // support's new position and rotation.
            eachAV.updatePositionAndRotation();
        }
    }
     
    /** +*************************************************************************
     * to String muss sein, sonst kommt komischer Klassenname raus
     * ************************************************************************* */
    @Override
    public String toString() {
        // IDs start at 0, so the support with ID 0 is shown as the label followed by 1.
        return AUFLAGER + " " + String.valueOf(getID() + 1);
    }
    
    /** ****************************************************************************
     * @see PNode
     * ****************************************************************************
     */
    @Override
    protected void paint(PPaintContext pPaintContext) {
                
        // Bei Standardcanvas
        if ((Boolean)pPaintContext.getCamera().getAttribute("isNowPrepCamera")) {
            // On the preprocessing camera the full superclass painting is used, including
            // selection and mouse-over states.
            super.paint(pPaintContext); //paintet Selektierung, mouseover etc.
        } // Darstellung in der Kamera des Gelenkeditors
        else if (pPaintContext.getCamera().getAttribute("isNowGelenkCamera") != null) {
            // On the joint editor camera the support is drawn only when it is flagged for the
            // editor. Painting is handed to whichever window is open, and the joint editor is
            // tried first.
            if (isInGelenkeditor()) {
                if (Gelenkeditor.isOpen()) {
                    Gelenkeditor.getInstance().paintAuflager(pPaintContext, this);
                } else if (ElementGruppenAuswahlFenster.isOpen()) {
                    ElementGruppenAuswahlFenster.getInstance().paintAuflager(pPaintContext, this);
                }
            }
        } else {            
            // Immer im normalen Aussehen zeichnen
            Paint p = super.getPaint();
            // Every other camera gets the fill in white and the outline with the 1-wide stroke,
            // even while the node is green or drawn 2 wide. Only the stroke colour is taken from
            // the node, and the fill is drawn only when a paint is set.
            Graphics2D g2 = pPaintContext.getGraphics();

            if (p != null) {
                g2.setPaint(NORMAL_PAINT);
                g2.fill(getPathReference());
            }
            if (getStroke() != null && getStrokePaint() != null) {
                g2.setPaint(getStrokePaint());
                g2.setStroke(NORMAL_STROKE);
                g2.draw(getPathReference());
            }
        }
    } 
    
    /** +*************************************************************************
     * @see PNode
     * ************************************************************************** */
    @Override
    public boolean getPickable() {
        // While either selection window is open the support can always be picked, regardless of
        // the superclass setting.
        if (Gelenkeditor.isOpen() || ElementGruppenAuswahlFenster.isOpen()) {
            return true;
        } else {
            return super.getPickable();
        }
    }
    
    /**
     * Flag read by paint, canDrawActivAppearance and the tooltip handler; while it is set, no
     * result tooltip is shown.
     */
    public void setIsInGelenkeditor(boolean pIsInGelenkeditor) {
        isInGelenkeditor = pIsInGelenkeditor;
    }  
    
    private boolean isInGelenkeditor() {
        return isInGelenkeditor;
    }
    
    public MAuflager getMAuflager(){
        return mSupport;
    }
    
    /**
     * Finds the graphic node by using the mechanical node's ID as an index into the structure's
     * node list.
     */
    public GKnoten getChildNode (){      
        int mNodeID = mSupport.getChildNode().getID(); 
        return gTragwerk.getNodeList().get(mNodeID);
    }    

    /**
     * Only the mechanical support is changed here; the symbol shows the new degrees of freedom
     * after the next updatePositionAndRotation.
     */
    public void setSupportFHG(boolean[] pSupportFHG) {
        mSupport.setFHG(pSupportFHG);
    }

    /**
     * A new list is built on every call, resolved by ID in the order returned by getChildAVIDs.
     */
    public ArrayList<GAuflagerverschiebung> getChildAuflagerverschiebung() {
        ArrayList<GAuflagerverschiebung> neighbourAV = new ArrayList<GAuflagerverschiebung>();
        List<Integer> childAVIDs = mSupport.getChildAVIDs();
        for (Integer id : childAVIDs) {
            neighbourAV.add(gTragwerk.getAuflagerverschiebungList().get(id.intValue()));
        }
        return neighbourAV;
    }

    /**
     * Builds the result tooltip for a support; returning null means that no tooltip is shown.
     */
    private class PostprocessingEventHandler extends AGrafikItem.PostEventListener {

        @Override
        public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {

            // Inside the joint editor no tooltip is built, and null is returned.
            if (!isInGelenkeditor) {

                // Nur wenn schon gerechnet wurde und nicht auf der Preprocessing-Canvas
                StringBuffer timeOfLastCalculation = gTragwerk.getResultTime();

                // A tooltip appears only on a camera other than the preprocessing one, and only
                // when the result time text contains RESULTTEXT, which shows that a calculation
                // has run.
                if (!(Boolean) pCamera.getAttribute("isNowPrepCamera") && timeOfLastCalculation.toString().contains(GTragwerk.RESULTTEXT)) {

                    PostItemLayer postItemLayer1 = Canvas.getActiveCanvas().getPostItemLayer1();
                    PostItemLayer postItemLayer2 = Canvas.getActiveCanvas().getPostItemLayer2();

                    // Bei reiner Verschiebungsanzeige kein Tooltip
                    if (postItemLayer1.getName().equals(GLastfall.DISPLACEMENT) && (postItemLayer2 == null || postItemLayer2.getName().equals(GLastfall.DISPLACEMENT))) {
                    } else {
                        // Reached unless layer 1 shows displacements and layer 2 is either absent
                        // or also shows displacements.
                        double[] results;
                        // For a superposition the three reactions are summed with weights.
                        // Example: multipliers 1.35 and 1.5 with Fx values of 10 and 4 give
                        // 13.5+6=19.5.
                        if (postItemLayer1 instanceof SuperPosPostItemLayer) {    // Überlagerung
                            results = new double[3];
                            for (int i = 0; i < 3; i++) {
                                results[i] = 0;
                            }
                            
                            for (GLastfall eachLastfall : ((SuperPosPostItemLayer) postItemLayer1).getSuperLastfallList()) {
                                // mit Multiplikator gewichtete Summe
                                for (int i = 0; i < results.length; i++) {
                                    results[i]+= eachLastfall.getMultiplikator()*(getMAuflager().post.getAuflagerKraefte(eachLastfall.getMLastfall())[i]);                                    
                                }
                            }
                        } else {
                            results = getMAuflager().post.getAuflagerKraefte(postItemLayer1.getLastfall().getMLastfall());
                        }

                        // Numerisch kleine Werte auf 0 setzen
                        for (int i = 0; i < 3; i++) {
                            // Values below 1e-8 in size are shown as zero, so 3e-12 is displayed
                            // as 0.000 and not as 3.000E-12.
                            if (Math.abs(results[i]) < 1e-8) {
                                results[i] = 0;
                            }
                        }

                        StringBuffer html = new StringBuffer();
                        html.append("<font size='4'><b>" + AUFLAGER + "</b>");
                        html.append("<table border='0' cellpadding='1' cellspacing='0'>");

                        // Only restrained directions get a row. %.4G prints four significant
                        // digits, for example 12.3456 as 12.35 and 0.00001234 as 1.234E-05.
                        if (getMAuflager().getFHG(0)) {  
                        html.append("<tr><th><font size='2'>F<sub>x</sub></th><th><font size='2'> = </th><td><b>" + String.format("%.4G", results[0]) + "</b></td></tr>");
                        }
                        if (getMAuflager().getFHG(1)) {  
                        html.append("<tr><th><font size='2'>F<sub>z</sub></th><th><font size='2'> = </th><td><b>" + String.format("%.4G", results[1]) + "</b></td></tr>");
                        }
                        if (getMAuflager().getFHG(2)) {  
                        html.append("<tr><th><font size='3'>M</th><th><font size='2'> = </th><td><b>" + String.format("%.4G", results[2]) + "</b></td></tr>");
                        }

                        html.append("</table>");

                        String text = html.toString();

                        // Benötigte Größe des HTML-Texts
                        View view = BasicHTML.createHTMLView(new JLabel(), text);
                        // The size is measured with Swing's HTML renderer on a throwaway JLabel,
                        // so the frame below fits the rendered text.
                        float width = view.getPreferredSpan(View.X_AXIS);
                        float height = view.getPreferredSpan(View.Y_AXIS);

                        PHtmlView toolTippText = new PHtmlView(text);

                        // Tooltip mit Rahmen
                        PPath blackBoarder = PPath.createRoundRectangle(-2, -2, width + 4, height + 4, 5, 5);
                        // The frame is 2 larger than the text on each side with corner arcs of 5;
                        // the text is added as its child, so both move together.
                        blackBoarder.addChild(toolTippText);

                        return blackBoarder;
                    }
                }
            }
            return null;
        }
    } 
    
/** ****************************************************************************
 * Verarbeitet die Events des globalen Listeners und erstellt per Mausklick
 * auf einen Knoten ein neues GAuflager.
 * ****************************************************************************
 */    
    public static class GAuflagerCreator {
        
        /**
         * Empty hooks, kept so the creator offers the same calls as the other creators.
         */
        public static void activeProjektChanged() {}
        
        public static void resetCreateItem() {};
        
        /**
         * Only MOUSE_CLICKED is handled; all other event types are ignored.
         */
        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            switch (pType) {               
                // Neues Canvasitem erzeugen
                case MouseEvent.MOUSE_CLICKED:
                    globalEventMouseClicked(pEvent);
                    break;      
            } 
        }
        
        private static void globalEventMouseClicked(PInputEvent pEvent) {
            // A left click on a node creates a support, a left click anywhere else does nothing,
            // and a right click collapses the support pane.
            if (pEvent.isLeftMouseButton()) {
                // Erstelle bei LINKS ein Auflager
                if (pEvent.getPickedNode() instanceof GKnoten) {
                    GKnoten pickedNode = (GKnoten) pEvent.getPickedNode();
                    // FHG checken und ein Auflager ohne FHG mit Hinweis ablehnen
                    boolean[] supportFHG = TAuflager.getInstance().getSupportFHGFromCheckBox();

                    // The checkbox values are combined with OR; if all are false, a warning dialog
                    // is shown and no support is created.
                    boolean anyFHG = false;
                    for (boolean eachFHG : supportFHG) {
                        anyFHG |= eachFHG;
                    }

                    if (!anyFHG) {
                        JOptionPane.showMessageDialog(Frame.getInstance(), Language.getString("GAuflager_Warning"));
                    } else {

                        // The structure creates the support, and with it the GAuflager whose
                        // mechanical item is then placed into the node's hinge groups below.
                        GAuflager auflager = GTragwerk.getActiveInstance().gTOmCreateNewAuflager(pickedNode, supportFHG);

                        // Verändere Gruppierung direkt nach dem Erstellen des Lagers                        
                        ArrayList<MKnoten.Gelenktyp> gelenkList = pickedNode.mechItem().getGelenktypen();

                        // Verändere für jedes Gelenk die Gruppen
                        for (MKnoten.Gelenktyp gelenk : gelenkList) {

                            // teste ob Gelenk von FHG mit dem Auflager übereinstimmt
                            if (supportFHG[gelenk.fhg()]) {

                                // Get Element-Gruppe
                                ElementGruppenAuswahlFenster elementGroupChooser = new ElementGruppenAuswahlFenster(GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(), pickedNode, gelenk.fhg());

                                // Wähle Unter-Gruppe aus
                                ArrayList<IMechGroupMember> choosedGruppe = elementGroupChooser.getChoosedElementGroup();

                                // zu erst ein Copy der Gruppe holen, danach auf setNew...
                                ArrayList<ArrayList<IMechGroupMember>> copyOfGruppierung = pickedNode.mechItem().getCopyOfGruppierung(gelenk);

                                //  Füge Objekt zur gewählten Unter-Gruppe hinzu
                                if (choosedGruppe != null) {
                                    for (ArrayList<IMechGroupMember> unterGruppe : copyOfGruppierung) {
                                        // Each hinge type whose degree of freedom the support
                                        // restrains gets a chooser, and the support is added to a
                                        // copy of the grouping, which then replaces the node's
                                        // grouping as a whole. ArrayList.equals compares element
                                        // by element, so every subgroup with the same members as
                                        // the chosen one receives the support.
                                        if (unterGruppe.equals(choosedGruppe)) {
                                            unterGruppe.add(auflager.getMAuflager());
                                        }
                                    }
                                    // übergebe
                                    pickedNode.mechItem().setNewGruppierung(copyOfGruppierung, gelenk);
                                } else { // Füge zur ersten Untergruppe hinzu
                                    // If no group was chosen, the support goes into the first
                                    // subgroup of the copy, which requires the grouping to have at
                                    // least one subgroup.
                                    ArrayList<IMechGroupMember> unterGruppe = copyOfGruppierung.get(0);
                                    unterGruppe.add(auflager.getMAuflager());
                                    pickedNode.mechItem().setNewGruppierung(copyOfGruppierung, gelenk);
                                }
                            }
                        }
                        // Anzahl gesetzter FHG muss neu berechnet werden (Statistic)
                        Projektmanager.getAktivesProjekt().updateStatischeUnbestimmtheit();
                    }

                }

            } else if (pEvent.isRightMouseButton()) {
                TAuflager.getInstance().setCollapsed(true);
            }
        }        
    }
  
    /**
     * Returns the same mechanical support as getMAuflager, typed as the common base used by
     * AGrafikItem.
     */
    @Override
    public AMechanikItem getMechItem() {
        return mSupport;
    }
}
