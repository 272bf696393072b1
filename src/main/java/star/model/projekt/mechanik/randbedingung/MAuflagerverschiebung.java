/*
 * Prescribed displacement of one support in one load case, given by a degree-of-freedom index and
 * a magnitude. The constructor registers it with both its support and its load case, and onDelete
 * removes it from both lists again. Changing the index or the magnitude triggers
 * onPropertyChanged.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class MAuflagerverschiebung extends AMechanikItem implements Serializable {
    private final MAuflager childAuflager;
    private final MLastfall refLastfall;
    /**
     * Index of the constrained degree of freedom that this displacement acts on.
     */
    private int fhg;
    private double magnitude;

    public MAuflagerverschiebung(MTragwerk pMTragwerk, MAuflager pChildAuflager, int pFHG, ArrayList<MAuflagerverschiebung> pForceList, double pMagnitude, MLastfall pLastfall) {
        super(pForceList, pMTragwerk);
        this.childAuflager = pChildAuflager;
        this.fhg = pFHG;
        this.magnitude = pMagnitude;
        this.refLastfall = pLastfall;
        // init needs both references, so it has to run after they are assigned.
        this.init();
    }

    private void init() {
        childAuflager.addChildAuflagerverschiebung(this);
        refLastfall.addChildAuflagerverschiebung(this);
    }

    @Override
    public void onDelete() {
        // Removes by equality from the support's and the load case's lists; a missing entry is
        // simply ignored.
        childAuflager.getChildAuflagerverschiebungList().remove(this);
        refLastfall.getChildAuflagerverschiebungList().remove(this);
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

    public MAuflager getChildAuflager() {
        return childAuflager;
    }

    public MLastfall getLastfall() {
        return refLastfall;
    }
}
