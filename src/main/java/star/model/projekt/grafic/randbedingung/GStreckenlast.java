/*
 * Draws one line load as a Piccolo path attached to a structural element, as a linear load diagram
 * from magnitude1 at the element's start to magnitude2 at its end, with arrows or arcs and two
 * labels showing the absolute magnitudes. All line loads of a structure share one vertical scale
 * taken from the minimum and maximum magnitude over the whole list, so a change to any load means
 * every load is redrawn through recalcLoadLength. Geometry is built in the node's local frame,
 * which updatePositionAndRotation places at the element's first endpoint and turns to run along
 * the element. drawForce computes the label anchor points that updateForceToolTippText then reads,
 * so it must run first. The nested creator turns a left click on an element into a new line load,
 * using the values set in the palette.
 */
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
import star.model.projekt.mechanik.randbedingung.MStreckenlast;

public class GStreckenlast extends AGrafikItem {

    /**
     * Prefix for the item's display name in toString, read once when the class loads.
     */
    private static String STRECKENLAST = Language.getString("Tree_LineLoad");
    private final MStreckenlast mLineLoad;
    /**
     * Load case this load belongs to; its index in the structure's load case list picks the stroke
     * and label colour.
     */
    private final GLastfall gLastfall;
    /**
     * Labels near the start and end of the load line, showing the absolute values of magnitude1
     * and magnitude2.
     */
    private SwitchTextLabel forceTextLabel1;
    private SwitchTextLabel forceTextLabel2;
    /**
     * Label centres in local coordinates. drawForce writes them and updateForceToolTippText reads
     * them.
     */
    private double forceTextPosx1;
    private double forceTextPosx2;
    private double forceTextPosy1;
    private double forceTextPosy2;

    /**
     * Scans both magnitudes of every line load in the structure and returns {min, max}. Example:
     * loads (2, 5) and (-3, 1) give {-3, 5}. An empty list returns {+infinity, -infinity};
     * drawForce clamps that to {0, 0}.
     */
    public static double[] minMaxStreckenlast(GTragwerk pGTragwerk) {
        double wert1 = 0;
        double wert2 = 0;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (GStreckenlast gSL : pGTragwerk.getLineLoadList()) {
            wert1 = gSL.getMLineLoad().getMagnitude1();
            wert2 = gSL.getMLineLoad().getMagnitude2();
            if (max < wert1) {
                max = wert1;
            }
            if (max < wert2) {
                max = wert2;
            }
            if (min > wert1) {
                min = wert1;
            }
            if (min > wert2) {
                min = wert2;
            }
        }
        return new double[]{min, max};
    }

