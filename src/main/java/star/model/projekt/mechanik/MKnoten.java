package star.model.projekt.mechanik;

import Jama.VectorDouble2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * Eine Klasse die einen Knoten beinhaltet.
 * Der Knoten hat einen bestimmten Gelenktyp welcher mit einer {@link star.model.projekt.mechanik.MKnoten.Gruppierung Gruppe} verwaltet wird.
 * Weiterhin hat der Knoten die Elemente sowie die Randbedinigungen als Kinder welche als Liste verwaltet werden.
 * Die Mitglieder einer Gruppierung implementieren {@link IMechGroupMember}.
 *
 *
 */
public class MKnoten extends AMechanikItem implements Serializable {
	
	/**
	 * Gelenktyp welche ueber den fhgIndex identifiziert werden.
	 *
	 */
	public enum Gelenktyp{
		/**
		 * The fhg value is also the index into an element's DOF triple: 0 for the x displacement,
		 * 1 for z and 2 for the rotation, as Postprocessing reads it. setNewGruppierung never
		 * stores a BIEGESTEIF grouping, so 3 is not used as an index.
		 */
		NORMALKRAFTGELENK(0),
		QUERKRAFTGELENK(1),
		MOMENTENGELENK(2),
		BIEGESTEIF(3),
		;
		
		private final int fhg;
		
		/**
		 * Erzeugt ein neuen Typ mit einem bestimmten Freiheitsgrad der global ist
		 * @param pFHG Der zum Typ gehoerige Freiheitsgrad
		 */
		Gelenktyp(int pFHG){
			this.fhg	= pFHG;
		}
		
		/**
		 * Liefert zum Freiheitsgrad den passenden Gelenktyp.
		 * Dabei kommt, wie im konstruktor, nur die globale Identifikation zum einsatz.
		 * Unbekannte Freiheitsgrade liefern das Momentengelenk.
		 * @param fhg Freiheitsgrad (global)
		 * @return fhgIndex to Gelenktyp
		 * @see Gelenktyp#Gelenktyp(int) 
		 */
		public static Gelenktyp getType(int fhg){
			// Only 0 and 1 are matched. Every other value, 3 included, yields MOMENTENGELENK, so
			// BIEGESTEIF is never returned.
			if (fhg == NORMALKRAFTGELENK.fhg)
				return NORMALKRAFTGELENK;
			if (fhg == Gelenktyp.QUERKRAFTGELENK.fhg)
				return QUERKRAFTGELENK;
			else
				return MOMENTENGELENK;
		}
		
		/**
		 * Liefert die Identifikation des Gelenktyps
		 * @return Freiheitsgrad fhgIndex
		 */
		public int fhg(){
			return fhg;
		}
		
	}
	
	/**
	 * Gruppierungen der Gelenke dieses Knotens, je eine pro Gelenktyp
	 */
	private final ArrayList<Gruppierung>				childGruppierungsList;
	/**
	 * Globale Liste alles Elemente der den Knoten angehören
	 */
	private final ArrayList<MElement>				childElemList;
	/**
	 * Liste an Einzellasten, die auf diesen Knoten wirken
	 */
	private final ArrayList<MEinzellast>			childForceList;
	/**
	 * Displacement jumps at this node, deleted together with the node.
	 */
	private final ArrayList<MVerschiebungsSprung>	childVerschiebungsSprungList;
	/**
	 * Auflager des Knotens. Es existiert nur maximal ein Auflager pro Knoten
	 */
	private       MAuflager							childSupport;
	/** Ortsvektror des knotens */
	private       VectorDouble2D                     nodePosition;
	private       double                             phi;
	/** Status ob der Knoten im Loeschvorgang ist */
	private       boolean                            isInDeleteProcess;
	/**
	 * Stays null until postprocessing is called.
	 */
	public	  Postprocessing	post;
	
