/*
 * Provides the task pane for beam elements, with a profile combo box, a button that opens the
 * profile editor, and a joint-type combo box. In edit mode, the profile combo is bound to the
 * structure's profile list and shows the edited element's profile. The inner ComboBox listener
 * then assigns a newly chosen profile to that element, recomputes the solution and marks the
 * project unsaved. In new mode the joint-type controls are shown, and getSelectedGelenkTyp reports
 * the chosen type.
 */
package star.gui.palette;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.Projektmanager;
import star.gui.Profileditor;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.MKnoten;

public class TElement extends ATaskPane implements ActionListener {
    /**
     * Loaded once when the class is initialised; the same strings are the joint combo's items, and
     * their order sets the indices used by getSelectedGelenkTyp.
     */
    private static String BIEGESTEIF = Language.getString("TElement_RigidJoint");
    private static String MOMENTENGELENK = Language.getString("TElement_MomentJoint");

    /**
     * Set by the constructor, so getInstance returns the most recently built pane, or null before
     * any is built.
     */
    private static TElement tElement;

    public static TElement getInstance() {
        return tElement;
    }


    private final ComboBox comboBoxProfil;
    private final JButton buttonProfileditor;

    private final JComboBox comboBoxJoint;
    private final JXLabel labelJoint;

    /**
     * Non-null only while an element is being edited; the inner ComboBox listener changes a
     * profile only when this is set.
     */
    private GElement editedElement;

    public TElement() {
        super(Language.getString("TaskPane_Element"));
        tElement = this;

        comboBoxProfil = new ComboBox();
        buttonProfileditor = new JButton(Language.getString("Profileditor_Title"));

        labelJoint = new JXLabel(Language.getString("TaskPane_JointType"));
        comboBoxJoint = new JComboBox(new DefaultComboBoxModel(new String[] {BIEGESTEIF, MOMENTENGELENK}));

        init();
    }

    private void init() {
        setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/ele.gif"))));
        // With hidemode 3, hidden components take no space, so hiding the joint controls in edit
        // mode closes their gap.
        getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0, hidemode 3", "[150!]"));

        JXLabel labelProfil = new JXLabel(Language.getString("TaskPane_ElementProfile"));
        labelProfil.setFont(labelProfil.getFont().deriveFont(Font.BOLD));
        getContentPane().add(labelProfil, "grow, wrap");

        comboBoxProfil.setMinimumSize(new Dimension(135, -1));
        getContentPane().add(comboBoxProfil, "grow, wrap");
        buttonProfileditor.addActionListener(this);
        buttonProfileditor.setMargin(new Insets(0, -8, 0, -8));
        buttonProfileditor.setMinimumSize(new Dimension(135, -1));
        getContentPane().add(buttonProfileditor, "grow, wrap");
        comboBoxJoint.setMinimumSize(new Dimension(135, -1));
        getContentPane().add(labelJoint, "grow, wrap");
        getContentPane().add(comboBoxJoint, "grow, wrap");
    }

    @Override
    public void onExpandEdit() {
        super.onExpandEdit();

        // The joint type is offered only when creating elements, so it is hidden while editing.
        labelJoint.setVisible(false);
        comboBoxJoint.setVisible(false);

        // Profil-Combobox updaten
        comboBoxProfil.setModel(GTragwerk.getActiveInstance().getProfilList());

        // Profil des bearbeiteten Elements in der Profil-Combobox auswählen
        final SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        editedElement = (GElement) selectionEventHandler.getSelection().iterator().next();

        final GProfil usedProfil = editedElement.getProfil();
        // Selects the element's current profile; the listener sees the same profile as the old one
        // and makes no change.
        comboBoxProfil.setSelectedItem(usedProfil);
    }

    @Override
    public void onCollapseEdit() {
        super.onCollapseEdit();

        // Resets the structure's shared profile list to its first entry before leaving edit mode,
        // and then detaches the element.
        final GProfil firstProfil = GTragwerk.getActiveInstance().getProfilList().get(0);
        GTragwerk.getActiveInstance().getProfilList().setSelectedItem(firstProfil);
        editedElement = null;
    }

    @Override
    public void onExpandNew() {
        super.onExpandNew();

        if (Projektmanager.getAktivesProjekt() != null) {
            comboBoxProfil.setModel(GTragwerk.getActiveInstance().getProfilList());

            // Selects the first profile if the list has no selection, so a new element always
            // starts with a profile.
            if(comboBoxProfil.getSelectedItem() == null) {
                comboBoxProfil.setSelectedIndex(0);
            }

            labelJoint.setVisible(true);
            comboBoxJoint.setVisible(true);
        }
    }

    @Override
    public void onCollapseNew() {
        super.onCollapseNew();

        if (Projektmanager.getAktivesProjekt() != null) {
            GElement.GElementCreator.resetCreateItem();
        }
    }

    @Override
    protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem) {
        if (pSelectedGraficItem instanceof GElement) {
            return true;
        } else return false;
    }

    /**
     * Handles the profile editor button. It resets the element being created, opens the
     * Profileditor, and then tries to reselect the profile of the first selected element. If
     * nothing is selected or the item is not a GElement, the exception is swallowed and the combo
     * keeps its state.
     */
    @Override
    public void actionPerformed(ActionEvent pEvent) {
        GElement.GElementCreator.resetCreateItem();
        new Profileditor(GTragwerk.getActiveInstance());

        try {
            final SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
            editedElement = (GElement)selectionEventHandler.getSelection().iterator().next();

            final GProfil usedProfil = editedElement.getProfil();
            comboBoxProfil.setSelectedItem(usedProfil);
            comboBoxProfil.updateUI();
        } catch (Exception exception) {}
    }

    /**
     * Rebinds the combo to the structure's current profile list and selects the given profile,
     * then refreshes both the combo and the pane.
     */
    public void updateProfilList(final GProfil pProfile) {
        comboBoxProfil.removeAll();
        comboBoxProfil.setModel(GTragwerk.getActiveInstance().getProfilList());
        comboBoxProfil.setSelectedItem(pProfile);
        comboBoxProfil.updateUI();
        updateUI();
    }

    /**
     * Maps index 0 to a rigid joint and 1 to a moment joint; any other index, such as -1 with no
     * selection, also gives a rigid joint.
     */
    public MKnoten.Gelenktyp getSelectedGelenkTyp() {
        switch (comboBoxJoint.getSelectedIndex()) {
            case 0:
                return MKnoten.Gelenktyp.BIEGESTEIF;
            case 1:
                return MKnoten.Gelenktyp.MOMENTENGELENK;
            default:
                return MKnoten.Gelenktyp.BIEGESTEIF;
        }
    }

    /**
     * Registers itself as its own action listener, so each selection change reaches
     * actionPerformed below.
     */
    public class ComboBox extends JComboBox implements ActionListener {

        public ComboBox() {
            init();
        }

        private void init() {
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent pEvent) {
            if (editedElement != null) {
                final GProfil oldProfil = editedElement.getProfil();
                final GProfil usedProfil = (GProfil) getSelectedItem();

                // Compares profiles by reference, so reselecting the element's current profile
                // causes no recomputation.
                if (usedProfil != oldProfil) {
                    editedElement.setProfil(usedProfil);
                    comboBoxProfil.repaint();
                    // Recomputes the solution first, then marks the project as unsaved.
                    GTragwerk.getActiveInstance().updateSolution();
                    GTragwerk.getActiveInstance().setStatusToSaved(false);
                }
            }
        }

    }
}
