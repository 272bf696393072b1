/*
 * Draws a temperature load on a beam element as a wave line of half arcs above the element's axis,
 * with one text label for the upper value and one for the lower value. The constructor calls init,
 * which builds both labels in the load case colour and registers the item in the tree. init then
 * draws the item and places it at the element's first end, rotated like the element, before asking
 * the active structure to re-solve and marking the project unsaved. setScale redraws the geometry
 * and labels using the inverse camera zoom, so the drawing keeps its screen size. The nested
 * creator turns a left click on an element into a new load, using the palette's text fields.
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
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;

public class GTemperaturlast extends AGrafikItem {
    
    /**
     * Localized tree label; toString joins it with the 1-based ID.
     */
    private static String TEMPERATUR = Language.getString("Tree_Temperatur");
    
    private final MTemperaturlast mTemperaturlast;
    private final GLastfall gLastfall;
    
    private SwitchTextLabel temperaturTextLabel1;
    private SwitchTextLabel temperaturTextLabel2;
    
    /**
     * Label anchor points in the item's local (unrotated) frame. drawTemperaturlast sets them and
     * updateForceToolTippText reads them, so the drawing must run first, or the labels stay
     * centred on the origin.
     */
    private double temperaturTextPosx1;
    private double temperaturTextPosx2;
    private double temperaturTextPosy1;
    private double temperaturTextPosy2;
    
    public GTemperaturlast(GTragwerk pGTragwerk, PLayer pTemperaturlastLayer, MTemperaturlast pMTemperaturlast,
            GLastfall pLastfall) {
        
        super(pMTemperaturlast, pGTragwerk, pGTragwerk.getTemperaturlastList(), pTemperaturlastLayer);
        mTemperaturlast = pMTemperaturlast;
        gLastfall = pLastfall;
        
        temperaturTextLabel1 = new SwitchTextLabel();
        temperaturTextLabel2 = new SwitchTextLabel();
        
        temperaturTextPosx1 = 0;
        temperaturTextPosx2 = 0;
        temperaturTextPosy1 = 0;
        temperaturTextPosy2 = 0;
        
        init();
    }
    
    public void init() {
        
        temperaturTextLabel1 = new SwitchTextLabel(getLastfallColor(), 0.5f, "ShowMagnitudeForce");
        temperaturTextLabel2 = new SwitchTextLabel(getLastfallColor(), 0.5f, "ShowMagnitudeForce");
        
        // The tree node is created here, before any geometry exists, so the tree's entry for this
        // item starts out before anything is drawn.
        treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
        
        this.addChild(temperaturTextLabel2);
        this.addChild(temperaturTextLabel1);
        
        double scaleFactor = 1;
        
        // The scale is the inverse of the first canvas's zoom. At a view scale of 2 it is 0.5, so
        // shapes drawn in local units halve and keep their screen size. With no canvas open it
        // stays 1, updatePositionAndRotation skips drawing, and the labels keep their zero
        // anchors.
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            scaleFactor =
                    1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
        }
        
        drawNormalAppearance();
        updatePositionAndRotation();
        
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        
        updateForceToolTippText(scaleFactor);
    }
    
    private void updateForceToolTippText(double scale) {
        
        // The labels are children of this rotated node, so turning them by the negated node
        // rotation cancels it and keeps the text level on screen.
        temperaturTextLabel1.setRotation(-getRotation());
        temperaturTextLabel1.setScale(scale);
        temperaturTextLabel1.centerFullBoundsOnPoint(temperaturTextPosx1, temperaturTextPosy1);
        temperaturTextLabel1.setText("" + mTemperaturlast.getTempOben());
        
        temperaturTextLabel2.setRotation(-getRotation());
        temperaturTextLabel2.setScale(scale);
        temperaturTextLabel2.centerFullBoundsOnPoint(temperaturTextPosx2, temperaturTextPosy2);
        temperaturTextLabel2.setText("" + mTemperaturlast.getTempUnten());
        
    }
    
    /**
     * Builds the path in the element's local frame, with x running along the element from its
     * first end. The arc height is 10·scale and the gap from the axis is 6·scale. The arc count is
     * the rounded length divided by the height, and the width is the length divided by that count,
     * so the arcs span the element exactly. Example: length 105 at scale 1 gives round(10.5) = 11
     * arcs, each about 9.545 wide. Below half an arc height the count is 0 and no arc is drawn.
     */
    private void drawTemperaturlast(double scale) {
        double hoehe = scale * 10;
        double abstand = scale * 6;
        this.reset();
        
        double laenge = mTemperaturlast.getChildElement().getLaenge();
        int arcCount = (int) Math.round(laenge / hoehe);
        double breite = laenge / ((double) arcCount);
        
        // alternating half arcs form a wave line along the element
        for (int i = 0; i < arcCount; i++) {
            Shape arc1;
            
            // Each arc's bounding box runs from y = −abstand − hoehe to y = −abstand. moveTo sits
            // at the box's left mid-height, where the arc starts at 180°. An extent of −180 or
            // +180 sends even and odd arcs to opposite sides of that mid line, so they join end to
            // end.
            if (i % 2 == 0) {
                this.moveTo((float) (breite * i), (float) (-abstand - hoehe / 2.0));
                arc1 = new Arc2D.Double(breite * i, (-abstand) - hoehe, breite, hoehe, 180, -180, Arc2D.OPEN);
                this.append(arc1, true);
            } else {
                this.moveTo((float) (breite * i), (float) (-abstand - hoehe / 2.0));
                arc1 = new Arc2D.Double(breite * i, (-abstand) - hoehe, breite, hoehe, 180, 180, Arc2D.OPEN);
                this.append(arc1, true);
            }
        }
        
        // Both labels are centred along the element. The upper label sits 8·scale above the wave,
        // and the lower label sits abstand + 5·scale below the axis. At scale 1 this gives y1 =
        // −24 and y2 = 11.
        temperaturTextPosx1 = laenge / 2.0;
        temperaturTextPosx2 = laenge / 2.0;
        temperaturTextPosy1 = -(abstand + hoehe + (8 * scale));
        temperaturTextPosy2 = abstand + (5 * scale);
        
    }
    
    @Override
    public void drawNormalAppearance() {
        this.setStroke(new PFixedWidthStroke(1));
        this.setStrokePaint(getLastfallColor());
    }
    
    @Override
    public void onPropertyChangedByMechItem() {
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
    }
    
    @Override
    public void onDeleteByMechItem() {
        super.onDeleteByMechItem();
    }
    
    @Override
    public void drawActivAppearance() {
        this.setStroke(new PFixedWidthStroke(2));
        this.setStrokePaint(Color.GREEN);
    }
    
    @Override
    protected boolean canDrawActivAppearance() {
        // Highlighting is allowed when every palette pane is collapsed. Otherwise it is refused
        // while the node pane's choose-element button is pressed or any of the listed panes is
        // open, and allowed only when all of them are collapsed.
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        } else {
            if (TKnoten.getInstance().isChooseElementButtonPressed()) {
                return false;
            } else if (!TKnoten.getInstance().isCollapsed()) {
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
        }
        return true;
    }
    
    @Override
    public void setScale(double pScaleFactor) {
        // Redraws rather than scaling the node, so the arcs still follow the element's true length
        // while their height and gap follow the zoom.
        drawTemperaturlast(pScaleFactor);
        updateForceToolTippText(pScaleFactor);
    }
    
    /**
     * Redraws at the current zoom when a canvas exists, then anchors the item at the element's
     * first end point. The element rotation is taken as degrees, negated and converted to radians:
     * for example, 30° becomes −0.5236 rad.
     */
    public void updatePositionAndRotation() {
        
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            double scaleFactor = 1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera()
                    .getViewScale();
            drawTemperaturlast(scaleFactor);
            updateForceToolTippText(scaleFactor);
        }
        
        float x;
        float y;
        float phi;
        
        x = (float) mTemperaturlast.getChildElement().getX1();
        y = (float) mTemperaturlast.getChildElement().getY1();
        
        phi = -(float) (mTemperaturlast.getChildElement().getRotation());
        
        this.setOffset(x, y);
        this.setRotation(phi * Math.PI / 180.0);
        
    }
    
    @Override
    public String toString() {
        return TEMPERATUR + " " + String.valueOf(this.getID() + 1);
    }
    
    @Override
    protected void paint(PPaintContext paintContext) {
        // Paints only on cameras whose "isNowPrepCamera" attribute is true; other cameras skip
        // this item.
        if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
            super.paint(paintContext);
        }
    }
    
    @Override
    public void onSelectForEdit() {
        TTemperaturlast.getInstance().setCollapsed(false);
    }
    
    public MTemperaturlast getMTemperaturlast() {
        return mTemperaturlast;
    }
    
    public GLastfall getGLastfall() {
        return gLastfall;
    }
    
    private Color getLastfallColor() {
        ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
        
        // The colour is chosen by the load case's position in the active structure's list, wrapped
        // around the palette. For example, index 7 with 5 colours gives colour 2.
        return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
    }
    
    public static class GTemperaturlastCreator {
        public static void resetCreateItem() {}
        
        /**
         * Only MOUSE_CLICKED events act; every other event type is ignored.
         */
        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            switch (pType) {
                case MouseEvent.MOUSE_CLICKED:
                    GTemperaturlastCreator.globalEventMouseClicked(pEvent);
                    break;
                default:
                    break;
            }
        }
        
        private static void globalEventMouseClicked(PInputEvent pEvent) {
            // A left click creates a load only when the picked node is an element; clicks
            // elsewhere do nothing. A right click collapses the temperature pane and creates
            // nothing.
            if (pEvent.isLeftMouseButton()) {
                if (pEvent.getPickedNode() instanceof GElement) {
                    GElement pickedElem = (GElement) pEvent.getPickedNode();
                    double tempOben = TTemperaturlast.getInstance().getTemperaturObenFromTextfield();
                    double tempUnten = TTemperaturlast.getInstance().getTemperaturUntenFromTextfield();
                    
                    GTragwerk.getActiveInstance().gTOmCreateNewTemperaturlast(pickedElem, tempOben, tempUnten);
                }
                
            } else if (pEvent.isRightMouseButton()) {
                TTemperaturlast.getInstance().setCollapsed(true);
            }
            
        }
        
        public static void activeProjektChanged() {}
    }
    
}
