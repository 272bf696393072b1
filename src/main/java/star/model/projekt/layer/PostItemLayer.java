/*
 * Draws, for one load case, a force course (normal force, moment or transverse force) or a
 * displacement course along every element of the structure; which one is chosen by the layer's
 * name. updateResults clears the layer, scans all elements with the one-argument VerlaufsKnoten to
 * find the largest magnitude, derives a common scale, then adds one drawing VerlaufsKnoten per
 * element plus any stress feature. Each VerlaufsKnoten samples the element's results, adds line
 * segments and VerlaufsText labels, and registers the labels in the shared verlaufsTextList. Ctrl
 * plus mouse wheel in processEvent changes zoomFactor or the displacement raster and redraws. The
 * "yourCanvas" attribute and camera 0 must be set before updateResults runs.
 */
package star.model.projekt.layer;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

import star.Einstellungen;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.layer.tools.AFeature;

/**
 * Postitemlayer dient der grafischen Darstellung der verschiedenen
 * Lastfälle.
 * <p/>
 * Dieser Layer ist dynamisch, indem er auf den Zoomfaktor reagiert.
 */
public class PostItemLayer extends PLayer implements PInputEventListener {

    /**
     * Load case whose structure, project, result set and super-mode multiplier feed every course
     * drawn here.
     */
    protected final GLastfall gLastfall;

    private final ImageIcon treeIcon;
    /**
     * Height multiplier for force courses; ctrl plus wheel changes it and reset() sets it back to
     * 1 on non-displacement layers.
     */
    private double zoomFactor;
    /**
     * Largest absolute course value over all elements, rebuilt by updateResults and getMaxHeight;
     * createDisplacementCourse compares it with tmpMaxHeight to detect a changed result.
     */
    private double maxHeight;
    /**
     * Value of maxHeight when the displacement scale was last derived; a difference above 1.0e-8
     * forces a new derivation.
     */
    private double tmpMaxHeight = 0.0;

    //D E F O R M A T I O N

    /**
     * 0,01; 0,02; 0,05; 0,1; 0,2; 0,5; 1; 2; 5; 10; 20; 50; 100
     */
    private final List<Double> displScaleRasterList = Arrays
        .asList(0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 100.0);

    /**
     * Index into displScaleRasterList; -1 marks "not yet scaled" and makes the next displacement
     * drawing derive displZoom again.
     */
    protected int displScaleRasterIndex;

    /**
     * 1.0e-6; 1.0e-5; 1.0e-4; 1.0e-3; 0.01; 0.1; 1; 10; 100; 1.0e3; 1.0e4;
     * 1.0e5; 1.0e6;
     */
    private final List<Double> displScaleFactorList = Arrays.asList(1.0e-6, 1.0e-5, 1.0e-4, 1.0e-3, 0.01, 0.1, 1.0, 10.0, 100.0,
        1.0e3, 1.0e4, 1.0e5, 1.0e6);

    /**
     * Index into displScaleFactorList; 6 selects the decade 1.0.
     */
    protected int displScaleFactorIndex;

    /**
     * Displacement magnification, the product of the chosen decade and raster entry, e.g. 10.0 *
     * 2.0 = 20.0.
     */
    protected double displZoom;

    /**
     * Overlay features, kept to one instance per class by addNewFeature.
     */
    private final List<AFeature> displFeatures;

    /**
     * Every label created since the last updateResults, so updateShowResultValues can switch all
     * of them together.
     */
    private final ArrayList<PText> verlaufsTextList;

    /**
     * Erzeugt neuen leeren Layer zum speichern von Post-Daten.
     */
    public PostItemLayer(String pName, GLastfall pGLastfall) {
        zoomFactor = 1.0;
        displZoom = 1.0;
        displScaleRasterIndex = -1;
        displScaleFactorIndex = 6;

        // Loads the tree icon from the classpath resource "/res/layer.png".
        treeIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/res/layer.png")));
        gLastfall = pGLastfall;
        displFeatures = new ArrayList<AFeature>();
        verlaufsTextList = new ArrayList<PText>();

        // The name set here decides which course is drawn, so it must equal one of the GLastfall
        // constants for anything to appear.
        init(pName);
    }

    private void init(String pName) {

        setName(pName);
    }

