/*
 * Prestressing on one element within one load case, holding a prestress value, e1, e2, f and a
 * boxed flag parabolisch. The constructor stores the values, registers the object with the element
 * and the load case, and onDelete removes it from both lists. Only setVorspannung triggers
 * onPropertyChanged.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class MVorspannung extends AMechanikItem implements Serializable {

    private final MElement childElement;
    private final MLastfall refLastfall;

    private double vorspannung;
    private double e1;
    private double e2;
    private double f;
    /**
     * Boxed Boolean, so it can hold null as well as true or false.
     */
    private Boolean parabolisch;

    public MVorspannung(MTragwerk pMTragwerk, MElement pChildElement, ArrayList<MVorspannung> pVorspannungList, double pVorspannung, double pE1, double pE2, double pF, Boolean pParabolisch, MLastfall pLastfall) {
        super(pVorspannungList, pMTragwerk);
        this.childElement = pChildElement;
        this.vorspannung = pVorspannung;
        // These setters only assign a field, so no change notification fires during construction.
        setE1(pE1);
        setE2(pE2);
        setF(pF);
        setParabolisch(pParabolisch);
        this.refLastfall = pLastfall;
        this.init();
    }

    private void init() {
        childElement.addChildVorspannung(this);
        refLastfall.addChildVorspannung(this);
    }

    @Override
    public void onDelete() {
        childElement.getChildVorspannungList().remove(this);
        refLastfall.getChildVorspannungList().remove(this);
    }

    public int getChildElementID() {
        return childElement.getID();
    }

    public double getVorspannung() {
        return vorspannung;
    }

    public void setVorspannung(double pvorspannung) {
        vorspannung = pvorspannung;
        super.onPropertyChanged();
    }

    public MElement getChildElement() {
        return childElement;
    }

    public MLastfall getLastfall() {
        return refLastfall;
    }

    public double getE1() {
        return e1;
    }
    /**
     * Unlike setVorspannung, this setter and the setters for e2, f and parabolisch do not call
     * onPropertyChanged.
     */
    public void setE1(double e1) {
        this.e1 = e1;
    }
    public double getE2() {
        return e2;
    }
    public void setE2(double e2) {
        this.e2 = e2;
    }

    public double getF() {
        return f;
    }
    public void setF(double f) {
        this.f = f;
    }

    public Boolean getParabolisch() {
        return parabolisch;
    }
    public void setParabolisch(Boolean parabolisch) {
        this.parabolisch = parabolisch;
    }
}
