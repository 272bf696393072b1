/*
 * Describes an I-shaped cross-section by top flange width b1 and thickness t1, bottom flange width
 * b2 and thickness t2, total height h and web thickness s, and derives area, centroid, second
 * moment of area and static moments from these values. Every depth is measured downward from the
 * top edge. getSchwerpunkt gives the centroid depth, and getIy and the static-moment methods call
 * it for their lever arms, so results always follow the current field values. setGeometrie and
 * getGeometrie exchange the six values as one list in the order b1, b2, h, s, t1, t2.
 */
package star.model.projekt.mechanik.profile.predefined;

import java.util.ArrayList;

import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.tools.IProfilShape;

public class MIpeProfil extends MFormProfilPreDefined implements IProfilShape {

    /**
     * The defaults give a symmetric section of area 0.0648 with its centroid at mid-height 0.4.
     */
    private static double STANDARTHOEHE = 0.8, STANDARTBREITE = 0.2, STANDARTSTEG = 0.06, STANDARTFLANSCH = 0.06;
    public static final String IPE = "IPE";

    private double b1, b2, h, t1, t2, s;

    //TODO Konstruktor überarbeiten
    public MIpeProfil(double pB1, double pB2, double pH, double pT1, double pT2, double pS, double pE, double pRoh,
            ArrayList<MIpeProfil> pProfil) {
        super(IPE);
        b1 = pB1;
        b2 = pB2;
        h = pH;
        t1 = pT1;
        t2 = pT2;
        s = pS;
    }

    /**
     * Initialisierung eines IpeProfils mit Standart Massen
     */
    public MIpeProfil() {
        super(IPE);
        b1 = STANDARTBREITE;
        b2 = STANDARTBREITE;
        h = STANDARTHOEHE;
        t1 = STANDARTFLANSCH;
        t2 = STANDARTFLANSCH;
        s = STANDARTSTEG;
    }

    /**
     * Steiner sum over the three rectangles: each part's own term width·thickness³/12 plus its
     * area times the squared distance from its centre to the centroid, so the sign of each z does
     * not matter. Defaults: each flange 0.0000036 + 0.012·0.37², web 0.06·0.68³/12 with zero
     * offset, total about 0.004865.
     */
    public double getIy() {
        double sp = getSchwerpunkt();

        double I1, I2, I3, A1, z1, A2, z2, A3, z3;

        I1 = (t1 * t1 * t1 * b1) / 12.0;
        I2 = s * (h - t1 - t2) * (h - t1 - t2) * (h - t1 - t2) / 12.0;
        I3 = t2 * t2 * t2 * b2 / 12.0;

        A1 = b1 * t1;
        z1 = sp - t1 / 2.0;

        A2 = s * (h - t1 - t2);
        z2 = sp - (t1 + ((h - t1 - t2) / 2.0));

        A3 = b2 * t2;
        z3 = t1 + (h - t1 - t2) + (t2 / 2.0) - sp;

        return I1 + (A1 * z1 * z1) + I2 + (z2 * z2 * A2) + I3 + (A3 * z3 * z3);
    }

    public double getFlaeche() {
        // Die Fläche ergibt sich als Summe der Teilflächen.
        return (b1 * t1) + ((h - t1 - t2) * s) + (b2 * t2);
    }

    public double getBreiteZ1() {
        return t1;
    }

    public double getBreiteZ2() {
        return s;
    }

    public double getBreiteZ3() {
        return t2;
    }

    public void setB1(double b1) {
        this.b1 = b1;
    }

    public double getB1() {
        return b1;
    }

    public void setB2(double b2) {
        this.b2 = b2;
    }

    public double getB2() {
        return b2;
    }

    public void setGeometrie(ArrayList<Double> pGeometrie) {
        // Reads indexes 0 to 5, so the list needs at least six entries; s comes before t1 and t2
        // here, unlike in the constructor parameters.
        b1 = pGeometrie.get(0);
        b2 = pGeometrie.get(1);
        h = pGeometrie.get(2);
        s = pGeometrie.get(3);
        t1 = pGeometrie.get(4);
        t2 = pGeometrie.get(5);
    }

    public ArrayList<Double> getGeometrie() {
        ArrayList<Double> temp = new ArrayList<Double>();
        temp.add(b1);
        temp.add(b2);
        temp.add(h);
        temp.add(s);
        temp.add(t1);
        temp.add(t2);
        return temp;
    }

    public void setT1(double t1) {
        this.t1 = t1;
    }

    public double getT1() {
        return t1;
    }

    public void setT2(double t2) {
        this.t2 = t2;
    }

    public double getT2() {
        return t2;
    }

    public void setS(double s) {
        this.s = s;
    }

    public double getSteg() {
        return s;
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

    public void setH(double h) {
        this.h = h;
    }

    public double getHoehe() {
        return h;
    }

    public String getProfilType() {
        return IPE;
    }

    /**
     * Static moment about the centroid of half the top flange, area b1·t1/2 at lever sp − t1/2;
     * the defaults give 0.006·0.37 = 0.00222.
     */
    public double getStatischesMomentOberKante() {
        double oKante;

        double z_i = getSchwerpunkt() - t1 * 0.5;
        double A_i = b1 * 0.5 * t1;
        oKante = z_i * A_i;

        return oKante;
    }

    /**
     * Static moment of everything above the centroid: the whole top flange (twice the half flange
     * of getStatischesMomentOberKante) plus the web strip between the underside of the top flange
     * and the centroid, with a lever arm of half that strip. Defaults: 2·0.00222 + 0.0204·0.17 =
     * 0.007908.
     */
    public double getStatischesMomentSeitenKante() {
        double Sy = 2 * getStatischesMomentOberKante();
        double z_i = (getSchwerpunkt() - t1) * 0.5;
        double A_i = (getSchwerpunkt() - t1) * s;
        Sy += z_i * A_i;
        return Sy;

    }

    /**
     * Mirror of getStatischesMomentOberKante for half the bottom flange, with lever h − sp − t2/2,
     * also 0.00222 for the defaults.
     */
    public double getStatischesMomentUnterKante() {
        double uKante;
        double z_i = h - getSchwerpunkt() - t2 * 0.5;
        double A_i = b2 * 0.5 * t2;
        uKante = z_i * A_i;

        return uKante;
    }

    /**
     * Area-weighted mean of the centres of top flange, web and bottom flange; the web centre (h +
     * t1 − t2)/2 equals t1 plus half the clear web height. A total area of zero gives NaN.
     */
    public double getSchwerpunkt() {

        double A1, z1, A2, z2, A3, z3, A, Zs;

        A1 = b1 * t1;
        z1 = t1 / 2.0;

        A2 = (h - t1 - t2) * s;
        z2 = (h + t1 - t2) / 2.0;

        A3 = b2 * t2;
        z3 = h - (t2 / 2.0);

        A = A1 + A2 + A3;
        Zs = (A1 * z1 + A2 * z2 + A3 * z3) / A;
        return Zs;
    }

}
