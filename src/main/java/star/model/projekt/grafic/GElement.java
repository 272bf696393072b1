/*
 * Draws one element of the model as a Piccolo line node and keeps its position, rotation and
 * labels in step with its MElement. It also re-lays out the loads, supports and Gelenk icons that
 * sit on the element. Construction registers the node in the tree and lays it out at once; later
 * changes arrive through onPropertyChangedByMechItem, setScale and updatePositionAndRotation, and
 * each of these ends in updateTextLabel. Painting depends on camera attributes: the prep camera,
 * the Gelenkeditor camera and the remaining cameras each get their own branch, and the nested
 * handlers supply tooltips and result highlighting. GElementCreator is a static, click-driven tool
 * that chains nodes into new elements while it shows a preview line and a snap marker.
 */
package star.model.projekt.grafic;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PHtmlView;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableModel;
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
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.tools.DialogKnoten;
import star.gui.tools.DialogSplitElement;
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SuperPosPostItemLayer;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class GElement extends AGrafikItem implements IGraficGroupMember {

    /**
     * The blue colour and the fixed 2-pixel stroke of the normal look; paint also forces these in
     * its prep-window branch and its results branch, whatever stroke the node currently holds.
     */
    public final static Color NORMAL_PAINT = Color.BLUE;
    public final static PFixedWidthStroke NORMAL_STROKE = new PFixedWidthStroke(2f);
    /**
     * Display label for elements, read once from the language table when the class loads and used
     * by toString and both tooltips.
     */
    private static String ELEMENT = Language.getString("Tree_Element");
    private final MElement mElem;
    private final GTragwerk gTragwerk;
    /**
     * Dashed companion line drawn a few screen pixels beside the element; it is hidden while the
     * element is selected and never painted by the Gelenkeditor camera.
     */
    private final DashStroke dashStroke;
    /**
     * The two end labels each list three of the six getIdFHG numbers, and the third label shows
     * the profile name.
     */
    private final SwitchTextLabel loadFHGTextLabelLeft, loadFHGTextLabelRight, profileTextLabel;
    private GProfil gProfil;
    /**
     * When true, the Gelenkeditor camera asks the open editor window to paint this element;
     * otherwise that camera draws nothing for it.
     */
    public boolean isShownInGelenkeditor;

    /**
     * All fields are assigned before init runs, because init adds the labels and dashed line as
     * children and reads mElem for the layout.
     */
    public GElement(GTragwerk pGTragwerk, PLayer elemLayer, MElement pMElem, GProfil pGProfil) {
        super(pMElem, pGTragwerk, pGTragwerk.getElemList(), elemLayer);
        mElem = pMElem;
        gTragwerk = pGTragwerk;
        gProfil = pGProfil;

        loadFHGTextLabelLeft = new SwitchTextLabel(NORMAL_PAINT, 0.7f, "ShowGlobalLoadDOF", true);
        loadFHGTextLabelRight = new SwitchTextLabel(NORMAL_PAINT, 0.7f, "ShowGlobalLoadDOF", true);
        profileTextLabel = new SwitchTextLabel(NORMAL_PAINT, 0.7f, "ShowProfiles", true);

        dashStroke = new DashStroke();
        isShownInGelenkeditor = false;
        init();
    }


    public void init() {

        // Installs the pre and post handlers first; paint and the tooltip code later cast
        // this.post to PostprocessingEventHandlerElem.
        this.treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
        this.post = new PostprocessingEventHandlerElem();
        this.pre = new PreprocessingEventHandlerElem();


        addChild(loadFHGTextLabelLeft);
        addChild(loadFHGTextLabelRight);
        addChild(profileTextLabel);

        // Dash pattern of 5 on and 5 off; made unpickable so the dashed line itself never becomes
        // the picked node.
        dashStroke.setStroke(new PFixedWidthStroke(1, 0, 0, 1f, new float[]{5, 5}, 2f));
        dashStroke.setStrokePaint(Color.BLUE);
        dashStroke.setPickable(false);
        addChild(dashStroke);

        // The labels set here read getIdFHG before assembleIDMatrix runs; when a canvas exists,
        // the block below rewrites them afterwards at the current zoom.
        updatePositionAndRotation();
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        GTragwerk.getActiveInstance().getMTragwerk().assembleIDMatrix();

        // Beschriftung nur an den Zoom anpassen, wenn bereits ein Canvas existiert
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            // The inverse of the first canvas's view scale keeps label size and offsets constant
            // on screen: a view scale of 4 gives 0.25, so a 10-unit gap becomes 2.5 world units,
            // which is still 10 pixels.
            double scaleFactor = 1.0 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
            updateTextLabel(scaleFactor);

            GTragwerk.getActiveInstance().updateSolution();
            GTragwerk.getActiveInstance().setStatusToSaved(false);
        }
    }

    /**
     * Rewrites all three labels for the given factor, which is treated as the inverse view scale.
     * Each end label lists three getIdFHG entries, one per line, shifted to count from 1: ids
     * {0,1,2,3,4,5} show as 1, 2, 3 at the start and 4, 5, 6 at the end.
     */
    private void updateTextLabel(double pViewScale) {
        // Draw Text Info -- Begin
        String xFHG = String.valueOf(mElem.getIdFHG()[0] + 1);
        String yFHG = String.valueOf(mElem.getIdFHG()[1] + 1);
        String rotFHG = String.valueOf(mElem.getIdFHG()[2] + 1);

        loadFHGTextLabelLeft.setText(xFHG + "\n" + yFHG + "\n" + rotFHG);
        // Rotating by the negative of the element's rotation cancels the parent's rotation, so the
        // numbers stay upright. The centre sits (height + 10) / 2 in from the start and one label
        // width off the line, both multiplied by the factor.
        loadFHGTextLabelLeft.setRotation(-getRotation());
        loadFHGTextLabelLeft.setScale(pViewScale);
        loadFHGTextLabelLeft.centerFullBoundsOnPoint((loadFHGTextLabelLeft.getHeight() + 10) / 2.0 * pViewScale, loadFHGTextLabelLeft.getWidth() * pViewScale);

        xFHG = String.valueOf(mElem.getIdFHG()[3] + 1);
        yFHG = String.valueOf(mElem.getIdFHG()[4] + 1);
        rotFHG = String.valueOf(mElem.getIdFHG()[5] + 1);

        loadFHGTextLabelRight.setText(xFHG + "\n" + yFHG + "\n" + rotFHG);

        loadFHGTextLabelRight.setRotation(-getRotation());
        loadFHGTextLabelRight.setScale(pViewScale);
        // Mirrors the left label from the far end: with length 200, label height 20 and factor 1,
        // the centre x is 200 - 15 = 185.
        loadFHGTextLabelRight.centerFullBoundsOnPoint(mElem.getLaenge() - (loadFHGTextLabelRight.getHeight() + 10) / 2.0 * pViewScale, loadFHGTextLabelRight.getWidth() * pViewScale);

        // Draw Text Info -- End
        profileTextLabel.setText(mElem.getProfil().getName());
        // A rotation of 0 relative to the element makes the profile name run along the line,
        // centred at mid-length and 10 screen pixels to the negative local y side.
        profileTextLabel.setRotation(0);
        profileTextLabel.setScale(pViewScale);
        profileTextLabel.centerFullBoundsOnPoint(mElem.getLaenge() / 2, -10 * pViewScale);
    }

    /**
     * Overrides Piccolo's scale setter without calling it, so the node itself keeps its world
     * size. Only the dashed-line offset, the placement and the labels are recomputed from
     * pScaleFactor.
     */
    @Override
    public void setScale(double pScaleFactor) {
        Line2D lineDashStroke;

        lineDashStroke = new Line2D.Double(0, 3 * (pScaleFactor), mElem.getLaenge(), 3 * (pScaleFactor));
        dashStroke.setPathTo(lineDashStroke);


        // Converts the model rotation from degrees to radians with the sign flipped: 90 becomes
        // -π/2.
        setRotation(-mElem.getRotation() / 180 * Math.PI);
        setOffset(mElem.getX1(), getMElem().getY1());

        updateTextLabel(pScaleFactor);
    }


    @Override
    public void onPropertyChangedByMechItem() {
        // Falls back to factor 1 when the active project has no canvas, so the labels are then
        // laid out at unit scale.
        double viewScale = 1;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty())
            viewScale = 1.0 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();

        updateTextLabel(viewScale);

        // Every property change re-solves and marks the project as unsaved.
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
    }

    @Override
    public boolean getPickable() {

        // While either editor window is open, elements report themselves pickable even if the base
        // class says otherwise, so they can be clicked there.
        if (Gelenkeditor.isOpen() || ElementGruppenAuswahlFenster.isOpen()) {
            return true;
        } else {
            return super.getPickable();
        }

    }


    @Override
    public void onDeleteByMechItem() {
        // The base deletion runs first; the supports on both end nodes are then re-laid out
        // through updateSupportsAtEnd.
        super.onDeleteByMechItem();
        updateSupportsAtEnd();
    }

    /**
     * Setzt Position und Ausrichtung anhand der nicht transformierten Werte d.h. {0,0,0}
     */
    public void updatePositionAndRotation() {
        Line2D lineElement;
        Line2D lineDashStroke;

        // The path is built in local coordinates along the x axis, from 0 to the length; the
        // rotation and offset below place it at (X1, Y1), so every child laid out in local
        // coordinates follows it.
        lineElement = new Line2D.Double(0, 0, mElem.getLaenge(), 0);
        setPathTo(lineElement);

        double viewScale = 1;
        if (!Canvas.getAllCanvasesOfActiveProject().isEmpty())
            viewScale = 1.0 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();

        lineDashStroke = new Line2D.Double(0, 3 * (viewScale), mElem.getLaenge(), 3 * (viewScale));
        dashStroke.setPathTo(lineDashStroke);

        setRotation(-getMElem().getRotation() / 180 * Math.PI);
        setOffset(getMElem().getX1(), getMElem().getY1());

        // Child items are stored as ids on the MElement and resolved through the active GTragwerk
        // lists, so each id is expected to be present in the matching list.
        List<Integer> childLineLoadIDs = mElem.getChildLineLoadIDs();
        GStreckenlast childForce;
        for (Integer id : childLineLoadIDs) {
            childForce = GTragwerk.getActiveInstance().getLineLoadList().get(id);
            childForce.updatePositionAndRotation();
        }
        List<Integer> childTemperaturlastIDs = mElem.getChildTemperaturlastIDs();
        GTemperaturlast childTemperaturlast;
        for (Integer id : childTemperaturlastIDs) {
            childTemperaturlast = GTragwerk.getActiveInstance().getTemperaturlastList().get(id);
            childTemperaturlast.updatePositionAndRotation();
        }
        List<Integer> childVorspannungsIDs = mElem.getChildVorspannungIDs();
        GVorspannung childVorspannung;
        for (Integer id : childVorspannungsIDs) {
            childVorspannung = GTragwerk.getActiveInstance().getVorspannungList().get(id);
            childVorspannung.updatePositionAndRotation();
        }

        // The order is supports, then the normal look, then the labels, then the end nodes.
        updateSupportsAtEnd();

        drawNormalAppearance();

        updateTextLabel(viewScale);

        //Update Childgelenke
        GKnoten[] childNodes = getChildNodes();
        // getChildNodes gives null for an end node that is in its delete process, so only live
        // nodes refresh their Gelenk icons and their GEinzellast items.
        if (childNodes[0] != null) {
            childNodes[0].getGelenkIcon().updateGelenkIcons();
            for (GEinzellast eachSingleLoad : childNodes[0].getChildLoads()) {
                eachSingleLoad.updatePositionAndRotation();
            }
        }
        if (childNodes[1] != null) {
            childNodes[1].getGelenkIcon().updateGelenkIcons();
            for (GEinzellast eachSingleLoad : childNodes[1].getChildLoads()) {
                eachSingleLoad.updatePositionAndRotation();
            }
        }
    }


    /**
     * Re-lays out the support of each end node that has one, looked up by that node's child
     * support id in the active support list; an end without a support is skipped.
     */
    private void updateSupportsAtEnd() {
        GAuflager support1;
        GAuflager support2;
        if (mElem.getNode1().getChildSupport() != null) {
            support1 = GTragwerk.getActiveInstance().getSupportList().get(mElem.getNode1().getChildSupportID());
            support1.updatePositionAndRotation();
        }
        if (mElem.getNode2().getChildSupport() != null) {
            support2 = GTragwerk.getActiveInstance().getSupportList().get(mElem.getNode2().getChildSupportID());
            support2.updatePositionAndRotation();
        }
    }


    @Override
    public void onSelectForEdit() {
        // Selecting an element for editing expands the TElement pane.
        TElement.getInstance().setCollapsed(false);
    }

    @Override
    public boolean isSelected() {
        return super.isSelected();
    }


    @Override
    protected void onMouseClicked(PInputEvent pEvent) {
        // The checks run in priority order: the TKnoten choose-element mode wins, then Ctrl+Shift
        // shows the global matrix, then Shift alone shows the local one. A plain click leaves the
        // event unhandled.
        if (TKnoten.getInstance().isChooseElementButtonPressed()) {
            TKnoten.getInstance().onElementChoosed(this);
            pEvent.setHandled(true);

        } else if (pEvent.isShiftDown() && pEvent.isControlDown()) {
            JDialog stiffnessDialog = new JDialog(Frame.getInstance(), Language.getString("Frame_StiffnessMatrixGlobal"), Dialog.ModalityType.DOCUMENT_MODAL);
            Font font = new Font("Monospaced", Font.PLAIN, 12);
            JTable table;
            DefaultTableModel model;
            // Solves first so the matrix reflects the current model. The values are copied into
            // boxed Doubles because DefaultTableModel takes an Object array, and the six headers
            // x1 to x6 expect a matrix with six columns.
            GTragwerk.getActiveInstance().gTOmSolve();
            double[][] stiff = mElem.getSteifigkeit_global(GTragwerk.getActiveInstance().getProject()).getArray();
            int col = stiff.length + 1;
            Double[][] stiffnessMatrix = new Double[col - 1][col - 1];
            for (int i = 0; i < col - 1; i++) {
                for (int j = 0; j < col - 1; j++) {
                    stiffnessMatrix[j][i] = stiff[j][i];
                }
            }

            model = new DefaultTableModel(stiffnessMatrix, new Object[]{"x1", "x2", "x3", "x4", "x5", "x6"});
            table = new JTable(model);
            table.setFont(font);
            stiffnessDialog.add(table);
            stiffnessDialog.pack();
            stiffnessDialog.setLocation(MouseInfo.getPointerInfo().getLocation());
            // DOCUMENT_MODAL makes setVisible block until the dialog is closed, so the event is
            // marked handled only after that.
            stiffnessDialog.setVisible(true);
            pEvent.setHandled(true);

        } else if (pEvent.isShiftDown()) {
            JDialog stiffnessDialog = new JDialog(Frame.getInstance(), Language.getString("Frame_StiffnessMatrixLocal"), Dialog.ModalityType.DOCUMENT_MODAL);
            Font font = new Font("Monospaced", Font.PLAIN, 12);
            JTable table;
            DefaultTableModel model;
            // Follows the same flow as the global case, but with getSteifigkeit_lokal and its own
            // title.
            GTragwerk.getActiveInstance().gTOmSolve();

            double[][] stiff = mElem.getSteifigkeit_lokal(GTragwerk.getActiveInstance().getProject()).getArray();
            int col = stiff.length + 1;
            Double[][] stiffnessMatrix = new Double[col - 1][col - 1];
            for (int i = 0; i < col - 1; i++) {
                for (int j = 0; j < col - 1; j++) {
                    stiffnessMatrix[j][i] = stiff[j][i];
                }
            }

            model = new DefaultTableModel(stiffnessMatrix, new Object[]{"x1", "x2", "x3", "x4", "x5", "x6"});
            table = new JTable(model);
            table.setFont(font);
            stiffnessDialog.add(table);
            stiffnessDialog.pack();
            stiffnessDialog.setLocation(MouseInfo.getPointerInfo().getLocation());
            stiffnessDialog.setVisible(true);
            pEvent.setHandled(true);
        }

    }

    @Override
    protected boolean canDrawActivAppearance() {


        // The checks run top to bottom and the first match decides. All panes collapsed,
        // choose-element mode, or an open TKnoten, TElement, TStreckenlast, TVorspannung or
        // TTemperaturlast pane allow the active look. TAuflager and TEinzellast count only while
        // the group window is open. An open TVerschiebungsSprung or TAuflagerverschiebung pane
        // denies the active look.
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        } else if (TKnoten.getInstance().isChooseElementButtonPressed()) {
            return true;
        } else if (!TKnoten.getInstance().isCollapsed()) {
            return true;
        } else if (!TElement.getInstance().isCollapsed()) {
            return true;
        } else if (!TAuflager.getInstance().isCollapsed() && ElementGruppenAuswahlFenster.isOpen()) {
            return true;
        } else if (!TEinzellast.getInstance().isCollapsed() && ElementGruppenAuswahlFenster.isOpen()) {
            return true;
        } else if (!TStreckenlast.getInstance().isCollapsed()) {
            return true;
        } else if (!TVorspannung.getInstance().isCollapsed()) {
            return true;
        } else if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
            return false;
        } else if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
            return false;
        } else if (!TTemperaturlast.getInstance().isCollapsed()) {
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void drawNormalAppearance() {
        // Restores the shared blue colour and 2-pixel stroke; drawActivAppearance below swaps in
        // green at 4 pixels.
        setStrokePaint(NORMAL_PAINT);
        setStroke(NORMAL_STROKE);
    }

    @Override
    public void drawActivAppearance() {
        setStrokePaint(Color.GREEN);
        setStroke(new PFixedWidthStroke(4f));
    }

    @Override
    public void drawAsSelected(boolean pDrawAsSelected) {
        // The dashed line is hidden while the element is selected and shown again when it is
        // deselected.
        super.drawAsSelected(pDrawAsSelected);

        dashStroke.setVisible(!pDrawAsSelected);
    }

    @Override
    public String toString() {
        // IDs count from 0 but are shown from 1: ID 4 displays as the label followed by 5.
        return ELEMENT + " " + String.valueOf(this.getID() + 1);
    }


    @Override
    protected void paint(PPaintContext paintContext) {

        // Every camera that paints elements must carry an isNowPrepCamera attribute, because the
        // cast unboxes it and a missing value throws a NullPointerException. With no editor window
        // open, the prep camera uses the node's own stroke, so the active and selected looks show;
        // with one open, it always draws the plain blue line.
        if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
            if (!Gelenkeditor.isOpen() && !ElementGruppenAuswahlFenster.isOpen()) {
                super.paint(paintContext);
            } else {
                Paint p = getPaint();

                Graphics2D g2 = paintContext.getGraphics();

                if (p != null) {
                    g2.setPaint(NORMAL_PAINT);
                    g2.fill(getPathReference());
                }

                g2.setPaint(NORMAL_PAINT);
                g2.setStroke(NORMAL_STROKE);
                g2.draw(getPathReference());
            }

        } else if (paintContext.getCamera().getAttribute("isNowGelenkCamera") != null) {
            // The Gelenkeditor camera delegates painting to whichever editor window is open, and
            // only for elements flagged through setIsInGelenkeditor.
            if (isShownInGelenkeditor) {
                if (Gelenkeditor.isOpen()) {
                    Gelenkeditor.getInstance().paintElement(paintContext, this);
                } else if (ElementGruppenAuswahlFenster.isOpen()) {
                    ElementGruppenAuswahlFenster.getInstance().paintElement(paintContext, this);
                }
            }
        } else {
            // The remaining cameras ignore the node's current stroke: the line is blue at 2
            // pixels, or green when the post handler's click toggle is on and the active canvas
            // shows results on demand.
            Paint p = getPaint();
            Graphics2D g2 = paintContext.getGraphics();

            if (p != null) {
                if (((PostprocessingEventHandlerElem) this.post).getShallShowPostVerlaufStat() && Canvas.getActiveCanvas().isShowPostOnDemandEnabled()) {
                    g2.setPaint(Color.GREEN);
                } else {
                    g2.setPaint(NORMAL_PAINT);
                }
                g2.fill(getPathReference());
            }
            if (getStroke() != null && getStrokePaint() != null) {
                if (((PostprocessingEventHandlerElem) this.post).getShallShowPostVerlaufStat() && Canvas.getActiveCanvas().isShowPostOnDemandEnabled()) {
                    g2.setPaint(Color.GREEN);
                } else {
                    g2.setPaint(NORMAL_PAINT);
                }
                g2.setStroke(NORMAL_STROKE);
                g2.draw(getPathReference());
            }
        }
    }


    /**
     * Returns a two-entry array for node1 and node2, looked up by id in the active node list; an
     * entry is null while that node is in its delete process.
     */
    private GKnoten[] getChildNodes() {
        int node1ID, node2ID;
        GKnoten[] childNodes = new GKnoten[2];

        if (!mElem.getNode1().getIsInDeleteProcess()) {
            node1ID = mElem.getNode1().getID();
            childNodes[0] = GTragwerk.getActiveInstance().getNodeList().get(node1ID);
        } else {
            childNodes[0] = null;
        }

        if (!mElem.getNode2().getIsInDeleteProcess()) {
            node2ID = mElem.getNode2().getID();
            childNodes[1] = GTragwerk.getActiveInstance().getNodeList().get(node2ID);
        } else {
            childNodes[1] = null;
        }
        return childNodes;
    }

    public MElement getMElem() {
        return mElem;
    }

    public GProfil getProfil() {
        return gProfil;
    }

    /**
     * Keeps the graphic and mechanical profiles in step; the profile label shows the new name on
     * the next updateTextLabel call.
     */
    public void setProfil(GProfil pNewProfil) {
        gProfil = pNewProfil;
        mElem.setProfil(pNewProfil.getMProfil());
    }

    /**
     * Returns the ids in the order node1, node2. Arrays.asList gives a fixed-size list, so callers
     * cannot add or remove entries.
     */
    public List<Integer> getChildNodeIDs() {
        return Arrays.asList(mElem.getNode1().getID(), mElem.getNode2().getID());
    }

    public void setIsInGelenkeditor(boolean isShown) {
        this.isShownInGelenkeditor = isShown;
    }

    /**
     * Supplies a tooltip under the prep camera only; every other camera gets null.
     */
    public class PreprocessingEventHandlerElem extends PreEventListener {

        @Override
        public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {
            if ((Boolean) pCamera.getAttribute("isNowPrepCamera")) {

                MElement mElem = getMElem();

                double laenge = getMElem().getLaenge();

                // HTML bauen
                StringBuffer html = new StringBuffer();
                // Shows the element number counted from 1 and the length with four significant
                // digits, so 2.5 prints as 2.500.
                html.append("<font size='3'><b>" + ELEMENT + " " + (mElem.getID() + 1) + "</b><br>");

                html.append("<table border='0' cellpadding='1' cellspacing='0'>");
                html.append("<tr><th><font size='2'>l</th><th><font size='2'> = </th><td>" + String.format("%.4G", laenge) + "</td></tr>");
                html.append("</table>");


                // HTMLVIEW bauen
                String text = html.toString();
                JLabel label = new JLabel();
                // Swing's HTML view measures the preferred height of the text so the rounded frame
                // fits it. The width stays fixed at 100, and the frame gets a 2-unit margin from
                // the -2 origin and the added 4 in height.
                View view = BasicHTML.createHTMLView(label, text);

                float height = view.getPreferredSpan(View.Y_AXIS);

                PHtmlView toolTippText = new PHtmlView(text);

                PPath blackBoarder = PPath.createRoundRectangle(-2f, -2f, 100f, height + 4, 5f, 5f);
                blackBoarder.addChild(toolTippText);
                return blackBoarder;
            } else {
                return null;
            }
        }
    }

    /**
     * Holds two flags, a click toggle and a hover flag; each change to them is followed by a
     * refresh of the first post layer on every canvas that has one.
     */
    public class PostprocessingEventHandlerElem extends PostEventListener {

        private boolean shallShowPostVerlaufStat = false;
        private boolean shallShowPostVerlaufTemp = false;

        public boolean getShallShowPostVerlaufStat() {
            return shallShowPostVerlaufStat;
        }

        public boolean getShallShowPostVerlaufTemp() {
            return shallShowPostVerlaufTemp;
        }

        @Override
        public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {
            StringBuffer timeOfLastCalculation = GTragwerk.getActiveInstance().getResultTime();
            // Shown only outside the prep camera and only once the stored result time text
            // contains GTragwerk.RESULTTEXT. The camera must carry its PostItemLayer array under
            // yourPostItemLayers.
            if (!(Boolean) pCamera.getAttribute("isNowPrepCamera") && timeOfLastCalculation.toString().contains(GTragwerk.RESULTTEXT)) {
                PostItemLayer[] postItemLayers = (PostItemLayer[]) pCamera.getAttribute("yourPostItemLayers");
                MElement mElem = getMElem();

                // relative Position auf dem Element, auf drei Nachkommastellen gerundet
                double pos = Math.round((pEventToLocalPos.getX() / getMElem().getLaenge()) * 1000);
                pos = pos / 1e3;

                // HTML bauen
                StringBuffer html = new StringBuffer();
                html.append("<font size='4'><b>" + ELEMENT + " " + (mElem.getID() + 1) + "</b><br>");

                html.append("<font size='3'>(&xi; = " + String.format("%.3G", pos) + ")");

                html.append("<table border='0' cellpadding='1' cellspacing='0'>");

                for (PostItemLayer eachPostItemLayer : postItemLayers) {

                    // Each layer normally contributes its single load case at factor 1. A
                    // SuperPosPostItemLayer replaces the list with its combined cases, each scaled
                    // by its multiplier: multipliers 1.35 and 1.5 with moments 10 and 4 give 13.5
                    // + 6 = 19.5.
                    ArrayList<GLastfall> lastfallList = new ArrayList<GLastfall>(Arrays.asList(new GLastfall[]{eachPostItemLayer.getLastfall()}));

                    if (eachPostItemLayer instanceof SuperPosPostItemLayer) {

                        lastfallList = ((SuperPosPostItemLayer) eachPostItemLayer).getSuperLastfallList();
                    }
                    float textValue1 = 0;
                    float textValue2 = 0;
                    float textValue3 = 0;

                    for (GLastfall eachLastfall : lastfallList) {
                        AProjekt projekt = getProjekt();
                        double faktor = eachPostItemLayer instanceof SuperPosPostItemLayer ? eachLastfall.getMultiplikator() : 1;

                        // The layer name selects the quantity. Only a DISPLACEMENT layer fills all
                        // three values, taken from entries 0, 1 and 2 of getVerschiebung, which is
                        // evaluated once per entry.
                        if (eachPostItemLayer.getName().equals(GLastfall.NORMALFORCE)) {
                            textValue1 += (float) (faktor * mElem.post.getNormalkraft(pos, eachLastfall.getMLastfall(), projekt));

                        } else if (eachPostItemLayer.getName().equals(GLastfall.MOMENT)) {
                            textValue1 += (float) (faktor * mElem.post.getMoment(pos, eachLastfall.getMLastfall(), projekt));

                        } else if (eachPostItemLayer.getName().equals(GLastfall.TRANSVERSFORCE)) {

                            textValue1 += (float) (faktor * mElem.post.getQuerkraft(pos, eachLastfall.getMLastfall(), projekt));

                        } else if (eachPostItemLayer.getName().equals(GLastfall.DISPLACEMENT)) {
                            textValue1 += (float) (faktor * mElem.post.getVerschiebung(pos, eachLastfall.getMLastfall(), projekt)[0]);
                            textValue2 += (float) (faktor * mElem.post.getVerschiebung(pos, eachLastfall.getMLastfall(), projekt)[1]);
                            textValue3 += (float) (faktor * mElem.post.getVerschiebung(pos, eachLastfall.getMLastfall(), projekt)[2]);
                        }
                    }

                    // Magnitudes below 1e-8 are printed as zero, so rounding noise such as 3e-12
                    // does not appear as 3.000E-12.
                    if (Math.abs(textValue1) < 0.00000001) {
                        textValue1 = 0;
                    }

                    if (Math.abs(textValue2) < 0.00000001) {
                        textValue2 = 0;
                    }

                    if (Math.abs(textValue3) < 0.00000001) {
                        textValue3 = 0;
                    }

                    // Adds one row block per layer, in the order of the layer array; a layer whose
                    // name matches none of the four constants adds no row.
                    if (eachPostItemLayer.getName().equals(GLastfall.NORMALFORCE)) {
                        html.append("<tr><th><font size='3'>N</th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue1) + "</b></td></tr>");
                    } else if (eachPostItemLayer.getName().equals(GLastfall.MOMENT)) {
                        html.append("<tr><th><font size='3'>M</th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue1) + "</b></td></tr>");
                    } else if (eachPostItemLayer.getName().equals(GLastfall.TRANSVERSFORCE)) {
                        html.append("<tr><th><font size='3'>V</th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue1) + "</b></td></tr>");
                    } else if (eachPostItemLayer.getName().equals(GLastfall.DISPLACEMENT)) {
                        html.append("<tr><th><font size='3'>u<sup>x</sup></th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue1) + "</b></td></tr>");
                        html.append("<tr><th><font size='3'>u<sup>z</sup></th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue2) + "</b></td></tr>");
                        html.append("<tr><th><font size='3'>&#0966</th><th><font size='2'> = </th><td><b>" + String.format("%.4G", textValue3) + "</b></td></tr>");
                    }
                }
                html.append("</table>");

                // HTMLVIEW bauen
                String text = html.toString();
                JLabel label = new JLabel();
                View view = BasicHTML.createHTMLView(label, text);

                float height = view.getPreferredSpan(View.Y_AXIS);

                PHtmlView toolTippText = new PHtmlView(text);

                // Sizes the frame the same way as the prep tooltip.
                PPath blackBoarder = PPath.createRoundRectangle(-2f, -2f, 100f, height + 4, 5f, 5f);
                blackBoarder.addChild(toolTippText);
                return blackBoarder;
            } else {
                return null;
            }
        }

        @Override
        public void mouseClicked(PInputEvent event) {

            // Toggles only when the active canvas shows results on demand; GElement.paint reads
            // this flag to draw the element green.
            if (Canvas.getActiveCanvas().isShowPostOnDemandEnabled()) {
                shallShowPostVerlaufStat = !shallShowPostVerlaufStat;

                for (Canvas eachCanvas : Frame.getCanvases()) {
                    if (eachCanvas.hasOnePostprocessinglayer()) {
                        eachCanvas.getPostItemLayer1().updateResults();
                    }
                }
            }
        }


        @Override
        public void mouseEntered(PInputEvent pEvent) {
            // The flag is set before the refresh runs, so any refresh that reads
            // getShallShowPostVerlaufTemp sees the new value; mouseExited clears it in the same
            // order.
            shallShowPostVerlaufTemp = true;
            for (Canvas eachCanvas : Frame.getCanvases()) {
                if (eachCanvas.hasOnePostprocessinglayer()) {
                    eachCanvas.getPostItemLayer1().updateResults();
                }
            }
        }

        @Override
        public void mouseExited(PInputEvent event) {
            shallShowPostVerlaufTemp = false;
            for (Canvas eachCanvas : Frame.getCanvases()) {
                if (eachCanvas.hasOnePostprocessinglayer()) {
                    eachCanvas.getPostItemLayer1().updateResults();
                }
            }
        }
    }

    /**
     * Skips painting entirely for the Gelenkeditor camera, detected by a non-null attribute, so
     * the editor windows show the element without its dashed line.
     */
    public class DashStroke extends PPath {

        @Override
        protected void paint(PPaintContext paintContext) {
            if (paintContext.getCamera().getAttribute("isNowGelenkCamera") == null) {
                super.paint(paintContext);
            }
        }
    }

    /**
     * Static state for drawing elements by clicks, shared by every canvas. tmpLastClickedNode is
     * the start of the next element, tmpNodeToMouseElement the preview line from it, tmpCatchPoint
     * the snap marker, and tmpLastMousePosition the raw pointer position.
     */
    public static class GElementCreator {
        private static GKnoten tmpLastClickedNode = null;
        private static PPath tmpNodeToMouseElement;
        private static PPath tmpCatchPoint;
        private static Point2D tmpLastMousePosition = new Point2D.Double(0, 0);


        static {
            // Both helpers paint only under the prep camera and are unpickable, so they never
            // become the picked node of the clicks that drive the tool. The preview line is also
            // marked dontScaleMe.
            tmpNodeToMouseElement = new PPath() {
                @Override
                protected void paint(PPaintContext paintContext) {
                    if (((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera"))) {
                        super.paint(paintContext);
                    }
                }
            };

            tmpNodeToMouseElement.setStroke(new PFixedWidthStroke(1f));
            tmpNodeToMouseElement.setVisible(false);
            tmpNodeToMouseElement.setPickable(false);
            tmpNodeToMouseElement.addAttribute("dontScaleMe", true);

            tmpCatchPoint = new PPath() {

                @Override
                protected void paint(PPaintContext paintContext) {
                    if (((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera"))) {
                        super.paint(paintContext);
                    }
                }
            };
            // Draws a 9-unit circle centred on the origin, so setOffset puts its centre on the
            // snapped point.
            tmpCatchPoint.setPathToEllipse(-4.5f, -4.5f, 9f, 9f);
            tmpCatchPoint.setPaint(Color.GREEN);
            tmpCatchPoint.setStrokePaint(Color.GREEN);

            tmpCatchPoint.setVisible(false);
            tmpCatchPoint.setPickable(false);
        }


        /**
         * Must run for each newly active project before the helpers can appear, because they
         * become children of that project's element layer.
         */
        public static void activeProjektChanged() {
            Layermanager.getActiveInstance().getElemLayer().addChild(tmpNodeToMouseElement);
            Layermanager.getActiveInstance().getElemLayer().addChild(tmpCatchPoint);
        }

        /**
         * Dispatches by AWT event id; any other type, such as a drag, is ignored.
         */
        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            switch (pType) {

                case KeyEvent.KEY_PRESSED:
                    globalEventKeyPressed(pEvent);
                    break;
                case KeyEvent.KEY_RELEASED:
                    globalEventKeyReleased(pEvent);
                    break;
                case MouseEvent.MOUSE_CLICKED:
                    globalEventMouseClicked(pEvent);
                    break;
                case MouseEvent.MOUSE_MOVED:
                    globalEventMouseMoved(pEvent);
                    break;
                default:
                    break;
            }
        }

        private static void globalEventMouseClicked(PInputEvent pEvent) {
            if (pEvent.isLeftMouseButton()) {
                Point2D eventPos = pEvent.getPosition();

                // Without Shift, the click snaps to the grid; with Shift, the raw position is
                // passed to DialogKnoten.correctPosDialog instead.
                if (!pEvent.isShiftDown()) { //mapping on Mainsystem
                    eventPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(eventPos);
                } else {
                    DialogKnoten.correctPosDialog(eventPos);
                }

                tmpNodeToMouseElement.setVisible(false);

                GProfil gProfil = GTragwerk.getActiveInstance().getProfilList().getSelectedItem();
                MKnoten.Gelenktyp gelenktyp = TElement.getInstance().getSelectedGelenkTyp();
                GKnoten pickedNode;

                // Clicking a node stores it as the start on the first click. Every later click
                // creates an element from the stored node to the clicked one and makes that node
                // the new start, so clicking A, B and C yields elements A-B and B-C.
                if (pEvent.getPickedNode() instanceof GKnoten) {// Knoten wurde getroffen
                    pickedNode = (GKnoten) pEvent.getPickedNode();

                    if (tmpLastClickedNode == null) {

                        tmpLastClickedNode = pickedNode;
                    } else {
                        GTragwerk.getActiveInstance().gTOmCreateNewElement(tmpLastClickedNode, pickedNode, gProfil);
                        tmpLastClickedNode = pickedNode;
                    }

                } else {// Knoten wurde nicht getroffen

                    // With no start node, clicking an element opens DialogSplitElement and takes
                    // its new node as the start. Clicking empty space creates a node with the
                    // Gelenktyp selected in TElement.
                    if (tmpLastClickedNode == null) {// Es gibt keinen vorherigen
                        // Knoten

                        if (pEvent.getPickedNode() instanceof GElement) { // Element

                            DialogSplitElement dialogSplitElement = new DialogSplitElement((GElement) pEvent.getPickedNode()); //Dialog wird aufgerufen

                            tmpLastClickedNode = dialogSplitElement.getNewCreatedNode();

                        } else {
                            GKnoten newNode = GTragwerk.getActiveInstance().gTOmCreateNewNode(eventPos, gelenktyp);
                            tmpLastClickedNode = newNode;
                        }

                    } else {
                        // With a start node, clicking an element splits it and connects the start
                        // to the new node. Clicking empty space creates the node and the element
                        // together. In both cases the returned node becomes the next start.
                        if (pEvent.getPickedNode() instanceof GElement) { // Element

                            DialogSplitElement dialogSplitElements = new DialogSplitElement((GElement) pEvent.getPickedNode());    //Dialog wird aufgerufen

                            GKnoten newNode = dialogSplitElements.getNewCreatedNode();
                            GTragwerk.getActiveInstance().gTOmCreateNewElement(tmpLastClickedNode, newNode, gProfil);
                            tmpLastClickedNode = newNode;

                        } else {

                            GKnoten newNode = GTragwerk.getActiveInstance().gTOmCreateNewElement(tmpLastClickedNode, eventPos, gelenktyp, gProfil);
                            tmpLastClickedNode = newNode;
                        }
                    }
                }
                // Runs after every left click, whether or not anything was created.
                Projektmanager.getAktivesProjekt().updateStatischeUnbestimmtheit();
            } else if (pEvent.isRightMouseButton()) {
                // A right click ends a pending chain while its preview is visible; otherwise it
                // collapses the TElement pane.
                if (tmpNodeToMouseElement.getVisible()) {
                    resetCreateItem();
                } else {
                    TElement.getInstance().setCollapsed(true);
                }
            }
        }

        private static void globalEventMouseMoved(PInputEvent pEvent) {
            Point2D eventPos = pEvent.getPosition();

            // The raw position is stored before any snapping, so the Shift preview and the
            // key-release handler can use it.
            tmpLastMousePosition = eventPos;

            // Over a node, the marker moves to the node's offset; elsewhere it snaps to the grid.
            if (pEvent.getPath().getPickedNode() instanceof GKnoten) {
                GKnoten hoveredNode = (GKnoten) pEvent.getPath().getPickedNode();
                tmpCatchPoint.setOffset(hoveredNode.getOffset().getX(), hoveredNode.getOffset().getY());
            } else {
                eventPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(eventPos);
                tmpCatchPoint.setOffset(eventPos.getX(), eventPos.getY());
            }

            // With Shift held, the marker is hidden and the preview runs to the raw pointer,
            // matching the unsnapped click. Without Shift, the preview ends at the marker.
            if (pEvent.isShiftDown()) {
                tmpCatchPoint.setVisible(false);
                if (tmpLastClickedNode != null) {
                    connectMousePtWithTmpLastClickedPt();
                }

            } else {
                tmpCatchPoint.setVisible(true);
                if (tmpLastClickedNode != null) {
                    connectTmpCatchPtWithTmpLastClickedPt();
                }
            }
        }

        /**
         * Pressing Shift switches to the unsnapped preview at once, without waiting for the next
         * mouse move.
         */
        private static void globalEventKeyPressed(PInputEvent pEvent) {
            if (pEvent.isShiftDown()) {
                tmpCatchPoint.setVisible(false);
                if (tmpLastClickedNode != null) {
                    connectMousePtWithTmpLastClickedPt();
                }
            }
        }

        /**
         * Any key release restores the marker at the grid point of the last raw pointer position,
         * without the node check that mouse move uses.
         */
        private static void globalEventKeyReleased(PInputEvent pEvent) {
            tmpCatchPoint.setVisible(true);
            Point2D eventPos = tmpLastMousePosition;

            eventPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(eventPos);
            tmpCatchPoint.setOffset(eventPos.getX(), eventPos.getY());

            if (tmpLastClickedNode != null) {
                connectTmpCatchPtWithTmpLastClickedPt();
            }
        }

        /**
         * Requires a non-null tmpLastClickedNode; both callers check this first.
         */
        private static void connectTmpCatchPtWithTmpLastClickedPt() {
            Point2D p1 = tmpLastClickedNode.getOffset();
            Point2D p2 = tmpCatchPoint.getOffset();
            Line2D line = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());

            tmpNodeToMouseElement.setPathTo(line);
            tmpNodeToMouseElement.setVisible(true);
        }

        private static void connectMousePtWithTmpLastClickedPt() {
            Point2D p1 = tmpLastClickedNode.getOffset();
            Point2D p2 = tmpLastMousePosition;
            Line2D line = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());

            tmpNodeToMouseElement.setPathTo(line);
            tmpNodeToMouseElement.setVisible(true);
        }

        /**
         * Forgets the start node, hides both helpers and resets the stored pointer to the origin.
         */
        public static void resetCreateItem() {
            tmpCatchPoint.setVisible(false);
            tmpNodeToMouseElement.setVisible(false);
            tmpLastClickedNode = null;
            tmpLastMousePosition = new Point2D.Double(0, 0);
        }
    }

    /**
     * Returns the same MElement that was passed to the constructor, as getMElem does.
     */
    @Override
    public AMechanikItem getMechItem() {
        return mElem;
    }
}
