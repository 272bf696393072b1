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

import javax.swing.ImageIcon;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;

/**
 * TaskPane, welches die Methoden zum Erstellen der Temperaturlast beinhaltet. Es
 * besteht ein Zusammenhang mit der Klasse {@link GTemperaturlast} bzw.
 * {@link MTemperaturlast}
 */
public class TTemperaturlast extends ATaskPane implements ActionListener,
		KeyListener, FocusListener, PropertyChangeListener
{
	/**
	 * Holds the most recently constructed pane. It is null until a constructor has run.
	 */
	private static TTemperaturlast	tTemperaturlast;

	public static TTemperaturlast getInstance()
	{
		return tTemperaturlast;
	}

	// Fallbackwerte wenn ein User eine ungueltige Eingabe in das Textfeld taetigt
	private final double	FALLBACKVALUE_TEMPERATUROBEN = 0.;
	private final double	FALLBACKVALUE_TEMPERATURUNTEN = 0.;

	// hier wird der Defaultwert angegeben, der im TaskPane im Textfeld steht, nachdem man es erzeugt hat
	private final double	DEFAULTVALUE_TEMPERATUROBEN = 20.;
	private final double	DEFAULTVALUE_TEMPERATURUNTEN = 20.;

	private final ScientificTextField textFieldTempOben;
	private final ScientificTextField textFieldTempUnten;

	private GTemperaturlast editedTemperaturlast; // Zugriff auf das selektierte (Editier-)Objekt

	/**
	 * Konstruktor
	 */
	public TTemperaturlast()
	{
		super(Language.getString("TaskPane_TemperatureLoad"));
		tTemperaturlast = this;
		// This text is discarded in init(), where setDocument replaces the document before the
		// default of 20 is set.
		textFieldTempOben = new ScientificTextField(String.valueOf(FALLBACKVALUE_TEMPERATUROBEN));
		textFieldTempUnten = new ScientificTextField(String.valueOf(FALLBACKVALUE_TEMPERATURUNTEN));
		init();
	}

	private void init()
	{
		setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/tlast.gif"))));

		getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[]5[]", "[]10[]"));

		JXLabel labelWert1 = new JXLabel("<html>&Delta;T<sub>" + Language.getString("top") + "</sub>=</html>");
		JXLabel labelWert2 = new JXLabel("<html>&Delta;T<sub>" + Language.getString("bottom") + "</sub>=</html>");

		textFieldTempOben.setOpaque(true);
		textFieldTempOben.setDocument(new NumberVerifier(textFieldTempOben));
		// This must come after setDocument, since the new NumberVerifier document starts without
		// the earlier text.
		textFieldTempOben.setText(DEFAULTVALUE_TEMPERATUROBEN);
		textFieldTempOben.setToolTipText(Language.getString("TaskPane_TemperatureAtTop"));
		textFieldTempOben.addFocusListener(this);
		textFieldTempOben.addKeyListener(this);
		textFieldTempUnten.setOpaque(true);
		textFieldTempUnten.setDocument(new NumberVerifier(textFieldTempUnten));
		textFieldTempUnten.setText(DEFAULTVALUE_TEMPERATURUNTEN);
		textFieldTempUnten.setToolTipText(Language.getString("TaskPane_TemperatureAtBottom"));
		textFieldTempUnten.addFocusListener(this);
		textFieldTempUnten.addKeyListener(this);

		getContentPane().add(labelWert1, "");
		getContentPane().add(textFieldTempOben, "wrap, w 55!");
		getContentPane().add(labelWert2, "");
		getContentPane().add(textFieldTempUnten, "w 55!");
	}

	/**
	 * Update der Inputfelder (Textfelder) bei einer bestehenden
	 * Temperaturlast
	 * 
	 * @param pTemperaturlast
	 *            Temperaturlast deren Werte mit den Inputfelder syncronisiert werden
	 *            sollen
	 */
	public void updateInputFields(GTemperaturlast pTemperaturlast)
	{
		MTemperaturlast mTemperaturlast = pTemperaturlast.getMTemperaturlast();
		double tempOben = mTemperaturlast.getTempOben();
		double tempUnten = mTemperaturlast.getTempUnten();

		this.textFieldTempOben.setText(tempOben);
		this.textFieldTempUnten.setText(tempUnten);
	}

	@Override
	public void onExpandEdit()
	{
		super.onExpandEdit();
		// selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
		SelectionEventHandler selectionEventHandler = Layermanager
				.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
		// This needs a non-empty selection whose first element is a GTemperaturlast. Otherwise
		// next() or the cast throws.
		GTemperaturlast temperaturlast = (GTemperaturlast) selectionEventHandler
				.getSelection().iterator().next();
		editedTemperaturlast = temperaturlast;
		updateInputFields(temperaturlast);
	}

	@Override
	public void onCollapseEdit()
	{
		// This reads the model, and editedTemperaturlast is only assigned in onExpandEdit.
		super.onCollapseEdit();

		// Loeschen, wenn Wert = 0
		// pruefe ob Betrag < eps, dann loeschen!
		if (Math.abs(editedTemperaturlast.getMTemperaturlast().getTempOben()) < 1e-10 &&
			Math.abs(editedTemperaturlast.getMTemperaturlast().getTempUnten()) < 1e-10) {
			// Both temperatures below 1e-10 in absolute value count as zero and remove the load.
			// For example, 0 and 0 are removed, while 0 and 5 are kept.
			editedTemperaturlast.delete();
		}
	}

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
	 * Ist diese TaskPane fuer das zu editierende bzw. zu pruefende Grafikobjekt
	 * kompatibel -> passende TaskPane zum editieren?
	 * 
	 * @param pSelectedGraficItem
	 *            zu pruefende Grafikobjekt
	 */
	@Override
	protected boolean isSelectedObjectCompatibleForEditing(
			AGrafikItem pSelectedGraficItem)
	{
		if (pSelectedGraficItem instanceof GTemperaturlast) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * ActionListener, aktualisiert die Darstellung des selektierten Objekts
	 */
	@Override
	public void actionPerformed(ActionEvent pEvent)
	{
		SelectionEventHandler selectionEventHandler = Layermanager
				.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();

		// Objekt selektiert?
		if (selectionEventHandler.getSelection().size() > 0) {
			// selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
			GTemperaturlast temperaturlast = (GTemperaturlast) selectionEventHandler
					.getSelection().iterator().next();
			// Only redraws the first selected object. No value is changed here.
			temperaturlast.updatePositionAndRotation();
		}
	}

	/**
	 * KeyListener
	 */
	@Override
	public void keyReleased(KeyEvent pEvent)
	{
		// Werte aus den Textfeldern holen
		double tempOben = getTemperaturObenFromTextfield();
		// Unparsable text turns into the fallback 0, so the model receives 0 for that side.
		double tempUnten = getTemperaturUntenFromTextfield();

        SelectionEventHandler selectionEventHandler = Layermanager
                .getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Values are written only when exactly one object is selected. With several selected, the
        // key release has no effect.
        if (selectionEventHandler.getSelection().size() == 1) {
            // selektiertes Objekt holen (nimmt als erstes aus dem Vektor)
            GTemperaturlast temperaturlast = (GTemperaturlast) selectionEventHandler
                    .getSelection().iterator().next();
            temperaturlast.getMTemperaturlast().setTempOben(tempOben);
            temperaturlast.getMTemperaturlast().setTempUnten(tempUnten);
            temperaturlast.updatePositionAndRotation();
        }
	}

	/**
	 * Kein Verwendung
	 */
	@Override
	public void keyPressed(KeyEvent pEvent)
	{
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

		// When the pane toggles its collapsed state outside edit mode, the top field receives
		// focus.
		if (pEvent.getPropertyName().equals("collapsed") && !isEditMode) {
			textFieldTempOben.requestFocusInWindow();
		}
	}

	/**
	 * Holt den Wert vom Textfeld
	 * 
	 * @return Wert vom Textfeld
	 */
	public double getTemperaturObenFromTextfield()
	{
		try {
			// For example, "2e1" gives 20.0, while "" or "x" throws NumberFormatException and
			// yields 0.
			return Double.valueOf(textFieldTempOben.getText());
		}
		catch (NumberFormatException e) {
			return FALLBACKVALUE_TEMPERATUROBEN;
		}
	}

	/**
	 * Holt den Wert vom Textfeld
	 * 
	 * @return Wert vom Textfeld
	 */
	public double getTemperaturUntenFromTextfield()
	{
		try {
			return Double.valueOf(textFieldTempUnten.getText());
		}
		catch (NumberFormatException e) {
			return FALLBACKVALUE_TEMPERATURUNTEN;
		}
	}
}
