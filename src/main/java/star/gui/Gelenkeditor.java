/*
 * Edits, for one structural node, how the members meeting there are grouped per degree of freedom
 * for three joint kinds: moment, normal force and transverse force. Each kind is handled by its
 * own GelenkTab, which holds a working grouping list. The constructor builds the tabs and the load
 * bar, zooms a Piccolo canvas onto the node and opens the dialog as document-modal. Canvas clicks
 * reach the active tab through processEvent, and the floating P3DButton asks the active tab to
 * form a new subgroup from the current selection; paintElement and paintAuflager are public hooks
 * that colour elements and the support by group through the active tab. OK writes the three lists
 * back to the mechanical node, reassembles the ID matrix and updates the solution; OK, Cancel and
 * the window's close control all dispose the dialog, after which windowClosed restores scale,
 * selection and visibility and clears the static instance.
 */
package star.gui;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.nodes.P3DRect;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import star.Frame;
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * GUI Element der Gelenkedit.
 * Funktioniert als Wizard für das schnelle Anbringen von disskontinuierlichen Gelenken oder Gleitstellen.
 * Durch entsprechendes Gruppieren der Fhg, kann sehr schnell und übersichtlich eine Änderung des
 * Lagerungstyps am Knoten vorgenommen werden.
 *
 */
public class Gelenkeditor extends JDialog implements ActionListener, WindowListener, PInputEventListener, ChangeListener {

    /**
     * Colour table for subgroups: subgroup i is drawn in COLORS[i], so eight subgroups can be told
     * apart. getPaintOfMember draws members of later subgroups black, and
     * areMoreSubgroupsThenColors warns once the count passes this length.
     */
    private final Color[] COLORS = {new Color(255, 0, 0),
            new Color(36, 162, 36),
            new Color(208, 165, 30),
            new Color(0, 0, 255),
            new Color(255, 0, 210),
            new Color(0, 206, 209),
            new Color(246, 243, 14),
            new Color(154, 66, 179)};

    /**
     * Localised tab titles that also label the create and delete buttons. stateChanged finds the
     * selected tab by comparing its title against these strings, so the three must be distinct.
     */
    public static String MOMENTENGELENK = Language.getString("JointEditor_MomentJoint");
    public static String NORMALKRAFTGELENK = Language.getString("JointEditor_NormalJoint");
    public static String QUERKRAFTGELENK = Language.getString("JointEditor_TransverJoint");
    /**
     * Set in init and cleared in windowClosed, so getInstance and isOpen report the editor only
     * while its dialog is alive; a second editor opened meanwhile would replace the reference.
     */
    private static Gelenkeditor gelenkEditor = null;
    private final GTragwerk gTragwerk;
    private final GKnoten gNode;
    private final MKnoten mNode;
    /**
     * View scale of the first canvas of the active project, read when the editor opens.
     * windowClosed sets the support's scale to its reciprocal; for example, a scale of 2 gives
     * 0.5.
     */
    private double oldCameraScale;
    private final PLayer graficItemLayer;
    private final JButton buttonOk;
    private final JButton buttonCancel;
    private final P3DButton p3DButton;
    private final SingleloadBar singleloadBar;
    /**
     * Tab that receives canvas clicks, build-group presses and the paint calls for unselected
     * items. It is changed only through setActiveTab, so that its onBecomeActive runs.
     */
    private GelenkTab activeTab;
    private final GelenkTab tabM;
    private final GelenkTab tabN;
    private final GelenkTab tabV;
    private final JTabbedPane mainPane;
    private final Canvas nodeCanvas;

    /**
     * Liefert die aktuelle Instanz des Gelenkeditor
     *
     * @return aktuelle Instanz des Gelenkeditors
     */
    public static Gelenkeditor getInstance() {
        // Null whenever no editor is open.
        return gelenkEditor;
    }

    /**
     * Liefert true wenn der Gelenkeditor geöffnet ist
     *
     * @return true wenn der Geelnkeditor geöffnet ist
     */
    public static boolean isOpen() {
        return (gelenkEditor != null);
    }

