/*
 * Provides a modal dialog for editing the structure's cross-section profiles and their materials.
 * It shows a profile list on the left, and on the right a name field, an EA checkbox, four
 * material fields and one card panel per profile source. Selecting a profile loads its values into
 * the fields, and every key release writes all fields back into the model. On opening, it dumps
 * all materials and profiles into a text buffer and records which profile each element uses and
 * which material each profile uses. Cancel replays that buffer to restore the old state. OK
 * assigns the chosen profile to the elements that were selected when the dialog opened.
 */
package star.gui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTextField;

import star.Frame;
import star.Projektmanager;
import star.gui.palette.TElement;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.AProjekt;
import star.model.io.Generator;
import star.model.io.Interpreter;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.profile.GProfilLibDefined;
import star.model.projekt.grafic.profile.GProfilPreDefined;
import star.model.projekt.grafic.profile.GProfilUserDefined;
import star.model.projekt.grafic.profile.ProfilList;
import star.model.projekt.grafic.profile.predefined.GIpeProfil;
import star.model.projekt.grafic.profile.predefined.GKreisProfil;
import star.model.projekt.grafic.profile.predefined.GSandwichmodelProfil;
import star.model.projekt.grafic.profile.predefined.GViereckProfil;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;

/**
 * Dies ist der Profileditor 
 * 
 *
 */
public class Profileditor extends JDialog implements ListSelectionListener, ActionListener, KeyListener, FocusListener, WindowListener, ItemListener {
    /**
     * These three strings serve as the combo box items and as the CardLayout card names, so a
     * selected combo string can be passed straight to show() to display the matching panel.
     */
    private static final String USERDEFINED = Language.getString("Profileditor_Userdefined");
    private static final String PREDEFINED = Language.getString("Profileditor_Predefined");
    private static final String LIBRARYDEFINED = Language.getString("Profileditor_LibraryDefined");

    /**
     * Matching uses object identity (==), not equals, so a distinct profile with the same name
     * does not match. Element order is kept, and the result is empty when nothing matches or
     * pElements is empty.
     */
    public static ArrayList<GElement> getAllElementsWithProfil(
            final GProfil pTestProfil,
            final ArrayList<GElement> pElements) {
        ArrayList<GElement> foundElements = new ArrayList<>();

        for (GElement eachElem : pElements) {
            if (eachElem.getProfil() == pTestProfil) {
                foundElements.add(eachElem);
            }
        }
        return foundElements;
    }

    /**
     * Every element is reset first so that highlights left by an earlier profile are cleared. A
     * null profile therefore leaves all elements drawn normally.
     */
    public static void drawAllElementsAktiveWithProfil(final GProfil pProfil, final ArrayList<GElement> pElements) {
        for (GElement eachElement : pElements) {
            eachElement.drawNormalAppearance();
        }
        if (pProfil != null) {
            for (GElement eachElement : getAllElementsWithProfil(pProfil, pElements)) {
                eachElement.drawActivAppearance();
            }
        }
    }

    /**
     * These values are the initial field contents, and the getters below return them when a field
     * is empty or does not parse.
     */
    private final String FALLBACKVALUE_NAME = Language.getString("Dialog_NoNameProfile");
    private final boolean FALLBACKVALUE_EAunendlich = false;
    private final Double FALLBACKVALUE_EMODUL = 0.0;
    private final Double FALLBACKVALUE_ALPHA = 0.0;
    private final Double FALLBACKVALUE_RHO = 0.0;
    private final Double FALLBACKVALUE_FYK = 0.0;
    private final GTragwerk gTragwerk;
    /**
     * This is the same list object that serves as the JList model, so profiles added or deleted in
     * the structure show up in the list without copying.
     */
    private final ProfilList<GProfil> profilList;
    private final JList list;
    private final JXButton buttonNew;
    private final JXButton buttoneDelete;
    private final JXButton buttonOk;
    private final JXButton buttonCancel;
    private final JXTextField textFieldName;
    private final JCheckBox checkBoxEAunendlich;
    private final ScientificTextField textFieldEModul;
    private final ScientificTextField textFieldAlpha;
    private final ScientificTextField textFieldRho;
    private final ScientificTextField textFieldFyk;
    private final JXComboBox comboBoxProfilSource;
    private final JPanel cardHolder;
    private final GProfilUserDefined.GPanelProfilUserDefined panelProfilUserDefined;
    private final GProfilPreDefined.GPanelProfilPreDefined panelProfilPreDefined;
    private final GProfilLibDefined.GPanelProfilLibDefined panelProfilLibDefined;
    /**
     * Holds the elements selected in the drawing when the dialog opened; OK assigns the chosen
     * profile to exactly these.
     */
    private final ArrayList<GElement> selectedElements;
    /**
     * Entry i is the profile ID of element i, taken at opening; cancelProfileditor uses the
     * position to find the element and the ID, offset, to find the re-read profile.
     */
    private final ArrayList<Integer> ID_ProfilToElement;
    /**
     * Entry i is the material ID of profile i, taken at opening, and is used the same way to
     * rebind re-read profiles to re-read materials.
     */
    private final ArrayList<Integer> ID_MaterialToProfil;
    /**
     * These list sizes are taken at opening; on Cancel, the entries beyond them decide how many
     * leading entries are deleted.
     */
    private int oldProfilSize = 0;
    private int oldMaterialSize = 0;
    /**
     * Holds the text dump of all materials followed by all profiles at opening, which Cancel
     * replays through the Interpreter.
     */
    private String profilPuffer;
    /**
     * The profile currently shown. It is set in init from the selected elements, by valueChanged
     * from the list, and read again by OK.
     */
    private GProfil selectedProfil;

