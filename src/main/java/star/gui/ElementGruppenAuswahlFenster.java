package star.gui;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import star.Frame;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class ElementGruppenAuswahlFenster extends JDialog implements ActionListener, PInputEventListener {

    private static ElementGruppenAuswahlFenster elementGruppenAuswahlFenser = null;
    private final GTragwerk gTragwerk;
    private final GKnoten gNode;
    private final MKnoten mNode;
    private double oldCameraScale;
    private final PLayer graficItemLayer;
    private final JButton buttonOk;
    private final JButton buttonCancel;
    private GelenkTab activeTab;
    private final GelenkTab tabM;
    private final GelenkTab tabN;
    private final GelenkTab tabV;
    private ArrayList<IMechGroupMember> choosedGruppierung;
    private final Canvas nodeCanvas;


    /**
     * gibt das Singleton der Instanz zurück.
     */
    public static ElementGruppenAuswahlFenster getInstance() {
        return elementGruppenAuswahlFenser;
    }

    /**
     * überprüft, ob eine Instanz der Elementgruppenauswahl besteht.
     * @return true, wenn die Elementgruppenauswahl offen ist, false, wenn nicht.
     */
    public static boolean isOpen() {
        return elementGruppenAuswahlFenser != null;
    }

    /**
     * Prüft, ob bei einem bestimmten Knoten ein Gelenk in der
     * angegebenen Achse vorliegt.
     * @param pNode Knoten zum überprüfen
     * @param pSingleloadFHG die zu überprüfende Achse
     * @return true, wenn der Knoten ein Gelenk der übergebenen Achse besitzt.
     */
    public static boolean isNeeded(GKnoten pNode, int pSingleloadFHG) {

        // Axis index 0 checks for a normal force joint, 1 for a shear force joint, 2 for a moment
        // joint. Any other index returns false.
        ArrayList<MKnoten.Gelenktyp> gelenkTypen = pNode.mechItem().getGelenktypen();

        if (pSingleloadFHG == 0 && gelenkTypen.contains(MKnoten.Gelenktyp.NORMALKRAFTGELENK)) {
            return true;
        } else if (pSingleloadFHG == 1 && gelenkTypen.contains(MKnoten.Gelenktyp.QUERKRAFTGELENK)) {
            return true;
        } else
            return pSingleloadFHG == 2 && gelenkTypen.contains(MKnoten.Gelenktyp.MOMENTENGELENK);
    }


    /**
     * Erzeugt eine Elementgruppenauswahl für einen bestimmten Knoten.
     * @param pGTragwerk Tragwerk, welches den Knoten enthält.
     * @param pPrepLayer Layer auf dem die Grafikelemente liegen.
     * @param pGNode zu bearbeitende Knoten
     * @param pRelevantFHG anfänglich zu aktivierender Tab. 0 = X (N), 1 = Y (V), 2 = Phi (M)
     */
    public ElementGruppenAuswahlFenster(GTragwerk pGTragwerk,
                                        PLayer pPrepLayer,
                                        GKnoten pGNode,
                                        final Integer pRelevantFHG) {

        super(star.Frame.getInstance(), "Elementgruppenauswahl", Dialog.ModalityType.DOCUMENT_MODAL);
        gTragwerk = pGTragwerk;
        gNode = pGNode;
        mNode = pGNode.mechItem();
        graficItemLayer = pPrepLayer;
        nodeCanvas = new Canvas();
        // The tabs only read these groupings. The selected group is handed out via
        // getChoosedElementGroup and is not written back to the node here.
        tabM = new GelenkTab(Gelenkeditor.MOMENTENGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.MOMENTENGELENK));
        tabN = new GelenkTab(Gelenkeditor.NORMALKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.NORMALKRAFTGELENK));
        tabV = new GelenkTab(Gelenkeditor.QUERKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.QUERKRAFTGELENK));
        buttonOk = new JButton(Language.getString("Dialog_Ok"));
        buttonCancel = new JButton(Language.getString("Dialog_Cancel"));

        // Info text mode 0 shows the text for groups independent of the support.
        init(pRelevantFHG, 0);
    }

    /**
     * Erzeugt eine Instanz von Elementgruppenauswahl für einen bestimmten Knoten.
     * @param pGTragwerk Tragwerk, welches den Knoten enthält.
     * @param pPrepLayer Layer auf dem die Grafikelemente liegen.
     * @param pGNode zu bearbeitende Knoten
     * @param pRelevantFHG Freiheitsgrad, dessen Gruppierung angezeigt wird. 0 = X (N), 1 = Y (V), 2 = Phi (M)
     * @param pRechtsLinks bestimmt den angezeigten Infotext:<br>
     *                     0 = Gruppen unabhängig vom Auflager<br>
     *                     1 = linke Elementgruppe<br>
     *                     2 = rechte Elementgruppe
     */
    public ElementGruppenAuswahlFenster(GTragwerk pGTragwerk,
                                        PLayer pPrepLayer,
                                        GKnoten pGNode,
                                        final Integer pRelevantFHG,
                                        final Integer pRechtsLinks) {
        super(star.Frame.getInstance(), Language.getString("JointEditor_SelectionElementGroup"), Dialog.ModalityType.DOCUMENT_MODAL);
        gTragwerk = pGTragwerk;
        gNode = pGNode;
        mNode = pGNode.mechItem();
        graficItemLayer = pPrepLayer;
        nodeCanvas = new Canvas();
        tabM = new GelenkTab(Gelenkeditor.MOMENTENGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.MOMENTENGELENK));
        tabN = new GelenkTab(Gelenkeditor.NORMALKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.NORMALKRAFTGELENK));
        tabV = new GelenkTab(Gelenkeditor.QUERKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.QUERKRAFTGELENK));
        buttonOk = new JButton(Language.getString("Dialog_Ok"));
        buttonCancel = new JButton(Language.getString("Dialog_Cancel"));

        init(pRelevantFHG, pRechtsLinks);
    }

    private void init(final Integer pRelevantFHG, Integer pRechtsLinks) {
        addWindowListener(new WindowAdapter() {

            // wird für das Entfernen der Highlights beim Schließen gebraucht
            @Override
            public void windowClosing(WindowEvent e) {
                exitMethode();
            }
        });
        // The instance is registered before setVisible blocks. getInstance and isOpen report this
        // dialog for the whole modal session, until exitMethode clears the field again.
        elementGruppenAuswahlFenser = this;

        // Alle Elemente des Knotens in den Gelenkeditor-Modus setzen
        for (GElement eachElement : gNode.getChildElements()) {
            // The node's elements stay in joint editor mode while the dialog is open. exitMethode
            // switches them back.
            eachElement.setIsInGelenkeditor(true);
        }

        setLayout(new MigLayout("fill, insets 0", "[]", "[][min!]"));

        JPanel basePanel = new JPanel(new MigLayout("fill, gap 0 0, insets 0", "[]", "[]"));
        basePanel.setBorder(BorderFactory.createRaisedBevelBorder());

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(Gelenkeditor.MOMENTENGELENK, tabM);
        tabbedPane.addTab(Gelenkeditor.NORMALKRAFTGELENK, tabN);
        tabbedPane.addTab(Gelenkeditor.QUERKRAFTGELENK, tabV);
        // The tab pane stays hidden, and "hidemode 3" makes it take no space. The user cannot
        // switch tabs, so only pRelevantFHG decides which grouping is shown.
        tabbedPane.setVisible(false);
        basePanel.add(tabbedPane, "wrap, growx, hidemode 3");

        // Canvas zur grafischen Darstellung
        nodeCanvas.applyGelenkeditorChanges();
        nodeCanvas.getCamera().addLayer(graficItemLayer);
        nodeCanvas.getCamera().addInputEventListener(this);

        nodeCanvas.setInfoLabelProjekt1Name("");
        nodeCanvas.setInfoLabelVerlauf1Name("");
        basePanel.add(nodeCanvas, "grow");
        add(basePanel, "grow, wrap");


        // Button "OK"
        buttonOk.addActionListener(this);
        buttonOk.setEnabled(false);
        add(buttonOk, "split 2, align right");

        // Button "Cancel"
        buttonCancel.addActionListener(this);
        add(buttonCancel);

        pack();
        // This fixed size replaces the size computed by pack, and resizing is turned off
        // afterwards.
        this.setSize(600, 600);
        setResizable(false);
        setLocationRelativeTo(Frame.getInstance());
        validate();

        // Autom. Sichtbarkeit
        oldCameraScale = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
        nodeCanvas.getCamera().setViewScale(500);
        if (gNode.getChildAuflager() != null) {
            gNode.getChildAuflager().setScale(0.002);
        }
        Point2D pos = gNode.getOffset();
        // Bounds of width and height 0 at the node offset aim the camera at the node's position.
        PBounds bounds = new PBounds(pos.getX(), pos.getY(), 0, 0);
        nodeCanvas.getCamera().setViewBounds(bounds);

        if (gNode.getChildAuflager() != null) {
            gNode.getChildAuflager().setIsInGelenkeditor(true);
            // The support is hidden when its fixing for the same degree-of-freedom index is false.
            // It stays in joint editor mode either way, and exitMethode makes it visible again.
            if (!gNode.getChildAuflager().getMAuflager().getFHG(pRelevantFHG)) {
                gNode.getChildAuflager().setVisible(false);
                gNode.getChildAuflager().setIsInGelenkeditor(true);
            }
        }


        // Tab des relevanten Freiheitsgrads aktivieren
        switch (pRelevantFHG) {
            case 0: // Normalkraftgelenk
                tabN.onBecomeActive(); break;
            case 1: // Querkraftgelenk
                tabV.onBecomeActive(); break;
            case 2: // Momentengelenk
                tabM.onBecomeActive(); break;
        }

        // Information zum jetzigen "Zustand" des Lastfalls anzeigen.
        switch (pRechtsLinks) {
            case 0:
                // The degree of freedom is shown one-based, e.g. pRelevantFHG 0 appears as 1.
                // Values of pRechtsLinks other than 0 to 2 leave the label unset.
                nodeCanvas.setInfoLabelLastfall1Name(MessageFormat.format(Language.getString("JointEditor_ElementGroupIndepentOfBoundary"), (pRelevantFHG + 1))); break;
            case 1:
                nodeCanvas.setInfoLabelLastfall1Name(MessageFormat.format(Language.getString("JointEditor_LeftElementGroupByDisplacement"), (pRelevantFHG + 1))); break;
            case 2:
                nodeCanvas.setInfoLabelLastfall1Name(MessageFormat.format(Language.getString("JointEditor_RightElementGroupByDisplacement"), (pRelevantFHG + 1))); break;
        }

        // The dialog is DOCUMENT_MODAL, so this call blocks until exitMethode disposes the window.
        // The constructor returns only after the dialog has closed, and the caller then reads
        // getChoosedElementGroup.
        setVisible(true);
    }

    /**
     * Runs for OK, Cancel and closing the window. It restores selection, editor mode and
     * visibility of the node's items, clears the static instance so isOpen returns false, and
     * disposes the dialog last.
     */
    protected void exitMethode() {
        // Autom. Sichtbarkeit
        if (gNode.getChildAuflager() != null) {
            // The support scale is set to the reciprocal of the main canvas scale saved on
            // opening, e.g. a saved scale of 2 gives 0.5.
            gNode.getChildAuflager().setScale(1 / oldCameraScale);
            gNode.getChildAuflager().setSelected(false);
            gNode.getChildAuflager().setIsInGelenkeditor(false);
            gNode.getChildAuflager().setVisible(true);
        }
        // alle betroffenen Elemente werden grafisch deselektiert
        for (GElement eachElement : gNode.getChildElements()) {
            eachElement.setSelected(false);
            eachElement.setIsInGelenkeditor(false);
        }

        elementGruppenAuswahlFenser = null;
        nodeCanvas.getCamera().removeLayer(graficItemLayer);
        // The joint icons are refreshed after the items have left joint editor mode.
        gNode.getGelenkIcon().updateGelenkIcons();
        dispose();
    }


    /**
     * zeichnet ein gegebenes Element auf einem autom. bekannten Graphics2D Objekt.<br>
     * Erkennt, ob das Element markiert wurde, oder nicht und ruft je nach dem die Methode
     * {@link ElementGruppenAuswahlFenster.GelenkTab#onPaintElement(edu.umd.cs.piccolo.util.PPaintContext, GElement)}
     * auf oder zeichnet das Element in grüner Farbe, wenn es markiert wurde.
     * @param paintContext Kontext, welcher eine Graphics2D besitzt, welche zum Zeichnen verwendet werden kann.
     * @param pGElement zu zeichnendes Element
     */
    public void paintElement(PPaintContext paintContext, GElement pGElement) {
        // Element wird grafisch hervorgehoben,
        // wenn es selektiert wurde.
        if (pGElement.isSelected()) {
            // A selected element is filled and outlined in green regardless of its group.
            // Unselected elements are coloured by the active tab.
            Graphics2D g2 = paintContext.getGraphics();

            g2.setPaint(Color.GREEN);
            g2.fill(pGElement.getPathReference());

            if (pGElement.getStroke() != null) {
                // Stroke ist immer einfarbig, es wird also genau eine Farbe bestimmt.
                g2.setPaint(Color.GREEN);
                g2.setStroke(pGElement.getStroke());
                g2.draw(pGElement.getPathReference());
            }
        } else {
            activeTab.onPaintElement(paintContext, pGElement);
        }
    }

    public void paintAuflager(PPaintContext paintContext, GAuflager pAuflager) {
        // Element wird grafisch hervorgehoben,
        // wenn es selektiert wurde.
        if (pAuflager.isSelected()) {
            Graphics2D g2 = paintContext.getGraphics();

            // weiße Füllung damit die Elementhervorhebung nicht dahinter
            // hervorscheint
            g2.setPaint(Color.WHITE);
            g2.fill(pAuflager.getPathReference());

            if (pAuflager.getStroke() != null) {
                // Stroke ist immer einfarbig, es wird also genau eine Farbe bestimmt.
                g2.setPaint(Color.GREEN);
                g2.setStroke(new PFixedWidthStroke());
                g2.draw(pAuflager.getPathReference());
            }
        } else {
            activeTab.onPaintAuflager(paintContext, pAuflager);
        }
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {

        // OK keeps whatever group the last click stored. Cancel discards it, so
        // getChoosedElementGroup then returns null.
        if (pEvent.getSource() == buttonOk) {
        } else if (pEvent.getSource() == buttonCancel) {
            choosedGruppierung = null;
        }
        exitMethode();
    }

    @Override
    public void processEvent(PInputEvent pEvent, int pType) {
        // Only mouse clicks on grafic items count. Items that are not child elements of this node,
        // or not this node's support (compared by identity), are ignored.
        if (pType == MouseEvent.MOUSE_CLICKED && (pEvent.getPickedNode() instanceof AGrafikItem)) {

            AGrafikItem graficItem = (AGrafikItem) pEvent.getPickedNode();

            // hier werden nur geklickte Elemente und Auflager akzeptiert, die zum Knoten gehören
            if (gNode.getChildElements().contains(graficItem) || gNode.getChildAuflager() == graficItem) {
                activeTab.onElementClicked(graficItem);
            }
        }
    }

    public ArrayList<IMechGroupMember> getChoosedElementGroup() {
        return choosedGruppierung;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // hier werden die Funktionen untergebracht, die für jede der drei existierenden Gelenkarten
    // unterschiedlich sind.
    private class GelenkTab extends JPanel {

        /**
         * Group colours by group index. Only the first 8 groups get their own colour.
         */
        private final Color[] COLORS =   {
                                                new Color(255, 0, 0),  // rot
                                                new Color(36, 162, 36), // grün
                                                new Color(0xD0A51E),
                                                new Color(0, 0, 255),   // blau
                                                new Color(0xFF00D2), //pink
                                                new Color(0, 0xCE, 0xD1), // cyan
                                                new Color(0xF6F30E), //gelb
                                                new Color(0x9A42B3), // lila
                                            };
        private final ArrayList<ArrayList<IMechGroupMember>> childGruppierung;
        private final String name;
        public GelenkTab(String pName, ArrayList<ArrayList<IMechGroupMember>> pCopyOfGruppierung) {
            childGruppierung = pCopyOfGruppierung;
            name = pName;
            init();
        }

        private void init() {
            setLayout(new MigLayout("fill, insets 0", "[][]", "[min!]"));
            setBackground(Color.WHITE);
            reset();
        }

        public void onBecomeActive() {
            activeTab = this;
            // The selection is cleared only for a grouping with no groups. Otherwise an existing
            // highlight is kept.
            if (childGruppierung.isEmpty()) {
                reset();
            }
        }

        public void onElementClicked(AGrafikItem pGraficItem) {
            // Aktionen, die beim Klicken auf ein bestimmtes Element ausgeführt werden sollen.
            reset();
            choosedGruppierung = null;
            if (pGraficItem instanceof GElement) {
                GElement element = (GElement) pGraficItem;

                for (ArrayList<IMechGroupMember> gruppe : childGruppierung) {
                    if (gruppe.contains(element.getMElem())) {
                        // Elemente dieser Gruppe grün markieren
                        for (IMechGroupMember mitglied : gruppe) {
                            if (mitglied instanceof MElement) {
                                MElement mElement = (MElement) mitglied;
                                // This looks up the element list by the member's ID, so the list
                                // index must match the element ID.
                                GElement gElem = gTragwerk.getElemList().get(mElement.getID());
                                gElem.setSelected(true);
                            }
                        }
                        // This is a reference to the tab's own group list, not a copy.
                        choosedGruppierung = gruppe;
                        break;
                    }
                }
            }
            buttonOk.setEnabled(choosedGruppierung != null);
            buttonOk.requestFocusInWindow();
            nodeCanvas.getCamera().invalidatePaint();
        }

        /**
         * zeichnet ein übergebenes Grafikelement auf dem gegebenen Canvas.<br>
         * Farbe wird über die Gruppenzugehörigkeit des Elements bestimmt.
         * @param paintContext paintContext des aufrufenden Canvas
         * @param pGElement Element zum zeichnen
         */
        public void onPaintElement(PPaintContext paintContext, GElement pGElement) {
            Paint p;
            Stroke s;

            p = getPaintOfGraficItem(pGElement);

            s = pGElement.getStroke();

            Graphics2D g2 = paintContext.getGraphics();

            if (p != null) {


                g2.setPaint(p);
                g2.fill(pGElement.getPathReference());
            }

            if (pGElement.getStroke() != null && pGElement.getStrokePaint() != null) {
                // Stroke ist immer einfarbig, es wird also genau eine Farbe bestimmt.
                g2.setPaint(p);
                g2.setStroke(s);
                g2.draw(pGElement.getPathReference());
            }

        }

        public void onPaintAuflager(PPaintContext paintContext, GAuflager pAuflager) {

            Paint p = getPaintOfGraficItem(pAuflager);
            Stroke s = new PFixedWidthStroke();



            Graphics2D g2 = paintContext.getGraphics();
            if (p != null) {
                // weiße Füllung damit die Elementhervorhebung nicht dahinter
                // hervorscheint
                g2.setPaint(Color.WHITE);
                g2.fill(pAuflager.getPathReference());
            }
            if (pAuflager.getStroke() != null && pAuflager.getStrokePaint() != null) {
                // Stroke ist immer einfarbig, es wird also genau eine Farbe bestimmt.
                g2.setPaint(p);
                g2.setStroke(s);
                g2.draw(pAuflager.getPathReference());
            }

        }

        /**
         * setzt die Selektion aller Elemente und des Auflagers zurück
         */
        private void reset() {
            deselectAllGraficitems();

            nodeCanvas.getCamera().invalidatePaint();
        }

        /**
         * deselektiert alle zum Gelenkeditor gehörigen Grafikelemente
         */
        private void deselectAllGraficitems() {
            // Deselection goes through the node's element IDs and the structure's element list,
            // plus the node's support if it has one.
            for (int eachID : mNode.getChildElemIDs()) {
                gTragwerk.getElemList().get(eachID).setSelected(false);
            }
            if (gNode.getChildAuflager() != null)
                gNode.getChildAuflager().setSelected(false);

            nodeCanvas.getCamera().invalidatePaint();
        }

        /**
         * gibt die aktuelle Zeichenfarbe eines GAuflager-
         * oder GElementobjektes zurück.
         * @param pGraficItem, dessen Farbe gegeben wird.
         * @return gewünschte Zeichenfarbe
         */
        private Paint getPaintOfGraficItem(AGrafikItem pGraficItem) {
            Paint p;
            IMechGroupMember teilnehmer;

            // mechanisches Gegenstück holen
            if (pGraficItem instanceof GElement) {
                GElement gElement = (GElement) pGraficItem;
                teilnehmer = gElement.getMElem();
            } else if (pGraficItem instanceof GAuflager) {
                GAuflager gAuflager = (GAuflager) pGraficItem;
                teilnehmer = gAuflager.getMAuflager();
            } else {
                // Items that are neither element nor support get a null member, which no group is
                // expected to contain, so they are painted like ungrouped items.
                teilnehmer = null;
            }

            // With no groups every item gets NORMAL_PAINT. Otherwise the first group containing
            // the item decides: index i below 8 gives COLORS[i]. An item in no group, or in a
            // group with index 8 or higher, ends up BLACK because every non-matching pass sets
            // BLACK. Example: groups [[a],[b,c]] and item c give index 1, the green entry.
            p = GElement.NORMAL_PAINT;
            if (childGruppierung.isEmpty()) {
                return p;
            }

            // Untergruppe ermitteln, welcher der Teilnehmer angehört
            Look:
            for (int iUntergruppe = 0; iUntergruppe < childGruppierung.size(); iUntergruppe++) {
                ArrayList<IMechGroupMember> eachUntergruppe = childGruppierung.get(iUntergruppe);
                if (eachUntergruppe.contains(teilnehmer)) {
                    if (iUntergruppe < COLORS.length)
                        p = COLORS[iUntergruppe];
                    break Look;
                } else {
                    p = Color.BLACK;
                }
            }
            return p;
        }
    }
}
