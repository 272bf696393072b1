/*
 * A Swing panel for entering a user-defined cross-section by hand: area, I_y and height, plus the
 * plastic values N_pl, V_pl and M_pl, each in its own ScientificTextField. Each key release in any
 * field rereads all six fields and writes them into the user-defined shape of the profile
 * currently selected in the shared JList. Text that Double.valueOf cannot parse becomes 0.0. It
 * then asks GTragwerk to recompute and marks the project unsaved. updateView goes the other way,
 * copying model values into the fields, and newSetup gives the profile a fresh user-defined shape
 * before calling updateView.
 */
package star.model.projekt.grafic.profile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.mechanik.profile.MFormProfilUserDefined;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.tools.IProfilShape;

public class GProfilUserDefined implements IGProfilShape {

  /**
   * Each call builds a new panel bound to the given list and structure; nothing is cached, so
   * callers hold on to the returned panel themselves.
   */
  public GPanelProfilUserDefined getGPanelProfilUserDefined(JList pProfilList, GTragwerk pGTragwerk) {

    return new GPanelProfilUserDefined(pProfilList, pGTragwerk);
  }

  /**
   * Registers itself as key and focus listener on all six fields; between events the values live
   * only in the fields and in the model, not in any field of this panel.
   */
  public class GPanelProfilUserDefined extends JPanel implements KeyListener, FocusListener {

    //Numerische Standartwerte bei Initialisierung (Default)
    //Profil Fläche in qm
    private final Double FALLBACKVALUE_AREA = 0.0;

    //Profil I_y in m^4
    private final Double FALLBACKVALUE_I = 0.0;

    //Profil Hoehe in m
    private final Double FALLBACKVALUE_HOEHE = 0.0;

    //Profil N_pl in N (plastische Normalkraft, Druck)
    private final Double FALLBACKVALUE_NPL = 0.0;

    //Profil M_pl in Nm (plastisches Moment)
    private final Double FALLBACKVALUE_MPL = 0.0;

    //Profil V_pl in N (vertikale plastische Scherkraft)
    private final Double FALLBACKVALUE_VPL = 0.0;

    //model
    private final GTragwerk gTragwerk;
    /**
     * keyReleased casts the selected value of this list to GProfil and reads its user-defined
     * shape, so a key release expects such a profile to be selected here.
     */
    private final JList list;

    //GUI
    private final ScientificTextField textFieldArea,  //Fläche
            textFieldI,  //I
            textFieldHoehe,  //Höhe
            textFieldNpl,  //NPl
            textFieldVpl,  //Vpl
            textFieldMpl;  //Mpl

    /**
     * Every field starts with the text String.valueOf gives for its fallback value, i.e. "0.0".
     */
    public GPanelProfilUserDefined(JList pProfilList, GTragwerk pGTragwerk) {

      list = pProfilList;
      gTragwerk = pGTragwerk;
      textFieldArea = new ScientificTextField(String.valueOf(FALLBACKVALUE_AREA));
      textFieldI = new ScientificTextField(String.valueOf(FALLBACKVALUE_I));
      textFieldHoehe = new ScientificTextField(String.valueOf(FALLBACKVALUE_HOEHE));
      textFieldNpl = new ScientificTextField(String.valueOf(FALLBACKVALUE_NPL));
      textFieldVpl = new ScientificTextField(String.valueOf(FALLBACKVALUE_VPL));
      textFieldMpl = new ScientificTextField(String.valueOf(FALLBACKVALUE_MPL));

      // init has to run after all six fields are created, since it attaches listeners and
      // documents to each of them.
      init();
    }

