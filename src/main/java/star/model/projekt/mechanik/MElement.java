/*
 * Models one two-node bar of a plane frame. It links the bar to its nodes, its profile and its
 * line, temperature and prestress loads, and turns the section data into 6×6 stiffness matrices
 * over axial shift, transverse shift and rotation at each end. getSteifigkeit_global picks a
 * linear or second-order local matrix by project type and approximation, then rotates it into
 * global axes and on into each node's own axes. For second-order work a caller sets
 * stabLaengskraft and isDruck, runs calcThIIOBeiwerte, and only then requests a matrix. Solved end
 * values per load case go into the inner Postprocessing object, which derives displacements, axial
 * force, shear and moment anywhere along the bar, while onDelete removes the bar with its loads,
 * groupings and orphaned nodes.
 */
package star.model.projekt.mechanik;

import Jama.Matrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.model.AProjekt;
import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;
import star.model.projekt.projekttypen.Projekt_ThIIO;

/**
 * Each instance is one entry of the element list handed to the superclass. As an IMechGroupMember
 * it can join node groupings keyed by node and joint type, and it sorts by ID.
 */
public class MElement extends AMechanikItem implements Serializable, IMechGroupMember {

    /**
     * Below this bar parameter alpha the second-order formulas lose more to cancellation than the
     * linear ones differ from them (both about 1e-5 here), so the bar is treated linearly.
     */
    public static final double ALPHA_GRENZE_LINEAR = 0.03;

    /**
     * Per-load-case end results. It is null until setPostprocessing runs and is reset to null by
     * clearIdFHG; being transient, it is also absent after deserialization, so field queries need
     * it recreated first.
     */
    public transient Postprocessing post;
    /**
     * Always holds exactly two nodes: index 0 is node 1 (local x = 0) and index 1 is node 2. The
     * setters replace entries but never change the size.
     */
    private final ArrayList<MKnoten> childNodeList;
    /**
     * Loads registered on this bar, which onDelete deletes. The Postprocessing field methods do
     * not read these lists; they filter the load case's own lists by getChildElement() identity.
     */
    private final ArrayList<MStreckenlast> childLineLoadList;
    private final ArrayList<MTemperaturlast> childTemperaturlastList;
    private final ArrayList<MVorspannung> childVorspannungList;
    /**
     * Group memberships of this bar; setChildGruppierung keeps at most one entry per node and
     * joint type, and onDelete also unregisters the bar from each group.
     */
    private final ArrayList<MKnoten.Gruppierung> childGruppierungen;
    /**
     * Equation numbers for the six end degrees of freedom: indices 0–2 for node 1 and 3–5 for node
     * 2, in the row order of the element matrices. All start at 0 until setFHG writes them.
     */
    private final int[] idFHG;
    /**
     * Supplies E-modulus, area, Iyy, height, thermal coefficient and the rigid-axial flag.
     * onDelete sets it to null, after which every property getter that reads it throws
     * NullPointerException.
     */
    private MProfil childProfil;
    /**
     * Magnitude of the axial force used by the second-order terms. calcThIIOBeiwerte takes its
     * square root, so the sign of the force is kept in isDruck instead.
     */
    private double stabLaengskraft;
    private double stabLaengskraft_alt;
    /**
     * True selects the compression branch: circular functions and druck = -1, which lowers the
     * transverse-shift stiffness by N/L. False selects hyperbolic functions and druck = +1.
     */
    private boolean isDruck;
    /**
     * Bar parameter L·sqrt(N/(E·I)), written by calcThIIOBeiwerte or setAlpha and read by
     * getAlphaSteifigkeit_lokal and the second-order field methods.
     */
    private double alpha;
    /**
     * Second-order stiffness factors; in the linear case a' = 4, b' = 2, c' = 3, d' = 6, v' = 1.
     * getThIIOSteifigkeit_lokal reads aStrich, bStrich and dStrich.
     */
    private double aStrich;
    private double bStrich;
    private double cStrich;
    private double dStrich;
    private double vStrich;

    /**
     * Nodes are stored in list order, node 1 first. That order fixes which end is local x = 0 and
     * which idFHG triple belongs to which node.
     */
    public MElement(MTragwerk pMTragwerk, MKnoten pNode1, MKnoten pNode2, MProfil pProfil, ArrayList<MElement> pElemList) {
        // The node list is filled before init runs, so init can register this bar with both nodes.
        super(pElemList, pMTragwerk);
        childProfil = pProfil;
        childNodeList = new ArrayList<>();
        childLineLoadList = new ArrayList<>();
        childVorspannungList = new ArrayList<>();
        childTemperaturlastList = new ArrayList<>();
        childGruppierungen = new ArrayList<>();
        childNodeList.add(pNode1);
        childNodeList.add(pNode2);
        idFHG = new int[6];
        init();
    }

    private void init() {
        // Makes the link two-way: each node learns about this bar. onDelete undoes this, and the
        // nodes' element lists let it tell when a node has no bars left.
        for (MKnoten childNode : childNodeList) {
            childNode.addChildElem(this);
        }
    }

