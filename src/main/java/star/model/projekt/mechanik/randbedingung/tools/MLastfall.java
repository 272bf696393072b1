/*
 * Holds one named load case and the boundary conditions that belong to it, kept in six separate
 * lists: MEinzellast, MVerschiebungsSprung, MStreckenlast, MTemperaturlast, MVorspannung and
 * MAuflagerverschiebung. Children are registered through the addChild methods and read back
 * through the getters. The getters hand out the list objects themselves rather than copies. When
 * the load case is deleted, onDelete first calls delete on every child in each of the six lists.
 */
package star.model.projekt.mechanik.randbedingung.tools;

import java.io.Serializable;
import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.tools.AMechanikItem;

public class MLastfall extends AMechanikItem implements Serializable {

	private String name = "";
	/**
	 * Each list starts empty and only grows through its addChild method, which appends without
	 * checking for null or duplicates, so the same object can be listed twice.
	 */
	private final ArrayList<MEinzellast> einzellastList = new ArrayList<>();
	private final ArrayList<MVerschiebungsSprung> verschiebungsSprungList = new ArrayList<>();
	private final ArrayList<MStreckenlast> streckenlastList = new ArrayList<>();
    private final ArrayList<MTemperaturlast> temperaturlastList = new ArrayList<>();
    private final ArrayList<MVorspannung> vorspannungList = new ArrayList<>();
    private final ArrayList<MAuflagerverschiebung> auflagerverschiebungList = new ArrayList<>();

	/**
	 * The list and structure go to the superclass, and the given name replaces the empty default.
	 */
	public MLastfall(MTragwerk pMTragwerk, ArrayList<MLastfall> pMLastfallList, String pLastfallName) {
		super(pMLastfallList, pMTragwerk);
		name = pLastfallName;
	}

	@Override
	public void onDelete() {
		//Childs vorher loeschen
        for (int i = einzellastList.size()-1; i >= 0; i--) {
            MEinzellast einzellast = einzellastList.get(i);
            einzellast.delete();
        }
		for (int i = verschiebungsSprungList.size() - 1; i >= 0; i--) {
			MVerschiebungsSprung verschiebungsSprung = verschiebungsSprungList.get(i);
			verschiebungsSprung.delete();
		}
		for (int i = streckenlastList.size() - 1; i >= 0; i--) {
			MStreckenlast streckenlast = streckenlastList.get(i);
			streckenlast.delete();
		}
  		for (int i = auflagerverschiebungList.size() - 1; i >= 0; i--) {
			MAuflagerverschiebung auflagerverschiebung = auflagerverschiebungList.get(i);
			auflagerverschiebung.delete();
		}
		for (int i = vorspannungList.size() - 1; i >= 0; i--) {
            MVorspannung vorspannung = vorspannungList.get(i);
            vorspannung.delete();
        }
		for (int i = temperaturlastList.size() - 1; i >= 0; i--) {
            MTemperaturlast temperaturlast = temperaturlastList.get(i);
            temperaturlast.delete();
        }
	}

	public void addChildForce(MEinzellast pRefEinzellast) {
		einzellastList.add(pRefEinzellast);
	}
	
	public void addChildVerschiebungsSprung(MVerschiebungsSprung pRefVerschiebungsSprung) {
		verschiebungsSprungList.add(pRefVerschiebungsSprung);
	}

	public void addChildLineLoad(MStreckenlast pRefStreckenlast) {
		streckenlastList.add(pRefStreckenlast);
	}
	
	public void addChildVorspannung(MVorspannung pRefVorspannung) {
        vorspannungList.add(pRefVorspannung);
    }
	
	public void addChildTemperaturlast(MTemperaturlast pRefTemperaturlast) {
        temperaturlastList.add(pRefTemperaturlast);
    }
	
	public void addChildAuflagerverschiebung(MAuflagerverschiebung pRefAuflagerverschiebung) {
        auflagerverschiebungList.add(pRefAuflagerverschiebung);
    }
	
	/**
	 * Returns the field itself, so a caller that changes this list changes this load case's
	 * contents directly.
	 */
	public ArrayList<MEinzellast> getChildSingleForceList() {
        return einzellastList;
    }

    public ArrayList<MVerschiebungsSprung> getChildVerschiebungsSprungList() {
        return verschiebungsSprungList;
    }

	public void setName(String pName) {
		name = pName;
	}
	
	public String getName() {
		return name;
	}

    public ArrayList<MStreckenlast> getChildLineLoadList() {
        return streckenlastList;
    }

    public ArrayList<MTemperaturlast> getChildTemperaturlastList() {
        return temperaturlastList;
    }
    
    public ArrayList<MAuflagerverschiebung> getChildAuflagerverschiebungList() {
        return auflagerverschiebungList;
    }
    
    public ArrayList<MVorspannung> getChildVorspannungList() {
        return vorspannungList;
    }

}
