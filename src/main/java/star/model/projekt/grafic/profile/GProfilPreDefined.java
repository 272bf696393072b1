package star.model.projekt.grafic.profile;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXLabel;

import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.profile.predefined.GIpeProfil;
import star.model.projekt.grafic.profile.predefined.GKreisProfil;
import star.model.projekt.grafic.profile.predefined.GSandwichmodelProfil;
import star.model.projekt.grafic.profile.predefined.GViereckProfil;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.grafic.tools.ArrowSystem;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;

/**
 * Base shape for the predefined cross-sections. The drawing and length methods here return null or
 * 0, so callers must cope with a null node or path and with zero lengths.
 */
public class GProfilPreDefined implements IGProfilShape {

  //skaliert die Profilfläche
  public static double SCALE = 0.9d;

  //umrechnung der Skalierung auf die Längeneinheit
  public float DY_BASED_ON_SCALE;
  public float DX_BASED_ON_SCALE;

  final protected float DX_TXT_DISTANCE = 0.4f;
  final protected float DY_TXT_DISTANCE = 0.4f;
  final protected float MIN_TXT_DISTANCE = 0.725f;

  /**
   * Each instance builds its own font and formatter.
   */
  final protected Font TXT_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);
  /**
   * Always three decimals, with at least one integer digit: 1.5 gives "1.500" and 0.12345 gives
   * "0.123".
   */
  final protected DecimalFormat formatter = new DecimalFormat("#0.000");

  //speichert der Abstand zwischen benachbarten Spannungsverlaufsgraphen.
  public float DELTA_COURSE_SPACE;
  protected float COURSE_SCALE;              //speichert der Skalierungsfaktor der Graphen

// <editor-fold defaultstate="collapsed" desc="Allgemeine Eigenschaften (geteilte Eigenschaften unterschiedlicher Objekte)">
  protected final PFixedWidthStroke NORMAL_PFIXEDWITHSTROKE = new PFixedWidthStroke(0.5f);
  protected final Color NORMAL_STRESS_COLOR = Color.BLACK;
  protected final Color PROFIL_COLOR = Color.GRAY;
  protected final Color SYSTEM_COLOR = Color.GREEN;
  // </editor-fold>

  protected float factor = 0;
  protected double viewScale = 0;

/**
 * Erzeugt ein Koordinatensystem, das auf der Zeichenebene angezeit werden kann,
 * um die Normalkraft, maximale Schubspannung und das Moment Mpl anzugeben.
 *
 * @param pScale Skalierungsfaktor des Koordinatensystems
 * @return gibt den Graphen des Koordinatensystems zurück
 */
  protected PNode getArrowSystem(double pScale) {

    // The axes are labelled y and z, matching the I_y naming used for user-defined profiles.
    ArrowSystem arrowSystem = new ArrowSystem(Color.BLACK, pScale, "y", "z");
    PNode arrowNode = new PNode();
    arrowNode.addChild(arrowSystem);
    return arrowNode;
  }

/**
 * Erzeugt den graphen des ausgewählten Profils
 * @param pDX Xkomponente des Vektors ausgehend vom Objekt
 * @param pDY Ykomponente des Vektors ausgehend vom Objekt
 * @return gibt den Graphen des Querschnittes zurück
 */
  public PNode getProfilPaintPPath(float pDX, float pDY) {
    return null;
  }

/**
 * Bekommt die maximale Breite und Höhe des Kanvas und berechnet die aufgrund
 * der Länge und Höhe der Viewport den Skalierungsfaktor und die Koordinaten
 * des Koordinatensystems , das den Schubspannungsverlauf darstellt.
 * @param pViewPortWidth Breite der Zeichenebene
 * @param pViewPortHeight Höhe der Zeichenebene
 */
  public float getScalingFactor(float pViewPortWidth, float pViewPortHeight) {
    return 0;
  }

/**
 * Erzeugt den Graphen der Schubspannung, der in Bezug auf der Objekt-Koordinaten zu Querschnittsseiten
 * variieren lässt.
 *
 * @param pDxTopEdge x-Koordinate zu Endunkt top Edge
 * @param pDyTopEdge y-Koordinate zu Endunkt top Edge
 * @param pDxSideEdge x-Koordinate zu Endunkt side Edge
 * @param pDySideEdge y-Koordinate zu Endunkt side Edge
 * @param pDxBottomEdge x-Koordinate zu Endunkt bottom Edge
 * @param pDyBottomEdge y-Koordinate zu Endunkt bottom Edge
 * @param pMaxShearStress maximale Schubspannung
 * @param pTransverseForce Querkraft
 * @param pViewScale Skalierungsfaktor
 * @return gibt den Graphen der Schubspannung zurück.
 */
  public PPath getShearStressCourse(float pDxTopEdge, float pDyTopEdge,
          float pDxSideEdge, float pDySideEdge,
          float pDxBottomEdge, float pDyBottomEdge,
          double pMaxShearStress, double pTransverseForce,
          double pViewScale) {

    return null;
  }

