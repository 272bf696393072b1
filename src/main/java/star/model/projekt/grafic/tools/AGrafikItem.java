package star.model.projekt.grafic.tools;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PActivity;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventFilter;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PUtil;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import star.Projektmanager;
import star.gui.Canvas;
import star.gui.ElementGruppenAuswahlFenster;
import star.gui.Gelenkeditor;
import star.gui.Tree;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.mechanik.tools.AMechanikItem;

/**
 * Abstrakte Klasse, welche zum definieren von Items genutzt werden kann,
 * die in einem Grafiksystem gezeichnet werden sollen. Kann zur einfachen
 * Handhabung von Grafikdarstellungen von Objekten, die im mechanischen
 * Modell abgebildet werden, verwendet werden. Erlaubt einfache
 *  Ein- und Ausgabe und Zugriff auf das mechanische Element.
 */
public abstract class AGrafikItem extends PPath {

    /**
     * The mechanical item
     */
    protected final AMechanikItem mechItem;

    /**
     * Reference to home list. The list, where the graph item is included.
     */
    protected final List homeList;

    /**
     * Reference to home layer. The layer, where the graph item is included.
     */
    private final PLayer homeLayer;

    /**
     * The graphical input handler
     */
    private final InputEventHandler inputEventHandler;

    /**
     * The G-Tragwerk, to which the item belongs
     */
    private final GTragwerk gTragwerk;
    /**
     * State helping variable which knows whether the grafic item was selected to be edited
     */
    private boolean isSelected;

    protected DefaultMutableTreeNode treeRepresentationNode;

    private PActivity selectionActivity;
    public PostEventListener post;
    public PreEventListener pre;
    private final int DASH_WIDTH = 6;
    /**
     * One stroke for each dash phase offset across a full period of 6 on and 6 off units.
     */
    private final int NUM_STROKES = DASH_WIDTH * 2;
    private float strokeNum = 0;
    private Stroke[] strokes = null;

    public AGrafikItem(AMechanikItem pMechItem, GTragwerk pGTragwerk, List pHomeList, PLayer pHomeLayer) {
        this.mechItem = pMechItem;
        this.homeList = pHomeList;
        this.homeLayer = pHomeLayer;

        inputEventHandler = new InputEventHandler();

        this.gTragwerk = pGTragwerk;
        isSelected = false;

        // init runs before any subclass constructor body, so subclass fields are still unset when
        // this item is registered in the list, the mech item and the layer.
        init();
    }

    private void init() {
        homeList.add(this);

        mechItem.setGraficItem(this);

        // Index 0 paints this item first among the layer's children, so items added later are
        // drawn over it.
        homeLayer.addChild(0, this);

        float[] dash = new float[2];
        dash[0] = DASH_WIDTH;
        dash[1] = DASH_WIDTH;
        strokes = new PFixedWidthStroke[NUM_STROKES];

        for (int i = 0; i < NUM_STROKES; i++) {
            // Phase i moves the dash start by i units. The fixed width stroke keeps the line 2
            // wide on screen at any zoom.
            strokes[i] = new PFixedWidthStroke(2.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 1.0f, dash, i);
        }

        this.addInputEventListener(inputEventHandler);
    }

    /**
     * Can draw the activ Appearance.
     * Used when the Appearance should only be "active"
     * if it is not "selected".
     *
     * @return the return value
     */
    protected boolean canDrawActivAppearance() {
        return true;
    }

    /**
     * Removes this object from the grafical tree and its
     * corresponding mechanical object. Updates all necessary things.
     */
    public void delete() {
        // Items with ID -1 are not deleted
        if (mechItem.getID() != -1) {
            mechItem.delete();
        }
    }

    /**
     * Called by mechItem to signal that a mechItem was deleted.
     */
    public void onDeleteByMechItem() {
        super.removeFromParent();

        // Items without a tree entry skip the tree model update.
        if (treeRepresentationNode != null) {
            DefaultTreeModel treeModel = (DefaultTreeModel) Tree.getInstance().getModel();
            treeModel.removeNodeFromParent(treeRepresentationNode);
        }

        homeList.remove(this);

        // Updates go to the active GTragwerk and project, not to the gTragwerk stored in this
        // item.
        GTragwerk.getActiveInstance().updateSolution();
        GTragwerk.getActiveInstance().setStatusToSaved(false);
        Projektmanager.getAktivesProjekt().updateStatischeUnbestimmtheit();
    }

    /**
     * Returns whether children pickable or not.
     * The value is false while the element group selection window or
     * the gelenk editor is open.
     *
     * @see edu.umd.cs.piccolo.PNode#getChildrenPickable()
     */
    public boolean getChildrenPickable() {
        // If currently selecting a gelenk, alle gelenke der GElemente ausblenden.
        if (Gelenkeditor.isOpen()) {
            // Children are likewise hidden from picking while the gelenk editor is open.
            return false;
        }
        // verstecken, wenn "Element Auswahl fenster" geöffnet wird
        else if (ElementGruppenAuswahlFenster.isOpen()) {
            return false;
        } else {
            return super.getChildrenPickable();
        }
    }

