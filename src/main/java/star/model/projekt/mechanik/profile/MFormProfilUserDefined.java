/*
 * Stores a cross-section as six plain numbers: area, Iy, height and the capacities npl, vpl and
 * mpl. Each getter returns its value unchanged, with no unit or material scaling. Values arrive
 * through the six-argument constructor, the single setters, or setGeometrie, whose list order
 * matches the constructor's parameter order. getGeometrie returns the values in that same order,
 * so its output can be passed straight back to setGeometrie. The no-argument constructor loads a
 * default 0.1 by 0.2 rectangle with all capacities zero.
 */
package star.model.projekt.mechanik.profile;

import java.util.ArrayList;

import star.model.projekt.mechanik.profile.tools.IProfilShape;

public class MFormProfilUserDefined
	implements IProfilShape
{
	//-------------------------------------------------------------------------------------------
	//
	//Membervariablen:
	//
	//-------------------------------------------------------------------------------------------
	/***Moment of inertia of material */
	private double iy;
	/***cross-section-area */
	private double flaeche;
	/***valid height of profile */
	private double hoehe;
	//Grenzwerte:
	/***maximal axial-force */
	private double npl;
	/***maximal shear-force */
	private double vpl;
	/***maximal bending-moment */
	private double mpl;
	
	/***Benutzerdefiniertes Profil */
	public static final String BENUTZER = "BENUTZER";     
	
	/***standard-value */
	private final static double STANDARD_IYY = 6.666666e-05;   //=0.1 * 0.2^3 / 12
	/**
	 * Default rectangle 0.1 wide and 0.2 high: the area is 0.1 * 0.2 = 0.02, and this height is
	 * the 0.2 cubed in the Iy default above.
	 */
	private final static double STANDARD_FLAECHE  = 0.02;      //=0.1 * 0.2
	private final static double STANDARD_HOEHE = 0.2;
	/**
	 * Capacities default to zero, so a default profile reports 0 for npl, vpl and mpl until the
	 * setters or setGeometrie supply values.
	 */
	private final static double STANDARD_NPL = 0;
	private final static double STANDARD_VPL = 0;
	private final static double STANDARD_MPL = 0;  
	//-------------------------------------------------------------------------------------------
	//
	//Constructor:
	//
	//-------------------------------------------------------------------------------------------
	public MFormProfilUserDefined(double pFlaeche, double pIy, double pHoehe, double pNpl,
										    double pVpl, double pMpl)
	{
		this.flaeche = pFlaeche;
		this.hoehe = pHoehe;
		this.iy = pIy;
		this.npl = pNpl;
		this.vpl = pVpl;
		this.mpl = pMpl;
	}
	
	//Standard
	public MFormProfilUserDefined()
	{
		this.flaeche = STANDARD_FLAECHE;
		this.iy  = STANDARD_IYY;
		this.hoehe = STANDARD_HOEHE;
		this.npl = STANDARD_NPL;
		this.vpl = STANDARD_VPL;
		this.mpl = STANDARD_MPL;
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:ACCESS:
	//
	//-------------------------------------------------------------------------------------------	
	@Override
	public double getIy()
	{
		return this.iy;
	}
	
	@Override
	public double getFlaeche()
	{
		return this.flaeche;
	}
	
	public final void setI(double pIyy)
	{
		this.iy = pIyy;
	}
	
	public final void setFlaeche(double pFlaeche)
	{
		this.flaeche = pFlaeche;
	}
	
	public final void setNpl(double pNpl)
	{
		this.npl = pNpl;
	}
	
	@Override
	public double getNpl()
	{
		return this.npl;
	}
	
	public final void setVpl(double pVpl)
	{
		this.vpl = pVpl;
	}
	
	@Override
	public double getVpl()
	{
		return this.vpl;
	}
	
	public final void setMpl(double pMpl)
	{
		this.mpl = pMpl;
	}
	
	@Override
	public double getMpl()
	{
		return this.mpl;
	}
	
	@Override
	public double getHoehe()
	{
		return this.hoehe;
	}
	
	public void setHoehe(double pHoehe)
	{
		this.hoehe = pHoehe;
	}
	
	/**
	 * Needs at least six elements. A shorter list throws IndexOutOfBoundsException at the first
	 * missing index, after the earlier fields have already been overwritten. A null element throws
	 * NullPointerException when it is unboxed. Elements past index 5 are ignored.
	 */
	public void setGeometrie(ArrayList<Double> pParameter)
	{
		//Reihenfolge: [0] Fläche,[1] IY,[2] Höhe,[3] N,[4] V,[5] M
		this.flaeche 	= pParameter.get(0);
		this.iy 	= pParameter.get(1);
		this.hoehe 	= pParameter.get(2);
		this.npl 	= pParameter.get(3);
		this.vpl 	= pParameter.get(4);
		this.mpl 	= pParameter.get(5);
	}
	
	/***
	* GETTER:
	* @return ArrayList mit Geometrie-Parametern:[0] Fläche,[1] IY,[2] Höhe,[3] N,[4] V,[5] M 
	*/
	public ArrayList<Double> getGeometrie()
	{
		// A new list is built on each call, so a caller who changes the returned list does not
		// change this profile's fields.
		ArrayList<Double> temp = new ArrayList<Double>();
		temp.add(this.flaeche);
		temp.add(this.iy);
		temp.add(this.hoehe);
		temp.add(this.npl);
		temp.add(this.vpl);
		temp.add(this.mpl);
		
		return temp;
	}
	
	@Override
	public String getProfilType()
	{
		return MFormProfilUserDefined.BENUTZER;
	}
}