    /**
     * Erzeugt das GUI
     */
    private void init() {
      // Two columns: labels in a fixed 30-pixel column, fields in the growing second one; the
      // "wrap" on each field ends the row, so every label and field pair forms one row.
      setLayout(new MigLayout("fillx", "[30!][]"));

      //Label
      JXLabel labelArea = new JXLabel("A:");
      add(labelArea);

      //Area
      textFieldArea.setToolTipText(Language.getString("Area"));
      textFieldArea.addKeyListener(this);
      textFieldArea.addFocusListener(this);
      // The NumberVerifier becomes the field's document; the key and focus listeners added above
      // belong to the field, not the document, so they stay attached after the swap.
      textFieldArea.setDocument(new NumberVerifier(textFieldArea));
      textFieldArea.setOpaque(true);
      add(textFieldArea, "wrap, w 130::, growx");

      //Label
      JXLabel labelI = new JXLabel("<html>I<sub>y</sub>:</html>");
      add(labelI);

      //Inputtextfield für I
      textFieldI.setToolTipText(Language.getString("GeometricalMoment"));
      textFieldI.addKeyListener(this);
      textFieldI.addFocusListener(this);
      textFieldI.setDocument(new NumberVerifier(textFieldI));
      textFieldI.setOpaque(true);
      add(textFieldI, "wrap, w 130::, growx");

      //Label
      JXLabel labelHoehe = new JXLabel("<html>h:</html>");
      add(labelHoehe);

      //Inputtextfield für h
      textFieldHoehe.setToolTipText(Language.getString("ProfileHeight"));
      textFieldHoehe.addKeyListener(this);
      textFieldHoehe.addFocusListener(this);
      textFieldHoehe.setDocument(new NumberVerifier(textFieldHoehe));
      textFieldHoehe.setOpaque(true);
      add(textFieldHoehe, "wrap, w 130::, growx");

      //horizontal line
      JSeparator seperator = new JSeparator();
      // "span" lets the separator cover both columns, dividing the geometric values above from the
      // plastic values below.
      add(seperator, "growx,span,wrap");

      //Label
      JXLabel labelNpl = new JXLabel("<html>N<sub>pl</sub>:</html>");
      add(labelNpl);

      //Inputtextfield for Npl
      textFieldNpl.setToolTipText(Language.getString("PlasticNormalForce"));
      textFieldNpl.addKeyListener(this);
      textFieldNpl.addFocusListener(this);
      textFieldNpl.setDocument(new NumberVerifier(textFieldNpl));
      textFieldNpl.setOpaque(true);
      add(textFieldNpl, "wrap, w 130::, growx");

      //Label
      JXLabel labelVpl = new JXLabel("<html>V<sub>pl</sub> :</html>");
      add(labelVpl);

      //Inputtextfield for Vpl
      textFieldVpl.setToolTipText(Language.getString("PlasticTransverseForce"));
      textFieldVpl.addKeyListener(this);
      textFieldVpl.addFocusListener(this);
      textFieldVpl.setDocument(new NumberVerifier(textFieldVpl));
      textFieldVpl.setOpaque(true);
      add(textFieldVpl, "wrap, w 130::, growx");

      //Label
      JXLabel labelMpl = new JXLabel("<html>M<sub>pl</sub> :</html>");
      add(labelMpl);

      //Inputtextfield for Mpl
      textFieldMpl.setToolTipText(Language.getString("PlasticMomentForce"));
      textFieldMpl.addKeyListener(this);
      textFieldMpl.addFocusListener(this);
      textFieldMpl.setDocument(new NumberVerifier(textFieldMpl));
      textFieldMpl.setOpaque(true);
      add(textFieldMpl, "wrap, w 130::, growx");

    }

    /**
     * Selecting the whole text on focus makes the next typed value replace the old one instead of
     * being appended to it.
     */
    @Override
    public void focusGained(FocusEvent pEvent) {
      //alles markieren
      ((JTextField) pEvent.getSource()).selectAll();
    }

    /**
     * Nothing is done on leaving a field, because keyReleased has already written every value to
     * the model.
     */
    @Override
    public void focusLost(FocusEvent pEvent) {
    }

    @Override
    public void keyPressed(KeyEvent pEvent) {
    }

    /**
     * Wird ausgeloest wenn eine Taste wieder losegelassen wurde
     *
     * Liest die Eingabefelder aus und speichert die neuen Werte im Modell ab.
     *
     * @param pEvent Enthaelt die geloeste Taste
     */
    @Override
    public void keyReleased(KeyEvent pEvent) {

      //Double ------------------------------------------------------------------------------------------------------------
      //Werte der 6 Eingabefelder als Double
      double area = this.getAreaFromTextField();
      // All fields are reread, not only the one that changed, so the model always receives a full
      // set; e.g. area "" and I "2.5e-4" give area 0.0 and i 0.00025.
      double i = this.getIFromTextField();
      double hoehe = this.getHoeheFromTextField();
      double npl = this.getNplFromTextField();
      double vpl = this.getVplFromTextField();
      double mpl = this.getMplFromTextField();

      //Modell -------------------------------------------------------------------------------------------------------------
      GProfil gProfil = ((GProfil) list.getSelectedValue());
      // Targets whichever profile is selected at the moment of the key release; getSelectedValue
      // returns null when nothing is selected.
      MProfil mProfil = gProfil.getMProfil();

      IProfilShape profilShape = mProfil.getShapeAsUserDefinedCast();
      // The cast gives access to the setters used below.
      MFormProfilUserDefined userProfil = (MFormProfilUserDefined) profilShape;

      // All six values are written on every release, including those whose fields were not
      // touched.
      userProfil.setFlaeche(area);
      userProfil.setI(i);
      userProfil.setHoehe(hoehe);
      
      userProfil.setNpl(npl);
      userProfil.setVpl(vpl);
      userProfil.setMpl(mpl);

      //Konsolidierung
      gTragwerk.updateSolution();
      // Runs for any released key, including arrow keys, so even moving the caret triggers a
      // recompute and marks the project unsaved.
      gTragwerk.setStatusToSaved(false);
    }

