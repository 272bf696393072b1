/*
 * Represents a profile built from layers, held as a list of MMaterial objects. The constructor
 * that takes a list stores the caller's list object itself, so later changes the caller makes to
 * it are seen by this profile. The no-argument constructor starts with an empty list of its own.
 * The side static moment and the widths at levels two and three are taken from the superclass.
 */
package star.model.projekt.mechanik.profile.predefined;

import java.util.ArrayList;
import java.util.LinkedList;

import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.tools.IProfilShape;

/**
 * Erstellt ein Profil, welches aus mehreren Schichten besteht.
 */
public class MSandwichmodelProfil extends MFormProfilPreDefined implements IProfilShape {

    public static final String SANDWICHMODEL = "SANDWICHMODEL";

    private final LinkedList<MMaterial> materialListe;

    public MSandwichmodelProfil(final LinkedList<MMaterial> pMaterialListe) {
        super(SANDWICHMODEL);
        materialListe = pMaterialListe;
    }

    public MSandwichmodelProfil() {
        super(SANDWICHMODEL);
        materialListe = new LinkedList<MMaterial>();
    }

    public double getIy() {

        return 0;
    }

    @Override
    public double getFlaeche() {
        return 0;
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
    public double getHoehe() {
        return 0;
    }

    @Override
    public void setGeometrie(final ArrayList<Double> pGeometrie) {

    }

    @Override
    public ArrayList<Double> getGeometrie() {
        // A new empty list is returned on each call, so a caller can fill it without affecting
        // this profile.
        ArrayList<Double> temp = new ArrayList<Double>();
        return temp;
    }

    public String getProfilType() {
        return SANDWICHMODEL;
    }

    public double getStatischesMomentSeitenKante() {
        return super.getStatischesMomentSeitenKante();
    }

    public double getSchwerpunkt() {
        return 0;
    }

    public double getBreiteZ1() {
        return 0;
    }

    public double getBreiteZ2() {
        return super.getBreiteZ2();
    }

    public double getBreiteZ3() {
        return super.getBreiteZ3();
    }

}
