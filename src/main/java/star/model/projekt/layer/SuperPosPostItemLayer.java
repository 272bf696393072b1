package star.model.projekt.layer;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import star.gui.Canvas;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;

/**
 * Stellt das Ergebnis der Superposition mehrerer Lastfälle an den Elementen dar.
 * Die Verläufe werden farbig gezeichnet. Die Zahlenwerte an Anfang, Ende und
 * betragsmäßigem Maximum werden angeschrieben.
 */
public class SuperPosPostItemLayer extends PostItemLayer implements PropertyChangeListener {

    /**
     * Atribute, Superlastfälle aus denen die Ergebnisse für eine bestimmte Schnittgröße
     * ermittelt werden.
     */
    private final ArrayList<GLastfall> superLastfallList;

    /**
     * Konkrete Konstruktion, nimmt Name und Lastfalliste zum erzeugen
     * entgegen.
     *
     * @param pName            Name dieses Layers, siehe Klassenkonstanten.
     * @param pSuperLastfallList Liste der Lastfälle aus denen die Grafik erzeugt wird.
     */
    public SuperPosPostItemLayer(final String pName, final ArrayList<GLastfall> pSuperLastfallList) {
        // The first Lastfall becomes the superclass's gLastfall, which later supplies the
        // structure and the project. An empty list throws IndexOutOfBoundsException here.
        super(pName, pSuperLastfallList.get(0));
        // The caller's list is stored itself, not a copy, so removeLastfall and outside changes
        // act on the same list.
        this.superLastfallList = pSuperLastfallList;
        init();
    }

    /**
     * Initialisierungsroutine
     */
    private void init() {
        // A change of the "yourCanvas" attribute signals that the layer has been attached to a
        // canvas or removed from one.
        this.addPropertyChangeListener("yourCanvas", this);
    }