    /**
     * Returns whether GElement pickable or not.
     * The value is false while the element group selection window or
     * the gelenk editor is open.
     *
     * @see edu.umd.cs.piccolo.PNode#getPickable()
     */
    public boolean getPickable() {
        // While either editor is open this item cannot be picked, so its input handler receives no
        // events.
        if (Gelenkeditor.isOpen()) {
            return false;
        } else if (ElementGruppenAuswahlFenster.isOpen()) {
            return false;
        } else {
            return super.getPickable();
        }
    }

    /**
     * Called by a mechItem to signal that this child has changed a Property.
     */
    public void onPropertyChangedByMechItem() {
    }

    /**
     * Gibt zurueck, ob dieses grafische Element selektiert ist.
     * Das trifft genau dann zu, wenn im mechanischen Element ein Bearbeiten gel&ouml;st wurde
     * und das mechanische Element dies dem grafischen kommuniziert. Das Element wird dann komplett
     * farblich markiert (siehe drawAsSelected(boolean)). Die Berechnung der Pickability wird dabei durch das MechanikItem
     * gesteuert. (Man kanns ja deaktivieren)
     *
     * @return <code>true</code>, wenn es selektiert ist.
     * @see #drawAsSelected(boolean)
     * @see AMechanikItem#onSelectForEdit()
     * @see edu.umd.cs.piccolo.PNode#getPickable()
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Selektiert das grafische Element. Sollte NUR von den mechanischen Elementen im
     * Sinne einer Kommunikation aufgerufen werden (wenn also die mechanischen items die Selektion
     * &uuml;bernehemen).
     *
     * @param pShouldBeSelected TRUE, um als Selektiert zu gelten
     * @see #isSelected()
     * @see AMechanikItem#onSelectForEdit()
     */
    public void setSelected(boolean pShouldBeSelected) {
        // Only sets the flag. Drawing changes only through drawAsSelected, which also sets it.
        isSelected = pShouldBeSelected;
    }

    /**
     * Turns on or off the selected drawing. Visual the same as "Active Appearance"
     * Does nothing, if already in the requested state, therefor can be also NOT
     * called every time.
     *
     * @param pDrawAsSelected TRUE, if should be drawn as selected
     */
    public void drawAsSelected(boolean pDrawAsSelected) {
        // An activity is only created when none exists, so repeated calls with true do not stack
        // animations.
        if (pDrawAsSelected && this.selectionActivity == null) {
            isSelected = true;

            // Duration -1 keeps the activity running until terminate() is called in the deselect
            // branch.
            this.selectionActivity = new PActivity(-1, PUtil.DEFAULT_ACTIVITY_STEP_RATE);

            selectionActivity.setDelegate(new PActivity.PActivityDelegate() {
                public void activityStarted(PActivity activity) {
                }

                public void activityStepped(PActivity activity) {
                    float origStrokeNum = strokeNum;

                    // Advancing by 0.5 per step changes the stroke only every second step. Each
                    // change shifts the dash phase by one unit and wraps after 12 strokes (11.5 +
                    // 0.5 = 12.0 % 12 = 0), so one full cycle takes 24 steps and the dashes seem
                    // to run along the outline.
                    strokeNum = (float) ((strokeNum + 0.5) % NUM_STROKES);

                    if ((int) strokeNum != (int) origStrokeNum) {
                        AGrafikItem.this.setStroke(strokes[(int) strokeNum]);
                    }
                }

                public void activityFinished(PActivity activity) {
                }
            });

            // If the layer is not attached to a root yet, the activity is never scheduled and the
            // selection animation does not run.
            if (this.homeLayer.getRoot() != null) {
                this.homeLayer.getRoot().addActivity(selectionActivity);
            }
        } else if (!pDrawAsSelected) {
            this.drawNormalAppearance();
            isSelected = false;
            if (this.selectionActivity != null) {
                this.selectionActivity.terminate();
            }
            this.selectionActivity = null;
        }
    }

    /**
     * Called by the handler when the item was dragged over.
     */
    protected void onDragged(PInputEvent event) {
    }

    /**
     * Called by the handler when the item was clicked.
     */
    protected void onMouseClicked(PInputEvent event) {
    }

    /**
     * Called by the handler when the mouse was pressed on the item.
     */
    protected void onMousePressed(PInputEvent event) {
    }

    /**
     * Called by the handler when the mouse was released on the item.
     */
    protected void onMouseReleased(PInputEvent event) {
    }

    /**
     * Called by the handler when a mouse point entered this item.
     */
    protected void onMouseEntered(PInputEvent event) {
    }

    /**
     * Called by the handler when a mouse point exited this item.
     */
    protected void onMouseExited(PInputEvent event) {
    }