    /**
     * Konstruktor des Gelenkeditors
     *
     * @param pGTragwerk   Tragwerk in dem der Gelenkeditor geöffnet wurde
     * @param pPrepLayer   PLayer mit den grafischen Elementen
     * @param pGNode       grafischer Knoten an dem das Gelenk angebracht werden soll
     */
    public Gelenkeditor(GTragwerk pGTragwerk, PLayer pPrepLayer, GKnoten pGNode) {
        // The dialog is document-modal and init ends with setVisible(true), so the constructor
        // blocks until the dialog is closed again.
        super(Frame.getInstance(), Language.getString("JointEditor_Title"), Dialog.ModalityType.DOCUMENT_MODAL);
        gTragwerk = pGTragwerk;
        gNode = pGNode;
        mNode = gNode.mechItem();
        graficItemLayer = pPrepLayer;
        nodeCanvas = new Canvas();
        p3DButton = new P3DButton();
        mainPane = new JTabbedPane();
        // Each tab works on the grouping list returned by getCopyOfGruppierung for its joint kind,
        // together with that kind's degree-of-freedom index. The node sees the edits only when OK
        // hands the lists to setNewGruppierung.
        tabM = new GelenkTab(MOMENTENGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.MOMENTENGELENK),
                MKnoten.Gelenktyp.MOMENTENGELENK.fhg());
        tabN = new GelenkTab(NORMALKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.NORMALKRAFTGELENK),
                MKnoten.Gelenktyp.NORMALKRAFTGELENK.fhg());
        tabV = new GelenkTab(QUERKRAFTGELENK, mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.QUERKRAFTGELENK),
                MKnoten.Gelenktyp.QUERKRAFTGELENK.fhg());
        // Must follow the three tabs, because SingleloadBar's constructor reads their
        // childGruppierung lists and registers its load tiles with them.
        singleloadBar = new SingleloadBar();
        buttonOk = new JButton(Language.getString("Dialog_Ok"));
        buttonCancel = new JButton(Language.getString("Dialog_Cancel"));
        // Comes last because init opens the dialog and its steps use the fields assigned above.
        // The tabs' own init already needs nodeCanvas and p3DButton, which is why those are
        // created before the tabs.
        init();
    }

    /**
     * Initialisiert den Gelenkeditor
     */
    private void init() {
        gelenkEditor = this;
        addWindowListener(this);
        // Flags each element attached to the node while the editor is open; windowClosed resets
        // the flag.
        for (GElement eachElement : gNode.getChildElements()) {
            eachElement.setIsInGelenkeditor(true);
        }
        // Gives the paint callbacks a tab to delegate to as soon as the canvas shows the graphic
        // layer; setActiveTab further down then runs the tab's activation.
        activeTab = tabM;

        // GUI Initialisierung
        setLayout(new MigLayout("fill, insets 0", "[]", "[][min!]"));
        // Base panel with a fixed 60-pixel row for the tab strip and a growing row for the canvas;
        // the outer layout keeps a minimal row below it for OK and Cancel.
        JPanel basePanel = new JPanel(new MigLayout("fill, gap 0 0, insets 0", "[]", "[60!][]"));
        basePanel.setBorder(BorderFactory.createRaisedBevelBorder());
        {
            // Anordnen der Tabs
            mainPane.addTab(MOMENTENGELENK, tabM);
            mainPane.addTab(NORMALKRAFTGELENK, tabN);
            mainPane.addTab(QUERKRAFTGELENK, tabV);
            mainPane.addChangeListener(this);
            basePanel.add(mainPane, "wrap, growx");
            // einfügen der Canvas
            nodeCanvas.applyGelenkeditorChanges();
            // The editor canvas shows the layer passed in, so selection and scale changes made
            // here act on those same graphic items. The camera listener routes mouse events to
            // processEvent.
            nodeCanvas.getCamera().addLayer(graficItemLayer);
            nodeCanvas.getCamera().addInputEventListener(this);
            p3DButton.setVisible(false);
            // In camera coordinates the 150×25 button spans x 425–575 and y 340–365, just above
            // the load bar, which starts at y 380.
            p3DButton.translate(425, 340);
            nodeCanvas.getCamera().addChild(p3DButton);
            // Both overlays are camera children, so they keep their place on screen while the view
            // is zoomed onto the node.
            nodeCanvas.getCamera().addChild(singleloadBar);
            nodeCanvas.setInfoLabelProjekt1Name("");
            nodeCanvas.setInfoLabelVerlauf1Name("");
            basePanel.add(nodeCanvas, "grow");
        }
        add(basePanel, "grow, wrap");
        // Dialog Buttons
        buttonOk.addActionListener(this);
        add(buttonOk, "split 2, align right");
        buttonCancel.addActionListener(this);
        add(buttonCancel);
        pack();
        // Fixed 600×600 size, set after pack and not resizable. This matches the hard-coded
        // overlay positions: the load bar starts at x 5 and is 580 wide, so it ends at 585.
        setSize(600, 600);
        setResizable(false);
        setLocationRelativeTo(Frame.getInstance());
        validate();
        // Reads the scale before zooming. get(0) requires at least one canvas in the active
        // project; otherwise it throws.
        oldCameraScale = Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
        // Zoom factor 500. The support is scaled by 0.002 = 1/500, so 500 × 0.002 = 1 and the
        // support is drawn at scale 1 on screen.
        nodeCanvas.getCamera().setViewScale(500);
        if (gNode.getChildAuflager() != null) {
            gNode.getChildAuflager().setScale(0.002);
        }
        // A zero-size rectangle at the node's offset brings the node to the centre of the view.
        Point2D pos = gNode.getOffset();
        PBounds bounds = new PBounds(pos.getX(), pos.getY(), 0, 0);
        nodeCanvas.getCamera().setViewBounds(bounds);
        // Hidden at first; onBecomeActive shows the support again if it constrains the active
        // tab's degree of freedom.
        if (gNode.getChildAuflager() != null) {
            gNode.getChildAuflager().setIsInGelenkeditor(true);
            gNode.getChildAuflager().setVisible(false);
        }

        // The initial tab selection does not fire stateChanged, so the moment tab is activated
        // explicitly here.
        setActiveTab(tabM);
        // Modal, so this returns only after the dialog is closed.
        setVisible(true);
    }

    /**
     * Wird bei jedem mal repaint der Knoten aufgerufen.
     * Hier wird die grafische Representation der Knoten geändert
     *
     * @param paintContext paintContex
     * @param pGElement    Element das gezeichnet werden soll
     */
    public void paintElement(PPaintContext paintContext, GElement pGElement) {
        // wenn disses Element ausgewählt wurde
        if (pGElement.isSelected()) {
            // dann wird es grün
            Paint p = pGElement.getPaint();
            Graphics2D g2 = paintContext.getGraphics();

            // A selected element is drawn green, fill and outline, instead of its group colour.
            // The fill is drawn only if the element has a paint, and the outline only if it has a
            // stroke.
            if (p != null) {
                g2.setPaint(Color.GREEN);
                g2.fill(pGElement.getPathReference());
            }

            if (pGElement.getStroke() != null) {
                g2.setPaint(Color.GREEN);
                g2.setStroke(pGElement.getStroke());
                g2.draw(pGElement.getPathReference());
            }
        } else {
            // das Zeichnen übernimmt der aktive Tab
            activeTab.onPaintElement(paintContext, pGElement);
        }
    }

    /**
     * Wird bei jedem Repaint aufgerufen.
     * Hier wird die grafische representation des Auflagers geändert.
     *
     * @param paintContext paintContext
     * @param pAuflager    Auflager das gezeichnet werden soll
     */
    public void paintAuflager(PPaintContext paintContext, GAuflager pAuflager) {
        // wenn das Auflager ausgewählt wurde
        if (pAuflager.isSelected()) {
            // dann wird es Grün
            Graphics2D g2 = paintContext.getGraphics();
            // A selected support keeps its normal fill and gets a green outline if it has a
            // stroke.
            g2.setPaint(GAuflager.NORMAL_PAINT);
            g2.fill(pAuflager.getPathReference());

            if (pAuflager.getStroke() != null) {
                g2.setPaint(Color.GREEN);
                g2.setStroke(pAuflager.getStroke());
                g2.draw(pAuflager.getPathReference());
            }
        } else {
            // das Zeichnen übernimmt der aktive Tab
            activeTab.onPaintAuflager(paintContext, pAuflager);
        }
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {
        // OK first removes displacement jumps for tabs whose joint was deleted. As written, getFHG
        // 0 belongs to the normal-force tab, 1 to the transverse tab and 2 to the moment tab.
        if (pEvent.getSource() == buttonOk) {
            // falls Gleitstellen entfernt werden sollen, werden diese nun gelöscht
            if (tabN.deleteVerschiebungsSprung) {
                // Runs backwards so that, if delete() removes entries from this list, entries not
                // yet visited do not shift.
                for (int i = mNode.getChildVerschiebungsSprungList().size() - 1; i >= 0; i--) {
                    MVerschiebungsSprung childVerschiebungsSprung = mNode.getChildVerschiebungsSprungList().get(i);
                    if (childVerschiebungsSprung.getFHG() == 0) {
                        childVerschiebungsSprung.delete();
                    }
                }
            }

            if (tabV.deleteVerschiebungsSprung) {
                for (int i = mNode.getChildVerschiebungsSprungList().size() - 1; i >= 0; i--) {
                    MVerschiebungsSprung childVerschiebungsSprung = mNode.getChildVerschiebungsSprungList().get(i);
                    if (childVerschiebungsSprung.getFHG() == 1) {
                        childVerschiebungsSprung.delete();
                    }
                }
            }

            if (tabM.deleteVerschiebungsSprung) {
                for (int i = mNode.getChildVerschiebungsSprungList().size() - 1; i >= 0; i--) {
                    MVerschiebungsSprung childVerschiebungsSprung = mNode.getChildVerschiebungsSprungList().get(i);
                    if (childVerschiebungsSprung.getFHG() == 2) {
                        childVerschiebungsSprung.delete();
                    }
                }
            }

            // Änderung der Gruppierung wird nun am mechanischen knoten vorgenommen
            mNode.setNewGruppierung(tabN.getGruppierungAsList(), MKnoten.Gelenktyp.NORMALKRAFTGELENK);
            // The groupings are written after the jumps are deleted and before assembleIDMatrix,
            // so the rebuilt numbering reflects the new grouping.
            mNode.setNewGruppierung(tabV.getGruppierungAsList(), MKnoten.Gelenktyp.QUERKRAFTGELENK);
            mNode.setNewGruppierung(tabM.getGruppierungAsList(), MKnoten.Gelenktyp.MOMENTENGELENK);
            // mechanisches Tragwerk wird neu assembliert
            gTragwerk.getMTragwerk().assembleIDMatrix();

            // Runs on the reassembled matrix. The following lines mark the structure as changed
            // and dispose the dialog, whose windowClosed does the visual cleanup.
            gTragwerk.updateSolution();
            // Sicherherheitshalber die Statusvariable des Tragwerkes auf bearbeitet setzen
            gTragwerk.setStatusToSaved(false);
            // Gelenkeditor schließen
            dispose();
        } else if (pEvent.getSource() == buttonCancel) {
            // Cancel leaves the mechanical node untouched. Joints deleted in a tab and jumps
            // flagged for removal take effect only on OK.
            dispose();
        }
    }

    @Override
    public void stateChanged(ChangeEvent pEvent) {
        // Diese Methode wird aufgerufen, wenn zwischen den Tabs umgeschaltet wird.
        nodeCanvas.getCamera().invalidatePaint();
        // LoadBarActions
        singleloadBar.hideLoadcomponents(true);
        // deactivate loadbar
        singleloadBar.setVisible(false);
        // deactivate support
        if (gNode.getChildAuflager() != null) {
            // Before the new tab activates, all load tiles, the load bar and the support are
            // hidden; the new tab's onBecomeActive shows what belongs to it.
            gNode.getChildAuflager().setVisible(false);
        }

        JTabbedPane tabbedPane = (JTabbedPane) pEvent.getSource();
        // Identifies the tab by its title rather than by its component; a title matching none of
        // the three constants leaves the active tab unchanged.
        String activeGelenkTabTitle = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());

        if (activeGelenkTabTitle.equals(MOMENTENGELENK)) {
            setActiveTab(tabM);
        } else if (activeGelenkTabTitle.equals(NORMALKRAFTGELENK)) {
            setActiveTab(tabN);
        } else if (activeGelenkTabTitle.equals(QUERKRAFTGELENK)) {
            setActiveTab(tabV);
        }
    }

    @Override
    public void processEvent(PInputEvent pEvent, int pType) {
        // Only mouse clicks on graphic items reach a tab, and only items that are child elements
        // or the support of this node. Loads in the canvas are not matched here; they are selected
        // through the load bar instead.
        if (pType == MouseEvent.MOUSE_CLICKED && (pEvent.getPickedNode() instanceof AGrafikItem)) {
            AGrafikItem graficItem = (AGrafikItem) pEvent.getPickedNode();

            if (gNode.getChildElements().contains(graficItem) || gNode.getChildAuflager() == graficItem) {
                activeTab.onMemberClicked(graficItem);
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent pEvent) {
        // not used
    }

    @Override
    public void windowClosed(WindowEvent pEvent) {
        // Zoom zurücksetzen und selectionen am Auflager und an den Element wieder aufheben
        if (gNode.getChildAuflager() != null) {
            // Undoes the 0.002 editor scale with the reciprocal of the project camera's scale read
            // at opening.
            gNode.getChildAuflager().setScale(1.0 / oldCameraScale);
            gNode.getChildAuflager().setSelected(false);
        }

        // Clears the selections made in the editor on elements and loads, and the element flags
        // set in init.
        for (GElement eachElement : gNode.getChildElements()) {
            eachElement.setSelected(false);
            eachElement.setIsInGelenkeditor(false);
        }
        for (GEinzellast eachLoad : gNode.getChildLoads()) {
            eachLoad.setSelected(false);
        }

        // Shows the support again, since init and stateChanged may have hidden it.
        if (gNode.getChildAuflager() != null) {
            gNode.getChildAuflager().setIsInGelenkeditor(false);
            gNode.getChildAuflager().setVisible(true);
        }
        // Instanz freigeben
        gelenkEditor = null;

        // Refreshes the node's joint icons, since the grouping may have changed.
        gNode.getGelenkIcon().updateGelenkIcons();
    }

    @Override
    public void windowClosing(WindowEvent pEvent) {
        // Closing through the window frame disposes the dialog like Cancel, without applying
        // changes.
        pEvent.getWindow().dispose();
    }

    @Override
    public void windowDeactivated(WindowEvent pEvent) {
        // not used
    }

    @Override
    public void windowDeiconified(WindowEvent pEvent) {
        // not used
    }

    @Override
    public void windowIconified(WindowEvent pEvent) {
        // not used
    }

    @Override
    public void windowOpened(WindowEvent pEvent) {
        // not used
    }

    /**
     * Setzt den Active Tab und führt seine initMethoden aus
     *
     * @param pNewActiveTab der neue Active Tab
     */
    private void setActiveTab(GelenkTab pNewActiveTab) {
        // The assignment comes first because onBecomeActive, and the repaints it triggers, read
        // activeTab.
        activeTab = pNewActiveTab;
        activeTab.onBecomeActive();
    }

    /**
     * Tab für einen Gelenktyp. Verwaltet die Gruppierung der Freiheitsgrade dieses Typs
     * und zeichnet die zugehörigen Elemente, Lasten und das Auflager.
     *
     */
    private class GelenkTab extends JPanel implements ActionListener {

        /**
         * Subgroups of mechanical members (elements, loads, support, displacement jumps) sharing
         * this tab's degree of freedom; an empty list means no joint of this kind at the node.
         * This tab's load tiles hold the same list object, so their colours follow edits made
         * here.
         */
        private final ArrayList<ArrayList<IMechGroupMember>> childGruppierung;
        /**
         * Its enabled state is the tab's mode flag. Enabled means no joint yet, with selection
         * blocked and default colours; disabled means a grouping exists and can be edited.
         */
        private final JButton buttonCreateGelenk;
        private final JButton buttonDeleteGelenk;
        private final String name;
        /**
         * Degree-of-freedom index of this joint kind. It decides whether the support joins the
         * grouping and whether it is shown.
         */
        private final int concernedFHG;
        /**
         * Set false when a remaining subgroup holds no MElement after a build. The delete button
         * enables OK only if all three tabs have this flag true.
         */
        private boolean finishGruppierung;
        /**
         * Set when a deleted grouping contained a displacement jump; the outer OK handler then
         * deletes the node's jumps on this tab's degree of freedom.
         */
        private boolean deleteVerschiebungsSprung;
        /**
         * Load-bar tiles for loads acting on this degree of freedom, registered by SingleloadBar
         * while it is built.
         */
        private final ArrayList<SingleloadBar.Lastkomponente> loadComponents;

        /**
         * Konstruktor
         *
         * @param pName                 Name
         * @param pCopyOfGruppierung    Kopie der Gruppierung
         * @param pConcernedFHG         relevanter FHG bei einer Änderung dieses Tabs
         */
        public GelenkTab(String pName, ArrayList<ArrayList<IMechGroupMember>> pCopyOfGruppierung, int pConcernedFHG) {
            childGruppierung = pCopyOfGruppierung;
            loadComponents = new ArrayList<>();
            name = pName;
            concernedFHG = pConcernedFHG;
            // The tab name is passed as the single MessageFormat argument of the localised label
            // patterns.
            buttonCreateGelenk = new JButton(MessageFormat.format(Language.getString("JointEditor_NewOne"),name));
            buttonDeleteGelenk = new JButton(MessageFormat.format(Language.getString("JointEditor_DeleteOne"),name));
            finishGruppierung = true;
            deleteVerschiebungsSprung = false;
            // init ends with reset, which touches the outer p3DButton and nodeCanvas, so those
            // must already exist.
            init();
        }

        /**
         * Initialisiert den Tab und baut die GUI auf
         */
        private void init() {
            setLayout(new MigLayout("fill, insets 0", "[][]", "[min!]"));
            setBackground(Color.WHITE);
            // Buttons
            buttonCreateGelenk.setEnabled(false);
            buttonCreateGelenk.addActionListener(this);
            add(buttonCreateGelenk, "growx");
            buttonDeleteGelenk.setEnabled(false);
            buttonDeleteGelenk.addActionListener(this);
            add(buttonDeleteGelenk, "growx");

            // The tab starts in create mode; onBecomeActive switches it to grouping mode when its
            // list is not empty.
            reset();
        }

        /**
         * Wird aufgerufen, wenn dieser Tab umgeschalten wird
         */
        public void onBecomeActive() {
            // Falls Lastkomponenten vorhanden, wird die Lastleiste mit ihnen sichtbar gemacht
            if (!loadComponents.isEmpty()) {
                // Load tiles appear only while their tab is active; stateChanged hides all tiles
                // before this runs.
                singleloadBar.setVisible(true);
                for (SingleloadBar.Lastkomponente eachLoadComponent : loadComponents) {
                    eachLoadComponent.setVisible(true);
                }
            }
            // Das Auflager wird nur angezeigt, wenn es diesen FHG betrifft
            if (gNode.getChildAuflager() != null) {
                // The support is shown only if it constrains this tab's degree of freedom.
                if (gNode.getChildAuflager().getMAuflager().getFHG(concernedFHG)) {
                    gNode.getChildAuflager().setVisible(true);
                }
            }
            // With no groups, the shadow covers all of this tab's load tiles and create mode is
            // restored. Otherwise the shadow is hidden, though its width is still set from the
            // tile count, and grouping mode is shown.
            if (childGruppierung.isEmpty()) {
                // Grup ist leer, keine Gelenke gewünscht
                singleloadBar.denyLoadcomponentAccess(true, loadComponents.size());
                reset();
            } else {
                // es wurden mindestens 1 Gruppe angelegt und es gibt fuer diesen tab Gelenke
                singleloadBar.denyLoadcomponentAccess(false, loadComponents.size());
                onGelenkAdded();
            }
        }

        /**
         * Wird aufegerufen, wenn die "Untergruppe anlegen" 3DButton geschaltet wurde
         */
        public void onBuildGroupPressed() {
            // 1. finish Gruppierung
            finishGruppierung = true;
            // 2. Bestehende Gruppierung bereinigen und neue Untergruppieren anlegen
            ArrayList<IMechGroupMember> neueUntergruppe = new ArrayList<>();
            // Moves each selected member's mechanical item out of the subgroups holding it and
            // into one new subgroup. Example: [[E1,E2,L],[E3]] with E2 and E3 selected becomes
            // [[E1,L]] after the removals, because the emptied [E3] is dropped, and then
            // [[E1,L],[E2,E3]].
            for (IGraficGroupMember iSelectedMember : getSelectedMembers()) {
                // entfernt den Fhg aus den alten Gruppen und fügt ihn der neuen Gruppe hinzu
                for (int j = childGruppierung.size() - 1; j >= 0; j--) {
                    // Subgroups are walked from the end, so removing an emptied one at index j
                    // does not shift those still to be visited.
                    ArrayList<IMechGroupMember> eachOriginalGruppe = childGruppierung.get(j);
                    // The graphic member's mechanical item must implement IMechGroupMember;
                    // otherwise the cast fails.
                    IMechGroupMember iMechSelectedMember = (IMechGroupMember)iSelectedMember.getMechItem();
                    // Removes at most one occurrence per subgroup, found from the end by equals.
                    for (int k = eachOriginalGruppe.size() - 1; k >= 0; k--) {
                        IMechGroupMember eachMember = eachOriginalGruppe.get(k);
                        if (eachMember.equals(iMechSelectedMember)) {
                            eachOriginalGruppe.remove(k);
                            break;
                        }
                    }
                    // falls die Gruppe nun leer ist, wird sie ganz geloescht
                    if (eachOriginalGruppe.isEmpty()) {
                        childGruppierung.remove(j);
                    }
                }
                // Mechanical items are appended in the order returned by getSelectedMembers:
                // elements, then loads, then the support.
                neueUntergruppe.add((IMechGroupMember)iSelectedMember.getMechItem());
            }
            // 3. Ueberpruefen, ob finishGruppierung ...
            //    diese Abfrage fuehrt dazu, dass OK deaktiviert wird, wenn in den Gruppen keine Stabs vorhanden sind.
            boolean invalid = true;
            // Only the remaining subgroups are checked, since the new one is appended afterwards.
            // The new one holds an element, because onMemberClicked makes the build button visible
            // only when the selection includes a GElement. Example: if the removals leave [[L]],
            // that subgroup has no MElement and OK is disabled.
            for (int j = childGruppierung.size() - 1; j >= 0; j--) {
                ArrayList<IMechGroupMember> untergruppe = childGruppierung.get(j);
                invalid = true;
                for (IMechGroupMember member : untergruppe) {
                    if (member instanceof MElement) {
                        invalid = false;
                        break;
                    }
                }
                if (invalid) {
                    finishGruppierung = false;
                }
            } // 4. fuege die neue Untergruppe hinzu
            childGruppierung.add(neueUntergruppe);
            // 5. Hebt die Selektion aller GZeichenelemente auf
            deselectAllGraficitems();
            // 6. OK nur freigeben, wenn die Gruppierung gültig ist
            if (finishGruppierung) {
                buttonOk.setEnabled(true);
            } else {
                buttonOk.setEnabled(false);
            }
            // 7. Hinweis, falls mehr Untergruppen als Farben vorhanden sind
            if (areMoreSubgroupsThenColors()) {
                // Warns when there are more than eight subgroups, since the extra ones are drawn
                // black.
                JOptionPane.showMessageDialog(Frame.getInstance(),
                        Language.getString("Dialog_TooMuchElements"),
                        Language.getString("Dialog_Note"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

        /**
         * Wird bei jedem Klick des Maus-Links auf ein Element im Canvas des Gelenkeditors aufgerufen
         *
         * @param pGraficItem GrafikItem das angeklickt wurde
         */
        public void onMemberClicked(AGrafikItem pGraficItem) {
            // Auswählen ist nur möglich, wenn bereits ein Gelenk angelegt wurde
            if (!buttonCreateGelenk.isEnabled()) {
                // invertiert den Selectedstatus des GElements
                pGraficItem.setSelected(!pGraficItem.isSelected());
                // Falls ein Element ausgewählt wurde, wird der Button angezeigt
                boolean valid = false;
                // Selection is possible only in grouping mode, with the create button disabled.
                // The build button appears when the selection includes at least one element, since
                // a subgroup of only loads or a support would make OK disabled.
                for (IGraficGroupMember member : getSelectedMembers()) {
                    if (member instanceof GElement) {
                        valid = true;
                        break;
                    }
                }
                if (valid){
                    if (getSelectedMembers().size() >= 1) {
                        p3DButton.setVisible(true);
                    } else {
                        p3DButton.setVisible(false);
                    }
                } else {
                    p3DButton.setVisible(false);
                }
            }
        }

        /**
         * Wird bei jedem paint des Elements aufgerufen
         *
         * @param paintContext paintContext
         * @param pGElement    Element das gezeichnet werden soll
         */
        public void onPaintElement(PPaintContext paintContext, GElement pGElement) {
            // legt die Standartpaints fest
            Paint p;
            Stroke s;
            // In create mode, elements get the default paint and stroke. In grouping mode the fill
            // comes from the element's subgroup and the stroke from the element itself.
            if (buttonCreateGelenk.isEnabled()) {
                p = GElement.NORMAL_PAINT;
                s = GElement.NORMAL_STROKE;
            } else {
                // Farbe gemäß der Gruppenzugehörigkeit
                p = getPaintOfMember(pGElement);
                s = pGElement.getStroke();
            }
            // zeichnet das Element in die Zielfarbe
            Graphics2D g2 = paintContext.getGraphics();
            if (p != null) {
                g2.setPaint(p);
                g2.fill(pGElement.getPathReference());
            }
            // The outline uses the fill colour p and is drawn only when the element has both a
            // stroke and a stroke paint.
            if (pGElement.getStroke() != null && pGElement.getStrokePaint() != null) {
                g2.setPaint(p);
                g2.setStroke(s);
                g2.draw(pGElement.getPathReference());
            }
        }

        /**
         * Wird bei jedem paint des Auflagers aufgerufen
         *
         * @param paintContext paintContext
         * @param pAuflager    Auflager das gezeichnet werden soll
         */
        public void onPaintAuflager(PPaintContext paintContext, GAuflager pAuflager) {
            Graphics2D g2 = paintContext.getGraphics();
            // füllt das Auflager in weiss um die angehaengten Stäbe zu verdecken
            Paint p = Color.WHITE;
            g2.setPaint(p);
            g2.fill(pAuflager.getPathReference());
            Stroke s;
            // The stroke follows the same mode rule as for elements. The outline colour comes from
            // the support's subgroup: black when the support is in no subgroup, or
            // GElement.NORMAL_PAINT when the grouping is empty.
            if (buttonCreateGelenk.isEnabled()) {
                s = GAuflager.NORMAL_STROKE;
            } else {
                s = pAuflager.getStroke();
            }
            // Farbe gemäß der Gruppenzugehörigkeit
            p = getPaintOfMember(pAuflager);
            // zeichnet das Element in die Zielfarbe
            g2.setPaint(p);
            g2.setStroke(s);
            g2.draw(pAuflager.getPathReference());
        }

        private void onGelenkAdded() {
            buttonCreateGelenk.setEnabled(false);
            buttonDeleteGelenk.setEnabled(true);
            // The info label's two arguments stay empty strings unless the node has a support or
            // loads.
            String auflagerText = "", loadText = "";
            if (gNode.getChildAuflager() != null) {
                auflagerText = Language.getString("JointEditor_SupportNode");
            }
            if (!gNode.getChildLoads().isEmpty()) {
                loadText = Language.getString("JointEditor_ForceNode");
            }
            nodeCanvas.setInfoLabelLastfall1Name(MessageFormat.format(Language.getString("JointEditor_Grouping"), auflagerText, loadText));
            nodeCanvas.getCamera().invalidatePaint();
        }

        /**
         * Returns to create mode: create enabled, delete disabled, selection cleared and build
         * button hidden. The grouping list itself is left as it is.
         */
        private void reset() {
            buttonCreateGelenk.setEnabled(true);
            buttonDeleteGelenk.setEnabled(false);
            p3DButton.setVisible(false);
            nodeCanvas.setInfoLabelLastfall1Name(Language.getString("JointEditor_CreateJoint"));
            deselectAllGraficitems();
            nodeCanvas.getCamera().invalidatePaint();
        }

        private void deselectAllGraficitems() {
            // Graphic items are looked up in the structure's element and load lists by the
            // mechanical node's IDs. Of the load tiles, only this tab's are cleared.
            for (Integer eachID : mNode.getChildElemIDs()) {
                gTragwerk.getElemList().get(eachID).setSelected(false);
            }
            for (SingleloadBar.Lastkomponente eachLoadComponent : loadComponents) {
                eachLoadComponent.setSelected(false);
            }
            for (Integer eachID : mNode.getChildLoadIDs()) {
                gTragwerk.getSingleLoadList().get(eachID).setSelected(false);
            }
            if (gNode.getChildAuflager() != null) {
                gNode.getChildAuflager().setSelected(false);
            }
            p3DButton.setVisible(false);
            nodeCanvas.getCamera().invalidatePaint();
        }

        /**
         * Called by SingleloadBar during construction, once per load whose degree of freedom
         * matches this tab.
         */
        public void registerLoadcomponent(SingleloadBar.Lastkomponente pNewLoadComponent) {
            loadComponents.add(pNewLoadComponent);
        }

        @Override
        public void actionPerformed(ActionEvent pEvent) {
            JButton button = (JButton)pEvent.getSource();
            if (button == buttonCreateGelenk) {
                // ELEMENTE
                // Aller GElemente werden in der Gruppierung registriert.
                for (GElement eachElem : gNode.getChildElements()) {
                    // Create gives each element at the node its own subgroup, in the order of
                    // getChildElements. Example: elements E1, E2 and E3, one load L and a support
                    // S that constrains this degree of freedom give [[E1,L,S],[E2],[E3]], drawn in
                    // COLORS[0], [1] and [2].
                    ArrayList<IMechGroupMember> unterGruppe = new ArrayList<>();
                    unterGruppe.add(eachElem.getMElem());
                    childGruppierung.add(unterGruppe);
                }
                // LASTEN
                for (SingleloadBar.Lastkomponente eachLoadKomponente : loadComponents) {
                    // All of this tab's loads, selected or not, join the first subgroup. get(0)
                    // relies on at least one element having created that subgroup.
                    MEinzellast mSingleLoad = eachLoadKomponente.getSingleLoad().getMSingleLoad();
                    if (mSingleLoad != null) {
                        ArrayList<IMechGroupMember> gruppe = childGruppierung.get(0);
                        gruppe.add(mSingleLoad);
                    }
                }
                // AUFLAGER
                // Das Auflager wird nur aufgenommen, wenn es den FHG dieses Tabs betrifft.
                if (gNode.mechItem().getChildSupport() != null) {
                    MAuflager auflager = gNode.mechItem().getChildSupport();
                    // The support joins the first subgroup only if it constrains this tab's degree
                    // of freedom.
                    if (auflager.getFHG(concernedFHG)) {
                        ArrayList<IMechGroupMember> gruppe = childGruppierung.get(0);
                        gruppe.add(auflager);
                    }
                }
                if (areMoreSubgroupsThenColors()) {
                    JOptionPane.showMessageDialog(Frame.getInstance(),
                        Language.getString("JointEditor_WarningColorAvailability"),
                        Language.getString("Dialog_Note"),
                        JOptionPane.INFORMATION_MESSAGE);
                }
                // Grouping mode: the load-bar shadow is hidden so the tiles can be clicked.
                singleloadBar.denyLoadcomponentAccess(false, loadComponents.size());
                onGelenkAdded();
            } else if (button == buttonDeleteGelenk) {
                // Delete: the shadow covers this tab's tiles again before the grouping is cleared.
                singleloadBar.denyLoadcomponentAccess(true, loadComponents.size());
                // Falls alle FHG der Gruppierungen gelöscht werden, muss geprueft werden, ob Verschiebungsspruenge
                // ueber diesen Freiheitsgrad existieren. Diese werden dann bei einem OK-Klick entfernt.
                boolean verschiebungsSprung = false;
                childGruppierung.size();
                // Any displacement jump in the grouping sets the flag. The break leaves only the
                // inner loop, which is enough because the flag stays true.
                for (ArrayList<IMechGroupMember> gruppe : childGruppierung) {
                    for (IMechGroupMember member : gruppe) {
                        if (member instanceof MVerschiebungsSprung) {
                            verschiebungsSprung = true;
                            break;
                        }
                    }
                }
                if (verschiebungsSprung) {
                    deleteVerschiebungsSprung = true;
                    JOptionPane.showMessageDialog(Frame.getInstance(),
                       Language.getString("JointEditor_DeleteDisplacementByTransverseJoint"),
                       Language.getString("Dialog_Information"),
                       JOptionPane.INFORMATION_MESSAGE);
                }
                // Hebt alle Auswahlen auf und deckt den Tab zu.
                childGruppierung.clear();
                finishGruppierung = true;
                // Clearing makes this tab valid again; OK is enabled only if the moment, normal
                // and transverse tabs are all valid.
                buttonOk.setEnabled(tabM.finishGruppierung && tabN.finishGruppierung && tabV.finishGruppierung);
                reset();
            }
        }

        /**
         * True from nine subgroups on.
         */
        private boolean areMoreSubgroupsThenColors() {
            return (childGruppierung.size() > COLORS.length);
        }

        /**
         * Builds the selection afresh on each call from the node's graphic children: selected
         * elements, then loads, then the support.
         */
        private ArrayList<IGraficGroupMember> getSelectedMembers() {
            ArrayList<IGraficGroupMember> selectedMembers = new ArrayList<>();
            for (GElement eachElement : gNode.getChildElements()) {
                if (eachElement.isSelected()) {
                    selectedMembers.add(eachElement);
                }
            }
            for (GEinzellast eachSingleLoad : gNode.getChildLoads()) {
                if (eachSingleLoad.isSelected()) {
                    selectedMembers.add(eachSingleLoad);
                }
            }
            GAuflager gSupport = gNode.getChildAuflager();
            if (gSupport != null) {
                if (gSupport.isSelected()) {
                    selectedMembers.add(gSupport);
                }
            }
            return selectedMembers;
        }

        /**
         * Maps the graphic member to its mechanical item and returns the colour of the first
         * subgroup containing it. Example: an element in subgroup 2 gets COLORS[2], and one in
         * subgroup 8 or in none gets black. With an empty grouping the result is
         * GElement.NORMAL_PAINT; a member of another type is looked up as null and, with a
         * non-empty grouping, ends up black.
         */
        private Paint getPaintOfMember(IGraficGroupMember pMember) {
            Paint p = GElement.NORMAL_PAINT;
            IMechGroupMember iMember = null;
            if (pMember instanceof GElement) {
                GElement gElement = (GElement) pMember;
                iMember = gElement.getMElem();
            } else if (pMember instanceof GAuflager) {
                GAuflager gAuflager = (GAuflager) pMember;
                iMember = gAuflager.getMAuflager();
            } else if (pMember instanceof GEinzellast) {
                GEinzellast gEinzellast = (GEinzellast) pMember;
                iMember = gEinzellast.getMSingleLoad();
            }
            if (childGruppierung.isEmpty()){
                return p;
            }
            for (int iUntergruppe = 0; iUntergruppe < childGruppierung.size(); iUntergruppe++) {
                ArrayList<IMechGroupMember> eachUntergruppe = childGruppierung.get(iUntergruppe);
                if (eachUntergruppe.contains(iMember) && iUntergruppe < COLORS.length) {
                    p = COLORS[iUntergruppe];
                    return p;
                }
            }
            // nicht gefunden oder keine Farbe mehr verfügbar
            p = Color.BLACK;
            return p;
        }

        /**
         * Returns the live working list, which OK passes to setNewGruppierung.
         */
        public ArrayList<ArrayList<IMechGroupMember>> getGruppierungAsList() {
            return childGruppierung;
        }
    }

    /**
     * Dieser Button legt aus den ausgewählten Mitgliedern eine neue Untergruppe im aktiven Tab an.
     *
     */
    private class P3DButton extends P3DRect implements PInputEventListener {

        public P3DButton() {
            // A 150×25 rectangle, placed in camera coordinates by the outer init.
            super(0, 0, 150, 25);
            init();
        }

        private void init() {
            addInputEventListener(this);
            setPaint(new Color(0, 255, 0));
            // The button is 0.9 transparent, while its label paints itself opaque through
            // NonTransparentText.
            setTransparency(0.9f);
            setRaised(true);
            NonTransparentText text = new NonTransparentText(Language.getString("JointEditor_BuildGroup"));
            text.setPickable(false);
            // Centres the label on (75, 12.5), the middle of the button.
            text.centerBoundsOnPoint(getWidth() / 2, getHeight() / 2);
            addChild(text);
        }

        @Override
        public void processEvent(PInputEvent pEvent, int type) {
            // Pressing sinks the button. Releasing raises it and asks the active tab to build a
            // subgroup. Other events, such as moving over it, raise it again.
            if (type == MouseEvent.MOUSE_PRESSED) {
                setRaised(false);
            } else if (type == MouseEvent.MOUSE_RELEASED) {
                setRaised(true);
                // Info an den aktiven Tab
                activeTab.onBuildGroupPressed();
            } else {
                setRaised(true);
            }
            invalidatePaint();
        }

        /**
         * Label whose text is drawn opaque although the button around it is transparent.
         */
        private class NonTransparentText extends PText {
            public NonTransparentText(String pText) {
                super(pText);
                init();
            }

            private void init() {
                // Not pickable, so clicks fall through to the button.
                setTransparency(0.7f);
                setPickable(false);
            }

            @Override
            protected void paintText(PPaintContext paintContext) {
                // zeichnet den Text deckend, unabhängig von der Transparenz des Buttons.
                // Der Composite bleibt danach am Graphics-Objekt gesetzt.
                AlphaComposite composite1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
                paintContext.getGraphics().setComposite(composite1);
                super.paintText(paintContext);
            }
        }
    }

    /**
     * Diese Klasse stellt die Leiste der Einzellasten dar.
     *
     */
    protected class SingleloadBar extends P3DRect {

        private final int LOADCOMPONENTWIDTH = 80;
        private final int LOADCOMPONENTHEIGHT = 80;
        /**
         * Shadow that greys out and covers the tiles. It starts 570 wide and is later sized by
         * denyLoadcomponentAccess.
         */
        private final PPath shadow = PPath.createRectangle(5, 5, 570, LOADCOMPONENTHEIGHT);
        /**
         * Tiles of all three tabs, used by hideLoadcomponents.
         */
        private final ArrayList<Lastkomponente> allLoadComponents;

        public SingleloadBar() {
            // The bar is 580×90.
            super(0, 0, 580, 90);
            allLoadComponents = new ArrayList<>();
            init();
        }

        private void init() {
            // In camera coordinates the bar spans y 380–470 within the 600-pixel dialog, below the
            // build button.
            translate(5, 380);
            setPaint(new Color(245, 245, 245));
            setRaised(true);
            // creates a shadow
            shadow.setTransparency(0.5f);
            shadow.setPaint(Color.BLACK);
            // The shadow is added first and tiles are later inserted at child index 0, so they
            // paint beneath it and a visible shadow covers them.
            addChild(shadow);
            PText text = new PText(Language.getString("JointEditor_ForceLoad") + ":");
            text.setPickable(false);
            // Places the bar's title 15 units above it.
            text.setOffset(0, -15);
            addChild(text);
            // bar updaten
            initMomentComponents();
            // These read the tabs' grouping lists, which is why the bar must be built after the
            // tabs.
            initNormalkraftComponents();
            initQuerkraftComponents();
            // begin not visible
            setVisible(false);
        }

        public void denyLoadcomponentAccess(boolean pDeny, int nComponentsToHide) {
            // A width of 80n+5 starting at x 5 reaches x 80n+10, the right edge of the n-th tile,
            // since tiles start at 80·pos+10. Example: three tiles end at 250, and the shadow
            // spans 5–250.
            shadow.setWidth(nComponentsToHide * LOADCOMPONENTWIDTH + 5);
            shadow.setVisible(pDeny);
        }

        /**
         * Hides or shows the tiles of all three tabs at once.
         */
        public void hideLoadcomponents(boolean pHide) {
            for (Lastkomponente eachLoadcomponent : allLoadComponents) {
                eachLoadcomponent.setVisible(!pHide);
            }
        }

        public void initMomentComponents() {
            int pos = 0;
            // Picks loads whose degree of freedom equals the moment joint's. pos counts only
            // those, so the tab's first tile sits at x 10 and each next one 80 further. Tiles of
            // the three tabs share these positions, and only the active tab shows its tiles.
            for (int i = 0; i < gNode.getChildLoads().size(); i++) {
                GEinzellast eachLoad = gNode.getChildLoads().get(i);
                if (eachLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.MOMENTENGELENK.fhg()) {
                    Lastkomponente loadComponent = new Lastkomponente(eachLoad, tabM.childGruppierung);
                    loadComponent.setVisible(false);
                    tabM.registerLoadcomponent(loadComponent);
                    allLoadComponents.add(loadComponent);
                    loadComponent.translate(LOADCOMPONENTWIDTH * pos + 10, 5);
                    addChild(0, loadComponent);
                    pos++;
                }
            }
        }

        public void initNormalkraftComponents() {
            int pos = 0;
            // Same placement as for moments, for loads on the normal-force degree of freedom,
            // bound to tabN and its grouping.
            for (int i = 0; i < gNode.getChildLoads().size(); i++) {
                GEinzellast eachLoad = gNode.getChildLoads().get(i);
                if (eachLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.NORMALKRAFTGELENK.fhg()) {
                    Lastkomponente loadComponent = new Lastkomponente(eachLoad, tabN.childGruppierung);
                    loadComponent.setVisible(false);
                    tabN.registerLoadcomponent(loadComponent);
                    allLoadComponents.add(loadComponent);
                    loadComponent.translate(LOADCOMPONENTWIDTH * pos + 10, 5);
                    addChild(0, loadComponent);
                    pos++;
                }
            }
        }

        public void initQuerkraftComponents() {
            int pos = 0;
            // Same placement again, for loads on the transverse degree of freedom, bound to tabV
            // and its grouping.
            for (int i = 0; i < gNode.getChildLoads().size(); i++) {
                GEinzellast eachLoad = gNode.getChildLoads().get(i);
                if (eachLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.QUERKRAFTGELENK.fhg()) {
                    Lastkomponente loadComponent = new Lastkomponente(eachLoad, tabV.childGruppierung);
                    loadComponent.setVisible(false);
                    tabV.registerLoadcomponent(loadComponent);
                    allLoadComponents.add(loadComponent);
                    loadComponent.translate(LOADCOMPONENTWIDTH * pos + 10, 5);
                    addChild(0, loadComponent);
                    pos++;
                }
            }
        }

        /**
         * Clickable 80×80 tile for one load. It toggles that load's selection and draws its arrow
         * in the colour of the load's subgroup.
         */
        protected class Lastkomponente extends P3DRect implements PInputEventListener {

            private final GeneralPath loadIcon;
            private final String pLastfallName;
            private final double magnitude;
            private final GEinzellast gSingleLoad;
            /**
             * The same list object as the owning tab's childGruppierung, so the colours follow the
             * tab's edits.
             */
            private final ArrayList<ArrayList<IMechGroupMember>> childGruppierung;
            private boolean isSelected;

            public Lastkomponente(GEinzellast pSingleLoad, ArrayList<ArrayList<IMechGroupMember>> pGruppierung) {
                super(0, 0, LOADCOMPONENTWIDTH, LOADCOMPONENTHEIGHT);
                setPaint(new Color(230, 230, 230));
                childGruppierung = pGruppierung;
                gSingleLoad = pSingleLoad;
                // The arrow shape is taken from the load's graphic path.
                loadIcon = pSingleLoad.getPathReference();
                // The load-case name and magnitude are read once, when the tile is built.
                pLastfallName = pSingleLoad.getMSingleLoad().getLastfall().getName();
                magnitude = pSingleLoad.getMSingleLoad().getMagnitude();
                isSelected = false;
                init();
            }

            private void init() {
                addInputEventListener(this);
                setRaised(true);
    
                Arrow arrow = new Arrow(loadIcon);
                arrow.setPaint(Color.RED);
                // The moment arrow is moved to (40, 25) and turned with the node. Force arrows are
                // turned relative to the node's rotation, the normal one by π and the transverse
                // one by −π/2, then centred on (40, 25), in the upper part of the tile above the
                // text rows at y 50 and 65.
                if (gSingleLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.MOMENTENGELENK.fhg()) {
                    arrow.translate(40, 25);
                    arrow.setRotation(gNode.getRotation());
                } else {
                    if (gSingleLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.NORMALKRAFTGELENK.fhg()) {
                        arrow.setRotation(gNode.getRotation() + Math.PI);
                    } else if(gSingleLoad.getMSingleLoad().getFHG() == MKnoten.Gelenktyp.QUERKRAFTGELENK.fhg()) {
                        arrow.setRotation(gNode.getRotation() - Math.PI / 2);
                    }
                    arrow.centerFullBoundsOnPoint(40, 25);
                }
                addChild(arrow);
                PText textMagnitude = new PText(String.valueOf(magnitude));
                textMagnitude.setPickable(false);
                textMagnitude.setOffset(5, 50);
                addChild(textMagnitude);
                PText textLoadcaseName = new PText(pLastfallName);
                textLoadcaseName.setPickable(false);
                textLoadcaseName.setOffset(5, 65);
                addChild(textLoadcaseName);
            }

            @Override
            public void processEvent(PInputEvent pEvent, int type) {
                // Pressing sinks the tile and releasing raises it. A click, which arrives after
                // these, toggles the selection, and setSelected then leaves the tile sunk or
                // raised to match.
                if (type == MouseEvent.MOUSE_PRESSED) {
                    setRaised(false);
                } else if (type == MouseEvent.MOUSE_RELEASED) {
                    setRaised(true);
                }
                if (type == MouseEvent.MOUSE_CLICKED) {
                    // The load's graphic selection, which getSelectedMembers reads, and the tile's
                    // flag are both set from the tile's own flag. This keeps them in step while
                    // selection changes go only through here or deselectAllGraficitems.
                    gSingleLoad.setSelected(!isSelected);
                    setSelected(!isSelected);
                }
                invalidatePaint();
            }

            public final boolean isSelected() {
                return isSelected;
            }

            /**
             * A selected tile is drawn sunk, an unselected one raised.
             */
            public final void setSelected(boolean isSelected) {
                this.isSelected = isSelected;
                if (this.isSelected) {
                    this.setRaised(false);
                } else {
                    this.setRaised(true);
                }
            }

            /**
             * PathElement für den grafischer Repräsentation
             *
             */
            private class Arrow extends PPath {
                /**
                 * Draws the load's icon path, coloured by getPaintOfArrow.
                 */
                public Arrow(GeneralPath pLoadIcon) {
                    super(pLoadIcon);
                }

                /**
                 * Returns the colour of the first subgroup containing the load, or black for index
                 * 8 or higher; a load in no subgroup keeps index 0 and gets COLORS[0]. An empty
                 * grouping gives GElement.NORMAL_PAINT, and a selected tile's arrow is green in
                 * every case.
                 */
                private Paint getPaintOfArrow() {
                    Paint p;
                    if (!childGruppierung.isEmpty()) {
                        p = COLORS[0];
                        int index = 0;
                        GEinzellast gSingleLoad = Lastkomponente.this.gSingleLoad;
                        loop: for (int iUnterGruppe = 0; iUnterGruppe < childGruppierung.size(); iUnterGruppe++) {
                            ArrayList<IMechGroupMember> unterGruppe = childGruppierung.get(iUnterGruppe);
                            if (unterGruppe.contains(gSingleLoad.getMSingleLoad())) {
                                index = iUnterGruppe;
                                break loop;
                            }
                        }
                        // ohne verfügbare Farbe wird schwarz gezeichnet
                        p = index < COLORS.length ? COLORS[index] : Color.BLACK;
                    } else {
                        p = GElement.NORMAL_PAINT;
                    }
                    if (isSelected) {
                        p = Color.GREEN;
                    }
                    return p;
                }

                @Override
                protected void paint(PPaintContext paintContext) {
                    Paint p = getPaintOfArrow();
                    // The outline is drawn black with a PFixedWidthStroke, whose width does not
                    // change with zoom, and only when the path has both a stroke and a stroke
                    // paint.
                    Stroke s = new PFixedWidthStroke();
                    Graphics2D g2 = paintContext.getGraphics();
                    if (p != null) {
                        g2.setPaint(p);
                        g2.fill(getPathReference());
                    }
                    if (getStroke() != null) {
                        if (getStrokePaint() != null) {
                            g2.setPaint(Color.BLACK);
                            g2.setStroke(s);
                            g2.draw(getPathReference());
                        }
                    }
                }
            }

            /**
             * Used by the create action to reach the mechanical load behind the tile.
             */
            private GEinzellast getSingleLoad() {
                return gSingleLoad;
            }
        }
    }
}
