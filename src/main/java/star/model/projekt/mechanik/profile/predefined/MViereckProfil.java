/*
 * Describes a trapezoid cross-section with parallel edges b1 at the top and b2 at the bottom, a
 * distance h apart, and derives area, centroid, second moment of area, width at the centroid and
 * side static moment. Depths run from the b1 edge, and getSchwerpunkt supplies the centroid depth
 * that the other derived values use.
 */
package star.model.projekt.mechanik.profile.predefined;

import java.util.ArrayList;

import star.model.projekt.mechanik.profile.MFormProfilPreDefined;

public class MViereckProfil extends MFormProfilPreDefined {

    private static final double STANDARDHOEHE = 1;
    private static final double STANDARDBREITE = 1;

    public static final String VIERECK = "VIERECK";

    //Höhe, Breite1 und Breite2 der beiden parallelen Kanten des Vierecks
    private double h, b1, b2;

    public MViereckProfil(double pB1, double pB2, double pH) {
        super(VIERECK);
        h = pH;
        b1 = pB1;
        b2 = pB2;
    }

    /**
     * Initialisierung mit Standart Werten eines Viereckprofils
     */
    public MViereckProfil() {
        super(VIERECK);
        h = STANDARDHOEHE;
        b1 = STANDARDBREITE;
        b2 = STANDARDBREITE;
    }

    /**
     * Splits the shape into a rectangle of the narrower width and two side triangles of base b =
     * |b1 − b2|/2. Triangle centres lie h/3 from the wider edge. For b1 = 2, b2 = 1, h = 3 the sum
     * is 0.75 + 0.1667 + 2.25 + 0.0833 = 3.25.
     */
    @Override
    public double getIy() {
        double i, i1, i2;
        double sp = getSchwerpunkt();
        double z1, z2, b;
        if (b1 == b2) {
            i = (b1 * h * h * h) / 12.0;
        } else {
            if (b1 > b2) {
                z1 = h / 3.0 - sp;
                b = (b1 - b2) * 0.5;
                i1 = (b * (h * h * h)) / 36.0;
                i2 = (b2 * h * h * h) / 12.0;
                z2 = h * 0.5 - sp;
                i = 2.0 * i1 + b * h * (z1 * z1) + i2 + (z2 * z2 * b2 * h);
            } else {
                z1 = (2.0 * h / 3.0) - sp;
                b = (b2 - b1) * 0.5;
                i1 = (b * h * h * h) / 36.0;
                z2 = h / 2.0 - sp;
                i2 = (b1 * h * h * h) / 12.0;
                i = 2.0 * i1 + b * h * (z1 * z1) + i2 + z2 * z2 * b1 * h;
            }
        }
        return i;
    }

    /**
     * All three branches equal (b1 + b2)·h/2; for b1 = 2, b2 = 1, h = 3 that is 4.5.
     */
    public double getFlaeche() {
        double a1;
        if (b1 > b2) {
            a1 = (b1 - b2) * h * 0.5 + ((b2) * h);
        } else if (b1 == b2) {
            a1 = b1 * h;
        } else {
            a1 = (b2 - b1) * h * 0.5 + (b1 * h);
        }
        return a1;
    }

    public void setHoehe(double pHoehe) {
        h = pHoehe;
    }

    public double getHoehe() {
        return h;
    }

    // Breite auf Höhe des Schwerpunkts
    public double getBreiteZ2() {
        // Linear width b1 + (b2 − b1)·z/h at the centroid depth; for 2, 1, 3 this is 2 − 4/9 ≈
        // 1.556. h must be nonzero.
        return 2 * (((b2 - b1) / (2.0 * h)) * getSchwerpunkt() + 0.5 * b1);
    }

    public void setBreite1(double pB1) {
        b1 = pB1;
    }

    public double getBreite1() {
        return b1;
    }

    public void setBreite2(double pB2) {
        b2 = pB2;
    }

    public double getBreite2() {
        return b2;
    }

    public double getMpl() {
        return 0;
    }

    public double getNpl() {
        return 0;
    }

    public double getVpl() {
        return 0;
    }

    public void setGeometrie(ArrayList<Double> pGeometrie) {
        b1 = pGeometrie.get(0);
        b2 = pGeometrie.get(1);
        h = pGeometrie.get(2);
    }

    public ArrayList<Double> getGeometrie() {
        ArrayList<Double> temp = new ArrayList<Double>();
        temp.add(b1);
        temp.add(b2);
        temp.add(h);
        return temp;
    }

    public String getProfilType() {
        return VIERECK;
    }

    /**
     * Static moment of the part between the centroid and the narrower edge. That part is a
     * trapezoid of height h1 with widths narrow and narrow + 2x, and its area times its centroid
     * distance from the cut gives the result. Equal widths give b·h²/8; for 2, 1, 3 the result is
     * about 2.130·0.773 ≈ 1.646.
     */
    @Override
    public double getStatischesMomentSeitenKante() {
        double sy = 0;
        double x, zsi;
        double zs = getSchwerpunkt();
        if (b1 == b2) {
            sy = (b1 * h * h) / 8.0;
        } else if (b1 > b2)
        {
            double h1 = h - zs;
            x = h1 * (b1 - b2) / (h * 2.0);
            double z = h1 * (3.0 * b2 + 2.0 * x) / (6.0 * (b2 + x));
            double A = b2 * h1 + x * h1;
            sy = A * z;
        } else
        {
            x = zs * (b2 - b1) / (2.0 * h);
            zsi = zs * zs / h;
            double z = zs * (3.0 * b1 + 2.0 * x) / (6.0 * (b1 + x));
            double A = b1 * zs + x * zs;
            sy = A * z;
        }
        return sy;
    }

    public double getSchwerpunkt() {
        // Centroid depth from the b1 edge; equal widths give h/2, and 2, 1, 3 gives 4/3.
        return (h / 3.0) * ((2.0 * b2) + b1) / (b2 + b1);
    }

}
