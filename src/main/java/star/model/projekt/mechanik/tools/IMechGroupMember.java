/*
 * Declares the grouping contract shared by elements and nodes: members are comparable to each
 * other, read and set child groupings per MKnoten.Gelenktyp, drop references to a removed
 * MKnoten.Gruppierung and expose a mechanical item ID.
 */
package star.model.projekt.mechanik.tools;

import java.util.ArrayList;

import star.model.projekt.mechanik.MKnoten;

/**
 * Interface des Gruppierens für Elemente und Knoten.
 *
 */
public interface IMechGroupMember extends Comparable<IMechGroupMember> {

    public ArrayList<ArrayList<IMechGroupMember>> getChildGruppierung(MKnoten.Gelenktyp pGelenktyp);

    public MKnoten.Gruppierung getChildGruppierungen(MKnoten.Gelenktyp pGelenktyp);

    public MKnoten.Gruppierung getChildGruppierung(MKnoten.Gelenktyp pGelenktyp, MKnoten parent);

    public void setChildGruppierung(MKnoten.Gruppierung pGruppierung);

    public void deleteReferenceOfGruppierung(MKnoten.Gruppierung pGruppierung);

    public int getMechItemID();
}
