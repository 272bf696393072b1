/*
 * Records the version of a project file being read, compares it with the running program's
 * version, and shows an information dialog when they differ. It then sets the column indices that
 * each record type uses when parsing that file. RFRESH_INDIZES must run before any records are
 * read. It resets the previous message and stores the version in static fields that the nested
 * classes share. It then calls init, which lets each nested class adjust its indices from
 * iFileVersion.
 */
package star.model.io;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import star.Frame;
import star.gui.tools.Language;

public class Kompatibilitaet 
{
	//Stringfelder...
	private static String 	inkompatible_message = null,
							non_existing_commands = null;
	//dwmaligen Zahlen....
	private static int fileversion;
	private static int filesubversion;
	private static int filesubsubversion;
	private static String fileVersion;
	private static String star2Version;
	private static int iFileVersion;
	private static int iStar2Version; 

	//Ab hier kommen alle Klassen, in denen gettest wird, ob diese dateiversion kompatibel ist, und die entsprechenden Konstanten werden festgelegt.
	protected static void RFRESH_INDIZES(int pFileVersion, int pSubVersion, int pSubSubVersion) //hier wird das File mit dateiversion MainVersion.SubVersion.SubSubversion gelesen...
	{
		//Meldung eines vorher geladenen Projekts zurücksetzen:
		inkompatible_message = null;

		fileVersion = "" + pFileVersion + "." + pSubVersion + "." + pSubSubVersion;
		star2Version = "" + Frame.getVersion() + "." + Frame.getSubVersion() + "." + Frame.getSubSubVersion();
		
		// Versions are packed as major*100 + minor*10 + subminor for a numeric comparison: file
		// 1.0.2 gives 102 and program 1.1.0 gives 110, so the file counts as older.
		iFileVersion = pFileVersion*100 + pSubVersion*10 + pSubSubVersion;
		iStar2Version = Frame.getVersion()*100 + Frame.getSubVersion()*10 + Frame.getSubSubVersion();
		
		//Dateiversion festlegen:
		fileversion = pFileVersion;
		filesubversion = pSubVersion;
		filesubsubversion = pSubSubVersion;
		
		//Jetzt Unterscheiden:
		if (iFileVersion < iStar2Version)
		{
			// An older file fills the FirstCase text with the three file version parts. An equal
			// version leaves the message null, so neither the dialog nor a later getMessage
			// reports anything.
			inkompatible_message = MessageFormat.format(Language.getString("Kompatibilitaet_FirstCase"), fileversion, filesubversion, filesubsubversion);
		}
		else
		{
			if (iFileVersion > iStar2Version)
			{
				// Only reached when the file version is newer than the program; the SecondCase
				// text is filled with the same three parts.
				inkompatible_message = MessageFormat.format(Language.getString("Kompatibilitaet_SecondCase"), fileversion, filesubversion, filesubsubversion);
			}
		}
		
		
		//Wenn eine mögliche incompatibilität vorgefallen ist, dann anzeigen:
		if (inkompatible_message != null)
		{
			// The dialog is modal and is parented on the main frame. Since init runs after it, the
			// indices are set only once the user dismisses the message.
			JOptionPane.showMessageDialog( Frame.getInstance(), inkompatible_message, "Kompatibilität", JOptionPane.INFORMATION_MESSAGE);
		}
		
		//Jetzt die Klassen initialisieren:
		init();
				

	}
	
	/**
	 * Each nested INIT reads the static version fields assigned in RFRESH_INDIZES, so init must
	 * run after those fields are set.
	 */
	private static void init()
	{
		PROJEKT.INIT();
		KNOTEN.INIT();
		ELEMENT.INIT();
		MATERIAL.INIT();	
		PROFIL.INIT();
	
		GELENK.INIT();
		AUFLAGER.INIT();
		LASTFALL.INIT();
		EINZELLAST.INIT();
	
		STRECKENLAST.INIT();
		TEMPERATUR.INIT();
		VORSPANNUNG.INIT();
	
		AUFLAGERVERSCHIEBUNG.INIT();
		VERSCHIEBUNGSSPRUNG.INIT();		
	}
	
	/**
	 * Returns the message from the last RFRESH_INDIZES call. It is null when the versions matched
	 * or before any file was read.
	 */
	public static String getMessage()
	{
		return inkompatible_message;
	}
	
	/**
	 * Column positions of the project record's fields; these stay at their initial values for
	 * every file version.
	 */
	protected static class PROJEKT //INIT
	{
		protected static int NAME = 0;
		protected static int TYPE = 1;
		protected static int THIIO_APPROX = 2;
		protected static int THIIO_SCHAETZ = 3;
		protected static int THIIO_CONV = 4;
		protected static int THIIO_EPSILON = 5;
		
		protected static void INIT()
		{
		}
	}
	
	protected static class KNOTEN //INIT
	{
		protected static int IDENTIFIER = 0;
		protected static int X = 1;
		protected static int Y = 2;
		protected static int PHI = 3;
		
		protected static void INIT()
		{
		}
	}
	
