package star.model.projekt.mechanik.profile;

import java.io.Serializable;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;
import star.model.projekt.mechanik.profile.tools.IProfilShape;
import star.model.projekt.mechanik.tools.AMechanikItem;

/***
* Klasse für Bibliotheks-Profile,
* über den Bibliotheks-Profiltyp können Vordefinierte Profiltypen eingestellt werden.
*/
public class MProfil
	extends AMechanikItem
	implements Serializable
{
	//-------------------------------------------------------------------------------------------
	//
	//Membervariablen:
	//
	//-------------------------------------------------------------------------------------------
	/***Name des Profils */
	private String profilName;
	/***Material */
	private MMaterial material;
	/*** Profile shape description */
	private IProfilShape profilShape;
	/*** Profile description */
	private String profilType;
	/*** Profile description */
	private static final String BENUTZER = "BENUTZER";
	private static final String VORDEFINIERT = "VORDEFINIERT";
	private static final String BIBLIOTHEK = "BIBLIOTHEK";
	/***Flag, welches festlegt ob die EA-Steifigkeit vernachlässigt wird (=> unendlich) */
	private boolean eaUnendlich;
	
	//-------------------------------------------------------------------------------------------
	//
	//Konstruktor:
	//
	//-------------------------------------------------------------------------------------------	
	/***
	* CONSTRUCTOR 
	* No std. constructor => general MProfil can not be realized conceptually
	* @param pMTragwerk Tragwerk (Parameterübergabe an super()), wird bereits innerhalb des Konstruktors hinzugefügt
	* @param pName Name des Profils
	* @param pMaterial Material des Profils
	* @param pFlaeche Flaeche
	* @param pI Iyy
	* @param pHoehe Höhe
	* @param pNpl N
	* @param pVpl V
	* @param pMpl M
	* @param pEAUnendlich Wird die EA-Steifigkeit vernachlässigt => unendlich?
	*/
	public MProfil(MTragwerk pMTragwerk, 
	               String pName,
	               MMaterial pMaterial,
	               double pFlaeche,
	               double pI,
	               double pHoehe,
	               double pNpl,
	               double pVpl,
	               double pMpl,
	               boolean pEAUnendlich)
	{
		// The base class registers this profile in the structure's profile list.
		super(pMTragwerk.getProfilList(), pMTragwerk);
		profilName = pName;
		material = pMaterial;
		eaUnendlich = pEAUnendlich;
		profilShape = new MFormProfilUserDefined(pFlaeche,pI,pHoehe,pNpl,pVpl,pMpl);
		// init() below would set BENUTZER anyway, because the shape is user-defined.
		profilType = MProfil.BENUTZER;
		this.init();
	}
	
	/***
	* CONSTRUCTOR,
	* with profil-shape - set Profiltctype according to the geometrie-profil
	* @param pMTragwerk Tragwerk (Parameterübergabe an super()), wird bereits innerhalb des Konstruktors hinzugefügt
	* @param pName Name des Profils
	* @param pMaterial Material des Profils
	* @param pProfilShape Profildaten
	* @param pEAUnendlich Wird die EA-Steifigkeit vernachlässigt => unendlich?
	*/
	public MProfil(MTragwerk pMTragwerk, 
	               String pName,
	               MMaterial pMaterial,
	               IProfilShape pProfilShape,
	               boolean pEAUnendlich)
	{
		super(pMTragwerk.getProfilList(), pMTragwerk);
		profilName = pName;
		material = pMaterial;
		eaUnendlich = pEAUnendlich;
		profilShape = pProfilShape;
		// profilType is derived from the shape's class. A shape that matches none of the three
		// classes leaves it null.
		this.init();
	}
	
	/***
	* INIT: Set ProfilType
	*/
	private void init()
	{
		// The checks run in this order and the first match wins. Each branch uses the same
		// constant the shape reports from getProfilType().
		if(profilShape instanceof MFormProfilPreDefined) 
		{
			profilType = MProfil.VORDEFINIERT;
		}
		else if(profilShape instanceof MFormProfilUserDefined) 
		{
			profilType = MProfil.BENUTZER;
		}
		else if(profilShape instanceof MFormProfilLibDefined) 
		{
			profilType = MProfil.BIBLIOTHEK;
		}
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:Delete:
	//
	//-------------------------------------------------------------------------------------------
	/***
	* This method will be executed BEFORE deleting the item;
	* should be used for dependent classes etc.
	* HINT: Change Collections after Iteration!
	*/
	@Override
	public void onDelete()
	{
		// Deleting the profile also deletes its material object, unless another profile still
		// uses it. This profile has already left the profile list here.
		for(MProfil eachProfil : mTragwerk.getProfilList())
		{
			if(eachProfil.getMaterial() == material) return;
		}
		material.delete();
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:Access:
	//
	//-------------------------------------------------------------------------------------------
	public String getName()
	{
		return this.profilName;
	}
	
	public double getIyy()
	{
		// Values from library shapes are already unit-scaled. User-defined values are passed
		// through unchanged.
		return this.profilShape.getIy();
	}
	
	public double getFlaeche()
	{
		return this.profilShape.getFlaeche();
	}
	
	public boolean getEAunendlich()
	{
		return this.eaUnendlich;
	}
	
	public double getHoehe()
	{
		return this.profilShape.getHoehe();
	}
	
	public MMaterial getMaterial()
	{
		return this.material;
	}
	
	/***
	* SETTER: Name eines Profils
	* @param pProfilName Profilname
	*/
	public final void setProfilName(String pProfilName)
	{
		this.profilName = pProfilName;
	}
	
	/***
	* SETTER: Flag, ob EA steif oder nicht
	* @param pEAunendlich EA steifigkeit
	*/
	public final void setEAunendlich(boolean pEAunendlich)
	{
		this.eaUnendlich = pEAunendlich;
	}
	
	/***
	* GETTER:Profiltyp
	* @return Profiltyp
	*/
	public String getProfilDefinition() 
	{
		return profilType;
	}
	
	/***
	* GETTER: Check if user-defined-profile is selected
	* @return true if user-defined are selected
	*/
	public boolean isUserDefinedProfil()
	{
		if(this.profilShape instanceof MFormProfilUserDefined)
			return true;
		else
			return false;
	}
	
	/***
	* GETTER: Check if predefined-profile is selected
	* @return true if predefined-profile are selected
	*/
	public boolean isPreDefinedProfil()
	{
		if(this.profilShape instanceof MFormProfilPreDefined)
			return true;
		else
			return false;
	}
	
	/***
	* GETTER: Check if bibliothek-profil is selected
	* @return true if bibliothek are selected
	*/
	public boolean isLibraryDefinedProfil()
	{
		if(this.profilShape instanceof MFormProfilLibDefined)
			return true;
		else
			return false;
	}
	
	/***
	* GETTER: User-Defined-Profile:
	* User-Defined-Profile have other methods, set them
	* @return User-Defined-Profile
	*/
	public MFormProfilUserDefined getShapeAsUserDefinedCast()
	{
		if(this.isUserDefinedProfil()) 
		{
			// Each cast accessor returns null when the shape is of another kind, so check the
			// is...Profil() method first.
			return ((MFormProfilUserDefined) this.profilShape);
		}
		else
		{
			return null;
		}
	}
	
	/***
	* GETTER: Lib-Definitione-Profile:
	* Lib-Definition-Profile have other methods, set them
	* @return Lib-Defined-Profile
	*/
	public MFormProfilLibDefined getShapeAsLibDefinedCast()
	{
		if(this.isLibraryDefinedProfil()) 
		{
			return ((MFormProfilLibDefined) this.profilShape);
		}
		else
		{
			return null;
		}
	}
	
	/***
	* GETTER: Predefined-Profile:
	* Predefined-Profile have other methods, set them
	* @return predfined-profile
	*/
	public MFormProfilPreDefined getShapeAsPreDefinedCast()
	{
		if(this.isPreDefinedProfil()) 
		{
			return ((MFormProfilPreDefined) this.profilShape);
		}
		else
		{
			return null;
		}
	}
	
	/***
	* SETTER: Set New Geometry; the new object is returned for further setter-use
	*/
	public MFormProfilUserDefined setNewUserDefinedProfil()
	{
		// The previous shape is replaced, and its values are not carried over.
		this.profilShape = new MFormProfilUserDefined();
		this.profilType = MProfil.BENUTZER;
		return (MFormProfilUserDefined) this.profilShape;
	}
	
	/***
	* SETTER: Set New Geometry; the new PreDefined object is returned for further setter-use
	*/
	public MFormProfilPreDefined setNewPreDefinedProfil(final String pProfilShapeDescription)
	{
		// Only these four descriptions are recognised, and a null description throws
		// NullPointerException. Any other description keeps the current shape. The cast below then
		// throws ClassCastException unless that shape is already predefined.
		if(pProfilShapeDescription.equals("VIERECK"))
		{
			this.profilShape = new MViereckProfil();
		}
		else if(pProfilShapeDescription.equals("KREIS"))
		{
			this.profilShape = new MKreisProfil();
		}
		else if(pProfilShapeDescription.equals("IPE"))
		{
			this.profilShape = new MIpeProfil();
		}
		else if(pProfilShapeDescription.equals("SANDWICHMODEL"))
		{
			this.profilShape = new MSandwichmodelProfil();
		}
		
		MFormProfilPreDefined preDefinedShape = (MFormProfilPreDefined) this.profilShape;
		this.profilType = MProfil.VORDEFINIERT;
		return preDefinedShape;
    }
    
	/***
	* SETTER: Set New PreDefined-Object-Type
	* @param pProfilPreDefined Predefined-Object-Type
	*/
	public void setNewPreDefinedProfil(MFormProfilPreDefined pProfilPreDefined)
	{
		this.profilShape = pProfilPreDefined;
		this.profilType = MProfil.VORDEFINIERT;
	}
	
	/***
	* SETTER: Set New LibraryDefined Profile; the new object is returned for further setter-use
	*/
	public MFormProfilLibDefined setNewLibDefinedProfil()
	{
		if(this.material == null)
		{
			// A library shape reads fyk from its material in getNpl, getVpl and getMpl, so a
			// default material is created and registered first.
			this.material = new MMaterial(mTragwerk);
		}
		this.profilShape = new MFormProfilLibDefined(material);
		this.profilType = MProfil.BIBLIOTHEK;
		return (MFormProfilLibDefined) this.profilShape;
	}
	
	/***
	* SETTER: Set New LibraryDefined Profile; the new object is returned for further setter-use
	* @param pProfiltyp Profiletyp
	* @param pProfilreihe Profilereihe
	* @param pProfilName Profilname
	* @return New Profil
	*/
	public MFormProfilLibDefined setNewLibDefinedProfil(final String pProfiltyp,
	                                                    final String pProfilreihe,
	                                                    final String pProfilName)
	{
		// The shape keeps the material reference it is given here.
		this.profilShape = new MFormProfilLibDefined(this.material, pProfiltyp,
		                                                            pProfilreihe,
		                                                            pProfilName);
		this.profilType = MProfil.BIBLIOTHEK;
		return (MFormProfilLibDefined) this.profilShape;
	}
	
	/***
	* SETTER: Set New LibraryDefined Profile; the new object is returned for further setter-use
	* @param pProfilIdentifier Profil-Identifier
	* @return New Profil
	*/
	public MFormProfilLibDefined setNewLibDefinedProfil(final String pProfilIdentifier)
	{
		this.profilShape = new MFormProfilLibDefined(this.material, pProfilIdentifier);
		this.profilType = MProfil.BIBLIOTHEK;
		return (MFormProfilLibDefined) this.profilShape;
	}
	
	/***
	* SETTER: Material
	* @param pMaterial Material
	*/
	public void setMaterial(MMaterial pMaterial)
	{
		// Only the profile's reference changes. An existing library shape keeps the material it
		// was built with, and its capacities still use that material's fyk.
		this.material = pMaterial;
	}
}
