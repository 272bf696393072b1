/*
 * Keeps the graphical side of one project's structural model and forwards every edit to the
 * matching mechanical model. Each creation method first asks the mechanical model (mTragwerk) to
 * build the mechanical node, element, support, load, profile or load case. It then wraps the
 * result in a graphical object and places it on a layer, taken either from the project's layer
 * manager or from the load case it belongs to. Loads that are given no load case are applied once
 * for each load case whose checkbox is selected. Solving runs through gTOmSolve, which writes a
 * status line into solveTimeText and then refreshes the post-processing layers. updateSolution
 * decides, from the settings and the open canvases, whether to solve or only refresh.
 */
package star.model.projekt;

import Jama.VectorDouble2D;

import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

import star.Einstellungen;
import star.Frame;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.profile.GProfilLibDefined;
import star.model.projekt.grafic.profile.GProfilUserDefined;
import star.model.projekt.grafic.profile.ProfilList;
import star.model.projekt.grafic.profile.predefined.GIpeProfil;
import star.model.projekt.grafic.profile.predefined.GKreisProfil;
import star.model.projekt.grafic.profile.predefined.GViereckProfil;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GAuflagerverschiebung;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.GVorspannung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MFormProfilLibDefined;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MFormProfilUserDefined;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.solver.tools.ASolver;

/**
 * The mechanical model, layer manager and project are taken from the project passed to the
 * constructor and cannot change afterwards, so every object created here belongs to that single
 * project.
 */
public class GTragwerk
{

    public static final double TOLERANCE = 1.0e-8;

    /**
     * These status texts are looked up once, when the class is loaded. gTOmSolve appends the clock
     * time to RESULTTEXT and SINGULARTEXT.
     */
    public static String RESULTTEXT = Language.getString("GTragwerk_ResultText")+" : ";

    public static String SINGULARTEXT = Language.getString("GTragwerk_Singular")+" :";

    public static String NORESULTTEXT = Language.getString("GTragwerk_NoActualResults");

    /**
     * gTOmSolve shows this text whenever the solver call throws an exception.
     */
    public static String BOUNDERYERROR = Language.getString("GTragwerk_NoValidSystem");

    /**
     * Not final: gTOmSolve formats it again with the current element limit from the settings, and
     * updateSolution reuses whatever value was formatted last.
     */
    public static String LIVESOLVETOLELEMENT = MessageFormat.format(
            Language.getString("GTragwerk_LiveSolveTolElement"), Einstellungen.ini.getCustomLiveSolveTolElem());

    private static String MODEL = Language.getString("GTragwerk_Model");

    /**
     * Loaded from the classpath resource for each instance; getTreeIcon returns it, together with
     * the MODEL label from toString.
     */
    final ImageIcon treeIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/layer.png")));

    private final MTragwerk mTragwerk;
    private final Layermanager layerManager;

    private final AProjekt project;

    /**
     * The lists start empty and no method here adds to them. The only list handed to another
     * constructor is lastfallList, which goes to each new GLastfall; the getters return these same
     * list objects, not copies.
     */
    private final ArrayList<GKnoten> nodeList;
    private final ArrayList<GElement> elemList;
    private final ArrayList<GEinzellast> singleloadList;
    private final ArrayList<GVerschiebungsSprung> verschiebungsSprungList;
    private final ArrayList<GStreckenlast> lineLoadList;
    private final ArrayList<GAuflager> auflagerList;
    private final ArrayList<GTemperaturlast> temperaturlastList;
    private final ArrayList<GVorspannung> vorspannungList;
    private final ArrayList<GAuflagerverschiebung> auflagerverschiebungList;
    private final ArrayList<GLastfall> lastfallList;

    private final ProfilList<GProfil> profilList;

    /**
     * One buffer, reused for the object's whole life. It starts with the no-result text, and every
     * rewrite clears it with setLength(0) before appending, so holders of the reference from
     * getResultTime always see the latest status.
     */
    private final StringBuffer solveTimeText = new StringBuffer(NORESULTTEXT);