	/**
	 * Initialisiert alle Listen.
	 * Setzt die Position und legt fuer den Gelenktyp die passende Gruppierung an
	 * @param pMTragwerk Verknuepftes Tragwerk
	 * @param pV Ortsvektor des Knotens
	 * @param pPhi Neigungswinkel
	 * @param pNodeList From AMechanikItem
	 * @param pGelenktyp {@link Gelenktyp}
	 * @see AMechanikItem#AMechanikItem(ArrayList pNodeList, MTragwerk pMTrawgwerk)
	 * @see MKnoten#Gruppierung 
	 */
	public MKnoten(MTragwerk pMTragwerk, VectorDouble2D pV, double pPhi, ArrayList<MKnoten> pNodeList, Gelenktyp pGelenktyp) {
		super(pNodeList, pMTragwerk);
		childElemList				= new ArrayList<>();
		childForceList				= new ArrayList<>();
		childVerschiebungsSprungList = new ArrayList<>();
		childGruppierungsList		= new ArrayList<>();
		this.nodePosition 			= pV;
		this.phi 			= pPhi;
		isInDeleteProcess			= false;
		// Gelenkgruppierung anlegen
		init(pGelenktyp);
	}

    /**
     * Legt fuer ein Momentengelenk eine Gruppierung an, in der jedes Element eine eigene Gruppe bildet.
     * @see Gelenktyp
     * @see #childGruppierungsList
     */
	private void init(Gelenktyp pGelenktyp){
		// This is called from the constructor while childElemList is still empty, so a moment
		// hinge starts with no groups. Elements then join one per group through addChildElem. The
		// other types create no grouping here.
		if(pGelenktyp == Gelenktyp.MOMENTENGELENK){
			ArrayList<ArrayList<IMechGroupMember>>	gruppierung = new ArrayList<>();
			for (MElement element : childElemList) {
				ArrayList<IMechGroupMember> unterGruppe = new ArrayList<>();
				unterGruppe.add(element);
				gruppierung.add(unterGruppe);
			}
			Gruppierung gruppen = new Gruppierung(gruppierung, pGelenktyp);
			childGruppierungsList.add(gruppen);
		}
	}
	
	/**
	 * Fuegt dem Knoten ein Element hinzu. (Element kommt in den passenden Kinder Liste)
	 * Aktuell wird dieses als neuer Part einer Gruppierung zugewiesen.
	 * @param pChildElem {@link MElement}
	 * @see Gruppierung#addNewChildElementAsNewGruppe(IMechGroupMember)
	 * @see #isTrivialGelenk()
	 */
	public void addChildElem(MElement pChildElem) {
		childElemList.add(pChildElem);
		// Each existing grouping gets the new element as its own one-member group. A node without
		// groupings only records the element.
		if(!isTrivialGelenk()){
			for (Gruppierung gruppierung : childGruppierungsList)
				gruppierung.addNewChildElementAsNewGruppe(pChildElem);
		}
	}
	
	/**
	 * Fuegt dem Knoten eine Einzellast hinzu. (Last kommt in Kinder Liste)
	 * @param pChildForce {@link MEinzellast}
	 */
	public void addChildForce(MEinzellast pChildForce) {
		childForceList.add(pChildForce);
	}
	
	/**
	 * Fuegt dem Knoten eine Verschiebungssprung hinzu. (Sprung kommt in Kinder Liste)
	 * @param pChildVerschiebungsSprung {@link MVerschiebungsSprung}
	 */
	public void addChildVerschiebungsSprung(MVerschiebungsSprung pChildVerschiebungsSprung) {
		childVerschiebungsSprungList.add(pChildVerschiebungsSprung);
	}
	
	/**
	 * Setzt das Auflager des Knotens. Ein bestehendes Auflager wird ersetzt.
	 * @param pChildSup {@link MAuflager}
	 */
	public void addChildSup(MAuflager pChildSup) {
		childSupport = pChildSup;
	}
	
	public void postprocessing(int pLastfaelle){
		// Postprocessing reads the element DOF numbers and counts the groupings when it is
		// created, so it belongs after assembleIDMatrix. Grouping changes made later are not
		// reflected in it.
		post	= new Postprocessing(pLastfaelle);
	}
	
