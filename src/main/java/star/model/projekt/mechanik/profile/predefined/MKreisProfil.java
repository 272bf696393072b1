/*
 * Describes a solid circular cross-section by its radius r alone. Area, second moment of area,
 * height and width at the centroid are all derived from r on each call, and the geometry list
 * holds just that one value.
 */
package star.model.projekt.mechanik.profile.predefined;

import java.util.ArrayList;

import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.tools.IProfilShape;

public class MKreisProfil extends MFormProfilPreDefined implements IProfilShape {

    private static final double STANDARDRADIUS = 0.5;

    public static final String KREIS = "KREIS";

    private double r;

    public MKreisProfil(double pR) {
        super(KREIS);
        r = pR;
    }

    /**
     * Initialisiere mit Standardmaßen eines Kreisprofils
     */
    public MKreisProfil() {
        super(KREIS);
        r = STANDARDRADIUS;
    }

    @Override
    public double getFlaeche() {
        return r * r * Math.PI;
    }

    public void setRadius(double pRadius) {
        r = pRadius;
    }

    public double getRadius() {
        return r;
    }

    /**
     * πr⁴/4 about a diameter; the default r = 0.5 gives about 0.0491.
     */
    public double getIy() {
        return Math.PI / 4.0 * r * r * r * r;
    }

    @Override
    public double getMpl() {
        return 0;
    }

    @Override
    public double getNpl() {
        return 0;
    }

    @Override
    public double getVpl() {
        return 0;
    }

    @Override
    public void setGeometrie(ArrayList<Double> pGeometrie) {
        // Only index 0 is read; any further entries are ignored.
        r = pGeometrie.get(0);
    }

    @Override
    public ArrayList<Double> getGeometrie() {
        ArrayList<Double> temp = new ArrayList<Double>();
        temp.add(r);
        return temp;
    }

    @Override
    public double getHoehe() {
        return 2 * r;
    }

    @Override
    public double getBreiteZ2() {
        return 2 * r;
    }

    public String getProfilType() {
        return KREIS;
    }

    /**
     * Static moment of the half circle on one side of the centroid, 2r³/3; the default r = 0.5
     * gives about 0.0833.
     */
    public double getStatischesMomentSeitenKante() {
        return r * r * r * 2.0 / 3.0;
    }

    /**
     * The centroid depth from the top edge equals r, which is half of getHoehe.
     */
    public double getSchwerpunkt() {
        return r;
    }

}
