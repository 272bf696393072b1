/*
 * Models a support at one node: a three-entry flag array for the constrained degrees of freedom,
 * the node link made on construction, and the prescribed support displacements that register
 * themselves here. Groupings are kept per joint type (Gelenktyp), and setChildGruppierung keeps at
 * most one per type. getID_FHG reads the node's degree-of-freedom numbers from its first element,
 * then overrides single entries with those of grouped elements. After a solve, postprocessing(n)
 * must run before the inner Postprocessing object exists to hold reactions per load case. onDelete
 * deletes the displacements, leaves every grouping and finally clears the node's support.
 */
package star.model.projekt.mechanik.randbedingung;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class MAuflager extends AMechanikItem implements Serializable, IMechGroupMember {

    /**
     * Compares nodes by identity (==) and returns the first matching support. Since returnSup is
     * never reassigned, the result is null when the list is empty or nothing matches.
     */
    public static MAuflager listHasSupWithChilds(MKnoten pNode, ArrayList<MAuflager> pAuflagerList) {
        MAuflager returnSup = null;
        for (MAuflager sup : pAuflagerList) {
            if (sup.getChildNode() == pNode) {
                return sup;
            }
        }
        return returnSup;
    }

    /**
     * Indices 0..2 follow the reaction order used in Postprocessing (FX, FZ, Phi). The constructor
     * and setFHG store the caller's array itself, so later changes to that array show up here.
     */
    public boolean[] auflagerSituation = new boolean[3];
    private final MKnoten childNode;
    private final ArrayList<MAuflagerverschiebung> childAuflagerverschiebungList = new ArrayList<>();
    /**
     * Stays null until postprocessing is called, so reading reactions before then fails.
     */
    public Postprocessing post;
    /**
     * Holds the groupings this support belongs to; entries are matched by joint type in the lookup
     * and set methods below.
     */
    private ArrayList<MKnoten.Gruppierung> childGruppierung = new ArrayList<>();

    public MAuflager(MTragwerk pMTragwerk, MKnoten pChildNode, boolean[] pFHG, ArrayList<MAuflager> pAuflagerList) {
        super(pAuflagerList, pMTragwerk);
        childNode = pChildNode;
        auflagerSituation = pFHG;
        // Runs after childNode is assigned, because init hands this object to the node.
        this.init();
    }

    private void init() {
        childNode.addChildSup(this);
    }

    public void addChildAuflagerverschiebung(MAuflagerverschiebung pChildAuflagerverschiebung) {
        childAuflagerverschiebungList.add(pChildAuflagerverschiebung);
    }

    public void postprocessing(int pLastfaelle) {
        post = new MAuflager.Postprocessing(pLastfaelle);
    }

    @Override
    public void onDelete() {
        // Walks from the end so that indices stay valid if deleting a displacement shrinks this
        // list, which MAuflagerverschiebung.onDelete does by removing itself.
        for (int i = this.getChildAuflagerverschiebungList().size() - 1; i >= 0; i--) {
            MAuflagerverschiebung childAV = this.getChildAuflagerverschiebungList().get(i);
            childAV.delete();
        }

        // Unregisters from the grouping first, then drops the local entry by index; the backward
        // loop keeps the remaining indices valid.
        for (int i = childGruppierung.size() - 1; i >= 0; i--) {
            childGruppierung.get(i).removeMitglied(this);
            childGruppierung.remove(i);
        }

        // Comes last, so the node loses its support only after all dependent displacements and
        // groupings have been detached.
        childNode.deleteSupport();
    }

    public int getChildNodeID() {
        return childNode.getChildNodeID();
    }

    public double getX() {
        return childNode.getX();
    }

    public double getY() {
        return childNode.getY();
    }

    public MKnoten getChildNode() {
        return childNode;
    }

    public double getPhi() {
        return childNode.getPhi();
    }

    public boolean[] getFHG() {
        return auflagerSituation;
    }

    public boolean getFHG(int index) {
        return auflagerSituation[index];
    }

    public void setFHG(boolean[] pFHG) {
        auflagerSituation = pFHG;
        super.onPropertyChanged();
    }

    /**
     * Returns three global degree-of-freedom numbers, all 0 when the node has no element. If the
     * node is node1 of its first element, element IDs 0..2 are used, otherwise IDs 3..5. For
     * example, for node2 the result is the element's IDs 3, 4 and 5. Then, for each grouping with
     * a subgroup containing this support, every element in that subgroup overwrites only the entry
     * at index getGelenktyp().fhg() with its own ID at this node. When several elements qualify,
     * the last one wins.
     */
    public int[] getID_FHG() {
        int[] id = new int[3];

        if (childNode.getChildElemList().size() > 0) {
            MElement element = childNode.getChildElemList().get(0);

            if (childNode == element.getNode1()) {
                for (int i = 0; i < 3; i++) {
                    id[i] = element.getIdFHG(i);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    id[i] = element.getIdFHG(i + 3);
                }
            }
        }
        if (childGruppierung.size() > 0) {
            for (MKnoten.Gruppierung gruppierung : childGruppierung) {
                ArrayList<ArrayList<IMechGroupMember>> gruppierungsListe = gruppierung.getGruppierungsList();
                for (ArrayList<IMechGroupMember> unterGruppe : gruppierungsListe) {
                    if (unterGruppe.contains(this)) {
                        for (IMechGroupMember member : unterGruppe) {
                            if (member instanceof MElement) {
                                MElement elem = (MElement)member;

                                int fhg = gruppierung.getGelenktyp().fhg();
                                id[fhg] = elem.getIdFHG(childNode)[fhg];
                            }
                        }
                    }
                }
            }
        }

        return id;
    }

    /**
     * Collects the displacement IDs in the same order as the list.
     */
    public List<Integer> getChildAVIDs() {
        List<Integer> childAVIDs = new ArrayList<>();

        for (MAuflagerverschiebung childAV : this.getChildAuflagerverschiebungList()){
            Integer childForceID = childAV.getID();
            childAVIDs.add(childForceID);
        }

        return childAVIDs;
    }

    public ArrayList<MAuflagerverschiebung> getChildAuflagerverschiebungList() {
        return childAuflagerverschiebungList;
    }

    /**
     * Stores reactions as [component][load case ID], with components FX, FZ and Phi. A load case
     * whose ID is outside 0..pLastfaelle-1 causes an ArrayIndexOutOfBoundsException.
     */
    public class Postprocessing {
        private final double[][] auflagerKraefte;

        public Postprocessing(int pLastfaelle) {
            auflagerKraefte = new double[3][pLastfaelle];
        }

        public void setAuflagerKraefte(double pFX, double pFZ, double pPhi, MLastfall pLastfall) {
            auflagerKraefte[0][pLastfall.getID()] = pFX;
            auflagerKraefte[1][pLastfall.getID()] = pFZ;
            auflagerKraefte[2][pLastfall.getID()] = pPhi;
        }

        /**
         * Copies the three components into a new array, so the caller cannot change the stored
         * table through it.
         */
        public double[] getAuflagerKraefte(MLastfall pLastfall) {
            double[] auflagerKraefte = new double[3];

            for (int i = 0; i < 3; i++) {
                auflagerKraefte[i] = this.auflagerKraefte[i][pLastfall.getID()];
            }

            return auflagerKraefte;
        }
    }

    /**
     * Returns null when this support has no grouping of the given joint type.
     */
    @Override
    public ArrayList<ArrayList<IMechGroupMember>> getChildGruppierung(MKnoten.Gelenktyp pGelenktyp) {
        MKnoten.Gruppierung gruppierung = getChildGruppierungen(pGelenktyp);
        if (gruppierung != null)
            return gruppierung.getGruppierungsList();
        else
            return null;
    }

    @Override
    public MKnoten.Gruppierung getChildGruppierungen(MKnoten.Gelenktyp pGelenktyp) {

        // Searches from the end and returns the first match found there.
        for (int i = childGruppierung.size() - 1; i >= 0; i--) {
            if (childGruppierung.get(i).getGelenktyp() == pGelenktyp) {
                return childGruppierung.get(i);
            }
        }

        return null;
    }

    /**
     * pKnoten is ignored because a support belongs to exactly one node.
     */
    @Override
    public MKnoten.Gruppierung getChildGruppierung(MKnoten.Gelenktyp pGelenktyp, MKnoten pKnoten) {
        return getChildGruppierungen(pGelenktyp);
    }

    @Override
    public void setChildGruppierung(MKnoten.Gruppierung pGruppierung) {

        // Removes every existing grouping of the same joint type before adding, which keeps at
        // most one per type.
        for (int i = childGruppierung.size() - 1; i >= 0; i--) {
            if (childGruppierung.get(i).getGelenktyp() == pGruppierung.getGelenktyp()) {
                childGruppierung.remove(i);
            }
        }

        childGruppierung.add(pGruppierung);
    }

    @Override
    public void deleteReferenceOfGruppierung(MKnoten.Gruppierung pGruppierung) {
        // Removes all entries equal to the given grouping; if none matches, nothing changes.
        for (int i = childGruppierung.size() - 1; i >= 0; i--) {
            if (childGruppierung.get(i).equals(pGruppierung)) {
                childGruppierung.remove(i);
            }
        }
    }

    @Override
    public int compareTo(IMechGroupMember pMitglied) {
        // Orders supports by ID. The cast throws a ClassCastException if another member type is
        // passed.
        MAuflager auflager = (MAuflager) pMitglied;
        if (this.getID() < auflager.getID())
            return -1;
        else if (this.getID() == auflager.getID())
            return 0;
        else
            return 1;
    }

    @Override
    public int getMechItemID() {
        return super.getID();
    }
}