    /**
     * Only discards the Postprocessing results; idFHG keeps its values until setFHG overwrites
     * them.
     */
    public void clearIdFHG() {
        post = null;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addChildLineLoad(MStreckenlast pChildForce) {
        childLineLoadList.add(pChildForce);
    }

    public void addChildTemperaturlast(MTemperaturlast pChildTemperaturlast) {
        childTemperaturlastList.add(pChildTemperaturlast);
    }

    public void addChildVorspannung(MVorspannung pChildVorspannung) {
        childVorspannungList.add(pChildVorspannung);
    }

    @Override
    public void onDelete() {
        // Each load list is walked from the end backwards, so if a load's delete removes it from
        // this list, the indices still to visit do not shift.
        for (int i = childLineLoadList.size() - 1; i >= 0; i--) {
            MStreckenlast childLineLoad = childLineLoadList.get(i);
            childLineLoad.delete();
        }
        for (int i = childVorspannungList.size() - 1; i >= 0; i--) {
            MVorspannung childVorspannung = childVorspannungList.get(i);
            childVorspannung.delete();
        }
        for (int i = childTemperaturlastList.size() - 1; i >= 0; i--) {
            MTemperaturlast childTemperaturlast = childTemperaturlastList.get(i);
            childTemperaturlast.delete();
        }
        // Each grouping is told to drop this bar before the entry itself is removed, so neither
        // side keeps pointing at the other.
        for (int j = childGruppierungen.size() - 1; j >= 0; j--) {
            childGruppierungen.get(j).removeMitglied(this);
            childGruppierungen.remove(j);
        }
        // Unlinks the bar from both nodes before any node is refreshed or deleted, so the refresh
        // and the empty-list test below already see the bar gone.
        for (int i = 0; i < childNodeList.size(); i++) {
            MKnoten childNode = childNodeList.get(i);
            childNode.getChildElemList().remove(this);
        }
        for (int i = 0; i < childNodeList.size(); i++) {
            MKnoten childNode = childNodeList.get(i);
            // A node in its own delete process is neither refreshed nor deleted a second time.
            if (childNode.getIsInDeleteProcess()) {
                continue;
            }
            childNode.onPropertyChanged();
            // A node left without bars is deleted with the bar; a node still used by other bars
            // stays and is only refreshed.
            if (childNode.getChildElemList().size() == 0) {
                childNode.delete();
            }
        }
        // With the profile cleared, later property getters on this object throw, so the bar cannot
        // be used for calculation after deletion.
        childProfil = null;
        // Renumbers the structure's degrees of freedom now that this bar, and possibly its nodes,
        // are gone.
        mTragwerk.assembleIDMatrix();
    }

    /**
     * Creates empty 6 × pLastfaelle result matrices. Columns are addressed by MLastfall.getID(),
     * so load-case IDs must run from 0 to pLastfaelle - 1.
     */
    public void setPostprocessing(int pLastfaelle) {
        post = new Postprocessing(pLastfaelle);
    }

    /**
     * Static projects and the LINEAR approximation use the linear matrix; EXAKT and any other
     * approximation use getThIIOSteifigkeit_lokal; other project types fall back to linear. A
     * TH_II_ORDNUNG project must be a Projekt_ThIIO, or the cast throws ClassCastException.
     */
    public Matrix getSteifigkeit_global(AProjekt pProjekt) {
        Matrix lokalElementsteifigkeit;
        switch (pProjekt.getProjekttyp()) {
            case STATIK -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
            case TH_II_ORDNUNG -> {
                switch (((Projekt_ThIIO) pProjekt).getPropApproximation()) {
                    case EXAKT -> lokalElementsteifigkeit = getThIIOSteifigkeit_lokal();
                    case LINEAR -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
                    default -> lokalElementsteifigkeit = getThIIOSteifigkeit_lokal();
                }
            }
            default -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
        }
        Matrix elementTrafo = getElementTransformation();
        Matrix knotenTrafo = getKnotenTransformation();
        // T^T·K·T turns the local matrix into global axes. The rows of T map global (x, y) onto
        // the bar's axial and transverse directions, and the rotation entries pass through
        // unchanged.
        Matrix globaleElementsteifigkeit = elementTrafo.transpose().times(lokalElementsteifigkeit).times(elementTrafo);
        // Second step: Tk·K·Tk^T expresses each end in its node's own axes. For a node with cosine
        // 1 and sine 0 its block of Tk is the identity, and that end stays in global axes.
        globaleElementsteifigkeit = knotenTrafo.times(globaleElementsteifigkeit).times(knotenTrafo.transpose());
        return globaleElementsteifigkeit;
    }

    /**
     * Applies the same two transformations as getSteifigkeit_global but always to the linear local
     * matrix, whatever the project type.
     */
    public Matrix getLineareSteifigkeit_global(AProjekt pProjekt) {
        Matrix lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
        Matrix elementTrafo = getElementTransformation();
        Matrix knotenTrafo = getKnotenTransformation();
        Matrix globaleElementsteifigkeit = elementTrafo.transpose().times(lokalElementsteifigkeit).times(elementTrafo);
        globaleElementsteifigkeit = knotenTrafo.times(globaleElementsteifigkeit).times(knotenTrafo.transpose());
        return globaleElementsteifigkeit;
    }

    /**
     * Makes the same matrix choice as getSteifigkeit_global but returns it in bar axes, without
     * any rotation.
     */
    public Matrix getSteifigkeit_lokal(AProjekt pProjekt) {
        Matrix lokalElementsteifigkeit;
        switch (pProjekt.getProjekttyp()) {
            case STATIK -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
            case TH_II_ORDNUNG -> {
                switch (((Projekt_ThIIO) pProjekt).getPropApproximation()) {
                    case EXAKT -> lokalElementsteifigkeit = getThIIOSteifigkeit_lokal();
                    case LINEAR -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
                    default -> lokalElementsteifigkeit = getThIIOSteifigkeit_lokal();
                }
            }
            default -> lokalElementsteifigkeit = getLineareSteifigkeit_lokal();
        }
        return lokalElementsteifigkeit;
    }

    /**
     * Euler–Bernoulli bar matrix with degree-of-freedom order (u1, w1, φ1, u2, w2, φ2). The w–φ
     * coupling entries carry the opposite sign to the common textbook layout, matching rotation =
     * -dw/dx in Postprocessing. Example: E = 210000, I = 1, L = 2 gives 12EI/L³ = 315000, 6EI/L² =
     * 315000, 4EI/L = 420000 and 2EI/L = 210000; L = 0 makes the entries infinite.
     */
    public Matrix getLineareSteifigkeit_lokal() {
        double[] koeff = new double[5];
        double E = getEModul();
        double A = getFlaeche();
        double L = getLaenge();
        double I = getI();
        boolean EAunendlich = getEAunendlich();
        koeff[0] = E * A / L;
        koeff[1] = 12 * E * I / (L * L * L);
        koeff[2] = 6 * E * I / (L * L);
        koeff[3] = 4 * E * I / L;
        koeff[4] = 2 * E * I / L;

        Matrix lokalElementsteifigkeit = new Matrix(6, 6);
        lokalElementsteifigkeit.set(0, 0, koeff[0]);
        lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(1, 1, koeff[1]);
        lokalElementsteifigkeit.set(1, 2, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(1, 4, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(1, 5, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 2, koeff[3]);
        lokalElementsteifigkeit.set(2, 4, koeff[2]);
        lokalElementsteifigkeit.set(2, 5, koeff[4]);
        lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(3, 3, koeff[0]);
        lokalElementsteifigkeit.set(4, 1, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(4, 2, koeff[2]);
        lokalElementsteifigkeit.set(4, 4, koeff[1]);
        lokalElementsteifigkeit.set(4, 5, koeff[2]);
        lokalElementsteifigkeit.set(5, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(5, 2, koeff[4]);
        lokalElementsteifigkeit.set(5, 4, koeff[2]);
        lokalElementsteifigkeit.set(5, 5, koeff[3]);
        // With a rigid-axial profile the axial entries are raised by omega = 10^(log10(max)+8),
        // i.e. max·1e8, where max is the largest diagonal entry; max = 420000 gives omega =
        // 4.2e13. Both ends then move almost equally along the axis while the matrix stays finite.
        // If no diagonal entry is positive, log10(0) is -Infinity and omega is 0.
        if (EAunendlich) {
            double omega = 0;

            double max = 0;
            for (int i = 0; i < 6; i++) {
                if (lokalElementsteifigkeit.get(i, i) > max) {
                    max = lokalElementsteifigkeit.get(i, i);
                }
            }
            double k = Math.log10(max);
            omega = Math.pow(10, k + 8);
            lokalElementsteifigkeit.set(0, 0, koeff[0] + omega);
            lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(3, 3, koeff[0] + omega);
        }
        return lokalElementsteifigkeit;
    }

    /**
     * Linear matrix plus the chord-rotation term druck·N/L on the transverse-shift entries only;
     * the rotation entries get no axial-force term. Example: N = 100 in compression with L = 2
     * lowers 12EI/L³ by 50. isDruck and stabLaengskraft must be set first.
     */
    public Matrix getPdeltaSteifigkeit_lokal() {
        double[] koeff = new double[5];
        double E = getEModul();
        double A = getFlaeche();
        double L = getLaenge();
        double I = getI();
        boolean EAunendlich = getEAunendlich();
        double druck = 1.0;
        if (isDruck) {
            druck = -1.0;
        }


        koeff[0] = E * A / L;
        koeff[1] = 12 * E * I / (L * L * L) + (druck * stabLaengskraft / L);
        koeff[2] = 6 * E * I / (L * L);
        koeff[3] = 4 * E * I / L;
        koeff[4] = 2 * E * I / L;

        Matrix lokalElementsteifigkeit = new Matrix(6, 6);
        lokalElementsteifigkeit.set(0, 0, koeff[0]);
        lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(1, 1, koeff[1]);
        lokalElementsteifigkeit.set(1, 2, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(1, 4, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(1, 5, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 2, koeff[3]);
        lokalElementsteifigkeit.set(2, 4, koeff[2]);
        lokalElementsteifigkeit.set(2, 5, koeff[4]);
        lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(3, 3, koeff[0]);
        lokalElementsteifigkeit.set(4, 1, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(4, 2, koeff[2]);
        lokalElementsteifigkeit.set(4, 4, koeff[1]);
        lokalElementsteifigkeit.set(4, 5, koeff[2]);
        lokalElementsteifigkeit.set(5, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(5, 2, koeff[4]);
        lokalElementsteifigkeit.set(5, 4, koeff[2]);
        lokalElementsteifigkeit.set(5, 5, koeff[3]);
        // Same rigid-axial stiffening as in the linear matrix, but max can now come from the
        // N/L-modified shift entries.
        if (EAunendlich) {
            double omega = 0;

            double max = 0;
            for (int i = 0; i < 6; i++) {
                if (lokalElementsteifigkeit.get(i, i) > max) {
                    max = lokalElementsteifigkeit.get(i, i);
                }
            }
            double k = Math.log10(max);
            omega = Math.pow(10, k + 8);
            lokalElementsteifigkeit.set(0, 0, koeff[0] + omega);
            lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(3, 3, koeff[0] + omega);
        }
        return lokalElementsteifigkeit;
    }

    /**
     * Exact second-order matrix from the factors stored by calcThIIOBeiwerte, which must rerun
     * after stabLaengskraft or isDruck change. With a' = 4, b' = 2, d' = 6 the entries become
     * 12EI/L³ + druck·N/L, 6EI/L², 4EI/L and 2EI/L, which is the P-delta matrix. Before any call
     * the factors are 0, and only the axial and N/L terms remain.
     */
    public Matrix getThIIOSteifigkeit_lokal() {
        double E = getEModul();
        double A = getFlaeche();
        double L = getLaenge();
        double I = getI();
        double druck = 1.0;
        if (isDruck) {
            druck = -1.0;
        }
        boolean EAunendlich = getEAunendlich();
        double[] koeff = new double[5];
        koeff[0] = E * A / L;
        koeff[1] = 2.0 * E * I * dStrich / (L * L * L) + (druck * stabLaengskraft / L);
        koeff[2] = E * I * dStrich / (L * L);
        koeff[3] = E * I * aStrich / L;
        koeff[4] = E * I * bStrich / L;

        Matrix lokalElementsteifigkeit = new Matrix(6, 6);
        lokalElementsteifigkeit.set(0, 0, koeff[0]);
        lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(1, 1, koeff[1]);
        lokalElementsteifigkeit.set(1, 2, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(1, 4, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(1, 5, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 2, koeff[3]);
        lokalElementsteifigkeit.set(2, 4, koeff[2]);
        lokalElementsteifigkeit.set(2, 5, koeff[4]);
        lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(3, 3, koeff[0]);
        lokalElementsteifigkeit.set(4, 1, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(4, 2, koeff[2]);
        lokalElementsteifigkeit.set(4, 4, koeff[1]);
        lokalElementsteifigkeit.set(4, 5, koeff[2]);
        lokalElementsteifigkeit.set(5, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(5, 2, koeff[4]);
        lokalElementsteifigkeit.set(5, 4, koeff[2]);
        lokalElementsteifigkeit.set(5, 5, koeff[3]);
        // Rigid-axial stiffening as above; here max depends on the second-order factors, so omega
        // changes with the axial force.
        if (EAunendlich) {
            double omega = 0;

            double max = 0;
            for (int i = 0; i < 6; i++) {
                if (lokalElementsteifigkeit.get(i, i) > max) {
                    max = lokalElementsteifigkeit.get(i, i);
                }
            }
            double k = Math.log10(max);
            omega = Math.pow(10, k + 8);
            lokalElementsteifigkeit.set(0, 0, koeff[0] + omega);
            lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(3, 3, koeff[0] + omega);
        }
        return lokalElementsteifigkeit;
    }

    /**
     * Linear bending terms plus druck·N times fixed factors, with no trigonometric functions.
     * Example: N = 100 in compression with L = 2 lowers the shift terms by 60, the coupling terms
     * by 10 and the near-rotation term by 26.67, and raises the far-rotation term by 6.67.
     */
    public Matrix getGenaehertSteifigkeit_lokal() {
        // Genäherte lokale Steifigkeitsmatrix nach Theorie II. Ordnung
        double E = getEModul();
        double A = getFlaeche();
        double L = getLaenge();
        double I = getI();
        double druck = 1.0;
        if (isDruck) {
            druck = -1.0;
        }
        boolean EAunendlich = getEAunendlich();
        double[] koeff = new double[5];
        koeff[0] = E * A / L;
        // Approximated second-order matrix. druck·N is added with factor 6/(5L) on the shear
        // terms, 1/10 on the coupling terms, +2L/15 on the near rotation and -L/30 on the far
        // rotation.
        koeff[1] = 12 * E * I / (L * L * L) + (druck * stabLaengskraft / L) * 6.0 / 5.0; // Faktor 6/5
        koeff[2] = 6 * E * I / (L * L) + (druck * stabLaengskraft * 1.0 / 10.0); // Faktor 1/10
        koeff[3] = 4 * E * I / L + (druck * stabLaengskraft * 2.0 / 15.0) * L; // Faktor 2/15 * L
        koeff[4] = 2 * E * I / L - (druck * stabLaengskraft * 1.0 / 30.0) * L; // Faktor 1/30 * L

        Matrix lokalElementsteifigkeit = new Matrix(6, 6);
        lokalElementsteifigkeit.set(0, 0, koeff[0]);
        lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(1, 1, koeff[1]);
        lokalElementsteifigkeit.set(1, 2, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(1, 4, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(1, 5, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(2, 2, koeff[3]);
        lokalElementsteifigkeit.set(2, 4, koeff[2]);
        lokalElementsteifigkeit.set(2, 5, koeff[4]);
        lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0]);
        lokalElementsteifigkeit.set(3, 3, koeff[0]);
        lokalElementsteifigkeit.set(4, 1, -1.0 * koeff[1]);
        lokalElementsteifigkeit.set(4, 2, koeff[2]);
        lokalElementsteifigkeit.set(4, 4, koeff[1]);
        lokalElementsteifigkeit.set(4, 5, koeff[2]);
        lokalElementsteifigkeit.set(5, 1, -1.0 * koeff[2]);
        lokalElementsteifigkeit.set(5, 2, koeff[4]);
        lokalElementsteifigkeit.set(5, 4, koeff[2]);
        lokalElementsteifigkeit.set(5, 5, koeff[3]);
        // Rigid-axial stiffening identical to the other matrix methods.
        if (EAunendlich) {
            double omega = 0;
            double max = 0;
            for (int i = 0; i < 6; i++) {
                if (lokalElementsteifigkeit.get(i, i) > max) {
                    max = lokalElementsteifigkeit.get(i, i);
                }
            }
            double k = Math.log10(max);
            omega = Math.pow(10, k + 8);
            lokalElementsteifigkeit.set(0, 0, koeff[0] + omega);
            lokalElementsteifigkeit.set(3, 0, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(0, 3, -1.0 * koeff[0] - omega);
            lokalElementsteifigkeit.set(3, 3, koeff[0] + omega);
        }
        return lokalElementsteifigkeit;
    }

    /**
     * Picks the matrix by the stored alpha: |alpha| < 1e-8 gives linear, up to 1.0 P-delta, up to
     * 2.5 the approximated matrix, and above that the exact one. So alpha = 0.5 gives P-delta and
     * alpha = 3 the exact matrix. The exact branch also needs the factors from calcThIIOBeiwerte,
     * not only an alpha from setAlpha.
     */
    public Matrix getAlphaSteifigkeit_lokal() {
        // Wählt abhängig von der Größe von Alpha die Art der Steifigkeitsmatrixbestimmung
        double alpha = getAlpha();
        if (Math.abs(alpha) < 1e-8) {
            return getLineareSteifigkeit_lokal();
        } else if (alpha <= 1.0) {
            return getPdeltaSteifigkeit_lokal();
        } else if (alpha <= 2.5) {
            return getGenaehertSteifigkeit_lokal();
        } else {
            return getThIIOSteifigkeit_lokal();
        }

    }

    /**
     * Rotation from global to bar axes at both ends: local axial = cos·X + sin·Y, local transverse
     * = -sin·X + cos·Y, rotation unchanged. A zero-length bar gives NaN entries here.
     */
    public Matrix getElementTransformation() {
        double COSA = getCOSA();
        double SINA = getSINA();
        Matrix elementTransformation = new Matrix(6, 6);
        elementTransformation.set(0, 0, COSA);
        elementTransformation.set(0, 1, SINA);
        elementTransformation.set(1, 0, -1.0 * SINA);
        elementTransformation.set(1, 1, COSA);
        elementTransformation.set(2, 2, 1.0);
        elementTransformation.set(3, 3, COSA);
        elementTransformation.set(3, 4, SINA);
        elementTransformation.set(4, 3, -1.0 * SINA);
        elementTransformation.set(4, 4, COSA);
        elementTransformation.set(5, 5, 1.0);
        return elementTransformation;
    }

    /**
     * Built blockwise: rows 0–2 use node 1's angle and rows 3–5 node 2's. Its blocks have the form
     * [cos -sin; sin cos], the transpose of the element rotation's blocks, and the caller applies
     * it as Tk·K·Tk^T.
     */
    public Matrix getKnotenTransformation() {
        double COSA = getNode1().getCOSA();
        double SINA = getNode1().getSINA();

        Matrix knotenTransformation = new Matrix(6, 6);
        knotenTransformation.set(0, 0, COSA);
        knotenTransformation.set(0, 1, -1.0 * SINA);
        knotenTransformation.set(1, 0, SINA);
        knotenTransformation.set(1, 1, COSA);
        knotenTransformation.set(2, 2, 1.0);

        COSA = getNode2().getCOSA();
        SINA = getNode2().getSINA();

        knotenTransformation.set(3, 3, COSA);
        knotenTransformation.set(3, 4, -1.0 * SINA);
        knotenTransformation.set(4, 3, SINA);
        knotenTransformation.set(4, 4, COSA);
        knotenTransformation.set(5, 5, 1.0);
        return knotenTransformation;
    }

    /**
     * Derives alpha and the five stiffness factors from stabLaengskraft, isDruck, L and E·I.
     * Example: L = 5, N = 100, EI = 10000 gives alpha = 5·sqrt(0.01) = 0.5, taken through the
     * tension or compression formula. A force below 1e-8 in magnitude gives the linear factors and
     * sets isDruck to true; alpha below ALPHA_GRENZE_LINEAR gives the linear factors but leaves
     * isDruck as it was.
     */
    public void calcThIIOBeiwerte() {
        // alpha is assigned before the branches, so the zero-force case leaves it at 0; a negative
        // stabLaengskraft would make it NaN, which is why the sign lives in isDruck.
        alpha = getLaenge() * Math.sqrt(stabLaengskraft / (getEModul() * getI()));
        // Fall = 0
        if (Math.abs(stabLaengskraft) < 1e-8) {
            isDruck = true;
            aStrich = 4.0;
            bStrich = 2.0;
            cStrich = 3.0;
            dStrich = 6.0;
            vStrich = 1.0;
        }
        // Fall alpha klein: lineare Beiwerte, isDruck bleibt
        else if (alpha < ALPHA_GRENZE_LINEAR) {
            aStrich = 4.0;
            bStrich = 2.0;
            cStrich = 3.0;
            dStrich = 6.0;
            vStrich = 1.0;
        }
        // Fall Zug
        else if (!isDruck) {
            // Tension uses hyperbolic functions. The denominator 2(cosh α − 1) − α·sinh α behaves
            // like −α⁴/12 for small α, which is why small α takes the linear branch above.
            double c = Math.cosh(alpha);
            double s = Math.sinh(alpha);
            aStrich = (alpha * s - alpha * alpha * c) / (2 * (c - 1) - alpha * s);
            bStrich = (alpha * alpha - alpha * s) / (2 * (c - 1) - alpha * s);
            cStrich = (alpha * alpha * s) / (alpha * c - s);
            dStrich = (alpha * alpha * (1 - c)) / (2 * (c - 1) - alpha * s);
            vStrich = (12 * (2 * (1 - c) + alpha * s)) / (alpha * alpha * alpha * s);
        }
        // Fall Druck
        else {
            // Compression flips the signs: −2(cos α − 1) − α·sin α behaves like α⁴/12 for small α
            // and is 0 again at α = 2π, and vStrich divides by sin α, which is 0 at α = π.
            double c = Math.cos(alpha);
            double s = Math.sin(alpha);
            aStrich = (alpha * s - alpha * alpha * c) / (-2 * (c - 1) - alpha * s);
            bStrich = (alpha * alpha - alpha * s) / (-2 * (c - 1) - alpha * s);
            cStrich = (alpha * alpha * s) / -(alpha * c - s);
            dStrich = (alpha * alpha * (1 - c)) / (-2 * (c - 1) - alpha * s);
            vStrich = (12 * (2 * (1 - c) - alpha * s)) / (alpha * alpha * alpha * s);
        }
    }

    public MKnoten getNode1() {
        return childNodeList.get(0);
    }

    /**
     * Replaces the node at index 0 without calling addChildElem on the new node or unlinking the
     * old one, unlike the constructor, so the node-side element lists are left as they were.
     */
    public void setNode1(MKnoten node) {
        childNodeList.set(0, node);
        super.onPropertyChanged();
    }

    public MKnoten getNode2() {
        return childNodeList.get(1);
    }

    /**
     * Same as setNode1 for index 1, the end at local x = L.
     */
    public void setNode2(MKnoten node) {
        childNodeList.set(1, node);
        super.onPropertyChanged();
    }

    /**
     * The first triple of idFHG belongs to node 1 and the second to node 2. Any node other than node
     * 2, including one not attached to this element, writes the first triple. onPropertyChanged
     * fires only if at least one ID actually changes.
     */
    public void setFHG(MKnoten pKnoten, int pFHG1, int pFHG2, int pFHG3) {
        int i = 0;
        if (getNode2() == pKnoten)
            i = 3;
        if (pFHG1 != idFHG[i] || pFHG2 != idFHG[i + 1] || pFHG3 != idFHG[i + 2]) {
            idFHG[i] = pFHG1;
            idFHG[i + 1] = pFHG2;
            idFHG[i + 2] = pFHG3;
            this.onPropertyChanged();
        }
    }

    /**
     * Sets one equation number, where pFHG is the offset 0–2 within the end's triple in matrix row
     * order. With node 2, an offset of 3 or more runs past index 5 and throws
     * ArrayIndexOutOfBoundsException; with any other node it writes into node 2's triple.
     */
    public void setFHG(MKnoten pKnoten, int pFHG, int pID) {
        int i = 0;
        if (getNode2() == pKnoten)
            i = 3;
        if (pID != idFHG[i + pFHG]) {
            idFHG[i + pFHG] = pID;
            this.onPropertyChanged();
        }
    }

    public double getX1() {
        return childNodeList.get(0).getX();
    }

    public double getY1() {
        return childNodeList.get(0).getY();
    }

    public double getX2() {
        return childNodeList.get(1).getX();
    }

    public double getY2() {
        return childNodeList.get(1).getY();
    }

    public double getDX() {
        return getX2() - getX1();
    }

    public double getDY() {
        return getY2() - getY1();
    }

    /**
     * Euclidean distance via hypot. It is 0 when both nodes coincide, which turns every division
     * by L and getCOSA/getSINA into NaN or infinity.
     */
    public double getLaenge() {
        return Math.hypot(getDX(), getDY());
    }

    /**
     * Degrees, measured opposite to the usual mathematical sense, in the range (-270, 90].
     * Examples: a bar pointing in +x gives 0, one in +y gives -90, one in -x gives -180 and one in
     * -y gives 90.
     */
    public double getRotation() {
        return (Math.atan2(getDX(), getDY()) - Math.PI / 2) * 180. / Math.PI;
    }

    /**
     * Direction cosine of the bar from node 1 to node 2. Together with getSINA it feeds
     * getElementTransformation and the projection of global line loads onto the bar axes.
     */
    public double getCOSA() {
        return getDX() / getLaenge();
    }

    public double getSINA() {
        return getDY() / getLaenge();
    }

    public double getEModul() {
        return childProfil.getMaterial().getEmodul();
    }

    public boolean getEAunendlich() {
        return childProfil.getEAunendlich();
    }

    public double getAlphaT() {
        return childProfil.getMaterial().getAlphaT();
    }

    public double getFlaeche() {
        return childProfil.getFlaeche();
    }

    public double getI() {
        return childProfil.getIyy();
    }

    public double getHoehe() {
        return childProfil.getHoehe();
    }

    public double getStabLaengskraft() {
        return stabLaengskraft;
    }

    /**
     * Only stores the value; calcThIIOBeiwerte has to be called afterwards for alpha and the
     * stiffness factors to follow.
     */
    public void setStabLaengskraft(double stabLaengskraft) {
        this.stabLaengskraft = stabLaengskraft;
    }

    public double getStabLaengskraft_alt() {
        return stabLaengskraft_alt;
    }

    public void setStabLaengskraft_alt(double stabLaengskraft_alt) {
        this.stabLaengskraft_alt = stabLaengskraft_alt;
    }

    public boolean getIsDruck() {
        return isDruck;
    }

    /**
     * Changes the sign of the N/L terms in the matrices at once, but the exact factors only change
     * after calcThIIOBeiwerte.
     */
    public void setIsDruck(boolean isDruck) {
        this.isDruck = isDruck;
    }

    public double getAlpha() {
        return alpha;
    }

    /**
     * Overrides alpha without touching the stiffness factors, so the two can disagree until
     * calcThIIOBeiwerte runs again.
     */
    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public double getaStrich() {
        return aStrich;
    }

    /**
     * The factor setters bypass calcThIIOBeiwerte; getThIIOSteifigkeit_lokal uses whatever values
     * they leave.
     */
    public void setaStrich(double aStrich) {
        this.aStrich = aStrich;
    }

    public double getbStrich() {
        return bStrich;
    }

    public void setbStrich(double bStrich) {
        this.bStrich = bStrich;
    }

    public double getcStrich() {
        return cStrich;
    }

    public void setcStrich(double cStrich) {
        this.cStrich = cStrich;
    }

    public double getdStrich() {
        return dStrich;
    }

    public void setdStrich(double dStrich) {
        this.dStrich = dStrich;
    }

    public double getvStrich() {
        return vStrich;
    }

    public void setvStrich(double vStrich) {
        this.vStrich = vStrich;
    }

    public void setProfil(MProfil pProfil) {
        childProfil = pProfil;
        super.onPropertyChanged();
    }

    public MProfil getProfil() {
        return childProfil;
    }

    /**
     * Returns the internal array itself; writing into it bypasses setFHG's change check and
     * notification.
     */
    public int[] getIdFHG() {
        return idFHG;
    }

    /**
     * Returns a new three-element copy of one end's numbers; as in setFHG, any node other than
     * node 2 gets node 1's triple.
     */
    public int[] getIdFHG(MKnoten pKnoten) {
        int i = 0;
        if (getNode2() == pKnoten)
            i = 3;
        int[] ids = new int[3];
        ids[0] = idFHG[i];
        ids[1] = idFHG[i + 1];
        ids[2] = idFHG[i + 2];
        return ids;
    }

    /**
     * Index 0–5 in element-matrix order, checked only by the array bounds.
     */
    public int getIdFHG(int index) {
        return idFHG[index];
    }

    /**
     * Live lists, not copies; changes made through them are what onDelete later iterates.
     */
    public ArrayList<MStreckenlast> getChildLineLoadList() {
        return childLineLoadList;
    }

    public ArrayList<MVorspannung> getChildVorspannungList() {
        return childVorspannungList;
    }

    public ArrayList<MTemperaturlast> getChildTemperaturlastList() {
        return childTemperaturlastList;
    }

    /**
     * Builds a new list of the loads' IDs in insertion order; it is empty when no load is
     * attached.
     */
    public List<Integer> getChildLineLoadIDs() {
        List<Integer> childLineLoadIDs = new ArrayList<>();
        for (MStreckenlast eachChildLineLoad : childLineLoadList) {
            Integer childLineLoadID = eachChildLineLoad.getID();
            childLineLoadIDs.add(childLineLoadID);
        }
        return childLineLoadIDs;
    }

    public List<Integer> getChildTemperaturlastIDs() {
        List<Integer> childTemperaturlastIDs = new ArrayList<>();
        for (MTemperaturlast eachChildLineLoad : childTemperaturlastList) {
            Integer childTemperaturlastID = eachChildLineLoad.getID();
            childTemperaturlastIDs.add(childTemperaturlastID);
        }
        return childTemperaturlastIDs;
    }

    public List<Integer> getChildVorspannungIDs() {
        List<Integer> childVorspannungIDs = new ArrayList<>();
        for (MVorspannung eachChildVorspannung : childVorspannungList) {
            Integer childVorspannungID = eachChildVorspannung.getID();
            childVorspannungIDs.add(childVorspannungID);
        }
        return childVorspannungIDs;
    }

    /**
     * Finds the first bar in pElemList whose node list holds both nodes, in either order, using
     * List.containsAll; returns null when there is none. If both arguments are the same node, any
     * bar touching it matches.
     */
    public static MElement listHasElemWithChilds(MKnoten pKnotenA, MKnoten pKnotenB, ArrayList<MElement> pElemList) {
        for (MElement elem : pElemList) {
            if (elem.childNodeList.containsAll(Arrays.asList(pKnotenA, pKnotenB)))
                return elem;
        }
        return null;
    }

    /**
     * Returns {angle difference in degrees or null, connection case 1–4 or 0}. The checks run in
     * order, so bars sharing both nodes report case 1 or 2. When a start meets an end (cases 2 and
     * 3), 180 is added, because one bar points away from the shared node and the other toward it.
     */
    public static Object[] getSmallerAngleBetween(MElement pPrimalElement, MElement pSlaveElement) {
        Double diffAngle;
        Integer connectionCase;
        if (pPrimalElement.getNode1() == pSlaveElement.getNode1()) {
            diffAngle = pPrimalElement.getRotation() - pSlaveElement.getRotation();
            connectionCase = 1; // a1-a2 (start_point)
        } else if (pPrimalElement.getNode1() == pSlaveElement.getNode2()) {
            diffAngle = pPrimalElement.getRotation() - pSlaveElement.getRotation() + 180;
            connectionCase = 2; // a1-b2 (start_point)
        } else if (pPrimalElement.getNode2() == pSlaveElement.getNode1()) {
            diffAngle = pPrimalElement.getRotation() + 180 - pSlaveElement.getRotation();
            connectionCase = 3; // b1-a2 (end_point)
        } else if (pPrimalElement.getNode2() == pSlaveElement.getNode2()) {
            diffAngle = pPrimalElement.getRotation() - pSlaveElement.getRotation();
            connectionCase = 4; // b1-b2 (end_point)
        } else {
            diffAngle = null;
            connectionCase = 0;
        }
        // getting smaller angle between primalElement and slaveElement.
        if (diffAngle != null) {
            double absDiffAngle = Math.abs(diffAngle);
            if (absDiffAngle > 180) {
                double newDiffAngle = (360 - absDiffAngle) * Math.signum(-diffAngle);
                diffAngle = newDiffAngle;
            }
        }
        return new Object[]{diffAngle, connectionCase};
    }

    /**
     * Collects, in list order, this bar's groupings at node pKnoten, at most one per joint type.
     */
    public ArrayList<MKnoten.Gruppierung> getChildGruppierungsList(MKnoten pKnoten) {
        ArrayList<MKnoten.Gruppierung> gruppierungsListe = new ArrayList<>();
        for (MKnoten.Gruppierung gruppierung : childGruppierungen) {
            if (gruppierung.getKnoten() == pKnoten)
                gruppierungsListe.add(gruppierung);
        }
        return gruppierungsListe;
    }

    /**
     * Both single-argument group lookups return null for every joint type; node-specific lookups
     * go through the two-argument form below.
     */
    @Override
    public ArrayList<ArrayList<IMechGroupMember>> getChildGruppierung(MKnoten.Gelenktyp pGelenktyp) {
        return null;
    }

    @Override
    public MKnoten.Gruppierung getChildGruppierungen(MKnoten.Gelenktyp pGelenktyp) {
        return null;
    }

    /**
     * Scans from the end for the entry matching both node and joint type. Because
     * setChildGruppierung removes earlier matches, at most one can exist.
     */
    @Override
    public MKnoten.Gruppierung getChildGruppierung(MKnoten.Gelenktyp pGelenktyp, MKnoten pKnoten) {
        for (int i = childGruppierungen.size() - 1; i >= 0; i--) {
            if (childGruppierungen.get(i).getKnoten() == pKnoten && childGruppierungen.get(i).getGelenktyp() == pGelenktyp) {
                return childGruppierungen.get(i);
            }
        }
        return null;
    }

    /**
     * Removes any grouping for the same node and joint type before appending, keeping one entry
     * per pair; the removed grouping is not called back.
     */
    @Override
    public void setChildGruppierung(MKnoten.Gruppierung pGruppierung) {
        for (int i = childGruppierungen.size() - 1; i >= 0; i--) {
            if (childGruppierungen.get(i).getKnoten() == pGruppierung.getKnoten() && childGruppierungen.get(i).getGelenktyp() == pGruppierung.getGelenktyp()) {
                childGruppierungen.remove(i);
            }
        }
        childGruppierungen.add(pGruppierung);
    }

    /**
     * Drops every entry identical to pGruppierung without calling back into it, unlike onDelete,
     * which also calls removeMitglied.
     */
    @Override
    public void deleteReferenceOfGruppierung(MKnoten.Gruppierung pGruppierung) {
        for (int i = childGruppierungen.size() - 1; i >= 0; i--) {
            if (childGruppierungen.get(i) == pGruppierung) {
                childGruppierungen.remove(i);
            }
        }
    }

    @Override
    public int getMechItemID() {
        return super.getID();
    }

    /**
     * Orders by ascending ID. Because of the cast, comparing with any member type other than
     * MElement throws ClassCastException.
     */
    @Override
    public int compareTo(IMechGroupMember mitglied) {
        MElement element = (MElement) mitglied;
        if (this.getID() < element.getID())
            return -1;
        else
            return (this.getID() == element.getID()) ? 0 : 1;
    }

    /**
     * Inner non-static class that reads the enclosing bar's geometry, profile, alpha and isDruck
     * at each call, while the stored end values stay fixed. Column j of both matrices holds load
     * case j, and rows follow element-matrix order (axial, transverse, rotation at node 1, then
     * node 2). Field methods take pX as a fraction of the length, 0 at node 1 and 1 at node 2, and
     * read rows 0–2 only.
     */
    public class Postprocessing {

        private final Matrix StabendVerschiebung;
        private final Matrix StabendKraft;

        public Postprocessing(int pLastfaelle) {
            StabendVerschiebung = new Matrix(6, pLastfaelle);
            StabendKraft = new Matrix(6, pLastfaelle);
        }

        /**
         * Copies rows 0–5 of the first column of pStabendKraft into column pColumn. A column
         * beyond the load-case count throws the IllegalArgumentException; a negative one fails on
         * array access.
         */
        public void setStabendKraft(Matrix pStabendKraft, int pColumn) {
            if (StabendKraft.getColumnDimension() < pColumn + 1)
                throw new IllegalArgumentException("Die Spaltenanzahl entspricht nicht den Lastfällen!");
            for (int i = 0; i < 6; i++) {
                StabendKraft.set(i, pColumn, pStabendKraft.get(i, 0));
            }
        }

        /**
         * Same copy for end displacements; both matrices need the load case's column filled before
         * the field methods read it.
         */
        public void setStabendVerschiebung(Matrix pStabendVerschiebung, int pColumn) {
            if (StabendVerschiebung.getColumnDimension() < pColumn + 1)
                throw new IllegalArgumentException("Die Spaltenanzahl entspricht nicht den Lastfällen!");
            for (int i = 0; i < 6; i++) {
                StabendVerschiebung.set(i, pColumn, pStabendVerschiebung.get(i, 0));
            }
        }

        /**
         * Returns the live matrix, so edits to it change later field results.
         */
        public Matrix getStabendVerschiebung() {
            return StabendVerschiebung;
        }

        public Matrix getStabendKraft() {
            return StabendKraft;
        }

        /**
         * Chooses like the stiffness matrix, except that EXAKT falls back to the linear field when
         * alpha < ALPHA_GRENZE_LINEAR, where the second-order formulas divide by small powers of
         * alpha. Other approximations go to the second-order field regardless of alpha. The result
         * is {axial, transverse, rotation} in bar axes.
         */
        public double[] getVerschiebung(double pX, MLastfall pLastfall, AProjekt pProjekt) {
            switch (pProjekt.getProjekttyp()) {
                case STATIK -> {
                    return getVerschiebung_linear(pX, pLastfall);
                }
                case TH_II_ORDNUNG -> {
                    switch (((Projekt_ThIIO) pProjekt).getPropApproximation()) {
                        case EXAKT -> {
                            if (alpha >= ALPHA_GRENZE_LINEAR) {
                                return getVerschiebung_ThIIO(pX, pLastfall);
                            } else {
                                return getVerschiebung_linear(pX, pLastfall);
                            }
                        }
                        case LINEAR -> {
                            return getVerschiebung_linear(pX, pLastfall);
                        }
                        default -> {
                            return getVerschiebung_ThIIO(pX, pLastfall);
                        }
                    }
                }
                default -> {
                    return getVerschiebung_linear(pX, pLastfall);
                }
            }
        }

        /**
         * Integrates forward from the node-1 end values to x = pX·L. The axial shift comes from
         * the normal force and the transverse shift and rotation from shear and moment, plus
         * closed-form terms for each line, temperature and prestress load that the load case
         * assigns to this bar by identity.
         */
        public double[] getVerschiebung_linear(double pX, MLastfall pLastfall) {
            double laenge = getLaenge();
            double xl = pX * laenge;
            double[] u = new double[3];
            double E = getEModul();
            double alphaT = getAlphaT();
            double A = getFlaeche();
            double I = getI();
            double hoehe = getHoehe();
            boolean EAunendlich = getEAunendlich();
            double u1;                // Verschiebung am Stabanfang
            double n1;                // Normalkraft am Stabanfang

            // Verformung Normalkraft
            u1 = StabendVerschiebung.get(0, pLastfall.getID());
            n1 = StabendKraft.get(0, pLastfall.getID());
            // With a rigid-axial profile the axial shift stays at the node-1 value except for
            // temperature expansion; otherwise it grows by N·x/(EA).
            if (!EAunendlich)
                u[0] = u1 + n1 * xl / (E * A);
            else
                u[0] = u1;
            // Verformung belastet
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double nl1 = 0;                   // nl1 = parallel zur Elementachse, Last 1
                    double nl2 = 0;                   // nl2 = parallel zur Elementachse, Last 2

                    // Axial direction code: 0 projects global X by cos, 1 projects global Y by
                    // sin, 2 is already along the bar; any other code gives no axial part.
                    switch (fhg) {
                        case 0:
                            nl1 = val1 * cosa;
                            nl2 = val2 * cosa;
                            break;
                        case 1:
                            nl1 = val1 * sina;
                            nl2 = val2 * sina;
                            break;
                        case 2:
                            nl1 = val1;
                            nl2 = val2;
                            break;
                    }
                    // Trapezoidal load nl1 + (nl2 − nl1)·x/L integrated twice: u drops by
                    // nl1·x²/(2EA) and by (nl2 − nl1)·x³/(6L·EA). Here nquer is the rise of the
                    // ramp reached at x.
                    if (!EAunendlich)
                        u[0] -= (nl1 * xl * xl) / (2 * E * A);
                    double nquer = xl * (nl2 - nl1) / laenge;
                    if (!EAunendlich)
                        u[0] -= (nquer * xl * xl) / (6 * E * A);
                }
            }

            // Verformung Temperaturlast
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    // Expansion by the mean temperature: alphaT = 1.2e-5, top 20, bottom 40 and x
                    // = 2 give 1.2e-5·30·2 = 7.2e-4.
                    u[0] += (alphaT * (to + tu) / 2) * xl;
                }
            }

            double w1;                // Verschiebung am Stabanfang
            double phi1;                // Verdrehung am Stabanfang
            double v1;                // Querkraft am Stabanfang
            double m1;                // Moment am Stabanfang

            // Verformung Querkraft
            w1 = StabendVerschiebung.get(1, pLastfall.getID());
            phi1 = StabendVerschiebung.get(2, pLastfall.getID());
            v1 = StabendKraft.get(1, pLastfall.getID());
            m1 = StabendKraft.get(2, pLastfall.getID());
            // Transverse shift from the end state: w1 − x·φ1 − v1·x³/(6EI) − m1·x²/(2EI). Rotation
            // is −dw/dx here, which is why φ1 enters with a minus sign.
            u[1] = w1 - xl * phi1 - (xl * xl * xl * v1) / (6 * E * I) - (xl * xl * m1) / (2 * E * I);
            // Verformung belastet
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    // Transverse codes differ from the axial ones: 0 projects global X by −sin, 1
                    // projects global Y by cos, 3 is already transverse and 4 is a distributed
                    // moment; code 2 adds nothing here.
                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }

                    // Fourth integral of the trapezoidal load: vl1·x⁴/(24EI) for the constant part
                    // and (vl2 − vl1)·x⁵/(120·L·EI) for the ramp. The distributed moment enters
                    // one integration order lower.
                    u[1] += (vl1 * xl * xl * xl * xl) / (24 * E * I);
                    double qquer = (xl * ((vl2 - vl1) / laenge));
                    u[1] += qquer * xl * xl * xl * xl / (120 * E * I);
                    u[1] += (ml1 * xl * xl * xl) / (6 * E * I);
                    double mquer = xl * (ml2 - ml1) / laenge;
                    u[1] += (mquer * xl * xl * xl) / (24 * E * I);
                }
            }

            // Verformung Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    // The temperature difference bottom minus top over the height gives a constant
                    // curvature κ = αT·(tu − to)/h, which bends the bar by −κ·x²/2.
                    u[1] -= (tu - to) * alphaT / hoehe * xl * xl / 2;
                }
            }

            // Verformung Vorspannungen
            for (MVorspannung vorspannung : pLastfall.getChildVorspannungList()) {
                if (vorspannung.getChildElement() == MElement.this) {
                    double valP, valF, valq;
                    boolean para;

                    valP = vorspannung.getVorspannung();
                    valF = vorspannung.getF();
                    para = vorspannung.getParabolisch();

                    // A parabolic tendon with sag f acts as a uniform load q = −8·P·f/L²; P =
                    // 1000, f = 0.1 and L = 4 give q = −50. Otherwise the tendon acts as one point
                    // load −4·P·f/L at mid-span (−100 for the same numbers), with b the distance
                    // past L/2.
                    if (para) {
                        valq = -8 * valP * valF / (laenge * laenge);
                        u[1] += valq * xl * xl * xl * xl / (24 * E * I);
                    } else {
                        valq = -4 * valP * valF / laenge;
                        double b = xl - laenge / 2;
                        // The test is strict, so exactly at mid-span the point load has no effect
                        // yet.
                        if (pX > 0.5) {
                            u[1] += valq * b * b * b / (6 * E * I);
                        }
                    }
                }
            }

            // Verformung Momente
            u[2] = phi1 + xl * xl * v1 / (2 * E * I) + (xl * m1) / (E * I);
            // Verformung belastet
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }

                    u[2] -= (vl1 * xl * xl * xl) / (6 * E * I);
                    double qquer = (xl * ((vl2 - vl1) / laenge));
                    u[2] -= qquer * xl * xl * xl / (24 * E * I);
                    u[2] -= (ml1 * xl * xl) / (2 * E * I);
                    double mquer = xl * (ml2 - ml1) / laenge;
                    u[2] -= (mquer * xl * xl) / (6 * E * I);
                }
            }

            // Verformung Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    u[2] += (tu - to) * alphaT / hoehe * xl;
                }
            }

            // Verformung Vorspannungen
            for (MVorspannung vorspannung : pLastfall.getChildVorspannungList()) {
                if (vorspannung.getChildElement() == MElement.this) {
                    double valP, valF, valq;
                    boolean para;

                    valP = vorspannung.getVorspannung();
                    valF = vorspannung.getF();
                    para = vorspannung.getParabolisch();

                    if (para) {
                        valq = -8 * valP * valF / (laenge * laenge);
                        u[2] -= valq * xl * xl * xl / (6 * E * I);
                    } else {
                        valq = -4 * valP * valF / laenge;
                        double b = xl - laenge / 2;
                        if (pX > 0.5) {
                            u[2] -= valq * b * b / (2 * E * I);
                        }
                    }
                }
            }
            return u;
        }

        /**
         * Second-order counterpart of getVerschiebung_linear. Transverse shift and rotation use c
         * and s of alpha·pX (circular in compression, hyperbolic in tension) with druck carrying
         * the sign, and the axial part matches the linear case. As alpha tends to 0 the terms
         * approach the linear ones; −druck·m1·L²(c − 1)/(EI·α²) tends to −m1·x²/(2EI). alpha
         * divides every bending term, so it must not be 0.
         */
        public double[] getVerschiebung_ThIIO(double pX, MLastfall pLastfall) {
            double laenge = getLaenge();
            double xl = pX * laenge;
            double c;
            double s;
            double druck;
            // alpha·pX equals x·sqrt(N/EI), so c and s are evaluated at the physical position x.
            if (isDruck) {
                c = Math.cos(alpha * pX);
                s = Math.sin(alpha * pX);
                druck = -1.0;
            } else {
                c = Math.cosh(alpha * pX);
                s = Math.sinh(alpha * pX);
                druck = 1.0;
            }

            double[] u = new double[3];
            double E = getEModul();
            double alphaT = getAlphaT();
            double A = getFlaeche();
            double I = getI();
            double hoehe = getHoehe();
            boolean EAunendlich = getEAunendlich();
            double u1;                // Verschiebung am Stabanfang
            double n1;                // Normalkraft am Stabanfang

            // Verformung Normalkraft
            u1 = StabendVerschiebung.get(0, pLastfall.getID());
            n1 = StabendKraft.get(0, pLastfall.getID());
            // Rigid-axial bars skip both the N·x/(EA) term and the line-load terms, so the
            // temperature expansion below is the only axial change.
            if (EAunendlich) {
                u[0] = u1;
            } else {
                u[0] = u1 + n1 * xl / (E * A);
                // Verformung belastet
                for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                    if (streckenlast.getChildElement() == MElement.this) {
                        double val1 = streckenlast.getMagnitude1();
                        double val2 = streckenlast.getMagnitude2();
                        int fhg = streckenlast.getFHG();
                        double cosa = streckenlast.getChildElement().getCOSA();
                        double sina = streckenlast.getChildElement().getSINA();
                        double nl1 = 0;                   // nl1 = parallel zur Elementachse, Last 1
                        double nl2 = 0;                   // nl2 = parallel zur Elementachse, Last 2

                        switch (fhg) {
                            case 0:
                                nl1 = val1 * cosa;
                                nl2 = val2 * cosa;
                                break;
                            case 1:
                                nl1 = val1 * sina;
                                nl2 = val2 * sina;
                                break;
                            case 2:
                                nl1 = val1;
                                nl2 = val2;
                                break;
                        }
                        u[0] -= (nl1 * xl * xl) / (2 * E * A);
                        double nquer = xl * (nl2 - nl1) / laenge;
                        u[0] -= (nquer * xl * xl) / (6 * E * A);
                    }
                }
            }

            // Verformung Temperaturlast
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    u[0] += (alphaT * (to + tu) / 2) * xl;
                }
            }

