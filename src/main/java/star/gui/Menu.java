/*
 * Builds the application's menu bar with File, Project, View and Help menus, and turns menu clicks
 * into calls on Projektmanager, Frame, Output, Canvas and a help viewer. The constructor creates
 * every menu and item with its label from Language, along with mnemonics and Ctrl shortcuts. It
 * then calls init, which adds the menus to the bar in that order and attaches one inner listener
 * per menu. Each inner listener finds the clicked item by comparing the event source by reference
 * against the item fields, runs the matching action, and does nothing for an unknown source. The
 * constructed instance is kept in a static field so other classes can reach it through
 * getInstance.
 */
package star.gui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import star.Frame;
import star.Projektmanager;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.io.Output;

public class Menu extends JMenuBar implements ActionListener {

    /**
     * Holds the most recently constructed Menu and stays null until the constructor has run.
     */
    private static Menu menu;

    private final JMenu menuFile;
    private final JMenuItem menuItemNewFile;
    private final JMenuItem menuItemOpen;
    private final JMenuItem menuItemClose;
    private final JMenuItem menuItemSave;
    private final JMenuItem menuItemSaveAs;
    private final JMenuItem menuItemOpenOldFile;
    private final JMenuItem menuItemSettings;
    private final JMenuItem menuItemExit;

    private final JMenu menuProject;
    private final JMenu menuNew;
    private final JMenuItem menuNewStatik;
    private final JMenuItem menuNewThIIO;
    private final JMenuItem menuItemImport;
    private final JMenuItem menuItemImportOldFile;
    private final JMenuItem menuItemExport;
    private final JMenuItem menuItemRename;
    private final JMenuItem menuItemCopy;
    private final JMenuItem menuItemDelete;
    private final JMenuItem menuItemDisplaySolveProtokoll;
    private final JMenuItem menuItemSaveSolveProtokoll;

    private final JMenu menuView;
    private final JMenuItem menuItemOneCanvas;
    private final JMenuItem menuItemTwoHCanvas;
    private final JMenuItem menuItemTwoVCanvas;
    private final JMenuItem menuItemFourCanvas;
    private final JMenuItem menuItemFitCanvasView;

    private final JMenu menuAbout;
    private final JMenuItem menuItemManual;
    private final JMenuItem menuItemAbout;

    /**
     * Returns the stored instance without creating one, so callers get null if no Menu has been
     * built yet.
     */
    public static Menu getInstance() {
        return menu;
    }

