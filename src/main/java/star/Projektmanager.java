/*
 * Holds the set of open projects, the active project and the file they belong to, all in static
 * state shared by every method. Creating, copying, opening, importing, closing and deleting
 * projects go through here, and each keeps the project list, the tree, the canvases and the
 * frame's saved status in step. Saving writes the whole list to one file through Generator, while
 * exporting writes only the active project. One shared JFileChooser is reconfigured with filter,
 * title and dialog type before each dialog, so every method sets up its own filters. Unsaved work
 * is detected from both the frame status and each project's GTragwerk status, and the user is
 * asked before it is discarded.
 */
package star;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.io.Generator;
import star.model.io.Import;
import star.model.io.Interpreter;
import star.model.io.parser.ParseException;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.projekttypen.Projekt_Statik;
import star.model.projekt.projekttypen.Projekt_ThIIO;

public class Projektmanager implements Serializable
{
	/**
	 * Shared by every dialog here and replaced by resetFileChooser, so a reference taken from
	 * getFilechooser goes stale after a reset.
	 */
	private static JFileChooser fileChooser;
	/**
	 * Written only inside setAktivesProjekt, which also notifies the tree, canvases, palette,
	 * GTragwerk and Layermanager.
	 */
	private static AProjekt aktivesProjekt;
	/**
	 * Target of saveAll; null means no file has been chosen yet, so saveAll opens a save dialog
	 * and getFileName builds a placeholder name.
	 */
	private static File file;
	/**
	 * New projects are appended at the end, which copyProjekt relies on; after a delete or an
	 * open, the entry at index 0 becomes active.
	 */
	private static final ArrayList<AProjekt> projektList;
	
	// Konstanten
	public static String CONTINUEDIALOGTEXT;
	/**
	 * Prefix for new project names, followed by a space and the list size.
	 */
	public static String PROJEKT;

	/**
	 * JFileChooser wird konfiguriert
	 *
	 */
	static
	{
		// The chooser offers files only, one at a time, and no "all files" filter, so each dialog
		// must add its own extension filter or nothing is selectable.
		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setLocale(Einstellungen.ini.getLocale());
		// The configured working folder is used only if it exists on disk; otherwise the chooser
		// starts in the user's home folder.
		File userPathName = new File(Einstellungen.ini.getWorkingFolder());
		if (userPathName.exists())
		{
			fileChooser.setCurrentDirectory(userPathName);
		}
		else
		{
			File standardPathName = new File(System.getProperty("user.home"));
			fileChooser.setCurrentDirectory(standardPathName);
		}
		projektList = new ArrayList<AProjekt>();

		// Localized texts are read once when the class loads.
		CONTINUEDIALOGTEXT = Language.getString("Dialog_SecurityQuestionContinue");
		PROJEKT = Language.getString("Projektmanager_Project");
	}
	

	/**
	 * The file counts as unnamed when none is set or when its name starts with the localized
	 * placeholder prefix that getNewFileName uses.
	 */
	public static boolean isUnbenannt()
	{
		if (file != null)
		{
			if (file.getName().startsWith(Language.getString("Dialog_NoNameProfile")))
			{
				return true;
			}
			return false;
		}
		else
		{
			return true;
		}
	}
	

	/**
	 * Scans from the end for the last digit, walks left over that run of digits, and returns the
	 * text before the run plus a space and the number plus one. For "Name 3.star" the run is "3"
	 * at index 5, j stops at the space at index 4, and the result is "Name" + " 4"; the extension
	 * is dropped, so callers append ".star". A name with no digits, or whose digits have no
	 * non-digit before them, yields an empty string.
	 */
	private static String nextFileName(String pFileName)
	{
		char[] name = pFileName.toCharArray();
		String tmp = "";

		for (int i = name.length - 1; i >= 0; i--)
		{
			if (Character.isDigit(name[i]))
			{
				int j = i;

				while (j >= 0)
				{
					if (Character.isDigit(name[j]))
					{
						j--;
					}
					else
					{
						for (int k = j + 1; k <= i; k++)
						{
							tmp = tmp.concat(String.valueOf(name[k]));
						}

						// A run of digits beyond int range makes parseInt throw
						// NumberFormatException.
						int zahl = Integer.parseInt(tmp);

						tmp = pFileName.substring(0, j).concat(" ").concat(Integer.toString(zahl + 1));
						// Setting i to -1 ends the outer loop, so only the rightmost run of digits
						// is incremented.
						i = -1;

						break;
					}
				}
			}
		}

		return tmp;
	}
	

