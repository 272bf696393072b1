/*
 * Point load on a node within one load case, given by a degree-of-freedom index and a magnitude.
 * The constructor registers it with the node and the load case. It can belong to at most one
 * grouping, which the lookup methods return only for the joint type whose fhg() equals the load's
 * own degree of freedom. onDelete leaves the grouping first and then removes the load from the
 * node and load-case lists.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class MEinzellast extends AMechanikItem implements Serializable, IMechGroupMember {

    private final MKnoten childNode;
    private final MLastfall childLastfall;
    /**
     * Holds a single grouping or null, unlike the per-type list kept by MAuflager.
     */
    private MKnoten.Gruppierung childGruppierungen;

    private int fhg;

    private double magnitude;

    public MEinzellast(MTragwerk pMTragwerk, MKnoten pChildNode, int pFHG, ArrayList<MEinzellast> pForceList, double pMagnitude, MLastfall pLastfall) {
        super(pForceList, pMTragwerk);
        this.childNode = pChildNode;
        this.fhg = pFHG;
        this.magnitude = pMagnitude;
        this.childLastfall = pLastfall;
        this.init();
    }

    private void init() {
        childNode.addChildForce(this);
        childLastfall.addChildForce(this);
    }

    @Override
    public void onDelete() {
        // The check is needed because a load may belong to no grouping at all.
        if (childGruppierungen != null) {
            childGruppierungen.removeMitglied(this);
            childGruppierungen = null;
        }

        // The node and the load case each drop the load from their own lists.
        childNode.getChildLoadList().remove(this);
        childLastfall.getChildSingleForceList().remove(this);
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

    public void setMagnitude(double pMagnitude) {
        magnitude = pMagnitude;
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
        // Matches only on the degree of freedom. For example, with fhg = 2 and a joint type whose
        // fhg() is 0, the result is null even when a grouping is set.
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
        // Overwrites any earlier grouping without checking its joint type.
        childGruppierungen = pGruppierung;
    }

    @Override
    public void deleteReferenceOfGruppierung(MKnoten.Gruppierung pGruppierung) {
        // Clears the reference whatever grouping is passed in.
        childGruppierungen = null;
    }

    @Override
    public int compareTo(IMechGroupMember pMitglied) {
        // Orders loads by ID. Passing a non-MEinzellast member throws a ClassCastException.
        MEinzellast einzellast = (MEinzellast)pMitglied;
        if (this.getID() < einzellast.getID())
            return -1;
        else if (this.getID() == einzellast.getID())
            return 0;
        else
            return 1;
    }

    @Override
    public int getMechItemID() {
        return super.getID();
    }
}
