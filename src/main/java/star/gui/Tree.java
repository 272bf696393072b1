/*
 * Shows the open projects as a tree under a hidden root, each with its structure, layers, load
 * cases, profiles and drawn items, and keeps it in step with the rest of the program. init
 * installs the model, renderer, editor, transfer handler and one combined mouse and key
 * controller, and a static field keeps the last constructed instance for getInstance. A selection
 * change makes the project in the selected path active, then either highlights the elements that
 * use a selected profile or copies the selected graphic items into the active canvas selection.
 * The show... methods attach new nodes under the tree node stored in a layer's
 * "yourTreeRepresentation" attribute, and most changes schedule updateUI on the event queue.
 * Dragging is turned on only while the mouse is over a structure, result layer or project, and the
 * transfer handler exports cloned nodes but accepts no drops.
 */
package star.gui;

import edu.umd.cs.piccolo.PLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTree;

import star.Frame;
import star.Projektmanager;
import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.profile.ProfilList;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.GraficItemLayer;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SelectionEventHandler;

public class Tree extends JXTree implements TreeSelectionListener, TreeExpansionListener {
	/**
	 * Assigned by each constructor call, so getInstance returns the most recently constructed
	 * Tree, or null before any exists.
	 */
	public static Tree tree;
	
	public static Tree getInstance() {
		return tree;
	}
	
	/**
	 * Display names of the load case group nodes, read from Language when the class is
	 * initialized. Expansion, editing and rendering compare them with node.toString(); the context
	 * menu compares them by identity with the node's user object.
	 */
	public static String NODE_NAME_ERGEBNIS_STATIK = Language.getString("Tree_Loadcases");
	public static String NODE_NAME_ERGEBNIS_THIIO = Language.getString("Tree_Loadcase");
	/**
	 * The node passed to the constructor; new project nodes are appended as its children. It is
	 * not drawn, because init calls setRootVisible(false).
	 */
	private final DefaultMutableTreeNode root;
	
	/**
	 * The static instance is set before init runs, so it already refers to this tree while the
	 * model, renderer, editor and listeners are being installed.
	 */
	public Tree(DefaultMutableTreeNode pDefaultMutableTreeNode) {
		super(pDefaultMutableTreeNode);
		tree = this;
		this.root = pDefaultMutableTreeNode;
		this.init();
	}
	
	private void init() {
		// Turns editing on for the whole tree; which nodes may actually be edited, and how, is
		// decided by TreeCellEditor.isCellEditable.
		this.setEditable(true);
		// With the root hidden, the root handles give each top level project node its own expand
		// handle.
		this.setShowsRootHandles(true);
		this.setRootVisible(false);
		// Selecting a path in code, for example through setSelectionPath on a right click, leaves
		// collapsed parent nodes collapsed.
		this.setExpandsSelectedPaths(false);
		this.setTransferHandler(new TreeTransferHandler()); //DRAG AND DROP AKTIVIEREN
		// Several rows can be selected at once; valueChanged passes every selected graphic item to
		// the canvas selection, not only the lead row.
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);			
		// Replaces the model built by the super constructor with a TreeModel over the same root,
		// so edited names go through its valueForPathChanged.
		DefaultTreeModel treeModel = new TreeModel(this.root);
		this.setModel(treeModel);

		// One renderer instance serves both drawing and editing: the editor is built around it and
		// also calls it directly for the load case group nodes.
		TreeRenderer treeCellRenderer = new TreeRenderer();
		this.setCellRenderer(treeCellRenderer);
		
		TreeCellEditor treeCellEditor = new TreeCellEditor(this, treeCellRenderer);
		this.setCellEditor(treeCellEditor);
		
		// A single controller handles key, click and hover events; its menu items are created once
		// and reused by every popup.
		MouseAndKeyController controller = new MouseAndKeyController();
		this.addKeyListener(controller);
		this.addMouseListener(controller);
		this.addMouseMotionListener(controller);
		this.addTreeExpansionListener(this);
		this.addTreeSelectionListener(this);
		