    /**
     * A new structure counts as saved until setStatusToSaved(false) is called.
     */
    private boolean isSavedProject = true;

    public static void activeProjektChanged(final AProjekt pOldActiveProjekt, final AProjekt pNewActiveProject)
    {

    }

    /**
     * Returns null when no project is active, so callers must check for null before use.
     */
    public static GTragwerk getActiveInstance()
    {
        if (Projektmanager.getAktivesProjekt() != null)
        {
            return Projektmanager.getAktivesProjekt().getGTragwerk();
        }
        else
        {
            return null;
        }
    }

    /**
     * pProjekt must not be null, because its mechanical model and layer manager are read at once.
     */
    public GTragwerk(final AProjekt pProjekt)
    {
        mTragwerk = pProjekt.getMTragwerk();
        layerManager = pProjekt.getLayermanager();
        project = pProjekt;

        nodeList = new ArrayList<GKnoten>();
        elemList = new ArrayList<GElement>();
        singleloadList = new ArrayList<GEinzellast>();
        verschiebungsSprungList = new ArrayList<GVerschiebungsSprung>();
        lineLoadList = new ArrayList<GStreckenlast>();
        auflagerList = new ArrayList<GAuflager>();
        temperaturlastList = new ArrayList<GTemperaturlast>();
        vorspannungList = new ArrayList<GVorspannung>();
        auflagerverschiebungList = new ArrayList<GAuflagerverschiebung>();
        lastfallList = new ArrayList<GLastfall>();

        profilList = new ProfilList<GProfil>();

    }

    /**
     * Same as the three-argument overload, with the node angle set to 0.0.
     */
    public GKnoten gTOmCreateNewNode(final Point2D pNewNodePos, final MKnoten.Gelenktyp pType)
    {
        return gTOmCreateNewNode(pNewNodePos, 0.0, pType);
    }

    /**
     * The coordinates are copied into a VectorDouble2D for the mechanical model, while the
     * conflict test uses the original Point2D against nodeList.
     */
    public GKnoten gTOmCreateNewNode(final Point2D pNewNodePos, final double pNewNodeAngle, final MKnoten.Gelenktyp pType)
    {

        final VectorDouble2D newNodePos = new VectorDouble2D();
        newNodePos.setX(pNewNodePos.getX());
        newNodePos.setY(pNewNodePos.getY());

        final GKnoten conflictNode = GKnoten.getConflictingNode(pNewNodePos, nodeList);

        // Only a free position creates anything. If a node already sits there, that node is
        // returned and no mechanical or graphical node is made, so calling twice at the same point
        // yields the same node.
        if (conflictNode == null)
        {

            final MKnoten mNode = mTragwerk.gTOmCreateNewNode(newNodePos, pNewNodeAngle, pType);

            final GKnoten gNode = new GKnoten(this, layerManager.getNodeLayer(), mNode);

            return gNode;
        }
        else
        {
            // Point is occupied
            return conflictNode;

        }

    }

    /**
     * Returns the node at the far end of the new element, whether it was just created or already
     * existed. It can serve as pOldNode for the next call when drawing a chain of elements.
     */
    public GKnoten gTOmCreateNewElement(final GKnoten pOldNode, final Point2D pNewNodePos, final MKnoten.Gelenktyp pType,
            final GProfil pProfil)
    {

        final VectorDouble2D newNodePos = new VectorDouble2D();
        newNodePos.setX(pNewNodePos.getX());
        newNodePos.setY(pNewNodePos.getY());

        // If the conflicting node is pOldNode itself, the element call below returns null because
        // both ends are the same. The old node is then returned and no element is added.
        final GKnoten conflictNode = GKnoten.getConflictingNode(pNewNodePos, nodeList);

        if (conflictNode == null)
        {
            // The conflict was just ruled out, so the repeated check inside gTOmCreateNewNode
            // finds nothing and a new node is built.
            final GKnoten gNode = gTOmCreateNewNode(pNewNodePos, pType);
            gTOmCreateNewElement(pOldNode, gNode, pProfil);
            return gNode;
        }
        else
        {
            // Point is occupied
            gTOmCreateNewElement(pOldNode, conflictNode, pProfil);
            return conflictNode;

        }

    }

