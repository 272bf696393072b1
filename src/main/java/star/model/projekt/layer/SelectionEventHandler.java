package star.model.projekt.layer;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolox.event.PNotification;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.piccolox.event.PSelectionEventHandler;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import star.gui.PalettPanel;
import star.gui.palette.tools.ATaskPane;
import star.model.projekt.grafic.tools.AGrafikItem;

/**
 * Selektiert die {@link AGrafikItem AGrafikItems} im Canvas. Ein selektiertes Item wird über
 * {@link AGrafikItem#drawAsSelected(boolean)} markiert; endet eine Selektion mit genau einem Item,
 * öffnet dieses über {@link AGrafikItem#onSelectForEdit()} seine Taskpane. Wird die Selektion
 * leer, klappen die Taskpanes im Bearbeitungsmodus zu.
 */
public class SelectionEventHandler extends PSelectionEventHandler {

    /**
     * Solange false, ändern Maus und Tastatur die Selektion nicht.
     */
    private boolean isSelectionChangeable = true;

    /**
     * Gesetzt, solange auf eine Änderung der Selektion reagiert wird. Die Taskpanes selektieren
     * dabei selbst (z.B. über Tree.valueChanged); diese verschachtelten Aufrufe lösen nichts aus.
     */
    private boolean isNotifying = false;

    /**
     * Gesetzt, solange das Öffnen der Taskpane für die Selektion aussteht.
     */
    private boolean isEditPending = false;

    /**
     * @param pMarqueeParent    der Knoten, der das Auswahlrechteck aufnimmt.
     * @param pSelectableParent ein Knoten, dessen Kinder selektierbar sind.
     */
    public SelectionEventHandler(PNode pMarqueeParent, PNode pSelectableParent) {
        super(pMarqueeParent, pSelectableParent);
        // Nur die linke Maustaste selektiert, der Rechtsklick bleibt dem Kontextmenü des Canvas.
        getEventFilter().setAndMask(InputEvent.BUTTON1_MASK);
        PNotificationCenter.defaultCenter().addListener(this, "selectionChanged",
                PSelectionEventHandler.SELECTION_CHANGED_NOTIFICATION, this);
    }

    /**
     * Sperrt (false) oder erlaubt (true) das Ändern der Selektion per Maus und Tastatur.
     */
    public void setSelectionChangeable(boolean pIsSelectionChangeable) {
        isSelectionChangeable = pIsSelectionChangeable;
    }

    @Override
    public boolean acceptsEvent(PInputEvent pEvent, int pType) {
        return isSelectionChangeable && super.acceptsEvent(pEvent, pType);
    }

    /**
     * Nur sichtbare Grafikitems; die Layer enthalten auch Lastfall-Layer und Hilfsformen, und die
     * Layer inaktiver Lastfälle sind ausgeblendet.
     */
    @Override
    protected boolean isSelectable(PNode pNode) {
        for (PNode eachNode = pNode; eachNode != null; eachNode = eachNode.getParent()) {
            if (!eachNode.getVisible()) {
                return false;
            }
        }
        return pNode instanceof AGrafikItem && super.isSelectable(pNode);
    }

    /**
     * Ein Druck neben ein Grafikitem (der GridLayer füllt die Ansicht) startet das
     * Auswahlrechteck.
     */
    @Override
    protected boolean isMarqueeSelection(PInputEvent pEvent) {
        return !isSelectable(pEvent.getPickedNode());
    }

    @Override
    public void decorateSelectedNode(PNode pNode) {
        ((AGrafikItem) pNode).drawAsSelected(true);
    }

    @Override
    public void undecorateSelectedNode(PNode pNode) {
        ((AGrafikItem) pNode).drawAsSelected(false);
    }

    /**
     * Verschiebt nichts: ein selektierter Knoten verschiebt sich selbst (GKnoten.onDragged).
     */
    @Override
    protected void dragStandardSelection(PInputEvent pEvent) {
    }

    @Override
    protected void endDrag(PInputEvent pEvent) {
        super.endDrag(pEvent);
        selectionChanged(null);
    }

    /**
     * Entf löscht die selektierten Items, nachdem sie deselektiert wurden.
     */
    @Override
    public void keyPressed(PInputEvent pEvent) {
        if (pEvent.getKeyCode() == KeyEvent.VK_DELETE) {
            Collection selection = getSelection();
            unselectAll();
            for (Object eachItem : selection) {
                ((AGrafikItem) eachItem).delete();
            }
        }
    }

    /**
     * Aufgerufen bei jeder Änderung der Selektion (SELECTION_CHANGED_NOTIFICATION) und am Ende
     * eines Maus-Drags. Leere Selektion: Taskpanes im Bearbeitungsmodus zuklappen. Genau ein Item:
     * dessen Taskpane öffnen, während eines Drags (Auswahlrechteck) erst an dessen Ende, und erst
     * nach dem laufenden Ereignis, da der Projektbaum mehrere Items nacheinander selektiert.
     */
    public void selectionChanged(PNotification pNotification) {
        if (isNotifying) {
            return;
        }
        if (getSelection().isEmpty()) {
            isNotifying = true;
            try {
                for (ATaskPane eachTaskPane : PalettPanel.getInstance().getTaskPanes()) {
                    if (eachTaskPane.isEditMode) {
                        eachTaskPane.setCollapsed(true);
                    }
                }
            } finally {
                isNotifying = false;
            }
        } else if (!isEditPending) {
            isEditPending = true;
            EventQueue.invokeLater(this::selectForEdit);
        }
    }

    private void selectForEdit() {
        isEditPending = false;
        Collection selection = getSelection();
        if (selection.size() == 1 && !isDragging()) {
            isNotifying = true;
            try {
                ((AGrafikItem) selection.iterator().next()).onSelectForEdit();
            } finally {
                isNotifying = false;
            }
        }
    }
}
