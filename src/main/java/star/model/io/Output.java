package star.model.io;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileNameExtensionFilter;

import star.Frame;
import star.Projektmanager;
import star.gui.tools.Language;

/**
 * 
 * Diese Klasse soll alles für den Menüpunkt
 * 'Ausgabe' bereitstellen.
 */
public class Output 
{
	//~ Konstanten ----------------------------------------------------------------------
	private static String NORMALPATTERN  	 = "'+'0.0000E00;'-'0.0000E00";  //im STANDARD-Modus
	private static String SCIENTIFICPATTERN  = "'+'0.00000E00;'-'0.00000E00"; //im wissenschaftlichen Modus
	/**
	 * Values whose magnitude is below this are printed as exact zero.
	 */
	private static double tol				 = 1e-12;
  	
  	/**
	 * Erstellt das Outputfenster, welches nur Textbasierend ist,
	 * und ein Protokoll darstellt
	 */
	public static void createResultProtokoll()
	{
		// Das aktive Projekt holen (kann null sein)
		if (Projektmanager.getAktivesProjekt() != null)
		{
			try 
			{
				String output = Projektmanager.getAktivesProjekt().createOutput();

				// A null output means there is no valid system to report, so an error is shown
				// instead of a window.
				if (output != null)
				{
					JFrame textFrame = new JFrame(Language.getString("Outputfile"));
					
					// A monospaced font keeps the columns of the protocol text lined up.
					Font font = new Font("Monospaced", Font.PLAIN, 12);
					
					JTextArea textArea = new JTextArea(output);
					textArea.setFont(font);
					textArea.setEditable(false);
					textFrame.add(new JScrollPane(textArea));
					textFrame.setSize (900, 600);
					textFrame.setLocationRelativeTo( Frame.getInstance() );
					textFrame.setVisible(true);	
				}
				else
				{
					JOptionPane.showMessageDialog(Frame.getInstance(), 
							Language.getString("Output_NoValidSystem"),
							Language.getString("Output_ErrorInCalc"),
							JOptionPane.ERROR_MESSAGE);
				}
			} 
			catch (IOException e) 
			{
				JOptionPane.showMessageDialog(null, Language.getString("Output_CantShowResultFile"), Language.getString("Dialog_Warning"), JOptionPane.ERROR_MESSAGE);
			} 
		}
	}
	