    /**
     * Setzt die Skalierung des Layers zurück und setzt alle Features zurück.
     */
    public void reset() {
        // A displacement layer forgets its raster step so the next drawing rescales from scratch;
        // other layers only drop the wheel zoom.
        if (getName().equals(GLastfall.DISPLACEMENT)) {
            displScaleRasterIndex = -1;
        }
        else {
            zoomFactor = 1;
        }
        // Features are reset but stay in displFeatures.
        for (AFeature feature : displFeatures) {
            feature.reset();
        }
    }

    public void updateResults() {
        // Old nodes and labels are removed first so repeated calls do not stack courses on top of
        // each other.
        removeAllChildren();
        verlaufsTextList.clear();
        final GTragwerk gTragwerk = gLastfall.getGTragwerk();
        StringBuffer timeOfLastCalculation = gTragwerk.getResultTime();
        // getAttribute yields null when the attribute was never set, which makes the setText calls
        // below throw a NullPointerException.
        final Canvas postItemlayerCanvas = (Canvas)getAttribute("yourCanvas");

        //wenn noch nicht ne rechnung lief dann gibt es was anderes aus als nach der ersten rechnung wo livereci == true wird
        if (!timeOfLastCalculation.toString().contains(GTragwerk.RESULTTEXT)
            && (!timeOfLastCalculation.toString().contains(GTragwerk.LIVESOLVETOLELEMENT) || timeOfLastCalculation.toString()
            .contains(GTragwerk.NORESULTTEXT))) {
            // Without a result text, or with only the live-solve marker and a no-result text, just
            // the status text is shown and no course is built.
            postItemlayerCanvas.getInfoLabelPostlayer().setText(timeOfLastCalculation.toString());   //Uhrzeit oder Leer Meldung
        }
        else {
            postItemlayerCanvas.getInfoLabelPostlayer().setText(timeOfLastCalculation.toString());   //Uhrzeit oder Leer Meldung
            // Reset before the scan, because the loop only raises it.
            maxHeight = 0;

            //Suche Maximum aller Elemente dieses Layers
            for (final GElement eachElement : gTragwerk.getElemList()) {
                // The one-argument constructor only measures the maximum; it draws nothing.
                VerlaufsKnoten processNode = new VerlaufsKnoten(eachElement);
                if (processNode.getMaxHeight() > maxHeight) {
                    maxHeight = processNode.getMaxHeight();
                }
            }

            double scaleFactor = 0.0;
            final PostItemLayer layer1 = postItemlayerCanvas.getPostItemLayer1();
            final PostItemLayer layer2 = postItemlayerCanvas.getPostItemLayer2();

            //wenn kein layer2 ausgewählt wurde dann nimmt jeder das seinem layer zuvor bestimmte maximum und skaliert nur mit dem
            if (layer2 == null) {
                // Scale maps this layer's maximum to 1; e.g. maxHeight 25 gives 0.04, and a
                // maxHeight of 0 gives infinity, which createForceCourse turns into a flat course.
                scaleFactor = 1.0 / maxHeight;
            }
            //wenn genau einer der beiden layer ein displLayer ist, skaliert jeder layer nach seinem eigenen maximum
            //sonst wird das maximum beider layer verwendet
            else if (layer1.getName().equals(GLastfall.DISPLACEMENT) && !layer2.getName().equals(GLastfall.DISPLACEMENT) ||
                     layer2.getName().equals(GLastfall.DISPLACEMENT) && !layer1.getName().equals(GLastfall.DISPLACEMENT)) {
                // One displacement layer and one force layer have unrelated units, so each keeps
                // its own maximum.
                scaleFactor = 1.0 / maxHeight;
            }
            else {
                // Two layers of the same kind share the larger maximum so both courses use the
                // same height per unit; getMaxHeight recomputes and overwrites each layer's
                // maxHeight.
                double maxH = Math.max(layer2.getMaxHeight(), layer1.getMaxHeight());
                scaleFactor = 1.0 / maxH;
            }

            for (final GElement eachElement : gTragwerk.getElemList()) {
                //wenn die postautomatik erwünscht wird dann wird nur der child gemalt des er will
                if (postItemlayerCanvas.isShowPostOnDemandEnabled()) {
                    //wenn nicht einmal der schieler ans ist dann
                    if (!((GElement.PostprocessingEventHandlerElem)eachElement.post).getShallShowPostVerlaufStat() &&
                        !((GElement.PostprocessingEventHandlerElem)eachElement.post).getShallShowPostVerlaufTemp()) {
                        continue;
                    }
                    else {
                        VerlaufsKnoten processNode = new VerlaufsKnoten(eachElement, scaleFactor);
                        addChild(processNode);
                    }
                }
                else {
                    VerlaufsKnoten processNode = new VerlaufsKnoten(eachElement, scaleFactor);
                    addChild(processNode);
                }
            }
        }

        // Features are added after the courses, so Piccolo paints them on top.
        updateFeatures();

        // The layer must be attached to at least one camera, or getCamera(0) fails.
        PCamera camera = getCamera(0);
        camera.invalidatePaint();
    }