    /**
     * Refuses an element from a node to itself by identity and returns null; callers must allow
     * for a null result.
     */
    public GElement gTOmCreateNewElement(final GKnoten pNodeA, final GKnoten pNodeB, final GProfil pProfil)
    {
        if (pNodeA == pNodeB)
        {
            return null;
        }

        final MKnoten nodeA = pNodeA.mechItem();
        final MKnoten nodeB = pNodeB.mechItem();

        // Any existing element between these two nodes is looked up before construction, so the
        // new element can never be the one removed, and deleted after it, so the nodes keep an
        // element and are not deleted with the old one.
        final MElement elemWithChilds = MElement.listHasElemWithChilds(nodeA, nodeB, mTragwerk.getElementList());
        final MElement mNewElem = mTragwerk.gTOmCreateNewElement(nodeA, nodeB, pProfil.getMProfil());

        final GElement gNewElem = new GElement(this, layerManager.getElemLayer(), mNewElem, pProfil);
        // Runs only after the new element exists. See the comment above about why this order is
        // needed.
        if (elemWithChilds != null)
        {
            elemWithChilds.delete();
        }
        return gNewElem;

    }

    /**
     * Builds the mechanical support for the node, with the boolean array passed through unchanged,
     * and wraps it on the support layer.
     */
    public GAuflager gTOmCreateNewAuflager(final GKnoten pNode, final boolean[] pFHG)
    {
        final MKnoten mNode = pNode.mechItem();

        final MAuflager mNewSupport = mTragwerk.gTOmApplyAuflager(mNode, pFHG);

        return new GAuflager(this, layerManager.getSupportLayer(), mNewSupport);
    }

    /**
     * Creates one point load for each load case whose checkbox is selected, each on that load
     * case's own single-load layer. If no load case is selected, the returned list is empty and
     * the model is not touched.
     */
    public ArrayList<GEinzellast> gTOmCreateNewEinzellast(final GKnoten pNode, final int pLoadFHG, final double pMagnitude)
    {
        final MKnoten mNode = pNode.mechItem();

        final ArrayList<GEinzellast> newSingleLoadList = new ArrayList<GEinzellast>();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {

                final MEinzellast mNewSingleForce =
                        mTragwerk.gTOmApplyEinzellast(mNode, pLoadFHG, pMagnitude, eachLastfall.getMLastfall());

                final GEinzellast singleLoad =
                        new GEinzellast(this, eachLastfall.getSingleLoadLayer(), mNewSingleForce, eachLastfall);

                newSingleLoadList.add(singleLoad);

            }

        }