    /**
     * The constructor creates the components, and init lays them out, takes the snapshot and shows
     * the dialog. Because the dialog is modal, the call to setVisible in init blocks, so this
     * constructor returns only after the dialog has been hidden.
     */
    public Profileditor(final GTragwerk pGTragwerk) {
        super(Frame.getInstance(), Language.getString("Profileditor_Title"), ModalityType.DOCUMENT_MODAL);
        gTragwerk = pGTragwerk;
        profilList = pGTragwerk.getProfilList();
        list = new JList(profilList);
        buttonNew = new JXButton(Language.getString("Profileditor_NewProfil"));
        buttoneDelete = new JXButton(Language.getString("Profileditor_DeleteProfil"));
        buttonOk = new JXButton(Language.getString("Profileditor_OKProfil"));
        buttonCancel = new JXButton(Language.getString("Profileditor_CancelProfil"));
        textFieldName = new JXTextField(FALLBACKVALUE_NAME);
        checkBoxEAunendlich = new JCheckBox("<html>EA = &infin;</html>", false);
        textFieldEModul = new ScientificTextField(String.valueOf(FALLBACKVALUE_EMODUL));
        textFieldAlpha = new ScientificTextField(String.valueOf(FALLBACKVALUE_ALPHA));
        textFieldFyk = new ScientificTextField(String.valueOf(FALLBACKVALUE_FYK));
        textFieldRho = new ScientificTextField(String.valueOf(FALLBACKVALUE_RHO));
        comboBoxProfilSource = new JXComboBox(new String[]{USERDEFINED, PREDEFINED,LIBRARYDEFINED});
        cardHolder = new JPanel(new CardLayout());
        // These profile objects are used only to produce the three card panels. The user-defined
        // and predefined panels also receive the list.
        GProfilUserDefined profilUserDefined = new GProfilUserDefined();
        GProfilPreDefined profilPreDefined = new GProfilPreDefined();
        GProfilLibDefined profilLibDefined = new GProfilLibDefined();
        panelProfilUserDefined = profilUserDefined.getGPanelProfilUserDefined(list, pGTragwerk);
        panelProfilPreDefined = profilPreDefined.getPanelProfilPreDefined(list, pGTragwerk);
        panelProfilLibDefined = profilLibDefined.getPanelProfilLibDefined(pGTragwerk);
        selectedElements = new ArrayList<>();
        ID_ProfilToElement = new ArrayList<>();
        ID_MaterialToProfil = new ArrayList<>();
        init();
    }

