/*
 * Getters for a section's type name, Iy, area, height and Npl, Vpl and Mpl.
 */
package star.model.projekt.mechanik.profile.tools;

public interface IProfilShape {
	
	public String getProfilType();
	
	public double getIy();
	
	public double getFlaeche();
	
	public double getHoehe();
	
	public double getNpl();
	
	public double getVpl();
	
	public double getMpl();
	

}