    /**
     * Draws the normal appearance.
     */
    public void drawNormalAppearance() {
    }

    /**
     * Draws the activ (marked) appearance when the mouse hovers the item.
     */
    public void drawActivAppearance() {
    }

    /**
     * Returns the unique id of this item, which determines to the mechanical itemID.
     */
    public int getID() {
        return mechItem.getID();
    }

    /**
     * Aufgerufen vom Gelenkeditor, wenn ein bearbeiten selektiert wurde.
     * Hier sollte die automatische Zustandsverwaltung des mechanischen objektes implementiert
     * sein.
     *
     * @see AMechanikItem#onSelectForEdit()
     * @see #isSelected()
     */
    public abstract void onSelectForEdit();

    public PInputEventFilter getInputEventFilter() {
        return inputEventHandler.getEventFilter();
    }

    /**
     * Return the Projekt, in which this grafic item is used
     *
     * @return the Projekt
     */
    public AProjekt getProjekt() {
        return gTragwerk.getProject();
    }

    /**
     * Return the G-Tragwerk, to which this grafic item belongs
     *
     * @return the G-Tragwerk
     */
    public GTragwerk getGTragwerk() {
        return gTragwerk;
    }

    /**
     * Defines input event handling for dragging and mouse events.
     */
    private class InputEventHandler extends PDragSequenceEventHandler {
        public InputEventHandler() {
        }

        public void processEvent(PInputEvent event, int type) {
            // Drag and mouse handling only runs in cameras marked as prep or gelenk camera.
            // Elsewhere events go only to post, if set, and none of the on* hooks are called.
            if ((Boolean) event.getCamera().getAttribute("isNowPrepCamera") || event.getCamera().getAttribute("isNowGelenkCamera") != null) {
                super.processEvent(event, type);
            } else {
                if (post != null) {
                    post.processEvent(event, type);
                }
            }
        }

        protected boolean shouldStartDragInteraction(PInputEvent event) {
            // Dragging only starts on an item whose selection flag is set.
            return isSelected;
        }

        protected void startDrag(PInputEvent event) {
            super.startDrag(event);

            Canvas.Cursormanager.setActivCanvasCursor(Cursor.MOVE_CURSOR);
        }

        protected void drag(PInputEvent event) {
            super.drag(event);
            // The cursor is set again on every drag step, so a change made elsewhere during the
            // drag is overwritten.
            Canvas.Cursormanager.setActivCanvasCursor(Cursor.MOVE_CURSOR);

            drawActivAppearance();

            onDragged(event);
        }

        protected void endDrag(PInputEvent event) {
            super.endDrag(event);

            // ... aber stelle den default-Cursor wieder her.
            Canvas.Cursormanager.setActivCanvasCursor(Cursor.DEFAULT_CURSOR);

            // The normal appearance is restored after every drag, whether or not the item is still
            // selected.
            drawNormalAppearance();
        }

        public void mouseEntered(PInputEvent event) {
            super.mouseEntered(event);
            Canvas.Cursormanager.setActivCanvasCursor(Cursor.DEFAULT_CURSOR);

            // Subclasses can suppress the hover appearance, for example while the item is
            // selected.
            if (canDrawActivAppearance()) {
                drawActivAppearance();
            }

            onMouseEntered(event);
        }

        public void mouseMoved(PInputEvent event) {
            super.mouseMoved(event);

            Canvas.Cursormanager.setActivCanvasCursor(Cursor.DEFAULT_CURSOR);
        }

        public void mouseExited(PInputEvent event) {
            super.mouseExited(event);

            drawNormalAppearance();

            onMouseExited(event);
        }

        public void mouseClicked(PInputEvent event) {
            super.mouseClicked(event);

            onMouseClicked(event);
        }

        public void mousePressed(PInputEvent event) {
            super.mousePressed(event);

            onMousePressed(event);
        }

        public void mouseReleased(PInputEvent event) {
            super.mouseReleased(event);

            onMouseReleased(event);
        }
    }

    /**
     * Klasse zur Definition von Tooltips, welche unterhalb des
     * Canvas erscheinen sollen.
     */
    protected static interface ITooltippCreator {
        /**
         * Aufgrund der Eventlistener muss die Position angegeben werden.
         *
         * @param pCamera
         * @param pEventToLocalPos
         * @return das generierte NODE
         */
        PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos);
    }

    /**
     * Listener für das Drücken/Loslassen einer Taste.
     */
    public class PostEventListener extends PBasicInputEventHandler implements ITooltippCreator {
        public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {
            return null;
        }

        public void keyReleased(PInputEvent event) {
            super.keyReleased(event);
        }
    }

    /**
     * Listener für das Drücken/Loslassen einer Taste.
     */
    public class PreEventListener extends PBasicInputEventHandler implements ITooltippCreator {
        public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {
            return null;
        }
    }
}