    /**
     * Überwacht die Züge des Vaters (Canvas)
     *
     * @param pEvent Event mit Informationen vom Vater.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent pEvent) {
        // A null new value means the layer has left its canvas. It then unregisters itself from
        // every Lastfall it superposes.
        if (pEvent.getNewValue() == null) {
            for (GLastfall eachLastfall : this.superLastfallList) {
                eachLastfall.removeFromSuperList(this);
            }
        }
    }

    /**
     * Entfernt Einen Lastfall von der Liste dieses Elementes. Wenn nun nicht mehr
     * genügend vorhanden sind um diesen Layer noch zu zeichnen, wird es entfernt.
     *
     * @param pGLastfall Lastfall der entfernt werden soll.
     */
    public void removeLastfall(final GLastfall pGLastfall) {

        // Only the first equal entry is removed; any duplicate stays in the list.
        this.superLastfallList.remove(pGLastfall);

        // Reads the canvas attribute, so the layer must still be attached to a canvas when the
        // list becomes empty.
        if (this.superLastfallList.isEmpty()) {
            ((Canvas) getAttribute("yourCanvas")).cleanUp();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateResults() {

        // Alles löschen
        this.removeAllChildren();

        // TODO  Was ist wenn die Lastfälle nicht dem selben Tragwerk zugeordnet sind!!!
        GTragwerk gTragwerk = this.gLastfall.getGTragwerk();

        StringBuffer timeOfLastCalculation = gTragwerk.getResultTime();

        // Referenz auf das Postlayercanvas
        Canvas postItemlayerCanvas = (Canvas) getAttribute("yourCanvas");

        // Knoten erzeugen
        if (timeOfLastCalculation.toString().contains(GTragwerk.RESULTTEXT)) {

            postItemlayerCanvas.getInfoLabelPostlayer().setText(timeOfLastCalculation.toString());

            SuperVerlaufsKnoten processNode;
            double maxHeight = 0;

            // This first pass only measures the elements. These nodes are never added to the
            // layer; the second pass builds the visible nodes with the common factor.
            for (GElement eachElement : gTragwerk.getElemList()) {
                processNode = new SuperVerlaufsKnoten(eachElement);
                if (processNode.getMaxHeight() > maxHeight) {
                    maxHeight = processNode.getMaxHeight();
                }
            }

            // The largest absolute value over the whole structure sets the scale, so every element
            // is drawn against the same reference. With maxHeight 250 the factor is 0.004; at zoom
            // factor 1 and view scale 1, normalisation is 50 * 0.004 = 0.2, and the value 250 is
            // drawn 50 units high. If every value is 0, the factor is infinite and the drawing
            // methods reset it to 0.
            double scaleFactor = 1d / maxHeight;

            for (GElement eachElement : gTragwerk.getElemList()) {
                processNode = new SuperVerlaufsKnoten(eachElement, scaleFactor);
                addChild(processNode);
            }

        } else {
            postItemlayerCanvas.getInfoLabelPostlayer().setText(timeOfLastCalculation.toString());
        }

        // The camera is repainted because the children have been replaced.
        getCamera(0).invalidatePaint();
    }

    /**
     * Getter.
     *
     * @return Liste der Superposition.
     */
    public ArrayList<GLastfall> getSuperLastfallList() {
        // Returns the live list, not a copy.
        return this.superLastfallList;
    }

    /**
     * Knoten, der den Verlauf der superponierten Ergebnisse an einem einzelnen
     * Element darstellt.
     */
    private class SuperVerlaufsKnoten extends PNode {

        /**
         * Kind dieses Elementes
         */
        private final GElement childElement;

        /**
         * Festgelegter Skalierfaktor
         */
        private final double globalScaleFaktor;

        /**
         * Merkt sich den größten Wert dieses Knotens.
         */
        private double maxHeight;

        /**
         * Standardkonstruktion, zum erzeugen eines Max-Value-Knotens
         *
         * @param pElement Element an dem der Verlauf gezogen wird.
         */
        public SuperVerlaufsKnoten(final GElement pElement) {
            super();
            this.childElement = pElement;
            this.globalScaleFaktor = 1;
            // This constructor only measures the node and draws nothing. A factor of 1 keeps the
            // measured values unscaled.
            calcMaxValue();

        }

        /**
         * Standardkonstruktion
         *
         * @param pElement     Element an dem der Verlauf gezogen wird.
         * @param pScaleFaktor Faktor, mit dem der Graph verkleint oder vergrößert wird.
         */
        public SuperVerlaufsKnoten(final GElement pElement, final double pScaleFaktor) {
            super();
            this.childElement = pElement;
            this.globalScaleFaktor = pScaleFaktor;

            // The layer name decides the course type. Every name other than DISPLACEMENT is drawn
            // as a force course.
            if (SuperPosPostItemLayer.super.getName().equals(GLastfall.DISPLACEMENT)) {
                createDisplacementCourse();
            } else {
                createForceCourse();
            }
        }

        /**
         * Erzeugt die Grafik für den Kraftverlauf
         */
        private void createForceCourse() {

            float textValue;

            // Startwerte für das Zeichnen
            float x1 = (float) 0;
            float y1 = (float) 0;
            float x2 = (float) 0;
            float y2 = (float) 0;

            // Start und Endwerte für Anzeige eintragen
            float startTextValue = 0;
            float maxTextValue = 0;
            float maxTextValuePositionX = 0;
            float endTextValue = 0;

            // Projekt
            AProjekt projekt = SuperPosPostItemLayer.this.gLastfall.getProjekt();

            //Skalierfaktor, dieser ist vom Zoomfaktor und dem Bestimmten Faktor für dieses Element abhängig
            double cameraViewScale = getCamera(0).getViewScale();
            double lengthMElem = childElement.getMElem().getLaenge();

            // The layer's zoom factor and the global factor enlarge the curve; dividing by the
            // view scale keeps its screen height constant while zooming. If the global factor is
            // infinite, normalisation is reset to 0 and a flat line is drawn.
            double normalisation = 50d * getZoomfactor() * globalScaleFaktor / cameraViewScale;
            if (Double.isInfinite(normalisation)) {
                normalisation = 0;
            }

            // Anzahl der Unterteilungen
            int n = (int) Math.max(1, Math.round(lengthMElem * cameraViewScale / 5d));
            double step = 0;

            // Jetzt mit den Koordinaten spielen
            for (float i = 0; i <= n; i++) {

                // Relativer Anteil der Strecke
                step = i / n;
                textValue = 0;

                // Auslesen aus dem Element, je nachdem was darzustellen ist.
                if (SuperPosPostItemLayer.this.getName().equals(GLastfall.NORMALFORCE)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        textValue += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                                getNormalkraft(step, eachLastfall.getMLastfall(), projekt));
                    }
                } else if (SuperPosPostItemLayer.this.getName().equals(GLastfall.MOMENT)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        textValue += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                                getMoment(step, eachLastfall.getMLastfall(), projekt));
                    }
                } else if (SuperPosPostItemLayer.this.getName().equals(GLastfall.TRANSVERSFORCE)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        textValue += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                                getQuerkraft(step, eachLastfall.getMLastfall(), projekt));
                    }
                }

                // Magnitudes below 1e-8 are rounding noise. They are set to 0 so they do not count
                // as the maximum or change the colour.
                if (Math.abs(textValue) < 0.00000001) {
                    textValue = 0;
                }

                // In Pixelkoordinaten umrechnen
                x2 = (float) (lengthMElem * (i / n));

                // The comparison is strict, so among equal magnitudes the first occurrence is kept
                // as the maximum.
                if (Math.abs(textValue) > Math.abs(maxTextValue)) {
                    maxTextValue = textValue;
                    maxTextValuePositionX = x2;
                }
                if (i == 0) {
                    startTextValue = textValue;
                } else if (i >= n - 1) {
                    endTextValue = textValue;
                }
                // Skalieren
                y2 = (float) (textValue * normalisation);
                // Linie erzeugen
                PPath line = PPath.createLine(x1, y1, x2, y2);
                line.setStroke(new PFixedWidthStroke());
                line.setPickable(false);
                addChild(line);

                // A vertical line from each sample point back to the axis hatches the area under
                // the curve.
                PPath lineOrtho = PPath.createLine(x2, y2, x2, (float) 0d);
                lineOrtho.setStroke(new PFixedWidthStroke());
                lineOrtho.setPickable(false);
                // Positive values are blue. Zero and negative values are red.
                if (y2 > 0) {
                    line.setStrokePaint(Color.BLUE);
                    lineOrtho.setStrokePaint(Color.BLUE);
                } else {
                    line.setStrokePaint(Color.RED);
                    lineOrtho.setStrokePaint(Color.RED);
                }

                addChild(lineOrtho);

                // Den alten Wert merken
                x1 = x2;
                y1 = y2;
            }

            // Werte an den Enden ausgeben
            VerlaufsText startText = new VerlaufsText(String.format("%.4G", startTextValue));
            if (Math.abs(startTextValue) < 0.00000001) {
                startText.setText("0.0");
            }

            if (startTextValue > 0) {
                startText.setTextPaint(Color.BLUE);
            } else {
                startText.setTextPaint(Color.RED);
            }
            // The inverse view scale keeps the text the same size on screen at any zoom.
            startText.setScale(1d / cameraViewScale);
            // The element rotation is given in degrees and converted to radians. The text is
            // turned by +rotation here and the node by -rotation below, so the two cancel and the
            // text stays horizontal on screen.
            startText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            startText.centerFullBoundsOnPoint(0, startTextValue * normalisation);
            addChild(startText);

            // Endwert eintragen
            VerlaufsText endText = new VerlaufsText(String.format("%.4G", endTextValue));
            if (Math.abs(endTextValue) < 0.00000001) {
                endText.setText("0.0");
            }

            if (endTextValue > 0) {
                endText.setTextPaint(Color.BLUE);
            } else {
                endText.setTextPaint(Color.RED);
            }
            endText.setScale(1d / cameraViewScale);
            endText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            endText.centerFullBoundsOnPoint(lengthMElem, endTextValue * normalisation);
            addChild(endText);

            // Maximaler Wert im Bild wird noch ausgegeben
            if (maxTextValue != startTextValue && maxTextValue != endTextValue) {
                VerlaufsText maxText = new VerlaufsText(String.format("%.4G", maxTextValue));
                if (Math.abs(maxTextValue) < 0.00000001) {
                    maxText.setText("0.0");
                }
                if (maxTextValue > 0) {
                    maxText.setTextPaint(Color.BLUE);
                } else {
                    maxText.setTextPaint(Color.RED);
                }
                maxText.setScale(1d / cameraViewScale);
                maxText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
                maxText.centerFullBoundsOnPoint(maxTextValuePositionX, maxTextValue * normalisation);
                addChild(maxText);
            }

            //Rückdrehen
            rotate(-childElement.getMElem().getRotation() / 180 * Math.PI);

            // Verschieben
            setOffset(childElement.getMElem().getX1(), childElement.getMElem().getY1());
        }

        /**
         * Erzeugt die grafik für den Verschiebungsverlauf
         */
        private void createDisplacementCourse() {

            float textValue;
            // Start und Endwerte für Anzeige eintragen
            float startTextValue = 0;
            float maxTextValue = 0;
            float endTextValue = 0;

            // Projekt
            AProjekt projekt = SuperPosPostItemLayer.this.gLastfall.getProjekt();

            //Skalierfaktor, dieser ist vom Zoomfaktor und dem Bestimmten Faktor für dieses Element abhängig
            if (displScaleRasterIndex == -1) {
                SuperPosPostItemLayer.this.displZoom = globalScaleFaktor / getCamera(0).getViewScale() * 50d;
                // An all-zero result makes globalScaleFaktor infinite. Values above 1e10 or
                // infinite are set to 0, so the element is drawn undeformed.
                if ((displZoom > 10000000000d) || (Double.isInfinite(displZoom))) {
                    SuperPosPostItemLayer.this.displZoom = 0d;
                }
            }

            Canvas postItemlayerCanvas = (Canvas) SuperPosPostItemLayer.this.getAttribute("yourCanvas");
            postItemlayerCanvas.getInfoLabelPostlayerScale().setText(Language.getString("PostItemLayer_DisplacementScaling")
                    + ": " + String.format("%.3G", displZoom));
            double viewScale = getCamera(0).getViewScale();

            // Anzahl der Unterteilungen
            double lengthMElem = childElement.getMElem().getLaenge();
            int n = (int) Math.max(1, Math.round(lengthMElem * viewScale / 5d));

            double step = 0;

            float xDispl = 0f, yDispl = 0f;
            float xOldDispl = 0f, yOldDispl = 0f;
            float startTextDisplx = 0f, startTextDisply = 0f;
            float maxTextDisplx = 0f, maxTextDisply = 0f;

            // The displacement at step 0 is summed separately. It serves as the start of the first
            // segment and as the anchor of the start label.
            for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                startTextDisplx += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                        getVerschiebung(0, eachLastfall.getMLastfall(), projekt)[0]);
                startTextDisply += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                        getVerschiebung(0, eachLastfall.getMLastfall(), projekt)[1]);
            }
            startTextDisplx = (float) (startTextDisplx * displZoom);
            startTextDisply = (float) (startTextDisply * displZoom);
            xOldDispl = startTextDisplx;
            yOldDispl = startTextDisply;

            // Jetzt mit den Koordinaten spielen
            for (float i = 0; i <= n; i++) {

                // Relativer Anteil der Strecke
                step = i / n;
                textValue = 0;

                xDispl = 0f;
                yDispl = 0f;
                textValue = 0;

                for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                    xDispl += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                            getVerschiebung(step, eachLastfall.getMLastfall(), projekt)[0]);
                    yDispl += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().post.
                            getVerschiebung(step, eachLastfall.getMLastfall(), projekt)[1]);
                }

                // The value shown is the magnitude of the displacement vector. It is never
                // negative, so all lines are drawn in one colour.
                textValue = (float) Math.sqrt(xDispl * xDispl + yDispl * yDispl);

                // Koordinaten umrechnen
                xDispl = (float) (xDispl * displZoom + lengthMElem * (i / n));
                yDispl = (float) (yDispl * displZoom);

                if (Math.abs(textValue) < 0.00000001) {
                    textValue = 0;
                }
                if (Math.abs(textValue) > Math.abs(maxTextValue)) {
                    maxTextValue = textValue;
                    maxTextDisplx = xDispl;
                    maxTextDisply = yDispl;
                }
                if (i == 0) {
                    startTextValue = textValue;
                } else if (i >= n - 1) {
                    endTextValue = textValue;
                }

                // Linie erzeugen
                PPath line = PPath.createLine(xOldDispl, yOldDispl, xDispl, yDispl);
                line.setStroke(new PFixedWidthStroke());
                line.setStrokePaint(Color.RED);
                line.setPickable(false);
                addChild(line);

                // Den alten Wert merken
                xOldDispl = xDispl;
                yOldDispl = yDispl;
            }

            // Werte an den Enden ausgeben
            VerlaufsText startText = new VerlaufsText(String.format("%.4G", startTextValue));
            if (Math.abs(startTextValue) < 0.00000001) {
                startText.setText("0.0");
            }
            startText.setScale(1d / viewScale);
            startText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            startText.centerFullBoundsOnPoint(startTextDisplx, startTextDisply);
            addChild(startText);

            // Endwert eintragen
            VerlaufsText endText = new VerlaufsText(String.format("%.4G", endTextValue));
            if (Math.abs(endTextValue) < 0.00000001) {
                endText.setText("0.0");
            }
            endText.setScale(1d / viewScale);
            endText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
            endText.centerFullBoundsOnPoint(xDispl, yDispl);
            addChild(endText);

            // Maximaler Wert im Bild wird noch ausgegeben
            if (maxTextValue != startTextValue && maxTextValue != endTextValue) {
                VerlaufsText maxText = new VerlaufsText(String.format("%.4G", maxTextValue));
                if (Math.abs(maxTextValue) < 0.00000001) {
                    maxText.setText("0.0");
                }
                maxText.setScale(1d / viewScale);
                maxText.rotateInPlace(childElement.getMElem().getRotation() / 180 * Math.PI);
                maxText.centerFullBoundsOnPoint(maxTextDisplx, maxTextDisply);
                addChild(maxText);
            }

            //Rückdrehen
            rotate(-childElement.getMElem().getRotation() / 180 * Math.PI);

            // Verschieben
            setOffset(childElement.getMElem().getX1(), childElement.getMElem().getY1());
        }

        /**
         * Funktion zur Ermittlung des Hoechstwertes
         */
        private void calcMaxValue() {

            double height;

            AProjekt projekt = SuperPosPostItemLayer.this.gLastfall.getProjekt();

            //Skalierfaktor, dieser ist vom Zoomfaktor und dem Bestimmten Faktor für dieses Element abhängig
            double cameraViewScale = getCamera(0).getViewScale();
            double lengthMElem = childElement.getMElem().getLaenge();

            // Anzahl der Unterteilungen
            double n = Math.max(1, Math.round(lengthMElem * cameraViewScale / 5d));

            // Jetzt mit den Koordinaten spielen
            double step = 0d;

            // n is rounded to a whole number of at least 1, so the last step is 1 and the
            // element end is sampled as well as the start point.
            for (int i = 0; i <= n; i++) {

                // Relativer Anteil der Strecke
                step = (double) i / n;
                height = 0d;

                // Auslesen aus dem Element, je nachdem was darzustellen ist.
                if (SuperPosPostItemLayer.this.getName().equals(GLastfall.NORMALFORCE)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        height = height + (float) (eachLastfall.getMultiplikator() * childElement.getMElem().
                                post.getNormalkraft(step, eachLastfall.getMLastfall(), projekt));
                    }
                } else if (SuperPosPostItemLayer.this.getName().equals(GLastfall.MOMENT)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        height = height + (float) (eachLastfall.getMultiplikator() * childElement.getMElem().
                                post.getMoment(step, eachLastfall.getMLastfall(), projekt));
                    }
                } else if (SuperPosPostItemLayer.this.getName().equals(GLastfall.TRANSVERSFORCE)) {
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        height = height + (float) (eachLastfall.getMultiplikator() * childElement.getMElem().
                                post.getQuerkraft(step, eachLastfall.getMLastfall(), projekt));
                    }
                } else if (SuperPosPostItemLayer.this.getName().equals(GLastfall.DISPLACEMENT)) {
                    float xDispl = 0;
                    float yDispl = 0;
                    for (GLastfall eachLastfall : SuperPosPostItemLayer.this.getSuperLastfallList()) {
                        xDispl += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().
                                post.getVerschiebung(step, eachLastfall.getMLastfall(), projekt)[0]);
                        yDispl += (float) (eachLastfall.getMultiplikator() * childElement.getMElem().
                                post.getVerschiebung(step, eachLastfall.getMLastfall(), projekt)[1]);
                    }
                    height = (float) Math.sqrt(xDispl * xDispl + yDispl * yDispl);
                }

                // maxHeight starts at 0 and only stores absolute values, so it is never negative.
                // An unknown layer name leaves every height at 0.
                if (Math.abs(height) > maxHeight) {
                    maxHeight = Math.abs(height);
                }
            }
        }

        public double getMaxHeight() {
            return maxHeight;
        }
    }
}
