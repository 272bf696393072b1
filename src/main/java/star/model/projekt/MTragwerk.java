/*
 * Holds the model of a structure: its nodes, elements, supports, loads, load cases, profiles and
 * materials, each in its own list. The gTOm methods are the factories that the graphic side calls
 * to create model objects. Each factory hands this model and the matching list to the new object's
 * constructor and adds nothing to that list itself. After the node list is complete,
 * assembleIDMatrix numbers the degrees of freedom node by node and then has the project refresh
 * its degree of static indeterminacy, which getStatischeUnbestimmtheit computes from the support,
 * element, node and hinge counts.
 */
package star.model.projekt;

import Jama.VectorDouble2D;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.AProjekt;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.tools.IProfilShape;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;

/**
 * Every list is final and created empty in the constructor, so getters never return null; the
 * lists change only through their contents.
 */
public class MTragwerk implements Serializable {

    /**
     * Owning project, used only to start the solver and to refresh the indeterminacy value.
     */
    private final AProjekt project;
    private final ArrayList<MKnoten> knotenList;
    private final ArrayList<MElement> elementList;

    private final ArrayList<MEinzellast> einzellastList;
    private final ArrayList<MVerschiebungsSprung> verschiebungsSprungList;
    private final ArrayList<MStreckenlast> streckenlastList;

    private final ArrayList<MTemperaturlast> temperaturlastList;
    private final ArrayList<MVorspannung> vorspannungList;

    private final ArrayList<MAuflagerverschiebung> auflagerverschiebungList;
    private final ArrayList<MAuflager> auflagerList;

    private final ArrayList<MLastfall> lastfallList;
    private final ArrayList<MProfil> profilList;
    private final ArrayList<MMaterial> materialList;

    public MTragwerk(AProjekt pProjekt) {
        this.project = pProjekt;
        this.knotenList = new ArrayList<>();
        this.elementList = new ArrayList<>();
        this.lastfallList = new ArrayList<>();
        this.einzellastList = new ArrayList<>();
        this.verschiebungsSprungList = new ArrayList<>();
        this.streckenlastList = new ArrayList<>();
        this.temperaturlastList = new ArrayList<>();
        this.vorspannungList = new ArrayList<>();
        this.auflagerverschiebungList = new ArrayList<>();
        this.auflagerList = new ArrayList<>();
        this.profilList = new ArrayList<>();
        this.materialList = new ArrayList<>();
    }

    /*----------------------TOM------Interface------pro-----GTragwerk----------*/
    public MKnoten gTOmCreateNewNode(VectorDouble2D pNewNodePos, double pAngle, MKnoten.Gelenktyp pType) {
        // The node receives knotenList together with this model; this method does not add the node
        // to the list itself.
        MKnoten newNode = new MKnoten(this, pNewNodePos, pAngle, knotenList, pType);
        return newNode;
    }

    public MElement gTOmCreateNewElement(MKnoten pNodeA, MKnoten pNodeB, MProfil pProfil) {
        // An existing element between these two nodes is replaced by GTragwerk.gTOmCreateNewElement.
        MElement newElem = new MElement(this, pNodeA, pNodeB, pProfil, elementList);
        return newElem;
    }

    public MEinzellast gTOmApplyEinzellast(MKnoten pNode, int pFHG, double pMagnitude, MLastfall pLastfall) {
        // pFHG selects the degree of freedom the load acts on; it is passed through unchecked, as
        // are the other pFHG arguments below.
        MEinzellast newEinzellast = new MEinzellast(this, pNode, pFHG, einzellastList, pMagnitude, pLastfall);
        return newEinzellast;
    }

    public MVerschiebungsSprung gTOmApplyVerschiebungsSprung(MKnoten pNode, int pFHG, double pMagnitude, double pFaktor1, double pFaktor2, MLastfall pLastfall) {
        MVerschiebungsSprung newVerschiebungsSprung = new MVerschiebungsSprung(this, pNode, pFHG, verschiebungsSprungList, pMagnitude, pFaktor1, pFaktor2, pLastfall);
        return newVerschiebungsSprung;
    }

    public MStreckenlast gTOmApplyStreckenlast(MElement pElement, int pFHG, double pMagnitude1, double pMagnitude2, MLastfall pLastfall) {
        MStreckenlast newLineLoad = new MStreckenlast(this, pElement, pFHG, streckenlastList, pMagnitude1, pMagnitude2, pLastfall);
        return newLineLoad;
    }

    public MTemperaturlast gTOmApplyTemperaturlast(MElement pElement, double pTempOben, double pTempUnten, MLastfall pLastfall) {
        MTemperaturlast newTemperaturlast = new MTemperaturlast(this, pElement, temperaturlastList, pTempOben, pTempUnten, pLastfall);
        return newTemperaturlast;
    }

    public MVorspannung gTOmApplyVorspannung(MElement pElement, double pE1, double pE2, double pF, double pP, Boolean pParab, MLastfall pLastfall) {
        // The arguments reach the constructor in the order P, E1, E2, F, not in the order of this
        // method's parameters, so keep that order when editing either signature.
        MVorspannung newVorspannung = new MVorspannung(this, pElement, vorspannungList, pP, pE1, pE2, pF, pParab, pLastfall);
        return newVorspannung;
    }