/** Gibt die Länge des top edge in der Dx-Richtung */
  public float getAvailableDXTopEdge() {
    return 0f;
  }

/** Gibt die Länge des side edge in der Dx-Richtung */
  public float getAvailableDXSideEdge() {
    return 0f;
  }

/** Gibt die Länge des bottom edge in der Dx-Richtung */
  public float getAvailableDXBottomEdge() {
    return 0f;
  }

/**
 * Gibt die relative Translation des Kurvenverlaufen zu dem Querschnittsgraph
 *
 * @return Zahl, die zwischen 0 und 1 liegen kann und die Translation des Kreises beschreibt
 */
  public float getRelativeTranslationOfCourse() {
    return 0f;
  }

  /**
   * Creates a new panel on every call; the existing panel is not reused.
   */
  public GPanelProfilPreDefined getPanelProfilPreDefined(JList pProfilList, GTragwerk pGTragwerk) {

    return new GPanelProfilPreDefined(pProfilList, pGTragwerk);
  }



//========================================================================================================
//================================== P r e  D e f i n e d ================================================
//========================================================================================================
  
  public class GPanelProfilPreDefined extends JPanel implements ItemListener {

    //Namen der ProfilDefinitionen
    public String VIERECK = Language.getString("Square");
    public String KREIS = Language.getString("Circle");
    public String IPE = Language.getString("IPE");
    public String SANDWICH = Language.getString("Sandwich");

    //model
    private final GTragwerk gTragwerk;
    private final JList profilList;

    //gui
    private final JXComboBox comboBoxProfilSource;
    private final JPanel panelPlattform;

    public GPanelProfilPreDefined(JList pProfilList, GTragwerk pGTragwerk) {

      gTragwerk = pGTragwerk;
      profilList = pProfilList;

      //init Comboboxen
      comboBoxProfilSource = new JXComboBox(new String[]{VIERECK, KREIS, IPE});

      //init Pannele
      //MigLayout wird für Zeilen und spalten freies Design benötigt.
      panelPlattform = new JPanel(new MigLayout("fill, insets 0") );

      init();
    }

    /**Grafische Gestaltung
     */
    private void init() {

      //Migliche Erzeugung von positionen die skaliert werden können
      setLayout(new MigLayout("fill",
                              "[min!][]",
                              "[min!][]"));

      //Combobox_Label --------------------------------------------------------
      JXLabel labelProfilDef = new JXLabel(Language.getString("ProfilePreDefined_form") + ":");
      add(labelProfilDef);

      //Combobox
      comboBoxProfilSource.addItemListener(this);
      // Keeps the combo box at least 130 pixels wide and lets it grow with the panel.
      add(comboBoxProfilSource, "wrap, w 130::, growx");

      //Plattform für wechselnede Belegung
      panelPlattform.setBorder(BorderFactory.createRaisedBevelBorder());
      JScrollPane scrollPaneForm = new JScrollPane(panelPlattform);
      // Spans both columns so the shape panel uses the full width under the label and the combo
      // box.
      add(scrollPaneForm, "span 2, grow");

      panelPlattform.validate();
      panelPlattform.repaint();
    }

/**
 * ItemStateChanged
 * Aktiviert entsprechendes Panel
 */
    @Override
    public void itemStateChanged(ItemEvent pEvent) {

      // Swing sends a DESELECTED event for the old item and a SELECTED event for the new one. Only
      // the second event is handled, so the shape is replaced once.
      if(pEvent.getStateChange() == ItemEvent.SELECTED) {


        // Requires a GProfil to be selected in the profile list. With no selection this throws a
        // NullPointerException.
        GProfil gProfil = ((GProfil)profilList.getSelectedValue());
        MProfil mProfil = gProfil.getMProfil();
        mProfil.getShapeAsPreDefinedCast();


        // The items are Strings because the combo box is built from a String array.
        String selectedItem = (String)pEvent.getItem();
        //Modell wird mit spezieller Form initalisiert
        //und graphisches Objekt entsprechend uebergeben
        if(selectedItem.equals(VIERECK)) {

          MViereckProfil mViereckProfil = new MViereckProfil();

          GViereckProfil vGProfil = new GViereckProfil(mViereckProfil);
          gProfil.setNewGFormProfilShape(vGProfil);

          //Modell aktualisieren
          mProfil.setNewPreDefinedProfil(mViereckProfil);

      } else if(selectedItem.equals(KREIS)) {

          MKreisProfil mKreisProfil = new MKreisProfil();

          GKreisProfil gKreisProfil = new GKreisProfil(mKreisProfil);
          gProfil.setNewGFormProfilShape(gKreisProfil);

          //Modell aktualisieren
          mProfil.setNewPreDefinedProfil(mKreisProfil);
        
      } else if(selectedItem.equals(IPE)) {

          MIpeProfil mIpeProfil = new MIpeProfil();

          GIpeProfil gIpeProfil = new GIpeProfil(mIpeProfil);
          gProfil.setNewGFormProfilShape(gIpeProfil);

          //Modell aktualisieren
          mProfil.setNewPreDefinedProfil(mIpeProfil);

      } else if(selectedItem.equals(SANDWICH)) {

          MSandwichmodelProfil mSandichmodel = new MSandwichmodelProfil();

          GSandwichmodelProfil gSandwichmodel = new GSandwichmodelProfil(mSandichmodel);
          gProfil.setNewGFormProfilShape(gSandwichmodel);

          //Modell aktualisieren
          mProfil.setNewPreDefinedProfil(mSandichmodel);
        
      }

          // Rebuilds the input panel for the shape just stored in the model.
          updateView(mProfil);
        }
    }

    /**listener wird um entsprechende Graphen ergänzt.
     * ModelInformationen werden in entsprechende textFields aktualisiert.
     */
    public void updateView(MProfil pMProfil) {

      // Cleared first so that only one shape panel is ever shown in the platform.
      panelPlattform.removeAll();

      // Detached while the selection is set from code. Otherwise setSelectedItem would re-enter
      // itemStateChanged, and that would replace the model's shape with a fresh default one.
      comboBoxProfilSource.removeItemListener(this);
      
      //model
      MFormProfilPreDefined preDefinedProfil = pMProfil.getShapeAsPreDefinedCast();

      // If the shape matches no known type, the platform stays empty, but the solution is still
      // recomputed below.
      if(preDefinedProfil instanceof MViereckProfil) {

        comboBoxProfilSource.setSelectedItem(VIERECK);

        //entsprechendes Panel wird bei crosssectiontreepanel ergänzt
        //und initalisierte graphische Darstellung etc.
        GViereckProfil viereckProfil = new GViereckProfil(preDefinedProfil);
        GViereckProfil.GPanelViereckProfil panelViereckProfil = viereckProfil.getGPanelViereckProfil(gTragwerk);
        panelPlattform.add(panelViereckProfil, "grow");

      } else if(preDefinedProfil instanceof MKreisProfil) {

        comboBoxProfilSource.setSelectedItem(KREIS);

        //entsprechendes Panel wird bei crosssectiontreepanel ergänzt
        //und initalisierte graphische Darstellung etc.
        GKreisProfil kreisProfil = new GKreisProfil(preDefinedProfil);
        GKreisProfil.GPanelKreisProfil panelKreisProfil = kreisProfil.getGPanelKreisProfil(gTragwerk);
        panelPlattform.add(panelKreisProfil, "grow");
      } else if(preDefinedProfil instanceof MIpeProfil) {

        comboBoxProfilSource.setSelectedItem(IPE);

        //entsprechendes Panel wird bei crosssectiontreepanel ergänzt
        //und initalisierte graphische Darstellung etc.
        GIpeProfil ipeProfil = new GIpeProfil(preDefinedProfil);
        GIpeProfil.GPanelIpeProfil panelIpeProfil = ipeProfil.getGPanelIpeProfil(gTragwerk);
        panelPlattform.add(panelIpeProfil, "grow");
      } else if(preDefinedProfil instanceof MSandwichmodelProfil) {

        comboBoxProfilSource.setSelectedItem(SANDWICH);

        //entsprechendes Panel wird bei crosssectiontreepanel ergänzt
        //und initalisierte graphische Darstellung etc.
        GSandwichmodelProfil sandwichmodelProfil = new GSandwichmodelProfil(preDefinedProfil);
        // Unlike the other shapes, the sandwich panel is created without the structure.
        GSandwichmodelProfil.GPanelSandwichmodelProfil panelSandwichmodelProfil =
                             sandwichmodelProfil.getGPanelSandwichmodelProfil();
        panelPlattform.add(panelSandwichmodelProfil, "grow");
      }

      //Konsolidierung
      gTragwerk.updateSolution();
      gTragwerk.setStatusToSaved(false);

      //Profile mit Eigenschaften darstellen
      for(GElement eachElement : gTragwerk.getElemList()) {
        eachElement.drawNormalAppearance();
      }

      // Must be reached on every path through this method. An exception above leaves the combo box
      // without this listener.
      comboBoxProfilSource.addItemListener(this);

      // Needed after removeAll/add so the new child panel is laid out and painted.
      panelPlattform.validate();
      panelPlattform.repaint();
    }

/**
 * Auswahl auf VIERECK setzten.
 */
    public void newSetup(MProfil pMProfil) {

      // The model takes the fixed key "VIERECK", not the localized label stored in VIERECK.
      pMProfil.setNewPreDefinedProfil("VIERECK");
      updateView(pMProfil);
    }
  }
}
