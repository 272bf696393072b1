/*
 * Temperature load on one element within one load case, stored as two values, tempOben and
 * tempUnten. The constructor adds it to the element and the load case, and onDelete removes it
 * from both. Each temperature setter triggers onPropertyChanged.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class MTemperaturlast extends AMechanikItem implements Serializable {
    private final MElement childElement;
    private final MLastfall refLastfall;
    private double tempOben;
    private double tempUnten;

    public MTemperaturlast(MTragwerk pMTragwerk, MElement pChildElement, ArrayList<MTemperaturlast> pTemperaturlastList, double pTempOben, double pTempUnten, MLastfall pLastfall) {
        super(pTemperaturlastList, pMTragwerk);
        this.childElement = pChildElement;
        this.tempOben = pTempOben;
        this.tempUnten = pTempUnten;
        this.refLastfall = pLastfall;
        // Registration with the element and the load case happens last, once the temperatures and
        // the load case are stored.
        this.init();
    }

    private void init() {
        childElement.addChildTemperaturlast(this);
        refLastfall.addChildTemperaturlast(this);
    }

    @Override
    public void onDelete() {
        // Detaches from the element's and the load case's temperature-load lists.
        childElement.getChildTemperaturlastList().remove(this);
        refLastfall.getChildTemperaturlastList().remove(this);
    }

    public int getChildElementID() {
        return childElement.getID();
    }

    public double getTempUnten() {
        return tempUnten;
    }

    public double getTempOben() {
        return tempOben;
    }

    public void setTempOben(double pTemp) {
        tempOben = pTemp;
        super.onPropertyChanged();
    }

    public void setTempUnten(double pTemp) {
        tempUnten = pTemp;
        super.onPropertyChanged();
    }

    public MElement getChildElement() {
        return childElement;
    }

    public MLastfall getLastfall() {
        return refLastfall;
    }
}