    private void init() {
        addWindowListener(this);
        // Two columns: the left one holds the list and its buttons at minimum width, and the right
        // one holds the editor. The lower row keeps the OK/Cancel bar at minimum height.
        setLayout(new MigLayout("fill, insets 0", "2[min!]2[]2", "2[]2[min!]2"));

        JPanel leftSidePanel = new JPanel(new MigLayout("fill, insets 0", "[]", "[]0[min!]0[min!]0"));
        leftSidePanel.setBorder(new LineBorder(Color.GRAY, 1, true));
        // Only getSelectedValue is read, which in Swing returns the first value of a selected
        // range.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(list);
        leftSidePanel.add(scrollPane, "grow, wrap");
        buttonNew.addActionListener(this);
        leftSidePanel.add(buttonNew, "growx, wrap");
        buttoneDelete.addActionListener(this);
        leftSidePanel.add(buttoneDelete);
        add(leftSidePanel, "grow");

        JPanel rightSidePanel = new JPanel(new MigLayout("fill", "[]", "[min!][min!][]"));
        rightSidePanel.setBorder(new LineBorder(Color.GRAY, 1, true));
        JXLabel labelProfilname = new JXLabel("Name:");
        rightSidePanel.add(labelProfilname, "split");
        // The key listener sends each keystroke on to keyReleased, which writes the field into the
        // model. The focus listener selects the whole text when the field gains focus.
        textFieldName.addKeyListener(this);
        textFieldName.addFocusListener(this);
        textFieldName.setOpaque(true);
        rightSidePanel.add(textFieldName, "split, w 100::, growx");
        checkBoxEAunendlich.setOpaque(false);
        checkBoxEAunendlich.setBorder(null);
        rightSidePanel.add(checkBoxEAunendlich, "wrap, align right");
        // Each toggle reaches itemStateChanged, which writes the EA flag directly into the
        // selected model profile.
        checkBoxEAunendlich.addItemListener(this);

        JPanel materialPanel = new JPanel(new MigLayout("fill, insets 0", "[min!][]15[min!][]", "[min!][min!][]"));
        TitledBorder titleBorder = new TitledBorder(null, Language.getString("Profileditor_MaterialParameter"), TitledBorder.LEADING, TitledBorder.TOP);
        materialPanel.setBorder(titleBorder);
        JXLabel labelEModul = new JXLabel("<html>E:</html>");
        materialPanel.add(labelEModul, "w 20!");
        textFieldEModul.setToolTipText(Language.getString("Profileditor_EModulus"));
        // The four numeric fields are wired like the name field, so an edit in any of them goes
        // through keyReleased.
        textFieldEModul.addKeyListener(this);
        textFieldEModul.addFocusListener(this);
        textFieldEModul.setDocument(new NumberVerifier(textFieldEModul));
        textFieldEModul.setOpaque(true);
        materialPanel.add(textFieldEModul, "w 100::, growx");
        JXLabel labelAlpha = new JXLabel("<html>\u03b1<sub>T</sub>:</html>\u03b1:");
        materialPanel.add(labelAlpha, "w 20!");
        textFieldAlpha.setToolTipText(Language.getString("Profileditor_ThermalCoefficientExpansion"));
        textFieldAlpha.addKeyListener(this);
        textFieldAlpha.addFocusListener(this);
        textFieldAlpha.setDocument(new NumberVerifier(textFieldAlpha));
        textFieldAlpha.setOpaque(true);
        materialPanel.add(textFieldAlpha, "wrap, w 100::, growx");
        JXLabel labelRho = new JXLabel("<html>\u03c1:</html>\u03c1");
        materialPanel.add(labelRho, "w 20!");
        textFieldRho.setToolTipText(Language.getString("Profileditor_Density"));
        textFieldRho.addKeyListener(this);
        textFieldRho.addFocusListener(this);
        textFieldRho.setDocument(new NumberVerifier(textFieldRho));
        textFieldRho.setOpaque(true);
        materialPanel.add(textFieldRho, "w 100::, growx");
        JXLabel labelFyk = new JXLabel("<html>f<sub>yk</sub>:</html>");
        materialPanel.add(labelFyk, "w 20!");
        textFieldFyk.setToolTipText(Language.getString("Profileditor_FlowLimit"));
        textFieldFyk.addKeyListener(this);
        textFieldFyk.addFocusListener(this);
        textFieldFyk.setDocument(new NumberVerifier(textFieldFyk));
        textFieldFyk.setOpaque(true);
        materialPanel.add(textFieldFyk, "w 100::, growx");
        rightSidePanel.add(materialPanel, "wrap, span 2, growx");

        JPanel profilPanel = new JPanel(new MigLayout("fill, insets 0", "", "[min!][]"));
        profilPanel.setPreferredSize(new Dimension(350, 300));
        TitledBorder titleBorderForm = new TitledBorder(null, Language.getString("Profileditor_Profile"), TitledBorder.LEADING, TitledBorder.TOP);
        profilPanel.setBorder(titleBorderForm);
        // Changes of source reach itemStateChanged, which shows the matching card and
        // re-initialises that panel for the current profile.
        comboBoxProfilSource.addItemListener(this);
        profilPanel.add(comboBoxProfilSource, "wrap, w 100::, growx");

        cardHolder.setBorder(BorderFactory.createRaisedBevelBorder());
        // Each card is registered under the same string as its combo item.
        cardHolder.add(USERDEFINED, panelProfilUserDefined);
        cardHolder.add(PREDEFINED, panelProfilPreDefined);
        cardHolder.add(LIBRARYDEFINED, panelProfilLibDefined);

        profilPanel.add(cardHolder, "grow");
        rightSidePanel.add(profilPanel, "grow, top");

        add(rightSidePanel, "grow, wrap");

        JPanel bottomSidePanel = new JPanel(new MigLayout("fill, insets 0", "[right]", "[top]"));
        bottomSidePanel.setPreferredSize(new Dimension(350, 30));
        buttonOk.addActionListener(this);
        // The two buttons sit in neighbouring cells of the right-aligned bottom row.
        bottomSidePanel.add(buttonOk, "split 8,cell 6 0");
        buttonCancel.addActionListener(this);
        bottomSidePanel.add(buttonCancel, "cell 7 0");
        add(bottomSidePanel, "span,grow");

        // pack computes the preferred sizes, and then the fixed size of 800 by 620 replaces the
        // packed size.
        pack();
        setSize(800, 620);
        setLocationRelativeTo(Frame.getInstance());
        AProjekt projekt = Projektmanager.getAktivesProjekt();
        // Materials come first and profiles second, joined by a newline, and cancelProfileditor
        // replays them as one text.
        profilPuffer = Generator.getComponentsOfProject(Generator.COMPONENTS.MATERIAL, projekt) + "\n"
                + Generator.getComponentsOfProject(Generator.COMPONENTS.PROFIL, projekt);
        // These sizes are read before any edit, so they describe the state that Cancel restores.
        oldProfilSize = projekt.getMTragwerk().getProfilList().size();
        oldMaterialSize = projekt.getMTragwerk().getMaterialList().size();

        // Cancel looks up element i by position in the graphic element list, so this model element
        // list and that list must share the same order.
        for (final MElement element : projekt.getMTragwerk().getElementList()) {
            ID_ProfilToElement.add(element.getProfil().getID());
        }
        for (final MProfil profil : projekt.getMTragwerk().getProfilList()) {
            ID_MaterialToProfil.add(profil.getMaterial().getID());
        }

        // Only elements selected in the drawing at opening are recorded; later selection changes
        // do not affect OK.
        for (final GElement element : projekt.getGTragwerk().getElemList()) {
            if (element.isSelected()) {
                selectedElements.add(element);
            }
        }
        // If all selected elements share one profile, that profile is preselected. Example:
        // profiles P,P give P, while P,Q stop at Q and fall back to the ProfilList's own selected
        // item. setSelectedIndex takes the profile ID as the list position, so this relies on IDs
        // matching positions.
        if (selectedElements.size() >= 1) {
            selectedProfil = selectedElements.get(0).getProfil();
            int indexProfil = selectedProfil.getID();
            for (final GElement element : selectedElements) {
                if (element.isSelected() && element.getProfil() != selectedProfil) {
                    selectedProfil = projekt.getGTragwerk().getProfilList().getSelectedItem();
                    indexProfil = projekt.getGTragwerk().getProfilList().getSelectedItem().getID();
                    break;
                }
            }
            list.setSelectedIndex(indexProfil);
        }
        // When nothing was selected, the first row is selected. The selection fires valueChanged,
        // which loads the fields and sets selectedProfil.
        if (selectedProfil == null) {
            list.setSelectedIndex(0);
        }
        // setVisible blocks here because the dialog is modal, so updateUI runs only after the
        // dialog has been hidden.
        setVisible(true);
        list.updateUI();
    }

