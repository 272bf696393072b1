/*
 * Draws a displacement jump at a structural node as one of three fixed glyphs, chosen by the model
 * item's FHG (0, 1 or 2). The glyph is rotated by the item's phi, anchored at the node, and
 * labelled with its magnitude in the load case colour. recalcLoadLength redraws every jump of a
 * structure; init, property changes and deletion call it, so siblings stay in step. The nested
 * creator handles a left click on a node in several steps. It reads FHG, magnitude and two factors
 * from the palette and asks for two element groups in selection windows. When the groups are
 * valid, it creates the jumps through the structure and adds each matching jump to the node's
 * grouping for that FHG. The class also acts as a graphic group member, and getMechItem exposes
 * the model item.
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

import javax.swing.JOptionPane;

import star.Frame;
import star.gui.Canvas;
import star.gui.ElementGruppenAuswahlFenster;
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
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class GVerschiebungsSprung extends AGrafikItem implements IGraficGroupMember {
    
    private static String VERSCHIEBUNGSSPRUNG = Language.getString("Tree_DisplacementCrack");
    
    private final GTragwerk gTragwerk;
    private final MVerschiebungsSprung mVerschiebungsSprung;
    private final GLastfall gLastfall;
    
    /**
     * Magnitude label. It is created again with the load case colour in init and added as a child,
     * so it moves and rotates with the glyph.
     */
    private SwitchTextLabel forceTextLabel;
    
    public static void resetCreateItem() {}
    
    /**
     * Updates each jump's label and redraws its glyph from FHG: 2 draws drawVerdrehung, 1 draws
     * drawUz, and any other value draws drawUx. Offset and rotation are left as they are.
     */
    public static void recalcLoadLength(GTragwerk pGTragwerk) {
        for (GVerschiebungsSprung gVS : pGTragwerk.getVerschiebungsSprungList()) {
            gVS.updateForceToolTippText();
            if (gVS.getMVerschiebungsSprung().getFHG() == 2) {
                gVS.drawVerdrehung();
            } else if (gVS.getMVerschiebungsSprung().getFHG() == 1) {
                gVS.drawUz();
            } else {
                gVS.drawUx();
            }
        }
    }
    
    public GVerschiebungsSprung(GTragwerk pGTragwerk, PLayer verschiebungsSprungLayer,
            MVerschiebungsSprung pMVerschiebungsSprung, GLastfall pLastfall) {
        
        super(pMVerschiebungsSprung, pGTragwerk, pGTragwerk.getVerschiebungsSprungList(), verschiebungsSprungLayer);
        mVerschiebungsSprung = pMVerschiebungsSprung;
        gLastfall = pLastfall;
        this.gTragwerk = pGTragwerk;
        forceTextLabel = new SwitchTextLabel();
        init();
    }
    
    /**
     * Colour, tree entry and child label are set first. Then come scaling (only when a canvas
     * exists), placement, a solution update and the unsaved flag. Last, recalcLoadLength refreshes
     * every jump in this item's structure, including this one.
     */
    public void init() {
        
        forceTextLabel = new SwitchTextLabel(getLastfallColor(), 0.5f, "ShowMagnitudeForce");
        
        treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
        
        this.addChild(forceTextLabel);
        
        drawNormalAppearance();
        
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            // The inverse of the first canvas's zoom. At a view scale of 4 the factor is 0.25, so
            // the fixed-size glyph keeps its screen size.
            double scaleFactor = 1
                    / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
            setScale(scaleFactor);
        }
        
        updatePositionAndRotation();
        
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        
        updateForceToolTippText();
        
        recalcLoadLength(super.getGTragwerk());
    }
    
    @Override
    public void setScale(double scale) {
        // The superclass applies the scale first. Then the glyph is redrawn, rotated and anchored
        // again, so the label placement follows the new scale.
        super.setScale(scale);
        
        updatePositionAndRotation();
    }
    
    public void updatePositionAndRotation() {
        
        // All three cases rotate by −phi − π/2; with phi = 0 that is −π/2, a quarter turn. For an
        // FHG outside 0–2 no glyph is drawn and the rotation is left unchanged, but the offset and
        // label are still updated.
        switch (mVerschiebungsSprung.getFHG()) {
            case 0:
                drawUx();
                this.setRotation(-mVerschiebungsSprung.getPhi() - (Math.PI / 2.0));
                break;
            case 1:
                drawUz();
                this.setRotation(-mVerschiebungsSprung.getPhi() - (Math.PI / 2.0));
                break;
            case 2:
                drawVerdrehung();
                this.setRotation(-mVerschiebungsSprung.getPhi() - (Math.PI / 2.0));
                break;
            default:
                break;
        }
        
        float x;
        float y;
        
        // The glyph's local origin is pinned to the node's model coordinates.
        x = (float) mVerschiebungsSprung.getChildNode().getX();
        y = (float) mVerschiebungsSprung.getChildNode().getY();
        
        this.setOffset(x, y);
        updateForceToolTippText();
    }
    
    private void updateForceToolTippText() {
        // The label is counter-rotated so the text stays level. Centring it at 20 + width/2 puts
        // its left edge 20 units from the node along local x. Example: a width of 30 gives a
        // centre at 35, so the label spans 20 to 50.
        forceTextLabel.setRotation(-getRotation());
        forceTextLabel.centerFullBoundsOnPoint(20.0 + (forceTextLabel.getWidth() / 2.0), 0);
        forceTextLabel.setText("" + mVerschiebungsSprung.getMagnitude());
    }
    
    /**
     * Glyph for FHG 0: a stepped line from (5,15) to (15,−15) with a vertical piece between y = 5
     * and y = −5. Chevrons at both ends of that piece point away from each other along local y.
     */
    private void drawUx() {
        this.reset();
        
        this.moveTo(5, 15);
        this.lineTo(10, 5);
        this.lineTo(10, -5);
        this.lineTo(15, -15);
        
        this.moveTo(8, 2);
        this.lineTo(10, 5);
        this.lineTo(12, 2);
        
        this.moveTo(8, -2);
        this.lineTo(10, -5);
        this.lineTo(12, -2);
    }
    
    /**
     * Glyph for FHG 1: a stepped line from (10,15) to (10,−15) with a horizontal piece from x = 15
     * to x = 5 on y = 0. Chevrons at both ends point away from each other along local x.
     */
    private void drawUz() {
        this.reset();
        
        this.moveTo(10, 15);
        this.lineTo(15, 0);
        this.lineTo(5, 0);
        this.lineTo(10, -15);
        
        this.moveTo(12, -2);
        this.lineTo(15, 0);
        this.lineTo(12, 2);
        
        this.moveTo(8, -2);
        this.lineTo(5, 0);
        this.lineTo(8, 2);
    }
    
    /**
     * Glyph for FHG 2: a V with its apex at (5,0), opening to +x. An open arc of radius 5 centred
     * on the apex runs clockwise from 64° to −64°, passing the apex's right side. The arc is
     * connected from the moveTo point.
     */
    private void drawVerdrehung() {
        this.reset();
        this.reset();
        
        this.moveTo(15, 15);
        this.lineTo(5, 0);
        this.lineTo(15, -15);
        
        this.moveTo(7, -5);
        
        Shape arc1 = new Arc2D.Double(0, -5, 10, 10, 64, -128, Arc2D.OPEN);
        this.append(arc1, true);
    }
    
    @Override
    public void onPropertyChangedByMechItem() {
        // Any change to one jump redraws all of them before re-solving and marking the project
        // unsaved.
        recalcLoadLength(super.getGTragwerk());
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
    }
    
    @Override
    public void onDeleteByMechItem() {
        // After the superclass removes this item, the remaining jumps are redrawn.
        super.onDeleteByMechItem();
        recalcLoadLength(super.getGTragwerk());
    }
    
    @Override
    public void onSelectForEdit() {
        TVerschiebungsSprung.getInstance().setCollapsed(false);
    }
    
    @Override
    public void drawNormalAppearance() {
        // The superclass appearance is applied first, then overridden with a 1-pixel fixed-width
        // stroke in the load case colour. A fixed-width stroke keeps its screen width at any zoom.
        super.drawNormalAppearance();
        this.setStroke(new PFixedWidthStroke(1));
        this.setStrokePaint(getLastfallColor());
    }
    
    @Override
    protected boolean canDrawActivAppearance() {
        // Same gate as the other boundary items: allowed when every pane is collapsed. Otherwise
        // it is refused while the choose-element button is pressed or any listed pane is open.
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        } else {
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
            
            if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
                return false;
            }
            
            if (!TStreckenlast.getInstance().isCollapsed()) {
                return false;
            }
            
            if (!TVorspannung.getInstance().isCollapsed()) {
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
    public void drawActivAppearance() {
        // Highlight style: a 2-pixel black stroke, applied after the superclass's own active
        // appearance.
        super.drawActivAppearance();
        this.setStroke(new PFixedWidthStroke(2));
        this.setStrokePaint(Color.BLACK);
    }
    
    @Override
    public String toString() {
        return VERSCHIEBUNGSSPRUNG + " " + String.valueOf(this.getID() + 1);
    }
    
    @Override
    protected void paint(PPaintContext paintContext) {
        // Painted only on cameras flagged "isNowPrepCamera" as true.
        if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
            super.paint(paintContext);
        }
    }
    
    @Override
    public boolean getPickable() {
        // The item cannot be picked when the active canvas has no preprocessing layer; otherwise
        // the superclass decides.
        if (!Canvas.getActiveCanvas().hasPreprocessinglayer()) {
            return false;
        }
        return super.getPickable();
    }
    
    public MVerschiebungsSprung getMVerschiebungsSprung() {
        return mVerschiebungsSprung;
    }
    
    public GLastfall getGLastfall() {
        return gLastfall;
    }
    
    private Color getLastfallColor() {
        ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
        
        // Load case index modulo the colour count. For example, the fourth load case (index 3)
        // with 3 colours reuses colour 0.
        return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
    }
    
    public static class GVerschiebungsSprungCreator {
        public static void resetCreateItem() {}
        
        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            // Only mouse clicks are handled; all other event types fall through unchanged.
            switch (pType) {
                case MouseEvent.MOUSE_CLICKED:
                    GVerschiebungsSprungCreator.globalEventMouseClicked(pEvent);
                    break;
                default:
                    break;
            }
        }
        
        private static void globalEventMouseClicked(PInputEvent pEvent) {
            if (pEvent.isLeftMouseButton()) {
                // Only a left click on a node starts creation. The FHG, magnitude and both factors
                // are read from the palette before any dialog opens.
                if (pEvent.getPickedNode() instanceof GKnoten) {
                    GKnoten pickedNode = (GKnoten) pEvent.getPickedNode();
                    int loadFHG = TVerschiebungsSprung.getInstance().getVerschiebungsSprungFHGFromRadioButton();
                    double magnitude = TVerschiebungsSprung.getInstance().getVerschiebungsSprungMagnitudeFromTextfield();
                    double faktor1 = TVerschiebungsSprung.getInstance().getVerschiebungsSprungFaktor1FromTextfield();
                    double faktor2 = TVerschiebungsSprung.getInstance().getVerschiebungsSprungFaktor2FromTextfield();
                    
                    ArrayList<IMechGroupMember> gruppe1 = new ArrayList<IMechGroupMember>();
                    ArrayList<IMechGroupMember> gruppe2 = new ArrayList<IMechGroupMember>();
                    
                    // When no group choice is needed for this node and FHG, nothing is created and
                    // the second warning is shown.
                    if (ElementGruppenAuswahlFenster.isNeeded(pickedNode, loadFHG)) {
                        // Two selection windows ask for the first and second element group for the
                        // same node and FHG. The last constructor argument (1 or 2) tells them
                        // apart, and each window's chosen group is read right after it is
                        // constructed.
                        ElementGruppenAuswahlFenster elementGroupChooser1 = new ElementGruppenAuswahlFenster(
                                GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(),
                                pickedNode, Integer.valueOf(loadFHG), Integer.valueOf(1));
                        gruppe1 = elementGroupChooser1.getChoosedElementGroup();
                        
                        ElementGruppenAuswahlFenster elementGroupChooser2 = new ElementGruppenAuswahlFenster(
                                GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(),
                                pickedNode, Integer.valueOf(loadFHG), Integer.valueOf(2));
                        gruppe2 = elementGroupChooser2.getChoosedElementGroup();
                        
                        // Creation needs both groups present and unequal; ArrayList.equals
                        // compares elements in order. Picking the same group twice, or cancelling
                        // to null, shows the first warning instead.
                        if (!((gruppe1 == null) || (gruppe2 == null) || gruppe1.equals(gruppe2))) {
                            // The creation call may return jumps of other FHGs. The FHG checks
                            // below leave those out of the grouping.
                            ArrayList<GVerschiebungsSprung> verschiebungsSprungListe =
                                    GTragwerk.getActiveInstance().gTOmCreateNewVerschiebungsSprung(pickedNode, loadFHG,
                                            magnitude, faktor1, faktor2);
                            
                            // Each created jump with the chosen FHG is added to the node's group
                            // holding gruppe1. The grouping is read as a copy, so it
                            // only takes effect once written back with setNewGruppierung.
                            for (GVerschiebungsSprung verschiebungsSprung : verschiebungsSprungListe) {
                                MVerschiebungsSprung mVerschiebungsSprung =
                                        verschiebungsSprung.getMVerschiebungsSprung();
                                if (mVerschiebungsSprung.getFHG() == loadFHG) {
                                    // The grouping is read again for each jump, so a jump added in
                                    // an earlier iteration is already in the copy the next one
                                    // sees.
                                    ArrayList<ArrayList<IMechGroupMember>> gruppierung = pickedNode.mechItem()
                                            .getCopyOfGruppierung(MKnoten.Gelenktyp.getType(loadFHG));
                                    // The jump joins the group holding the chosen group, which
                                    // already holds the jumps of earlier load cases.
                                    for (ArrayList<IMechGroupMember> group : gruppierung) {
                                        
                                        // Only the first group that holds every member of gruppe1
                                        // gets the jump. If no group matches, the unchanged copy
                                        // is written back.
                                        if (group.containsAll(gruppe1) && (mVerschiebungsSprung.getFHG() == loadFHG)) {
                                            group.add(verschiebungsSprung.getMVerschiebungsSprung());
                                            break;
                                        }
                                    }
                                    pickedNode.mechItem()
                                            .setNewGruppierung(gruppierung, MKnoten.Gelenktyp.getType(loadFHG));
                                }
                                
                            }
                            
                            // The second pass puts the same jumps into the group holding gruppe2.
                            // The check above keeps the two target groups distinct.
                            for (GVerschiebungsSprung verschiebungsSprung : verschiebungsSprungListe) {
                                MVerschiebungsSprung mVerschiebungsSprung =
                                        verschiebungsSprung.getMVerschiebungsSprung();
                                if (mVerschiebungsSprung.getFHG() == loadFHG) {
                                    // Fresh copy per jump, as above, now holding the first pass's
                                    // additions.
                                    ArrayList<ArrayList<IMechGroupMember>> gruppierung = pickedNode.mechItem()
                                            .getCopyOfGruppierung(MKnoten.Gelenktyp.getType(loadFHG));
                                    for (ArrayList<IMechGroupMember> group : gruppierung) {
                                        
                                        // First group containing all of gruppe2; the jump goes
                                        // into it and the search stops.
                                        if (group.containsAll(gruppe2) && (mVerschiebungsSprung.getFHG() == loadFHG)) {
                                            group.add(verschiebungsSprung.getMVerschiebungsSprung());
                                            break;
                                        }
                                    }
                                    pickedNode.mechItem()
                                            .setNewGruppierung(gruppierung, MKnoten.Gelenktyp.getType(loadFHG));
                                }
                                
                            }
                        } else {
                            JOptionPane.showMessageDialog(Frame.getInstance(),
                                    Language.getString("GVerschiebungsSprung_Warning1"),
                                    Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
                        }
                        
                    } else {
                        JOptionPane.showMessageDialog(Frame.getInstance(),
                                Language.getString("GVerschiebungsSprung_Warning2"),
                                Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
                        
                    }
                    
                }
                
            } else if (pEvent.isRightMouseButton()) {
                // A right click only collapses the displacement jump pane; no item is created.
                TVerschiebungsSprung.getInstance().setCollapsed(true);
            }
            
        }
        
        public static void activeProjektChanged() {}
    }
    
    @Override
    public AMechanikItem getMechItem() {
        return mVerschiebungsSprung;
    }
}