        return newSingleLoadList;
    }

    /**
     * Ignores the checkboxes and applies the load to the given load case only, so the returned
     * list always holds exactly one load.
     */
    public ArrayList<GEinzellast> gTOmCreateNewEinzellast(final GKnoten pNode, final GLastfall pGLastfall, final int pLoadFHG,
            final double pMagnitude)
    {
        final MKnoten mNode = pNode.mechItem();
        final ArrayList<GEinzellast> newSingleLoadList = new ArrayList<GEinzellast>();

        final MEinzellast mNewSingleForce =
                mTragwerk.gTOmApplyEinzellast(mNode, pLoadFHG, pMagnitude, pGLastfall.getMLastfall());

        final GEinzellast singleLoad =
                new GEinzellast(this, pGLastfall.getSingleLoadLayer(), mNewSingleForce, pGLastfall);

        newSingleLoadList.add(singleLoad);

        return newSingleLoadList;
    }

    /**
     * Uses the same selected-load-case loop as the point loads. Magnitude and both factors are
     * passed unchanged to the mechanical model, and the list is empty when nothing is selected.
     */
    public ArrayList<GVerschiebungsSprung> gTOmCreateNewVerschiebungsSprung(final GKnoten pNode, final int pLoadFHG,
            final double pMagnitude, final double pFaktor1, final double pFaktor2)
    {
        final MKnoten mNode = pNode.mechItem();

        final ArrayList<GVerschiebungsSprung> newVerschiebungsSprungList = new ArrayList<GVerschiebungsSprung>();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {

                final MVerschiebungsSprung mNewVerschiebungsSprung =
                        mTragwerk.gTOmApplyVerschiebungsSprung(mNode, pLoadFHG, pMagnitude, pFaktor1, pFaktor2,
                                eachLastfall.getMLastfall());

                final GVerschiebungsSprung verschiebungsSprung =
                        new GVerschiebungsSprung(this, eachLastfall.getVerschiebungsSprungLayer(),
                                mNewVerschiebungsSprung, eachLastfall);

                newVerschiebungsSprungList.add(verschiebungsSprung);

            }

        }

        return newVerschiebungsSprungList;
    }

    /**
     * The single-load-case variant: one jump, placed on the given load case's layer regardless of
     * its checkbox.
     */
    public ArrayList<GVerschiebungsSprung> gTOmCreateNewVerschiebungsSprung(final GKnoten pNode, final GLastfall pGLastfall,
            final int pLoadFHG, final double pMagnitude, final double pFaktor1, final double pFaktor2)
    {
        final MKnoten mNode = pNode.mechItem();

        final ArrayList<GVerschiebungsSprung> newVerschiebungsSprungList = new ArrayList<GVerschiebungsSprung>();

        final MVerschiebungsSprung mNewVerschiebungsSprung =
                mTragwerk.gTOmApplyVerschiebungsSprung(mNode, pLoadFHG, pMagnitude, pFaktor1, pFaktor2,
                        pGLastfall.getMLastfall());

        final GVerschiebungsSprung verschiebungsSprung =
                new GVerschiebungsSprung(this, pGLastfall.getVerschiebungsSprungLayer(), mNewVerschiebungsSprung,
                        pGLastfall);

        newVerschiebungsSprungList.add(verschiebungsSprung);

        return newVerschiebungsSprungList;
    }

    /**
     * A line load from pMagnitude1 to pMagnitude2 is added per selected load case. Nothing is
     * returned; each graphical load is only constructed with this tragwerk and its load case.
     */
    public void gTOmCreateNewStreckenlast(final GElement pElem, final int pLoadFHG, final double pMagnitude1,
            final double pMagnitude2)
    {
        final MElement mElement = pElem.getMElem();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {

                final MStreckenlast mNewLineLoad =
                        mTragwerk.gTOmApplyStreckenlast(mElement, pLoadFHG, pMagnitude1, pMagnitude2,
                                eachLastfall.getMLastfall());

                new GStreckenlast(this, eachLastfall.getLineLoadLayer(), mNewLineLoad, eachLastfall);

            }

        }

    }

    /**
     * A default user-defined profile, named by the language string and given a fresh default
     * material; it is registered through the mechanical model's profile factory.
     */
    public GProfil gTOmCreateNewUserDefProfil()
    {

        MFormProfilUserDefined profilUserDef = new MFormProfilUserDefined();
        MMaterial mMaterial = new MMaterial(mTragwerk);

        MProfil mProfil =
                mTragwerk.gTOmCreateNewProfil(Language.getString("GTragwerk_DefaultProfile"), mMaterial, profilUserDef,
                        false);

        return new GProfil(mProfil, this, new GProfilUserDefined());
    }

    /**
     * Each call creates a new default material, so two profiles made this way never share a
     * material object.
     */
    public GProfil gTOmCreateNewUserDefProfil(final String pName, final double pFlaeche, final double pI, final double pHoehe,
            final double pNpl, final double pVpl, final double pMpl, boolean pEAUnendlich)
    {
        MMaterial mMaterial = new MMaterial(mTragwerk);
        MFormProfilUserDefined profilUserDef = new MFormProfilUserDefined(pFlaeche, pI, pHoehe, pNpl, pVpl, pMpl);
        MProfil mProfil = mTragwerk.gTOmCreateNewProfil(pName, mMaterial, profilUserDef, pEAUnendlich);
        return new GProfil(mProfil, this, new GProfilUserDefined());
    }

    /**
     * Same as above, but with a caller-supplied material that may be shared between profiles.
     */
    public GProfil gTOmCreateNewUserDefProfil(final String pName, final double pFlaeche, final double pI, final double pHoehe,
            final double pNpl, final double pVpl, final double pMpl, final MMaterial pMaterial, boolean pEAUnendlich)
    {

        MFormProfilUserDefined profilUserDef = new MFormProfilUserDefined(pFlaeche, pI, pHoehe, pNpl, pVpl, pMpl);
        MProfil mProfil = mTragwerk.gTOmCreateNewProfil(pName, pMaterial, profilUserDef, pEAUnendlich);
        return new GProfil(mProfil, this, new GProfilUserDefined());
    }

    public GProfil gTOmCreateNewPreDefProfil(final String pName, final MFormProfilPreDefined pProfilPreDef,
            final MMaterial pMaterial, boolean pEAUnendlich)
    {
        // Unlike the user-defined and library variants, this builds the MProfil directly with its
        // constructor instead of through mTragwerk.gTOmCreateNewProfil.
        MProfil mProfil = new MProfil(mTragwerk, pName, pMaterial, pProfilPreDef, pEAUnendlich);

        IGProfilShape profilShape = null;

        // The runtime type picks the graphical shape. Rectangle, IPE and circle each get a shape
        // built from the profile's cast form; for any other type, including the sandwich model,
        // the shape stays null and GProfil receives null.
        if (pProfilPreDef instanceof MViereckProfil)
        {
            GViereckProfil viereckProfil = new GViereckProfil(mProfil.getShapeAsPreDefinedCast());
            profilShape = viereckProfil;
        }
        else if (pProfilPreDef instanceof MIpeProfil)
        {
            GIpeProfil ipeProfil = new GIpeProfil(mProfil.getShapeAsPreDefinedCast());
            profilShape = ipeProfil;
        }
        else if (pProfilPreDef instanceof MKreisProfil)
        {
            GKreisProfil kreisProfil = new GKreisProfil(mProfil.getShapeAsPreDefinedCast());
            profilShape = kreisProfil;
        }
        else if (pProfilPreDef instanceof MSandwichmodelProfil)
        {
            System.out.println("Sandwichmodel is not yet implemented!");
            profilShape = null;
        }
        return new GProfil(mProfil, this, profilShape);

    }

    /**
     * A default predefined profile: always a rectangle, with a fresh default material and the
     * language's default name.
     */
    public GProfil gTOmCreateNewPreDefProfil()
    {
        IGProfilShape profilShape = null;
        MFormProfilPreDefined profilPreDef = new MViereckProfil();
        MProfil mProfil =
                new MProfil(mTragwerk, Language.getString("GTragwerk_DefaultProfile"), new MMaterial(mTragwerk), profilPreDef, false);

        GViereckProfil viereckProfil = new GViereckProfil(mProfil.getShapeAsPreDefinedCast());
        profilShape = viereckProfil;

        return new GProfil(mProfil, this, profilShape);
    }

    /**
     * The material is built with the model and the model's material list along with modulus,
     * thermal expansion, density and strength, all passed through unchanged.
     */
    public MMaterial gTOmCreateNewCustomMaterial(final double pEmodul, final double pAlphaT, final double pRho, final double pFyk)
    {

        return new MMaterial(mTragwerk, mTragwerk.getMaterialList(), pEmodul, pAlphaT, pRho, pFyk);
    }

    /**
     * The library profile name and material go into the form, and the same material is also passed
     * to the profile factory.
     */
    public GProfil gTOmCreateNewLibDefProfil(final String pName, final String pLibProfilName, final MMaterial pMaterial,
            boolean pEAUnendlich)
    {

        MFormProfilLibDefined profilLibDef = new MFormProfilLibDefined(pMaterial, pLibProfilName);
        MProfil mProfil = mTragwerk.gTOmCreateNewProfil(pName, pMaterial, profilLibDef, pEAUnendlich);
        return new GProfil(mProfil, this, new GProfilLibDefined());
    }

    /**
     * The top and bottom temperatures are applied once for each selected load case, each on that
     * load case's temperature layer.
     */
    public void gTOmCreateNewTemperaturlast(final GElement pElem, final double pTempOben, final double pTempUnten)
    {
        final MElement mElement = pElem.getMElem();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {
                final MTemperaturlast mNewTemperaturlast =
                        mTragwerk.gTOmApplyTemperaturlast(mElement, pTempOben, pTempUnten, eachLastfall.getMLastfall());

                new GTemperaturlast(this, eachLastfall.getTemperaturlastLayer(), mNewTemperaturlast, eachLastfall);

            }

        }
    }

    /**
     * Prestressing is applied once for each selected load case. All parameters, including the
     * boxed pParab flag, are passed to the mechanical model unchanged.
     */
    public void gTOmCreateNewVorspannung(final GElement pElem, final double pE1, final double pE2, final double pF,
            final double pP, final Boolean pParab)
    {
        final MElement mElement = pElem.getMElem();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {
                final MVorspannung mNewVorspannung =
                        mTragwerk.gTOmApplyVorspannung(mElement, pE1, pE2, pF, pP, pParab, eachLastfall.getMLastfall());

                new GVorspannung(this, eachLastfall.getVorspannungLayer(), mNewVorspannung, eachLastfall);

            }

        }
    }

    /**
     * The single-load-case variant of prestressing, applied regardless of the checkbox.
     */
    public void gTOmCreateNewVorspannung(final GElement pElem, final GLastfall pGLastfall, final double pE1,
            final double pE2, final double pF, final double pP, final Boolean pParab)
    {
        final MElement mElement = pElem.getMElem();

        final MVorspannung mNewVorspannung =
                mTragwerk.gTOmApplyVorspannung(mElement, pE1, pE2, pF, pP, pParab, pGLastfall.getMLastfall());

        new GVorspannung(this, pGLastfall.getVorspannungLayer(), mNewVorspannung, pGLastfall);
    }

    /**
     * A displacement of an existing support, added once for each selected load case on that load
     * case's support-displacement layer.
     */
    public void gTOmCreateNewAuflagerverschiebung(final GAuflager pAuflager, final int pLoadFHG, final double pMagnitude)
    {
        final MAuflager mAuflager = pAuflager.getMAuflager();

        for (final GLastfall eachLastfall : lastfallList)
        {
            if (eachLastfall.getCheckBox().isSelected())
            {
                final MAuflagerverschiebung mNewAuflagerverschiebung =
                        mTragwerk.gTOmApplyAuflagerverschiebung(mAuflager, pLoadFHG, pMagnitude, eachLastfall.getMLastfall());

                new GAuflagerverschiebung(this, eachLastfall.getAuflagerverschiebungLayer(), mNewAuflagerverschiebung,
                        eachLastfall);

            }

        }

    }

    /**
     * The single-load-case variant, applied to pLastfall regardless of its checkbox.
     */
    public void gTOmCreateNewAuflagerverschiebung(final GAuflager pAuflager, final GLastfall pLastfall, final int pLoadFHG,
            final double pMagnitude)
    {
        final MAuflager mAuflager = pAuflager.getMAuflager();

        final MAuflagerverschiebung mNewAuflagerverschiebung =
                mTragwerk.gTOmApplyAuflagerverschiebung(mAuflager, pLoadFHG, pMagnitude, pLastfall.getMLastfall());

        new GAuflagerverschiebung(this, pLastfall.getAuflagerverschiebungLayer(), mNewAuflagerverschiebung, pLastfall);

    }

    /**
     * The same as the other line-load method, but for the given load case only, regardless of its
     * checkbox.
     */
    public void gTOmCreateNewStreckenlast(final GElement pElem, final int pLoadFHG, final double pMagnitude1, final double pMagnitude2,
            final GLastfall pGLastfall)
    {
        final MElement mElement = pElem.getMElem();

        final MStreckenlast mNewLineLoad =
                mTragwerk.gTOmApplyStreckenlast(mElement, pLoadFHG, pMagnitude1, pMagnitude2, pGLastfall.getMLastfall());

        new GStreckenlast(this, pGLastfall.getLineLoadLayer(), mNewLineLoad, pGLastfall);

    }

    public void gTOmCreateNewLastfall(final String pLastfallName)
    {
        // The mechanical load case comes first; the graphical one receives lastfallList, the list
        // every "selected load case" loop here iterates.
        final MLastfall mLastfall = mTragwerk.gTOmCreateNewLastfall(pLastfallName);

        new GLastfall(this, lastfallList, mLastfall);

    }

    public void gTOmCreateNewTemperaturlast(final GElement pElem, final double pTempOben, final double pTempUnten,
            final GLastfall pGLastfall)
    {
        final MElement mElement = pElem.getMElem();

        final MTemperaturlast mNewTemperaturlast =
                mTragwerk.gTOmApplyTemperaturlast(mElement, pTempOben, pTempUnten, pGLastfall.getMLastfall());

        new GTemperaturlast(this, pGLastfall.getTemperaturlastLayer(), mNewTemperaturlast, pGLastfall);

    }

    /**
     * Runs the mechanical solver and turns its return code into the status text. The
     * post-processing layers are refreshed afterwards on both the success and the exception path.
     */
    public void gTOmSolve()
    {
        int state = 0;
        try
        {

            state = mTragwerk.gTOmSolve();

            // The time is formatted as 24-hour HH:mm:ss, e.g. 14:05:09, and appended to the status
            // line.
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            final String time = sdf.format(new Date());

            // RESULT and SINGULAR are stamped with the time. NORESULT gives no results.
            // LIVESOLVETOLERANCE gives the live-solve element-limit message.
            // Any other value leaves the previous text in place.
            switch (state)
            {
            case ASolver.RESULT:
                solveTimeText.setLength(0);
                solveTimeText.append(RESULTTEXT+time);
                break;
            case ASolver.NORESULT:
                solveTimeText.setLength(0);
                solveTimeText.append(NORESULTTEXT);
                break;
            case ASolver.SINGULAR:
                solveTimeText.setLength(0);
                solveTimeText.append(SINGULARTEXT+time);
                break;
            case ASolver.LIVESOLVETOLERANCE:
                solveTimeText.setLength(0);
                // Formatted again with the current limit so that a changed setting shows up in the
                // message, which updateSolution then reuses.
                LIVESOLVETOLELEMENT =
                        MessageFormat.format(Language.getString("GTragwerk_LiveSolveTolElement"),
                                Einstellungen.ini.getCustomLiveSolveTolElem());
                solveTimeText.append(LIVESOLVETOLELEMENT+" "+time);
                break;
            }

        }
        catch (Exception e)
        {
            // Any exception from the solver or the text handling replaces the status with the
            // invalid-system text; the trace goes to standard error.
            solveTimeText.setLength(0);

            solveTimeText.append(BOUNDERYERROR);

            e.printStackTrace();
        }

        // Outside the try block, so the result layers are refreshed even after a failed solve.
        updatePostVerlauf();

    }

    /**
     * First marks the results as outdated, adding the limit text when custom live solving is on.
     * It then solves or refreshes only if some canvas shows post-processing or post-layer blending
     * is active; otherwise it only resets the text.
     */
    public void updateSolution()
    {

        if (Einstellungen.ini.isLiveSolve() && Einstellungen.ini.isCustomLiveSolve())
        {
            solveTimeText.setLength(0);
            solveTimeText.append(NORESULTTEXT+" & "+LIVESOLVETOLELEMENT);
        }
        else
        {
            solveTimeText.setLength(0);
            solveTimeText.append(NORESULTTEXT);
        }

        // if canvas with post layer exists
        if ((Canvas.getPostlayerCanvasesOfActiveProject().size() > 0) || Canvas.hasOneCanvasPostItemLayerBlending())
        {
            if (Einstellungen.ini.isLiveSolve())
            {
                if (Einstellungen.ini.isCustomLiveSolve())
                {
                    // The limit is strict. With a limit of 50, a structure of 49 elements is
                    // solved, while one of 50 is only refreshed and keeps the no-result text set
                    // above.
                    if (elemList.size() < Einstellungen.ini.getCustomLiveSolveTolElem())
                    {
                        gTOmSolve();
                    }
                    else
                    {
                        updatePostVerlauf();
                    }

                }
                else
                {
                    gTOmSolve();

                }

            }
            else
            {
                updatePostVerlauf();
            }
        }
    }

    /**
     * Without blending, only the first post layer of each post-layer canvas in the active project
     * is refreshed. With blending, every canvas of the frame is visited, and its first and second
     * post layers are refreshed independently when present.
     */
    public void updatePostVerlauf()
    {

        if (!Canvas.hasOneCanvasPostItemLayerBlending())
        {
            for (final Canvas eachCanvas : Canvas.getPostlayerCanvasesOfActiveProject())
            {
                eachCanvas.getPostItemLayer1().updateResults();
            }
        }
        else
        {
            for (final Canvas eachCanvas : Frame.getCanvases())
            {

                if (eachCanvas.hasOnePostprocessinglayer())
                {
                    eachCanvas.getPostItemLayer1().updateResults();

                }
                if (eachCanvas.hasTwoPostprocessinglayer())
                {
                    eachCanvas.getPostItemLayer2().updateResults();

                }

            }
        }

    }

    /**
     * The label shown for this structure, from the language file.
     */
    @Override
    public String toString()
    {
        return MODEL;
    }

    /**
     * Returns the live buffer itself, so later solves change what the caller holds.
     */
    public StringBuffer getResultTime()
    {
        return solveTimeText;
    }

    public ImageIcon getTreeIcon()
    {
        return treeIcon;
    }

    /**
     * Each list getter hands out the internal list itself; changes by callers are seen here and by
     * every other holder.
     */
    public ArrayList<GKnoten> getNodeList()
    {
        return nodeList;
    }

    public ArrayList<GElement> getElemList()
    {
        return elemList;
    }

    public ArrayList<GVerschiebungsSprung> getVerschiebungsSprungList()
    {
        return verschiebungsSprungList;
    }

    public ArrayList<GEinzellast> getSingleLoadList()
    {
        return singleloadList;
    }

    public ArrayList<GStreckenlast> getLineLoadList()
    {
        return lineLoadList;
    }

    public ArrayList<GTemperaturlast> getTemperaturlastList()
    {
        return temperaturlastList;
    }

    public ArrayList<GVorspannung> getVorspannungList()
    {
        return vorspannungList;
    }

    public ArrayList<GAuflagerverschiebung> getAuflagerverschiebungList()
    {
        return auflagerverschiebungList;
    }

    public ArrayList<GAuflager> getSupportList()
    {
        return auflagerList;
    }

    public MTragwerk getMTragwerk()
    {
        return mTragwerk;
    }

    public ArrayList<GLastfall> getLastfallList()
    {
        return lastfallList;
    }

    public ProfilList<GProfil> getProfilList()
    {
        return profilList;
    }

    public final AProjekt getProject()
    {
        return project;

    }

    /**
     * Stores the flag, and calls project.setName with the unchanged name only when the flag
     * actually flips. Repeated calls with the same value just assign it.
     */
    public void setStatusToSaved(boolean isSetToSaved)
    {
        boolean stateChanged = false;
        if (isSetToSaved != isSavedProject)
        {
            stateChanged = true;

        }
        isSavedProject = isSetToSaved;
        if (stateChanged)
        {
            project.setName(project.getName());
        }

    }

    /**
     * @return whether the project is marked as saved, i.e. has no unsaved changes.
     */

    public boolean isSaved()
    {
        return isSavedProject;

    }

}
