/*
 * Displacement jump at a node within one load case, given by a degree-of-freedom index, a
 * magnitude and two factors. The constructor registers it with the node and the load case. It can
 * belong to at most one grouping, which the lookups return only for the joint type whose fhg()
 * equals its own degree of freedom. onDelete leaves the grouping and then removes the jump from
 * both owner lists. Every setter of a numeric value triggers onPropertyChanged.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class MVerschiebungsSprung extends AMechanikItem implements Serializable, IMechGroupMember {

    private final MKnoten childNode;
    private final MLastfall childLastfall;
    /**
     * Holds a single grouping or null, which is set and cleared by the methods below.
     */
    private MKnoten.Gruppierung childGruppierungen;

    private int fhg;
    private double magnitude;
    /**
     * Two factors that are stored with their own getters and setters; nothing in this class
     * combines them with the magnitude.
     */
    private double faktor1;
    private double faktor2;

    public MVerschiebungsSprung(MTragwerk pMTragwerk, MKnoten pChildNode, int pFHG, ArrayList<MVerschiebungsSprung> pForceList, double pMagnitude, double pFaktor1, double pFaktor2, MLastfall pLastfall) {
        super(pForceList, pMTragwerk);
        this.childNode = pChildNode;
        this.fhg = pFHG;
        this.magnitude = pMagnitude;
        this.faktor1 = pFaktor1;
        this.faktor2 = pFaktor2;
        this.childLastfall = pLastfall;
        // init uses childNode and childLastfall, so it must follow their assignment.
        this.init();
    }

    private void init() {
        childNode.addChildVerschiebungsSprung(this);
        childLastfall.addChildVerschiebungsSprung(this);
    }

    @Override
    public void onDelete() {
        // The check covers a jump that belongs to no grouping.
        if (childGruppierungen != null) {
            childGruppierungen.removeMitglied(this);
            childGruppierungen = null;
        }
        // Removes by equality from the node's and the load case's jump lists.
        childNode.getChildVerschiebungsSprungList().remove(this);
        childLastfall.getChildVerschiebungsSprungList().remove(this);
    }

    public int getChildNodeID() {
        return childNode.getID();
    }

    public int getFHG() {
        return fhg;
    }

    public void setFHG(int pFHG) {
        fhg = pFHG;
        super.onPropertyChanged();
    }

    public double getMagnitude() {
        return magnitude;
    }

    public double getFaktor1() {
        return faktor1;
    }

    public double getFaktor2() {
        return faktor2;
    }

    public void setMagnitude(double pMagnitude) {
        magnitude = pMagnitude;
        super.onPropertyChanged();
    }

    public void setFaktor1(double pFaktor1) {
        faktor1 = pFaktor1;
        super.onPropertyChanged();
    }

    public void setFaktor2(double pFaktor2) {
        faktor2 = pFaktor2;
        super.onPropertyChanged();
    }

    public MKnoten getChildNode() {
        return childNode;
    }

    public MLastfall getLastfall() {
        return childLastfall;
    }

    public double getPhi() {
        return childNode.getPhi();
    }

    @Override
    public ArrayList<ArrayList<IMechGroupMember>> getChildGruppierung(MKnoten.Gelenktyp pGelenktyp) {
        MKnoten.Gruppierung gruppierung = getChildGruppierungen(pGelenktyp);
        if (gruppierung != null)
            return gruppierung.getGruppierungsList();
        else
            return null;
    }

    @Override
    public MKnoten.Gruppierung getChildGruppierungen(MKnoten.Gelenktyp pGelenktyp) {
        // Returns the grouping only when the joint type's degree of freedom equals fhg; for any
        // other type the result is null.
        if (fhg == pGelenktyp.fhg()) {
            return childGruppierungen;
        }
        return null;
    }

    @Override
    public MKnoten.Gruppierung getChildGruppierung(MKnoten.Gelenktyp pGelenktyp, MKnoten pKnoten) {
        return getChildGruppierungen(pGelenktyp);
    }

    @Override
    public void setChildGruppierung(MKnoten.Gruppierung pGruppierung) {
        // Replaces the current grouping unconditionally.
        childGruppierungen = pGruppierung;
    }

    @Override
    public void deleteReferenceOfGruppierung(MKnoten.Gruppierung pGruppierung) {
        // Drops the reference regardless of which grouping is passed.
        childGruppierungen = null;
    }

    @Override
    public int compareTo(IMechGroupMember pMitglied) {
        // Orders jumps by ID. The cast fails with a ClassCastException for any other member type.
        MVerschiebungsSprung verschiebungsSprung = (MVerschiebungsSprung)pMitglied;
        if (this.getID() < verschiebungsSprung.getID())
            return -1;
        else if (this.getID() == verschiebungsSprung.getID())
            return 0;
        else
            return 1;
    }

    @Override
    public int getMechItemID() {
        return super.getID();
    }


}