	/**
	 * Speichert das Outputfenster im Protokoll-Format
	 */
	public static void saveResultProtokoll()
	{
		File projectFile = null;
		
		// Das aktive Projekt holen (kann null sein)
		if (Projektmanager.getAktivesProjekt() != null)
		{
			//Und versuchen, dieses in eine File umzuschreiben, falls vorhanden:
			try 
			{
				String output = Projektmanager.getAktivesProjekt().createOutput();
				
				if (output != null)
				{
					// Das Filechoser-Dialogfenster wird angezeigt...
					final JFileChooser fc = Projektmanager.getFilechooser();
					
					fc.resetChoosableFileFilters();
					fc.addChoosableFileFilter(new FileNameExtensionFilter("*.txt", "txt"));

					fc.setDialogType(JFileChooser.SAVE_DIALOG);
					fc.setDialogTitle(Language.getString("Output_SaveResultFile") + " ...");
					
					int returnVal = fc.showSaveDialog(Frame.getInstance());
					
					// Cancel and error both leave without writing anything.
					switch (returnVal)
					{
						case JFileChooser.CANCEL_OPTION:
							return;
						case JFileChooser.ERROR_OPTION:
							return;
						case JFileChooser.APPROVE_OPTION:
							projectFile = fc.getSelectedFile();
							// Appends ".txt" when the user typed a name without it. "a" becomes
							// "a.txt".
							if (!projectFile.getAbsolutePath().endsWith(".txt"))
								projectFile = new File(fc.getSelectedFile() + ".txt");
				    }
					
					//EinenFileWriter auf diese FIle machen;
					FileWriter fw = new FileWriter(projectFile.getAbsolutePath());
					
					//Auch einen BufferedWriter für die bessere Anwendbarkeit, etc.
					BufferedWriter bw = new BufferedWriter(fw);
					
					try {
						bw.write(output);
					} finally {
						// Closing the BufferedWriter first flushes the buffered text into the
						// FileWriter.
						bw.close();
						fw.close();
					}
					
					return;
				}
				else
				{
					JOptionPane.showMessageDialog(Frame.getInstance(), 
							Language.getString("Output_NoValidSystem"),
							Language.getString("Output_ErrorInCalc"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
			} 
			catch (IOException e) 
			{
				JOptionPane.showMessageDialog(null, MessageFormat.format(Language.getString("Output_CantSaveResultFile"), projectFile != null ? projectFile.getName() : ""), Language.getString("Dialog_Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}
	
	/**
	 * Writes the image to the system clipboard.
	 * 
	 * @param pImage the Image to write
	 * @throws IllegalArgumentException - if pImage is null
	 */
	public static void writeImageToClipboard(Image pImage) 
	{
		if (pImage == null)
		{
			// Rejects null here, before anything is placed on the clipboard.
			throw new IllegalArgumentException("Image can't be null");
		}
		
		//Bild, welches zwischen gepuffert wird...
		ImageTransferable transferable = new ImageTransferable(pImage);
		
		//Jetzt wieder in die Zwischenablage schreiben:
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);	
	}
	
	
	/**
	 * Die Klasse, die zuständig ist, dass ein 
	 * Image in die Zwischenablage geschrieben werden
	 * kann.
	 */
	private static class ImageTransferable implements Transferable 
	{
	    private final Image image;

	    /**
	     * Creates a new <code>ImageTransferable</code>.
	     *
	     * @param image the image.
	     */
	    public ImageTransferable(Image image) 
	    {
	        this.image = image;
	    }

	    /**
	     * Returns the data in the requested format, if available.
	     *
	     * @param flavor the data flavor.
	     *
	     * @return the image (possibly <code>null</code>).
	     */
	    @Override
	    public Object getTransferData(DataFlavor flavor)
	            throws UnsupportedFlavorException {
	        // Any flavor other than imageFlavor raises UnsupportedFlavorException, as the
	        // Transferable contract requires.
	        if (isDataFlavorSupported(flavor)) {
	            return this.image;
	        }
	        else {
	            throw new UnsupportedFlavorException(flavor);
	        }
	    }

	    /**
	     * Returns <code>true</code> if this image supports data in the specified
	     * <code>DataFlavor</code>.
	     *
	     * @param flavor the flavor to check.
	     *
	     * @return A boolean.
	     */
	    @Override
	    public boolean isDataFlavorSupported(DataFlavor flavor) {
	        // Compares by identity with the shared constant DataFlavor.imageFlavor.
	        return flavor == DataFlavor.imageFlavor;
	    }

	    /**
	     * Returns a list of data flavors supported by this image.
	     *
	     * @return A list of data flavors supported by this image.
	     */
	    @Override
	    public DataFlavor[] getTransferDataFlavors() {
	        return new DataFlavor[] {DataFlavor.imageFlavor};
	    }
	}
	
	/**
	 * Hilfsmethode: Gibt double-Wert mittels dem DecimalFormat
	 * mit US-Format aus.
	 * 
	 * @param value double-Wert, der formatiert werden soll.
	 * @param scientific Ob der Wert im wissenschaftlichen Modus
	 * 		  formatiert werden soll oder nicht.
	 *        
	 * @return den formatierten String dieses Wertes!
	 */
	public static String formatOutput( double value, boolean scientific )
	{
		//Ich will nicht, dass an dieser STelle etwas wie -0.000 oder so im Protokoll steht... 
		DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols( Locale.US );;
		String s = "";
		
		// Snapping tiny values to 0.0 keeps outputs like "-0.0000E00" out of the protocol.
		if(Math.abs(value) < tol)
		{
			value = 0.0;
		}
		
		//Wenn größer als 1, dann Formatiere als POSITIV
		//	Wenn ==0.0, dann auch als POSITIV
		if( value >= 1 || value == 0 || Math.abs(value) >= 1)
		{
			SYMBOLS.setExponentSeparator("E+");
		}
		
		//Wenn < 1, dann MINUS
		if( (value <  1 && value > 0) )
		{
			SYMBOLS.setExponentSeparator("E");
		}
		
		if( (value < 0 && Math.abs(value) > 0 ) )
		{
			SYMBOLS.setExponentSeparator("E+");
		}
		
		if( (Math.abs(value) > 0 && value < 0 ) )
		{
			SYMBOLS.setExponentSeparator("E+");
		}
		
		// This check comes last, so it overrides the "E+" set just above for small negative
		// values: -0.5 becomes "-5.0000E-01".
		if( (Math.abs(value) > 0 && value < 0 && Math.abs(value) < 1 ) )
		{
			SYMBOLS.setExponentSeparator("E");
		}
		
		// Erstellen des passenden Formats... DecimalFormat
		DecimalFormat  sciFormat;
		if( scientific )
		{
			sciFormat = new DecimalFormat( SCIENTIFICPATTERN, SYMBOLS );
		}
		else
		{
			sciFormat = new DecimalFormat( NORMALPATTERN, SYMBOLS );
		}
		s = sciFormat.format(value);
		
		return s;
	}
}
