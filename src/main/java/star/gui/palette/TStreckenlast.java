/*
 * Provides the editing panel for line loads. Five mutually exclusive radio buttons choose the load
 * direction, encoded as an index from 0 to 4, and two number fields hold the magnitudes at the
 * left and right end. When the pane opens in edit mode it takes the first selected graphic item,
 * keeps it, and copies that item's model values into the controls. Key releases and radio clicks
 * write back into the selected item's model and redraw it. Closing edit mode deletes the edited
 * load if both magnitudes are below 1e-10 in absolute value.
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
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;

/**
 * TaskPane, welches die Methoden zum Erstellen der Streckenlast beinhaltet. <br>
 * Es besteht ein Zusammenhang mit der Klasse {@link GStreckenlast} bzw {@link MStreckenlast}
 */
public class TStreckenlast extends ATaskPane implements ActionListener, KeyListener, FocusListener, PropertyChangeListener
{
	/**
	 * Set by the constructor, so it holds the most recently constructed pane; it stays null until
	 * one is built.
	 */
	private static TStreckenlast	tStreckenlast;

	/**
	 * Returns the pane registered by the last constructor call, or null if none was built yet.
	 */
	public static TStreckenlast getInstance()
	{
		return tStreckenlast;
	}

	// Fallbackwerte wenn ein User eine ungueltige Eingabe in das Textfeld taetigt
	private final double	FALLBACKVALUE_LINELOADMAGNITUDE1 = 0.;	// left end of line load
	/**
	 * Returned by the two text field getters when the text cannot be parsed; the constructor also
	 * uses both values as the initial field text, which init then discards.
	 */
	private final double	FALLBACKVALUE_LINELOADMAGNITUDE2	= 0.;	// right end ~

	// hier wird der Defaultwert angegeben, der im TaskPane im Textfeld steht, nachdem man es erzeugt hat
	private final double	DEFAULTVALUE_LINELOADMAGNITUDE1	= 1.;
	/**
	 * Written into the fields by init, so a freshly built pane shows 1.0 at both ends.
	 */
	private final double	DEFAULTVALUE_LINELOADMAGNITUDE2	= 1.;

	/**
	 * The five buttons map to the direction index x=0, z=1, n=2, v=3, m=4 in
	 * getLineLoadFHGFromRadioButton; x and z sit under the global heading, the others under the
	 * local one.
	 */
	private final JRadioButton	radioButtonLoadx;	// q_x
	private final JRadioButton	radioButtonLoadz;	// q_z
	private final JRadioButton	radioButtonLoadn;	// n
	private final JRadioButton	radioButtonLoadv;		// v
	private final JRadioButton	radioButtonLoadmoment;	// m
	private final JXLabel		labelIconLoadx;
	private final JXLabel		labelIconLoadz;
	private final JXLabel		labelIconLoadn;
	private final JXLabel		labelIconLoadv;
	private final JXLabel		labelIconLoadLoadmoment;
	/**
	 * Both value labels are rewritten whenever the direction changes, for example to q with
	 * subscript Z,left for index 1.
	 */
	private final JXLabel		labelWert1;

	private final JXLabel										labelWert2;
	private final ScientificTextField							textFieldMagnitude1;
	private final ScientificTextField							textFieldMagnitude2;
	/**
	 * Assigned only in onExpandEdit; onCollapseEdit relies on it having been set there.
	 */
	private GStreckenlast										editedLineLoad;				// Zugriff auf das selektierte (Editier-)Objekt

	/**
	 * Konstruktor
	 */
	public TStreckenlast()
	{
		super(Language.getString("TaskPane_LineLoad"));
		tStreckenlast = this;

		radioButtonLoadx = new JRadioButton("<html>q<sub>X</sub></html>");
		radioButtonLoadz = new JRadioButton("<html>q<sub>Z</sub></html>");
		radioButtonLoadn = new JRadioButton("<html>n</html>");
		radioButtonLoadv = new JRadioButton("<html>v</html>");
		radioButtonLoadmoment = new JRadioButton("<html>m</html>");

		// Labels fuer die Icons erzeugen, die die Richtungen der Streckenlast anzeigen
		labelIconLoadx = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/strecken_gx.png"))));
		labelIconLoadz = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/strecken_gz.png"))));
		labelIconLoadn = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/strecken_lx.png"))));
		labelIconLoadv = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/strecken_lz.png"))));
		labelIconLoadLoadmoment = new JXLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/strecken_m.png"))));

		labelWert1 = new JXLabel("<html>q<sub>X," + Language.getString("left") + "</sub>=</html>");
		labelWert2 = new JXLabel("<html>q<sub>X," + Language.getString("right") + "</sub>=</html>");

		textFieldMagnitude1 = new ScientificTextField(String.valueOf(FALLBACKVALUE_LINELOADMAGNITUDE1));
		textFieldMagnitude2 = new ScientificTextField(String.valueOf(FALLBACKVALUE_LINELOADMAGNITUDE2));

		// Must run after every final field is assigned, because it configures and places those
		// controls.
		init();
	}

