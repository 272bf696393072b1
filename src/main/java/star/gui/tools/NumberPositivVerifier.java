package star.gui.tools;

import java.awt.Toolkit;
import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * prueft JTextField ob es ein positive Zahl enthält
 */
public class NumberPositivVerifier extends PlainDocument
{
	private final JTextField	textField;
	
	
	public NumberPositivVerifier(JTextField textField)
	{
		this.textField = textField;
	}
	
	/**
	 * Any edit whose resulting text is not a non-negative decimal is rejected with a beep and
	 * nothing is inserted. A lone "." fails to parse, so ".5" needs a leading 0.
	 */
	@Override
	public void insertString(int pOffset, String pString, AttributeSet pAttributeSet)
			throws BadLocationException
	{
		// für Länderformat Zahlen mit , ins . umwandeln
		pString = pString.replace(",", ".");
		
		// Eingabe an vorherigen Text anfügen
		StringBuffer oldText = new StringBuffer(textField.getText().toString()); 
		String newText = oldText.insert(pOffset, pString).toString();
		
		// pruefen, ob Text als Zahl parst
		try
		{
			new BigDecimal(newText);
		}
		catch (NumberFormatException e)
		{
			Toolkit.getDefaultToolkit().beep();
			
			return;
		}
		
		// kein E zugelassen
		if (newText.contains("E") || newText.contains("e"))
		{
			Toolkit.getDefaultToolkit().beep();
			
			return;
		}
		
		// keine - zugelassen
		if (newText.contains("-"))
		{
			Toolkit.getDefaultToolkit().beep();
			
			return;
		}
		
		// Text umdrehen
		String textReverse = new StringBuffer(newText).reverse().toString();
		
		// nur 6 Stellen nach . erlaubt
		if (textReverse.indexOf(".") > Math.abs(6))
		{
			Toolkit.getDefaultToolkit().beep();
			
			return;
		}
		
		super.insertString(pOffset, pString, pAttributeSet);
	}
}
