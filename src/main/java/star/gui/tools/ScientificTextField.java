package star.gui.tools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jdesktop.swingx.JXTextField;

/**
 * erweitertes TextField (Eingabefeld) mit integrierte Eingabekontrolle auf Zahl
 */
public class ScientificTextField extends JXTextField {

	/**
	 * Konstrukt
	 */
	public ScientificTextField() {
		super();
	}

	/**
	 * Konstrukt mit Promt (nicht Standard Funktionalitaet von JTextField)
	 * 
	 * @param promptText	PromtText
	 */
	public ScientificTextField(String promptText) {
		super(promptText);
	}
	
	/**
	 * (Überschriebene Standard-TextField-Methode)
	 * 
	 * Setzt Text in TextField und wandelt die Zahl falls noetig um. Bei Zahlen mit
	 * Komma werden nachfolgende Nullen gekuerzt, sehr kleine oder grosse Zahlen
	 * werden wissenschaftlich dargestellt.
	 * 
	 * @param pNumberString 	Zahl als String, die eingetragen werden soll
	 */
	@Override
	public void setText(String pNumberString) {
		// The text must parse as a float once commas are replaced, or NumberFormatException is
		// thrown.
		float number = Float.valueOf(pNumberString.replaceAll(",", "."));
		
		// Magnitudes between 0.01 and 10000, and exactly 0, are shown plainly. Everything else is
		// shown in scientific form with up to five fraction digits, e.g. 123456 becomes
		// "1.23456E5" and 0.005 becomes "5E-3".
		if ((Math.abs(number) > 0.01 && Math.abs(number) < 10000) 
				|| number == 0) {
			
			// Runs of trailing zeros are shortened only when the string contains a comma.
			if (pNumberString.contains(",")) {
				if (pNumberString.endsWith("000000"))
					pNumberString = pNumberString.substring(0, pNumberString.length()
							- 6);
				else if (pNumberString.endsWith("00000"))
					pNumberString = pNumberString.substring(0, pNumberString.length()
							- 5);
				else if (pNumberString.endsWith("0000"))
					pNumberString = pNumberString.substring(0, pNumberString.length()
							- 4);
				else if (pNumberString.endsWith("000"))
					pNumberString = pNumberString.substring(0, pNumberString.length()
							- 3);
				else if (pNumberString.endsWith("00"))
					pNumberString = pNumberString.substring(0, pNumberString.length()
							- 2);
			}
			
			super.setText(pNumberString);
		}
		else {
			NumberFormat formatter = new DecimalFormat("0.#####E0");
			super.setText(formatter.format(number));
		}
	}
	
	/**
	 * Setzt Text in TextField für double einer Format als String
	 * 
	 * @param pNumber 	Double-Zahl, die eingetragen werden soll
	 */
	public void setText(double pNumber) {
		String numberString = "";

		
		if ((Math.abs(pNumber) > 0.01 && Math.abs(pNumber) < 10000) 
				|| pNumber == 0) {

			// Up to six fraction digits without trailing zeros, e.g. 1.23456789 becomes
			// "1.234568". Under the "de" default locale the separator is a comma, which the number
			// documents turn back into a point on insert.
			DecimalFormat df = new DecimalFormat("0.######");
			numberString = df.format(pNumber);
			
			super.setText(numberString);
		}
		else {
			NumberFormat formatter = new DecimalFormat("0.#####E0");
			super.setText(formatter.format(pNumber));
		}
	}
}