	private void init()
	{
		setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/streckenlast.png"))));

		// Three centered columns 15 px apart; the rows form two groups of heading, icons and
		// radios, separated by 10 px, with a last row for the value panel.
		getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[center]15[center]15[center]", "[][][]10[][][]10[]"));

		JXLabel labelGlobal = new JXLabel(Language.getString("global") + ":");
		JXLabel labelLokal = new JXLabel(Language.getString("local") + ":");

		// Gruppieren der Radiobuttons
		ButtonGroup buttonGroup = new ButtonGroup();

		// The global heading spans all columns and ends its row, so the icons start a new row.
		getContentPane().add(labelGlobal, "span, wrap, align left");
		getContentPane().add(labelIconLoadx);
		getContentPane().add(labelIconLoadz, "wrap");

		// Radiobutton Load x
		radioButtonLoadx.setOpaque(false);
		radioButtonLoadx.setBorder(null);
		radioButtonLoadx.setSelected(true);
		radioButtonLoadx.addActionListener(this);
		buttonGroup.add(radioButtonLoadx);
		getContentPane().add(radioButtonLoadx);

		// Radiobutton Load z
		radioButtonLoadz.setOpaque(false);
		radioButtonLoadz.setBorder(null);
		// Because x is already the group's selection, ButtonGroup.add clears this selected flag,
		// so x stays the initial choice.
		radioButtonLoadz.setSelected(true);
		radioButtonLoadz.addActionListener(this);
		buttonGroup.add(radioButtonLoadz);
		getContentPane().add(radioButtonLoadz, "wrap");

		getContentPane().add(labelLokal, "wrap, align left");
		getContentPane().add(labelIconLoadn);
		getContentPane().add(labelIconLoadv);
		getContentPane().add(labelIconLoadLoadmoment, "wrap");

		// Radiobutton Load n
		radioButtonLoadn.setOpaque(false);
		radioButtonLoadn.setBorder(null);
		radioButtonLoadn.addActionListener(this);
		buttonGroup.add(radioButtonLoadn);
		getContentPane().add(radioButtonLoadn);

		// Radiobutton Load v
		radioButtonLoadv.setOpaque(false);
		radioButtonLoadv.setBorder(null);
		// As with z, this flag is cleared when the button joins a group that already has a
		// selection.
		radioButtonLoadv.setSelected(true);
		radioButtonLoadv.addActionListener(this);
		buttonGroup.add(radioButtonLoadv);
		getContentPane().add(radioButtonLoadv);

		// Radiobutton Load m
		radioButtonLoadmoment.setOpaque(false);
		radioButtonLoadmoment.setBorder(null);
		radioButtonLoadmoment.addActionListener(this);
		buttonGroup.add(radioButtonLoadmoment);
		getContentPane().add(radioButtonLoadmoment, "wrap");

		// Label column fixed at 60 px, then 5 px, then the field column; the fields themselves are
		// fixed at 50 px.
		JPanel wertePanel = new JPanel(new MigLayout("insets 0 0, gap 0 0", "[60!]5[]", "[]5[]"));
		textFieldMagnitude1.setOpaque(true);
		// The document is replaced before the default is set; setDocument swaps in the new, empty
		// model, so any earlier text is lost and the default must come afterwards.
		textFieldMagnitude1.setDocument(new NumberVerifier(textFieldMagnitude1));
		textFieldMagnitude1.setText(DEFAULTVALUE_LINELOADMAGNITUDE1);
		textFieldMagnitude1.setToolTipText(Language.getString("TaskPane_MagnitudeLineLoadLeftEnd"));
		// Focus gain selects the whole text, and each key release pushes both values into the
		// selected load.
		textFieldMagnitude1.addFocusListener(this);
		textFieldMagnitude1.addKeyListener(this);
		textFieldMagnitude2.setOpaque(true);
		textFieldMagnitude2.setDocument(new NumberVerifier(textFieldMagnitude2));
		textFieldMagnitude2.setText(DEFAULTVALUE_LINELOADMAGNITUDE2);
		textFieldMagnitude2.setToolTipText(Language.getString("TaskPane_MagnitudeLineLoadRightEnd"));
		textFieldMagnitude2.addFocusListener(this);
		textFieldMagnitude2.addKeyListener(this);

		wertePanel.add(labelWert1, "align right");
		wertePanel.add(textFieldMagnitude1, "wrap, w 50!");
		wertePanel.add(labelWert2, "align right");
		wertePanel.add(textFieldMagnitude2, "w 50!");
		getContentPane().add(wertePanel, "span");
	}

