package star.model.projekt.grafic.randbedingung;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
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
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;

/**
 * Graphical symbol of a support displacement. It picks its shape from the free directions of the
 * support it sits on, follows the support's angle and node position, and shows its magnitude in a
 * label coloured by load case.
 */
public class GAuflagerverschiebung extends AGrafikItem {
    //***************************************************************************************

    private static String AUFLAGERVERSCHIEBUNG = Language.getString("Tree_Displacement");

    //***************************************************************************************
    // -----------------------------------------------------------------
    // CLASS-metods
    public static void resetCreateItem() {
    }

    /**
     * Aktualisiert die Lastlänge aller Auflagerverschiebungen
     *
     * @param pGTragwerk Tragwerksmodell
     */
    public static void recalcLoadLength(GTragwerk pGTragwerk) {
        // This only re-places and re-texts each label. Every displacement in the structure is
        // refreshed, not just this one.
        for (GAuflagerverschiebung gAV : pGTragwerk.getAuflagerverschiebungList()) {
            gAV.updateForceToolTippText();
        }
    }
    //***************************************************************************************
    // instances-fields
    private final MAuflagerverschiebung mAuflagerverschiebung;
    private final GLastfall gLastfall;
    private SwitchTextLabel avTextLabel;
    // postion relative to node, rotation relative to abstract Canvascoordinate system
    private double avTextPosx1, avTextPosy1;

    //***************************************************************************************
    // -----------------------------------------------------------------
    // Konstruktor + init
    public GAuflagerverschiebung(GTragwerk pGTragwerk, PLayer AuflagerverschiebungLayer,
            MAuflagerverschiebung pMAuflagerverschiebung, GLastfall pLastfall) {
        super(pMAuflagerverschiebung, pGTragwerk, pGTragwerk.getAuflagerverschiebungList(), AuflagerverschiebungLayer);
        this.mAuflagerverschiebung = pMAuflagerverschiebung;
        this.gLastfall = pLastfall;
        avTextLabel = new SwitchTextLabel();
        init();
    }

    public void init() {

        // This replaces the label made in the constructor, since the load case colour is only
        // available here. It must exist before addChild and before any call to
        // updateForceToolTippText.
        avTextLabel = new SwitchTextLabel(getLastfallColor(), 0.5f, "ShowMagnitudeForce");

        // Actualize Tree
        treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);

        //stupid but for smaller time consumption above method does not adapt child automatical to super instance
        this.addChild(avTextLabel);

        // The scale is the inverse of the camera's view scale, so the symbol keeps its screen
        // size: a view scale of 2 gives a scale of 0.5. With no canvas open, the scale stays
        // unchanged.
        double scaleFactor;
        if (Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
            //no scaling needed
        } else {
            //get Camera from one Canvas (they must have all the same camera)
            scaleFactor = 1 / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
            this.setScale(scaleFactor);
        }

        //draw in normal Appearance
        drawNormalAppearance();

        // This needs avTextLabel, which is already a child, because the label position is set
        // while drawing.
        updatePositionAndRotation();

        // A new displacement invalidates results, so the solution is refreshed and the project is
        // marked unsaved.
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        updateForceToolTippText();