    /**
     * Removes the highlight from every element; OK and Cancel both call this before dispose.
     */
    private void updateDrawNormalAppearanceElements() {
        for (GElement eachElement : gTragwerk.getElemList()) {
            eachElement.drawNormalAppearance();
        }
    }

    /**
     * Restores the state at opening. The code reads the replayed copies at positions after the
     * sizes taken before the replay, so these sizes must be read first. Copy i of a profile sits
     * at newProfileAnzahl + i, and its material at newMaterialAnzahl + the recorded material ID.
     */
    private void cancelProfileditor() {
        AProjekt projekt = Projektmanager.getAktivesProjekt();
        int newProfileAnzahl = projekt.getMTragwerk().getProfilList().size();
        int newMaterialAnzahl = projekt.getMTragwerk().getMaterialList().size();

        // Replays the buffer, which recreates every material and profile as they were at opening.
        Interpreter.readFromTerminal(projekt, profilPuffer, false);

        // Example: 3 profiles at opening and 1 added gives newProfileAnzahl 4, so the copy of
        // original profile 0 is read at index 4 and receives the copy of its recorded material.
        for (int i = 0; i < ID_MaterialToProfil.size(); i++) {
            int internalProfil = newProfileAnzahl + i;
            MProfil profil = gTragwerk.getMTragwerk().getProfilList().get(internalProfil);
            int id = ID_MaterialToProfil.get(i);
            id += newMaterialAnzahl;
            MMaterial material = gTragwerk.getMTragwerk().getMaterialList().get(id);
            profil.setMaterial(material);
        }
        // Each element gets the copy of its original profile, found by the recorded ID plus the
        // count from before the replay.
        for (int i = 0; i < ID_ProfilToElement.size(); i++) {
            GElement element = gTragwerk.getElemList().get(i);
            int id = ID_ProfilToElement.get(i);
            id += newProfileAnzahl;
            GProfil profil = gTragwerk.getProfilList().get(id);
            element.setProfil(profil);
        }

        // Deletes the leading entries, leaving as many as at opening. Example: 7 materials now and
        // 3 at opening gives index 3, so indices 3 to 0 are deleted, which is four entries.
        // Walking from high to low keeps the lower indices valid as entries are removed.
        int index = gTragwerk.getMTragwerk().getMaterialList().size() - oldMaterialSize - 1;
        for (int i = index; i >= 0; i--) {
            MMaterial material = gTragwerk.getMTragwerk().getMaterialList().get(i);
            material.delete();
        }
        index = gTragwerk.getMTragwerk().getProfilList().size() - oldProfilSize - 1;
        for (int i = index; i >= 0; i--) {
            MProfil profil = gTragwerk.getMTragwerk().getProfilList().get(i);
            profil.delete();
        }
    }