    public Menu() {
        // The singleton is registered before any item exists, so getInstance already returns this
        // object while the constructor is still running.
        menu = this;

        // FILE
        menuFile = new JMenu(Language.getString("Menu_File"));

        menuItemNewFile = new JMenuItem(Language.getString("Dialog_New"));
        menuItemNewFile.setMnemonic(KeyEvent.VK_N);
        // Ctrl+N fires the item anywhere in the window, while the mnemonic N only works with the
        // File menu open.
        menuItemNewFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        // This item, Save and Save As get the Menu itself as a listener here and ListenerDatei in
        // init, so each click on them is delivered to both actionPerformed methods.
        menuItemNewFile.addActionListener(this);

        // Its label is fixed text rather than a Language lookup. Unlike its neighbours it gets no
        // listener here; init attaches only ListenerDatei.
        menuItemOpen = new JMenuItem("\u00d6ffnen");
        menuItemOpen.setMnemonic('\u00d6');
        menuItemOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));

        menuItemSave = new JMenuItem(Language.getString("Dialog_Save"));
        menuItemSave.setMnemonic(KeyEvent.VK_S);
        menuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        menuItemSave.addActionListener(this);

        menuItemSaveAs = new JMenuItem(Language.getString("Dialog_SaveAs"));
        // Save As shares the mnemonic S with Save, but the accelerators stay distinct because this
        // one adds Shift.
        menuItemSaveAs.setMnemonic(KeyEvent.VK_S);
        menuItemSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        menuItemSaveAs.addActionListener(this);

        menuItemOpenOldFile = new JMenuItem(Language.getString("Menu_File_OldFormatFileOpen"));
        menuItemOpenOldFile.addActionListener(this);

        menuItemSettings = new JMenuItem(Language.getString("Menu_File_Settings"));
        menuItemSettings.addActionListener(this);

        menuItemClose = new JMenuItem(Language.getString("Dialog_Close"));
        menuItemClose.addActionListener(this);

        menuItemExit = new JMenuItem(Language.getString("Dialog_Exit"));
        menuItemExit.addActionListener(this);

        // PROJEKT
        menuProject = new JMenu(Language.getString("Menu_Project"));
        // menuNew is a submenu rather than an item, and init nests the two project-type items
        // under it.
        menuNew = new JMenu(Language.getString("Menu_Project_New"));
        menuNewStatik = new JMenuItem(Language.getString("Menu_Project_Static"));
        menuNewThIIO = new JMenuItem(Language.getString("Menu_Project_Static_ThIIOrder"));
        menuItemImport = new JMenuItem(Language.getString("Menu_Project_Import"));
        menuItemImportOldFile = new JMenuItem(Language.getString("Menu_Project_OldFormatImport"));
        menuItemExport = new JMenuItem(Language.getString("Menu_Project_Export"));
        menuItemRename = new JMenuItem(Language.getString("Menu_Project_Rename"));
        menuItemCopy = new JMenuItem(Language.getString("Menu_Project_Copy"));
        menuItemDelete = new JMenuItem(Language.getString("Menu_Project_Delete"));
        menuItemDisplaySolveProtokoll = new JMenuItem(Language.getString("Menu_Project_ResultFileShow"));
        // The trailing " ..." is appended to the translated text here rather than taken from the
        // language resource.
        menuItemSaveSolveProtokoll = new JMenuItem(Language.getString("Menu_Project_ResultFileSave") + " ...");

        // VIEW
        menuView = new JMenu(Language.getString("Menu_View"));
        menuItemOneCanvas = new JMenuItem(Language.getString("Menu_View_ShowOneFrame"));
        // The four layout items use the digits 1 to 4 as mnemonics and Ctrl+digit shortcuts, in
        // the same order as the codes ListenerAnsicht passes to Frame.arrangeCanvas.
        menuItemOneCanvas.setMnemonic(KeyEvent.VK_1);
        menuItemOneCanvas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_DOWN_MASK));
        menuItemTwoHCanvas = new JMenuItem(Language.getString("Menu_View_ShowTwoFramesHorizontal"));
        menuItemTwoHCanvas.setMnemonic(KeyEvent.VK_2);
        menuItemTwoHCanvas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_DOWN_MASK));
        menuItemTwoVCanvas = new JMenuItem(Language.getString("Menu_View_ShowTwoFramesVertical"));
        menuItemTwoVCanvas.setMnemonic(KeyEvent.VK_3);
        menuItemTwoVCanvas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK));
        menuItemFourCanvas = new JMenuItem(Language.getString("Menu_View_ShowFourFrames"));
        menuItemFourCanvas.setMnemonic(KeyEvent.VK_4);
        menuItemFourCanvas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK));
        // Fit view gets no mnemonic or shortcut and is reached only through the menu.
        menuItemFitCanvasView = new JMenuItem(Language.getString("Menu_View_ChangeView"));

        // HELP
        menuAbout = new JMenu(Language.getString("Menu_Help"));
        menuItemManual = new JMenuItem(Language.getString("Menu_Help_ProgramHelp"));
        menuItemAbout = new JMenuItem(Language.getString("Menu_Help_About"));

        // init must run last because it reads every final field assigned above. Calling it earlier
        // would hand unassigned, null fields to add and addActionListener.
        init();
    }

    /**
     * Adds the four menus to the bar from left to right and fills each one, attaching a listener
     * before adding each item. Each menu gets its own listener instance, created here and shared
     * by all of that menu's items.
     */
    private void init() {
        // FILE
        // MENU FILE
        this.add(menuFile);
        // LISTENER FÜR FILE
        ListenerDatei listenerDatei = new ListenerDatei();

        menuItemNewFile.addActionListener(listenerDatei);
        menuFile.add(menuItemNewFile);
        menuItemOpen.addActionListener(listenerDatei);
        menuFile.add(menuItemOpen);
        menuItemOpenOldFile.addActionListener(listenerDatei);
        menuFile.add(menuItemOpenOldFile);

        // The separators split the File menu into open, close, save, settings and exit groups.
        menuFile.addSeparator();
        menuItemClose.addActionListener(listenerDatei);
        menuFile.add(menuItemClose);
        menuFile.addSeparator();
        menuItemSave.addActionListener(listenerDatei);
        menuFile.add(menuItemSave);
        menuItemSaveAs.addActionListener(listenerDatei);
        menuFile.add(menuItemSaveAs);

        menuFile.addSeparator();
        menuItemSettings.addActionListener(listenerDatei);
        menuFile.add(menuItemSettings);

        menuFile.addSeparator();
        menuItemExit.addActionListener(listenerDatei);
        menuFile.add(menuItemExit);

        // PROJEKT
        // MENU PROJEKT
        this.add(menuProject);
        // LISTENER FÜR PROJEKT
        ListenerProjekt listenerProjekt = new ListenerProjekt();

        menuNew.addActionListener(listenerProjekt);
        menuProject.add(menuNew);
        menuNewStatik.addActionListener(listenerProjekt);
        menuNew.add(menuNewStatik);
        menuNewThIIO.addActionListener(listenerProjekt);
        menuNew.add(menuNewThIIO);

        menuItemImport.addActionListener(listenerProjekt);
        menuProject.add(menuItemImport);
        menuItemImportOldFile.addActionListener(listenerProjekt);
        menuProject.add(menuItemImportOldFile);

        // The separators split the Project menu into creation and import, management of the active
        // project, and the result protocol.
        menuProject.addSeparator();
        menuItemExport.addActionListener(listenerProjekt);
        menuProject.add(menuItemExport);
        menuItemRename.addActionListener(listenerProjekt);
        menuProject.add(menuItemRename);
        menuItemCopy.addActionListener(listenerProjekt);
        menuProject.add(menuItemCopy);
        menuItemDelete.addActionListener(listenerProjekt);
        menuProject.add(menuItemDelete);

        menuProject.addSeparator();
        menuItemDisplaySolveProtokoll.addActionListener(listenerProjekt);
        menuProject.add(menuItemDisplaySolveProtokoll);
        menuItemSaveSolveProtokoll.addActionListener(listenerProjekt);
        menuProject.add(menuItemSaveSolveProtokoll);

        // VIEW
        // MENU VIEW
        this.add(menuView);
        // LISTENER FÜR VIEW
        ListenerAnsicht listenerView = new ListenerAnsicht();

        menuItemOneCanvas.addActionListener(listenerView);
        menuView.add(menuItemOneCanvas);
        menuItemTwoHCanvas.addActionListener(listenerView);
        menuView.add(menuItemTwoHCanvas);
        menuItemTwoVCanvas.addActionListener(listenerView);
        menuView.add(menuItemTwoVCanvas);
        menuItemFourCanvas.addActionListener(listenerView);
        menuView.add(menuItemFourCanvas);

        menuView.addSeparator();
        // Adding the item before attaching its listener makes no difference, because the listener
        // is only consulted on a click.
        menuView.add(menuItemFitCanvasView);
        menuItemFitCanvasView.addActionListener(listenerView);

        menuView.addSeparator();

        // HELP
        // MENU HELP
        this.add(menuAbout);
        // LISTENER FÜR HELP
        ListenerHelp listenerHelp = new ListenerHelp();

        menuItemAbout.addActionListener(listenerHelp);
        menuItemManual.addActionListener(listenerHelp);

        // The manual is listed above About, whatever order the listeners were attached in.
        menuAbout.add(menuItemManual);
        menuAbout.add(menuItemAbout);

    }

    /**
     * Receives clicks from New, Save and Save As alongside ListenerDatei. Whichever branch runs,
     * it ends by asking the Frame to refresh its title.
     */
    @Override
    public void actionPerformed(ActionEvent pEvent) {
        if (pEvent.equals(Language.getString("Dialog_Save"))) {
            if (Projektmanager.isUnbenannt()) {
                Projektmanager.saveAllAs();
            } else {
                Projektmanager.saveAll();
            }
        } else if (pEvent.equals(Language.getString("Dialog_New"))) {
            Projektmanager.createNewFile();
        } else if (pEvent.equals(Language.getString("Dialog_SaveAs"))) {
            Projektmanager.saveAllAs();
        } else if (pEvent.equals(Language.getString("Dialog_Open"))) {
            Projektmanager.openFile("");
        }
        // title updaten
        Frame.getInstance().updateTitle();
    }

    /**
     * ListenerDatei
     * 
     * Verwaltet die Aktionen des Dateimenüs.
     */
    public class ListenerDatei implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent pEvent) {
            // Exactly one branch runs per click, chosen by reference comparison of the source. The
            // title is refreshed after every branch, so it reflects a file that was just created,
            // opened, saved or closed.
            if (pEvent.getSource() == menuItemNewFile) {
                Projektmanager.createNewFile();
            } else if (pEvent.getSource() == menuItemOpen) {
                Projektmanager.openFile("");
            } else if (pEvent.getSource() == menuItemSave) {
                // An untitled file goes through saveAllAs; otherwise saveAll is used.
                if (Projektmanager.isUnbenannt()) {
                    Projektmanager.saveAllAs();
                } else {
                    Projektmanager.saveAll();
                }
            } else if (pEvent.getSource() == menuItemSaveAs) {
                Projektmanager.saveAllAs();
            } else if (pEvent.getSource() == menuItemOpenOldFile) {
                Projektmanager.openStaR1File();
            } else if (pEvent.getSource() == menuItemSettings) {
                new Settings();
            } else if (pEvent.getSource() == menuItemClose) {
                Projektmanager.closeFile();
            } else if (pEvent.getSource() == menuItemExit) {
                // Asks for confirmation when the frame reports unsaved state or any project is
                // unsaved. With nothing pending, the program exits at once.
                if (!Frame.getInstance().isSaved() || Projektmanager.hasUnsavedProjects()) {
                    int result = JOptionPane.showConfirmDialog(Frame.getInstance(),
                            Language.getString("Dialog_SafetyQuestion"), Language.getString("Dialog_Exit"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // 0 is JOptionPane.YES_OPTION, so only Yes exits. No, or closing the dialog
                    // (-1), leaves the program running and falls through to the title update.
                    if (result == 0) {
                        System.exit(0);
                    }
                } else {
                    System.exit(0);
                }
            }
            // title updaten
            Frame.getInstance().updateTitle();
        }
    }

    /**
     * ListenerProjekt
     * 
     * Verwaltet die Aktionen des Projektmenüs.
     */
    public class ListenerProjekt implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent pEvent) {
            // The two New items differ only in the Projekttyp passed to createNewProjekt.
            if (pEvent.getSource() == menuNewStatik) {
                Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
            } else if (pEvent.getSource() == menuNewThIIO) {
                Projektmanager.createNewProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
            } else if (pEvent.getSource() == menuItemImport) {
                Projektmanager.importProjekteFromFile(null);
            } else if (pEvent.getSource() == menuItemImportOldFile) {
                Projektmanager.importStarR1ProjektFromFile(null);
            } else if (pEvent.getSource() == menuItemExport) {
                Projektmanager.exportProjektToFile();
            } else if (pEvent.getSource() == menuItemRename) {
                Projektmanager.renameProjekt();
            } else if (pEvent.getSource() == menuItemCopy) {
                // Copy does nothing when there is no active project.
                AProjekt projekt = Projektmanager.getAktivesProjekt();
                if (projekt != null) {
                    Projektmanager.copyProjekt(projekt);
                }
            } else if (pEvent.getSource() == menuItemDelete) {
                // Delete is skipped when the project list is empty. Otherwise the active project's
                // name is passed as the MessageFormat argument of the localized question, and only
                // a Yes answer (0) deletes that project.
                if (!Projektmanager.getProjektlist().isEmpty()) {
                    String name = Projektmanager.getAktivesProjekt().getName();
                    int dialogResult = JOptionPane.showConfirmDialog(Frame.getInstance(),
                            MessageFormat.format(Language.getString("Dialog_DeleteActiveProject"), name),
                            Language.getString("Dialog_DeleteProject"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (dialogResult == 0) {
                        Projektmanager.delete(Projektmanager.getAktivesProjekt());
                    }
                }
            } else if (pEvent.getSource() == menuItemDisplaySolveProtokoll) {
                // Showing and saving the result protocol are handed straight to Output, with no
                // project check in this listener.
                Output.createResultProtokoll();
            } else if (pEvent.getSource() == menuItemSaveSolveProtokoll) {
                Output.saveResultProtokoll();
            }
        }
    }

    /**
     * ListenerAnsicht
     * 
     * Verwaltet die Aktionen des Ansichtmenüs.
     */
    public class ListenerAnsicht implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent pEvent) {
            // Frame.arrangeCanvas takes a layout code: 1 for the single-frame item, 2 for the
            // horizontal two-frame item, 3 for the vertical one and 4 for four frames.
            if (pEvent.getSource() == menuItemOneCanvas) {
                Frame.arrangeCanvas(1);
            } else if (pEvent.getSource() == menuItemTwoHCanvas) {
                Frame.arrangeCanvas(2);
            } else if (pEvent.getSource() == menuItemTwoVCanvas) {
                Frame.arrangeCanvas(3);
            } else if (pEvent.getSource() == menuItemFourCanvas) {
                Frame.arrangeCanvas(4);
            } else if (pEvent.getSource() == menuItemFitCanvasView) {
                // Fit view acts only on the currently active canvas and is ignored when no canvas
                // is active.
                Canvas canvas = Canvas.getActiveCanvas();
                if (canvas != null) {
                    canvas.fitView();
                }
            }
        }
    }

    /**
     * Listener fürs Help Menu
     */
    public class ListenerHelp implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent pEvent) {
            if (pEvent.getSource() == menuItemAbout) {
                new About();
            }

            if (pEvent.getSource() == menuItemManual) {
                // Loads jhelpset.hs through Frame's class loader and opens the viewer at the
                // "title" ID. Any exception in these steps is only reported on standard error.
                JHelp helpViewer = null;
                try {
                    ClassLoader cl = Frame.class.getClassLoader();
                    URL url = HelpSet.findHelpSet(cl, "jhelpset.hs");
                    HelpSet hs = new HelpSet(cl, url);
                    helpViewer = new JHelp(hs);
                    helpViewer.setCurrentID("title");
                } catch (Exception e) {
                    System.err.println("API Help Set not found");
                }
                // Each click builds a new separate window of 800x600 pixels, centred over the main
                // frame. DISPOSE_ON_CLOSE releases only this window and does not end the program.
                JFrame frame = new JFrame();
                frame.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/StaR2_logo_32x32.png")));
                frame.setTitle(Language.getString("Menu_Help_ProgramHelp"));
                frame.setSize(800, 600);
                frame.getContentPane().add(helpViewer);
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setLocationRelativeTo(Frame.getInstance());
                frame.setVisible(true);
            }
        }
    }
}
