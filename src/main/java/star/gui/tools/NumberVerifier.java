package star.gui.tools;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Erweitertes Dokument mit integrierte Eingabekontrolle auf Zahl
 */
public class NumberVerifier extends PlainDocument
{
	private final JTextField	textField;
	private final boolean			allowOnlyPositive;
	
	/**
	 * Rundet einen 2D-Punkt auf sechs signifikante Stellen.
	 * 
	 * @param pPoint Referenz auf 2D-Punkt
	 * @see roundDecimalPlaces(double pNumber, int pNewScale)
	 */
	public static void roundDecimalPlaces(Point2D pPoint) {
		// Six significant digits, not decimal places: 123.456789 becomes 123.457.
		pPoint.setLocation(roundDecimalPlaces(pPoint.getX(), 6), roundDecimalPlaces(pPoint.getY(), 6));
	}
	
	/**
	 * Rundet eine Zahl auf gewünschte signifikante Stellen.
	 * 
	 * @param pNumber 			Zahl, die gerundet werden soll
	 * @param pNewScale			gewünschte signifikante Stellen
	 * @return gerundete Zahl
	 */
	public static double roundDecimalPlaces(double pNumber, int pNewScale) {
		// new BigDecimal(double) keeps the exact binary value. MathContext(int) rounds HALF_UP to
		// that many significant digits.
		BigDecimal myDec = new BigDecimal(pNumber);
		myDec = myDec.round(new MathContext(pNewScale));
		
		return myDec.doubleValue();
	}
	
	/**
	 * Rundet eine Zahl auf sechs signifikante Stellen und wandelt 
	 * die neue Zahl in einen String um.
	 * 
	 * @param pNumber 			Zahl, die gerundet werden soll
	 * @return String
	 * @see roundDecimalPlaces(double pNumber, int pNewScale)
	 */
	public static String roundDecimalPlacesToString(double pNumber) {
		BigDecimal myDec = new BigDecimal(pNumber);
		myDec = myDec.round(new MathContext(6));
		
		return String.valueOf(myDec.doubleValue());
	}
	
	
	public NumberVerifier(JTextField textField)
	{
		this.textField = textField;
		this.allowOnlyPositive = false;
	}
	
	/**
	 * @param textField
	 * @param pAllowOnlyPositive ist true, wenn negative Zahlen nicht zugelassen werden sollen
	 */
	public NumberVerifier(JTextField textField, boolean pAllowOnlyPositive)
	{
		this.textField = textField;
		this.allowOnlyPositive = pAllowOnlyPositive;
	}
	
	/**
	 * Unparseable text is still inserted and only coloured red, so readers of the field must
	 * handle NumberFormatException. With allowOnlyPositive, a negative result is dropped without
	 * notice.
	 */
	@Override
	public void insertString(int pOffset, String pString, AttributeSet pAttributeSet)
			throws BadLocationException
	{
		// für Länderformat Zahlen mit , ins . umwandeln
		pString = pString.replace(",", ".");
		
		// Eingabe an vorherigen Text anfügen und als Zahl parsen
		StringBuffer oldText = new StringBuffer(textField.getText().toString());
		String newText = oldText.insert(pOffset, pString).toString();
		try
		{
			BigDecimal value = new BigDecimal(newText);

			if (allowOnlyPositive && Double.valueOf(value.toString()) < 0)
			{
				textField.setForeground(Color.BLACK);
				
				return;
			}
			
			textField.setForeground(Color.BLACK);
			
			super.insertString(pOffset, pString, pAttributeSet);
		}
		catch (NumberFormatException e)
		{
			textField.setForeground(Color.RED);
			
			super.insertString(pOffset, pString, pAttributeSet);
		}
	}
}