    public MAuflagerverschiebung gTOmApplyAuflagerverschiebung(MAuflager pAuflager, int pFHG, double pMagnitude, MLastfall pLastfall) {
        MAuflagerverschiebung newAuflagerverschiebung = new MAuflagerverschiebung(this, pAuflager, pFHG, auflagerverschiebungList, pMagnitude, pLastfall);
        return newAuflagerverschiebung;
    }

    public MAuflager gTOmApplyAuflager(MKnoten pNode, boolean[] pFHG) {
        // A support already on this node that has children is deleted before the new one is built;
        // if none is found the lookup returns null and nothing is deleted.
        MAuflager supportWithChilds = MAuflager.listHasSupWithChilds(pNode, auflagerList);
        if (supportWithChilds != null) {
            supportWithChilds.delete();
        }
        // pFHG is the support's fixed-or-free flag per degree of freedom;
        // getStatischeUnbestimmtheit reads its first three entries, so it needs at least three.
        MAuflager newAuflager = new MAuflager(this, pNode, pFHG, auflagerList);
        return newAuflager;
    }

    public MLastfall gTOmCreateNewLastfall(String pLastfallName) {
        return new MLastfall(this, lastfallList, pLastfallName);
    }

    public MProfil gTOmCreateNewProfil(String pProfilName, MMaterial pMaterial, IProfilShape pProfilShape, boolean pEAUnendlich) {
        // Unlike the other factories, no list from this class is handed over, so profilList is not
        // passed to the profile here.
        return new MProfil(this, pProfilName, pMaterial, pProfilShape, pEAUnendlich);
    }

    public void gTOmDeleteLastfall(MLastfall pLastfallToDelete) {
        // Deletion is skipped when exactly one load case remains, so the last load case stays in
        // the model.
        if (lastfallList.size() != 1) {
            pLastfallToDelete.delete();
        }
    }

    public int gTOmSolve() {
        // Returns whatever int the project's solve returns, unchanged.
        return project.solve();
    }
    /*----------------------TOM------Interface------pro-----GTragwerk----------*/

    // degree of static indeterminacy: support reactions + 3 * (elements - nodes) - hinge releases
    public int getStatischeUnbestimmtheit() {
        // Example: one element between two nodes, a fixed support (3 fixed flags) and a roller
        // (1), no hinges: 4 + 3 * (1 - 2) - 0 = 1.
        int auflagerDofCount = 0;
        int gelenkCount = 0;
        for (MAuflager auflager : auflagerList) {
            int fixedDofCount = 0;
            for (int i = 0; i < 3; i++) {
                if (auflager.auflagerSituation[i] == true) {
                    fixedDofCount++;
                }
            }
            auflagerDofCount += fixedDofCount;
        }
        int elementCount = elementList.size();
        int knotenCount = knotenList.size();
        // For each non-rigid hinge type at a node, a group of n attached members releases n - 1
        // connections; a group of one member adds nothing.
        for (MKnoten knoten : knotenList) {
            for (MKnoten.Gelenktyp gelenk : knoten.getGelenktypen()) {
                if (gelenk.fhg() != MKnoten.Gelenktyp.BIEGESTEIF.fhg()) {
                    // Reads a copy of the grouping, so counting does not change the node.
                    ArrayList gruppe = knoten.getCopyOfGruppierung(gelenk);
                    gelenkCount += gruppe.size() - 1;
                }
            }
        }
        int unbestimmtheit = auflagerDofCount + 3 * (elementCount - knotenCount) - gelenkCount;
        return unbestimmtheit;
    }

    public void assembleIDMatrix() {
        // Running counter threaded through the nodes: each node numbers its own degrees of freedom
        // starting at the value passed in and returns the next free number, so the numbering
        // depends on the order of knotenList.
        int fhg = 0;
        for (MKnoten knoten : knotenList) {
            fhg = knoten.assembleIDMatrix(fhg);
        }
        // Runs only after every node has been numbered.
        project.updateStatischeUnbestimmtheit();
    }

    /*----------------------------------------------------------------Get - Functions----------------------*/
    public ArrayList<MKnoten> getKnotenList() {
        // Returns the live list, not a copy, so callers that change it change the model; the same
        // holds for every getter below.
        return knotenList;
    }

    public ArrayList<MElement> getElementList() {
        return elementList;
    }

    public ArrayList<MEinzellast> getEinzellastList() {
        return einzellastList;
    }

    public ArrayList<MVerschiebungsSprung> getVerschiebungsSprungList() {
        return verschiebungsSprungList;
    }

    public ArrayList<MStreckenlast> getStreckenlastList() {
        return streckenlastList;
    }

    public ArrayList<MTemperaturlast> getTemperaturlastList() {
        return temperaturlastList;
    }

    public ArrayList<MVorspannung> getVorspannungsList() {
        return vorspannungList;
    }

    public ArrayList<MAuflagerverschiebung> getAuflagerverschiebungsList() {
        return auflagerverschiebungList;
    }

    public ArrayList<MAuflager> getAuflagerList() {
        return auflagerList;
    }

    public ArrayList<MLastfall> getLastfallList() {
        return lastfallList;
    }

    public ArrayList<MProfil> getProfilList() {
        return profilList;
    }

    public ArrayList<MMaterial> getMaterialList() {
        return materialList;
    }

}
