package star.gui.palette.tools;

import edu.umd.cs.piccolo.event.PInputEventFilter;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTaskPane;

import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.tools.Language;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.GlobalEventLayer;
import star.model.projekt.layer.SelectionEventHandler;

/**
 * The abstract class for all Taskpanes.
 */
public abstract class ATaskPane
        extends JXTaskPane
        implements PropertyChangeListener {
    /**
     * The title of the taskpane.
     */
    private final String title;
    /**
     * Set while collapsed, so that the first check after expanding scrolls to the taskpane.
     */
    private boolean isFirstTimeExpanded = false;
    /**
     * If the expanded taskpane is in edit mode.
     */
    public boolean isEditMode;
    
    
    public ATaskPane(String pName) {
        // The title must be stored before init, which sets it.
        title = pName;
        
        init();
    }
    
    
    /**
     * Initializes the taskpane in collapsed state.
     */
    private void init() {
        // This goes through the overridden setCollapsed. With an active, enabled canvas and a pane
        // not yet collapsed, onCollapseNew already runs here, before any subclass field is
        // assigned.
        setCollapsed(true);
        setTitle(title);
        setAnimated(false);
        addPropertyChangeListener("collapsed", this);
        
        isEditMode = false;
    }
    
    /**
     * Overridden method from {@link JXTaskPane}.
     */
    @Override
    public boolean isCollapsed() {
        // This method has side effects. A call while collapsed arms the flag, and the first call
        // after expanding scrolls the pane into view once. setCollapsed calls this itself, which
        // arms the flag before an expansion.
        if (!super.isCollapsed() && (isFirstTimeExpanded)) {
            focusOnExpanedTaskPane();
            isFirstTimeExpanded = false;
        } else if (super.isCollapsed()) {
            isFirstTimeExpanded = true;
        }
        return super.isCollapsed();
    }
    
    /**
     * Sets the taskpane collapsed or in expanded right mode:
     * -Create objects
     * -Edit selected object.
     * There are four constellations to consider!
     */
    @Override
    public void setCollapsed(boolean pShallCollapse) {
        // Without an active canvas, or while disabled, only collapsing is carried out and requests
        // to expand are ignored.
        if (Canvas.getActiveCanvas() == null || !isEnabled()) {
            if (pShallCollapse) {
                super.setCollapsed(pShallCollapse);
            }
        } else {
            // Only collapsing an expanded pane runs the collapse hooks. Only a request to expand
            // takes the expand branch; collapsing an already collapsed pane runs no hooks.
            if (pShallCollapse && !isCollapsed()) {
                //Tries to collapse the taskpane. ("Expanded" == not Collapsed)
                if (isEditMode) {
                    //The taskpane is in EDITMODE!
                    onCollapseEdit();
                } else {
                    //The taskpane is in NEWMODE!
                    onCollapseNew();
                }
            } else if (!pShallCollapse) {
                //Tries to expand the taskpane!
                SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
                // Edit mode needs exactly one selected item; none or several open the pane for new
                // objects.
                if (selectionEventHandler.getSelection().size() == 1) {
                    //Tries to expand in EDITMODE!
                    boolean isCompatibel = isSelectedObjectCompatibleForEditing((AGrafikItem)selectionEventHandler.getSelection().iterator().next());
                    
                    if (isCompatibel) {
                        //EDITMODE!
                        onExpandEdit();
                        // This is set after onExpandEdit, so the hook still sees false. It is set
                        // before the state change below, so listeners of that change see true.
                        isEditMode = true;
                    } else {
                        //NEWMODE!
                        PalettPanel.getInstance().collapseAll(this);
                        // The pane is expanded before onExpandNew and the method returns, so the
                        // final state change is not applied a second time.
                        super.setCollapsed(false);
                        onExpandNew();
                        return;
                    }
                } else {
                    //NEWMODE!
                    onExpandNew();
                }
            }
            // The state is applied after the hooks, so they run while the old state is still in
            // place.
            super.setCollapsed(pShallCollapse);
        }
    }
    
    /**
     * This method has to be overridden in all subclasses to check if a selected {@link AGrafikItem} can be edited in this specific TaskPane.
     * @param pSelectedGraficItem The selected {@link AGrafikItem}.
     * @return true if the {@link AGrafikItem} can be edited.
     */
    protected abstract boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem);
    
    /**
     * Defines the changes after a click on the expand symbol of the taskbar in edit mode.
     */
    public void onExpandEdit() {
        setTitle(title + "* (" + Language.getString("Dialog_Change") + ")");
        setSpecial(true);
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        AGrafikItem graficItem = (AGrafikItem)selectionEventHandler.getSelection().iterator().next();
        // The selected item must carry its tree node under this key, and the tree selection is
        // then moved to that node.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)graficItem.getAttribute("yourTreeRepresentation");
        TreePath treePath = new TreePath(treeNode.getPath());
        Tree.getInstance().setSelectionPath(treePath);
        PalettPanel.getInstance().collapseAll(this);
    }
    
    /**
     * Defines the changes after the a click on the collapse symbol of the taskbar in EDITMODE!
     */
    public void onCollapseEdit() {
        // This is cleared first, and the caller applies the collapsed state afterwards. The method
        // needs a parent two levels up that is a JComponent, which is then scrolled to its top.
        isEditMode = false;
        setTitle(title);
        setSpecial(false);
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        selectionEventHandler.unselectAll();
        Canvas.getActiveCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);
        ((JComponent)getParent().getParent()).scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }
    
    /**
     * Defines the changes after a click on the expand symbol of the taskbar in NEWMODE!
     */
    public void onExpandNew() {
        setTitle(title + "* (" + Language.getString("Dialog_New") + ")");
        setSpecial(true);
        PalettPanel.getInstance().collapseAll(this);
        // Canvas input goes to the global handler and selection is switched off. onCollapseNew
        // reverses both filters and sets the cursor back to 0.
        Layermanager.getActiveInstance().getGlobalEventLayer().getGlobalEventHandler().getEventFilter().acceptAllEventTypes();
        Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().getEventFilter().rejectAllEventTypes();
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        selectionEventHandler.unselectAll();
        Canvas.Cursormanager.setActivCanvasCursor(1);
        // Focus wird gebraucht, damit GlobalEventHandler empfange erhält
        Canvas.getActiveCanvas().requestFocusInWindow();
        GlobalEventLayer.GlobalInputEventHandler globalInputEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getGlobalEventHandler();
        Canvas.getActiveCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(globalInputEventHandler);
    }
    
    /**
     * Defines the changes after a click on the collapse symbol of the taskbar in NEWMODE!
     */
    public void onCollapseNew() {
        setTitle(title);
        setSpecial(false);
        Layermanager.getActiveInstance().getGlobalEventLayer().getGlobalEventHandler().getEventFilter().rejectAllEventTypes();
        PInputEventFilter inputEventFilter = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().getEventFilter();
        inputEventFilter.acceptAllEventTypes();
        Canvas.Cursormanager.setActivCanvasCursor(0);
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        Canvas.getActiveCanvas().getRoot().getDefaultInputManager().setKeyboardFocus(selectionEventHandler);
        // This may run from init before the pane has been added to a container.
        if (getParent() != null) {
            ((JComponent)getParent().getParent()).scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        }
    }
    
    /**
     * This does nothing here; subclasses override it and call super.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
    }
    
    /**
     * After expanding a taskpane this method is called, which scrolls the scrollbox to the chosen taskpane.
     */
    private void focusOnExpanedTaskPane() {
        // The pane scrolls only when its bottom lies below the height of the container three
        // levels up. For example, y 300, height 200 and container height 400 give bottom 500 and
        // diff 100. The rectangle requested then starts at y 300 with height 200.
        int heighOfSplitbar = getParent().getParent().getParent().getHeight();
        int lowestPointOfOpenTaskPane = this.getY() + this.getHeight();
        if (lowestPointOfOpenTaskPane > heighOfSplitbar) {
            int diff = (lowestPointOfOpenTaskPane - heighOfSplitbar);
            ((JComponent)this.getParent().getParent()).scrollRectToVisible(new Rectangle(0, Math.min(this.getY(), this.getY() + diff), 0, this.getHeight()));
        }
        
        //Update the PaletPanel!
        EventQueue.invokeLater(new Runnable() {
            // The refresh is deferred with invokeLater, so the panel is updated after the current
            // event has been handled.
            public void run() {
                PalettPanel.getInstance().updateUI();
            }
        });
    }
    
}