	/**
	 * Liefert die Identifikation der Freihetsgrade.
	 * Diese ist notwendig für die Assemblierung in der zweiten Phase des Gleichungssystem setups
	 * @param pFHG Freihetsgradhigster
	 * @return Freihetsgradstartidentifikation zum naechsten to assemblieren Knoten
	 */
	public int assembleIDMatrix(int pFHG) {
		// Numbers this node's degrees of freedom. First every element gets the shared triple pFHG,
		// pFHG+1, pFHG+2. Then, for each hinge grouping, the smallest element of each group gets a
		// fresh number at index fhg of that hinge type, and the other group members copy that
		// number. The group holding the node's smallest element is the exception: its members take
		// that element's number instead. Example: with pFHG=10 and a moment hinge of three
		// one-element groups, all elements get 10,11,12, the second and third get rotations 13 and
		// 14, and 15 is returned as the next node's start.
		int fhg = 0;
		MElement minorOfOtherElementGruppe = null;
		MElement minorElement          = null;
		
		// Sorting reorders childElemList in place, so getChildElemList() returns the sorted order
		// afterwards. MElement must be Comparable.
		Collections.sort(childElemList);
		for (MElement element : childElemList) {
			element.setFHG(this,pFHG,pFHG+1,pFHG+2);
		}
		// After this step pFHG holds the last number handed out, so each fresh DOF below is
		// pFHG+1.
		pFHG += 2; // die vergebenen Freiheitsgrade überspringen
		
		minorOfOtherElementGruppe = getMinorElementOfKnoten();
		if(minorOfOtherElementGruppe != null){
			for (Gruppierung gruppen : childGruppierungsList) {
				fhg = gruppen.getGelenktyp().fhg();
				for (ArrayList<IMechGroupMember> gruppe : gruppen.getGruppierungsList()) {
					for (IMechGroupMember teilnehmer : gruppe) {
						MElement element = null;
						if(teilnehmer instanceof MElement) {
							element = (MElement) teilnehmer;
						} else
							continue;
						
						// das kleinste Element behaelt seine Freiheitsgrade
						if(minorOfOtherElementGruppe == element)
							continue;
						
						// The node's smallest element keeps the shared triple, and copyFHG[fhg] is
						// its number for this hinge's DOF index.
						int[] copyFHG = minorOfOtherElementGruppe.getIdFHG(this);
						int i = 0;
						// bei Verbindung im k Knoten muss der 2te freiheitsgrad des andere Knoten verwendet werden
						if(this == element.getNode2())
							i = 3;
						
						if(gruppe.contains(element) && gruppe.contains(minorOfOtherElementGruppe)) {
							// gleiche Gruppe: Freiheitsgrad des kleinsten Elements uebernehmen
							element.setFHG(this, fhg, copyFHG[fhg]);
						} else {
							// The element comes from this grouping, so its group is always found
							// and tmp always holds at least this element.
							ArrayList<IMechGroupMember> elementGruppe = new ArrayList<>();
							if(gruppen.contains(element))
								elementGruppe = gruppen.contain(element);
							
							ArrayList<MElement> tmp = new ArrayList<>();
							for (IMechGroupMember member : elementGruppe) {
								if(member instanceof MElement)
									tmp.add((MElement) member);
							}
							Collections.sort(tmp);
							// The smallest element of the group owns the group's number, and its
							// group mates copy it.
							minorElement = tmp.get(0);
							if(element == minorElement ) {
								if(gruppen.gruppierungsList.size() > 0) {
									element.setFHG(this, fhg, pFHG + 1);
									pFHG++;
								}
							} else {
								copyFHG = minorElement.getIdFHG(this);
								element.setFHG(this, fhg, copyFHG[fhg]);
							}
						}
					}
				}
			}
		}
		/* +1 wird addiert, weil der nächste Knoten 1 höher ist als der jetzige.
		 Die vorgegebene Freiheitsgradzahl des Knotens wird übersprungen */
		pFHG++;
		return pFHG;
	}
	
	/**
	 * Abfrage ob das Element das kleinste Element des Knotens ist
	 * @param pElement {@link MElement}
	 * @return true oder false
	 */
	public boolean isMinorElementOfKnoten(MElement pElement){
		Collections.sort(childElemList);
		// Throws IndexOutOfBoundsException when the node has no element, and it also reorders
		// childElemList.
		if(childElemList.get(0) == pElement)
			return true;
		
		return false;
		
	}
	
