package star.model.projekt.mechanik.profile;

import star.model.projekt.mechanik.profile.tools.AProfileDataBase;
import star.model.projekt.mechanik.profile.tools.IProfilShape;

/***
* Klasse für Profile mit definierten Werten (aus Profillibrary), die hier direkt zu den
* Materialkennwerten hinzugefügt werden können.
*/
public class MFormProfilLibDefined
	extends AProfileDataBase
	implements IProfilShape
{
	//-------------------------------------------------------------------------------------------
	//
	//Membervariablen:
	//
	//-------------------------------------------------------------------------------------------
	/** Profiltyp */
	private String typ;
	/** Reihe */
	private String reihe;
	/** Profil Name */
	private String profil;
	/** Materialdaten */
	private MMaterial material;
	/** Profildefinition: Bibliothek */
	public static final String BIBLIOTHEK = "BIBLIOTHEK";
	/** Standard-Profil: HEA100 */
	private static final String IDENTIFIER = "HEA100";
	/** Flag für (doppelt)-symmetrisches Profil */
	private boolean symmetrie;
	
	/***
	* CONSTRUCTOR:
	* Konstruktor mit Materialitem, verwendet das Standard-Profil
	*/ 
	public MFormProfilLibDefined(MMaterial pMaterial)
	{
		// The base constructor loads the standard profile for this identifier. The inherited
		// profilName, profilReihe and profilTyp are copied below only after it has run.
		super(MFormProfilLibDefined.IDENTIFIER);
		this.material = pMaterial;
		this.profil = profilName;
		this.reihe = profilReihe;
		this.typ = profilTyp; 
		// The symmetry flag is copied once here. Later changes to the inherited field are not seen
		// by hasSymmetrie().
		this.symmetrie = super.symmetrie;
	}
	
	public MFormProfilLibDefined(MMaterial pMaterial,
	                             String pProfiltyp,
	                             String pProfilreihe,
	                             String pProfil)
	{
		super(pProfiltyp, pProfilreihe, pProfil);
		this.typ = pProfiltyp;
		this.reihe = pProfilreihe;
		this.profil = pProfil;
		this.symmetrie = super.symmetrie;
		this.material = pMaterial;
	}
	
	public MFormProfilLibDefined(MMaterial pMaterial,
	                             String pProfilIdentifier)
	{
		super(pProfilIdentifier);
		this.profil = profilName;
		this.reihe = profilReihe;
		this.typ = profilTyp; 
		this.symmetrie = super.symmetrie;
		this.material = pMaterial;
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:ACCESS:
	//
	//-------------------------------------------------------------------------------------------
	/***
	* GETTER:
	* Getter für Materialeigenschaften
	*/
	public MMaterial getMaterial()
	{
		return this.material;
	}
	
	@Override
	public double getIy()
	{
		// The moment of inertia has units of length^4, so the unit factor is raised to the fourth
		// power. Area uses the square and height uses the factor once.
		return (I * Math.pow(LAENGE.einheit,4)); 
	}
	
	@Override
	public double getFlaeche()
	{
		return (flaeche * Math.pow(LAENGE.einheit,2));
	}
	
	@Override
	public double getHoehe()
	{
		return (hoehe * LAENGE.einheit);
	}
	
	@Override
	public double getNpl()
	{
		// The stored value is divided by 0.2182 and multiplied by the material's fyk, so the
		// result scales linearly with fyk. With the default fyk of 0 it is 0. The material must be
		// non-null here, and in getVpl and getMpl.
		return (npl/0.2182 * KRAFT.einheit * this.material.getFyk());
	}
	
	@Override
	public double getVpl()
	{
		return (vpl/0.2182 * KRAFT.einheit * this.material.getFyk());
	}
	
	@Override
	public double getMpl()
	{
		// A moment carries both a force unit and a length unit, so both factors apply.
		return (mpl/0.2182 * KRAFT.einheit * LAENGE.einheit * this.material.getFyk());
	}
	
	/***
	* GETTER: Profilidentifier
	* @return Identifierstring
	*/
	@Override
	public String getIdentifier()
	{
		return this.profilIdentifier;
	}
	
	/***
	* GETTER: Profiltyp
	* @return Profiltyp
	*/
	@Override
	public String getProfilType()
	{
		return MFormProfilLibDefined.BIBLIOTHEK;
	}
	
	/***
	* GETTER:Profilname
	* @return Profilname
	*/
	@Override
	public String getProfilName()
	{
		return this.profil;
	}
	
	/***
	* GETTER:ProfilFamilie
	* @return Profilfamilie
	*/
	@Override
	public String getProfilTyp()
	{
		return this.typ;
	}
	
	/***
	* GETTER:Profilreihe
	* @return Profilreihe
	*/
	@Override
	public String getProfilReihe()
	{
		return this.reihe;
	}
	
	/***
	* SETTER:RotatedProfil
	* @param pRotateProfil
	*/
	public void setRotationOfProfile(final boolean pRotateProfil)
	{
		// profilTyp must be non-null, because every branch calls equals on it.
		if(pRotateProfil)
		{
			isRotatedProfil = true;
			// When rotated, the capacities for the other axis replace vpl and mpl. init() below
			// keeps them for the general types and writes vpl_z and mpl_y back otherwise.
			vpl = vpl_y;//cross-section - value change!
			mpl = mpl_z;//cross-section - value change!
			
			//Iy / Iz:
			if(!(profilTyp.equals("Hohl-Profile")) && !(profilTyp.equals("Rohr-Profile")))
			{
				I = this.Iz;
			}
			else
			{
				I = this.Iy;
			}
			
			//Hohe:
			if(profilTyp.equals("Hohl-Profile"))
			{
				hoehe = b;
			}
			else if(profilTyp.equals("Rohr-Profile"))
			{
				hoehe = d;
			}
			else
			{
				hoehe =b;
			}
		}
		else
		{
			isRotatedProfil = false;
			if(profilTyp.equals("Hohl-Profile"))
			{
				hoehe = b;
				I = this.Iy;
			}
			else if(profilTyp.equals("Rohr-Profile"))
			{
				hoehe = d;
				I = this.Iy;
			}
			else
			{
				hoehe = h;
				I = this.Iy;
			}
		}
		// init() runs last, so it sees the switched I, hoehe, vpl and mpl.
		this.init();
	}
	
	/***
	* GETTER: 
	* @return Flag für (doppelt)-Symmetrie
	*/
	public boolean hasSymmetrie()
	{
		return this.symmetrie;
	}
}