	private static boolean existFile(String pFileName)
	{
		File f = new File(pFileName);

		// Testet, ob es sich um eine Datei handelt, die bereits existiert
		if (f.exists())
		{
			return true;
		}

		return false;
	}
	

	/**
	 * The project is appended and activated before it is named, so the name uses the new list
	 * size. For example, the first project becomes PROJEKT + " 1". Because names come from the
	 * size, deleting and creating again can repeat an existing name. The tree is updated next,
	 * then the project gets a selected profile and one load case, and finally the tree path is
	 * expanded and selected.
	 */
	public static AProjekt createNewProjekt(AProjekt.Projekttyp pType)
	{
		AProjekt newProjekt;
		
		 switch (pType)
		 {
			 case STATIK:
				 newProjekt = new Projekt_Statik();
				 break;
            case TH_II_ORDNUNG:
           	 newProjekt = new Projekt_ThIIO();
           	 break;
			 // Any other project type falls back to a static project.
			 default:
				 newProjekt = new Projekt_Statik();
		 }
		 // Appending before anything else keeps the newest project last, which copyProjekt reads
		 // back by index.
		 projektList.add(newProjekt);
		 Projektmanager.setAktivesProjekt(newProjekt);
		newProjekt.setName(Projektmanager.PROJEKT + " " + String.valueOf(projektList.size()));
         // Baum aktualisieren
         Tree.getInstance().showNewCreatedProjectInTree();

		// Statik mit vordefiniertem Profil, sonst mit benutzerdefiniertem Profil initialisieren
	   GProfil gProfil = null;
	   // Static projects start with a predefined profile and all other types with a user-defined
	   // one, and the new profile becomes the selected list item.
	   if (pType == AProjekt.Projekttyp.STATIK)
	   {
	   	gProfil = newProjekt.getGTragwerk().gTOmCreateNewPreDefProfil();
	   }
	   else
	   {
	   	gProfil = newProjekt.getGTragwerk().gTOmCreateNewUserDefProfil();
	   }
	   newProjekt.getGTragwerk().getProfilList().setSelectedItem(gProfil);
	   // Creates the initial load case with an empty name.
	   newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
       // beim ersten Projekt die Vorbereitungsansicht im Canvas anzeigen
		 if (projektList.size() == 1)
		 {
			 newProjekt.getLayermanager().showPrepViewInCanvas(Frame.canvasUL);
		 }

	   // Statuskette korrigieren
		newProjekt.getGTragwerk().setStatusToSaved(true);
		// The project itself is marked saved, so hasUnsavedProjects ignores it, but the frame is
		// marked unsaved, so the file as a whole counts as changed.
		Frame.getInstance().setStatusToSaved(false);
		
		// Baum anpassen
		TreePath projectTreePath = new TreePath(newProjekt.getReferenceToTreeReprNode().getPath());
		// Expands, selects and scrolls to the new project's tree node so it is visible at once.
		Tree.getInstance().expandPath(projectTreePath);
		Tree.getInstance().setSelectionPath(projectTreePath);
      Tree.getInstance().scrollPathToVisible(projectTreePath);

      return newProjekt;
    }
	