    @Override
    public void keyTyped(KeyEvent pEvent) {
    }

    /**
     * Double.valueOf accepts forms such as "1.5", "2E-3" or text with surrounding spaces; an empty
     * field or partial input such as "1e" throws NumberFormatException and yields
     * FALLBACKVALUE_AREA.
     */
    public double getAreaFromTextField() {

      String areaString = textFieldArea.getText();
      try {
        return Double.valueOf(areaString);
      } catch (NumberFormatException e) {
        //default Initialisierung wird angenommen
        return FALLBACKVALUE_AREA;
      }
    }

    /**
     * Same parsing rule as for the area; the result is stored through setI in keyReleased.
     */
    public double getIFromTextField() {

      String iString = textFieldI.getText();
      try {
        //Wenn ein gueltiger Eingabewert im TextFeld steht
        //Wird dieser als Double returned
        return Double.valueOf(iString);
      } catch (NumberFormatException e) {
        //ansonsten wird der Default Wert (aus der Initialisierung) angenommen.
        return FALLBACKVALUE_I;
      }
    }

    /**
     * A height that cannot be parsed falls back to 0.0, the same value a field holds after
     * construction.
     */
    public double getHoeheFromTextField() {

      String hoeheString = textFieldHoehe.getText();
      try {
        return Double.valueOf(hoeheString);
      } catch (NumberFormatException e) {
        //default Initialisierung wird angenommen
        return FALLBACKVALUE_HOEHE;
      }
    }

    /**
     * updateView
     * 
     * @param pMProfil 
     */
    public void updateView(MProfil pMProfil) {
      
      //Textfelder aus dem Modell aktualisieren
      textFieldArea.setText(pMProfil.getShapeAsUserDefinedCast().getFlaeche());
      // Unlike keyReleased, this reads from the profile passed in, not from the list selection;
      // each model value is handed straight to setText.
      textFieldI.setText(pMProfil.getShapeAsUserDefinedCast().getIy());
      textFieldHoehe.setText(pMProfil.getShapeAsUserDefinedCast().getHoehe());
      textFieldNpl.setText(pMProfil.getShapeAsUserDefinedCast().getNpl());
      textFieldVpl.setText(pMProfil.getShapeAsUserDefinedCast().getVpl());
      textFieldMpl.setText(pMProfil.getShapeAsUserDefinedCast().getMpl());
      

      //Konsolidierung erzwingen
      gTragwerk.updateSolution();
      // Like keyReleased, displaying a profile also recomputes the structure and clears the saved
      // status.
      gTragwerk.setStatusToSaved(false);
    }

    /**
     * initNewSetup
     * 
     * init des User Defined Panel
     * @param pMProfil 
     */
    public void newSetup(MProfil pMProfil) {
      // The fresh user-defined shape must be set first so that updateView shows its values instead
      // of those of the previous shape.
      pMProfil.setNewUserDefinedProfil();
      updateView(pMProfil);
    }

    /**
     * getNplFromTextField()
     * Auslesen des Resultate aus Textfeld
     * @return 
     */
    public double getNplFromTextField() {

      // Non-numeric text gives FALLBACKVALUE_NPL, so N_pl becomes 0.0 in the model.
      String nplString = textFieldNpl.getText();
      try {
        return Double.valueOf(nplString);
      } catch (NumberFormatException e) {
        //default Initialisierung wird angenommen
        return FALLBACKVALUE_NPL;
      }
    }

    /**
     * getVplFromTextField()
     * @return 
     */
    public double getVplFromTextField() {

      // Same fallback rule; V_pl becomes 0.0 when the text cannot be parsed.
      String vplString = textFieldVpl.getText();
      try {
        return Double.valueOf(vplString);
      } catch (NumberFormatException e) {
        //default Initialisierung wird angenommen
        return FALLBACKVALUE_VPL;
      }
    }

    /**
     * getMplFromTextField()
     * @return 
     */
    public double getMplFromTextField() {

      // Same fallback rule; M_pl becomes 0.0 when the text cannot be parsed.
      String mplString = textFieldMpl.getText();
      try {
        return Double.valueOf(mplString);
      } catch (NumberFormatException e) {
        //default Initialisierung wird angenommen
        return FALLBACKVALUE_MPL;
      }
    }
  }
}