	/**
	 * Update der Inputfelder (Textfelder, Radiobuttons) bei einer bestehenden Streckenlast
	 * 
	 * @param pLineLoad Streckenlast deren Werte mit den Inputfelder syncronisiert werden sollen
	 */
	public void updateInputFields(GStreckenlast pLineLoad)
	{
		// Copies the model's direction index and both magnitudes into the controls. Setting a
		// radio button in code fires no ActionEvent, so this does not write back into the model.
		// An index outside 0 to 4 leaves the radios and labels unchanged.
		MStreckenlast mLoad = pLineLoad.getMLineLoad();
		int loadFHG = mLoad.getFHG();
		double magnitude1 = mLoad.getMagnitude1();
		double magnitude2 = mLoad.getMagnitude2();

		textFieldMagnitude1.setText(magnitude1);
		textFieldMagnitude2.setText(magnitude2);

		// The labels match those set in actionPerformed: the global directions carry X or Z in the
		// subscript, the local ones only left or right.
		switch (loadFHG) {
			case 0:
				radioButtonLoadx.setSelected(true);
				labelWert1.setText("<html>q<sub>X," + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>q<sub>X," + Language.getString("right") + "</sub>=</html>");
				break;
			case 1:
				labelWert1.setText("<html>q<sub>Z," + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>q<sub>Z," + Language.getString("right") + "</sub>=</html>");
				radioButtonLoadz.setSelected(true);
				break;
			case 2:
				labelWert1.setText("<html>n<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>n<sub>" + Language.getString("right") + "</sub>=</html>");
				radioButtonLoadn.setSelected(true);
				break;
			case 3:
				labelWert1.setText("<html>v<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>v<sub>" + Language.getString("right") + "</sub>=</html>");
				radioButtonLoadv.setSelected(true);
				break;
			case 4:
				labelWert1.setText("<html>m<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>m<sub>" + Language.getString("right") + "</sub>=</html>");
				radioButtonLoadmoment.setSelected(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onExpandEdit()
	{
		super.onExpandEdit();
		// selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
		SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
		// Expects a nonempty selection whose first element is a GStreckenlast; otherwise next() or
		// the cast throws.
		GStreckenlast lineLoad = (GStreckenlast) selectionEventHandler.getSelection().iterator().next();
		editedLineLoad = lineLoad;
		updateInputFields(lineLoad);
	}

	@Override
	public void onCollapseEdit()
	{
		super.onCollapseEdit();

		// Loeschen, wenn Wert = 0
		// pruefe ob Betrag < eps, dann loeschen!
		if (Math.abs(editedLineLoad.getMLineLoad().getMagnitude1()) < 1e-10 &&
				Math.abs(editedLineLoad.getMLineLoad().getMagnitude2()) < 1e-10) {
			// For example, magnitudes 0 and 5e-11 are both below 1e-10, so the load is removed; 0
			// and 0.001 keep it.
			editedLineLoad.delete();
		}
	}

	/**
	 * Adds nothing to the inherited behavior for the new mode.
	 */
	@Override
	public void onExpandNew()
	{
		super.onExpandNew();
	}

	@Override
	public void onCollapseNew()
	{
		super.onCollapseNew();
	}

	/**
	 * Ist diese TaskPane fuer das zu editierende bzw. zu pruefende Grafikobjekt kompatibel -> passende TaskPane zum editieren?
	 * 
	 * @param pSelectedGraficItem zu pruefende Grafikobjekt
	 */
	@Override protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem)
	{
		// A null argument also yields false, because instanceof is false for null.
		if (pSelectedGraficItem instanceof GStreckenlast) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Event-Handler fuer die Radiobuttons
	 */
	@Override
	public void actionPerformed(ActionEvent pEvent)
	{
		// Runs after a radio click, when the group already reflects the new choice. Unlike
		// keyReleased, any nonempty selection is accepted, and only its first element is changed.
		SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();

		int loadFHG = getLineLoadFHGFromRadioButton();

		// Objekt selektiert?
		if (selectionEventHandler.getSelection().size() > 0) {
			// selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
			GStreckenlast lineLoad = (GStreckenlast) selectionEventHandler.getSelection().iterator().next();
			// The direction is written before updatePositionAndRotation so the redraw uses the new
			// orientation.
			lineLoad.getMLineLoad().setFHG(loadFHG);
			lineLoad.updatePositionAndRotation();
		}
		switch (loadFHG) {
			case 0:
				labelWert1.setText("<html>q<sub>X," + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>q<sub>X," + Language.getString("right") + "</sub>=</html>");
				break;

			case 1:		
				labelWert1.setText("<html>q<sub>Z," + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>q<sub>Z," + Language.getString("right") + "</sub>=</html>");
				break;
				
			case 2:		
				labelWert1.setText("<html>n<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>n<sub>" + Language.getString("right") + "</sub>=</html>");
				break;
				
			case 3:		
				labelWert1.setText("<html>v<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>v<sub>" + Language.getString("right") + "</sub>=</html>");
				break;
				
			case 4:		
				labelWert1.setText("<html>m<sub>" + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>m<sub>" + Language.getString("right") + "</sub>=</html>");
				break;
			
			// Uses the same labels as index 0.
			default:
				labelWert1.setText("<html>q<sub>X," + Language.getString("left") + "</sub>=</html>");
				labelWert2.setText("<html>q<sub>X," + Language.getString("right") + "</sub>=</html>");
				break;

		}
	}

	/**
	 * KeyListener
	 */
	@Override
	public void keyReleased(KeyEvent pEvent) 
	{
		// Werte aus den Textfeldern holen
		int loadFHG = getLineLoadFHGFromRadioButton();
		// Each key release rereads both fields, so unparseable text such as a lone minus sign sets
		// the magnitude to 0.0 until the text becomes valid.
		double magnitude1 = getLineLoadMagnitude1FromTextfield();
		double magnitude2 = getLineLoadMagnitude2FromTextfield();

		SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();

		// Values are written only when exactly one item is selected.
		if (selectionEventHandler.getSelection().size() == 1) {
			// selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
			GStreckenlast lineLoad = (GStreckenlast) selectionEventHandler.getSelection().iterator().next();
			lineLoad.getMLineLoad().setMagnitude1(magnitude1);
			lineLoad.getMLineLoad().setMagnitude2(magnitude2);

			// The direction is rewritten together with the magnitudes so the model matches the
			// radios before the redraw.
			lineLoad.getMLineLoad().setFHG(loadFHG);
			lineLoad.updatePositionAndRotation();
		}
	}

	/**
	 * Kein Verwendung
	 */
	@Override
	public void keyPressed(KeyEvent pEvent)
	{
		// Empty bodies exist only to satisfy KeyListener and FocusListener.
		;
	}

	/**
	 * Kein Verwendung
	 */
	@Override
	public void keyTyped(KeyEvent pEvent)
	{
		;
	}

	@Override
	public void focusLost(FocusEvent pEvent)
	{
		;
	}

	/**
	 * FocusListener, selektiert beim Erhalt des Fokus den Text im Textfeld.
	 */
	@Override
	public void focusGained(FocusEvent pEvent)
	{
		((JTextField) pEvent.getSource()).selectAll();
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvent)
	{
		super.propertyChange(pEvent);

		// Only the collapsed property is checked, so focus moves on any expand or collapse change
		// outside edit mode, letting a new value be typed at once.
		if (pEvent.getPropertyName().equals("collapsed") && !isEditMode) {
			textFieldMagnitude1.requestFocusInWindow();
		}
	}

	/**
	 * Holt den Wert vom Textfeld
	 * 
	 * @return Wert vom Textfeld
	 */
	public double getLineLoadMagnitude1FromTextfield()
	{
		// Double.valueOf accepts scientific notation, so "1.5e3" gives 1500.0; text it rejects
		// gives the fallback instead.
		try {
			return Double.valueOf(textFieldMagnitude1.getText());
		}
		catch (NumberFormatException e) {
			return FALLBACKVALUE_LINELOADMAGNITUDE1;
		}
	}

	/**
	 * Holt den Wert vom Textfeld
	 * 
	 * @return Wert vom Textfeld
	 */
	public double getLineLoadMagnitude2FromTextfield()
	{
		try {
			return Double.valueOf(textFieldMagnitude2.getText());
		}
		catch (NumberFormatException e) {
			return FALLBACKVALUE_LINELOADMAGNITUDE2;
		}
	}

	/**
	 * Holt den Freiheitsgrad vom ausgewählten Radiobutton
	 * 
	 * @return Index des Freiheitsgrades
	 */
	public int getLineLoadFHGFromRadioButton()
	{

		// Starts at 0, so the result is 0 when no button is selected; the checks run in index
		// order and stop at the first selected button.
		int loadFHG = 0;
		if (radioButtonLoadx.isSelected()) {
			loadFHG = 0;
		}
		else if (radioButtonLoadz.isSelected()) {
			loadFHG = 1;
		}
		else if (radioButtonLoadn.isSelected()) {
			loadFHG = 2;
		}	
		else if (radioButtonLoadv.isSelected()) {
			loadFHG = 3;
		}	
		else if (radioButtonLoadmoment.isSelected()) {
			loadFHG = 4;
		}	
		return loadFHG;
	}
	
}
