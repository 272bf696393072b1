package star.model.projekt.mechanik.profile;

import java.util.ArrayList;

import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.tools.AMechanikItem;

/***
* Klasse für einfache Materialeigenschften. 
*/
public class MMaterial
	extends AMechanikItem
{
	//-------------------------------------------------------------------------------------------
	//
	//Membervariablen:
	//
	//-------------------------------------------------------------------------------------------
	/***E - Modul */
	private double eModul;
	/***spez. Dichte */
	private double rho;
	/***Temperaturausdehnungskoeffizient */
	private double alphaT;
	/*** rechnerischer Wert der Stahldruckfestigkeit */
	//IMPORTANT NOTE: fyk =!= fyd; f = fkd / gamma 
	// if fyk == 0 then no Nachweise for steel can be generated;
	private double fyk;
	//--STANDART-VALUES:--
	/*** standard value: E-modul */
	static final double EMODUL = 2.1e8;
	/*** standard value: alphaT */
	static final double ALPHAT = 1.2e-5;
	/*** standard value: rho */
	static final double RHO = 7850;
	/*** standard value: fyk */
	static final double FYK = 0;
	
	//-------------------------------------------------------------------------------------------
	//
	//Konstruktor:
	//
	//-------------------------------------------------------------------------------------------
	/***
	* CONSTRUCTOR
	* @param pMTragwerk Tragwerk (Parameterübergabe an super())
	* @param pHomeList Materiallist, wird bereits innerhalb des Konstruktors hinzugefügt
	* @param pEmodul E-Modul
	* @param pAlphaT Temperaturausdehnungszahl
	* @param pRho Spezifische Dichte
	* @param pFyk rechnerischer Wert der Stahldruckfestigkeit
	*/
	public MMaterial(MTragwerk pMTragwerk, 
	                 ArrayList<MMaterial> pHomeList,
	                 double pEmodul,
	                 double pAlphaT,
	                 double pRho,
	                 double pFyk)
	{
		// The base class adds this material to pHomeList, so the constructor must not add it a
		// second time.
		super(pHomeList, pMTragwerk);
		this.eModul = pEmodul;
		this.alphaT = pAlphaT;
		this.rho = pRho;
		this.fyk = pFyk;
	}
	
	/***
	* CONSTRUCTOR
	* @param pMTragwerk Tragwerk (Parameterübergabe an super()), wird bereits innerhalb des Konstruktors hinzugefügt
	*/
	public MMaterial(MTragwerk pMTragwerk)
	{
		// pMTragwerk must be non-null. The new material is registered in the structure's own
		// material list.
		super(pMTragwerk.getMaterialList(), pMTragwerk);
		// The defaults are steel-like values. fyk stays 0, so library profiles built on this
		// material report capacities of 0.
		this.eModul = EMODUL; //Stahl ideal;
		this.alphaT = ALPHAT;
		this.rho = RHO;
		this.fyk = FYK;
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
		//do nothing
	}
	
	//-------------------------------------------------------------------------------------------
	//
	//Methoden:Access:
	//
	//-------------------------------------------------------------------------------------------
	/***
	* SETTER: E-Modul
	*/
	public void setEmodul(double pEmodul)
	{
		// The setters do not check their values; zero or negative input is stored unchanged.
		this.eModul = pEmodul;
	}
	
	/***
	* GETTER: E-Modul
	*/
	public double getEmodul()
	{
		return this.eModul;
	}
	
	/***
	* SETTER: SPEZ. DICHTE [in kg/m3]
	* @param pRho Dichte
	*/
	public void setRho(double pRho)
	{
		this.rho = pRho;
	}
	
	public double getRho()
	{
		return this.rho;
	}
	
	/***
	* SETTER: TEMPERATU AUSDEHNUNGSKOEFFIZIENT
	* @param pAlphaT Temperaturkoeffizient
	*/
	public void setAlphaT(double pAlphaT)
	{
		this.alphaT = pAlphaT;
	}
	
	public double getAlphaT()
	{
		return this.alphaT;
	}
	
	/***
	* SETTER: rechnerischer Wert der Stahldruckfestigkeit
	* @param pFyk
	*/
	public void setFyk(double pFyk)
	{
		this.fyk = pFyk;
	}
	
	public double getFyk()
	{
		return this.fyk;
	}
}
