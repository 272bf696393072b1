/*
 * Holds the tool palette: a white, single-column stack of nine collapsible task panes, one each
 * for nodes, elements, supports and the various loads and displacements. The constructor creates
 * the panes, then init lays them out one per row and records them in a shared list. The collapse,
 * visibility and enable methods iterate that list. When the active project changes, every pane is
 * collapsed and the new project decides which panes are shown. The instance and the list are
 * static, so getInstance and the list reflect the last panel constructed.
 */
package star.gui;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTaskPane;

import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.palette.tools.ATaskPane;
import star.model.AProjekt;

public class PalettPanel extends JPanel {

    private static PalettPanel palettPanel;

    /**
     * Static, but replaced by each constructor. Its order differs from the layout order: init puts
     * the displacement-jump pane right after the point-load pane in this list, but after the
     * support-displacement pane in the layout.
     */
    private static ArrayList<ATaskPane> taskPaneList;

    // Palett-Pane
    private TKnoten tKnoten;
    private TElement tElement;
    private TAuflager tAuflager;
    private TEinzellast tEinzellast;
    private TVerschiebungsSprung tVerschiebungsSprung;
    private TStreckenlast tStreckenlast;
    private TVorspannung tVorspannung;
    private TAuflagerverschiebung tAuflagerverschiebung;
    private TTemperaturlast tTemperaturlast;

    public static PalettPanel getInstance() {
        return palettPanel;
    }

    public PalettPanel() {
        palettPanel = this;
        tKnoten = new TKnoten();
        tElement = new TElement();
        tAuflager = new TAuflager();
        tEinzellast = new TEinzellast();
        tVerschiebungsSprung = new TVerschiebungsSprung();
        tStreckenlast = new TStreckenlast();
        tVorspannung = new TVorspannung();
        tAuflagerverschiebung = new TAuflagerverschiebung();
        tTemperaturlast = new TTemperaturlast();

        taskPaneList = new ArrayList<>();

        init();
    }

    private void init() {
        // With hidemode 3, hidden panes take no room, so panes that a project switches off leave
        // no gap. The zero insets and the growing column let each pane span the full width.
        setLayout(new MigLayout("hidemode 3", "0[grow]0", "0[]0[]0[]0[]0"));
        setBackground(Color.WHITE);

        add(tKnoten, "wrap, growx");
        add(tElement, "wrap, growx");
        add(tAuflager, "wrap, growx");
        add(tEinzellast, "wrap, growx");
        add(tStreckenlast, "wrap, growx");
        add(tVorspannung, "wrap, growx");
        add(tAuflagerverschiebung, "wrap, growx");
        add(tVerschiebungsSprung, "wrap, growx");
        add(tTemperaturlast, "wrap, growx");

        taskPaneList.add(tKnoten);
        taskPaneList.add(tElement);
        taskPaneList.add(tAuflager);
        taskPaneList.add(tEinzellast);
        taskPaneList.add(tVerschiebungsSprung);
        taskPaneList.add(tStreckenlast);
        taskPaneList.add(tVorspannung);
        taskPaneList.add(tAuflagerverschiebung);
        taskPaneList.add(tTemperaturlast);
    }

    /**
     * Collapses every pane first; null excludes none, since no list entry is null. The new project
     * then sets visibility through this panel. The old project is not consulted, and the new one
     * must not be null.
     */
    public void activeProjektChanged(AProjekt pOldActiveProjekt, AProjekt pNewActiveProject) {
        collapseAll(null);

        pNewActiveProject.setTaskpanesVisible(this);
    }

    public ArrayList<ATaskPane> getTaskPanes() {
        return taskPaneList;
    }

    /**
     * Skips the given pane by reference and leaves already-collapsed panes untouched, so
     * setCollapsed is called only on open ones. Passing null collapses every pane.
     */
    public void collapseAll(ATaskPane pExceptionTaskPane) {
        for (ATaskPane eachATaskPane : taskPaneList) {
            if (eachATaskPane != pExceptionTaskPane && !eachATaskPane.isCollapsed()) {
                eachATaskPane.setCollapsed(true);
            }
        }
    }

