/*
 * Distributed load on one element within one load case, given by a degree-of-freedom index and two
 * magnitudes. The constructor registers it with the element and the load case, and onDelete
 * removes it from both lists. Every setter triggers onPropertyChanged.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class MStreckenlast extends AMechanikItem implements Serializable {
    private final MElement childElement;
    private final MLastfall refLastfall;

    private int fhg;

    /**
     * The two magnitudes are stored and set independently; nothing here relates one to the other.
     */
    private double magnitude1;
    private double magnitude2;

    public MStreckenlast(MTragwerk pMTragwerk, MElement pChildElement, int pFHG, ArrayList<MStreckenlast> pLineLoadList, double pMagnitude1, double pMagnitude2, MLastfall pLastfall) {
        super(pLineLoadList, pMTragwerk);
        this.childElement = pChildElement;
        this.fhg = pFHG;
        this.magnitude1 = pMagnitude1;
        this.magnitude2 = pMagnitude2;
        this.refLastfall = pLastfall;
        // Runs after all fields are set, so the element and the load case receive a fully built
        // object.
        this.init();
    }

    private void init() {
        childElement.addChildLineLoad(this);
        refLastfall.addChildLineLoad(this);
    }

    @Override
    public void onDelete() {
        // Removes by equality from the element's and the load case's lists.
        childElement.getChildLineLoadList().remove(this);
        refLastfall.getChildLineLoadList().remove(this);
    }

    public int getChildElementID() {
        return childElement.getID();
    }

    public int getFHG() {
        return fhg;
    }

    public void setFHG(int pFHG) {
        fhg = pFHG;
        super.onPropertyChanged();
    }

    public double getMagnitude1() {
        return magnitude1;
    }

    public double getMagnitude2() {
        return magnitude2;
    }

    public void setMagnitude1(double pMagnitude) {
        magnitude1 = pMagnitude;
        super.onPropertyChanged();
    }

    public void setMagnitude2(double pMagnitude) {
        magnitude2 = pMagnitude;
        super.onPropertyChanged();
    }

    public MElement getChildElement() {
        return childElement;
    }

    public MLastfall getLastfall() {
        return refLastfall;
    }
}