    private void updateFeatures() {
        if (((Canvas) getAttribute("yourCanvas")).isShowStressCourseEnabled()) {
            for (AFeature feature : displFeatures) {
                // Only the feature whose toString is "SPANNUNGEN" is added as a child and
                // refreshed.
                if (feature.toString().equals("SPANNUNGEN")) {
                    addChild(feature.getFeatureAction());
                    feature.update();
                }
            }
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void processEvent(final PInputEvent pEvent, final int pType) {

        // Reacts to event type 0 only while ctrl is held; the wheel direction decides the change.
        if (pType == 0 && pEvent.isControlDown()) {

            // Each event up (negative rotation) multiplies by 1.2 and each event down by 0.8. One
            // notch up and one down leaves 0.96, not 1.
            if (pEvent.getWheelRotation() < 0) {
                zoomFactor *= 1.2;
            }
            else if (pEvent.getWheelRotation() > 0) {
                zoomFactor *= 0.8;
            }

            // The displacement raster moves one step per single notch, within 0 to 12; from the
            // reset value -1 only a notch up (to index 0) has an effect.
            if (getName().equals(GLastfall.DISPLACEMENT)) {
                if (pEvent.getWheelRotation() == 1 && displScaleRasterIndex > 0) {
                    displScaleRasterIndex--;
                }
                else if (pEvent.getWheelRotation() == -1 && displScaleRasterIndex < displScaleRasterList.size() - 1) {
                    displScaleRasterIndex++;
                }
                // Example: decade index 6 (1.0) and raster index 6 (1.0) give 1.0; one notch up
                // moves to index 7 and gives 2.0. The decade index is not changed here.
                if (displScaleRasterIndex >= 0) {
                    displZoom = displScaleFactorList.get(displScaleFactorIndex) * displScaleRasterList.get(displScaleRasterIndex);
                }
            }

            // Redraws so the new zoom takes effect at once.
            updateResults();
        }
        // A mouse release redraws only when features are present.
        if (pType == MouseEvent.MOUSE_RELEASED && displFeatures.size() > 0) {
            updateResults();
        }

        // While dragging, only the features follow the viewport; the courses are not rebuilt.
        if (pType == MouseEvent.MOUSE_DRAGGED && !displFeatures.isEmpty()) {
            for (AFeature feature : displFeatures) {
                feature.updateViewPortPosition();
            }
        }
    }

    public boolean isDisplacementLayer() {
        return getName().equals(GLastfall.DISPLACEMENT);
    }

    public boolean isNormalForcelayer() {
        return getName().equals(GLastfall.NORMALFORCE);
    }

    public boolean isMomentForcelayer() {
        return getName().equals(GLastfall.MOMENT);
    }

    public boolean isTransversForcelayer() {
        return getName().equals(GLastfall.TRANSVERSFORCE);
    }

    public ImageIcon getTreeIcon() {
        return treeIcon;
    }

    public GLastfall getLastfall() {
        return gLastfall;
    }

    /**
     * Returns the zoomfactor as a double.
     *
     * @return the zoomFactor as a double.
     */
    public double getZoomfactor() {
        return zoomFactor;
    }

    /**
     * Recomputes the maximum from the current results, overwriting the field; another layer's
     * updateResults calls this to share a scale.
     */
    public double getMaxHeight() {
        final GTragwerk gTragwerk = gLastfall.getGTragwerk();

        maxHeight = 0;

        for (final GElement eachElement : gTragwerk.getElemList()) {
            VerlaufsKnoten processNode = new VerlaufsKnoten(eachElement);
            if (processNode.getMaxHeight() > maxHeight) {
                maxHeight = processNode.getMaxHeight();
            }
        }
        return maxHeight;
    }

    public void addNewFeature(AFeature pFeature) {
        // A feature whose class is already present is ignored, and the existing one is kept.
        boolean exists = false;
        for (AFeature feature : displFeatures) {
            if (feature.getClass().equals(pFeature.getClass())) {
                exists = true;
            }
        }
        if (!exists) {
            displFeatures.add(pFeature);
            // update() runs once, right after the feature is added.
            pFeature.update(); //bei einem neuen Actionobjekt
        }
    }

    /**
     * Matches by equals, unlike addNewFeature, which matches by class.
     */
    public boolean hasAlreadyFeature(final AFeature pFeatures) {
        boolean exist = false;
        for (AFeature feature : displFeatures) {
            if (feature.equals(pFeatures)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    public void removeFeatures() {
        // Each feature is reset before the list is emptied.
        for (AFeature feature : displFeatures) {
            feature.reset();
        }
        displFeatures.clear();
    }

    public List<AFeature> getAllFeatures() {
        // Returns the live list, so callers' changes affect this layer.
        return displFeatures;
    }

    public void removeFeature(AFeature pFeature) {
        // Also removes the feature from the active project, which must exist at this point.
        displFeatures.remove(pFeature);
        AProjekt project = Projektmanager.getAktivesProjekt();
        project.removeFeature(pFeature);
    }

    public void updateShowResultValues(boolean pState) {
        // Casts every entry to VerlaufsText, which holds because only VerlaufsText labels are
        // added; the new state is seen at the next paint.
        for (PText txt : verlaufsTextList) {
            VerlaufsText txt0 = (VerlaufsText)txt;
            txt0.updateCheckBoxState(pState);
        }
    }

    /**
     * Erzeugt einen neuen Knoten für den Kraft- oder Verschiebungsverlauf eines Elements.
     */
    protected class VerlaufsKnoten extends PNode {

        /**
         * Element whose results this node samples and draws.
         */
        protected final GElement childElement;
        /**
         * Scale from updateResults (1 divided by the chosen maximum); 1.0 in the measuring
         * constructor.
         */
        private final double globalScaleFaktor;
        /**
         * Largest magnitude found by calcMaxValue; starts at 0.
         */
        private double maxHeight;

        /**
         * Measuring constructor: only computes maxHeight, adds no children.
         */
        public VerlaufsKnoten(final GElement pElement) {
            childElement = pElement;
            this.globalScaleFaktor = 1.0;
            calcMaxValue();
        }

        /**
         * @param pScaleFaktor Skalierungsfaktor für die gesamte Verlaufsberechnung
         */
        private VerlaufsKnoten(final GElement pElement, final double pScaleFaktor) {
            childElement = pElement;
            this.globalScaleFaktor = pScaleFaktor;
            if (PostItemLayer.this.getName().equals(GLastfall.DISPLACEMENT)) {
                createDisplacementCourse();
            }
            else {
                createForceCourse();
            }
        }

        /**
         * Works on the enclosing layer's shared list, not only on this node's labels.
         */
        public void updateShowResultValues(boolean pState) {
            for (PText txt : verlaufsTextList) {
                VerlaufsText txt0 = (VerlaufsText)txt;
                txt0.updateCheckBoxState(pState);
            }
        }

        /**
         * Erzeugt die NormalKraft oder MomentKraft oder QuerkraftCourse.
         */
        private void createForceCourse() {
            AProjekt projekt = gLastfall.getProjekt();
            // Sizes below are divided by the camera scale so sample spacing and label size stay
            // constant on screen.
            double cameraViewScale = getCamera(0).getViewScale();
            double lengthMElem = childElement.getMElem().getLaenge();
            // Example: zoomFactor 1, scale 0.04 (maxHeight 25) and camera scale 2 give 1.0, so the
            // peak value 25 is 25 units high, i.e. 50 screen pixels.
            double normalisation = 50.0 * zoomFactor * globalScaleFaktor / cameraViewScale;

            // Infinite when maxHeight or the camera scale is 0; 0 then draws the course flat on
            // the axis.
            if (Double.isInfinite(normalisation)) {
                normalisation = 0;
            }
            // In super mode every value is scaled by the load case multiplier.
            double lastfallMulti = 1;
            if (gLastfall.isInSuperMode()) {
                lastfallMulti = gLastfall.getMultiplikator();
            }

            //1.0 = 5 pixel
            int n = Math.max(1, (int)Math.round(lengthMElem * cameraViewScale / 5.0));
            // Segment count: one per 5 screen pixels, at least 1; e.g. length 10 at camera scale 3
            // gives 6 segments and 7 samples.
            double step = 0;
            float x1 = 0;
            float y1 = 0;
            float x2 = 0;
            float y2 = 0;

            float startTextValue = 0;
            float maxTextValue = 0;
            float maxTextValuePositionX = 0;
            float endTextValue = 0;

            // The float counter makes i / n a fractional position from 0 to 1 along the element.
            for (float i = 0; i <= n; i++) {
                step = i / n;
                float textValue = 0;
                // A name matching none of the three constants leaves textValue at 0.
                if (PostItemLayer.this.getName().equals(GLastfall.NORMALFORCE)) {
                    textValue = (float)(lastfallMulti
                                        * childElement.getMElem().post.getNormalkraft(step, gLastfall.getMLastfall(), projekt));
                }
                else if (PostItemLayer.this.getName().equals(GLastfall.MOMENT)) {
                    textValue = (float)(lastfallMulti
                                        * childElement.getMElem().post.getMoment(step, gLastfall.getMLastfall(), projekt));
                }
                else if (PostItemLayer.this.getName().equals(GLastfall.TRANSVERSFORCE)) {
                    textValue = (float)(lastfallMulti
                                        * childElement.getMElem().post.getQuerkraft(step, gLastfall.getMLastfall(), projekt));
                }

                //sehr kleine Werte werden als 0 behandelt
                if (Math.abs(textValue) < 1.0e-8) {
                    textValue = 0;
                }

                // Local x runs along the element from 0 to its length.
                x2 = (float)(lengthMElem * (i / n));
                // Strict comparison keeps the first sample of largest magnitude when several are
                // equal.
                if (Math.abs(textValue) > Math.abs(maxTextValue)) {
                    maxTextValue = textValue;
                    maxTextValuePositionX = x2;
                }

                // The end value is overwritten until the last sample, so it always holds the value
                // at position 1.
                if (i == 0) {
                    startTextValue = textValue;
                }
                else if (i >= n - 1) {
                    endTextValue = textValue;
                }

                // Local y is the course height; rotation and offset at the end place it on the
                // element.
                y2 = (float)(textValue * normalisation);

                // The first segment starts at the origin, joining the axis to the first sample.
                PPath line = PPath.createLine(x1, y1, x2, y2);
                line.setStroke(new PFixedWidthStroke());

                line.setPickable(false);

                addChild(line);

                // Vertical line from the course point back to the axis, filling the area under the
                // course.
                PPath lineOrtho = PPath.createLine(x2, y2, x2, 0);
                lineOrtho.setStroke(new PFixedWidthStroke());
                lineOrtho.setPickable(false);
                // Positive heights are blue, zero and negative ones red.
                if (y2 > 0) {
                    line.setStrokePaint(Color.BLUE);
                    lineOrtho.setStrokePaint(Color.BLUE);
                }
                else {
                    line.setStrokePaint(Color.RED);
                    lineOrtho.setStrokePaint(Color.RED);
                }

                addChild(lineOrtho);

                x1 = x2;
                y1 = y2;
            }

            // Four significant digits; values below 1.0e-8 show "0.0".
            PText startText = new VerlaufsText(String.format("%.4G", startTextValue));
            verlaufsTextList.add(startText);

            if (Math.abs(startTextValue) < 1.0e-8) {
                startText.setText("0.0");
            }

            if (startTextValue > 0) {
                startText.setTextPaint(Color.BLUE);
            }
            else {
                startText.setTextPaint(Color.RED);
            }

            // Counter-scales against the camera and turns the label by the element angle, so after
            // the node's opposite rotation the text stays upright.
            startText.setScale(1.0 / cameraViewScale);
            startText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            // Label centred on the course point at the element start.
            startText.centerFullBoundsOnPoint(0, startTextValue * normalisation);
            addChild(startText);

            PText endText = new VerlaufsText(String.format("%.4G", endTextValue));
            verlaufsTextList.add(endText);

            if (Math.abs(endTextValue) < 1.0e-8) {
                endText.setText("0.0");
            }

            if (endTextValue > 0) {
                endText.setTextPaint(Color.BLUE);
            }
            else {
                endText.setTextPaint(Color.RED);
            }

            endText.setScale(1.0 / cameraViewScale);
            endText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            endText.centerFullBoundsOnPoint(lengthMElem, endTextValue * normalisation);
            addChild(endText);

            // A separate peak label appears only when the peak differs from both end values, so no
            // value is labelled twice.
            if (maxTextValue != startTextValue && maxTextValue != endTextValue) {
                PText maxText = new VerlaufsText(String.format("%.4G", maxTextValue));
                verlaufsTextList.add(maxText);

                if (Math.abs(maxTextValue) < 1.0e-8) {
                    maxText.setText("0.0");
                }

                if (maxTextValue > 0) {
                    maxText.setTextPaint(Color.BLUE);
                }
                else {
                    maxText.setTextPaint(Color.RED);
                }

                maxText.setScale(1.0 / cameraViewScale);
                maxText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
                maxText.centerFullBoundsOnPoint(maxTextValuePositionX, maxTextValue * normalisation);
                addChild(maxText);
            }

            // Rotating by the negative element angle (degrees to radians) and moving to the
            // element's first node lays local x along the element.
            rotate(-childElement.getMElem().getRotation() / 180 * Math.PI);
            setOffset(childElement.getMElem().getX1(), childElement.getMElem().getY1());
        }

        /**
         * Erzeugt den Verlauf der Verschiebungen.
         */
        private void createDisplacementCourse() {
            AProjekt projekt = gLastfall.getProjekt();
            double cameraViewScale = getCamera(0).getViewScale();
            double lengthMElem = childElement.getMElem().getLaenge();

            //nur neu skalieren, wenn zurückgesetzt wurde oder sich das Maximum geändert hat
            if (displScaleRasterIndex == -1 || Math.abs(tmpMaxHeight - PostItemLayer.this.maxHeight) > 1.0e-8) {
                tmpMaxHeight = PostItemLayer.this.maxHeight;
                displScaleFactorIndex = 6;
                displScaleRasterIndex = 6;
                // Raw magnification: 10 / (maxHeight * camera scale); e.g. maxHeight 0.002 at
                // camera scale 1 gives 5000.
                displZoom = 10 * displScaleFactorList.get(displScaleFactorIndex) * globalScaleFaktor / cameraViewScale;

                displScaleFactorIndex = 0;
                // Picks the first decade above the raw value, e.g. 5000 gives 1.0e4 (index 10); if
                // none is larger, as for maxHeight 0, index 12 (1.0e6) is used.
                for (int j = 0; j < displScaleFactorList.size(); j++) {
                    if (displZoom < displScaleFactorList.get(j)) {
                        displScaleFactorIndex = j;
                        break;
                    }
                    else {
                        displScaleFactorIndex = displScaleFactorList.size() - 1;
                    }
                }
                // With raster 1.0 (index 6), 5000 becomes a magnification of 1.0e4.
                displZoom = displScaleFactorList.get(displScaleFactorIndex) * displScaleRasterList.get(displScaleRasterIndex);
                if (displZoom > 1.0e10 || Double.isInfinite(displZoom)) {
                    displZoom = 1;
                }
            }

            double lastfallMulti = 1;
            final Canvas postItemlayerCanvas = (Canvas)PostItemLayer.this.getAttribute("yourCanvas");
            // Shows the current magnification next to the layer, e.g. "1.00E+04".
            postItemlayerCanvas.getInfoLabelPostlayerScale()
                .setText(Language.getString("PostItemLayer_DisplacementScaling") + ": " + String.format("%.3G", displZoom));
            if (gLastfall.isInSuperMode()) {
                lastfallMulti = gLastfall.getMultiplikator();
            }

            //1.0 == 5 Pixel

            int n = Math.max(1, (int)Math.round(lengthMElem * cameraViewScale / 5.0));
            double step = 0;

            float startTextValue = 0;
            float maxTextValue = 0;
            float endTextValue = 0;

            float xDispl = 0;
            float yDispl = 0;
            float xOldDispl = 0;
            float yOldDispl = 0;

            float startTextDisplx = 0;
            float startTextDisply = 0;

            float maxTextDisplx = 0;
            float maxTextDisply = 0;

            // Start point of the drawn line: displacement at position 0, magnified, with no axial
            // offset.
            startTextDisplx =
                    (float)(displZoom * lastfallMulti
                            * childElement.getMElem().post.getVerschiebung(0, gLastfall.getMLastfall(), projekt)[0]);
            startTextDisply =
                    (float)(displZoom * lastfallMulti
                            * childElement.getMElem().post.getVerschiebung(0, gLastfall.getMLastfall(), projekt)[1]);

            xOldDispl = startTextDisplx;
            yOldDispl = startTextDisply;

            for (float i = 0; i <= n; i++) {
                step = i / n;
                float textValue = 0;

                // Raw displacement components times the multiplier; their magnitude feeds the
                // labels, so labels show true values, not magnified ones.
                xDispl =
                        (float)(lastfallMulti
                                * childElement.getMElem().post.getVerschiebung(step, gLastfall.getMLastfall(), projekt)[0]);
                yDispl =
                        (float)(lastfallMulti
                                * childElement.getMElem().post.getVerschiebung(step, gLastfall.getMLastfall(), projekt)[1]);
                textValue = (float)Math.sqrt(xDispl * xDispl + yDispl * yDispl);

                // Drawn point is the position along the element plus the magnified displacement.
                xDispl = (float)(xDispl * displZoom + (lengthMElem * (i / n)));
                yDispl = (float)(yDispl * displZoom);

                //sehr kleine Werte werden als 0 behandelt
                if (Math.abs(textValue) < 1.0e-8) {
                    textValue = 0;
                }

                //da nicht immer die max abs. Vsc. am Ende steht muss ich hier schauen ob es der maximuumpunkt ist
                if (Math.abs(textValue) > Math.abs(maxTextValue)) {
                    maxTextValue = textValue;
                    maxTextDisplx = xDispl;
                    maxTextDisply = yDispl;
                }

                //die Texte dürfen nicht die max/min Werte sein sondern starte text und endtext positione
                if (i == 0) {
                    startTextValue = textValue;
                }
                else if (i >= n - 1) {
                    endTextValue = textValue;
                }

                // At i = 0 the segment has zero length, because the start point equals the first
                // sample.
                PPath line = PPath.createLine(xOldDispl, yOldDispl, xDispl, yDispl);
                line.setStroke(new PFixedWidthStroke());
                line.setStrokePaint(Color.RED);
                line.setPickable(false);

                addChild(line);

                xOldDispl = xDispl;
                yOldDispl = yDispl;
            }

            PText startText = new VerlaufsText(String.format("%.4G", startTextValue));
            verlaufsTextList.add(startText);

            if (Math.abs(startTextValue) < 1.0e-8) {
                startText.setText("0.0");
            }

            startText.setScale(1.0 / cameraViewScale);
            startText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            // Labels sit on the displaced curve, not on the axis.
            startText.centerFullBoundsOnPoint(startTextDisplx, startTextDisply);
            addChild(startText);

            PText endText = new VerlaufsText(String.format("%.4G", endTextValue));
            verlaufsTextList.add(endText);

            if (Math.abs(endTextValue) < 1.0e-8) {
                endText.setText("0.0");
            }

            endText.setScale(1.0 / cameraViewScale);
            endText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            // Uses the point of the last sample, i.e. the element end.
            endText.centerFullBoundsOnPoint(xDispl, yDispl);
            addChild(endText);

            //da nicht immer die max abs. Vsc. am Ende steht muss ich hier schauen ob es der maximuumpunkt ist
            if (maxTextValue != startTextValue && maxTextValue != endTextValue) {
                PText maxText = new VerlaufsText(String.format("%.4G", maxTextValue));
                verlaufsTextList.add(maxText);

                if (Math.abs(maxTextValue) < 1.0e-8) {
                    maxText.setText("0.0");
                }

                maxText.setScale(1.0 / cameraViewScale);
                maxText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
                maxText.centerFullBoundsOnPoint(maxTextDisplx, maxTextDisply);
                addChild(maxText);
            }

            // Same placement as the force course: the local x axis follows the element from its
            // first node.
            rotate(-childElement.getMElem().getRotation() / 180 * Math.PI);
            setOffset(childElement.getMElem().getX1(), childElement.getMElem().getY1());
        }

        /**
         * Berechnet den maximalen Betrag des Verlaufs dieses Elements.
         */
        private void calcMaxValue() {
            AProjekt projekt = gLastfall.getProjekt();
            // Uses the same sampling density as the drawing methods, so the maximum matches the
            // drawn samples.
            double cameraViewScale = getCamera(0).getViewScale();
            double lengthMElem = childElement.getMElem().getLaenge();

            //drfen nen float sein da nen integer um ein paar nachkommastellen schwankt
            //1.0 == 5 Pixel
            double n = Math.max(1, Math.round(lengthMElem * cameraViewScale / 5.0));
            double step = 0;

            double lastfallMulti = 1;
            if (gLastfall.isInSuperMode()) {
                lastfallMulti = gLastfall.getMultiplikator();
            }

            for (int i = 0; i <= n; i++) {
                step = i / n;
                double height = 0;

                if (PostItemLayer.this.getName().equals(GLastfall.NORMALFORCE)) {
                    height =
                            Math.abs(lastfallMulti
                                     * childElement.getMElem().post.getNormalkraft(step, gLastfall.getMLastfall(), projekt));
                }
                else if (PostItemLayer.this.getName().equals(GLastfall.MOMENT)) {
                    height =
                            Math.abs(lastfallMulti
                                     * childElement.getMElem().post.getMoment(step, gLastfall.getMLastfall(), projekt));
                }
                else if (PostItemLayer.this.getName().equals(GLastfall.TRANSVERSFORCE)) {
                    height =
                            Math.abs(lastfallMulti
                                     * childElement.getMElem().post.getQuerkraft(step, gLastfall.getMLastfall(), projekt));
                }
                else if (PostItemLayer.this.getName().equals(GLastfall.DISPLACEMENT)) {
                    // Displacement height is the magnitude of the two components, as in the label
                    // values.
                    float xDispl =
                            (float)(lastfallMulti
                                    * childElement.getMElem().post.getVerschiebung(step, gLastfall.getMLastfall(), projekt)[0]);
                    float yDispl =
                            (float)(lastfallMulti
                                    * childElement.getMElem().post.getVerschiebung(step, gLastfall.getMLastfall(), projekt)[1]);
                    height = (float)Math.sqrt(xDispl * xDispl + yDispl * yDispl);
                }

                // Keeps the largest absolute value across all samples.
                if (Math.abs(height) > maxHeight) {
                    maxHeight = Math.abs(height);
                }
            }
        }

        public double getMaxHeight() {
            return maxHeight;
        }
    }

    /**
     * Klasse für den Textknotentext (meaning the result values above the graph)
     */
    protected class VerlaufsText extends PText {
        /**
         * Holds only the show/hide state that paint and paintText read.
         */
        private JCheckBoxMenuItem checkBox;

        public VerlaufsText(String pText) {
            super(pText);
            // Initial visibility follows the result-value setting.
            checkBox = new JCheckBoxMenuItem("", Einstellungen.ini.isEnabledShowResultValues());

            init();
        }

        private void init() {
            // White background at 0.7 transparency behind the digits, not pickable so clicks pass
            // through to the elements.
            setPaint(Color.WHITE);
            setTransparency(0.7f);
            setPickable(false);
        }

        /**
         * Replaces the holder with a new selected state; nothing is repainted here.
         */
        private void updateCheckBoxState(boolean pState) {
            checkBox = new JCheckBoxMenuItem("", pState);
        }

        @Override
        protected void paint(PPaintContext paintContext) {
            // When hidden, background and text are both skipped.
            if (checkBox.isSelected()) {
                super.paint(paintContext);
            }
        }

        @Override
        protected void paintText(final PPaintContext paintContext) {
            if (checkBox.isSelected()) {
                // Replaces the translucent composite with opaque SRC so the digits are drawn fully
                // opaque over the translucent background.
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f);
                paintContext.getGraphics().setComposite(composite);
                super.paintText(paintContext);
            }
        }
    }
}