	protected static class ELEMENT //INIT
	{
		protected static int IDENTIFIER = 0;
		protected static int KNOTEN1_IDENTIFIER = 1;
		protected static int KNOTEN2_IDENTIFIER = 2;
		protected static int PROFIL_IDENTIFIER = 3;
		
		protected static void INIT()
		{
		}	
	}
	
	protected static class MATERIAL
	{
		protected static int IDENTIFIER = 0;
		protected static int EMODUL = 1;
		protected static int ALPHA = 2;
		protected static int RHO = 3;
		protected static int FYK = 4;
		
		protected static void INIT()
		{
		}
		
	}
	
	protected static class PROFIL //INIT
	{
		protected static int IDENTIFIER = 0;
		protected static int NAME = 1;
		protected static int MAT_IDENTIFIER = 2;
		protected static int EA = 3;
		protected static int PROFIL_MODE = 4;
		protected static int CONSTANT_LIMIT = 5;
		
		/**
		 * Files up to 1.0.2 (iFileVersion <= 102) lack the EA column, so every later column shifts
		 * left by one. For example, file 1.0.1 gives 101 and puts PROFIL_MODE at 3, while file
		 * 1.1.0 gives 110 and puts it at 4. The else branch restores the default layout, which is
		 * needed because these static fields keep the values from a previously loaded older file.
		 */
		protected static void INIT()
		{
			//Dateien bis Version 1.0.2 haben keine EA-Spalte
			if(iFileVersion <= 1.0*100 + 0*10 + 2 )
			{
				IDENTIFIER = 0;
				NAME = 1;
				MAT_IDENTIFIER = 2;
				// -1 marks the EA column as absent in these older files.
				EA = -1;
				PROFIL_MODE = 3;
				CONSTANT_LIMIT = 4;
			}
			else
			{
				IDENTIFIER = 0;
				NAME = 1;
				MAT_IDENTIFIER = 2;
				EA = 3;
				PROFIL_MODE = 4;
				CONSTANT_LIMIT = 5;
			}
		}	
	}
		
		protected static class GELENK //INIT
		{
			protected static int KNOTEN_IDENTIFIER = 0;
			protected static int FHG = 1; //Freiheitsgrad = Zustand Starr
			protected static int GRUPPIERUNG = 2;
			
			/**
			 * Both branches leave the defaults untouched, so joint columns are the same whatever
			 * the file version.
			 */
			protected static void INIT()
			{
				if(fileVersion == star2Version)
				{
					//unverändert
				}
				else
				{
				}
				
			}	
			
		}
		
		protected static class AUFLAGER //INIT
		{
			protected static int IDENTIFIER = 0;
			protected static int KNOTEN_IDENTIFIER = 1;
			protected static int FHG1 = 2;
			protected static int FHG2 = 3;
			protected static int FHG3 = 4;
			
			protected static void INIT()
			{
			}	
			
		}
		
		protected static class LASTFALL //INIT
		{
			protected static int IDENTIFIER = 0;
			protected static int NAME = 1;
			
			protected static void INIT()
			{
			}
			
		}
		
		protected static class EINZELLAST //INIT
		{
			protected static int IDENTIFIER = 0;
			protected static int KNOTEN_IDENTIFIER = 1;
			protected static int LASTFALL_IDENTIFIER = 2;
			protected static int FHG = 3;
			protected static int WERT = 4;
			
			protected static void INIT()
			{
			}
			
		}
		
		protected static class STRECKENLAST //INIT
		{
			protected static int ELEMENT_IDENTIFIER = 0;
			protected static int LASTFALL_IDENTIFIER = 1;
			protected static int FHG = 2;
			protected static int WERT1 = 3;
			protected static int WERT2 = 4;
			
			protected static void INIT()
			{
			}
			
		}
		
		protected static class TEMPERATUR //INIT
		{
			protected static int ELEMENT_IDENTIFIER = 0;
			protected static int LASTFALL_IDENTIFIER = 1;
			protected static int TUNTEN = 2;
			protected static int TOBEN = 3;
			
			protected static void INIT()
			{
			}
			
		}
			
		protected static class VORSPANNUNG //INIT
		{
			protected static int ELEMENT_IDENTIFIER = 0;
			protected static int LASTFALL_IDENTIFIER = 1;
			protected static int FORM = 2;
			protected static int E1 = 3;
			protected static int E2 = 4;
			protected static int F = 5;
			protected static int P = 6;
			
			protected static void INIT()
			{
			}
			
		}
		
		protected static class AUFLAGERVERSCHIEBUNG //INIT
		{
			protected static int AUFLAGER_IDENTIFIER = 0;
			protected static int LASTFALL_IDENTIFIER = 1;
			protected static int FHG = 2;
			protected static int MAGNITUDE = 3;
			
			protected static void INIT()
			{
			}
			
		}
			
		protected static class VERSCHIEBUNGSSPRUNG //INIT
		{
			protected static int IDENTIFIER = 0;
			protected static int KNOTEN_IDENTIFIER = 1;
			protected static int LASTFALL_IDENTIFIER = 2;
			protected static int FHG = 3;
			protected static int MAGNITUDE = 4;
			protected static int FAKTOR1 = 5;
			protected static int FAKTOR2 = 6;
			
			protected static void INIT()
			{
			}
			
		}
		
	}
