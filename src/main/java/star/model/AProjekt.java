/*
 * Defines the abstract base of a structural project, which ties a mechanical model, a graphical
 * model and a layer manager to a solver, a feature list and a display name. The constructor builds
 * each model object and hands it this project. Solving and state queries go to the solver, which
 * must be assigned before they are called. Renaming marks unsaved work with a trailing asterisk
 * and pushes the new name to the project's canvases, the tree and the frame title.
 */
package star.model;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;

import star.Frame;
import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.MTragwerk;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.tools.AFeature;
import star.model.projekt.mechanik.solver.tools.ASolver;

public abstract class AProjekt implements Serializable
{
    /**
     * Static, so one list is shared by every project and is not written out with any instance.
     */
    public static final LinkedList<AProjekt>    projects  = new LinkedList<AProjekt>();
    protected final     ArrayList<AFeature>     features;
    /**
     * Transient fields are skipped by default Java serialization, so a deserialized project keeps
     * only features, projekttyp and name until these are rebuilt.
     */
    protected transient MTragwerk               mTragwerk;
    protected transient GTragwerk               gTragwerk;
    protected transient Layermanager            layerManager;
    protected transient ASolver                 solver;
    protected transient int                     state;
    protected           Projekttyp              projekttyp;
    protected           String                  name;
    protected transient DefaultMutableTreeNode  treeRepresentationNode;

    public enum Projekttyp { STATIK, DYNAMIK, TH_II_ORDNUNG };

    /**
     * Each collaborator receives this project. Projekttyp, name and solver are left unset here.
     */
    public AProjekt()
    {
        layerManager = new Layermanager(this);
        mTragwerk    = new MTragwerk(this);
        gTragwerk    = new GTragwerk(this);
        features     = new ArrayList<AFeature>();
        state        =  0;
    }

    /**
     * Init runs before solve on every call. The result is the solver's state, not the state field
     * of this class.
     */
    public int solve()
    {
        solver.init();
        solver.solve();
        return solver.getState();
    }

    /**
     * Reads the solver, so a null solver fails here just as in solve.
     */
    public int getState()
    {
        return solver.getState();
    }

    public String toString()
    {
        return name;
    }

    public abstract void                   setTaskpanesVisible          (final PalettPanel pPalettPanel);
    public abstract void                   showNewCreatedProjectInTree  (final DefaultMutableTreeNode pNewlyCreatedElementTreeNode);
    public abstract DefaultMutableTreeNode showNewCreatedLastfallInTree (final GLastfall pLastfall);
    public abstract String                 createOutput                 () throws IOException;
    public abstract void                   editProperties               ();
    public abstract boolean                hasFeature                   (final AFeature pFeature);
    /**
     * Duplicates are found with equals in a linear scan. If the list holds an equal feature,
     * nothing is added and false is returned; otherwise the feature is appended and true is
     * returned.
     */
    public boolean addNewFeature(AFeature pFeature) {
        boolean exists = false;
        for (AFeature feature : features) {
            if (feature.equals(pFeature)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            features.add(pFeature);
        }
        return !exists;
    }
    public void removeFeature (AFeature pFeature)
    {
        features.remove(pFeature);
    }
    public void removeFeatures ()
    {
        features.clear();
    }

    public void updateProjektName()
    {
        for (Canvas eachCanvas : Canvas.getAllCanvasesOfProject(this)) {
            if (eachCanvas.hasPreprocessinglayer()) {
                eachCanvas.setInfoLabelProjekt1Name(name);

            } else if (eachCanvas.hasOnePostprocessinglayer()) {
                // Expects the camera attribute to hold a non-empty array. The project of the first
                // layer's load case decides whether the name goes into label 1 or label 2.
                PostItemLayer[] postItemLayers = (PostItemLayer[]) eachCanvas.getCamera().getAttribute("yourPostItemLayers");
                if (postItemLayers[0].getLastfall().getProjekt() == this) {
                    eachCanvas.setInfoLabelProjekt1Name(name);
                } else {
                    eachCanvas.setInfoLabelProjekt2Name(name);
                }
            }
        }
    }

    /**
     * The count is computed once and shown only on canvases that have a preprocessing layer.
     */
    public void updateStatischeUnbestimmtheit() {
        int n = mTragwerk.getStatischeUnbestimmtheit();

        for (Canvas eachCanvas : Canvas.getAllCanvasesOfProject(this)) {
            if (eachCanvas.hasPreprocessinglayer()) {
                eachCanvas.setInfoLabelStatischUnbestimmt("" + n);
            }
        }
    }

    /**
     * A trailing asterisk marks unsaved changes. With a saved model, "Bruecke*" becomes "Bruecke";
     * with an unsaved one, "Bruecke" becomes "Bruecke*". A null name throws at endsWith.
     */
    public void setName(String pName)
    {
        if (pName.endsWith("*")) {
            if (getGTragwerk().isSaved()) {
                name = pName.substring(0, pName.length() - 1);
            } else {
                name = pName;
            }
        }  else if (!gTragwerk.isSaved()){
            name = pName + "*";
        } else {
            name = pName;
        }
        // The tree refresh is queued on the Swing event thread, while the canvas labels and the
        // title are updated directly on the calling thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Tree.getInstance().updateUI();
            }
        });
        updateProjektName();
        Frame.getInstance().updateTitle();
    }

    //===========================================================
    //  Getter / Setter
    //===========================================================

    public MTragwerk                getMTragwerk          () {return mTragwerk;}
    public GTragwerk                getGTragwerk          () {return gTragwerk;}
    public Layermanager             getLayermanager       () {return layerManager;}
    public DefaultMutableTreeNode   getReferenceToTreeReprNode   () {return treeRepresentationNode;}
    public void                     setReferenceToTreeReprNode   (final DefaultMutableTreeNode pReferenceToTreeReprNode) {treeRepresentationNode = pReferenceToTreeReprNode;}

    public Projekttyp getProjekttyp       () {return projekttyp;}

    /**
     * Delegates on every call without caching, so it reflects the current mechanical model.
     */
    public int                      getStatischUnbestimmtheit() { return mTragwerk.getStatischeUnbestimmtheit(); }
    public ArrayList<AFeature>      getFeatures          () {return features;}
    public String                   getName              () {return name;}
}