	/**
	 * Asks only when projects exist and the frame is unsaved, or when any project is unsaved.
	 * Answering no leaves everything unchanged. On yes the frame stays unsaved, because
	 * createNewProjekt marks it so. With nothing unsaved, the frame is explicitly marked saved
	 * afterwards.
	 */
	public static void createNewFile()
	{
		if ((!Projektmanager.getProjektlist().isEmpty() && !Frame.getInstance().isSaved())
				|| hasUnsavedProjects())
		{
			// Zuerst nachfragen:
			int dialogResult = JOptionPane.showConfirmDialog(Frame.getInstance(), CONTINUEDIALOGTEXT,
					Language.getString("Dialog_NewFile"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (dialogResult == JOptionPane.YES_OPTION)
			{
				// Passing true removes every project without the confirmation dialog that
				// deleteAll shows for false.
				deleteAll(true);
				file = null;
				Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
				return;
			}
		}
		else
		{
			deleteAll(true);
			file = null;
			Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
			Frame.getInstance().setStatusToSaved(true);
		}
	}
	
	/**
	 * Uses the same unsaved check as createNewFile. Confirming discards everything and starts one
	 * fresh static project, while the path without unsaved work leaves the project list empty and
	 * the frame saved.
	 */
	public static void closeFile()
	{
		if ((!Projektmanager.getProjektlist().isEmpty() && !Frame.getInstance().isSaved())
				|| hasUnsavedProjects())
		{
			// Zuerst nachfragen:
			int dialogResult = JOptionPane.showConfirmDialog(Frame.getInstance(), CONTINUEDIALOGTEXT,
					Language.getString("Dialog_NewFile"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			
			if (dialogResult == JOptionPane.YES_OPTION)
			{
				deleteAll(true);
				file = null;
				Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
				return;
			}			
		}
		else
		{
			deleteAll(true);
			file = null;
			Frame.getInstance().setStatusToSaved(true);
		}
	}
	
	
	/**
	 * The user picks a .star file in the chooser, then chooses either one of its projects or the
	 * localized "all" entry. The chosen projects are added to the current list.
	 */
	public static void importProjekteFromFile(String pFile)
	{
		File tmpFile = null;
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.star", "star"));
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setDialogTitle(Language.getString("Projektmanager_ImportProjects") + " ...");

		int returnVal = fileChooser.showDialog(Frame.getInstance(), Language.getString("Projektmanager_Import"));
		
		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				tmpFile = fileChooser.getSelectedFile();
				break;
			default:
				// Aktion bei "no" oder "cancel"
		}

		if (tmpFile != null)
		{
			// Nachfragen, welche Projekte importiert werden sollen
			String[] projekte = Interpreter.readProjekteFromFile(tmpFile);
			String name = tmpFile.getName();
			// The first name read from the file is preselected, so the array must hold at least
			// one entry.
			String dialogResult = (String) JOptionPane.showInputDialog(Frame.getInstance(), 
					MessageFormat.format(Language.getString("Projektmanager_OldFormatToProgram"),name),
					Language.getString("Projektmanager_ProjectOfFile") + " " + name,
					JOptionPane.QUESTION_MESSAGE, null, projekte, projekte[0]);

	      if (dialogResult != null)
	      {
	      	// The localized "all" entry loads the whole file; any other name loads just that
	      	// project, and a ParseException on that path is reported in an error dialog.
	      	if (dialogResult.equals(Language.getString("Dialog_All")))
	      	{
	      		Interpreter.readFromFile(tmpFile);
	      	}
	      	else
	      	{
	      		try
	      		{
	      			Interpreter.ladeProjekt(tmpFile, dialogResult);
	      		}
	      		catch (ParseException e)
	      		{
	      			JOptionPane.showMessageDialog(Frame.getInstance(),
	                        							 Language.getString("Projektmanager_CantReadFile"),
	                        							 Language.getString("Projektmanager_IncorrectContent"),
	                        							 JOptionPane.ERROR_MESSAGE);
	      		}
	      	}
				// Reached whenever a choice was made, including after a parse error, so the frame
				// is then marked unsaved.
				Frame.getInstance().setStatusToSaved(false);
	      }
		}
	}
	
	/**
	 * Adds projects from an old-format .sta file to the current list without asking about unsaved
	 * work, then marks the frame unsaved.
	 */
	public static void importStarR1ProjektFromFile(String pFile)
	{
		File tmpFile = null;
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.sta", "sta"));
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setDialogTitle(Language.getString("Projektmanager_ImportOldFormat") + " ...");

		int returnVal = fileChooser.showDialog(Frame.getInstance(), Language.getString("Projektmanager_Import"));
		
		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				tmpFile = fileChooser.getSelectedFile();
				break;
			default:
				// Aktion bei "no" oder "cancel"
		}

		if (tmpFile != null)
		{
			// Runs only when the user approved a file; a cancel leaves tmpFile null.
			Import.importOldProjekt(tmpFile);
			Frame.getInstance().setStatusToSaved(false);
		}
	}
	
	/**
	 * Writes only the active project to a chosen .star file, but leaves the file field unchanged,
	 * so saveAll still targets the previous file. Only that project's status is set to saved; the
	 * frame status is left as it was.
	 */
	public static void exportProjektToFile()
	{
		File tmpFile = null;
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.star", "star"));
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setDialogTitle(Language.getString("Projektmanager_ExportProject") + " ...");

		int returnVal = fileChooser.showDialog(Frame.getInstance(), Language.getString("Projektmanager_Export"));
		
		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				tmpFile = fileChooser.getSelectedFile();
				// A missing extension is appended, so "bridge" becomes "bridge.star".
				if (!tmpFile.getAbsolutePath().endsWith(".star"))
            {
					tmpFile = new File(fileChooser.getSelectedFile() + ".star");
	         }
				break;
			default:
				// Aktion bei "no" oder "cancel"
		}

		// Nothing is written when the dialog was cancelled or no project is active.
		AProjekt projekt = getAktivesProjekt();
		if (tmpFile != null && projekt != null)
		{
			ArrayList<AProjekt> projektListe = new ArrayList<AProjekt>();
			projektListe.add(projekt);
			Generator.writeProjektToFile(projektListe, tmpFile);
			projekt.getGTragwerk().setStatusToSaved(true);	
		}
	}

	/**
	 * Opens an old-format .sta file in place of the current projects. Unsaved work triggers a
	 * confirmation first, and deleteAll(false) then asks a second time before removing anything. A
	 * selected file that does not exist is ignored.
	 */
	public static void openStaR1File()
	{
		File tmpFile = null;
		Boolean open = false;
		// Frage bei ungespeicherten Projekten nach
		if ((!Projektmanager.getProjektlist().isEmpty() && !Frame.getInstance().isSaved())
				|| hasUnsavedProjects())
		{
			// Zuerst nachfragen:
			int dialogResult = JOptionPane.showConfirmDialog(Frame.getInstance(), CONTINUEDIALOGTEXT,
					Language.getString("Menu_File_OldFormatFileOpen"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (dialogResult == JOptionPane.YES_OPTION)
			{
				open = true;
			}
		}
		else
		{
			open = true;
		}
		
		if (open)
		{
         fileChooser.resetChoosableFileFilters();
         fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.sta", "sta"));
         fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
         fileChooser.setDialogTitle(Language.getString("Projektmanager_OpenOldFormat") + " ...");

         int returnVal = fileChooser.showDialog(Frame.getInstance(), Language.getString("Dialog_Open"));
         
         switch (returnVal)
         {
            case JFileChooser.APPROVE_OPTION:
               if (fileChooser.getSelectedFile().exists())
               {
                  tmpFile = fileChooser.getSelectedFile();
               }
               break;
            default:
               // Aktion bei "no" oder "cancel"
         }

         if (tmpFile != null)
         {				
            // With false, deleteAll shows its own warning dialog, and declining it keeps the
            // current projects next to the import.
            deleteAll(false);
            file = null;
            Import.importOldProjekt(tmpFile);
				// With the current projects kept, the import is shown in no window and none is active.
				if (Canvas.getActiveCanvas() != null)
				{
					Canvas.getActiveCanvas().fitView(0L);
				}
				// Both the frame and the active project are marked saved, so an active project
				// must exist after the import.
				Frame.getInstance().setStatusToSaved(true);
				getAktivesProjekt().getGTragwerk().setStatusToSaved(true);
         }
		}
	}
	
	
	/**
	 * A pFileName that exists on disk is opened directly; otherwise the user picks a .star file.
	 * Current projects are removed only when an existing file is chosen in the dialog, so on the
	 * direct path the file's projects are read in next to them. After loading, the first project
	 * becomes active and the frame is marked saved.
	 */
	public static void openFile(String pFileName)
	{
		// file is cleared once the user continues, so the null check after the dialog shows
		// whether a new file was chosen; on cancel the previous file is restored.
		File tmpFile = file;
		
		Boolean open = false;
		// Frage bei ungespeicherten Projekten nach
		if ((!Projektmanager.getProjektlist().isEmpty() && !Frame.getInstance().isSaved())
				|| hasUnsavedProjects())
		{
			// Zuerst nachfragen:
			int dialogResult = JOptionPane.showConfirmDialog(Frame.getInstance(), CONTINUEDIALOGTEXT,
					Language.getString("Dialog_OpenFile"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (dialogResult == JOptionPane.YES_OPTION)
			{
				open = true;
			}
		}
		else
		{
			open = true;
		}
		
		if (open)
		{
			file = null;
			// A relative pFileName is resolved against the process's working directory.
			if (existFile(pFileName))
			{
				file = new File(pFileName).getAbsoluteFile();
			}
			else
			{	
				fileChooser.resetChoosableFileFilters();
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.star", "star"));
				fileChooser.setLocale(Einstellungen.ini.getLocale());
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				fileChooser.setDialogTitle(Language.getString("Dialog_OpenFile") + " ...");
				int returnVal = fileChooser.showOpenDialog(Frame.getInstance());
				
				switch (returnVal)
				{
					case JFileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile().exists())
						{
							// Removing the projects only after an existing file is approved means
							// a cancel keeps the current work.
							deleteAll(true);
							file = fileChooser.getSelectedFile();
						}
						break;
					default:
						// Aktion bei no oder cancel
				}
			}
			
			// Prüfen, ob ein neuer Dateiname von der oben laufenden Methode geliefert wurde
			if (file == null)
			{
				file = tmpFile;
			}
			else
			{
				// Laden des Projekts
				if (file.getName().endsWith(".star"))
            {
               // Only names ending in ".star" are read; another extension leaves file set but
               // loads nothing.
               Interpreter.readFromFile(file);
            }

				// The projects' own saved flags are set only when an active canvas exists.
				if (projektList.size() > 0)
				{
					// Erstes Projekt aktiv setzen
					Projektmanager.setAktivesProjekt(Projektmanager.getProjektlist().get(0));
					Frame.getInstance().setStatusToSaved(true);
					if (Canvas.getActiveCanvas() != null)
					{
						Canvas.getActiveCanvas().fitView(0L);
					   // Alle Projekte als gespeichert markieren
					   for (AProjekt eachProject : Projektmanager.getProjektlist())
					   {
						   eachProject.getGTragwerk().setStatusToSaved(true);
					   }
					}
				}
			}
			
			// A custom working folder stays as configured; otherwise the folder follows the opened
			// file and the settings are saved.
			if (Einstellungen.ini.isCustomWorkingDirectory())
			{
				Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
			}
			else
			{
            Projektmanager.setAutomaticWorkingDirectory();
            Einstellungen.save();
			}
			
		}
	}
	
	/**
	 * Prompts for a file only when none is set yet; later calls write straight to the same file.
	 * All projects and the frame are marked saved before the list is written.
	 */
	public static void saveAll()
	{
		// Wenn noch kein Dateiname vergeben wurde, führe den Speichern als-Dialog durch
		if (file == null)
		{
			// The extension filter is added again because other dialogs reset the chooser's
			// filters.
			fileChooser.resetChoosableFileFilters();
			fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.star", "star"));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setLocale(Einstellungen.ini.getLocale());
			fileChooser.setDialogTitle(Language.getString("Dialog_Save") + " ...");

			int returnVal = fileChooser.showSaveDialog(Frame.getInstance());
			
			switch (returnVal)
			{
				case JFileChooser.APPROVE_OPTION:
					file = fileChooser.getSelectedFile();
                if (!file.getAbsolutePath().endsWith(".star"))
                {
	                 file = new File(fileChooser.getSelectedFile() + ".star");
	             }
					break;
				default:
					// Aktion bei no oder cancel

			}
			// Abbruch: nichts speichern
			if (file == null)
			{
				// A cancelled dialog leaves file null, so nothing is written and no saved flags
				// change.
				return;
			}
		}
		// Nachdem nun ein entsprechender Dateiname vorhanden ist, wird die Datei gespeichert
		// Gespeicherter Zustand in Projekten und im Frame setzen
		for (AProjekt projekt : projektList)
		{			
			// Every project's GTragwerk is marked saved, which clears hasUnsavedProjects.
			projekt.getGTragwerk().setStatusToSaved(true);
		}		
		Frame.getInstance().setStatusToSaved(true);
		Generator.writeProjektToFile(getProjektlist(), file);
		if (!Einstellungen.ini.isCustomWorkingDirectory())
		{
			Projektmanager.setAutomaticWorkingDirectory();
			Einstellungen.save();
		}
		else
		{
			Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
		}
	}
	
	/**
	 * Always prompts and, on approval, replaces file with the choice before writing all projects.
	 * On cancel, file stays unchanged and nothing is written, but the working folder is still
	 * updated. The chooser's locale is also set as the JFileChooser default.
	 */
	public static void saveAllAs()
	{
		// Speichern unter lässt immer den "Speichern unter Dialog" erscheinen
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("*.star", "star"));
		fileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileChooser.setLocale(Einstellungen.ini.getLocale());
		JFileChooser.setDefaultLocale(Einstellungen.ini.getLocale());
		fileChooser.setDialogTitle(Language.getString("Dialog_SaveAs") + " ...");

		int returnVal = fileChooser.showDialog(Frame.getInstance(), Language.getString("Dialog_Save"));
		
		switch (returnVal)
		{
			case JFileChooser.APPROVE_OPTION:
				// As in saveAll, ".star" is appended when the chosen name lacks it.
				file = fileChooser.getSelectedFile();
                if (!file.getAbsolutePath().endsWith(".star"))
            {
                file = new File(fileChooser.getSelectedFile() + ".star");
	             }
				for (AProjekt projekt : projektList)
				{			
					projekt.getGTragwerk().setStatusToSaved(true);
				}		
				Frame.getInstance().setStatusToSaved(true);
				Generator.writeProjektToFile(getProjektlist(), file);
				break;
			default:
				// Aktion bei no oder cancel
		}

		// A custom working folder is reapplied; otherwise the folder follows file and the settings
		// are saved.
		if (!Einstellungen.ini.isCustomWorkingDirectory())
		{
			Projektmanager.setAutomaticWorkingDirectory();
			Einstellungen.save();
		}
		else
		{
			Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
		}
	}
 	
	/**
	 * Renames the active project; a cancelled or empty entry changes nothing.
	 */
	public static void renameProjekt()
	{
		if (aktivesProjekt != null)
		{			
			String projektName = JOptionPane.showInputDialog(Frame.getInstance(), 
					Language.getString("Projektmanager_ProjectName") + " : ", 
					Language.getString("Projektmanager_RenameProject"), JOptionPane.QUESTION_MESSAGE);
			// A valid rename marks the project unsaved, so hasUnsavedProjects reports it.
			if ((projektName != null) && (!projektName.equals("")))
			{
				aktivesProjekt.setName(projektName);
				aktivesProjekt.getGTragwerk().setStatusToSaved(false);
			}
		}	
	}
	
	/**
	 * Writes pProjekt to a text buffer, creates a new project of the same type, which becomes
	 * active and gets a default profile and load case, then reads the buffer into that new
	 * project.
	 */
	public static void copyProjekt(AProjekt pProjekt)
	{	
		// The buffer is taken before the new project exists, so it holds only the source project's
		// state.
		String puffer = Generator.getCopyOfProject(pProjekt);
		
		// The type is taken from pProjekt.
		Projektmanager.createNewProjekt(pProjekt.getProjekttyp());		
		// createNewProjekt appended the new project, so the last index refers to it.
		int index = projektList.size() - 1;
		if (index >= 0)
		{
			// Projekt lesen
			AProjekt projekt = projektList.get(index);
			// The buffer's contents are read into the newly created project.
			Interpreter.readFromTerminal(projekt, puffer, true);
			// readFromTerminal skips the PROJEKT line, so the Th. II. O. settings are taken over here.
			if (pProjekt instanceof Projekt_ThIIO)
			{
				((Projekt_ThIIO) projekt).setPropApproximation(((Projekt_ThIIO) pProjekt).getPropApproximation());
				((Projekt_ThIIO) projekt).setPropSchaetzung(((Projekt_ThIIO) pProjekt).getPropSchaetzung());
				((Projekt_ThIIO) projekt).setPropConverge(((Projekt_ThIIO) pProjekt).getPropConverge());
				((Projekt_ThIIO) projekt).setPropEpsilon(((Projekt_ThIIO) pProjekt).getPropEpsilon());
			}
		}	
	}
	
	
	/**
	 * Returns true at the first project whose GTragwerk is unsaved; an empty list gives false.
	 */
	public static boolean hasUnsavedProjects()
	{
		for (AProjekt eachProject : Projektmanager.getProjektlist())
		{
			if (!eachProject.getGTragwerk().isSaved())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the tree node first, then activates pProjekt so that getAllCanvasesOfActiveProject
	 * returns that project's canvases for cleanup. Only then is it removed from the list and the
	 * first remaining project activated. Every deletion marks the frame unsaved.
	 */
	public static void delete(AProjekt pProjekt)
	{
		if (pProjekt != null)
		{
		   ((DefaultTreeModel) Tree.getInstance().getModel()).removeNodeFromParent(
				pProjekt.getReferenceToTreeReprNode());
			// Without this activation, the canvas lookup below would clean up another project's
			// canvases.
			setAktivesProjekt(pProjekt);
			
			// Cleanup Canvases
			for (Canvas eachProjectCanvas: Canvas.getAllCanvasesOfActiveProject())
			{
				eachProjectCanvas.cleanUp();
			}		
			// Removal happens after the canvas cleanup, while the project is still active.
			projektList.remove(pProjekt);
			if (projektList.size() > 0)
			{
				// Erstes Projekt aktivieren
				setAktivesProjekt(projektList.get(0));
			}
			Frame.getInstance().setStatusToSaved(false);
		}
	}
	
	/**
	 * With pPrompt true, all projects are deleted at once; with false, a warning dialog asks first
	 * and a "no" keeps them all.
	 */
	public static void deleteAll(boolean pPrompt)
	{
		if (pPrompt)
		{
			// Counting down keeps the indices not yet visited valid while delete removes entries
			// from the list.
			for (int i = projektList.size() - 1; i >= 0; i--)
			{
				AProjekt eachProjekt = projektList.get(i);
				delete(eachProjekt);
			}
		}
		else {
			int result = JOptionPane.showConfirmDialog(Frame.getInstance(),
                    Language.getString("Projektmanager_DeleteModelOfTree"),
                    Language.getString("Projektmanager_DeleteAll"), JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

         	if (result == JOptionPane.YES_OPTION)
         	{
                for (int i = projektList.size() - 1; i >= 0; i--)
    			{
    				AProjekt eachProjekt = projektList.get(i);
    				delete(eachProjekt);
    			}
         	}
		}

	}	

	/*** Getter und Setter ***/

	public static JFileChooser getFilechooser()
	{
		return fileChooser;
	}
	
	/**
	 * Sets the configured locale as the default before building the new chooser, so its labels use
	 * that locale. Filters are not carried over; each dialog adds its own.
	 */
	public static void resetFileChooser()
	{
		JComponent.setDefaultLocale(Einstellungen.ini.getLocale());
		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		JFileChooser.setDefaultLocale(Einstellungen.ini.getLocale());
		File userPathName = new File(Einstellungen.ini.getWorkingFolder());
		// Uses the configured folder if it exists; otherwise the configured folder is used when it
		// is custom or no file is set, and the current file's parent folder is used in the
		// remaining case.
		if (userPathName.exists())
		{
			fileChooser.setCurrentDirectory(userPathName);
		}
		else if (Einstellungen.ini.isCustomWorkingDirectory())
  		{
         Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
  		}
		else if (file == null)
		{
			Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini.getWorkingFolder());
		}
		else
		{
			// This case is reached only when a file is set, the configured folder is missing and
			// it is not custom.
			Projektmanager.setCurrentWorkingDirectory(file.getParent());
		}
	}

	public static AProjekt getAktivesProjekt()
	{
		return aktivesProjekt;
	}

	/**
	 * Does nothing when the project is already active. Otherwise it clears a tree selection that
	 * belongs to another project, swaps the field, and notifies the tree, canvases, palette,
	 * GTragwerk and Layermanager in that order.
	 */
	public static void setAktivesProjekt(AProjekt pNewAktivesProjekt)
	{
		if (aktivesProjekt != pNewAktivesProjekt)
		{	
			// Prüfen, ob ein Projektelement aus einem anderen Projekt selektiert ist
			if (Tree.getInstance().getSelectionPath() != null)
			{
				// The node at depth 1 of the selected path is checked for a project, so a
				// selection inside another project is dropped.
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)Tree.getInstance().getSelectionPath().getPathComponent(1);
				AProjekt projectOfBalken = null;
				if (treeNode.getUserObject() instanceof AProjekt)
				{
					projectOfBalken = (AProjekt)treeNode.getUserObject();
				}
				if ((projectOfBalken != null) && (projectOfBalken != pNewAktivesProjekt))
				{
					Tree.getInstance().setSelectionPath(null);
				}
			}
			
			// The old project is kept so that each listener receives both the old and the new
			// project.
			AProjekt oldActiveProjekt = aktivesProjekt;
			aktivesProjekt = pNewAktivesProjekt;
			Tree.getInstance().activeProjektChanged(oldActiveProjekt, pNewAktivesProjekt);
			Canvas.activeProjektChanged(oldActiveProjekt, pNewAktivesProjekt);
			PalettPanel.getInstance().activeProjektChanged(oldActiveProjekt, pNewAktivesProjekt);
			GTragwerk.activeProjektChanged(oldActiveProjekt, pNewAktivesProjekt);
			Layermanager.activeProjektChanged(oldActiveProjekt, pNewAktivesProjekt);
		}
	}

	/**
	 * Returns the live list, so a caller changing it bypasses the tree and activation updates that
	 * createNewProjekt and delete perform.
	 */
	public static ArrayList<AProjekt> getProjektlist()
	{
		return projektList;
	}

	/**
	 * Without a file, a placeholder name from getNewFileName is returned.
	 */
	public static String getFileName()
	{
		if (file == null)
		{
			return getNewFileName();
		}

		return file.getName();
	}

	public static File getFile()
	{
		return file;
	}

	/**
	 * Counts the .star files in the user's home folder whose lowercased name starts with the
	 * placeholder prefix. Starting from 1, two matches give "<prefix> 3.star". As long as a file
	 * of that name exists, nextFileName raises the number.
	 */
	public static String getNewFileName()
	{
		String fileName;
		int i = 1;
		File userdir = new File(System.getProperty("user.home"));

		// StaRFilenameFilter limits the listing to names ending in ".star", in any case.
		for (String star1 : userdir.list(new StaRFilenameFilter()))
		{
			if (star1.toLowerCase().startsWith(Language.getString("Dialog_NoNameProfile")))
			{
				i++;
			}
		}

		fileName = Language.getString("Dialog_NoNameProfile") + " " + i + ".star";

		String currentFileName = "";

		if (file != null)
		{
			currentFileName = file.getName();
		}

		if (currentFileName != fileName)
		{
			// existFile resolves the bare name against the process's working directory, not the
			// home folder counted above.
			while (existFile(fileName))
			{
				fileName = nextFileName(fileName).concat(".star");
			}
		}

		// Makes sure the returned name ends in ".star".
		if (!fileName.endsWith(".star"))
		{
			fileName = fileName.concat(".star");
		}

		return fileName;
	}

	/**
	 * Changes only the chooser's folder, not the stored settings.
	 */
	public static void setCurrentWorkingDirectory(String pPath)
	{
		File file = new File(pPath);
		fileChooser.setCurrentDirectory(file);
	}

	/**
	 * With a file set, the chooser moves to it, and JFileChooser uses the parent folder of a
	 * non-folder, which is also stored as the working folder. Without a file, only a custom folder
	 * is applied. The settings are saved in either case.
	 */
	public static void setAutomaticWorkingDirectory()
	{
		if (file != null)
		{
			// es wurde bereits gespeichert oder geoeffnet
			// Arbeitsverzeichnis einstellen
			fileChooser.setCurrentDirectory(file);
			// Stores the folder of the current file so the next start opens there.
			Einstellungen.ini.setWorkingFolder(file.getParent());
		}
		else
		{
			// es wurde nicht gespeichert -> eingestelltes Arbeitsverzeichnis verwenden
	  		if (Einstellungen.ini.isCustomWorkingDirectory())
			{
				fileChooser.setCurrentDirectory(new File(Einstellungen.ini.getWorkingFolder()));
			}
		}
		Einstellungen.save();
	}
	
	

	//
	// Inner Classes
	//

	/**
	 * Klasse zum Filtern von im Filedialog anzuzeigenden Dateien
	 * 
	 */
	public static class StaRFilenameFilter implements FilenameFilter
	{
		/**
		 * Akzeptiert nur Dateien mit der Endung .star
		 */
		@Override
		public boolean accept(File dir, String name)
		{
			// Case-insensitive, so ".STAR" matches too; any entry with such a name is accepted,
			// folders included.
			return name.toLowerCase().endsWith(".star");
		}
	}
}
