/*
 * Edits which displacement and rotation components of a selected support are held fixed, through
 * three checkboxes bound to the support's three-entry boolean array. Opening edit mode does three
 * things: it remembers the first selected support, shows its node's coordinate system and fills
 * the checkboxes. Closing hides that coordinate system and deletes a support with nothing fixed.
 * Each user tick runs itemStateChanged, which writes the array back. For a newly fixed component
 * it also moves the support within the node's groupings of the matching joint type, possibly after
 * asking for an element group. New mode shows every node's coordinate system.
 */
package star.gui.palette;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

import star.gui.ElementGruppenAuswahlFenster;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class TAuflager extends ATaskPane implements ItemListener
{
    /**
     * Holds the most recently constructed pane; getInstance returns null until a constructor has
     * run.
     */
    private static TAuflager       tLager;

    public static TAuflager getInstance()
    {
        return tLager;
    }

    private final JCheckBox  checkBoxFHGx;
    private final JCheckBox  checkBoxFHGz;
    private final JCheckBox  checkBoxFHGyAxis;
    /**
     * Set by onExpandEdit and read and reset to null by onCollapseEdit, so a collapse needs a
     * preceding expand.
     */
    private GAuflager        editedSupport;
    /**
     * True only while updateInputFields sets the checkboxes, so the item events this causes are
     * not taken for user edits.
     */
    private boolean          updatingInputFields;

    public TAuflager()
    {
        super(Language.getString("TaskPane_Support"));
        TAuflager.tLager = this;

        // initialisiere GUI Elements
        checkBoxFHGx = new JCheckBox("<html>u<sub>x</sub> = 0</html>", true);
        checkBoxFHGx.addItemListener(this);
        checkBoxFHGz = new JCheckBox("<html>u<sub>z</sub> = 0</html>", true);
        checkBoxFHGz.addItemListener(this);
        checkBoxFHGyAxis = new JCheckBox("<html>&phi;<sub>y</sub> = 0</html>");
        checkBoxFHGyAxis.addItemListener(this);

        init();
    }

    private void init()
    {
        this.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/lager.gif"))));
        // One column with one row per checkbox; the first two are added with wrap so each lands on
        // its own row.
        this.getContentPane().setLayout(new MigLayout("insets 0 0, gap 0 0", "[]5[]", "[]5[]5[]"));

        // checkBoxFHGx
        checkBoxFHGx.setOpaque(false);
        checkBoxFHGx.setBorder(null);
        this.getContentPane().add(checkBoxFHGx, "wrap, align right");

        // checkBoxFHGz
        checkBoxFHGz.setOpaque(false);
        checkBoxFHGz.setBorder(null);
        this.getContentPane().add(checkBoxFHGz, "wrap, align right");

        // checkBoxFHGyAxis
        checkBoxFHGyAxis.setOpaque(false);
        checkBoxFHGyAxis.setBorder(null);
        this.getContentPane().add(checkBoxFHGyAxis, "align right");
    }

    /**
     * Array index 0 is x, 1 is z and 2 is rotation about y, so getFHG must return at least three
     * entries. A checkbox changed here fires itemStateChanged, which then ignores the event.
     */
    public void updateInputFields(GAuflager pSupport)
    {
        MAuflager mSupport = pSupport.getMAuflager();
        boolean[] supportFHG = mSupport.getFHG();

        boolean xFHG = supportFHG[0];
        boolean zFHG = supportFHG[1];
        boolean yFHG = supportFHG[2];

        updatingInputFields = true;
        try
        {
            checkBoxFHGx.setSelected(xFHG);
            checkBoxFHGz.setSelected(zFHG);
            checkBoxFHGyAxis.setSelected(yFHG);
        }
        finally
        {
            // Reset in finally so a failing setSelected cannot leave later user ticks silently
            // ignored.
            updatingInputFields = false;
        }
    }

    @Override
    public void onExpandEdit()
    {
        super.onExpandEdit();
        // Selektion wird benötigt
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // Needs a non-empty selection whose first element is a GAuflager; otherwise next() throws
        // NoSuchElementException or the cast throws ClassCastException.
        GAuflager support = (GAuflager) selectionEventHandler.getSelection().iterator().next();

        // Display Coordinatesystem of selected node
        int childNodeID = support.getMAuflager().getChildNodeID();
        // The node list is indexed with the child node ID taken from the mechanics support.
        GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
        childNode.setNodeCoordinateSystemVisible(true);

        // remember the edited support
        editedSupport = support;

        updateInputFields(support);
    }

    @Override
    public void onCollapseEdit()
    {
        // super eintrag
        super.onCollapseEdit();

        int childNodeID = editedSupport.getMAuflager().getChildNodeID();
        GKnoten childNode = GTragwerk.getActiveInstance().getNodeList().get(childNodeID);
        childNode.setNodeCoordinateSystemVisible(false);

        // Delete if FHG==000
        boolean[] fhg = editedSupport.getMAuflager().getFHG();
        // A support with all three components free is removed, e.g. {false,false,false} deletes it
        // while {false,false,true} keeps it.
        if (!fhg[0] && !fhg[1] && !fhg[2])
            editedSupport.delete();

        editedSupport = null;
    }

    @Override
    public void onExpandNew()
    {
        // super eintrag
        super.onExpandNew();

        List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
        for (GKnoten eachNode : nodes)
            eachNode.setNodeCoordinateSystemVisible(true);

        // reject All Listeners
        Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().getEventFilter().rejectAllEventTypes();
    }

    @Override
    public void onCollapseNew()
    {
        // super eintrag
        super.onCollapseNew();

        List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
        // Undoes onExpandNew by hiding every node's coordinate system again.
        for (GKnoten eachNode : nodes)
            eachNode.setNodeCoordinateSystemVisible(false);
    }

    @Override
    protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem)
    {
        // Only GAuflager items are accepted; any other item type, or null, gives false.
        if (pSelectedGraficItem instanceof GAuflager)
            return true;

        return false;
    }

    @Override
    public void itemStateChanged(ItemEvent pEvent)
    {
        if (updatingInputFields)
            return;

        // Selektion wird benötigt
        SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
        // With an empty selection the tick changes only the checkbox and the model is left as it
        // was.
        if (!selectionEventHandler.getSelection().isEmpty())
        {
            // The first selected item is cast without a type check, so the selection must start
            // with a GAuflager.
            GAuflager support = (GAuflager) selectionEventHandler.getSelection().iterator().next();

            // read new fhg
            boolean[] newfhg = getSupportFHGFromCheckBox();

            // index of the newly fixed fhg, -1 if none
            int diffFhg = -1;

            // possibles Gelenktypes
            MKnoten.Gelenktyp[] gelenktypes = new MKnoten.Gelenktyp[3];
            // Maps component index 0, 1 and 2 to NORMALKRAFTGELENK, QUERKRAFTGELENK and
            // MOMENTENGELENK, in the same order as the checkboxes.
            gelenktypes[0] = MKnoten.Gelenktyp.NORMALKRAFTGELENK;
            gelenktypes[1] = MKnoten.Gelenktyp.QUERKRAFTGELENK;
            gelenktypes[2] = MKnoten.Gelenktyp.MOMENTENGELENK;
            MKnoten mNode = support.getMAuflager().getChildNode();

            // Finds the first component that turns from free to fixed; unticking never sets
            // diffFhg because newfhg[i] is then false. Example: old {true,false,false} and new
            // {true,true,false} skip i=0 as unchanged and stop at i=1, the QUERKRAFTGELENK type.
            for (int i = 0; i < 3; i++)
                if (newfhg[i] && newfhg[i] != support.getMAuflager().getFHG()[i])
                {
                    // identify changed fhg
                    diffFhg = i;

                    // remove mitglied from auflagerbezogenen gruppierung
                    MKnoten.Gruppierung gruppierung = support.getMAuflager().getChildGruppierungen(gelenktypes[diffFhg]);
                    // Only when the support already belongs to a grouping of that joint type is it
                    // removed from it and the support's reference to that grouping dropped.
                    if (gruppierung != null)
                    {
                        gruppierung.removeMitglied(support.getMAuflager());
                        support.getMAuflager().deleteReferenceOfGruppierung(gruppierung);
                    }

                    break;
                }

            // fhg von lager geändert ?
            if (diffFhg >= 0)
            {
                // Graphic node looked up by using the mechanics node ID as list index.
                GKnoten gNode = GTragwerk.getActiveInstance().getNodeList().get(mNode.getID());

                // Wenn knotengelenk vom gleichen typ
                if (mNode.isTypeOfGelenk(gelenktypes[diffFhg]))
                {
                    // TODO bessere abfrage
                    ElementGruppenAuswahlFenster elementGroupChooser = new ElementGruppenAuswahlFenster(GTragwerk.getActiveInstance(),
                            Layermanager.getActiveInstance().getGraficItemLayer(), gNode, diffFhg);

                    // no group chosen: restore the input fields
                    if (elementGroupChooser.getChoosedElementGroup() == null)
                    {
                        // update elements
                        updateInputFields(support);

                        // Returning here skips setFHG, so the model keeps its old array and
                        // updateInputFields has just reset the ticked box to it.
                        return;
                    }

                    // create copy of gruppierung
                    ArrayList<ArrayList<IMechGroupMember>> gruppierung = mNode.getCopyOfGruppierung(gelenktypes[diffFhg]);

                    // search in gruppierung for the correct group
                    for (ArrayList<IMechGroupMember> gruppe : gruppierung)
                        if (gruppe.equals(elementGroupChooser.getChoosedElementGroup()))
                        {
                            // Adds the support to the copied group equal to the chosen one; if
                            // none is equal, the copy is applied unchanged.
                            gruppe.add(support.getMAuflager());
                            break;
                        }

                    // apply the new gruppierung
                    mNode.setNewGruppierung(gruppierung, gelenktypes[diffFhg]);
                }
            }

            // update mechanic object
            support.getMAuflager().setFHG(newfhg);

            // update graphical object
            support.updatePositionAndRotation();

            // update GUI
            updateInputFields(support);

            return;
        }
    }

    public boolean[] getSupportFHGFromCheckBox()
    {
        // Builds a new array in the same index order as getFHG, e.g. only the z box ticked gives
        // {false,true,false}.
        boolean[] fhg = new boolean[3];
        if (this.checkBoxFHGx.isSelected()) fhg[0] = true;
        else
            fhg[0] = false;
        if (this.checkBoxFHGz.isSelected()) fhg[1] = true;
        else
            fhg[1] = false;
        if (this.checkBoxFHGyAxis.isSelected()) fhg[2] = true;
        else
            fhg[2] = false;

        return fhg;
    }

}
