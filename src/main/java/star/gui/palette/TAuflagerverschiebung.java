/*
 * Edits a prescribed support displacement: three radio buttons choose the component (0 for x, 1
 * for z, 2 for rotation about y) and a numeric text field holds its magnitude. Opening edit mode
 * remembers the first selected displacement, shows the coordinate system of its support's node and
 * loads component and magnitude into the controls. Radio clicks write the component into the
 * selected displacement, and each key release in the text field writes both values into the
 * remembered one. Closing edit mode hides the coordinate system and deletes a displacement whose
 * magnitude is effectively zero.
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
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;

public class TAuflagerverschiebung extends ATaskPane implements ActionListener, KeyListener, FocusListener,
        PropertyChangeListener
{
    /**
     * Used as the text field's first text and returned whenever the text cannot be parsed.
     */
    private final double               FALLBACKVALUE_AUFLAGERVERSCHIEBUNGMAGNITUDE   = 0;
    /**
     * Overwrites the fallback text in init, so a freshly built pane offers 0.1.
     */
    private final double               DEFAULTVALUE_AUFLAGERVERSCHIEBUNGMAGNITUDE    = 0.1;

    /**
     * Last constructed pane; getInstance returns null before any constructor has run.
     */
    private static TAuflagerverschiebung tAuflagerverschiebung;

    public static TAuflagerverschiebung getInstance()
    {
        return tAuflagerverschiebung;
    }

    // GUI elements
    private final JRadioButton         radioButtonUx;
    private final JRadioButton         radioButtonUz;
    private final JRadioButton         radioButtonUphi;
    private final JXLabel              labelIconUx;
    private final JXLabel              labelIconUz;
    private final JXLabel              labelIconUphi;
    private final JXLabel              labelBetrag;
    private final ScientificTextField  textFieldMagnitude;

    // currently edited displacement (set when edit mode is expanded)
    private GAuflagerverschiebung      editedAuflagerverschiebung;

    public TAuflagerverschiebung()
    {
        super(Language.getString("TaskPane_Displacement"));
        TAuflagerverschiebung.tAuflagerverschiebung = this;

        // initialize GUI elements
        radioButtonUx    = new JRadioButton("<html>&ucirc;<sub>x</sub></html>");
        radioButtonUz    = new JRadioButton("<html>&ucirc;<sub>z</sub></html>");
        radioButtonUphi  = new JRadioButton("<html>&phi;&#x0302;<sub>y</sub></html>");

        labelIconUx      = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/udach_x.png"))));
        labelIconUz      = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/udach_z.png"))));
        labelIconUphi    = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/udach_phi.png"))));

        // Label starts with the x symbol to match radioButtonUx, which init selects.
        labelBetrag = new JXLabel("<html>&ucirc;<sub>x</sub>=</html>");
        textFieldMagnitude = new ScientificTextField(String.valueOf(FALLBACKVALUE_AUFLAGERVERSCHIEBUNGMAGNITUDE));

        init();
    }

    private void init()
    {
        this.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/udach.png"))));
        // Three centered columns hold icon and radio button of each component, with the magnitude
        // panel spanning all of them in the third row.
        this.getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[center]20[center]20[center]", "[][]10[]"));

        // configure GUI-Elements
        ButtonGroup buttonGroup = new ButtonGroup();

        // Row #1// Icons
        this.getContentPane().add(labelIconUx);
        this.getContentPane().add(labelIconUz);
        this.getContentPane().add(labelIconUphi, "wrap");

        // Row #2// Radiobuttons
        radioButtonUx.setOpaque(false);
        radioButtonUx.setBorder(null);
        radioButtonUx.setSelected(true);
        radioButtonUx.addActionListener(this);
        // All three buttons share one ButtonGroup, so at most one component is selected at a time,
        // with x selected first.
        buttonGroup.add(radioButtonUx);
        this.getContentPane().add(radioButtonUx);

        radioButtonUz.setOpaque(false);
        radioButtonUz.setBorder(null);
        radioButtonUz.addActionListener(this);
        buttonGroup.add(radioButtonUz);
        this.getContentPane().add(radioButtonUz);

        radioButtonUphi.setOpaque(false);
        radioButtonUphi.setBorder(null);
        radioButtonUphi.addActionListener(this);
        buttonGroup.add(radioButtonUphi);
        this.getContentPane().add(radioButtonUphi, "wrap");

        // Row #3// Magnitude
        JPanel wertePanel = new JPanel(new MigLayout("insets 0 0, gap 0 0", "[50]5[80]", "[]"));

        wertePanel.add(labelBetrag, "align right");

        textFieldMagnitude.setOpaque(true);
        textFieldMagnitude.setDocument(new NumberVerifier(textFieldMagnitude));
        textFieldMagnitude.addFocusListener(this);
        // Key releases drive keyReleased, which pushes the value into the model while typing.
        textFieldMagnitude.addKeyListener(this);

        // set input values to default
        textFieldMagnitude.setText(DEFAULTVALUE_AUFLAGERVERSCHIEBUNGMAGNITUDE);
        textFieldMagnitude.setToolTipText(Language.getString("TaskPane_MagnitudeSupportShift"));
        wertePanel.add(textFieldMagnitude, "growx");

        this.getContentPane().add(wertePanel, "span, growx");
    }

    public void updateInputFields(GAuflagerverschiebung pAuflagerverschiebung)
    {
        MAuflagerverschiebung mAuflagerverschiebung = pAuflagerverschiebung.getMAuflagerverschiebung();
        int loadFHG = mAuflagerverschiebung.getFHG();
        double magnitude = mAuflagerverschiebung.getMagnitude();

        // The magnitude is written before the switch, so an FHG outside 0 to 2 still updates the
        // text but leaves radio buttons and label as they were.
        this.textFieldMagnitude.setText(magnitude);
        switch (loadFHG)
        {
            case 0:
                radioButtonUx.setSelected(true);
                labelBetrag.setText("<html>&ucirc;<sub>x</sub>=</html>");
                break;
            case 1:
                radioButtonUz.setSelected(true);
                labelBetrag.setText("<html>&ucirc;<sub>z</sub>=</html>");
                break;
            case 2:
                radioButtonUphi.setSelected(true);
                labelBetrag.setText("<html>&phi;&#x0302;<sub>y</sub>=</html>");
                break;
        }
    }

    @Override
    public void onExpandEdit()
    {
        super.onExpandEdit();
        // Selektion wird benötigt
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Needs a non-empty selection whose first element is a GAuflagerverschiebung, else next()
        // or the cast throws.
        GAuflagerverschiebung auflagerverschiebung = (GAuflagerverschiebung) selectionEventHandler.getSelection().iterator().next();

        // Display Coordinatesystem of the corresponding node
        int childNodeID = auflagerverschiebung.getMAuflagerverschiebung().getChildAuflager().getChildNodeID();
        // The coordinate system shown is that of the node of the support the displacement belongs
        // to.
        GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
        childNode.setNodeCoordinateSystemVisible(true);

        // remember the edited displacement
        editedAuflagerverschiebung = auflagerverschiebung;

        updateInputFields(auflagerverschiebung);
    }

    @Override
    public void onCollapseEdit()
    {
        // super eintrag
        super.onCollapseEdit();

        int childNodeID = editedAuflagerverschiebung.getMAuflagerverschiebung().getChildAuflager().getChildNodeID();
        GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
        // After hiding the coordinate system, a magnitude below 1e-15 in absolute value counts as
        // zero; e.g. unparsable text typed while editing was stored as the fallback 0, so the
        // displacement is deleted here.
        childNode.setNodeCoordinateSystemVisible(false);

        // Delete this grafical representation if magnitude is 0
        if (Math.abs(editedAuflagerverschiebung.getMAuflagerverschiebung().getMagnitude()) < 1e-15)
            editedAuflagerverschiebung.delete();

        // Cleared so keyReleased stops writing into a displacement that is no longer being edited.
        editedAuflagerverschiebung = null;
    }

    @Override
    protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem)
    {
        // Only GAuflagerverschiebung items are accepted; any other type, or null, gives false.
        if (pSelectedGraficItem instanceof GAuflagerverschiebung)
            return true;

        return false;
    }

    @Override
    public void actionPerformed(ActionEvent pEvent)
    {
        // Selektion wird benötigt
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Read before the selection check so the label follows the chosen button even when nothing
        // suitable is selected.
        int loadFHG = getAuflagerverschiebungFHGFromRadioButton();

        // Unlike onExpandEdit, the type is checked before the cast, so a selection of other items
        // only relabels.
        if (!selectionEventHandler.getSelection().isEmpty()
                && selectionEventHandler.getSelection().iterator().next() instanceof GAuflagerverschiebung)
        {
            GAuflagerverschiebung auflagerverschiebung = (GAuflagerverschiebung) selectionEventHandler.getSelection().iterator().next();

            // update mechanic object
            auflagerverschiebung.getMAuflagerverschiebung().setFHG(loadFHG);
            auflagerverschiebung.updatePositionAndRotation();
        }

        // update GUI
        switch (loadFHG)
        {
            case 0:
                labelBetrag.setText("<html>&ucirc;<sub>x</sub>=</html>");
                break;
            case 1:
                labelBetrag.setText("<html>&ucirc;<sub>z</sub>=</html>");
                break;
            case 2:
                labelBetrag.setText("<html>&phi;&#x0302;<sub>y</sub>=</html>");
                break;
        }
    }

    @Override
    public void keyPressed(KeyEvent pEvent) {}

    @Override
    public void keyReleased(KeyEvent pEvent)
    {
        // Runs on every key release, including navigation keys, and reads both values from the
        // controls each time.
        int loadFHG = getAuflagerverschiebungFHGFromRadioButton();
        double magnitude = getAuflagerverschiebungMagnitudeFromTextfield();

        // A displacement is remembered only in edit mode; outside it typing changes just the text
        // field.
        if (editedAuflagerverschiebung != null)
        {
            // update mechanic object
            editedAuflagerverschiebung.getMAuflagerverschiebung().setMagnitude(magnitude);
            editedAuflagerverschiebung.getMAuflagerverschiebung().setFHG(loadFHG);
            editedAuflagerverschiebung.updatePositionAndRotation();
        }
    }

    @Override
    public void keyTyped(KeyEvent pEvent) {}

    @Override
    public void focusLost(FocusEvent pEvent) {}

    /**
     * Selecting all text lets the next keystroke replace the value; the event source is cast, so
     * this listener suits only text fields.
     */
    @Override
    public void focusGained(FocusEvent pEvent)
    {
        // select the whole text of the focused field
        ((JTextField) pEvent.getSource()).selectAll();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent)
    {
        // Only outside edit mode does a change of the collapsed property move keyboard focus to
        // the magnitude field.
        if (pEvent.getPropertyName().equals("collapsed") && isEditMode == false)
            textFieldMagnitude.requestFocusInWindow();
    }

    public double getAuflagerverschiebungMagnitudeFromTextfield()
    {
        // For example "0.25" gives 0.25; any text Double.valueOf rejects yields the fallback 0.
        try
        {
            return Double.valueOf(textFieldMagnitude.getText());

        } catch (NumberFormatException e)
        {
            return FALLBACKVALUE_AUFLAGERVERSCHIEBUNGMAGNITUDE;
        }
    }

    public int getAuflagerverschiebungFHGFromRadioButton()
    {
        // Starts at 0, so with no button selected the x component is reported.
        int loadFHG = 0;
        if (radioButtonUx.isSelected()) loadFHG = 0;
        else if (radioButtonUz.isSelected()) loadFHG = 1;
        else if (radioButtonUphi.isSelected()) loadFHG = 2;

        return loadFHG;
    }
}