    /**
     * Redraws every line load in the structure, because one load's magnitudes can move the shared
     * min/max and so change every load's scale. The factor is 1 divided by the first canvas's view
     * scale (view scale 2 gives 0.5), or 1 when no canvas is open.
     */
    public static void recalcLoadLength(GTragwerk pGTragwerk) {

        for (GStreckenlast gSL : pGTragwerk.getLineLoadList()) {
            double scaleFactor = 1;
            if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
                scaleFactor = 1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
            }
            gSL.drawForce(scaleFactor);
            gSL.updateForceToolTippText(scaleFactor);
        }
    }

    /**
     * The labels made here are placeholders; init replaces them with coloured ones before they are
     * added as children.
     */
    public GStreckenlast(GTragwerk pGTragwerk, PLayer pLineLoadLayer, MStreckenlast pMLineload, GLastfall pLastfall) {
        super(pMLineload, pGTragwerk, pGTragwerk.getLineLoadList(), pLineLoadLayer);
        this.mLineLoad = pMLineload;
        this.gLastfall = pLastfall;
        this.forceTextLabel1 = new SwitchTextLabel();
        this.forceTextLabel2 = new SwitchTextLabel();
        this.forceTextPosx1 = 0;
        this.forceTextPosx2 = 0;
        this.forceTextPosy1 = 0;
        this.forceTextPosy2 = 0;
        init();
    }

    /**
     * Creates the coloured labels, registers the item in the tree, attaches the labels, then draws
     * and places the shape. It also triggers a new solution and marks the structure unsaved.
     * updatePositionAndRotation draws only when a canvas exists; the label update afterwards still
     * runs with factor 1 in that case.
     */
    public void init() {
        forceTextLabel1 = new SwitchTextLabel(this.getLastfallColor(), 0.5f, "ShowMagnitudeForce");
        forceTextLabel2 = new SwitchTextLabel(this.getLastfallColor(), 0.5f, "ShowMagnitudeForce");
        treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
        this.addChild(forceTextLabel2);
        this.addChild(forceTextLabel1);
        double scaleFactor = 1;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            scaleFactor = 1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
        }
        drawNormalAppearance();
        updatePositionAndRotation();
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        updateForceToolTippText(scaleFactor);
    }

    /**
     * Turns the labels by the negative of the node's rotation so the text stays upright, scales
     * them by pScale and centres each on the anchor computed by the last drawForce.
     */
    private void updateForceToolTippText(double pScale) {
        forceTextLabel1.setRotation(-this.getRotation());
        forceTextLabel1.setScale(pScale);
        forceTextLabel1.setText(Math.abs(mLineLoad.getMagnitude1()) + "");
        forceTextLabel1.centerFullBoundsOnPoint(forceTextPosx1, forceTextPosy1);
        forceTextLabel2.setRotation(-this.getRotation());
        forceTextLabel2.setScale(pScale);
        forceTextLabel2.setText(Math.abs(mLineLoad.getMagnitude2()) + "");
        forceTextLabel2.centerFullBoundsOnPoint(forceTextPosx2, forceTextPosy2);

    }

    /**
     * Rebuilds the whole path for the current magnitudes and the shared scale. pScale multiplies
     * every fixed size (gaps, arrow heads, spacing), so passing 1/viewScale keeps those sizes
     * constant on screen.
     */
    private void drawForce(double pScale) {
        double hoehe = 40;
        double abstand = 5;

        // Without the reset, each redraw would add to the old geometry.
        reset();//Remove all the old lines in this path.

        //Hole die Laenge des Elements an dem die Streckenlast haengen soll
        double laenge = mLineLoad.getChildElement().getLaenge();
        //Bestimme den Rotationswinkel
        double rot = -mLineLoad.getChildElement().getRotation() * Math.PI / 180;
        // The node is rotated by the same angle rot. So the local vector (-cos, sin) used by FHG 0
        // points along global -x, and (-sin, -cos) used by FHG 1 points along global -y, whatever
        // the element's slope.
        double cosstab = Math.cos(rot);
        double sinstab = Math.sin(rot);
        
        //Function y(x)= wert1 + (wert2 - wert1)*x/laenge
        
        double [] minmax = minMaxStreckenlast(super.getGTragwerk());
        // Clamping to min <= 0 <= max keeps the zero line inside the scaled range even when all
        // loads share one sign.
        double min = minmax[0];
        if (min > 0){
            min = 0;
        }
        double max = minmax[1];
        if (max < 0){
            max = 0;
        }
        double wert1 = mLineLoad.getMagnitude1();
        double wert2 = mLineLoad.getMagnitude2();
        
        //number of intervalls == number of arrows
        int n = (int) Math.round(laenge / pScale / 15);
        
        //dist between two arrows
        double delta = laenge / Math.max(n, 1);
        
        double delta_range = (max - min);
        double delta_stab = (wert2 - wert1);
        
        //Scale streckenlast
        Double scale_range = 40 * pScale/ delta_range; 
        // no range (all loads zero): fall back to unit scale
        if (Double.isInfinite(scale_range)) {
            scale_range = 1.0;
        }
        
        //ys Null Linie 
        double nulllinie = 5 * pScale - min * scale_range;
        
        
        // FHG 0 and 1 draw the diagram offset along global x and global y. FHG 2 to 4 draw it
        // perpendicular to the element in the local frame. Any other value leaves the path empty
        // and the label anchors unchanged.
        switch (mLineLoad.getFHG()) {
            case 0: {
                //draw line
                moveTo(-(float) ( nulllinie * cosstab) , (float) ( nulllinie * sinstab));
                lineTo((float) (laenge -  nulllinie * cosstab), (float) ( nulllinie * sinstab));
                //draw load line
                moveTo(-(float) (( nulllinie + scale_range * wert1) * cosstab), (float) (( nulllinie + scale_range * wert1) * sinstab));
                lineTo((float) (laenge - ( nulllinie + scale_range * wert2) * cosstab), (float) (( nulllinie + scale_range * wert2) * sinstab));
                drawPfeil(-(float) (( nulllinie + scale_range * wert1) * cosstab),
                        (float) (( nulllinie + scale_range * wert1) * sinstab),
                        -(float) ((nulllinie) * cosstab),
                        (float)((nulllinie) * sinstab), pScale);
                drawPfeil((float) (laenge - (( nulllinie + scale_range * wert2) * cosstab)), (float) (( nulllinie + scale_range * wert2) * sinstab),
                        (float) (laenge - (nulllinie) * cosstab), (float) (( nulllinie) * sinstab), pScale);

                // Interior arrows at delta*i with linearly interpolated values. When n >= 1 the
                // last one, i = n, lies at x = laenge.
                for (int i = 1; i < n + 1; i++) {
                    double pos_x = delta * i;// x-position of arrow
                    double wert = wert1 + (delta_stab / laenge * pos_x);//load value at position of arrow

                    drawPfeil((float) (pos_x - (( nulllinie + scale_range * wert) * cosstab)),
                            (float) (( nulllinie + scale_range * wert) * sinstab),
                            (float) (pos_x - (( nulllinie) * cosstab)),
                            (float) (( nulllinie) * sinstab), pScale);
                }
                // Label anchors sit a further abstand*pScale beyond each end of the load line, in
                // the same offset direction.
                forceTextPosx1 = -( nulllinie + scale_range * wert1 + abstand * pScale) * cosstab;
                forceTextPosx2 = laenge - ( nulllinie + scale_range * wert2 + abstand * pScale) * cosstab;
                forceTextPosy1 = ( nulllinie + scale_range * wert1 + abstand * pScale) * sinstab;
                forceTextPosy2 = ( nulllinie + scale_range * wert2 + abstand * pScale) * sinstab;
                break;
            }
            case 1: {
                // Same construction as FHG 0, with the offset turned to global vertical.
                moveTo(-(float) (( nulllinie) * sinstab), -(float) (( nulllinie) * cosstab));
                lineTo((float) (laenge - ( nulllinie) * sinstab), -(float) (( nulllinie) * cosstab));
                moveTo(-(float) (( nulllinie + scale_range * wert1) * sinstab), -(float) (( nulllinie + scale_range * wert1) * cosstab));
                lineTo((float) (laenge - ( nulllinie + scale_range * wert2) * sinstab), -(float) (( nulllinie + scale_range * wert2) * cosstab));

                drawPfeil(-(float) (( nulllinie + scale_range * wert1) * sinstab), -(float) (( nulllinie + scale_range * wert1) * cosstab),
                        -(float) (( nulllinie) * sinstab), -(float) (( nulllinie) * cosstab), pScale);
                drawPfeil((float) (laenge - ( nulllinie + scale_range * wert2) * sinstab), -(float) (( nulllinie + scale_range * wert2) * cosstab),
                        (float) (laenge - ( nulllinie) * sinstab), -(float) (( nulllinie) * cosstab), pScale);

                for (int i = 1; i < n + 1; i++) {
                    double pos_x = delta * i;// x-position of arrow
                    double wert = wert1 + (delta_stab / laenge * pos_x);//load value at position of arrow

                    drawPfeil((float) (pos_x - (( nulllinie + scale_range * wert) * sinstab)),
                            -(float) (( nulllinie + scale_range * wert) * cosstab),
                            (float) (pos_x - (( nulllinie) * sinstab)),
                            -(float) (( nulllinie) * cosstab), pScale);
                }
                forceTextPosx1 = -( nulllinie + scale_range * wert1 + abstand * pScale) * sinstab;
                forceTextPosx2 = laenge - ( nulllinie + scale_range * wert2 + abstand * pScale) * sinstab;
                forceTextPosy1 = -( nulllinie + scale_range * wert1 + abstand * pScale) * cosstab;
                forceTextPosy2 = -( nulllinie + scale_range * wert2 + abstand * pScale) * cosstab;
                break;
            }
            case 2:
            case 3:
            case 4: {
                // Outline of the diagram: zero line, load line and the two closing edges at x = 0
                // and x = laenge.
                moveTo(0, -(float)  nulllinie);
                lineTo((float) laenge, -(float)  nulllinie);
                moveTo(0, -(float)  (nulllinie + scale_range * wert1));
                lineTo((float) laenge, -(float) (nulllinie + scale_range * wert2));
                moveTo(0, -(float) (nulllinie + scale_range * wert1));
                lineTo(0, -(float) (nulllinie));
                moveTo((float) laenge, -(float) (nulllinie + scale_range * wert2));
                lineTo((float) laenge, -(float) (nulllinie));

                // One horizontal arrow per interval, centred at delta*(i-0.5) and spanning 0.1 to
                // 0.9 of it. An arrow is drawn only where the scaled value there exceeds 7*pScale.
                // Positive values point right, 5*pScale outside the zero line; other values point
                // left, 5*pScale inside it.
                if (mLineLoad.getFHG() == 2) {
                    for (int i = 1; i < n + 1; i++) {
                        double pos_x = delta * (i -0.5);// x-position of arrow
                        double wert = wert1 + (delta_stab / laenge * pos_x);//load value at position of arrow
                        if(Math.abs(scale_range * (wert1 + delta * (i -0.5) * delta_stab / laenge))
                                    >  7* pScale){

                            if(wert > 0 ){
                                //Pfeile zeigen nach rechts
                                drawPfeil(delta*i- delta * 0.9, - nulllinie - 5*pScale, delta*i - delta*0.1 , - nulllinie - 5*pScale , pScale);
                            }else{
                               //Pfeile zeigen nach links
                               drawPfeil(delta*i- delta * 0.1, - nulllinie + 5*pScale, delta*i - delta*0.9 , - nulllinie + 5*pScale , pScale); 
                            }
                        }
                                
                        
                    }
                }

                // Starts at i = 0, so arrows stand at both ends and at every interval boundary,
                // each pointing from the load line onto the zero line.
                if (mLineLoad.getFHG() == 3) {
                    for (int i = 0; i < n + 1; i++) {
                        double pos_x = delta * i;// x-position of arrow
                        double wert = wert1 + ((delta_stab / laenge) * pos_x);//load value at position of arrow
                        drawPfeil((float) pos_x, -(float) (nulllinie + scale_range * wert), (float) (pos_x), -(float) (nulllinie), pScale);
                    }
                }

                // Arcs are spaced about 24 screen units apart. If n2 rounds to 0, delta2 becomes
                // infinite and the loop does not run.
                if (mLineLoad.getFHG() == 4) {
                    //number of arcs
                    int n2 = (int) Math.round(laenge / pScale / 24);
                    //dist between two arcs
                    double delta2 = (laenge / n2);
                    //Bögen 
                    for (int i = 1; i < n2 + 1; i++) {

                        // Whether an arc is drawn is tested at the interval's midpoint, but its
                        // direction comes from the sign at the interval's end, delta2*i.
                        if(Math.abs(scale_range * (wert1 + delta2 * (i -0.5) * delta_stab / laenge))
                                    >  7* pScale){

                            if(Math.signum(wert1+ (delta2*(i) * delta_stab / laenge))> 0 ){
                               // The moveTo lands on the arc's right end, the 0-degree point of a
                               // 16*pScale box centred 2*pScale outside the zero line. append with
                               // connect true therefore continues the half circle from there, and
                               // the head strokes sit at its left end.
                               moveTo((float) (delta2 * i - 4 * pScale), (float) (-nulllinie  - 2*pScale));
                               Shape arc1 = new Arc2D.Double(delta2 * i - 20 * pScale, -nulllinie - 10*pScale, 16 * pScale, 16 * pScale, 0.0, 180.0, Arc2D.OPEN);
                               append(arc1, true);
                               //Pfeilspitze, Seite 1
                               moveTo((float) (delta2 * i - 20 * pScale), (float) (-nulllinie  - 2*pScale));
                               lineTo((float) (delta2 * i - 23 * pScale), (float) (-nulllinie  - 6*pScale ));
                               //Pfeilspitze, Seite 2
                               moveTo((float) (delta2 * i - 20 * pScale), (float) (-nulllinie  - 2*pScale));
                               lineTo((float) (delta2 * i - 16 * pScale), (float) (-nulllinie  - 4*pScale ));
                            }else{
                                // Negative case: the half circle sits inside the zero line,
                                // centred 10*pScale from it, with the arrow head at its right end.
                                moveTo((float) (delta2*i-4*pScale), (float) (-nulllinie  + 10*pScale));
                                Shape arc1 = new Arc2D.Double(delta2*i-20*pScale, -nulllinie+2*pScale, 16*pScale, 16*pScale, 0, 180, Arc2D.OPEN);
                                append(arc1, true);
                                //Pfeilspitze, Seite 1
                                moveTo((float) (delta2*i-4*pScale), (float) (-nulllinie +10*pScale));
                                lineTo((float) (delta2*i-8*pScale), (float) (-nulllinie+8*pScale));
                                //Pfeilspitze, Seite 2
                                moveTo((float) (delta2*i-4*pScale), (float) (-nulllinie +10*pScale));
                                lineTo((float) (delta2*i-1*pScale), (float) (-nulllinie+6*pScale));
                            }                                
                        }

                    }
                }

                // For FHG 2 to 4, the labels sit exactly at the ends of the load line, with no
                // extra gap.
                forceTextPosx1 = 0;
                forceTextPosy1 = -(nulllinie + scale_range * wert1);
                forceTextPosx2 = laenge;
                forceTextPosy2 = -(nulllinie + scale_range * wert2);

                break;
            }
        }
    }

    /**
     * Draws a straight arrow from (xa, ya) with its head at (xe, ye). Example: (0,0) to (0,20) at
     * pScale 1 gives tangent (0,20) and normal (20,0), so the head strokes run to (-3,15) and
     * (3,15).
     */
    private void drawPfeil(double xa, double ya, double xe, double ye, double pScale) {
        double[] tangente = new double[2];
        double[] normale = new double[2];
        double[] b_spitze; //breite der Pfeilspitze
        double[] l_spitze; //Länge der Pfeilspitze
        double laenge;

        //Berechne die Tangente an der Pfeil linie
        tangente[0] = xe-xa;
        tangente[1] = ye-ya;

        //Berechne einen normalen speil der komponenten der Tangente
        normale[0] = tangente[1];
        normale[1] = -tangente[0];

        //Längenbestimmung
        laenge = Math.sqrt( tangente[0]*tangente[0] + tangente[1]*tangente[1]);

        //Länge einer Pfeilspitze
        l_spitze = new double[2];
        l_spitze[0] = (tangente[0] / laenge) * 5 * pScale;
        l_spitze[1] = (tangente[1] / laenge) * 5 * pScale;

        //Breite einer Pfeilspitze
        b_spitze = new double[2];
        b_spitze[0] = (normale[0] / laenge) * 3 * pScale;
        b_spitze[1] = (normale[1] / laenge) * 3 * pScale;
        
        //PfeilLinie
        moveTo((float) xe, (float) ye);
        lineTo((float) xa, (float) ya);
        //PfeilSpitze
        if (laenge > 5*pScale){
            // spitz 1 Seite
            moveTo((float) xe,(float) ye);
            lineTo((float) (xe-l_spitze[0]-b_spitze[0]), (float) (ye-l_spitze[1]-b_spitze[1]));
            // spitz 2 Seite
            moveTo((float) xe,(float) ye);
            lineTo((float) (xe-l_spitze[0]+b_spitze[0]), (float) (ye-l_spitze[1]+b_spitze[1]));
        }
    }

    @Override
    public void drawNormalAppearance() {
        // Fixed-width stroke, so the line stays one pixel wide at any zoom.
        setStroke(new PFixedWidthStroke(1f));
        setStrokePaint(this.getLastfallColor());
    }

    @Override
    public void onPropertyChangedByMechItem() {
        recalcLoadLength(super.getGTragwerk());
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
    }

    @Override
    public void onDeleteByMechItem() {
        // The other loads are redrawn because this load's magnitudes may have set the shared
        // min/max.
        super.onDeleteByMechItem();
        recalcLoadLength(super.getGTragwerk());
    }

    @Override
    public void drawActivAppearance() {
        setStroke(new PFixedWidthStroke(2f));
        setStrokePaint(Color.GREEN);
    }

    @Override
    protected boolean canDrawActivAppearance() {
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        }
        if (TKnoten.getInstance().isChooseElementButtonPressed()) {
            return false;
        }
        if (!TKnoten.getInstance().isCollapsed()) {
            return false;
        }
        if (!TElement.getInstance().isCollapsed()) {
            return false;
        }
        if (!TAuflager.getInstance().isCollapsed()) {
            return false;
        }
        if (!TEinzellast.getInstance().isCollapsed()) {
            return false;
        }
        if (!TStreckenlast.getInstance().isCollapsed()) {
            return false;
        }
        if (!TVorspannung.getInstance().isCollapsed()) {
            return false;
        }
        if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
            return false;
        }
        if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
            return false;
        }
        if (!TTemperaturlast.getInstance().isCollapsed()) {
            return false;
        }
        return true;
    }

    @Override
    public void setScale(double pScaleFactor) {
        drawForce(pScaleFactor);
        updateForceToolTippText(pScaleFactor);
    }

    public void updatePositionAndRotation() {
        // Anchors the node at the element's first endpoint and turns it by the element's rotation,
        // so the local x axis runs along the element from 0 to laenge.
        float x = (float) mLineLoad.getChildElement().getX1();
        float y = (float) mLineLoad.getChildElement().getY1();
        float phi = -(float) mLineLoad.getChildElement().getRotation();
        this.setOffset(x, y);
        this.setRotation(phi * Math.PI / 180);
        // ToolTip-Groesse etc. skalieren
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            double scaleFactor = 1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
            drawForce(scaleFactor);
            updateForceToolTippText(scaleFactor);
        }
    }

    @Override
    public String toString() {
        // Shows the zero-based ID as one-based, e.g. ID 0 as "1".
        return STRECKENLAST + " " + String.valueOf(getID() + 1);
    }

    @Override
    protected void paint(PPaintContext paintContext) {
        // Painting happens only for a camera whose isNowPrepCamera attribute is true; other
        // cameras skip this node.
        if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
            super.paint(paintContext);
        }
    }

    @Override
    public void onSelectForEdit() {
        // Opens the line load pane so the selected load can be edited.
        TStreckenlast.getInstance().setCollapsed(false);
    }

    /**
     * Static handlers used while creating line loads from canvas input. The project-change and
     * reset hooks do nothing here.
     */
    public static class GStreckenlastCreator {

        public static void activeProjektChanged() {
        }

        public static void resetCreateItem() {
        }

        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            // Only mouse clicks matter; every other event type is ignored.
            switch (pType) {
                case MouseEvent.MOUSE_CLICKED:
                    globalEventMouseClicked(pEvent);
                    break;
                default:
                    break;
            }
        }

        private static void globalEventMouseClicked(PInputEvent pEvent) {
            // A left click on an element creates a load from the pane's FHG and magnitude inputs;
            // clicks on other nodes do nothing. A right click closes the pane.
            if (pEvent.isLeftMouseButton()) {
                if (pEvent.getPickedNode() instanceof GElement) {
                    GElement pickedElem = (GElement) pEvent.getPickedNode();
                    int loadFHG = TStreckenlast.getInstance().getLineLoadFHGFromRadioButton();
                    double magnitude1 = TStreckenlast.getInstance().getLineLoadMagnitude1FromTextfield();
                    double magnitude2 = TStreckenlast.getInstance().getLineLoadMagnitude2FromTextfield();
                    GTragwerk.getActiveInstance().gTOmCreateNewStreckenlast(pickedElem, loadFHG, magnitude1, magnitude2);
                }
            } else if (pEvent.isRightMouseButton()) {
                TStreckenlast.getInstance().setCollapsed(true);
            }
        }
    }

    public MStreckenlast getMLineLoad() {
        return this.mLineLoad;
    }
    
    public GLastfall getGLastfall() {
        return gLastfall;
    }

    /**
     * Wraps the load case's list index onto the fixed colour table. Example: index 7 with 5
     * colours gives colour 2.
     */
    private Color getLastfallColor() {
        ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
        return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
    }
}