        // resize loadlength of all other alfloads
        recalcLoadLength(super.getGTragwerk());
    }

    //***************************************************************************************
    // -----------------------------------------------------------------
    // Metods
    private void drawOneTransOneRotationFHG() {
        float pdx = 25f;
        float pdy = 0.0f;

        // setPathToEllipse replaces the whole path, so it must come first; everything after it is
        // appended. The circle has a diameter of 7 and is centred on (pdx, pdy).
        setPathToEllipse(pdx - 3.5f, pdy - 3.5f, 7.0f, 7.0f);
        // add a polygon describing a simple arrow

        moveTo(pdx + 0.0f, pdy + 0.0f);
        lineTo(pdx + 10.0f, pdy + -5.0f);
        lineTo(pdx + 10.0f, pdy + 5.0f);
        closePath();

        // false keeps this rectangle from being joined by a line to the previous segment.
        append(new Rectangle2D.Double(pdx + 13.0f, pdy + -7.5f, 1.0f, 15.0f), false);

        // These coordinates have no pdx or pdy, so the arrow from x=5 to x=20 stays next to the
        // node in local coordinates.
        moveTo(5.0f, 0.0f);
        lineTo(20.0f, 0.0f);
        moveTo(15.0f, 5.0f);
        lineTo(20.0f, 0.0f);
        moveTo(15.0f, -5.0f);
        lineTo(20.0f, 0.0f);
    }

    private void drawZeroTransOneRotationFHG(int pfhg) {
        float pdx = 0.0f;
        float pdy = 0.0f;
        // Any value other than 0 is drawn like 1, with the symbol at y=25.
        if (pfhg == 0) {
            pdx = 25.0f;
            pdy = 0.0f;
        } else {
            pdx = 0.0f;
            pdy = 25.0f;
        }

        setPathToEllipse(pdx - 3.5f, pdy - 3.5f, 7.0f, 7.0f);

        // add a polygon describing a simple triangle
        moveTo(pdx + 0.0f, pdy + 0.0f);
        lineTo(pdx + -5.0f, pdy + 13.0f);
        lineTo(pdx + 5.0f, pdy + 13.0f);
        closePath();

        // add a rectangle under triangle
        append(new Rectangle2D.Double(pdx + -7.5f, pdy + 13.0f, 15.0f, 1.0f), false);

        if (pfhg == 0) {
            moveTo(5.0f, 0.0f);
            lineTo(20.0f, 0.0f);
            moveTo(15.0f, 5.0f);
            lineTo(20.0f, 0.0f);
            moveTo(15.0f, -5.0f);
            lineTo(20.0f, 0.0f);
        } else {
            moveTo(0.0f, 5.0f);
            lineTo(0.0f, 20.0f);
            moveTo(5.0f, 15.0f);
            lineTo(0.0f, 20.0f);
            moveTo(-5.0f, 15.0f);
            lineTo(0.0f, 20.0f);
        }
    }

    /**
     * For pfhg 2 the symbol sits on the node and has no arrow. Any value outside 0..2 returns with
     * nothing added, so the path stays empty after the reset.
     */
    private void drawZeroTransZeroRotationFHG(int pfhg) {
        float pdx = 0.0f;
        float pdy = 0.0f;
        switch (pfhg) {
            case 0: {
                pdx = 25.0f;
                pdy = 0.0f;
                break;
            }
            case 1: {
                pdx = 0.0f;
                pdy = 25.0f;
                break;
            }
            case 2: {
                pdx = 0.0f;
                pdy = 0.0f;
                break;
            }
            default: {
                return;
            }
        }


        setPathToEllipse(pdx - 3.5f, pdy - 3.5f, 7.0f, 7.0f);

        append(new Rectangle2D.Double(pdx + -10.0f, pdy + 0.0f, 20.0f, 1.0f), false);

        moveTo(pdx + -5.0f, pdy + 0.0f);
        lineTo(pdx + -10.0f, pdy + 5.0f);

        moveTo(pdx + 0.0f, pdy + 0.0f);
        lineTo(pdx + -5.0f, pdy + 5.0f);

        moveTo(pdx + 5.0f, pdy + 0.0f);
        lineTo(pdx + 0.0f, pdy + 5.0f);

        moveTo(pdx + 10.0f, pdy + 0.0f);
        lineTo(pdx + 5.0f, pdy + 5.0f);

        switch (pfhg) {
            case 0: {
                moveTo(5.0f, -5.0f);
                lineTo(20.0f, -5.0f);
                moveTo(15.0f, 0.0f);
                lineTo(20.0f, -5.0f);
                moveTo(15.0f, -10.0f);
                lineTo(20.0f, -5.0f);
                break;
            }
            case 1: {
                moveTo(0.0f, 5.0f);
                lineTo(0.0f, 20.0f);
                moveTo(5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                moveTo(-5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                break;
            }
            case 2: {
                break;
            }
            default: {
                return;
            }
        }
    }

    private void drawTwoTransZeroRotationFHG() {
        float pdx = 0.0f;
        float pdy = 0.0f;


        setPathToEllipse(pdx - 3.5f, pdy - 3.5f, 7.0f, 7.0f);

        //untere Schiene
        append(new Rectangle2D.Double(pdx + -17.5, pdy + 0.0f, 35.0, 1.0f), false);

        //obere Schiene
        append(new Rectangle2D.Double(pdx + -17.5, pdy + 23.0, 35.0, 1.0f), false);
    }

    /**
     * Cases 0 and 1 draw the same shape. The caller tells them apart by rotation.
     */
    private void drawOneTransZeroRotationFHG(int pfhg) {
        float pdx = 0.0f;
        float pdy = 0.0f;
        switch (pfhg) {
            case 0: {
                pdx = 0.0f;
                pdy = 25.0f;
                break;
            }
            case 1: {
                pdx = 0.0f;
                pdy = 25.0f;
                break;
            }
            case 2: {
                pdx = 0.0f;
                pdy = 0.0f;
                break;
            }
            default: {
                return;
            }
        }

        setPathToEllipse(pdx - 3.5f, pdy - 3.5f, 7.0f, 7.0f);

        //untere Schiene
        append(new Rectangle2D.Double(pdx + -7.5f, pdy + 0.0f, 13.0f, 1.0f), false);

        //obere Schiene durchgehend
        append(new Rectangle2D.Double(pdx + -7.5f, pdy + 13.0f, 15.0f, 1.0f), false);

        //rechtes Rad
        append(new Ellipse2D.Double(pdx + 3f, pdy + 2f, 4f, 4f), false);
        append(new Ellipse2D.Double(pdx + 3f, pdy + 8f, 4f, 4f), false);
        moveTo(pdx + 5f, pdy + 5f);
        lineTo(pdx + 5f, pdy + 8f);

        //linkes Rad
        append(new Ellipse2D.Double(pdx + -7f, pdy + 2f, 4f, 4f), false);
        append(new Ellipse2D.Double(pdx + -7f, pdy + 8f, 4f, 4f), false);
        moveTo(pdx + -5f, pdy + 5f);
        lineTo(pdx + -5f, pdy + 8f);

        switch (pfhg) {
            case 0: {
                moveTo(0.0f, 5.0f);
                lineTo(0.0f, 20.0f);
                moveTo(5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                moveTo(-5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                break;
            }
            case 1: {
                moveTo(0.0f, 5.0f);
                lineTo(0.0f, 20.0f);
                moveTo(5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                moveTo(-5.0f, 15.0f);
                lineTo(0.0f, 20.0f);
                break;
            }
            case 2: {
                break;
            }
            default: {
                return;
            }
        }
    }

    private void drawAuflagerverschiebung() {
        this.reset();
        // Unboxing in the checks below requires all three entries to be non-null.
        Boolean[] fhg = new Boolean[3];
        fhg[0] = mAuflagerverschiebung.getChildAuflager().getFHG()[0];
        fhg[1] = mAuflagerverschiebung.getChildAuflager().getFHG()[1];
        fhg[2] = mAuflagerverschiebung.getChildAuflager().getFHG()[2];

        int fhg_av = mAuflagerverschiebung.getFHG();

        // This is the base rotation. The branches below override it only for particular
        // combinations.
        setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi());

        // The eight combinations are mutually exclusive, so at most one branch draws. The hidden
        // state set here is cleared again by updatePositionAndRotation before each redraw.
        if ((!fhg[0]) && (!fhg[1]) && (!fhg[2])) {
            //alle Freiheitsgrade angeschlossen
            this.setVisible(false);
        }

        if ((fhg[0]) && (!fhg[1]) && (!fhg[2])) {
            drawOneTransOneRotationFHG();
        }
        if ((!fhg[0]) && (fhg[1]) && (!fhg[2])) {
            drawOneTransOneRotationFHG();
            // Adding π/2 turns the x-direction arrow symbol into the y direction.
            setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() + StrictMath.PI / 2);
        }
        if ((!fhg[0]) && (!fhg[1]) && (fhg[2])) {
            drawTwoTransZeroRotationFHG();
            // A displacement on index 2 is tilted by an extra −π/8 (22.5°).
            if (fhg_av == 2) {
                setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() - StrictMath.PI / 8);
            }
        }
        if ((fhg[0]) && (fhg[1]) && (!fhg[2])) {
            drawZeroTransOneRotationFHG(fhg_av);
        }
        if ((!fhg[0]) && (fhg[1]) && (fhg[2])) {
            drawOneTransZeroRotationFHG(fhg_av);
            if (fhg_av == 2) {
                setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() - StrictMath.PI / 8);
            }
        }
        if ((fhg[0]) && (!fhg[1]) && (fhg[2])) {
            drawOneTransZeroRotationFHG(fhg_av);
            if (fhg_av == 2) {
                // −π/2 aligns the symbol with the x direction, and −π/8 adds the same tilt used
                // for index 2.
                setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() - StrictMath.PI / 2 - StrictMath.PI / 8);
            } else {
                setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() - StrictMath.PI / 2);
            }
        }
        if ((fhg[0]) && (fhg[1]) && (fhg[2])) {
            drawZeroTransZeroRotationFHG(fhg_av);
            if (fhg_av == 2) {
                setRotation(-mAuflagerverschiebung.getChildAuflager().getPhi() - StrictMath.PI / 8);
            }
        }

        // The label anchor is 15 below the node in local coordinates. It is read by
        // updateForceToolTippText, so it must be set before that call.
        avTextPosx1 = 0f;
        avTextPosy1 = 15f;
    }

    /**
     * Aktualisiert die Position des Knotens, bei einem totalen update
     */
    public void updatePositionAndRotation() {
        // drawAuflagerverschiebung may hide the item, so visibility is restored before each
        // redraw.
        this.reset();
        this.setVisible(true);
        removeAllChildren();
        this.addChild(avTextLabel);
        drawAuflagerverschiebung();
        updateForceToolTippText();

        float x = (float) mAuflagerverschiebung.getChildAuflager().getChildNode().getX();
        float y = (float) mAuflagerverschiebung.getChildAuflager().getChildNode().getY();
        int fhg = mAuflagerverschiebung.getFHG();
        // Every valid FHG uses the node position directly. For any other value the previous offset
        // is kept.
        switch (fhg) {
            case 0: {
                this.setOffset(x, y);
                break;
            }
            case 1: {
                this.setOffset(x, y);
                break;
            }
            case 2: {
                this.setOffset(x, y);
                break;
            }
        }
        updateForceToolTippText();
    }

    /**
     * Erzeugt einen Tooltip bzw. Text in Abhängigkeit der Auflagerverschiebungsgröße.
     * Die Methode sollte immer beim initialisieren oder bei Größenänderungen aufgerufen werden!
     */
    private void updateForceToolTippText() {
        // Position innerhalb des Knotens
        avTextLabel.setRotation(-this.getRotation());
        // The label is counter-rotated against the node so the text stays upright. The anchor
        // comes from the last draw.
        avTextLabel.centerFullBoundsOnPoint(avTextPosx1, avTextPosy1);
        // The magnitude is shown as Java prints the double, e.g. 0.5 becomes "0.5".
        avTextLabel.setText("" + mAuflagerverschiebung.getMagnitude());
    }

    /**
     * Wenn sich ein Wert im dazugehörigen MObjekt verändert hat, so wird diese Methode *aufgerufen. Hier können
     * automatisch die aktuellen GUI-Änderungen dargestellt werden
     */
    @Override
    public void onPropertyChangedByMechItem() {
        // Lastlänge aller Auflagerverschiebungen aktualisieren
        recalcLoadLength(super.getGTragwerk());

        //davon Ergebnisse nicht mehr aktuell
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
    }

    /**
     * Nachbearbeiten nach löschen durch GUI
     */
    @Override
    public void onDeleteByMechItem() {
        // The base class handles the deletion first, so the remaining displacements are refreshed
        // afterwards.
        super.onDeleteByMechItem();

        // resize loadlength of all other alfloads
        recalcLoadLength(super.getGTragwerk());
    }

    /**
     * Wenn das grafische Item beweidet wird wenn z.B. im VerschiebungsImpuls-Modus + linke Maustaste
     */
    @Override
    public void onSelectForEdit() {
        // Expanding the displacement pane puts the palette into editing mode for this item type.
        TAuflagerverschiebung.getInstance().setCollapsed(false);
    }

    /**
     * Normale Darstellung
     */
    @Override
    public void drawNormalAppearance() {
        super.drawNormalAppearance();

        // The fixed-width stroke keeps the outline 1 pixel wide at any zoom.
        setStroke(new PFixedWidthStroke(1f));
        setPaint(getLastfallColor());
        setStrokePaint(getLastfallColor());
    }

    @Override
    protected boolean canDrawActivAppearance() {
        // With every pane collapsed, highlighting is always allowed. Otherwise it is refused when
        // the element-choose button is pressed or when any of the listed panes is expanded.
        if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
            return true;
        }

        //return false, wenn es nicht zeichnen darf, default ist true!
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
        // This is reached only when some expanded pane is not in the list above.
        return true;
    }

    /**
     * Darstellung beim berühren des Items mit dem Mauszeiger, oder z.B. beim Bearbeiten
     */
    @Override
    public void drawActivAppearance() {
        super.drawActivAppearance();

        setStroke(new PFixedWidthStroke(2f));
        setStrokePaint(Color.BLACK);
        setPaint(Color.GREEN);
    }

    @Override
    public String toString() {
        // IDs start at 0 and the display starts at 1, so ID 0 shows as "... 1".
        return AUFLAGERVERSCHIEBUNG + " " + (getID() + 1);
    }

    /**
     * Zeichnet das Objekt nur in der Preprocessing-Kamera, nicht im BerechnungsCanvas (bessere Überischt)
     */
    @Override
    protected void paint(PPaintContext paintContext) {
        // Every camera must carry the "isNowPrepCamera" attribute, because a missing value fails
        // on unboxing. The item is drawn only in preprocessing cameras.
        if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
            super.paint(paintContext);
        }
    }

    /**
     * Ist picken möglich? - Siehe Palette (drawNormal/drawActiv/...), oder TKnoten.onDrawPossibleNode
     *
     * @return True = Hat kein Berechnungslayer -> also kann gepickt werden!
     */
    @Override
    public boolean getPickable() {
        // Picking depends on the active canvas, not on the canvas being clicked.
        if (Canvas.getActiveCanvas().hasPreprocessinglayer()) //Wir sind im Preprolayer!
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Gets the Modell Item of this Graphical Item.
     */
    public MAuflagerverschiebung getMAuflagerverschiebung() {
        return mAuflagerverschiebung;
    }

    /**
     * @return Gets the Lastfall of this Item
     */
    public GLastfall getGLastfall() {
        return gLastfall;
    }

    /**
     * Gibt die Farbe zurück, welche bei einem bestimmten Lastfall für das Objekt benötigt wird
     *
     * @return Farbe
     */
    private Color getLastfallColor() {
        ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
        // Colours cycle by the load case's position in the list: with n colours, index n gets
        // colour 0 again. The load case must be in the list, because indexOf then returns −1 and
        // the index is out of range.
        return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
    }

    /**
     * Erstellt die Auflagerverschiebung
     *
     */
    public static class GAuflagerverschiebungCreator {
        // --------------------------------------------------------------
        // CLASS-methods
        /**
         * Wenn das Projekt geändert wird (z.B. alle Änderungen wurden durch neues laden des xml-file verloren, oder ein
         * neues Projekt wird erstellt) Interaktive Änderungen des Bildschirmverhaltens zurückstellen). Es wird z.B.
         * nichts erzeugt (was normal ist, aber falls ein Erzeugungsprozess für die ALast noch nicht abgeschlossen
         * war...)
         */
        public static void activeProjektChanged() {
        }

        /**
         * Interaktive Änderungen des Bildschirmverhaltens zurückstellen). Es wird z.B. nichts erzeugt (was normal ist,
         * aber falls ein Erzeugungsprozess noch nicht abgeschlossen war...)
         */
        public static void resetCreateItem() {
        }

        /**
         * Hier wird das komplette Bildschirmverhalten des Programms überwacht. Wird ein Erzeugungsprozess durchgeführt,
         * so muss aus den Parametern ein MAuflagerverschiebung MObjekt mit den richtigen Eigenschaften erzeugt und
         * anschließend in der Methode GTragwerk.gTOmCreateNewItem erzeugt werden.
         *
         * @param pEvent Des globales EreignisSystem
         * @param pType  Ereignistyp
         */
        public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
            // Only the click type acts. Every other event type is ignored.
            switch (pType) {
                // Mausklick
                case 500: {
                    globalEventMouseClicked(pEvent);
                    break;
                }
                //we don't need other types of events
                default: {
                    break;
                }
            }
        }

        /**
         * Eventmethode für Mouseclick
         *
         * @param pEvent
         */
        private static void globalEventMouseClicked(PInputEvent pEvent) {
            if (pEvent.isLeftMouseButton()) {
                // A displacement can only be placed by clicking on a support.
                if (pEvent.getPickedNode() instanceof GAuflager) //ist es ein mögliches Objekt, über das wir es zeichnen dürfen???
                {
                    GAuflager pickedNode = (GAuflager) pEvent.getPickedNode(); //Objekt das gepickt wurde
                    //Werte, die wir für die Erstellung benötigen


                    int loadFHG = TAuflagerverschiebung.getInstance().getAuflagerverschiebungFHGFromRadioButton();
                    double magnitude = TAuflagerverschiebung.getInstance().getAuflagerverschiebungMagnitudeFromTextfield();

                    //Werte überprüfen
                    if (Math.abs(magnitude) < 0.000001) {
                        JOptionPane.showMessageDialog(star.Frame.getInstance(), Language.getString("GAuflagerverschiebung_Warning1"));
                    } else if (!pickedNode.getMAuflager().getFHG(loadFHG)) {
                        JOptionPane.showMessageDialog(star.Frame.getInstance(), Language.getString("GAuflagerverschiebung_Warning2"));
                    } else {
                        //Neue Auflagerverschiebung erzeugen
                        GTragwerk.getActiveInstance().gTOmCreateNewAuflagerverschiebung(pickedNode, loadFHG, magnitude);
                    }

                }
            } else if (pEvent.isRightMouseButton()) {
                // A right click collapses the pane, which ends placing displacements.
                TAuflagerverschiebung.getInstance().setCollapsed(true);
            }
        }
    }
}
