/*
 * Provides a collapsible pane for the prestressing element: radio buttons choose a linear or
 * parabolic course, and four numeric fields hold e1, e2, f and P. When ATaskPane expands the pane
 * for a single compatible selection, onExpandEdit copies the selected GVorspannung's model values
 * into the fields and remembers that item. Each key release in a field then writes all five values
 * back into the selected item's model. A radio click writes only the course flag. Collapsing out
 * of edit mode deletes the remembered item if its P is effectively zero.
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.randbedingung.MVorspannung;

public class TVorspannung
        extends ATaskPane
        implements ActionListener, KeyListener, FocusListener, PropertyChangeListener {
    /**
     * Holds the most recently constructed instance, so getInstance returns null until the
     * constructor has run once.
     */
    static private TVorspannung tVorspannung;
    
    public static TVorspannung getInstance() {
        return tVorspannung;
    }
    
    /**
     * Values returned by the field readers when a field's text does not parse, for example when it
     * is empty; all four are 0.0.
     */
    private final double FALLBACKVALUE_VORSPANNUNGE1 = 0.0;
    private final double FALLBACKVALUE_VORSPANNUNGE2 = 0.0;
    private final double FALLBACKVALUE_VORSPANNUNGF = 0.0;
    private final double FALLBACKVALUE_VORSPANNUNGP = 0.0;
    
    /**
     * Initial field contents set in init, replacing the fallback text the constructor gives each
     * field.
     */
    private final double DEFAULTVALUE_VORSPANNUNGE1 = 0.1;
    private final double DEFAULTVALUE_VORSPANNUNGE2 = 0.1;
    private final double DEFAULTVALUE_VORSPANNUNGF = 0.2;
    private final double DEFAULTVALUE_VORSPANNUNGP = 100;
    
    private final JRadioButton radioButtonLinear;
    private final JRadioButton radioButtonParabolisch;
    
    private final JXLabel labelIconLinear;
    private final JXLabel labelIconParabolisch;
    
    private final ScientificTextField textFieldE1;
    private final ScientificTextField textFieldE2;
    private final ScientificTextField textFieldF;
    private final ScientificTextField textFieldVorspannung;
    
    /**
     * Item opened by the last onExpandEdit; kept because onCollapseEdit runs after the base class
     * has already cleared the selection.
     */
    private GVorspannung editedVorspannung;
    
    public TVorspannung() {
        super(Language.getString("TaskPane_PreStressing"));
        // Set before init so the static accessor works as soon as the fields exist.
        tVorspannung = this;
        
        radioButtonLinear = new JRadioButton("<html>" +
                Language.getString("TaskPane_linearCourse") + "</html>");
        radioButtonParabolisch = new JRadioButton("<html>" +
                Language.getString("TaskPane_parabolCourse") + "</html>");
        
        labelIconLinear = new JXLabel(new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vlinear.png"))));
        labelIconParabolisch = new JXLabel(new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vparabolisch.png"))));
        
        // Each field starts with a fallback value as text; init then replaces it with the default
        // through setText.
        textFieldVorspannung = new ScientificTextField(String.valueOf(FALLBACKVALUE_VORSPANNUNGF));
        textFieldE1 = new ScientificTextField(String.valueOf(FALLBACKVALUE_VORSPANNUNGE1));
        textFieldE2 = new ScientificTextField(String.valueOf(FALLBACKVALUE_VORSPANNUNGE2));
        textFieldF = new ScientificTextField(String.valueOf(FALLBACKVALUE_VORSPANNUNGP));
        
        // Runs after every final field is assigned, because init configures and lays out those
        // components.
        init();
    }
    
    private void init() {
        setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/vlast.gif"))));
        
        // Four columns take label, field, label, field. The first two rows are the icon and radio
        // rows, and a 10-pixel gap separates them from the two field rows.
        getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[right]5[]5[right]5[]", "[][]10[][]"));
        
        ButtonGroup buttonGroup = new ButtonGroup();
        
        // span with split 2 puts the icon and its radio button together in one cell across the
        // whole row.
        getContentPane().add(labelIconLinear, "align left, span, split 2");
        radioButtonLinear.setOpaque(false);
        radioButtonLinear.setBorder(null);
        radioButtonLinear.setSelected(true);
        radioButtonLinear.addActionListener(this);
        buttonGroup.add(radioButtonLinear);
        getContentPane().add(radioButtonLinear, "wrap");
        
        getContentPane().add(labelIconParabolisch, "align left, span, split 2");
        radioButtonParabolisch.setOpaque(false);
        radioButtonParabolisch.setBorder(null);
        radioButtonParabolisch.setSelected(true);
        radioButtonParabolisch.addActionListener(this);
        buttonGroup.add(radioButtonParabolisch);
        getContentPane().add(radioButtonParabolisch, "wrap");
        
        JXLabel labelE1 = new JXLabel("<html>e<sub>1</sub>=</html>");
        JXLabel labelE2 = new JXLabel("<html>e<sub>2</sub>=</html>");
        JXLabel labelF = new JXLabel("<html>f=</html>");
        JXLabel labelWert = new JXLabel("P=");
        
        textFieldVorspannung.setOpaque(true);
        // The NumberVerifier document is installed before setText, so the default text goes into
        // the new document rather than the discarded one.
        textFieldVorspannung.setDocument(new NumberVerifier(textFieldVorspannung));
        textFieldVorspannung.setText(DEFAULTVALUE_VORSPANNUNGP);
        textFieldVorspannung.setToolTipText(Language.getString("TaskPane_PreStressForce"));
        textFieldVorspannung.addFocusListener(this);
        textFieldVorspannung.addKeyListener(this);
        
        textFieldE1.setOpaque(true);
        textFieldE1.setDocument(new NumberVerifier(textFieldE1));
        textFieldE1.setText(DEFAULTVALUE_VORSPANNUNGE1);
        textFieldE1.setToolTipText(
                Language.getString("TaskPane_Eccentric") + " " + Language.getString("left"));
        textFieldE1.addFocusListener(this);
        textFieldE1.addKeyListener(this);
        
        textFieldE2.setOpaque(true);
        textFieldE2.setDocument(new NumberVerifier(textFieldE2));
        textFieldE2.setText(DEFAULTVALUE_VORSPANNUNGE2);
        textFieldE2.setToolTipText(
                Language.getString("TaskPane_Eccentric") + " " + Language.getString("right"));
        textFieldE2.addFocusListener(this);
        textFieldE2.addKeyListener(this);
        
        textFieldF.setOpaque(true);
        textFieldF.setDocument(new NumberVerifier(textFieldF));
        textFieldF.setText(DEFAULTVALUE_VORSPANNUNGF);
        textFieldF.setToolTipText(Language.getString("TaskPane_Stich"));
        textFieldF.addFocusListener(this);
        textFieldF.addKeyListener(this);
        
        getContentPane().add(labelE1);
        // A fixed 55-pixel width keeps the four fields equally narrow regardless of their
        // contents.
        getContentPane().add(textFieldE1, "w 55!");
        getContentPane().add(labelE2);
        getContentPane().add(textFieldE2, "wrap, w 55!");
        getContentPane().add(labelF);
        getContentPane().add(textFieldF, "w 55!");
        getContentPane().add(labelWert);
        getContentPane().add(textFieldVorspannung, "w 55!");
    }
    
    /**
     * Copies e1, e2, f, P and the course flag from the item's model into the widgets without
     * writing anything back.
     */
    public void updateInputFields(GVorspannung pLineLoad) {
        MVorspannung mVorspannung = pLineLoad.getMVorspannung();
        
        double e1 = mVorspannung.getE1();
        double e2 = mVorspannung.getE2();
        double f = mVorspannung.getF();
        double P = mVorspannung.getVorspannung();
        Boolean parab = mVorspannung.getParabolisch();
        
        textFieldE1.setText(e1);
        textFieldE2.setText(e2);
        textFieldF.setText(f);
        textFieldVorspannung.setText(P);
        // Selecting one button of the group clears the other, so only the matching button needs
        // setting.
        if (parab) {radioButtonParabolisch.setSelected(true);}else {radioButtonLinear.setSelected(true);}
        
    }
    
    @Override
    public void onExpandEdit() {
        super.onExpandEdit();
        
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // The cast holds because setCollapsed calls onExpandEdit only when exactly one item is
        // selected and isSelectedObjectCompatibleForEditing accepted it.
        GVorspannung vorspannung = (GVorspannung)selectionEventHandler.getSelection().iterator().next();
        editedVorspannung = vorspannung;
        updateInputFields(vorspannung);
    }
    
    @Override
    public void onCollapseEdit() {
        super.onCollapseEdit();

        // Uses a tolerance rather than == 0. A P field cleared while editing is stored as fallback
        // 0.0 by keyReleased, so collapsing then deletes the item.
        if(Math.abs(editedVorspannung.getMVorspannung().getVorspannung())  < 1e-10){
            editedVorspannung.delete();
        }
    }
    
    @Override
    protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem) {
        // Only prestressing items open this pane in edit mode; any other single selection makes
        // ATaskPane expand it in new mode instead.
        if (pSelectedGraficItem instanceof GVorspannung) {
            return true;
        } else {
            return false;
        }
    }
    
    
    @Override
    public void actionPerformed(ActionEvent pEvent) {
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Unlike keyReleased, this needs only a non-empty selection and changes only the first
        // selected item's course flag.
        if (selectionEventHandler.getSelection().size() > 0) {
            GVorspannung vorspannung = (GVorspannung)selectionEventHandler.getSelection().iterator().next();
            
            Boolean parab = getVorspannungParabolischFromRadioButton();
            
            vorspannung.getMVorspannung().setParabolisch(parab);
            
            vorspannung.updatePositionAndRotation();
        }
    }
    
    @Override
    public void keyReleased(KeyEvent pEvent) {
        
        
        // Every field is read on each key release, so editing one field also rewrites the other
        // values from their current text.
        Boolean parab = getVorspannungParabolischFromRadioButton();
        
        double e1 = getVorspanungE1FromTextfield();
        double e2 = getVorspanungE2FromTextfield();
        double f = getVorspanungFFromTextfield();
        double p = getVorspanungPFromTextfield();
        
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Writes only when exactly one item is selected; in new mode the selection is cleared, so
        // typing changes no model.
        if (selectionEventHandler.getSelection().size() == 1) {
            
            GVorspannung vorspannung = (GVorspannung)selectionEventHandler.getSelection().iterator().next();
            
            vorspannung.getMVorspannung().setE1(e1);
            vorspannung.getMVorspannung().setE2(e2);
            vorspannung.getMVorspannung().setF(f);
            vorspannung.getMVorspannung().setVorspannung(p);
            vorspannung.getMVorspannung().setParabolisch(parab);

            
            // Called after all setters so the refresh sees the complete new parameter set.
            vorspannung.updatePositionAndRotation();
        }
    }
    
    @Override
    public void keyPressed(KeyEvent pEvent) {}
    
    public void keyTyped(KeyEvent pEvent) {}
        
    public void focusLost(FocusEvent pEvent) {}
    
    /**
     * The listener is added only to the four text fields. Selecting their whole text on focus
     * makes typing replace the old value.
     */
    public void focusGained(FocusEvent pEvent) {
        ((JTextField)pEvent.getSource()).selectAll();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        super.propertyChange(pEvent);
        // isEditMode is already true when an edit-mode expand fires this event, so e1 receives
        // focus only for new-mode expansion and for collapses.
        if (pEvent.getPropertyName().equals("collapsed") && !isEditMode) {
            textFieldE1.requestFocusInWindow();
        }
    }
    
    /**
     * Parses with Double.valueOf; a NumberFormatException, such as one from empty text, yields the
     * fallback 0.0 instead of propagating.
     */
    public double getVorspanungE1FromTextfield() {
        try {
            return Double.valueOf(textFieldE1.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_VORSPANNUNGE1;
        }
    }
    
    public double getVorspanungE2FromTextfield() {
        try {
            return Double.valueOf(textFieldE2.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_VORSPANNUNGE2;
        }
    }

    public double getVorspanungFFromTextfield() {
        try {
            return Double.valueOf(textFieldF.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_VORSPANNUNGF;
        }
    }

    public double getVorspanungPFromTextfield() {
        try {
            return Double.valueOf(textFieldVorspannung.getText());
        } catch (NumberFormatException e) {
            return FALLBACKVALUE_VORSPANNUNGP;
        }
    }
    
    /**
     * Returns true only while the parabolic button is selected; otherwise the linear course is
     * assumed.
     */
    public Boolean getVorspannungParabolischFromRadioButton() {
        if (radioButtonParabolisch.isSelected()) {
            return true;
        } else {
            return false;
        }
    }
}