    /**
     * Assigns the replacement to the affected elements, then selects the row whose name matches
     * the replacement's name. If several names match, the last one stays selected, and each
     * selection fires valueChanged.
     */
    private void setErsatzProfil(final GProfil pNewProfil, final ArrayList<GElement> pFoundElements) {
        for (GElement eachElement : pFoundElements) {
            eachElement.setProfil(pNewProfil);
        }
        for (int i = 0; i < list.getModel().getSize(); i++) {
            GProfil profil = (GProfil) list.getModel().getElementAt(i);
            if (profil.toString().equals(pNewProfil.toString())) {
                list.setSelectedIndex(i);
            }
        }
    }

    /**
     * Selects the row by the profile's position in the structure's profile list, then repaints the
     * list.
     */
    private void setSelectedProfil(final GProfil pProfil) {
        int index = gTragwerk.getProfilList().indexOf(pProfil);
        list.setSelectedIndex(index);
        list.updateUI();
    }

    @Override
    public void valueChanged(final ListSelectionEvent pEvent) {
        // Intermediate events during a drag are skipped, so the fields load once per settled
        // selection.
        if (!pEvent.getValueIsAdjusting()) {
            // The list model is the ProfilList, and its own selected item is kept in step here
            // because OK reads it later.
            ProfilList profilList = (ProfilList) list.getModel();

            selectedProfil = (GProfil) list.getSelectedValue();

            profilList.setSelectedItem(selectedProfil);

            textFieldName.setText(selectedProfil.toString());
            // setSelected also fires itemStateChanged, which writes the same value back into the
            // profile.
            checkBoxEAunendlich.setSelected(selectedProfil.getMProfil().getEAunendlich());
            MMaterial material = selectedProfil.getMProfil().getMaterial();
            textFieldEModul.setText(material.getEmodul());
            textFieldAlpha.setText(material.getAlphaT());
            textFieldRho.setText(material.getRho());
            textFieldFyk.setText(material.getFyk());

            // The combo's item listener is removed while the combo is set to match the profile, so
            // itemStateChanged does not run newSetup and reset the profile's shape. The
            // user-defined and predefined cards are only refreshed with updateView, while the
            // library card runs newSetup.
            comboBoxProfilSource.removeItemListener(this);
            CardLayout cardLayout = (CardLayout) (cardHolder.getLayout());
            if (selectedProfil.getMProfil().isUserDefinedProfil()) {
                cardLayout.show(cardHolder, USERDEFINED);
                comboBoxProfilSource.setSelectedItem(USERDEFINED);
                panelProfilUserDefined.updateView(selectedProfil.getMProfil());
            } else if (selectedProfil.getMProfil().isPreDefinedProfil()) {
                cardLayout.show(cardHolder, PREDEFINED);
                comboBoxProfilSource.setSelectedItem(PREDEFINED);
                panelProfilPreDefined.updateView(selectedProfil.getMProfil());
            } else if (selectedProfil.getMProfil().isLibraryDefinedProfil()) {
                cardLayout.show(cardHolder, LIBRARYDEFINED);
                comboBoxProfilSource.setSelectedItem(LIBRARYDEFINED);
                panelProfilLibDefined.newSetup(selectedProfil.getMProfil());
            }
            // Even a plain change of selection recomputes the solution and marks the structure as
            // unsaved.
            gTragwerk.updateSolution();
            gTragwerk.setStatusToSaved(false);
            comboBoxProfilSource.addItemListener(this);
            for (GElement eachElement : gTragwerk.getElemList()) {
                eachElement.drawNormalAppearance();
            }
            // Highlights the elements that use the shown profile, after the reset in the loop
            // above.
            for (GElement eachElement : getAllElementsWithProfil(selectedProfil, gTragwerk.getElemList())) {
                eachElement.drawActivAppearance();
            }
        }
    }