	/**
	 * Testet ob ein anliegendes Gelenk existiert
	 * @return true falls kein Gelenk definiert ist, sonst false
	 */
	public boolean isBiegesteif(){
		// Any grouping, whatever its type, counts as a hinge.
		if(childGruppierungsList.size() > 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Testet ob der Knoten eine triviale Gruppierung besitzt
	 * @return false	In einem der Faelle - normalForce, transversForce, MomentForce
	 * @return true	Knoten ohne Normalkraft-, Querkraft- oder Momentengelenk
	 */
	public boolean isTrivialGelenk(){
		boolean isTrivial = true;
		
		if(isTypeOfGelenk(Gelenktyp.MOMENTENGELENK))
			isTrivial = false;
		if(isTypeOfGelenk(Gelenktyp.NORMALKRAFTGELENK))
			isTrivial = false;
		if(isTypeOfGelenk(Gelenktyp.QUERKRAFTGELENK))
			isTrivial = false;
		
		return isTrivial;
	}
	
	/**
	 * Testet ob ein Gelenktyp vorhanden ist.
	 * 	Dafuer wird die Gelenktyp Liste durchsucht. Das Ergibnis resultiert auf dem Booelan Ergebnis
	 * @param pGelenktyp {@link Gelenktyp}
	 * @return true Knoten besitzt das Gelenk pGelenktyp
	 * @return false Knoten besitzt nicht das Gelenk pGelenktyp
	 */
	public boolean isTypeOfGelenk(Gelenktyp pGelenktyp){
		for (Gruppierung gruppierung : childGruppierungsList)
			if(gruppierung.getGelenktyp() == pGelenktyp) return true;
		return false;
	}
	
	/**
	 * Objectpointer zur Lagerung wird auf null gesetzt
	 */
	public void deleteSupport(){
		childSupport = null;
	}
	
	/**
	 * Loescht Last, Auflager, Element wenn diese im Knoten liegen
	 * Auch wird die Gruppierung deaktiviert
	 */
	@Override
	public void onDelete() {
		// The flag is set first so children can see getIsInDeleteProcess() while they are being
		// deleted.
		this.isInDeleteProcess = true;
		
		// Groupings are dissolved and cleared before the elements are deleted, so element deletion
		// finds no grouping left on this node.
		for (Gruppierung gruppierung : childGruppierungsList)
			gruppierung.delete();
		childGruppierungsList.clear();
		
		// Iterating from the end keeps the loop valid if a child's delete() removes itself from
		// this list.
		for(int i = childElemList.size()-1; i >= 0; i--) {
			MElement childElem = childElemList.get(i);
			childElem.delete();
		}
		
		for(int i = childForceList.size()-1; i >= 0; i--) {
			MEinzellast childForce = childForceList.get(i);
			childForce.delete();
		}
		
		for(int i = childVerschiebungsSprungList.size()-1; i >= 0; i--) {
			MVerschiebungsSprung childVerschiebungsSprung  = childVerschiebungsSprungList.get(i);
			childVerschiebungsSprung.delete();
		}
		
		if(childSupport != null) {
			childSupport.delete();
		}
	}
	
	/**
	 * Liefert das kleinste Element aus der Liste zurück.
	 * 	Die Liste wird dafuer sortiert
	 * @return Liefert das kleinste Element. null falls keine Elemente vorhanden sind.
	 * @see #childElemList
	 */
	public MElement getMinorElementOfKnoten() {
		if(childElemList.size() > 0){
			Collections.sort(childElemList);
			return childElemList.get(0);
		}
		else
			return null;
	}
	
	public List<Integer> getChildElemIDs() {
		List<Integer> childElemIDs = new ArrayList<>();
		
		for (MElement childElem : childElemList) {
			Integer childElemID = childElem.getID();
			childElemIDs.add(childElemID);
		}
		
		return childElemIDs;
	}
	
	public List<Integer> getChildLoadIDs() {
		List<Integer> childForceIDs = new ArrayList<>();
		
		for (MEinzellast childForce : childForceList) {
			Integer childForceID = childForce.getID();
			childForceIDs.add(childForceID);
		}
		
		return childForceIDs;
	}
	
	public List<Integer> getChildVerschiebungsSprungIDs() {
		List<Integer> childVerschiebungsSprungIDs = new ArrayList<>();
		
		for (MVerschiebungsSprung childVerschiebungsSprung : childVerschiebungsSprungList) {
			Integer childForceID = childVerschiebungsSprung.getID();
			childVerschiebungsSprungIDs.add(childForceID);
		}
		
		return childVerschiebungsSprungIDs;
	}
	
	public Integer getChildSupportID() {
		// -1 stands for "no support".
		if(childSupport == null)
			return -1;
		
		return childSupport.getID();
	}
	
	public ArrayList<MElement> getChildElemList() {
		return childElemList;
	}
	
	public ArrayList<MEinzellast> getChildLoadList() {
		return childForceList;
	}
	
	public ArrayList<MVerschiebungsSprung> getChildVerschiebungsSprungList() {
		return childVerschiebungsSprungList;
	}
	
	public MAuflager getChildSupport() {
		return childSupport;
	}
	
	/**
	 * Setzt die Node Position neu
	 */
	public void setPosition(VectorDouble2D pV) {
		this.nodePosition = pV;
		super.onPropertyChanged();
	}
	
	public VectorDouble2D getPosition() {
		return nodePosition;
	}
	
	public int getChildNodeID() {
		return getID();
	}
	
	public void setPhi(double pPhi) {
		phi = pPhi;
		super.onPropertyChanged();
	}
	
	public void setX(double pX) {
		// This changes the stored vector in place. It is the same object that was passed to the
		// constructor or to setPosition, so every holder of it sees the change.
		nodePosition.setX(pX);
		super.onPropertyChanged();
	}
	
	public void setY(double pY) {
		nodePosition.setY(pY);
		super.onPropertyChanged();
	}
	
	public void setPosition(double pX, double pY) {
		nodePosition.setX(pX);
		nodePosition.setY(pY);
		super.onPropertyChanged();
	}
	
	public double getX() {
		return nodePosition.getX();
	}
	
	public double getY() {
		return nodePosition.getY();
	}
	
	public double getPhi() {
		return phi;
	}
	
	public double getCOSA() {
		// phi is used as radians.
		return Math.cos(phi);
	}
	
	public double getSINA() {
		return Math.sin(phi);
	}
	
	////////////////////
	//	Gruppierung	//
	////////////////////
	/**
	 * Setzt die Gruppierung fuer einen bestimmten Gelenktyp.
	 * 	Zuerst werden bestehende Gruppierungen eines Gelenktyps entfernt.
	 * 	Bei {@link Gelenktyp#BIEGESTEIF} werden alle Gruppierungen entfernt.
	 *
	 * @param pGruppierungsListe Erhaltene Gruppierung im Topologieobjekt
	 * @param pGelenktyp	{@link MKnoten#Gelenktyp}
	 */
	public void setNewGruppierung(ArrayList<ArrayList<IMechGroupMember>> pGruppierungsListe, Gelenktyp pGelenktyp){
		// BIEGESTEIF removes every grouping and ignores pGruppierungsListe.
		if(pGelenktyp == Gelenktyp.BIEGESTEIF){
			for(Gruppierung gruppierung : childGruppierungsList){
				gruppierung.delete();
			}
			childGruppierungsList.clear();
		} else {
			for (int i = childGruppierungsList.size()-1; i >= 0; i--) {
				if(pGelenktyp == childGruppierungsList.get(i).getGelenktyp()){
					Gruppierung gruppierung = childGruppierungsList.get(i);
					gruppierung.delete();
					childGruppierungsList.remove(i);
				}
			}
			// An empty list only removes the existing grouping of this type. The new grouping
			// keeps the given list itself and marks each of its members.
			if(pGruppierungsListe.size() > 0)
				childGruppierungsList.add(new Gruppierung(pGruppierungsListe, pGelenktyp));
		}
		super.onPropertyChanged();
	}
	
	public ArrayList<Gruppierung> getGruppierungsListe(){
		return childGruppierungsList;
	}
	
	public ArrayList<ArrayList<IMechGroupMember>> getCopyOfGruppierung(Gelenktyp pGelenktyp){
		// The outer and inner lists are new, but the members are shared. A type that is not
		// present yields an empty list.
		ArrayList<ArrayList<IMechGroupMember>> 	tempGruppierung = new ArrayList<>();
		for (Gruppierung gruppierung : childGruppierungsList) {
			if(gruppierung.getGelenktyp() == pGelenktyp){
				for(ArrayList<IMechGroupMember> unterGruppe : gruppierung.getGruppierungsList()){
					ArrayList<IMechGroupMember>	tempUnterGruppe = new ArrayList<>();
					for(IMechGroupMember member : unterGruppe){
						tempUnterGruppe.add(member);
					}
					tempGruppierung.add(tempUnterGruppe);
				}
			}
		}
		return tempGruppierung;
	}
	
	/**
	 * Liefert alle ueberhabut definierten Gelenke eines Knotens
	 * @return List an {@link Gelenktyp}
	 */
	public ArrayList<Gelenktyp> getGelenktypen(){
		ArrayList<Gelenktyp>	gelenke	= new ArrayList<>(childGruppierungsList.size());
		for(Gruppierung gruppierung : childGruppierungsList){
			gelenke.add(gruppierung.getGelenktyp());
		}
		return gelenke;
	}
	
	/**
	 * Zeigt an ob der Knoten gelöscht wird.
	 * @return boolean flag
	 */
	public boolean getIsInDeleteProcess(){
		return isInDeleteProcess;
	}
	
	/**
	 *
	 * Definiert eine Gruppe zu der auch Elemente, Auflager und Verschiebungssprung hinzugefuegt werden koennen.
	 *
	 */
	public class Gruppierung {
		private final ArrayList<ArrayList<IMechGroupMember>>	gruppierungsList;
		private final Gelenktyp								gelenktyp;
		
		/**
		 * Kostruktor Ruft init() auf
		 * @param pGruppierungsListe Liste in der man die elementeGruppe abspeichert
		 * @param pGelenktyp MKnoten.Gelenktyp
		 * @see #init()
		 */
		public Gruppierung(ArrayList<ArrayList<IMechGroupMember>> pGruppierungsListe, Gelenktyp pGelenktyp) {
			// The list is stored, not copied. delete() empties it, so the caller's list is emptied
			// too.
			this.gruppierungsList	= pGruppierungsListe;
			this.gelenktyp			= pGelenktyp;
			init();
		}
		
		/**
		 * Setzt diese Gruppierung in jedes ihrer Mitglieder.
		 */
		private void init(){
			for (ArrayList<IMechGroupMember> gruppe : gruppierungsList) {
				for (IMechGroupMember mitglied : gruppe) {
					mitglied.setChildGruppierung(this);
				}
			}
		}
		
		/**
		 * Entfernt alle Mitglieder aus der Gruppierung.
		 * Jedes Mitglied loescht dabei seine Referenz auf diese Gruppierung.
		 * Anschließend wird die Liste geleert
		 * @see IMechGroupMember#deleteReferenceOfGruppierung(Gruppierung)
		 */
		private void delete(){
			// Iterating from the end keeps removals from skipping entries. Afterwards every member
			// has dropped its reference and the list is empty.
			for (int i = gruppierungsList.size()-1; i >= 0; i--) {
				ArrayList<IMechGroupMember> unterGruppe = gruppierungsList.get(i);
				for(int j = unterGruppe.size()-1; j >= 0; j--){
					IMechGroupMember mitglied = unterGruppe.get(j);
					mitglied.deleteReferenceOfGruppierung(this);
					unterGruppe.remove(j);
				}
				gruppierungsList.remove(i);
			}
		}

        public MKnoten getKnoten() {
            return MKnoten.this;
        }
		
		public void removeMitglied(IMechGroupMember pMitglied){
			for (int i = gruppierungsList.size()-1; i >= 0; i--) {
				for(int j = gruppierungsList.get(i).size()-1; j >= 0; j--){
					IMechGroupMember member = gruppierungsList.get(i).get(j);
					// Every equal occurrence is removed, in every group.
					if(member.equals(pMitglied))
						gruppierungsList.get(i).remove(j);
				}
				
				// A group with no MElement left is invalid. Its remaining members are moved to the
				// first group and keep their reference to this grouping, and the emptied group is
				// removed. Without another group they drop the reference.
				boolean invalid = true;
				for(int j = gruppierungsList.get(i).size()-1; j >= 0; j--){
					if(gruppierungsList.get(i).get(j) instanceof MElement){
						invalid = false;
						break;
					}
				}
				
				if(invalid){
					ArrayList<IMechGroupMember> temp = new ArrayList<>();
					for(int j = gruppierungsList.get(i).size()-1; j >= 0; j--){
						IMechGroupMember mitglied = gruppierungsList.get(i).get(j);
						mitglied.deleteReferenceOfGruppierung(this);
						temp.add(mitglied);
						gruppierungsList.get(i).remove(j);
					}
					if(gruppierungsList.get(i).isEmpty())
						gruppierungsList.remove(i);
					if(gruppierungsList.size() > 0) {
						gruppierungsList.get(0).addAll(temp);
						for(IMechGroupMember mitglied : temp)
							mitglied.setChildGruppierung(this);
					}
				}
			}
		}
		
		public boolean contains(IMechGroupMember pMitglied){
			for (ArrayList<IMechGroupMember> gruppe : gruppierungsList)
				if (gruppe.contains(pMitglied))
					return true;
			
			return false;
		}
		
		/**
		 * Returns null when no group holds the member.
		 */
		public ArrayList<IMechGroupMember> contain(IMechGroupMember pMitglied){
			for (ArrayList<IMechGroupMember> gruppe : gruppierungsList)
				if (gruppe.contains(pMitglied))
					return gruppe;
			
			return null;
		}
		
		public boolean isInSameGruppe(IMechGroupMember pMechMember, IMechGroupMember pCompareMember){
			// Also false when pMechMember is in no group.
			ArrayList<IMechGroupMember> gruppe = getGruppe(pMechMember);
			if(gruppe != null){
				if(gruppe.contains(pCompareMember))
					return true;
				else
					return false;
			} else
				return false;
		}
		
		public void addNewChildElementAsNewGruppe(IMechGroupMember pMitglied){
			ArrayList<IMechGroupMember> gruppenListe = new ArrayList<>();
			gruppenListe.add(pMitglied);
			gruppierungsList.add(gruppenListe);
			pMitglied.setChildGruppierung(this);
		}
		
		public ArrayList<ArrayList<IMechGroupMember>> getGruppierungsList(){
			return gruppierungsList;
		}
		
		public ArrayList<IMechGroupMember> getGruppe(IMechGroupMember pMitglied){
			for (ArrayList<IMechGroupMember> gruppe : gruppierungsList) {
				for(IMechGroupMember mitglied : gruppe){
					if(pMitglied.equals(mitglied)){
						return gruppe;
					}
				}
			}
			return null;
		}
		
		public ArrayList<IMechGroupMember> getGruppe(int pIndex){
			return gruppierungsList.get(pIndex);
		}
		
		public Gelenktyp getGelenktyp(){
			return gelenktyp;
		}
		
	}
	
	public class Postprocessing{
		private final boolean[] phi;
		private final int[]	fhgs;
		private int	fhg	= 3;
		private final boolean[] ux;
		private final boolean[] uz;
		private final double[][]	knotenVerschiebung;	// 1. Index für den Freiheitsgrad des Knotens; 2. Index für die Lastfälle
		
		public Postprocessing(int pLastfaelle){
			// The node has three base DOFs, and each grouping of n groups adds n-1. Example: a
			// moment hinge with 3 groups and a normal-force hinge with 2 groups give 3 + 2 + 1 = 6
			// slots.
			for(Gruppierung gruppierung : childGruppierungsList){
				fhg += gruppierung.getGruppierungsList().size();
				fhg--;
			}
			
			this.fhgs		= new int[fhg];
			this.ux			= new boolean[fhg];
			this.uz			= new boolean[fhg];
			this.phi		= new boolean[fhg];
			
			knotenVerschiebung	= new double[fhg][pLastfaelle];
			init();
		}
		
		private void init(){
			// Slots are filled in a fixed order: normal force, then transverse force, then moment.
			// A grouped type contributes one slot per group, read from its first MElement. An
			// ungrouped type contributes one slot, read from the first child element. With one
			// grouping per type, this matches the count from the constructor. A node without
			// elements keeps all slots at zero and false, and a group without an MElement leaves
			// its slot unset.
			int index = 0;
			if(MKnoten.this.getChildElemList().size() > 0){
				if(MKnoten.this.isTypeOfGelenk(Gelenktyp.NORMALKRAFTGELENK)) {
					ArrayList<ArrayList<IMechGroupMember>>	normalkraftgelenk = MKnoten.this.getCopyOfGruppierung(Gelenktyp.NORMALKRAFTGELENK);
					int anzahlGruppen = normalkraftgelenk.size();
					for(int i = 0; i < anzahlGruppen; i++){
						ArrayList<IMechGroupMember> gruppe = normalkraftgelenk.get(i);
						for(IMechGroupMember member : gruppe){
							if(member instanceof MElement){
								MElement element = (MElement) member;
								int[] k = element.getIdFHG(MKnoten.this);
								this.fhgs[i] = k[0];
								ux[i] = true;
								uz[i] = false;
								phi[i] = false;
								break;
							}
						}
					}
					index = anzahlGruppen;
				} else {
					MElement element = MKnoten.this.getChildElemList().get(0);
					int[] k = element.getIdFHG(MKnoten.this);
					this.fhgs[index] = k[0];
					ux[index] = true;
					uz[index] = false;
					phi[index] = false;
					index++;
				}
				
				if(MKnoten.this.isTypeOfGelenk(Gelenktyp.QUERKRAFTGELENK)) {
					ArrayList<ArrayList<IMechGroupMember>>	querkraftgelenk = MKnoten.this.getCopyOfGruppierung(Gelenktyp.QUERKRAFTGELENK);
					int anzahlGruppen = querkraftgelenk.size();
					for(int i = 0; i < anzahlGruppen; i++){
						ArrayList<IMechGroupMember> gruppe = querkraftgelenk.get(i);
						for(IMechGroupMember member : gruppe){
							if(member instanceof MElement){
								MElement element = (MElement) member;
								int[] k = element.getIdFHG(MKnoten.this);
								this.fhgs[index+i] = k[1];
								ux[index+i] = false;
								uz[index+i] = true;
								phi[index+i] = false;
								break;
							}
						}
					}
					index += anzahlGruppen;
				} else {
					MElement element = MKnoten.this.getChildElemList().get(0);
					int[] k = element.getIdFHG(MKnoten.this);
					this.fhgs[index] = k[1];
					ux[index] = false;
					uz[index] = true;
					phi[index] = false;
					index++;
				}
				
				if(MKnoten.this.isTypeOfGelenk(Gelenktyp.MOMENTENGELENK)) {
					ArrayList<ArrayList<IMechGroupMember>>	momentengelenk = MKnoten.this.getCopyOfGruppierung(Gelenktyp.MOMENTENGELENK);
					int anzahlGruppen = momentengelenk.size();
					for(int i = 0; i < anzahlGruppen; i++){
						ArrayList<IMechGroupMember> gruppe = momentengelenk.get(i);
						for(IMechGroupMember member : gruppe){
							if(member instanceof MElement){
								MElement element = (MElement) member;
								int[] k = element.getIdFHG(MKnoten.this);
								this.fhgs[index+i] = k[2];
								ux[index+i] = false;
								uz[index+i] = false;
								phi[index+i] = true;
								break;
							}
						}
					}
					index += anzahlGruppen;
				} else {
					MElement element = MKnoten.this.getChildElemList().get(0);
					int[] k = element.getIdFHG(MKnoten.this);
					this.fhgs[index] = k[2];
					ux[index] = false;
					uz[index] = false;
					phi[index] = true;
				}
			}
		}
		
		public void setKnotenVerschiebung(double pKnotenVerschiebung[], int pIDs[], int pLastfall){
			// pIDs and pKnotenVerschiebung need at least three entries. Each global DOF ID is
			// mapped to its slot, and an ID not found in fhgs writes to slot 0. pLastfall must be
			// below the case count given to the constructor.
			for(int i = 0; i < 3; i++) {
				int fhg = pIDs[i];
				int index = 0;
				for(int j = 0; j < this.fhg; j++) {
					if(fhg == this.fhgs[j]) {
						index = j;
						break;
					}
				}
				knotenVerschiebung[index][pLastfall] = pKnotenVerschiebung[i];
			}
		}
		
		public double[] getKnotenVerschiebung(MLastfall pLastfall){
			double[] knotenVerschiebung	= new double[this.fhg];
			for(int i = 0; i < this.fhg; i++){
				// The load case's getID() is used as the column index, so IDs must run from 0 up
				// to below the case count.
				knotenVerschiebung[i] = this.knotenVerschiebung[i][pLastfall.getID()];
			}
			return knotenVerschiebung;
		}
		
		public boolean isVerdrehung(int pFhg){
			return phi[pFhg];
		}
		
		public boolean isVerschiebungX(int pFhg){
			return ux[pFhg];
		}
		
		public boolean isVerschiebungZ(int pFhg){
			return uz[pFhg];
		}
		
		public int[] getFreiheitsgrade(){
			return fhgs;
		}
		
	}
}
