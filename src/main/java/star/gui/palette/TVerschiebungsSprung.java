/*
 * Provides a Swing task pane for creating and editing a displacement jump, shown as the equation
 * faktor1·u1 + faktor2·u2 = magnitude with one of three FHG indices (0, 1, 2) chosen by radio
 * button. Expanding in edit mode takes the first selected item, shows its child node's coordinate
 * system, keeps it in editedVerschiebungsSprung and loads its values into the fields; collapsing
 * hides that system and clears the field. Each key release writes the parsed field values into the
 * edited jump's model. A radio click moves the selected jump between the child node's element
 * groupings after the user picks two groups, and reselects the old FHG button when that fails. New
 * mode shows every node's coordinate system while the pane is open.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.Frame;
import star.gui.ElementGruppenAuswahlFenster;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class TVerschiebungsSprung extends ATaskPane implements ActionListener, KeyListener, FocusListener {

  /**
   * Set by each constructor call, so getInstance returns null before any pane exists and the most
   * recently built pane afterwards.
   */
  private static TVerschiebungsSprung tVerschiebungsSprung = null;

  public static TVerschiebungsSprung getInstance() {
    return tVerschiebungsSprung;
  }

  /**
   * Fallback values are what the getters return when a field's text does not parse; default values
   * are put into the fields by init, giving the starting equation -1·u1 + 1·u2 = 1.
   */
  private final double FALLBACKVALUE_VERSCHIEBUNGSSPRUNGMAGNITUDE = 0;
  private final double DEFAULTVALUE_VERSCHIEBUNGSSPRUNGMAGNITUDE = 1;

  private final double FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR1 = 0;
  private final double DEFAULTVALUE_VERSCHIEBUNGSSPRUNGFAKTOR1 = -1;

  private final double FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR2 = 0;
  private final double DEFAULTVALUE_VERSCHIEBUNGSSPRUNGFAKTOR2 = 1;

  private final JRadioButton radioButtonLoadx;
  private final JRadioButton radioButtonLoadz;
  private final JRadioButton radioButtonLoadmoment;

  private final JXLabel labelIconLoadx;
  private final JXLabel labelIconLoadz;
  private final JXLabel labelIconLoadLoadmoment;

  private final ScientificTextField textFieldMagnitude;
  private final JXLabel labeldof1;
  private final ScientificTextField textFieldFaktor1;
  private final JXLabel labeldof2;
  private final ScientificTextField textFieldFaktor2;

  /**
   * Non-null only between onExpandEdit and onCollapseEdit; keyReleased writes to the model only
   * while it is set.
   */
  private GVerschiebungsSprung editedVerschiebungsSprung;

  public TVerschiebungsSprung() {
    super(Language.getString("TaskPane_DisplacementCrack"));
    tVerschiebungsSprung = this;


    // HTML labels for the three FHG choices; their order matches the indices 0, 1 and 2 used
    // throughout the class.
    radioButtonLoadx = new JRadioButton("" + "<html>&ucirc;<sub>x</sub></html>" + "");
    radioButtonLoadz = new JRadioButton("" + "<html>&ucirc;<sub>z</sub></html>" + "");
    radioButtonLoadmoment = new JRadioButton("" + "<html>&phi;&#x0302;<sub>y</sub></html>" + "");

    labelIconLoadx =  new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vs_x.png"))));
    labelIconLoadz =  new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vs_z.png"))));
    labelIconLoadLoadmoment =  new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vs_phi.png"))));

    // The fallback text set here is lost when init replaces each field's document, so init sets
    // the default values afterwards.
    textFieldMagnitude = new ScientificTextField(String.valueOf(FALLBACKVALUE_VERSCHIEBUNGSSPRUNGMAGNITUDE));
    labeldof1 = new JXLabel("<html>&middot;u<sub>1</sub>+</html>");
    textFieldFaktor1 = new ScientificTextField(String.valueOf(FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR1));
    labeldof2 = new JXLabel("<html>&middot;u<sub>2</sub>=</html>");
    textFieldFaktor2 = new ScientificTextField(String.valueOf(FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR2));

    init();
  }

  private void init() {
    setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vs.png"))));
    // Three columns with 20-pixel gaps: an icon row, a radio button row, then one row for the
    // value panel.
    getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[]20[]20[]", "[][]10[]"));

    // The group makes the three buttons exclusive, so getVerschiebungsSprungFHGFromRadioButton
    // sees exactly one selected button.
    ButtonGroup buttonGroup = new ButtonGroup();

    getContentPane().add(labelIconLoadx,"");
    getContentPane().add(labelIconLoadz,"");
    getContentPane().add(labelIconLoadLoadmoment,"wrap");

    radioButtonLoadx.setOpaque(false);
    radioButtonLoadx.setBorder(null);
    // Starting with the first button selected makes a fresh pane report FHG 0.
    radioButtonLoadx.setSelected(true);
    radioButtonLoadx.addActionListener(this);
    buttonGroup.add(radioButtonLoadx);
    getContentPane().add(radioButtonLoadx,"");

    radioButtonLoadz.setOpaque(false);
    radioButtonLoadz.setBorder(null);
    radioButtonLoadz.addActionListener(this);
    buttonGroup.add(radioButtonLoadz);
    getContentPane().add(radioButtonLoadz,"");

    radioButtonLoadmoment.setOpaque(false);
    radioButtonLoadmoment.setBorder(null);
    radioButtonLoadmoment.addActionListener(this);
    buttonGroup.add(radioButtonLoadmoment);
    getContentPane().add(radioButtonLoadmoment,"wrap");

    textFieldMagnitude.setOpaque(true);
    // setDocument swaps in a NumberVerifier document and drops the current text, which is why
    // setText must come after it.
    textFieldMagnitude.setDocument(new NumberVerifier(textFieldMagnitude));
    textFieldMagnitude.addFocusListener(this);
    textFieldMagnitude.addKeyListener(this);
    textFieldMagnitude.setText(DEFAULTVALUE_VERSCHIEBUNGSSPRUNGMAGNITUDE);
    textFieldMagnitude.setToolTipText(Language.getString("TaskPane_MagnitudeDisplacementCrack"));

    textFieldFaktor1.setOpaque(true);
    textFieldFaktor1.setDocument(new NumberVerifier(textFieldFaktor1));
    textFieldFaktor1.addFocusListener(this);
    textFieldFaktor1.addKeyListener(this);
    textFieldFaktor1.setText(DEFAULTVALUE_VERSCHIEBUNGSSPRUNGFAKTOR1);
    textFieldFaktor1.setToolTipText(Language.getString("TaskPane_FactorOfFirstDOF"));

    textFieldFaktor2.setOpaque(true);
    textFieldFaktor2.setDocument(new NumberVerifier(textFieldFaktor2));
    textFieldFaktor2.addFocusListener(this);
    textFieldFaktor2.addKeyListener(this);
    textFieldFaktor2.setText(DEFAULTVALUE_VERSCHIEBUNGSSPRUNGFAKTOR2);
    textFieldFaktor2.setToolTipText(Language.getString("TaskPane_FactorOfSecondDOF"));

    // Five 35-pixel columns lay out the fields and labels left to right so they read as the
    // equation faktor1·u1 + faktor2·u2 = magnitude.
    JPanel wertePanel = new JPanel(new MigLayout("fill, insets 0 0, gap 0 0","[35]0[35]0[35]0[35]0[35]","[]"));
    wertePanel.add(textFieldFaktor1,"growx");
    wertePanel.add(labeldof1, "align center");
    wertePanel.add(textFieldFaktor2,"growx");
    wertePanel.add(labeldof2,   "align center");
    wertePanel.add(textFieldMagnitude,"growx");
    getContentPane().add(wertePanel,"span, growx");
  }

  /**
   * Copies the model's values into the fields. An FHG outside 0 to 2 leaves the radio selection
   * unchanged, and setSelected does not fire an ActionEvent, so loading a jump does not start the
   * regrouping in actionPerformed.
   */
  public void updateInputFields(GVerschiebungsSprung pVerschiebungsSprung) {
    MVerschiebungsSprung mVerschiebungsSprung = pVerschiebungsSprung.getMVerschiebungsSprung();

    int    loadFHG = mVerschiebungsSprung.getFHG();
    double magnitude = mVerschiebungsSprung.getMagnitude();
    double faktor1   = mVerschiebungsSprung.getFaktor1();
    double faktor2   = mVerschiebungsSprung.getFaktor2();

    textFieldMagnitude.setText(magnitude);
    textFieldFaktor1.setText(faktor1);
    textFieldFaktor2.setText(faktor2);

    switch(loadFHG) {
      case 0 : radioButtonLoadx.setSelected(true); break;
      case 1 : radioButtonLoadz.setSelected(true); break;
      case 2 : radioButtonLoadmoment.setSelected(true); break;
    }
  }

  @Override
  public void onExpandEdit() {
    super.onExpandEdit();
    SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
    // Only the first selected item is used; the cast matches isSelectedObjectCompatibleForEditing,
    // which accepts only GVerschiebungsSprung.
    GVerschiebungsSprung verschiebungsSprung = (GVerschiebungsSprung) selectionEventHandler.getSelection().iterator().next();
    int childNodeID = verschiebungsSprung.getMVerschiebungsSprung().getChildNodeID();
    // The child node ID is used directly as an index into the node list, so IDs must equal list
    // positions.
    GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
    childNode.setNodeCoordinateSystemVisible(true);
    editedVerschiebungsSprung = verschiebungsSprung;
    updateInputFields(verschiebungsSprung);
  }

  @Override
  public void onCollapseEdit() {
    super.onCollapseEdit();
    // Relies on editedVerschiebungsSprung set by onExpandEdit, so it must follow an edit-mode
    // expand.
    int childNodeID = editedVerschiebungsSprung.getMVerschiebungsSprung().getChildNodeID();
    GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
    childNode.setNodeCoordinateSystemVisible(false);
    editedVerschiebungsSprung = null;
  }

  @Override
  public void onExpandNew() {
    super.onExpandNew();
    List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
    for(GKnoten eachNode : nodes) {
      eachNode.setNodeCoordinateSystemVisible(true);
    }
  }

  @Override
  public void onCollapseNew() {
    super.onCollapseNew();
    List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
    for(GKnoten eachNode : nodes) {
      eachNode.setNodeCoordinateSystemVisible(false);
    }
  }

  /**
   * Returns true exactly for GVerschiebungsSprung instances.
   */
  @Override
  protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem) {
    if(pSelectedGraficItem instanceof GVerschiebungsSprung) return true;
    else return false;
  }

  @Override
  public void actionPerformed(ActionEvent pEvent) {
    SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();

    // Read after the click, so this is already the newly chosen index; oldFHG below still holds
    // the model's previous one.
    int newFHG = getVerschiebungsSprungFHGFromRadioButton();

    // With nothing selected a click changes only the radio button and no model.
    if(!selectionEventHandler.getSelection().isEmpty()) {

      GVerschiebungsSprung verschiebungsSprung = (GVerschiebungsSprung) selectionEventHandler.getSelection().iterator().next();
      int oldFHG = verschiebungsSprung.getMVerschiebungsSprung().getFHG();

      MKnoten mNode = verschiebungsSprung.getMVerschiebungsSprung().getChildNode();
      GKnoten gNode = GTragwerk.getActiveInstance().getNodeList().get(mNode.getID());


      ArrayList<IMechGroupMember> gruppe1 = new ArrayList<IMechGroupMember>();
      ArrayList<IMechGroupMember> gruppe2 = new ArrayList<IMechGroupMember>();

      // If isNeeded returns false, no group dialogs open and the old button is reselected.
      if(ElementGruppenAuswahlFenster.isNeeded(gNode, newFHG)) {
        // Two chooser windows, marked 1 and 2, ask the user for the two element groups the jump
        // should connect.
        ElementGruppenAuswahlFenster elementGroupChooser1 = new ElementGruppenAuswahlFenster(GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(),
        gNode, newFHG, 1);
        gruppe1 = elementGroupChooser1.getChoosedElementGroup();

        ElementGruppenAuswahlFenster elementGroupChooser2 = new ElementGruppenAuswahlFenster(GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(),
        gNode, newFHG, 2);
        gruppe2 = elementGroupChooser2.getChoosedElementGroup();

        // Both choices must be present and differ in content; ArrayList.equals compares elements,
        // so two lists with the same members count as the same group.
        if(gruppe1 != null && gruppe2 != null && !gruppe1.equals(gruppe2)) {
          MVerschiebungsSprung mVerschiebungsSprung = verschiebungsSprung.getMVerschiebungsSprung();
          mVerschiebungsSprung.setFHG(newFHG);

          // The jump is taken out of a copy of the old FHG's grouping, and the copy is then
          // written back with setNewGruppierung.
          ArrayList<ArrayList<IMechGroupMember>> oldGruppierung    = gNode.mechItem().getCopyOfGruppierung(MKnoten.Gelenktyp.getType(oldFHG));

          for(ArrayList<IMechGroupMember> group: oldGruppierung) {
            for(IMechGroupMember member: group) {
              if(member == mVerschiebungsSprung) {
                // The break right after removing leaves the inner loop before its iterator
                // advances, avoiding a ConcurrentModificationException; the outer loop still
                // visits every group.
                group.remove(member);
                break;
              }
            }
          }

          gNode.mechItem().setNewGruppierung(oldGruppierung, MKnoten.Gelenktyp.getType(oldFHG));
          // With the same FHG the chosen groups still hold the jump that was just removed.
          gruppe1.remove(mVerschiebungsSprung);
          gruppe2.remove(mVerschiebungsSprung);

          // add the displacement jump to both chosen element groups of the new degree of freedom
          ArrayList<ArrayList<IMechGroupMember>> newGruppierung = gNode.mechItem().getCopyOfGruppierung(MKnoten.Gelenktyp.getType(newFHG));

          for(ArrayList<IMechGroupMember> group: newGruppierung) {
            // Matching is by list contents, so the jump joins the first group of the new grouping
            // equal to the chosen one.
            if(group.equals(gruppe1) && mVerschiebungsSprung.getFHG() == newFHG) {
              group.add(verschiebungsSprung.getMVerschiebungsSprung());
              break;
            }
          }

          for(ArrayList<IMechGroupMember> group: newGruppierung) {
            if(group.equals(gruppe2) && mVerschiebungsSprung.getFHG() == newFHG) {
              group.add(verschiebungsSprung.getMVerschiebungsSprung());
              break;
            }
          }

          // The edited copy of the new degree of freedom's grouping is written back to the
          // node.
          gNode.mechItem().setNewGruppierung(newGruppierung, MKnoten.Gelenktyp.getType(newFHG));
        } else {
          // Rejects a missing or duplicate group choice and puts the radio selection back to the
          // model's unchanged FHG.
          JOptionPane.showMessageDialog(Frame.getInstance(), Language.getString("TaskPane_MsgDisplacementCrack"), Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
          switch(oldFHG) {
            case 0 : radioButtonLoadx.setSelected(true); break;
            case 1 : radioButtonLoadz.setSelected(true); break;
            case 2 : radioButtonLoadmoment.setSelected(true); break;
          }
        }
      } else {
        // Reached when isNeeded reports that the node needs no group choice for this FHG; the
        // selection is likewise restored.
        JOptionPane.showMessageDialog(Frame.getInstance(), Language.getString("TaskPane_MsgDisplacementCrackWithoutJoint"), Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
        switch(oldFHG) {
          case 0 : radioButtonLoadx.setSelected(true); break;
          case 1 : radioButtonLoadz.setSelected(true); break;
          case 2 : radioButtonLoadmoment.setSelected(true); break;
        }
      }

      // Runs on every branch with a selection, including the rejected ones, so the drawing is
      // redrawn from the model.
      verschiebungsSprung.updatePositionAndRotation();

    }
  }

  @Override
  public void keyReleased(KeyEvent pEvent) {
    
    // All four values are read on every key release; an unparsable field contributes its fallback
    // value.
    int    loadFHG   = getVerschiebungsSprungFHGFromRadioButton();
    double magnitude = getVerschiebungsSprungMagnitudeFromTextfield();
    double faktor1   = getVerschiebungsSprungFaktor1FromTextfield();
    double faktor2   = getVerschiebungsSprungFaktor2FromTextfield();

    if(editedVerschiebungsSprung != null) {
      // Writes every value, not only the field that changed, including the FHG of the currently
      // selected radio button.
      editedVerschiebungsSprung.getMVerschiebungsSprung().setMagnitude(magnitude);
      editedVerschiebungsSprung.getMVerschiebungsSprung().setFaktor1(faktor1);
      editedVerschiebungsSprung.getMVerschiebungsSprung().setFaktor2(faktor2);
      editedVerschiebungsSprung.getMVerschiebungsSprung().setFHG(loadFHG);
      editedVerschiebungsSprung.updatePositionAndRotation();
    }
  }

  @Override
  public void keyPressed(KeyEvent pEvent) {}

  @Override
  public void keyTyped(KeyEvent pEvent) {}

  @Override
  public void focusLost(FocusEvent pEvent) {}

  @Override
  public void focusGained(FocusEvent pEvent) {
    ((JTextField) pEvent.getSource()).selectAll();
  }

  @Override
  public void propertyChange(PropertyChangeEvent pEvent) {
    super.propertyChange(pEvent);
    // On expand or collapse outside edit mode, focus moves to the magnitude field so a new value
    // can be typed at once.
    if(pEvent.getPropertyName().equals("collapsed") && !isEditMode) {
      textFieldMagnitude.requestFocusInWindow();
    }
  }

  public double getVerschiebungsSprungMagnitudeFromTextfield() {
    try {
      // Double.valueOf accepts scientific notation, so "1e3" gives 1000.0, while an empty string
      // throws and yields the fallback 0.
      double value = Double.valueOf(textFieldMagnitude.getText());
      return value;
    } catch (NumberFormatException e) {
      return FALLBACKVALUE_VERSCHIEBUNGSSPRUNGMAGNITUDE;
    }
  }

  public double getVerschiebungsSprungFaktor1FromTextfield() {
    try {
      double value = Double.valueOf(textFieldFaktor1.getText());
      return value;
    } catch (NumberFormatException e) {
      return FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR1;
    }
  }

  public double getVerschiebungsSprungFaktor2FromTextfield() {
    try {
      double value = Double.valueOf(textFieldFaktor2.getText());
      return value;
    } catch (NumberFormatException e) {
      return FALLBACKVALUE_VERSCHIEBUNGSSPRUNGFAKTOR2;
    }
  }


  /**
   * Maps the selected button to 0, 1 or 2, mirroring the switch statements that go the other way;
   * the initial 0 is kept if no button is selected.
   */
  public int getVerschiebungsSprungFHGFromRadioButton() {
    int loadFHG = 0;
    if(radioButtonLoadx.isSelected())              loadFHG = 0;
    else if(radioButtonLoadz.isSelected())         loadFHG = 1;
    else if(radioButtonLoadmoment.isSelected())    loadFHG = 2;
    return loadFHG;
  }
}
