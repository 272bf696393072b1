/*
 * Abstract base for the predefined profile shapes. A subclass passes its cross-section name to the
 * constructor, which stores it in PROFILTYP. Every IProfilShape accessor here returns 0, or null
 * for the type string, so a subclass reports only the values it overrides. The geometry-list and
 * sandwich-model methods follow the same pattern.
 */
package star.model.projekt.mechanik.profile;

import java.util.ArrayList;

import star.model.projekt.mechanik.profile.tools.IProfilShape;

/***
* Abstracte-Basisklasse aller vordefinierter Profilformen
*/
public abstract class MFormProfilPreDefined
	implements IProfilShape
{
	/**
	 * Set once per instance from the constructor argument and final, so a shape cannot change its
	 * cross-section name later.
	 */
	protected final String PROFILTYP;
	public static final String VORDEFINIERT = "VORDEFINIERT";
	
	//-------------------------------------------------------------------------------------------
	//
	//Constructor:
	//
	//-------------------------------------------------------------------------------------------
	public MFormProfilPreDefined(String pQuerschnitt)
	{
		this.PROFILTYP = pQuerschnitt; 
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:Access:
	//
	//-------------------------------------------------------------------------------------------
	@Override
	public double getIy()
	{
		return 0;
	}
	
	@Override
	public double getFlaeche() 
	{
		return 0;
	}
	
	@Override
	public double getHoehe()
	{
		return 0;
	}
	
	@Override
	public double getNpl()
	{
		return 0;
	}
	
	@Override
	public double getVpl()
	{
		return 0;
	}
	
	@Override
	public double getMpl()
	{
		return 0;
	}
	
	@Override
	public String getProfilType()
	{
		return null;
	}
	
	/**
	 * Discards the list, so this base version stores nothing and raises no error; getGeometrie
	 * likewise returns null unless a subclass overrides it.
	 */
	public void setGeometrie(ArrayList<Double> List)
	{
		return;
	}
	
	public ArrayList<Double> getGeometrie()
	{
		return null;
	}
	
	//SANDWICH-MODEL:
	public double getBreiteZ1()
	{
		return 0;
	}
	
	public double getBreiteZ2()
	{
		return 0;
	}
	
	public double getBreiteZ3()
	{
		return 0;
	}
	
	public double getStatischesMomentOberKante()
	{
		return 0;
	}
	
	public double getStatischesMomentSeitenKante()
	{
		return 0;
	}
	
	public double getStatischesMomentUnterKante()
	{
		return 0;
	}
	
	public double getSchwerpunkt()
	{
		return 0;
	}
}