    @Override
    public void itemStateChanged(final ItemEvent pEvent) {
        // Always acts on the list's current profile, whichever control fired the event.
        GProfil gProfil = (GProfil) list.getSelectedValue();
        MProfil mProfil = gProfil.getMProfil();

        if (pEvent.getSource() == comboBoxProfilSource) {
            CardLayout cardLayout = (CardLayout) (cardHolder.getLayout());
            // The event item is the combo string, which also names the card to show; newSetup then
            // re-initialises that panel from the model profile.
            String selectedItem = (String) pEvent.getItem();
            if (selectedItem.equals(USERDEFINED)) {
                cardLayout.show(cardHolder, USERDEFINED);
                panelProfilUserDefined.newSetup(mProfil);
            } else if (selectedItem.equals(PREDEFINED)) {
                cardLayout.show(cardHolder, PREDEFINED);
                panelProfilPreDefined.newSetup(mProfil);
            } else if (selectedItem.equals(LIBRARYDEFINED)) {
                cardLayout.show(cardHolder, LIBRARYDEFINED);
                panelProfilLibDefined.newSetup(mProfil);
            }
        } else if (pEvent.getSource() == checkBoxEAunendlich) {
            boolean eaUnendlich = getEAunendlichFromCheckbox();
            mProfil.setEAunendlich(eaUnendlich);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent pEvent) {
        if (pEvent.getSource() == buttonNew) {
            // The structure creates the new user-defined profile. Selecting it scrolls the list to
            // it and fires valueChanged, which loads it into the fields.
            GProfil profil = gTragwerk.gTOmCreateNewUserDefProfil();
            list.setSelectedValue(profil, true);
            list.updateUI();

        } else if (pEvent.getSource() == buttoneDelete) {
            // Deletion runs only with at least two profiles, so one always remains; with a single
            // profile the button does nothing.
            if (list.getModel().getSize() >= 2) {
                AProjekt projekt = Projektmanager.getAktivesProjekt();
                GProfil profil = (GProfil) list.getSelectedValue();
                MMaterial material = profil.getMProfil().getMaterial();
                // The material and profile are dumped before deletion so that the replacement
                // dialog can recreate them if its choice is cancelled.
                String internerPuffer = Generator.getComponentOfProject(Generator.COMPONENTS.MATERIAL, projekt, material);
                internerPuffer = internerPuffer + Generator.getComponentOfProject(Generator.COMPONENTS.PROFIL, projekt, profil.getMProfil());

                ArrayList<GElement> foundElements = getAllElementsWithProfil(profil, gTragwerk.getElemList());

                // If elements use the profile, the user confirms with their count. On yes, the
                // material and profile are deleted and the modal replacement dialog runs. The card
                // display then follows whatever profile the list holds after that dialog.
                if (!foundElements.isEmpty()) {
                    String warnMessage = MessageFormat.format(Language.getString("Profileditor_MsgProfileIndependent"), foundElements.size());
                    int decision = JOptionPane.showConfirmDialog(this, warnMessage, Language.getString("Dialog_Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (decision == JOptionPane.YES_OPTION) {
                        material.delete();
                        profil.delete();

                        new DialogErsatzprofil(profilList, foundElements, internerPuffer);
                        GProfil profile = (GProfil) list.getSelectedValue();
                        selectedProfil = profile;
                        // Detached as in valueChanged, so that showing the replacement's source does
                        // not run newSetup and overwrite its shape.
                        comboBoxProfilSource.removeItemListener(this);
                        CardLayout cardLayout = (CardLayout) (cardHolder.getLayout());
                        if (selectedProfil.getMProfil().isUserDefinedProfil()) {
                            cardLayout.show(cardHolder, USERDEFINED);
                            comboBoxProfilSource.setSelectedItem(USERDEFINED);
                            panelProfilUserDefined.updateView(selectedProfil.getMProfil());
                        } else if (selectedProfil.getMProfil().isPreDefinedProfil()) {
                            cardLayout.show(cardHolder, PREDEFINED);
                            comboBoxProfilSource.setSelectedItem(PREDEFINED);
                            panelProfilPreDefined.updateView(selectedProfil.getMProfil());
                        } else if (selectedProfil.getMProfil().isLibraryDefinedProfil()) {
                            cardLayout.show(cardHolder, LIBRARYDEFINED);
                            comboBoxProfilSource.setSelectedItem(LIBRARYDEFINED);
                            panelProfilLibDefined.newSetup(selectedProfil.getMProfil());
                        }
                        comboBoxProfilSource.addItemListener(this);
                    }
                } else {
                    // An unused profile is deleted without asking; its material is not deleted.
                    // The last row is then selected, which fires valueChanged.
                    profil.delete();
                    list.setSelectedIndex(list.getModel().getSize() - 1);
                }
            }
        } else if (pEvent.getSource() == buttonOk) {
            // The ProfilList's selected item is the profile last chosen in the list, because
            // valueChanged keeps it in step.
            ProfilList<GProfil> profilList = (ProfilList) list.getModel();
            selectedProfil = profilList.getSelectedItem();

            // If no elements were selected at opening, nothing is assigned. Otherwise the shape is
            // rebuilt on every pass for the same profile, from the source shown in the combo.
            for (GElement element : selectedElements) {
                element.setProfil(selectedProfil);
                if (comboBoxProfilSource.getSelectedItem().equals(USERDEFINED)) {
                    selectedProfil.setNewGFormProfilShape(new GProfilUserDefined());
                } else if (comboBoxProfilSource.getSelectedItem().equals(PREDEFINED)) {
                    GProfilPreDefined profilPreDefined = new GProfilPreDefined();
                    IGProfilShape profilShape = null;
                    // profilShape is set only when the model profile is predefined and its form is
                    // one of the four matched types; in every other case it stays null.
                    if (selectedProfil.getMProfil().isPreDefinedProfil()) {
                        MFormProfilPreDefined formProfilPreDefined = selectedProfil.getMProfil().getShapeAsPreDefinedCast();
                        if (formProfilPreDefined instanceof MViereckProfil) {
                            profilPreDefined = new GViereckProfil(formProfilPreDefined);
                            profilShape = profilPreDefined;
                        } else if (formProfilPreDefined instanceof MKreisProfil) {
                            profilPreDefined = new GKreisProfil(formProfilPreDefined);
                            profilShape = profilPreDefined;
                        } else if (formProfilPreDefined instanceof MIpeProfil) {
                            profilPreDefined = new GIpeProfil(formProfilPreDefined);
                            profilShape = profilPreDefined;
                        } else if (formProfilPreDefined instanceof MSandwichmodelProfil) {
                            profilPreDefined = new GSandwichmodelProfil(formProfilPreDefined);
                            profilShape = profilPreDefined;
                        }
                    }
                    selectedProfil.setNewGFormProfilShape(profilShape);
                } else if (comboBoxProfilSource.getSelectedItem().equals(LIBRARYDEFINED)) {
                    selectedProfil.setNewGFormProfilShape(new GProfilLibDefined());
                }
            }
            updateDrawNormalAppearanceElements();
            dispose();
        } else if (pEvent.getSource() == buttonCancel) {
            // The list listener is removed while the old selection is restored, so valueChanged
            // does not reload the fields or mark the structure unsaved again.
            cancelProfileditor();
            list.removeListSelectionListener(this);
            setSelectedProfil(selectedProfil);
            list.addListSelectionListener(this);
            updateDrawNormalAppearanceElements();
            dispose();
        }
    }

    /**
     * Selecting all the text on focus lets the next typing replace the whole value.
     */
    @Override
    public void focusGained(final FocusEvent pEvent) {
        ((JTextField) pEvent.getSource()).selectAll();
    }

    @Override
    public void focusLost(final FocusEvent pEvent) {
    }

    /**
     * Every key release in any of the five fields writes all values, not only the edited one. An
     * empty name becomes the fallback, and a number that does not parse becomes 0.0. Example:
     * typing "2.1e" in the E field gives a NumberFormatException, so 0.0 is written until the
     * exponent is complete.
     */
    @Override
    public void keyReleased(final KeyEvent pEvent) {
        String name = getNameFromTextField();
        boolean eaUnendlich = getEAunendlichFromCheckbox();
        double eModul = getEModulFromTextField();
        double alpha = getAlphaFromTextField();
        double rho = getRhoFromTextField();
        double fyk = getFykFromTextField();

        GProfil gProfil = (GProfil) list.getSelectedValue();
        MProfil mProfil = gProfil.getMProfil();
        MMaterial mMaterial = mProfil.getMaterial();

        mProfil.setProfilName(name);
        mProfil.setEAunendlich(eaUnendlich);
        mMaterial.setEmodul(eModul);
        mMaterial.setAlphaT(alpha);
        mMaterial.setRho(rho);
        mMaterial.setFyk(fyk);

        // Of the three cards, only the library card is refreshed from the model here.
        if (mProfil.isLibraryDefinedProfil()) {
            panelProfilLibDefined.updateView(mProfil);
        }
        // The list is repainted so that a changed name shows at once; then the solution is
        // recomputed and the structure is marked unsaved.
        list.updateUI();
        gTragwerk.updateSolution();
        gTragwerk.setStatusToSaved(false);
    }

    @Override
    public void keyPressed(final KeyEvent pEvent) {
    }

    @Override
    public void keyTyped(final KeyEvent pEvent) {
    }

    /**
     * Only empty text falls back to the default name; text made only of spaces is kept.
     */
    public String getNameFromTextField() {
        if (textFieldName.getText().length() > 0) {
            return textFieldName.getText();
        } else {
            return FALLBACKVALUE_NAME;
        }
    }

    public boolean getEAunendlichFromCheckbox() {
        if (checkBoxEAunendlich.isSelected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Double.valueOf trims surrounding whitespace and accepts exponent forms, so " 2.1e5 " gives
     * 210000.0. Empty or malformed text returns the fallback value of 0.0.
     */
    public double getEModulFromTextField() {
        try {
            return Double.valueOf(textFieldEModul.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_EMODUL;
        }
    }

    public double getAlphaFromTextField() {
        try {
            return Double.valueOf(textFieldAlpha.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_ALPHA;
        }
    }

    public double getRhoFromTextField() {
        try {
            return Double.valueOf(textFieldRho.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_RHO;
        }
    }

    public double getFykFromTextField() {
        try {
            return Double.valueOf(textFieldFyk.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_FYK;
        }
    }

    @Override
    public void windowActivated(WindowEvent pEvent) {
    }

    /**
     * Runs on dispose, which OK and Cancel both call. Closing through the title bar runs Cancel
     * as well. Here the highlighting is cleared and the final selection is passed on
     * to the element palette.
     */
    @Override
    public void windowClosed(WindowEvent pEvent) {
        for (GElement eachElement : gTragwerk.getElemList()) {
            eachElement.drawNormalAppearance();
        }
        // Passes the list's final selection to the element palette; with nothing selected,
        // getSelectedValue gives null.
        TElement.getInstance().updateProfilList((GProfil) list.getSelectedValue());
        TElement.getInstance().updateUI();
    }

    @Override
    public void windowClosing(WindowEvent pEvent) {
        // Closing through the title bar clicks Cancel, so the same restore path and dispose run.
        buttonCancel.doClick();
    }

    @Override
    public void windowDeactivated(WindowEvent pEvent) {
    }

    @Override
    public void windowDeiconified(WindowEvent pEvent) {
    }

    @Override
    public void windowIconified(WindowEvent pEvent) {
    }

    @Override
    public void windowOpened(WindowEvent pEvent) {
    }

    /**
     * Lets the user choose a replacement for a deleted profile that elements still use. It shows
     * the same ProfilList. OK assigns the chosen profile to the affected elements. Cancel and
     * closing replay the buffer to recreate the deleted material and profile, then take the last
     * profile in the list as the recreated one.
     */
    class DialogErsatzprofil extends JDialog implements ActionListener, ListSelectionListener, WindowListener {
        private final ArrayList<GElement> foundElements;
        private final JList dialogProfile;
        private final String puffer;
        private final JXButton btnOk;
        private final JXButton btnAbbrechen;
        private final JXLabel lblProfil;
        private GProfil ersProfil;

        DialogErsatzprofil(final ProfilList<GProfil> pProfilList, final ArrayList<GElement> pFoundElements, final String pPuffer) {
            super(Profileditor.this, Language.getString("Profileditor_Replacement") + " : ", ModalityType.DOCUMENT_MODAL);
            super.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            dialogProfile = new JList(pProfilList);
            // The default replacement is the first profile, which matches the row selected in
            // init.
            ersProfil = pProfilList.get(0);
            foundElements = pFoundElements;
            puffer = pPuffer;
            btnOk = new JXButton(Language.getString("Dialog_Ok"));
            btnAbbrechen = new JXButton(Language.getString("Dialog_Cancel"));
            lblProfil = new JXLabel(Language.getString("Profileditor_ReplacementMsg"));
            init();
        }

        private void init() {
            addWindowListener(this);
            JPanel panel = new JPanel(new MigLayout("", "[][]", "[]5[][]"));
            panel.add(lblProfil);

            dialogProfile.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            dialogProfile.addListSelectionListener(this);
            // The listener is added first, so this selection also fires valueChanged and sets
            // ersProfil.
            dialogProfile.setSelectedIndex(0);
            panel.add(dialogProfile, "wrap");

            btnOk.addActionListener(this);
            panel.add(btnOk, "right");
            btnAbbrechen.addActionListener(this);
            panel.add(btnAbbrechen, "right");
            add(panel);
            pack();
            // The modality is raised to application-modal before showing, so setVisible blocks
            // until the dialog is disposed and the caller in actionPerformed resumes only then.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(this);
            setVisible(true);

        }

        @Override
        public void actionPerformed(final ActionEvent pEvent) {
            if (btnOk == pEvent.getSource()) {
                // setErsatzProfil assigns the choice and selects it in the editor's list, which
                // loads it through valueChanged.
                setErsatzProfil(ersProfil, foundElements);
                list.updateUI();
                dispose();
            } else if (btnAbbrechen == pEvent.getSource()) {
                // After the replay, the last profile in the list is taken as the recreated one. It
                // is reassigned to the affected elements and selected in the editor.
                Interpreter.readFromTerminal(Projektmanager.getAktivesProjekt(), puffer, false);
                int lastProfil = gTragwerk.getProfilList().size() - 1;
                GProfil profil = gTragwerk.getProfilList().get(lastProfil);
                for (GElement element : foundElements) {
                    element.setProfil(profil);
                }
                setSelectedProfil(profil);
                dispose();
            }
        }

        @Override
        public void valueChanged(final ListSelectionEvent pEvent) {
            if (!pEvent.getValueIsAdjusting()) {
                // Keeps only settled selections as the chosen replacement.
                ersProfil = (GProfil) dialogProfile.getSelectedValue();
            }
        }

        @Override
        public void windowActivated(WindowEvent e) {
        }

        @Override
        public void windowClosed(WindowEvent pEvent) {
        }

        /**
         * Repeats Cancel's restore for the title-bar close. It does not call dispose because
         * DISPOSE_ON_CLOSE closes the dialog after this handler returns.
         */
        @Override
        public void windowClosing(WindowEvent e) {
            Interpreter.readFromTerminal(Projektmanager.getAktivesProjekt(), puffer, false);
            int lastProfil = gTragwerk.getProfilList().size() - 1;
            GProfil profil = gTragwerk.getProfilList().get(lastProfil);
            for (GElement element : foundElements) {
                element.setProfil(profil);
            }
            setSelectedProfil(profil);
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
        }

        @Override
        public void windowIconified(WindowEvent e) {
        }

        @Override
        public void windowOpened(WindowEvent e) {
        }
    }
}