    /**
     * Mit dieser Methode wird geprüft, ob alle TaskPanes eingeklappt sind.
     */
    public boolean isEveryTaskPaneCollapsed() {
        // Stops at the first expanded pane and returns true for an empty list.
        for (ATaskPane eachTaskPane : taskPaneList) {
            if (!eachTaskPane.isCollapsed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mit dieser Methode wird geprüft, ob alle TaskPanes außer der übergebenen eingeklappt sind.
     */
    public boolean isEveryTaskPaneCollapsedExcept(JXTaskPane pExceptionPane) {
        // Compares by reference, so the excepted pane must be the same object as the one in the
        // list. With null it behaves like isEveryTaskPaneCollapsed.
        for (ATaskPane eachTaskPane : taskPaneList) {
            if (!eachTaskPane.isCollapsed() && eachTaskPane != pExceptionPane) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mit dieser Methode wird geprüft, ob alle TaskPanes enabled sind.
     */
    public boolean areTaskPanesEnabled() {
        // Stops at the first disabled pane. After setTaskpanesEnabled it reads back the common
        // state, and it returns true for an empty list.
        for (ATaskPane eachTaskPane : taskPaneList) {
            if (!eachTaskPane.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows or hides every pane at once, and because of hidemode 3 hidden panes also drop out of
     * the layout.
     */
    public void setTaskpanesVisible(boolean pSetVisible) {
        for (ATaskPane eachATaskPane : taskPaneList) {
            eachATaskPane.setVisible(pSetVisible);
        }
    }

    public TKnoten gettKnoten() {
        return this.tKnoten;
    }

    /**
     * These setters only replace the field. The layout and taskPaneList keep the pane added in
     * init, so the list-based methods do not see a replacement.
     */
    public void settKnoten(TKnoten tKnoten) {
        this.tKnoten = tKnoten;
    }

    public TElement gettElement() {
        return this.tElement;
    }

    public void settElement(TElement tElement) {
        this.tElement = tElement;
    }

    public TAuflager gettAuflager() {
        return this.tAuflager;
    }

    public void settAuflager(TAuflager tAuflager) {
        this.tAuflager = tAuflager;
    }

    public TEinzellast gettEinzellast() {
        return this.tEinzellast;
    }

    public void settEinzellast(TEinzellast tEinzellast) {
        this.tEinzellast = tEinzellast;
    }

    public TVerschiebungsSprung gettVerschiebungsSprung() {
        return this.tVerschiebungsSprung;
    }

    public void settVerschiebungsSprung(TVerschiebungsSprung tVerschiebungsSprung) {
        this.tVerschiebungsSprung = tVerschiebungsSprung;
    }

    public TStreckenlast gettStreckenlast() {
        return this.tStreckenlast;
    }

    public void settStreckenlast(TStreckenlast tStreckenlast) {
        this.tStreckenlast = tStreckenlast;
    }

    public TVorspannung gettVorspannung() {
        return this.tVorspannung;
    }

    public void settVorspannung(TVorspannung tVorspannung) {
        this.tVorspannung = tVorspannung;
    }

    public TAuflagerverschiebung gettAuflagerverschiebung() {
        return this.tAuflagerverschiebung;
    }

    public void settAuflagerverschiebung(TAuflagerverschiebung tAuflagerverschiebung) {
        this.tAuflagerverschiebung = tAuflagerverschiebung;
    }

    public TTemperaturlast gettTemperaturlast() {
        return this.tTemperaturlast;
    }

    public void settTemperaturlast(TTemperaturlast tTemperaturlast) {
        this.tTemperaturlast = tTemperaturlast;
    }

    /**
     * Enables or disables every pane and recolours its title, black when enabled and light gray
     * when disabled, so the state can be seen.
     */
    public void setTaskpanesEnabled(boolean pSetEnabled) {
        for (ATaskPane eachATaskPane : taskPaneList) {
            eachATaskPane.setEnabled(pSetEnabled);

            // Foregroundcolor der TaskPanes anpassen, um inaktive zu markieren
            if (pSetEnabled) {
                eachATaskPane.setForeground(Color.BLACK);
            } else {
                eachATaskPane.setForeground(Color.LIGHT_GRAY);
            }
        }
    }
}
