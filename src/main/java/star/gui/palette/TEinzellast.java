/*
 * Provides the task pane for single loads (force in x, force in z, or moment about y) on a node,
 * with three radio buttons for the degree of freedom (FHG 0, 1, 2) and a magnitude field. In edit
 * mode, onExpandEdit takes the first selected load and keeps it in editedSingleLoad, and fills the
 * inputs from its model. After that, each key release in the field and each radio click writes
 * back to that load and redraws it. In new mode, the coordinate systems of all nodes are shown
 * instead. onCollapseEdit deletes an edited load whose magnitude is zero.
 */
package star.gui.palette;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.ElementGruppenAuswahlFenster;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class TEinzellast extends ATaskPane implements ActionListener, KeyListener, FocusListener {

    /**
     * Set by the constructor, so getInstance returns the most recently built pane, or null before
     * any is built.
     */
    private static TEinzellast tEinzellast;

    public static TEinzellast getInstance() {
        return tEinzellast;
    }

    /**
     * Returned by the magnitude parser when the text is not a number, and used as the field's
     * first text before init replaces it.
     */
    private final double FALLBACKVALUE_SINGLELOADGMAGNITUDE = 0;
    /**
     * Initial magnitude shown once init has set up the field.
     */
    private final double DEFAULTVALUE_SINGLELOADGMAGNITUDE = 1;

    // GUI-Komponenten
    private final JRadioButton radioButtonLoadx;
    private final JRadioButton radioButtonLoadz;
    private final JRadioButton radioButtonLoadmoment;

    private final JXLabel labelIconLoadx;
    private final JXLabel labelIconLoadz;
    private final JXLabel labelIconLoadLoadmoment;

    private final JXLabel labelBetrag;

    private final ScientificTextField textFieldMagnitude;

    private GEinzellast editedSingleLoad;

    public TEinzellast() {
        super(Language.getString("TaskPane_ForceLoad"));
        tEinzellast = this;

        radioButtonLoadx = new JRadioButton("<html>F<sub>x</sub></html>");
        radioButtonLoadz = new JRadioButton("<html>F<sub>z</sub></html>");
        radioButtonLoadmoment = new JRadioButton("<html>M<sub>y</sub></html>");

        labelIconLoadx = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/klast1.gif"))));
        labelIconLoadz = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/klast2.gif"))));
        labelIconLoadLoadmoment = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/klast3.gif"))));

        // Label text follows the chosen degree of freedom; it starts at Fx because the x button is
        // selected by default.
        labelBetrag = new JXLabel("<html>F<sub>x</sub>=</html>");
        textFieldMagnitude = new ScientificTextField(String.valueOf(FALLBACKVALUE_SINGLELOADGMAGNITUDE));

        init();
    }

    private void init() {
        setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/last.gif"))));

        // Three columns hold the icon row and the radio row, so each icon sits above its button;
        // the value panel spans all columns in the last row.
        getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[]20[]20[]", "[][]10[]"));

        //Objektart - RadioButtons
        ButtonGroup buttonGroup = new ButtonGroup();

        getContentPane().add(labelIconLoadx);
        getContentPane().add(labelIconLoadz);
        getContentPane().add(labelIconLoadLoadmoment, "wrap");

        radioButtonLoadx.setOpaque(false);
        radioButtonLoadx.setBorder(null);
        // The x direction is the default, matching the fallback of 0 in
        // getSingleLoadFHGFromRadioButton.
        radioButtonLoadx.setSelected(true);
        radioButtonLoadx.addActionListener(this);

        buttonGroup.add(radioButtonLoadx);
        getContentPane().add(radioButtonLoadx);

        radioButtonLoadz.setOpaque(false);
        radioButtonLoadz.setBorder(null);
        radioButtonLoadz.addActionListener(this);

        buttonGroup.add(radioButtonLoadz);
        getContentPane().add(radioButtonLoadz);

        radioButtonLoadmoment.setOpaque(false);
        radioButtonLoadmoment.setBorder(null);
        radioButtonLoadmoment.addActionListener(this);

        buttonGroup.add(radioButtonLoadmoment);
        getContentPane().add(radioButtonLoadmoment, "wrap");

        //Werte
        JPanel wertePanel = new JPanel(new MigLayout("fill, insets 0 0, gap 0 0", "[50]5[80]", "[]"));
        wertePanel.add(labelBetrag, "align right");

        textFieldMagnitude.setOpaque(true);
        // The NumberVerifier document is installed before the listeners and before the default
        // text, so the initial value also passes through it.
        textFieldMagnitude.setDocument(new NumberVerifier(textFieldMagnitude));
        textFieldMagnitude.addFocusListener(this);
        textFieldMagnitude.addKeyListener(this);
        textFieldMagnitude.setText(DEFAULTVALUE_SINGLELOADGMAGNITUDE);
        textFieldMagnitude.setToolTipText(Language.getString("TaskPane_SingleLoadMagnitude"));

        wertePanel.add(textFieldMagnitude, "growx");

        getContentPane().add(wertePanel, "span, growx");
    }


    /**
     * Mirrors a load's model into the inputs: the magnitude goes into the field, and FHG 0, 1 or 2
     * selects the matching button and label. Any other FHG leaves the button and label as they
     * were.
     */
    public void updateInputFields(GEinzellast pSingleLoad) {
        MEinzellast mSupport = pSingleLoad.getMSingleLoad();
        final int loadFHG = mSupport.getFHG(); //Liest die Richtung des Einzellastfreiheitsgrades aus
        final double magnitude = mSupport.getMagnitude(); //Liest die Belastungsgröße des FHGs aus

        // Betrag der Last im Textfeld anzeigen
        textFieldMagnitude.setText(magnitude);

        switch (loadFHG) {
            case 0: // x-Richtung
                radioButtonLoadx.setSelected(true);
                labelBetrag.setText("<html>F<sub>x</sub>=</html>");
                break;
            case 1: // z-Richtung
                radioButtonLoadz.setSelected(true);
                labelBetrag.setText("<html>F<sub>z</sub>=</html>");
                break;
            case 2: // Drehrichtung
                radioButtonLoadmoment.setSelected(true);
                labelBetrag.setText("<html>M<sub>y</sub>=</html>");
                break;
        }
    }


    @Override
    public void onExpandEdit() {
        super.onExpandEdit();

        final SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Takes the first item of the selection as the load to edit; this cast needs a non-empty
        // selection whose first item is a GEinzellast.
        final GEinzellast singleLoad = (GEinzellast) selectionEventHandler.getSelection().iterator().next();
        final int childNodeID = singleLoad.getMSingleLoad().getChildNodeID();
        final GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);

        // Only the coordinate system of the node carrying this load is shown; onCollapseEdit hides
        // it again using the stored load.
        childNode.setNodeCoordinateSystemVisible(true);
        // Stored before the fields are filled; keyReleased and onCollapseEdit act only through
        // this reference.
        editedSingleLoad = singleLoad;
        updateInputFields(singleLoad);
    }

    @Override
    public void onCollapseEdit() {
        super.onCollapseEdit();

        // Relies on editedSingleLoad from onExpandEdit; without a prior expand this dereference
        // fails.
        final int childNodeID = editedSingleLoad.getMSingleLoad().getChildNodeID();
        final GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);

        childNode.setNodeCoordinateSystemVisible(false);

        // A load whose magnitude is within 1e-15 of zero is removed on leaving edit mode, for
        // example after the field was emptied, since the empty text parses to the fallback 0.
        if (Math.abs(editedSingleLoad.getMSingleLoad().getMagnitude()) < 0.000000000000001) { // bei Betrag=0 Last löschen
            editedSingleLoad.delete();
        }
        // Cleared so later key releases no longer change this load.
        editedSingleLoad = null;
    }

    @Override
    public void onExpandNew() {
        super.onExpandNew();

        final List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
        // In new mode no particular load is chosen, so every node shows its coordinate system, and
        // onCollapseNew hides all of them.
        for (GKnoten eachNode : nodes) {
            eachNode.setNodeCoordinateSystemVisible(true);
        }
    }

    @Override
    public void onCollapseNew() {
        super.onCollapseNew();
        final List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
        for (GKnoten eachNode : nodes) {
            eachNode.setNodeCoordinateSystemVisible(false);
        }
    }


    @Override
    protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem) {
        if (pSelectedGraficItem instanceof GEinzellast) {
            return true;
        } else return false;
    }

    /**
     * Handles clicks on the three radio buttons. With a non-empty selection, the first selected
     * load gets the new FHG; if ElementGruppenAuswahlFenster reports that a group choice is needed
     * for the load's node and FHG, the change is applied only when a group is chosen in that
     * window. The label is updated from the buttons in every case.
     */
    @Override
    public void actionPerformed(ActionEvent pEvent) {
        final SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        final int loadFHG = getSingleLoadFHGFromRadioButton();

        if (!selectionEventHandler.getSelection().isEmpty()) {
            final GEinzellast singleLoad = (GEinzellast) selectionEventHandler.getSelection().iterator().next();
            final MKnoten mNode = singleLoad.getMSingleLoad().getChildNode();
            final GKnoten gNode = GTragwerk.getActiveInstance().getNodeList().get(mNode.getID());

            if (ElementGruppenAuswahlFenster.isNeeded(gNode, loadFHG)) {
                final ElementGruppenAuswahlFenster elementGroupChooser = new ElementGruppenAuswahlFenster(GTragwerk.getActiveInstance(),
                        Layermanager.getActiveInstance().getGraficItemLayer(), gNode, loadFHG);
                if (elementGroupChooser.getChoosedElementGroup() != null) {
                    final ArrayList<IMechGroupMember> unterGruppe = elementGroupChooser.getChoosedElementGroup();
                    // Works on a copy of the node's grouping for the joint type of this FHG. The
                    // load is appended to the group equal to the chosen one, and the copy is
                    // written back with setNewGruppierung.
                    final ArrayList<ArrayList<IMechGroupMember>> gruppierung = mNode.getCopyOfGruppierung(MKnoten.Gelenktyp.getType(loadFHG));

                    for (ArrayList<IMechGroupMember> gruppe : gruppierung) {
                        if (gruppe.equals(unterGruppe)) {
                            gruppe.add(singleLoad.getMSingleLoad());
                            break;
                        }
                    }

                    if (unterGruppe != null) {
                        mNode.setNewGruppierung(gruppierung, MKnoten.Gelenktyp.getType(loadFHG));
                    } else {
                        for (MKnoten.Gruppierung firstGruppierung : mNode.getGruppierungsListe()) {
                            if (firstGruppierung.getGelenktyp().fhg() == loadFHG) {
                                final ArrayList<IMechGroupMember> gruppe = firstGruppierung.getGruppe(0);
                                gruppe.add(singleLoad.getMSingleLoad());
                            }
                        }

                        updateInputFields(singleLoad);

                    }

                    // The FHG is set after the grouping change, and updatePositionAndRotation then
                    // redraws the load for its new direction.
                    singleLoad.getMSingleLoad().setFHG(loadFHG);
                    singleLoad.updatePositionAndRotation();
                }
            } else {
                // No group choice is needed, so the direction changes at once.
                singleLoad.getMSingleLoad().setFHG(loadFHG);
                singleLoad.updatePositionAndRotation();
            }
        }

        // Beschriftung des Betragsfeldes an den gewählten FHG anpassen

        switch (loadFHG) {
            case 0: // x-Richtung
                labelBetrag.setText("<html>F<sub>x</sub>=</html>");
                break;
            case 1: // z-Richtung
                labelBetrag.setText("<html>F<sub>z</sub>=</html>");
                break;
            case 2: // Drehrichtung
                labelBetrag.setText("<html>M<sub>y</sub>=</html>");
                break;
        }
        }

    @Override
    public void keyReleased(KeyEvent pEvent) {
        // Runs after each key release in the magnitude field, so the edited load follows the typed
        // value live; in new mode editedSingleLoad is null and nothing is written.
        final int loadFHG = getSingleLoadFHGFromRadioButton();
        final double magnitude = getSingleLoadMagnitudeFromTextfield();

        if (editedSingleLoad != null) {
            editedSingleLoad.getMSingleLoad().setMagnitude(magnitude);
            // The FHG from the buttons is written together with the magnitude.
            editedSingleLoad.getMSingleLoad().setFHG(loadFHG);


            editedSingleLoad.updatePositionAndRotation();
        }
    }

    @Override
    public void keyPressed(KeyEvent pEvent) {
    }

    @Override
    public void keyTyped(KeyEvent pEvent) {
    }

    @Override
    public void focusLost(FocusEvent pEvent) {
    }

    @Override
    public void focusGained(FocusEvent pEvent) {
        ((JTextField) pEvent.getSource()).selectAll();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        super.propertyChange(pEvent);

        if (pEvent.getPropertyName().equals("collapsed")) {
            // Bei Änderung des Zuklappzustands außerhalb des EditModes
            if (!isEditMode) {
                textFieldMagnitude.requestFocusInWindow();
            }
        }
    }

    /**
     * Liest den gewünschten Betrag für die Einzellasten aus dem TextField aus
     *
     * @return double Einzellastbetrag
     */
    public double getSingleLoadMagnitudeFromTextfield(){
        // Parses the field text with Double.valueOf; for example "2.5e3" gives 2500.0, while "" or
        // "abc" throw NumberFormatException and give the fallback 0.
        try {
            double value = Double.valueOf(textFieldMagnitude.getText());
            return value;
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_SINGLELOADGMAGNITUDE;
        }
    }

    /**
     * Liest den FHG für die Einzellasten von den Radiobuttons ab
     *
     * @return int FHG der Einzellast
     */
    public int getSingleLoadFHGFromRadioButton(){
        // Maps x to 0, z to 1 and moment to 2, and returns 0 when no button is selected.
        int loadFHG = 0;

        if (radioButtonLoadx.isSelected()) {
            loadFHG = 0;
        } else if (radioButtonLoadz.isSelected()) {
            loadFHG = 1;
        } else if (radioButtonLoadmoment.isSelected()) {
            loadFHG = 2;
        }
        return loadFHG;
    }


}