		// JTree only asks getToolTipText(MouseEvent) for a text after the component is registered
		// with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this); //ToolTip aktiviert
	}
	
	/**
	 * Nothing happens on collapse; the method exists to fulfil TreeExpansionListener.
	 */
	public void treeCollapsed(final TreeExpansionEvent pEvent) {
	}
	
	/**
	 * Enthält der aufgeklappte Lastfälle-Knoten genau einen Lastfall, wird dieser ebenfalls aufgeklappt.
	 */
	public void treeExpanded(final TreeExpansionEvent pEvent) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)pEvent.getPath().getLastPathComponent();
		// The node is matched by its displayed name, so any node whose text equals the static load
		// case label qualifies. With zero children, or two or more, nothing more is expanded.
		if (node.toString().equals(NODE_NAME_ERGEBNIS_STATIK) && node.getChildCount() == 1) {
			DefaultMutableTreeNode firstLastfall = (DefaultMutableTreeNode) node.getChildAt(0);
			// The path of the single child is built from the root down with getPath, so it can be
			// expanded even though it is not currently displayed.
			this.expandPath(new TreePath(firstLastfall.getPath()));
		}
	}
	
	/**
	 * Liefert für Tragwerk- und Ergebnisknoten einen Hinweis auf Drag and Drop als Tooltip.
	 */
	public String getToolTipText(final MouseEvent pEvent) {
        // getRowForLocation returns -1 over empty space below or beside the rows; that check keeps
        // getPathForLocation from being used where it would return null.
        if (this.getRowForLocation(pEvent.getX(), pEvent.getY()) != -1) {
            TreePath path = this.getPathForLocation(pEvent.getX(), pEvent.getY());
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            
            // Structure and result layer nodes get a hint to drag them into a view, matching the
            // drag enabling in mouseMoved.
            if (treeNode.getUserObject() instanceof PostItemLayer || treeNode.getUserObject() instanceof GTragwerk) {        
            	return Language.getString("ContextMenu_PleaseDragAndDropProject") + " ...";
            }        
        }

        // Every other node falls back to the JTree behaviour, which takes the tooltip from the
        // renderer component.
        return super.getToolTipText(pEvent);
    }

	/**
	 * Runs on each selection change. It undoes profile highlighting left from the previous lead
	 * row, makes the project of the new path active, and then either highlights by profile or
	 * rebuilds the canvas selection from all selected graphic items.
	 */
	public void valueChanged(final TreeSelectionEvent pEvent) {
		// The old lead path is null on the first selection, so this step is skipped then.
		if (pEvent.getOldLeadSelectionPath() != null) {
			// Profiles are looked for only in paths of exactly five components; if the previous
			// lead row was such a profile, drawAllElementsAktiveWithProfil is called with null
			// instead of a profile.
			if (pEvent.getOldLeadSelectionPath().getPathCount() == 5) { //werden Profile direkt abgewählt?
				if (((DefaultMutableTreeNode)pEvent.getOldLeadSelectionPath().getPathComponent(4)).getUserObject() instanceof GProfil) {
					Profileditor.drawAllElementsAktiveWithProfil(null, GTragwerk.getActiveInstance().getElemList());
				}
			}
		}

		// getPath returns the first path changed by the event, which can be a path that was just
		// removed from the selection.
		TreePath selectedPath = pEvent.getPath();

		//AKTIVES PROJEKT ANWÄHLEN //ACHTUNG: NICHT MIT PROJEKTMANAGER VERWECHSELN
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)selectedPath.getPathComponent(1);
		if(treeNode.getUserObject() instanceof AProjekt) {
			Projektmanager.setAktivesProjekt((AProjekt)treeNode.getUserObject());
		}
				
		// A selected profile highlights every element of the active structure that uses it.
		if (((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).getUserObject() instanceof GProfil) { //Es wurde ein Profil angewählt -> Elemente mit diesem Profil hervorheben.
			Object userObject = ((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).getUserObject();
			GProfil selectedProfil = (GProfil)userObject;
			
			Profileditor.drawAllElementsAktiveWithProfil(selectedProfil, GTragwerk.getActiveInstance().getElemList());
			
			
		} else if (((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).getUserObject() instanceof AGrafikItem && !(((DefaultMutableTreeNode)selectedPath.getLastPathComponent()).getUserObject() instanceof GLastfall)) {
			// The selection handler comes from the active project's global event layer, so items
			// are selected only in the active project.
			SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler(); //nur Modus jeweils aktives Projekt
			//alles deselektieren
			selectionEventHandler.unselectAll();

			// getSelectionPaths returns null when nothing is selected; the empty array then keeps
			// the loop from running.
			for (TreePath eachPath : this.getSelectionPaths() != null ? this.getSelectionPaths() : new TreePath[0]) {
				Object userObject = ((DefaultMutableTreeNode)eachPath.getLastPathComponent()).getUserObject();
				if (userObject instanceof AGrafikItem) {
					// durch den Wechsel in den Eintrag wird gleichzeitig das Canvas aktiviert.
					Canvas.setActivCanvas((Canvas) Layermanager.getActiveInstance().getPrepLayer().getAttribute("yourCanvas"));
					selectionEventHandler.select((AGrafikItem) userObject);
				}
			}
		}
		
		
		// The UI refresh is deferred to the event queue so it runs after the selection event has
		// finished being delivered.
		EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
        	public void run()  
        		{  
        		Tree.this.updateUI();        		
        		}  
        	});  
	}
	
	/**
	 * Informiert den Projektbaum darüber, dass das Aktive Projekt geändert wird. 
	 * 
	 * @param pOldActiveProjekt	Das alte aktive Projekt.
	 * @param pNewActiveProject	Das neue aktive Projekt.
	 */
	public void activeProjektChanged(final AProjekt pOldActiveProjekt,final AProjekt pNewActiveProject) {
		
        // The deferred repaint runs the renderer again, which draws the new active project's node
        // in bold and its subtree in black.
        EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
        	public void run()  
        		{  
        		Tree.this.repaint();        		
        		}  
        	});  

	}
	
	/**
	 * Fügt das letzte erstellte Projekt in der Projektansicht hinzu.
	 *
	 */
	public void showNewCreatedProjectInTree() {
		// The project is taken from Projektmanager, so this must be called after the newly created
		// project has been made active.
		DefaultMutableTreeNode projectNode = new DefaultMutableTreeNode(Projektmanager.getAktivesProjekt());
		// The project keeps its node; the renderer compares against this reference to mark the
		// active project in bold.
		Projektmanager.getAktivesProjekt().setReferenceToTreeReprNode(projectNode);
		((DefaultTreeModel)this.getModel()).insertNodeInto(projectNode, this.root, this.root.getChildCount());
		// The project builds its own subtree under the new node; insertNodeInto above has already
		// appended that node as the root's last child.
		Projektmanager.getAktivesProjekt().showNewCreatedProjectInTree(projectNode);
	    // Clearing the selection means no old row stays selected after the new project is added.
	    this.setSelectionPath(null);
        EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
        	public void run()  
        		{  
        		Tree.this.updateUI();        		
        		}  
        	});  
	}
	
	/**
	 * Teilt dem TreeModell mit, dass ein neuer Lastfall angelegt wurde.
	 * 
	 * @param ploadCase Der in den Baum einzufügende Lastfall
	 * @return Die neu erstellte DefaultMutableTreeNode
	 * @see GLastfall
	 */
	public DefaultMutableTreeNode showNewCreatedLastfallInTree(GLastfall ploadCase) {
		// The active project creates and attaches the load case node itself; the tree only returns
		// that node and schedules a refresh.
		DefaultMutableTreeNode eachPostLoadCaseNode = Projektmanager.getAktivesProjekt().showNewCreatedLastfallInTree(ploadCase);
        EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
        	public void run()  
        		{
        		Tree.this.updateUI();        		
        		}  
        	});
        return eachPostLoadCaseNode;
	}

	/**
	 * Fügt ein neu gezeichnetes Grafikitem des Stabwerkes als Kind seines Layer-Knotens
	 * im Projektbaum hinzu.
     * 
	 * @param pAGrafikItem
	 * 			Das Item vom Typ AGrafikItem, welches dem Baum mitgeteilt werden soll.
	 * @return Die in den Projektbaum eingefügte DefaultMutableTreeNode.
	 */
	public DefaultMutableTreeNode showNewCreatedItemInTree(final AGrafikItem pAGrafikItem) {
		// The new leaf holds the item as its user object, and the item keeps the leaf under
		// "yourTreeRepresentation", so each can be reached from the other.
		DefaultMutableTreeNode newItemLeaf = new DefaultMutableTreeNode(pAGrafikItem);
		pAGrafikItem.addAttribute("yourTreeRepresentation", newItemLeaf); //Über diese Attributierung wird die Referenz hergestellt, somit kann jederzeit auf dieses Item zugegriffen werden
		DefaultMutableTreeNode parentNode = null;
		
		// The parent is chosen by item type: nodes, elements and supports go under the active
		// layer manager's layers, each load type under the matching layer of its own load case,
		// and profiles under the profile list node. The item must be one of these types, since any
		// other leaves parentNode null for the add call.
		if (pAGrafikItem instanceof GKnoten) { //Knoten erstellt
			parentNode = (DefaultMutableTreeNode) Layermanager.getActiveInstance().getNodeLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GElement) { //Element erstellt
			parentNode = (DefaultMutableTreeNode) Layermanager.getActiveInstance().getElemLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GAuflager) {
			parentNode = (DefaultMutableTreeNode) Layermanager.getActiveInstance().getSupportLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GEinzellast) {
			GLastfall lastfall = ((GEinzellast)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getSingleLoadLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GVerschiebungsSprung) {
			GLastfall lastfall = ((GVerschiebungsSprung)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getVerschiebungsSprungLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GStreckenlast) {
			GLastfall lastfall = ((GStreckenlast)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getLineLoadLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GTemperaturlast) {
			GLastfall lastfall = ((GTemperaturlast)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getTemperaturlastLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GVorspannung) {
			GLastfall lastfall = ((GVorspannung)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getVorspannungLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GAuflagerverschiebung) {
			GLastfall lastfall = ((GAuflagerverschiebung)pAGrafikItem).getGLastfall();
			parentNode = (DefaultMutableTreeNode) lastfall.getAuflagerverschiebungLayer().getAttribute("yourTreeRepresentation");
		} else if (pAGrafikItem instanceof GProfil) {
			// Profiles take their parent from the active structure's profile list rather than from
			// a layer attribute.
			parentNode = GTragwerk.getActiveInstance().getProfilList().getTreeRepresentationNode();
		} 
		
		/**
		 * Füge das Item als Sohn in den Baum ein 
		 */
		parentNode.add(newItemLeaf);
		
        // The leaf is attached with DefaultMutableTreeNode.add, which fires no model event, so the
        // deferred updateUI is what brings the new row onto the screen.
        EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
        	public void run()  
        		{
        		Tree.this.updateUI();        		
        		}  
        	});
        return newItemLeaf;
	}
	
	/**
	 * Der MouseAndKeyController beinhaltet alle Mouse-/Tastenereignisse, die am Tree verarbeitet werden müssen.
	 */
	private class MouseAndKeyController implements MouseListener, KeyListener, MouseMotionListener {
		public MouseAndKeyController() {
			// Field initializers for the menu items below run before this constructor body, so
			// init can attach listeners although those fields are declared further down.
			this.init();
		}
		private void init() {
			this.exportProjectMenuItem.addActionListener(new ActionListenerExportProject());
			this.renameProjectMenuItem.addActionListener(new ActionListenerRenameProject());
			this.copyProjectMenuItem.addActionListener(new ActionListenerCopyProject());
			this.deleteProjectMenuItem.addActionListener(new ActionListenerDeleteProject());
			this.projectPropertiesMenuItem.addActionListener(new ActionListenerProjectProperties());
			this.solveMenuItem.addActionListener(new ActionListenerSolve());
			this.createLoadCaseMenuItem.addActionListener(new ActionListenerCreateLoadCase());
			this.removeGraficItemsMenuItem.addActionListener(new ActionListenerRemoveGraficItems());
			this.deleteLoadCaseMenuItem.addActionListener(new ActionListenerDeleteLoadCase());
			this.renameLoadCaseMenuItem.addActionListener(new ActionListenerRenameLoadCase());
			this.startProfilEditorMenuItem.addActionListener(new ActionListenerStartProfilEditor());
			this.editInProfilEditorMenuItem.addActionListener(new ActionListenerEditInProfilEditor());
			// These two items are never given listeners; disabled, they only show the
			// drag-and-drop hint text at the top of the view menu.
			this.dragAndDropDummyMenuItem.setEnabled(false);
			this.dragAndDropDummyOderMenuItem.setEnabled(false);
			// All four view items share one listener class, which tells them apart by the event
			// source.
			this.showInCanvas1MenuItem.addActionListener(new ActionListenerShowInFenster());
			this.showInCanvas2MenuItem.addActionListener(new ActionListenerShowInFenster());
			this.showInCanvas3MenuItem.addActionListener(new ActionListenerShowInFenster());
			this.showInCanvas4MenuItem.addActionListener(new ActionListenerShowInFenster());
		}
		
		public void keyPressed(final KeyEvent pEvent) { }

		/**
		 * Falls der Lastfall im Projektbaum selektiert ist, wird er per Leertaste aktiviert bzw. deaktiviert.
		 */
		public void keyReleased(final KeyEvent pEvent) {
			// Only the lead selection path is used, even when several rows are selected.
			TreePath selectedPath = Tree.this.getSelectionPath();
			if (selectedPath != null) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
				// Space toggles a load case by reading its current tree selection state and
				// setting the opposite.
				if (pEvent.getKeyCode() == KeyEvent.VK_SPACE) {
					if (treeNode.getUserObject() instanceof GLastfall) {
						GLastfall lastfall = (GLastfall)treeNode.getUserObject();
						lastfall.setLastfallSelected(!lastfall.isLastfallInTreeSelected());
					}
				} else if (pEvent.getKeyCode() == KeyEvent.VK_DELETE) {
					// Entf löscht das selektierte Grafikitem, Profile ausgenommen.
					if (!(treeNode.getUserObject() instanceof GProfil)) {
						// Delete removes any selected graphic item except profiles; other nodes
						// such as layers or projects are left alone.
						if (treeNode.getUserObject() instanceof AGrafikItem) {
							AGrafikItem graficItem = (AGrafikItem)treeNode.getUserObject();
							graficItem.delete();
						}
					}
				}
				// The refresh is scheduled after every key released while a row is selected,
				// including keys that changed nothing.
				EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
					public void run()  
						{
						Tree.this.updateUI();        		
						}  
					});
			}
		}

		public void keyTyped(final KeyEvent pEvent) { }

		/**
		 * Menu items are built once with texts from Language and are reused in every popup.
		 */
		final JMenuItem exportProjectMenuItem = new JMenuItem(Language.getString("Tree_Export"));
		
		private class ActionListenerExportProject implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Export works on whatever project Projektmanager handles, which the right click
				// has just made active by selecting the project row.
				Projektmanager.exportProjektToFile();
			} 
		}
		
		final JMenuItem renameProjectMenuItem = new JMenuItem(Language.getString("Dialog_Rename"));
		
		private class ActionListenerRenameProject implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Renaming opens the default text editor on the project row; the entered text
				// reaches TreeModel.valueForPathChanged, which sets the project name.
				Tree.this.startEditingAtPath(Tree.this.getSelectionPath());
			} 
		}
		
		final JMenuItem copyProjectMenuItem = new JMenuItem(Language.getString("Dialog_Copy"));
		
		private class ActionListenerCopyProject implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Copying is skipped when no project is active.
				AProjekt projekt = Projektmanager.getAktivesProjekt();
				if (projekt != null) {
					Projektmanager.copyProjekt(projekt);
				}
			} 
		}
		
		final JMenuItem deleteProjectMenuItem = new JMenuItem(Language.getString("Dialog_Delete"));
		
		private class ActionListenerDeleteProject implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// The project name fills the placeholder in the confirmation text; only YES
				// deletes, while NO or closing the dialog leaves the project in place.
				String name = Projektmanager.getAktivesProjekt().getName();
				int dialogResult = JOptionPane.showConfirmDialog(
						Frame.getInstance(),
						MessageFormat.format(Language.getString("Tree_MsgDeleteProjectSafetyAsk"), name),
						Language.getString("Dialog_DeleteProject"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
						);
				if(dialogResult == JOptionPane.YES_OPTION){
					Projektmanager.delete(Projektmanager.getAktivesProjekt());
				}
			} 
		}
		
		final JMenuItem projectPropertiesMenuItem = new JMenuItem(Language.getString("Tree_Property"));
		
		private class ActionListenerProjectProperties implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				AProjekt projekt = Projektmanager.getAktivesProjekt();
				// Properties are edited on the active project, which the right click selected.
				projekt.editProperties();
			}
		}
		
		
		final JMenuItem solveMenuItem = new JMenuItem(Language.getString("ContextMenu_StartSolve"));
		
		private class ActionListenerSolve implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Solving runs on the active structure.
				GTragwerk.getActiveInstance().gTOmSolve();
			} 
		}
		
		final JMenuItem createLoadCaseMenuItem = new JMenuItem(Language.getString("Tree_NewLoadcase"));
		
		private class ActionListenerCreateLoadCase implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// A new load case with an empty name is created, then each canvas of the active
				// project is told to repaint so it shows up.
				GTragwerk.getActiveInstance().gTOmCreateNewLastfall("");
		        for (Canvas eachCanvas : Canvas.getAllCanvasesOfActiveProject()) {
		        	eachCanvas.getCamera().invalidatePaint();
		        }
			} 
		}
		
		final JMenuItem removeGraficItemsMenuItem = new JMenuItem(Language.getString("Tree_DeleteAll"));
		
		private class ActionListenerRemoveGraficItems implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// The menu item is only offered for GraficItemLayer rows, so the selected user
				// object is cast directly. The layer is then identified by its name.
				GraficItemLayer itemLayer = (GraficItemLayer)((DefaultMutableTreeNode)Tree.this.getSelectionPath().getLastPathComponent()).getUserObject();
				// Nodes and elements ask for confirmation first, because deleting them also
				// removes dependent items; supports and loads are deleted without asking.
				if (itemLayer.toString().equals(Layermanager.NODES)) {
					int result = JOptionPane.showConfirmDialog(Frame.getInstance(),
							Language.getString("Tree_MsgDeleteAllDependent1"),
							Language.getString("Dialog_Delete"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						ArrayList<GKnoten> nodeList = Projektmanager.getAktivesProjekt().getGTragwerk().getNodeList();
						// Always the last node: deleting a node also deletes the nodes its
						// elements leave without any element, so the list can shrink by more than one.
						while (!nodeList.isEmpty()) {
							// Taking the last entry each pass keeps working however many entries
							// one delete removes, and the loop ends when the list is empty.
							GKnoten eachNode = nodeList.get(nodeList.size()-1);
							eachNode.delete();
						}
					}					
				} else if (itemLayer.toString().equals(Layermanager.ELEMENT)) {
					int result = JOptionPane.showConfirmDialog(Frame.getInstance(),
							Language.getString("Tree_MsgDeleteAllDependent2"),
							Language.getString("Dialog_Delete"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						ArrayList<GElement> elemList = Projektmanager.getAktivesProjekt().getGTragwerk().getElemList();
						// Walking from the end keeps the indices not yet visited valid when delete
						// removes the current element from this list.
						for (int i = elemList.size()-1; i >= 0 ; i--) {
							GElement eachElem = elemList.get(i);						
							eachElem.delete();
						}
					}
				} else if (itemLayer.toString().equals(Layermanager.SUPPORT)) {					
					ArrayList<GAuflager> supportList = Projektmanager.getAktivesProjekt().getGTragwerk().getSupportList();
					for (int i = supportList.size()-1; i >= 0 ; i--) {
						GAuflager eachSupport = supportList.get(i);						
						eachSupport.delete();
					}					
				} else if (itemLayer.toString().equals(GLastfall.SINGLELOAD)) {					
					// Only the loads of the load case that owns the selected layer are deleted.
					ArrayList<GEinzellast> singleLoadList = Projektmanager.getAktivesProjekt().getGTragwerk().getSingleLoadList();
					for (int i = singleLoadList.size()-1; i >= 0 ; i--) {
						GEinzellast eachSingleLoad = singleLoadList.get(i);						
						// The load's own load case layer is compared by identity with the selected
						// layer, so equally named layers of other load cases are not matched.
						if (eachSingleLoad.getGLastfall().getSingleLoadLayer() == itemLayer) {
							eachSingleLoad.delete();
						}
					}					
				} else if (itemLayer.toString().equals(GLastfall.LINELOAD)) {					
					// The remaining load types follow the same pattern: walk the structure-wide
					// list from the end and delete only the entries whose load case layer is the
					// selected one.
					ArrayList<GStreckenlast> lineLoadList = Projektmanager.getAktivesProjekt().getGTragwerk().getLineLoadList();
					for (int i = lineLoadList.size()-1; i >= 0 ; i--) {
						GStreckenlast eachLineLoad = lineLoadList.get(i);						
						if (eachLineLoad.getGLastfall().getLineLoadLayer() == itemLayer) {
							eachLineLoad.delete();
						}
					}									
				}  else if (itemLayer.toString().equals(GLastfall.VORSPANNUNG)) {					
					ArrayList<GVorspannung> vorspannungList = Projektmanager.getAktivesProjekt().getGTragwerk().getVorspannungList();
					for (int i = vorspannungList.size()-1; i >= 0 ; i--) {
						GVorspannung eachVorspannung = vorspannungList.get(i);						
						if (eachVorspannung.getGLastfall().getVorspannungLayer() == itemLayer) {
							eachVorspannung.delete();
						}
					}									
				} else if (itemLayer.toString().equals(GLastfall.TEMPERATURLAST)) {					
					ArrayList<GTemperaturlast> temperaturList = Projektmanager.getAktivesProjekt().getGTragwerk().getTemperaturlastList();
					for (int i = temperaturList.size()-1; i >= 0 ; i--) {
						GTemperaturlast eachTemperatur = temperaturList.get(i);						
						if (eachTemperatur.getGLastfall().getTemperaturlastLayer() == itemLayer) {
							eachTemperatur.delete();
						}
					}									
				} else if (itemLayer.toString().equals(GLastfall.AUFLAGERVERSCHIEBUNG)) {					
					ArrayList<GAuflagerverschiebung> auflagerVerschiebungsList = Projektmanager.getAktivesProjekt().getGTragwerk().getAuflagerverschiebungList();
					for (int i = auflagerVerschiebungsList.size()-1; i >= 0 ; i--) {
						GAuflagerverschiebung eachAuflagerverschiebung = auflagerVerschiebungsList.get(i);						
						if (eachAuflagerverschiebung.getGLastfall().getAuflagerverschiebungLayer() == itemLayer) {
							eachAuflagerverschiebung.delete();
						}
					}									
				} else if (itemLayer.toString().equals(GLastfall.VERSCHIEBUNGSSPRUNG)) {					
					ArrayList<GVerschiebungsSprung> verschiebungsSprungList = Projektmanager.getAktivesProjekt().getGTragwerk().getVerschiebungsSprungList();
					for (int i = verschiebungsSprungList.size()-1; i >= 0 ; i--) {
						GVerschiebungsSprung eachVerschiebungsSprung = verschiebungsSprungList.get(i);						
						if (eachVerschiebungsSprung.getGLastfall().getVerschiebungsSprungLayer() == itemLayer) {
							eachVerschiebungsSprung.delete();
						}
					}									
				}
			} 
		}
		
		final JMenuItem deleteLoadCaseMenuItem = new JMenuItem(Language.getString("Tree_DeleteLoadcase"));
		
		private class ActionListenerDeleteLoadCase implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// The load case is taken from the lead selected row, which the right click has
				// just set.
				GLastfall loadCase = (GLastfall)((DefaultMutableTreeNode)Tree.this.getSelectionPath().getLastPathComponent()).getUserObject();
				loadCase.delete();
			}  
		}
		
		final JMenuItem renameLoadCaseMenuItem = new JMenuItem(Language.getString("Dialog_Rename"));
		
		private class ActionListenerRenameLoadCase implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Editing starts on the selected load case row; since this is not a mouse event,
				// the editor shows the name text field, and getCellEditorValue writes the new
				// name.
				Tree.this.startEditingAtPath(Tree.this.getSelectionPath());
			} 
		}
		
		final JMenuItem startProfilEditorMenuItem = new JMenuItem(Language.getString("Profileditor_Title"));
		
		private class ActionListenerStartProfilEditor implements ActionListener{
			public void actionPerformed(final ActionEvent pEvent) {
				//es wird nur das aktive Projekt übergeben
				new Profileditor(GTragwerk.getActiveInstance());
			}  
		}
		
		final JMenuItem editInProfilEditorMenuItem = new JMenuItem(Language.getString("Tree_ChangeDelete"));
				
		private class ActionListenerEditInProfilEditor implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				GProfil selectedProfil = (GProfil)((DefaultMutableTreeNode)Tree.this.getSelectionPath().getLastPathComponent()).getUserObject(); 				
				// Opens the same profile editor as the profile list entry, for the active
				// structure.
				new Profileditor(GTragwerk.getActiveInstance());
			} 
		}

		final JMenuItem dragAndDropDummyMenuItem = new JMenuItem(Language.getString("Tree_ShowPerDragAndDrop"));
		final JMenuItem dragAndDropDummyOderMenuItem = new JMenuItem("--------- " + Language.getString("Dialog_Or") + " ---------");
		/**
		 * The number in each label selects a fixed canvas in ActionListenerShowInFenster.
		 */
		final JMenuItem showInCanvas1MenuItem = new JMenuItem(Language.getString("Tree_ShowInWindow") + " 1");
		final JMenuItem showInCanvas2MenuItem = new JMenuItem(Language.getString("Tree_ShowInWindow") + " 2");
		final JMenuItem showInCanvas3MenuItem = new JMenuItem(Language.getString("Tree_ShowInWindow") + " 3");
		final JMenuItem showInCanvas4MenuItem = new JMenuItem(Language.getString("Tree_ShowInWindow") + " 4");
		
		private class ActionListenerShowInFenster implements ActionListener {
			public void actionPerformed(final ActionEvent pEvent) {
				// Item 1 maps to Frame.canvasUL, 2 to canvasBL, 3 to canvasUR and 4 to canvasBR.
				Canvas choosedCanvas = null;
				if (pEvent.getSource() == showInCanvas1MenuItem) {
					choosedCanvas = Frame.canvasUL;
				} else if (pEvent.getSource() == showInCanvas2MenuItem) {
					choosedCanvas = Frame.canvasBL;
				} else if (pEvent.getSource() == showInCanvas3MenuItem) {
					choosedCanvas = Frame.canvasUR;
				} else if (pEvent.getSource() == showInCanvas4MenuItem) {
					choosedCanvas = Frame.canvasBR;
				}
				
				
				// A structure row shows the prep view in the chosen canvas; a result layer row
				// shows the post view for that layer.
				Object userObject = ((DefaultMutableTreeNode)Tree.this.getSelectionPath().getLastPathComponent()).getUserObject();
				if (userObject instanceof GTragwerk) {
					Layermanager.getActiveInstance().showPrepViewInCanvas(choosedCanvas);
				} else if (userObject instanceof PostItemLayer) {
					Layermanager.getActiveInstance().showPostViewInCanvas(choosedCanvas, (PostItemLayer)userObject);
				}				
			}
		}
		
		
		public void mouseClicked(final MouseEvent pEvent) {
			//Bei jedem Klick erhält der Tree den Fokus, damit Tastenereignisse am Projektbaum ankommen.
			Tree.this.requestFocusInWindow();
			// Only right clicks open a menu; left clicks are handled by JTree selection and by the
			// editor's isCellEditable.
			if(SwingUtilities.isRightMouseButton(pEvent)) {
				// getClosestPathForLocation picks the nearest row even for clicks beside or below
				// the rows, so null is only possible when the tree shows no rows.
				TreePath selPath = Tree.this.getClosestPathForLocation(pEvent.getX(), pEvent.getY());
				if (selPath == null) {
					return;
				}
				// Selecting the row fires valueChanged, which makes its project active before any
				// menu action reads getAktivesProjekt.
				Tree.this.setSelectionPath(selPath);
				
				// A new popup is built for each click, but the items are shared; adding a Swing
				// component to a new container removes it from its previous one.
				final JPopupMenu popupMenu = new JPopupMenu();
				Object selectedNodeObject = ((DefaultMutableTreeNode)selPath.getLastPathComponent()).getUserObject();  
				if (selectedNodeObject instanceof AProjekt) {
					popupMenu.add(this.exportProjectMenuItem);
					popupMenu.add(this.copyProjectMenuItem);
					popupMenu.add(this.renameProjectMenuItem);
					popupMenu.add(this.deleteProjectMenuItem);						
					popupMenu.add(this.projectPropertiesMenuItem);
				} else if (selectedNodeObject == NODE_NAME_ERGEBNIS_STATIK) {
					popupMenu.add(this.solveMenuItem);
					popupMenu.addSeparator();	
					popupMenu.add(this.createLoadCaseMenuItem);							
				} else if (selectedNodeObject == NODE_NAME_ERGEBNIS_THIIO) {
					popupMenu.add(this.solveMenuItem);						
				} else if (selectedNodeObject instanceof GraficItemLayer) {
					popupMenu.add(this.removeGraficItemsMenuItem);						
				} else if (selectedNodeObject instanceof GLastfall) {
					popupMenu.add(this.deleteLoadCaseMenuItem);
					popupMenu.add(this.renameLoadCaseMenuItem);						
				} else if (selectedNodeObject instanceof ProfilList) {
					popupMenu.add(this.startProfilEditorMenuItem);						
				} else if (selectedNodeObject instanceof GProfil) {
					popupMenu.add(this.editInProfilEditorMenuItem);						
				} else if (selectedNodeObject instanceof GTragwerk || selectedNodeObject instanceof PostItemLayer) {
					popupMenu.add(this.dragAndDropDummyMenuItem);
					popupMenu.add(this.dragAndDropDummyOderMenuItem);
					popupMenu.add(this.showInCanvas1MenuItem);
					popupMenu.add(this.showInCanvas2MenuItem);
					popupMenu.add(this.showInCanvas3MenuItem);
					popupMenu.add(this.showInCanvas4MenuItem);
				}
				popupMenu.show(Tree.this, pEvent.getX(), pEvent.getY());
			}  
		}

		public void mouseReleased(final MouseEvent pEvent) { }

		public void mouseEntered(final MouseEvent pEvent) { }

		public void mouseExited(final MouseEvent pEvent) { }

		public void mousePressed(final MouseEvent pEvent) {	}

		public void mouseDragged(final MouseEvent pEvent) { }

		public void mouseMoved(final MouseEvent pEvent) {
			// Hover is only handled over a row; over empty space the drag setting stays as it was.
			if (Tree.this.getRowForLocation(pEvent.getX(),pEvent.getY()) != -1) {
				TreePath path = Tree.this.getPathForLocation(pEvent.getX(),pEvent.getY());
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();

				/**
				 * Wenn der MouseOver auf einen Lastfall im Superpositionsmodus erfolgt, wird dieser im Editiermodus geöffnet
				 */
				if (treeNode.getUserObject() instanceof GLastfall) {
					GLastfall lastFall = (GLastfall)treeNode.getUserObject();
					// A load case in superposition mode starts editing on hover, so the weighting
					// controls built in getTreeCellEditorComponent are live without a click.
					if (lastFall.isInSuperMode() && path != Tree.this.getEditingPath()) {
						Tree.this.startEditingAtPath(path);
					}
				}
				
				// Drag and Drop nur für Tragwerk, Ergebnisebenen und Projekte
				if ((treeNode.getUserObject() instanceof GTragwerk) || (treeNode.getUserObject() instanceof PostItemLayer) || (treeNode.getUserObject() instanceof AProjekt)) {
					Tree.this.setDragEnabled(true);
				} else {
					Tree.this.setDragEnabled(false);
				}
			}
		} 
	}

	
	/**
	 * Der TreeCellEditor ist für das Editieren des Trees verantwortlich.
	 *
	 */
	private class TreeCellEditor extends DefaultTreeCellEditor {

		/**
		 * The load case whose editor was built last; getCellEditorValue uses it to write the new
		 * name. The mouse branch clears it, so clicks alone never rename.
		 */
		private Object tempObject;
		/**
		 * One button shared by both group row editors; unlike the button the renderer draws, this
		 * one receives clicks.
		 */
		private final JButton buttonNewLastfall = new JButton(Language.getString("Dialog_New"));
		/**
		 * Set in isCellEditable for mouse-started edits and read by the next
		 * getTreeCellEditorComponent and getCellEditorValue. It is reset to false at the start of
		 * isCellEditable and in the mouse branch below.
		 */
		private boolean isLastfallEditTriggeredByMouse;
		
		/**
		 * Der Editor erstellt immer eine neue Komponente, d.h. das ganze Ding wird neu aufgebaut.
		 */
		public TreeCellEditor(final JTree editorTree, final DefaultTreeCellRenderer renderer) {
			super(editorTree, renderer);
			
			// Creates a load case with an empty name and repaints the active project's canvases,
			// the same as the context menu entry.
			this.buttonNewLastfall.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent pEvent) {
					GTragwerk.getActiveInstance().gTOmCreateNewLastfall("");
			        for (Canvas eachCanvas : Canvas.getAllCanvasesOfActiveProject()) {
			        	eachCanvas.getCamera().invalidatePaint();
			        }
				}
			});
			
			this.isLastfallEditTriggeredByMouse = false;
		}
		
		/**
		 * The root gets no component and null is returned; every other row's project is found at
		 * path index 1.
		 */
		public Component getTreeCellEditorComponent(final JTree tree, final Object pValue, final boolean selected, final boolean expanded, final boolean leaf, final int row) {
			Object editingComponent = null;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)pValue;
			Object userObject = node.getUserObject();
			
			if (!((DefaultMutableTreeNode)pValue).isRoot()) {
				DefaultMutableTreeNode projektNode = (DefaultMutableTreeNode)node.getPath()[1];
				AProjekt projekt = (AProjekt)projektNode.getUserObject();

				if (userObject instanceof GLastfall) {
					GLastfall lastfall = (GLastfall) userObject;
					this.tempObject = lastfall;

					JXPanel basePanel;
					// A green border marks the editing load case, against the light gray border
					// the renderer draws.
					basePanel = new JXPanel(new MigLayout("insets 0, gap 0 0"));
					basePanel.setBorder(new LineBorder(Color.GREEN, 1, true));
					basePanel.setBackground(Color.WHITE);
					
					JCheckBox checkBox = lastfall.getCheckBox();
					// The checkbox is only shown in STATIK projects.
					if (projekt.getProjekttyp() == AProjekt.Projekttyp.STATIK) {
						basePanel.add(checkBox);
					}
					
					if (lastfall.isInSuperMode()) {
						JXLabel labelName = lastfall.getLabelName(); 
						// The color is picked by the load case's position in its list modulo the
						// palette size: with five colors the load case at index 7 gets color 2.
						labelName.setForeground(GLastfall.COLORS[lastfall.getLastfallList().indexOf(lastfall) % GLastfall.COLORS.length]);
						
						basePanel.add(labelName);
						// In superposition mode the load case adds its own weighting controls to
						// the same panel.
						lastfall.buildTreeSuperPositionEditor(basePanel);
					} else { // SUPERMODE == FALSE
						// A mouse-started edit in normal mode shows only the colored name;
						// clearing tempObject and the flag keeps getCellEditorValue from renaming.
						if (this.isLastfallEditTriggeredByMouse) { // EDITTRIGGEREVENT == MOUSE
							JXLabel labelName = lastfall.getLabelName();
							labelName.setForeground(GLastfall.COLORS[lastfall.getLastfallList().indexOf(lastfall) % GLastfall.COLORS.length]);
							basePanel.add(labelName);
							this.tempObject = null;
							this.isLastfallEditTriggeredByMouse = false;
						} else { //EDITTRIGGEREVENT != MOUSE
							// Edits started without a mouse click, such as the rename menu, get a
							// text field filled with the current name and fixed at 18 pixels high.
							JTextField textFieldEditor = lastfall.getTextfieldNameEdit();
							textFieldEditor.setText((lastfall).getName());
							basePanel.add(textFieldEditor, "h 18!");
						}
					}
					editingComponent = basePanel;
				} else if (node.toString().equals(NODE_NAME_ERGEBNIS_STATIK)) {					
					// The renderer draws the group row; when it returns a panel, this row is
					// expanded and carries a button, and a fresh panel is built with a copy of its
					// label and the working shared button. A collapsed row comes back as the
					// renderer's plain label and is used as is.
					editingComponent = this.renderer.getTreeCellRendererComponent(tree, pValue, true, expanded, leaf, row, true);
					if (editingComponent instanceof JPanel) {					
						
						JLabel oldLabel = (JLabel) ((JPanel) editingComponent).getComponent(0);
						// The row is fixed at 19 pixels high and the label at 80 pixels wide, so
						// the button sits right after the name.
						JXPanel basePanel = new JXPanel(new MigLayout("insets 0, gap 0 0", "[][]", "[19!]"));

						basePanel.setBackground(((JPanel)editingComponent).getBackground());
						JLabel newLabel = new JLabel();
						newLabel.setText(oldLabel.getText());
						newLabel.setIcon(oldLabel.getIcon());
						basePanel.add(newLabel, "w 80!");
						
						JButton buttonNewLastfall = this.buttonNewLastfall;
						basePanel.add(buttonNewLastfall, "h 18!");
						editingComponent = basePanel;
					}					
				} else if (node.toString().equals(NODE_NAME_ERGEBNIS_THIIO)) {
					// The same rebuild as for the static group row; if the renderer does not
					// return a panel, its component is used unchanged.
					editingComponent = this.renderer.getTreeCellRendererComponent(tree, pValue, true, expanded, leaf, row, true);
					if (editingComponent instanceof JPanel) {
						JLabel oldLabel = (JLabel) ((JPanel) editingComponent).getComponent(0);
						JXPanel basePanel = new JXPanel(new MigLayout("insets 0, gap 0 0", "[][]", "[19!]"));

						basePanel.setBackground(((JPanel)editingComponent).getBackground());
						JLabel newLabel = new JLabel();
						newLabel.setText(oldLabel.getText());
						newLabel.setIcon(oldLabel.getIcon());
						basePanel.add(newLabel, "w 80!");
						
						JButton buttonNewLastfall = this.buttonNewLastfall;
						basePanel.add(buttonNewLastfall, "h 18!");
						editingComponent = basePanel;
						
					}					
				} else {
					// ansonsten komponente ganz normal zurückliefern
					editingComponent = super.getTreeCellEditorComponent(tree,pValue, selected, expanded, leaf, row);		
				}
			}
			return (Component) editingComponent;
		}
		
		/**
		 * Holt sich das Objekt zurück und überschreibt den Namen.
		 * 
		 * @see javax.swing.tree.DefaultTreeCellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			// The returned value goes on to TreeModel.valueForPathChanged, which only renames
			// projects, so a load case name is set here instead.
			if (this.tempObject instanceof GLastfall) {
				GLastfall lastfall = (GLastfall) this.tempObject;
				// Superposition editors and mouse-started edits have no text field to read, so the
				// name is left unchanged for them.
				if (!lastfall.isInSuperMode() && !this.isLastfallEditTriggeredByMouse) {
					String newName = lastfall.getTextfieldNameEdit().getText();
					lastfall.setName(newName);
				}
			}
			return super.getCellEditorValue();
		}
		
		/**
		 * Projekte werden per Dreifachklick editiert, Lastfälle bei jedem Klick.
		 */
		public boolean isCellEditable(final EventObject pEvent) {	
			// The flag is cleared on every call, so only a mouse edit confirmed by this call is
			// treated as mouse-started.
			this.isLastfallEditTriggeredByMouse = false;
			if (pEvent != null) {
				MouseEvent mouseEvent = (MouseEvent)pEvent;
				JTree tree = (JTree) pEvent.getSource();
				TreePath path = tree.getPathForLocation(mouseEvent.getX(),
						mouseEvent.getY());
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();

				if (pEvent instanceof MouseEvent) {
					// A project row becomes editable only on the third click, leaving single and
					// double clicks for selection and expansion.
					if ((node.getUserObject() instanceof AProjekt) && (((MouseEvent) pEvent).getClickCount() == 3)){ 	
						return true;
					} else if ((node.getUserObject() instanceof GLastfall)) {
						this.isLastfallEditTriggeredByMouse =true;
						return true;
					} else {
						// do nothing
					}
				} else { 
					// Events other than mouse events make project and load case rows editable
					// directly.
					if (node.getUserObject() instanceof AProjekt) {
						return true;
					} else if (node.getUserObject() instanceof GLastfall) {
						return true;
					} 
				}
				// The static group row turns into its editor on any click count except two, so one
				// click shows the working New button while a double click still toggles expansion.
				if (node.toString().equals(NODE_NAME_ERGEBNIS_STATIK) && ((MouseEvent)pEvent).getClickCount() != 2) {
					return true;
				} else {
					return false;
				}
			} else {
				// A null event makes every row editable.
				return true; 
			}
		}	
	}

	/**
	 * Innere Klasse, die für das Rendern des Tree zuständig ist.
	 *
	 */
	private class TreeRenderer extends DefaultTreeCellRenderer {
		public TreeRenderer() {
			this.init();
		}

		/**
		 * Setzt als Leaf-Icon einen einfachen Punkt, um die Übersicht im Projektbaum zu verbessern.
		 */
		private void init() {
			// Every leaf row shows the small dot icon from /res/punkt.gif.
			super.setLeafIcon(new ImageIcon(getClass().getResource("/res/punkt.gif")));
		}

		public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
			// The super call configures this renderer, itself a JLabel, with text, icon and
			// selection colors; that label is either returned or wrapped in a panel below.
			Component component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			
			/**
			 * Angepasst werden nur Knoten unterhalb der Wurzel, solange ein Projekt aktiv ist.
			 */
			if ((Projektmanager.getAktivesProjekt() != null) && (((DefaultMutableTreeNode) value).isRoot() == false)) { 
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
				Object userObject = treeNode.getUserObject();
				DefaultMutableTreeNode projektNode = (DefaultMutableTreeNode)treeNode.getPath()[1];
				AProjekt projekt = (AProjekt)projektNode.getUserObject();

				/* Prüfe, ob das Objekt selbst der TreeRepresentation des aktiven Projektes entspricht ...
				 * Wenn ja, so soll der Node dem Benutzer fett übergeben werden.
				 */
				if (treeNode == Projektmanager.getAktivesProjekt().getReferenceToTreeReprNode()) {
					this.setFont(this.getFont().deriveFont(Font.BOLD));
					this.setForeground(Color.BLACK);
				} else {
					this.setFont(this.getFont().deriveFont(Font.PLAIN));
					this.setForeground(Color.GRAY);
				}

				// isNodeAncestor counts the node itself, so the active project row and everything
				// below it are black and every row of another project is gray, overriding the
				// color set just above.
				if (treeNode.isNodeAncestor(Projektmanager.getAktivesProjekt().getReferenceToTreeReprNode())) {
					this.setForeground(Color.BLACK);
				} else {
					this.setForeground(Color.GRAY);
				}

				// Each call returns a new panel, but the checkbox and name label belong to the
				// load case and are reused.
				if (userObject instanceof GLastfall) {
					/**
					 * Hier wird die Komponente für jeden Lastfallnode erstellt (damit z.B.
					 * im Superpositionsmodus eine bestimmte Gewichtung zugewiesen werden kann).
					 */
					GLastfall lastfall = (GLastfall)userObject;
					JCheckBox checkBox = lastfall.getCheckBox();

					JXPanel basePanel = new JXPanel(new MigLayout("insets 0, gap 0 0"));
					basePanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
					// The background always uses the non-selection color, so a selected load case
					// row is not drawn highlighted.
					basePanel.setBackground(this.getBackgroundNonSelectionColor());
					
					if (projekt.getProjekttyp() == AProjekt.Projekttyp.STATIK) {
						basePanel.add(checkBox);
					}

					JXLabel labelName = lastfall.getLabelName(); 
					labelName.setForeground(GLastfall.COLORS[lastfall.getLastfallList().indexOf(lastfall) % GLastfall.COLORS.length]);
					basePanel.add(labelName);
					
					if (lastfall.isInSuperMode()) {
						lastfall.buildTreeSuperPositionEditor(basePanel);
					}
					return basePanel;
				} else if (userObject instanceof GraficItemLayer) {
					/**
					 * Markiere die Lastfälle in den Farbcodes des Lastfallbaumes
					 */
					if (projekt.getProjekttyp() == AProjekt.Projekttyp.STATIK) {
						GraficItemLayer graficItemLayer = (GraficItemLayer)userObject;
						// The layer names are compared by identity with the GLastfall constants;
						// the layer's parent row is then taken as its load case.
						if (graficItemLayer.toString() == GLastfall.SINGLELOAD || graficItemLayer.toString() == GLastfall.LINELOAD || graficItemLayer.toString()== GLastfall.VORSPANNUNG 
								|| graficItemLayer.toString()== GLastfall.AUFLAGERVERSCHIEBUNG || graficItemLayer.toString()== GLastfall.VERSCHIEBUNGSSPRUNG || graficItemLayer.toString()== GLastfall.TEMPERATURLAST) {
							DefaultMutableTreeNode lastfallNode = (DefaultMutableTreeNode)treeNode.getParent();
							GLastfall lastfall = (GLastfall)lastfallNode.getUserObject();
							this.setForeground(GLastfall.COLORS[lastfall.getLastfallList().indexOf(lastfall) % GLastfall.COLORS.length]);
						}
					} else {
						this.setForeground(GLastfall.COLORS[0]);
					}
				}

				/**
				 * HIER WIRD DIE ART DER DARSTELLUNG FÜR DARSTELLUNGSOBJEKTE BESTIMMT...
				 */
				JLabel label = (JLabel) component;

				// Structure and result layer rows are wrapped with an arrow icon that hints at
				// dragging. The label column is fixed at 113 pixels for result layers and 113 + 32
				// = 145 pixels for the structure.
				if ((userObject instanceof GTragwerk) || (userObject instanceof PostItemLayer)) {
					int correction = 0;
					
					if (userObject instanceof GTragwerk) {
						label.setIcon(((GTragwerk)userObject).getTreeIcon());
						correction = 32;
					} else if (userObject instanceof PostItemLayer) {
						label.setIcon(((PostItemLayer)userObject).getTreeIcon());
					}
					
					JPanel basePanel = new JPanel(new MigLayout("insets 0, gap 0 0", "[" + (113 + correction) + "!][min!]", "[]"));
					basePanel.add(label);
					
					JLabel labelArrow = new JLabel(new ImageIcon(getClass().getResource("/res/pfeil.gif")));
					basePanel.add(labelArrow, "h 15!");
										
					// The panel background follows the selection state because the panel, not the
					// label, fills the row.
					if (selected) {
						basePanel.setBackground(this.getBackgroundSelectionColor());
					} else {
						basePanel.setBackground(this.getBackgroundNonSelectionColor());
					}
					return basePanel;
					
				} else if (userObject instanceof AProjekt) {
					// Projects get an icon by project type; a type not listed keeps the icon set
					// by the super call.
					switch (((AProjekt)userObject).getProjekttyp()) {
					case STATIK: 
						label.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/statik.png"))));
						break;
					case TH_II_ORDNUNG:
						label.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/thIIo.png"))));
						break;
					}
				} else if (userObject instanceof PLayer) {
					// Layer rows borrow the icon of the palette tool with the same layer name,
					// matched by the row's text.
					Icon bigIcon = new ImageIcon();
					if (treeNode.toString().equals(Layermanager.NODES)) {
						bigIcon = TKnoten.getInstance().getIcon();
					} else if (treeNode.toString().equals(Layermanager.ELEMENT)) {
						bigIcon = TElement.getInstance().getIcon();
					} else if (treeNode.toString().equals(Layermanager.SUPPORT)) {
						bigIcon = TAuflager.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.AUFLAGERVERSCHIEBUNG)) {
						bigIcon = TAuflagerverschiebung.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.LINELOAD)) {
						bigIcon = TStreckenlast.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.SINGLELOAD)) {
						bigIcon = TEinzellast.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.VERSCHIEBUNGSSPRUNG)) {
						bigIcon = TVerschiebungsSprung.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.TEMPERATURLAST)) {
						bigIcon = TTemperaturlast.getInstance().getIcon();
					} else if (treeNode.toString().equals(GLastfall.VORSPANNUNG)) {
						bigIcon = TVorspannung.getInstance().getIcon();
					}
					
					// template icon skalieren
					Image bigImage = new BufferedImage(bigIcon.getIconWidth(), bigIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
					bigIcon.paintIcon(null, bigImage.getGraphics(), 0, 0);
					
					// The copy is drawn at 18 by 15 pixels in grayscale with bilinear
					// interpolation on a white background, so transparent parts come out white;
					// this is repeated on every paint of the row.
					BufferedImage resizedImg = new BufferedImage(18, 15, BufferedImage.TYPE_BYTE_GRAY);
					Graphics2D g2 = resizedImg.createGraphics();
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g2.setBackground(Color.WHITE);
					g2.clearRect(0, 0, 18, 15);
					g2.drawImage(bigImage, 0, 0, 18, 15, null);
					g2.dispose();
					
					label.setIcon(new ImageIcon(resizedImg));
				}				
				
				String nodeName = treeNode.toString();
				Tree outerTree = Tree.this;
				// An expanded static group row is drawn with a New button next to an 80 pixel
				// label. Clicks do not reach a drawn component; the working button belongs to the
				// editor that a single click opens.
				if (nodeName.equals(NODE_NAME_ERGEBNIS_STATIK) && expanded) {					
					JXPanel basePanel = new JXPanel(new MigLayout("insets 0, gap 0 0",
							"[][]", "[]"));
					if (selected) {
						basePanel.setBackground(this.getBackgroundSelectionColor());
					} else {
						basePanel.setBackground(this.getBackgroundNonSelectionColor());
					}
					
					basePanel.add(component, "w 80!");
					JButton buttonNewLastfall = new JButton(Language.getString("Dialog_New"));
					
					basePanel.add(buttonNewLastfall, "h 18!");					
					return basePanel;
				} else if (nodeName.equals(NODE_NAME_ERGEBNIS_THIIO) && expanded) {
				
				} 
			}
			// All other rows return the configured label itself.
			return component;
		}
	}
	
	/**
	 * Innere Klasse, welche für die manuelle Aktualisierung des Modells verantwortlich ist
	 *
	 */
	private class TreeModel extends DefaultTreeModel {
		
		/**
		 * Über den Aufruf des Konstruktors der superClass wird dieses Modell das für das Tree übergebene root-Element
		 * inne haben. 
		 * 
		 * @param root	Als root bzw. TreeNode implementiert - muss als DefaultMutableTreeNode übergeben werden.
		 */
		public TreeModel(final TreeNode root) {
			// The root passed here is the same node the tree was built with, so nodes already
			// attached stay in place when init swaps the model.
			super(root);
		}
		/**
		 * Übernimmt den editierten Namen eines Projekts und markiert das Tragwerk bei einer Namensänderung
		 * als ungespeichert.
		 */
		public void valueForPathChanged(final TreePath pPath, final Object pNewValue) {
			// The super method is not called, so the edited String never replaces a node's user
			// object as DefaultTreeModel would; only projects pick up the new name.
			Object userObejct = ((DefaultMutableTreeNode)pPath.getLastPathComponent()).getUserObject();
			
			if (userObejct instanceof AProjekt) {
				AProjekt aktiveProjekt = (AProjekt)userObejct;
				// The structure is marked unsaved only when the name really changes: renaming "A"
				// to "A" leaves its saved status alone.
				if (!pNewValue.toString().equals(aktiveProjekt.getName())) {
					aktiveProjekt.getGTragwerk().setStatusToSaved(false);
				}
				aktiveProjekt.setName(pNewValue.toString());
			}
			// The refresh is deferred so it runs after the editor has finished closing.
			EventQueue.invokeLater(new Runnable() {  //selektieren der Liste updaten
            	public void run()  
            		{
            		Tree.this.updateUI();
            		}  
            	});		
		}
	}

	/**
	 * Für Drag and Drop aus dem Baum
	 *
	 */
	private class TreeTransferHandler extends TransferHandler {
		/**
		 * A JVM-local flavor for DefaultMutableTreeNode arrays, so the nodes go to the drop target
		 * as references inside the same program rather than serialized.
		 */
		DataFlavor nodesFlavor;
		DataFlavor[] flavors = new DataFlavor[1];

		public TreeTransferHandler() {
			try {
				String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + javax.swing.tree.DefaultMutableTreeNode[].class.getName() + "\"";
				this.nodesFlavor = new DataFlavor(mimeType);
				this.flavors[0] = this.nodesFlavor;
			} catch (ClassNotFoundException e) {
				System.out.println("ClassNotFound: " + e.getMessage());
			}
		}

		/**
		 * The tree is only a drag source and never accepts a drop.
		 */
		public boolean canImport(final TransferHandler.TransferSupport support) {
			return false;
		}

		/**
		 * Copies the selection in path order, compared with the level of the first node only.
		 * Deeper nodes become children of the first copy, equal levels become separate entries,
		 * and the first shallower node stops the loop. For A (level 2), B (3), C (2), D (1) the
		 * result is [A', C'] with B' under A', and D is dropped.
		 */
		protected Transferable createTransferable(final JComponent c) {
			JTree tree = (JTree) c;
			TreePath[] paths = tree.getSelectionPaths();
			if (paths.length >= 1) {
				List<DefaultMutableTreeNode> copies = new ArrayList<DefaultMutableTreeNode>();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
				DefaultMutableTreeNode copy = this.copy(node);
				copies.add(copy);
				for (int i = 1; i < paths.length; i++) {
					DefaultMutableTreeNode next = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
					if (next.getLevel() < node.getLevel()) {
						break;
					} else if (next.getLevel() > node.getLevel()) {
						copy.add(this.copy(next));
					} else {
						copies.add(this.copy(next));
					}
				}
				DefaultMutableTreeNode[] nodes = copies.toArray(new DefaultMutableTreeNode[copies.size()]);
				return new NodesTransferable(nodes);
			}
			return null;
		}

		/**
		 * Hands out the copied node array for the handler's single flavor and refuses every other
		 * flavor.
		 */
		private class NodesTransferable implements Transferable {
			DefaultMutableTreeNode[] nodes;

			public NodesTransferable(final DefaultMutableTreeNode[] nodes) {
				this.nodes = nodes;
			}

			public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))	{
					throw new UnsupportedFlavorException(flavor);
				}
				return this.nodes;
			}

			public DataFlavor[] getTransferDataFlavors() {
				// Returns the handler's shared flavor array, which holds just the nodes flavor.
				return flavors;
			}

			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return nodesFlavor.equals(flavor);
			}
		}

		private DefaultMutableTreeNode copy(final DefaultMutableTreeNode node) {
			// DefaultMutableTreeNode.clone gives a node with no parent and no children that shares
			// the original's user object.
			return (DefaultMutableTreeNode) node.clone();
		}

		public int getSourceActions(final JComponent c) {
			// Both copy and move are offered; with importData refusing every drop, the source tree
			// itself is never changed by a drag.
			return COPY_OR_MOVE;
		}

		public boolean importData(final TransferHandler.TransferSupport support) {			
			return false;
		}

		public String toString() {
			// The handler's text is its class name.
			return this.getClass().getName();
		}
	}

}