            double w1;                // Verschiebung am Stabanfang
            double phi1;                // Verdrehung am Stabanfang
            double v1;                // Querkraft am Stabanfang
            double m1;                // Moment am Stabanfang

            // Verformung Querkraft
            w1 = StabendVerschiebung.get(1, pLastfall.getID());
            phi1 = StabendVerschiebung.get(2, pLastfall.getID());
            v1 = StabendKraft.get(1, pLastfall.getID());
            m1 = StabendKraft.get(2, pLastfall.getID());
            // The end-force terms keep rotation = −dw/dx: differentiating −druck·v1·L²(L·s −
            // α·x)/(EI·α³) gives −druck·v1·L²(c − 1)/(EI·α²), the negative of the v1 term in the
            // rotation below.
            u[1] = w1;
            u[1] -= xl * phi1;
            u[1] -= (druck * m1 * (laenge * laenge * (-1 + c))) / (E * I * alpha * alpha);
            u[1] -= (druck * v1 * (laenge * laenge * (-alpha * xl + laenge * s))) / (E * I * alpha * alpha * alpha);

            // Verformung belastet
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }

                    // Closed forms for constant, ramped and moment line loads on the second-order
                    // bar. Here qquer and mquer are slopes per unit length, not values at x as in
                    // the linear method.
                    u[1] += vl1 * 1 / 2 * ((laenge * laenge) * (-2 * (laenge * laenge) + 2 * (laenge * laenge) * c - druck * alpha * alpha * xl * xl)) / (E * I * alpha * alpha * alpha * alpha);
                    double qquer = (vl2 - vl1) / (laenge);
                    u[1] += qquer * 1 / 6 * (laenge * laenge) * (-6 * laenge * laenge * xl * alpha + 6 * (laenge * laenge * laenge) * s - druck * (alpha * alpha * alpha) * (xl * xl * xl)) / (E * I * alpha * alpha * alpha * alpha * alpha);
                    u[1] += druck * ml1 * (laenge * laenge * (-alpha * xl + laenge * s)) / (E * I * alpha * alpha * alpha);
                    double mquer = (ml2 - ml1) / laenge;
                    u[1] += mquer * 1 / 2 * ((laenge * laenge) * (-2 * (laenge * laenge) + 2 * (laenge * laenge) * c - druck * (xl * xl) * (alpha * alpha))) / (E * I * alpha * alpha * alpha * alpha);
                }
            }

            // Verformung Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    // Thermal curvature in second-order form. With c − 1 ≈ ∓α²·pX²/2 it reduces to
                    // the linear −κ·x²/2 for both signs of druck.
                    u[1] -= druck * (tu - to) * alphaT / hoehe * laenge * laenge * (c - 1) / (alpha * alpha);
                }
            }

            // Verformung Momente
            u[2] = phi1;
            u[2] += (m1 * (laenge * s)) / (E * I * alpha);
            u[2] += (druck * v1 * (laenge * laenge * (-1 + c))) / (E * I * alpha * alpha);

            // Verformung belastet
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }

                    u[2] -= (druck * vl1 * (laenge * laenge * (-alpha * xl + laenge * s))) / (E * I * alpha * alpha * alpha);
                    double qquer = (vl2 - vl1) / (laenge);
                    u[2] -= qquer * 1 / 2 * ((laenge * laenge) * (-2 * (laenge * laenge) + 2 * (laenge * laenge) * c - druck * alpha * alpha * xl * xl)) / (E * I * alpha * alpha * alpha * alpha);
                    u[2] -= druck * ml1 * (laenge * laenge * (-1 + c)) / (E * I * alpha * alpha);
                    double mquer = (ml2 - ml1) / laenge;
                    u[2] -= (druck * mquer * (laenge * laenge * (-alpha * xl + laenge * s))) / (E * I * alpha * alpha * alpha);
                }
            }

            // Verformung Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    // Thermal part of the rotation, κ·L·s/α, which tends to the linear κ·x.
                    u[2] += (tu - to) * alphaT / hoehe * laenge * s / alpha;
                }
            }
            return u;
        }

        /**
         * Axial force at x = pX·L: the node-1 value minus the resultant of the axial line load up
         * to x, the same for every project type. Example: n1 = 10, nl1 = 2, nl2 = 4, L = 2, pX = 1
         * gives 10 − 4 − 2 = 4, that is 10 minus the total load of 6.
         */
        public double getNormalkraft(double pX, MLastfall pLastfall, AProjekt pProjekt) {
            double nx = 0;                    // nx = Normalkraft an der Stelle pX
            double laenge = getLaenge();
            double xl = pX * laenge;
            double n1;                // Normalkraft am Stabanfang

            // Belastung Normalkraft
            n1 = StabendKraft.get(0, pLastfall.getID());
            nx = n1;

            //Streckenlasten
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double nl1 = 0;                   // nl1 = parallel zur Elementachse, Last 1
                    double nl2 = 0;                   // nl2 = parallel zur Elementachse, Last 2

                    switch (fhg) {
                        case 0:
                            nl1 = val1 * cosa;
                            nl2 = val2 * cosa;
                            break;
                        case 1:
                            nl1 = val1 * sina;
                            nl2 = val2 * sina;
                            break;
                        case 2:
                            nl1 = val1;
                            nl2 = val2;
                            break;
                    }
                    nx = nx - nl1 * xl;
                    double nquer = xl * (nl2 - nl1) / laenge;
                    nx = nx - (nquer * xl) / 2;
                }
            }
            return nx;
        }

        /**
         * Uses the same selection as getVerschiebung.
         */
        public double getQuerkraft(double pX, MLastfall pLastfall, AProjekt pProjekt) {
            switch (pProjekt.getProjekttyp()) {
                case STATIK -> {
                    return getQuerkraft_linear(pX, pLastfall);
                }
                case TH_II_ORDNUNG -> {
                    switch (((Projekt_ThIIO) pProjekt).getPropApproximation()) {
                        case EXAKT -> {
                            if (alpha >= ALPHA_GRENZE_LINEAR) {
                                return getQuerkraft_ThIIO(pX, pLastfall);
                            } else {
                                return getQuerkraft_linear(pX, pLastfall);
                            }
                        }
                        case LINEAR -> {
                            return getQuerkraft_linear(pX, pLastfall);
                        }
                        default -> {
                            return getQuerkraft_ThIIO(pX, pLastfall);
                        }
                    }
                }
                default -> {
                    return getQuerkraft_linear(pX, pLastfall);
                }
            }
        }

        /**
         * Shear at x: q1 minus the transverse load resultant up to x. Distributed moments (code 4)
         * are absent from this switch and do not change the value. Prestress subtracts q·x for a
         * parabolic tendon, or steps by −valq past mid-span for the point-load form.
         */
        public double getQuerkraft_linear(double pX, MLastfall pLastfall) {
            double qx = 0;                    // qx = Querkraft an der Stelle pX
            double laenge = getLaenge();
            double xl = pX * laenge;
            double q1;                // Querkraft am Stabanfang

            // Belastung Querkraft
            q1 = StabendKraft.get(1, pLastfall.getID());
            qx = q1;
            //Streckenlasten
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                    }
                    qx = qx - vl1 * xl;
                    double qquer = xl * ((vl2 - vl1) / laenge);
                    qx = qx - (qquer * xl) / 2;
                }
            }

            //Vorspannung
            for (MVorspannung vorspannung : pLastfall.getChildVorspannungList()) {
                if (vorspannung.getChildElement() == MElement.this) {
                    double valP, valF, valq;
                    boolean para;

                    valP = vorspannung.getVorspannung();
                    valF = vorspannung.getF();
                    para = vorspannung.getParabolisch();

                    if (para) {
                        valq = -8 * valP * valF / (laenge * laenge);
                        qx = qx - valq * xl;
                    } else {
                        valq = -4 * valP * valF / laenge;
                        if (pX > 0.5)
                            qx = qx - valq;
                    }
                }
            }
            return qx;
        }

        /**
         * Second-order shear: q1·c + druck·(α/L)·s·m1 from the end state, which tends to q1 for
         * small alpha. The load terms use slope forms as in getVerschiebung_ThIIO, and a
         * temperature gradient adds a term proportional to E·I·κ that vanishes with alpha.
         */
        public double getQuerkraft_ThIIO(double pX, MLastfall pLastfall) {
            double qx = 0;                    // qx = Querkraft an der Stelle pX
            double laenge = getLaenge();
            double xl = pX * laenge;
            double alphaT = getAlphaT();
            double I = getI();
            double E = getEModul();
            double hoehe = getHoehe();
            double c;
            double s;
            double druck;
            if (isDruck) {
                c = Math.cos(alpha * pX);
                s = Math.sin(alpha * pX);
                druck = -1.0;
            } else {
                c = Math.cosh(alpha * pX);
                s = Math.sinh(alpha * pX);
                druck = 1.0;
            }
            double q1;                // Querkraft am Stabanfang
            double m1;                // Moment am Stabanfang

            // Belastung Querkraft
            q1 = StabendKraft.get(1, pLastfall.getID());
            m1 = StabendKraft.get(2, pLastfall.getID());
            qx = druck * (alpha / laenge) * s * m1 + c * q1;
            //Streckenlasten
            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }
                    // vl1·L·s/α tends to vl1·x for small alpha, matching the linear shear.
                    qx = qx - vl1 * laenge / alpha * s;
                    double qquer = (vl2 - vl1) / (laenge);
                    qx = qx - (druck * qquer * (laenge * laenge) * (-1 + c)) / (alpha * alpha);
                    // A distributed moment enters through (1 − c), which vanishes for small alpha,
                    // just as the linear shear ignores code 4.
                    qx = qx + ml1 * (1 - c);
                    double mquer = (ml2 - ml1) / (laenge);
                    qx = qx - (mquer * (-alpha * xl + laenge * s)) / (alpha);
                }
            }

            // Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    qx += druck * (tu - to) * alphaT / hoehe * E * I * s * alpha / laenge;
                }
            }
            return qx;
        }

        /**
         * Uses the same selection as getVerschiebung and getQuerkraft.
         */
        public double getMoment(double pX, MLastfall pLastfall, AProjekt pProjekt) {
            switch (pProjekt.getProjekttyp()) {
                case STATIK -> {
                    return getMoment_linear(pX, pLastfall);
                }
                case TH_II_ORDNUNG -> {
                    switch (((Projekt_ThIIO) pProjekt).getPropApproximation()) {
                        case EXAKT -> {
                            if (alpha >= ALPHA_GRENZE_LINEAR) {
                                return getMoment_ThIIO(pX, pLastfall);
                            } else {
                                return getMoment_linear(pX, pLastfall);
                            }
                        }
                        case LINEAR -> {
                            return getMoment_linear(pX, pLastfall);
                        }
                        default -> {
                            return getMoment_ThIIO(pX, pLastfall);
                        }
                    }
                }
                default -> {
                    return getMoment_linear(pX, pLastfall);
                }
            }
        }

        /**
         * Moment at x from equilibrium of the part from 0 to x: q1·x + m1 minus each load
         * resultant times its lever arm. Example: a simple span L = 5 under uniform load 2 with q1
         * = 5, m1 = 0 and pX = 0.5 gives 5·2.5 − 2·2.5²/2 = 6.25 = qL²/8.
         */
        public double getMoment_linear(double pX, MLastfall pLastfall) {
            double mx = 0;                    // mx = Biegemoment
            double laenge = getLaenge();
            double xl = pX * laenge;
            double q1;                // Querkraft am Stabanfang
            double m1;                // Moment am Stabanfang

            // Belastung Moment
            q1 = StabendKraft.get(1, pLastfall.getID());
            m1 = StabendKraft.get(2, pLastfall.getID());
            mx = (q1 * xl) + m1;

            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }
                    mx = mx - (vl1 * xl * xl) / 2;
                    double qquer = (xl * ((vl2 - vl1) / laenge));
                    mx = mx - (qquer * xl * xl) / 6;
                    mx = mx - ml1 * xl;
                    double mquer = xl * (ml2 - ml1) / laenge;
                    mx = mx - (mquer * xl) / 2;
                }
            }

            //Vorspannung
            for (MVorspannung vorspannung : pLastfall.getChildVorspannungList()) {
                if (vorspannung.getChildElement() == MElement.this) {
                    double valP, valF, valq;
                    boolean para;

                    valP = vorspannung.getVorspannung();
                    valF = vorspannung.getF();
                    para = vorspannung.getParabolisch();

                    // A parabolic tendon gives −q·x²/2; the mid-span point load gives −valq·b past
                    // the middle, so the moment has a kink at L/2.
                    if (para) {
                        valq = -8 * valP * valF / (laenge * laenge);
                        mx = mx - (valq * xl * xl) / 2;
                    } else {
                        valq = -4 * valP * valF / laenge;
                        double b = xl - laenge / 2;
                        if (pX > 0.5) {
                            mx = mx - valq * b;
                        }
                    }
                }
            }
            return mx;
        }

        /**
         * Second-order moment: q1·(L/α)·s + m1·c from the end state, which tends to q1·x + m1 for
         * small alpha. A temperature gradient adds E·I·κ·(c − 1), which is zero in the linear
         * limit.
         */
        public double getMoment_ThIIO(double pX, MLastfall pLastfall) {
            double mx = 0;                    // mx = Biegemoment
            double laenge = getLaenge();
            double xl = pX * laenge;
            double alphaT = getAlphaT();
            double I = getI();
            double E = getEModul();
            double hoehe = getHoehe();
            double c;
            double s;
            double druck;
            if (isDruck) {
                c = Math.cos(alpha * pX);
                s = Math.sin(alpha * pX);
                druck = -1.0;
            } else {
                c = Math.cosh(alpha * pX);
                s = Math.sinh(alpha * pX);
                druck = 1.0;
            }

            double q1;                // Querkraft am Stabanfang
            double m1;                // Moment am Stabanfang

            // Belastung Moment
            q1 = StabendKraft.get(1, pLastfall.getID());
            m1 = StabendKraft.get(2, pLastfall.getID());
            mx = (q1 * laenge / alpha) * s + m1 * c;

            for (MStreckenlast streckenlast : pLastfall.getChildLineLoadList()) {
                if (streckenlast.getChildElement() == MElement.this) {
                    double val1 = streckenlast.getMagnitude1();
                    double val2 = streckenlast.getMagnitude2();
                    int fhg = streckenlast.getFHG();
                    double cosa = streckenlast.getChildElement().getCOSA();
                    double sina = streckenlast.getChildElement().getSINA();
                    double vl1 = 0;                   // vl1 = quer zur Elementachse, Last 1
                    double vl2 = 0;                   // vl2 = quer zur Elementachse, Last 2
                    double ml1 = 0;
                    double ml2 = 0;

                    switch (fhg) {
                        case 0:
                            vl1 = val1 * -sina;
                            vl2 = val2 * -sina;
                            break;
                        case 1:
                            vl1 = val1 * cosa;
                            vl2 = val2 * cosa;
                            break;
                        case 3:
                            vl1 = val1;
                            vl2 = val2;
                            break;
                        case 4:
                            ml1 = val1;
                            ml2 = val2;
                            break;
                    }

                    // Constant-load term druck·vl1·L²(1 − c)/α², which tends to −vl1·x²/2 for both
                    // signs of druck, the linear term.
                    mx += druck * vl1 * (laenge * laenge) / (alpha * alpha) * (1 - c);
                    double qquer = (vl2 - vl1) / (laenge);
                    mx -= druck * qquer * (laenge * laenge) * (-alpha * xl + laenge * s) / (alpha * alpha * alpha);
                    // ml1·L·s/α tends to ml1·x, the linear moment-load term.
                    mx -= (ml1 * laenge * s) / alpha;
                    double mquer = (ml2 - ml1) / (laenge);
                    mx -= druck * mquer * (laenge * laenge) * (-1 + c) / (alpha * alpha);
                }
            }

            // Temperatureinflüsse
            for (MTemperaturlast temperaturlast : pLastfall.getChildTemperaturlastList()) {
                if (temperaturlast.getChildElement() == MElement.this) {
                    double to = temperaturlast.getTempOben();
                    double tu = temperaturlast.getTempUnten();
                    mx += (tu - to) * alphaT / hoehe * E * I * (c - 1);
                }
            }
            return mx;
        }

    }

}
