package star.model.projekt.grafic.profile.tools;

/**
 * Kleines Interface, das deklariert, ob es sich um ein Profil handelt, das 
 * prinzipiell einen Umriss hat, der wie ein Querschnitt aussieht.
 */
public interface IGProfilShape {    
         
}
