package star.model.projekt.layer;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.tools.AGrafikItem;

/**
 * The {@code GlobalEventLayer} contains the information needed for global actions, such as selecting the grafic
 * elements and so on.
 */
public class GlobalEventLayer extends PLayer {

    /**
     * The input event handler for selecting grafic elements.
     */
    private final SelectionEventHandler selectionEventHandler;
    /**
     * Rejects every event type until a caller enables types through
     * getGlobalEventHandler().getEventFilter(); see init.
     */
    private final GlobalInputEventHandler globalEventHandler = new GlobalInputEventHandler();

    /**
     * Creates a new GlobalEventLayer.
     *
     * @param pGraficItemLayer the layer of grafic elements. This layer represents the space for selecting
     *                         action.
     */
    public GlobalEventLayer(PLayer pGraficItemLayer) {
        selectionEventHandler = new SelectionEventHandler(pGraficItemLayer, new PLayer());
        init();
    }

    /**
     * Initializes the layer and add the needed {@link edu.umd.cs.piccolo.event.PInputEvent PInputEvents} listeners to
     * this layer. Per default all events are rejected by the global input event handler.
     */
    private void init() {
        // The listeners are added in this order, so the global handler sees each event before the
        // selection handler does.
        addInputEventListener(globalEventHandler);
        addInputEventListener(selectionEventHandler);
        // This runs after registration. From here on the global handler ignores all input until
        // event types are re-enabled on its filter.
        globalEventHandler.getEventFilter().rejectAllEventTypes();
    }

    /**
     * Returns the {@code SelectionEventHandler} of this {@code GlobalEventLayer}.
     *
     * @return the corresponding {@code SelectionEventHandler}.
     */
    public SelectionEventHandler getSelectionEventHandler() {
        return selectionEventHandler;
    }

    /**
     * Returns the {@code GlobalInputEventHandler} of this {@code GlobalEventLayer}.
     *
     * @return the corresponding {@code GlobalInputEventHandler}.
     */
    public GlobalInputEventHandler getGlobalEventHandler() {
        return globalEventHandler;
    }

    /**
     * The {@code GlobalInputEventHandler} handles all global events and creates the element according to the chosen
     * task panel.
     */
    public class GlobalInputEventHandler extends PDragSequenceEventHandler {

        @Override
        public void processEvent(PInputEvent pEvent, int pType) {

            // The superclass call runs first for every event so the drag sequence bookkeeping
            // stays in step. Only accepted events reach the creators below.
            super.processEvent(pEvent, pType);
            if (!super.acceptsEvent(pEvent, pType)) {
                return;
            }

            // Over empty canvas the cursor is reset. While a grafic item is picked, the cursor is
            // left unchanged here.
            if (!(pEvent.getPickedNode() instanceof AGrafikItem)) {
                Canvas.Cursormanager.setActivCanvasCursor(1);
            }

            // With every task pane collapsed, nothing is created. Otherwise only the first
            // expanded pane in this order gets the event. So with several panes open, nodes win
            // over elements, elements over supports, and so on.
            if (!PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {

                if (!TKnoten.getInstance().isCollapsed()) {

                    // Create the nodes.
                    GKnoten.GKnotenCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TElement.getInstance().isCollapsed()) {
                    GElement.GElementCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TAuflager.getInstance().isCollapsed()) {
                    GAuflager.GAuflagerCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TEinzellast.getInstance().isCollapsed()) {
                    GEinzellast.GEinzellastCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TStreckenlast.getInstance().isCollapsed()) {
                    GStreckenlast.GStreckenlastCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TTemperaturlast.getInstance().isCollapsed()) {
                    GTemperaturlast.GTemperaturlastCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TVorspannung.getInstance().isCollapsed()) {
                    GVorspannung.GVorspannungCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
                    GAuflagerverschiebung.GAuflagerverschiebungCreator.
                            globalEventProcessEvent(pEvent, pType);
                } else if (!TVerschiebungsSprung.getInstance().isCollapsed()) {

                    GVerschiebungsSprung.GVerschiebungsSprungCreator.
                            globalEventProcessEvent(pEvent, pType);
                }
            }
        }
    }
}
