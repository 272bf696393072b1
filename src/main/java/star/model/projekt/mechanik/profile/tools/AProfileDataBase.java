package star.model.projekt.mechanik.profile.tools;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Klasse zum Lesen von Profildatenbanken. So soll es moeglich sein, Daten die fuer StabTragwerksModelle notwendig sind
 * schnell und unkompliziert aus einer vorgegebenen Datenbank zu lesen und fuer eine Berechnung und Bemessung zur
 * Verfuegung zu stellen. Gesondert behandelt werden die Typen
 * <ul>
 * <li>Hohl-Profile</li>
 * <li>Rohr-Profile</li>
 * </ul>
 *
 *
 */
public abstract class AProfileDataBase  implements IProfilShape, IProfileLibrary{
	/* Streckgrenze */
	protected final static double STRECKGRENZE = 0.2182;
	
	/* Informationen fuer die Effizientere nutzung des Profils */
	/* Flaeche */
	protected double flaeche; 
	/* Traegheitsmoment */
	protected double I;
	
	/* Zum draufschauen/Weitere Daten */
	/* Hoehe */
	protected double hoehe;
	/* Normalkraft */
	protected double npl;
	protected double b;
	protected double h;
	protected double d;
	/* Symmetrie um den Mittelpunkt (Symmetrischer/Unsymmetrischer Querschnitt) */
	protected boolean symmetrie; // TODO Noch auf die unterprofile ausweiten

	/* ALLGEMEINE PROFILINFOS, IN ABHAENGIGKEIT VON DER ACHSE BEI ROTIERTEN ELEMENTEN EVTL. VON VPL_Y VERSCHIEDEN */
	/* TODO Darueber nachdenken, ob mir in beiden Hauptachsenrichtungen Schubtraefte gewollt sind */
	/* Querkraft */
	protected double vpl;
	/* Biegemoment */
	protected double mpl;
	/* VPL_Z */
	protected double vpl_z;
	/* VPL_Y */
	protected double vpl_y;
	/* MPL_Z */
	protected double mpl_z;
	/* MPL_Y */
	protected double mpl_y;

	/* Traegheitsmoment bezogen auf Y */
	protected double Iy;
	/* Traegheitsmoment bezogen auf Z */
	protected double Iz;
	/* Drehung des Profils */
	protected boolean isRotatedProfil = false;
	
	/* Profilangaben aus der Datenbank */
	protected String profilTyp;
	protected String profilReihe;
	protected String profilName;
	protected String profilIdentifier;
	
	/* Einheiten der Staebe */
	protected EinheitLAENGE LAENGE;
	/**
	 * These instance fields hide the interface constants of the same name. Each constructor resets
	 * them to METER and KILONEWTON.
	 */
	protected EinheitKRAFT KRAFT;
	
	/**
	 * Erstellt ein Profilobjekt und liest dessen Werte (A, Iy, Iz, h, b, d, Npl, Vpl, Mpl usw.) aus der Datenbank.
	 * 
	 * @param pProfiltyp
	 *            String - z.B.: Stahl-Profile / Rohr-Profile / Hohl-Profile
	 * @param pProfilReihe
	 *            String - z.B.: INP / IPE usw.
	 * @param pProfilName
	 *            String - IPE200
	 */
	public AProfileDataBase(String pProfiltyp, String pProfilReihe, String pProfilName) {
		profilTyp = pProfiltyp;
		profilReihe = pProfilReihe;
		profilName = pProfilName;

		/* Hier ergibt sich der erste Bezug zu der xml-Datenbank */
		LAENGE = EinheitLAENGE.METER;
		KRAFT = EinheitKRAFT.KILONEWTON;
		// Requires a finished ProfilDatabaseFinder.loadProfilDataBase(). Before that the content
		// is null and getRootElement() throws a NullPointerException.
		Document xmlDocument = ProfilDatabaseFinder.getProfilDatabaseContent();
		profilName = pProfilName;
		Element root = xmlDocument.getRootElement();
		for (Element profiltypen : root.getChildren()) {
			if (pProfiltyp.equals(profiltypen.getAttributeValue("name"))) {
				for (Element profilreihe : profiltypen.getChildren()) {
					if (pProfilReihe.equals(profilreihe.getAttributeValue("name"))) {

						// break stops only this inner loop. If a type or series name appears
						// twice, a later match is read again and overwrites the values.
						for (Element profil : profilreihe.getChildren()) {
							if (pProfilName.equals(profil.getAttributeValue("name"))) {
								profilIdentifier = profil.getAttributeValue("identifier");
								try {
									// Each value has its own try so one missing element does not
									// discard the others. JDOM getChild returns null for a missing
									// child, and the resulting exception leaves the field at 0.0.
									Iy = Double.parseDouble(profil.getChild("Iy").getValue());
								} catch(Exception ex) {}
								try {
									flaeche = Double.parseDouble(profil.getChild("A").getValue());
								} catch(Exception ex) {}
								try {
									Iz = Double.parseDouble(profil.getChild("Iz").getValue());
								} catch(Exception ex) {}
								try {
									h = Double.parseDouble(profil.getChild("h").getValue());
								} catch(Exception ex) {}
								
								try {
									b = Double.parseDouble(profil.getChild("b").getValue());
								} catch(Exception ex) {}
								try {
									// Symmetry is taken from the profile type element, not from
									// the single profile. Any value other than "1" counts as
									// unsymmetric.
									String symmetrie = profiltypen.getAttributeValue("symmetrie");
									if(symmetrie.equals("1")) {
										this.symmetrie = true;
									}else {
										this.symmetrie = false;
									}
								} catch(Exception ex) {}
								try {
									d = Double.parseDouble(profil.getChild("d").getValue());
								} catch(Exception ex) {}
								try {
									npl = Double.parseDouble(profil.getChild("Npl").getValue());
								} catch(Exception ex) {}
								try {
									vpl_z = Double.parseDouble(profil.getChild("Vpl_z").getValue());
								} catch(Exception ex) {}
								try {
									vpl_y = Double.parseDouble(profil.getChild("Vpl_y").getValue());
								} catch(Exception ex) {}
								try {
									mpl_y = Double.parseDouble(profil.getChild("Mpl_y").getValue());
								} catch(Exception ex) {}
								try {
									mpl_z = Double.parseDouble(profil.getChild("Mpl_z").getValue());
								} catch(Exception ex) {}
								break;
							}
						}
					}
				}
			}
		}
		init();
	}
	
	/**
	 * Erstellt ein Profilobjekt anhand seines Identifiers und liest Typ, Reihe, Name und Werte aus der Datenbank.
	 * 
	 * @param pIdentifier
	 */
	public AProfileDataBase(String pIdentifier) {
		// Searches every type and series by identifier. If nothing matches, profilTyp stays null
		// and init() throws a NullPointerException.
		Document xmlDocument = ProfilDatabaseFinder.getProfilDatabaseContent();
		profilIdentifier = pIdentifier;
		LAENGE = EinheitLAENGE.METER;
		KRAFT = EinheitKRAFT.KILONEWTON;
		Element root = xmlDocument.getRootElement();
		for (Element profiltypen : root.getChildren()) {
			for (Element profilreihe : profiltypen.getChildren()) {
				for (Element profil : profilreihe.getChildren()) {
					if (pIdentifier.equals(profil.getAttributeValue("identifier"))) {
						profilTyp = profiltypen.getAttributeValue("name");
						profilReihe = profilreihe.getAttributeValue("name");
						profilName = profil.getAttributeValue("name");
						try {
							flaeche = Double.parseDouble(profil.getChild("A").getValue());
						} catch(Exception ex) {}
						try {
							Iy = Double.parseDouble(profil.getChild("Iy").getValue());
						} catch(Exception ex) {}
						try {
							Iz = Double.parseDouble(profil.getChild("Iz").getValue());
						} catch(Exception ex) {}
						try {
							h = Double.parseDouble(profil.getChild("h").getValue());
						} catch(Exception ex) {}
						
						try {
							b = Double.parseDouble(profil.getChild("b").getValue());
						} catch(Exception ex) {}
						try {
							String symmetrie = profiltypen.getAttributeValue("symmetrie");
							if(symmetrie.equals("1")) {
								this.symmetrie = true;
							}else {
								this.symmetrie = false;
							}
						} catch(Exception ex) {}
						try {
							d = Double.parseDouble(profil.getChild("d").getValue());
						} catch(Exception ex) {}
						try {
							npl = Double.parseDouble(profil.getChild("Npl").getValue());
						} catch(Exception ex) {}
						try {
							vpl_z = Double.parseDouble(profil.getChild("Vpl_z").getValue());
						} catch(Exception ex) {}
						try {
							vpl_y = Double.parseDouble(profil.getChild("Vpl_y").getValue());
						} catch(Exception ex) {}
						try {
							mpl_y = Double.parseDouble(profil.getChild("Mpl_y").getValue());
						} catch(Exception ex) {}
						try {
							mpl_z = Double.parseDouble(profil.getChild("Mpl_z").getValue());
						} catch(Exception ex) {}
						break;
					}
				}
			}
		}
		init();
	}
	

	/**
	 * Derives the working values. vpl takes vpl_z and mpl takes mpl_y, except for a rotated profile
	 * of the general types, which takes vpl_y and mpl_z. During construction isRotatedProfil is
	 * still false, so a subclass that sets the flag must call init() again.
	 */
	protected void init() {
		/* Querkraft */
		this.vpl = this.vpl_z;
		/* Biegemoment */
		this.mpl = this.mpl_y;

		// Only the general types change with rotation. An unrotated IPE uses hoehe = h and I = Iy,
		// a rotated one uses hoehe = b, I = Iz and the other axis' capacities. Hohl-Profile always
		// use b and Iy, Rohr-Profile always use d and Iy.
		if (isRotatedProfil) {
			/* Wichtig ist, an welcher Achse das Profil gedreht wird */
			if (profilTyp.equals("Hohl-Profile")) {
				hoehe = b;
				I = Iy;
			} else if (profilTyp.equals("Rohr-Profile")) {
				hoehe = d;
				I = Iy;
			} else {
				hoehe = b;
				I = Iz;
				vpl = vpl_y;
				mpl = mpl_z;
			}
		} else {
			if (profilTyp.equals("Hohl-Profile")) {
				hoehe = b;
				I = Iy;
			} else if (profilTyp.equals("Rohr-Profile")) {
				hoehe = d;
				I = Iy;
			} else {
				hoehe = h;
				I = Iy;
			}
		}
	}
	
	public void setEinheitLAENGE(EinheitLAENGE pEinheitLaenge) {
		LAENGE = pEinheitLaenge;
	}

	public void setEinheitKRAFT(EinheitKRAFT pEinheitKraft) {
		KRAFT = pEinheitKraft;
	}

	/**
	 * Factor relative to kN. For NEWTON it is 1000, so 2.5 kN times the factor gives 2500 N.
	 */
	public double getEinheitKraft() {
		return KRAFT.einheit;
	}

	/**
	 * Factor relative to metres. For MILLIMETER it is 1000, so 0.2 m gives 200 mm.
	 */
	public double getEinheitLaenge() {
		return LAENGE.einheit;
	}

	/**
	 * @return the EINHEIT_KRAFT
	 */
	public String getEinheitKRAFT() {
		return KRAFT.EINHEIT;
	}

	/**
	 * @return the EINHEIT_LAENGE
	 */
	public String getEinheitLAENGE() {
		return LAENGE.EINHEIT;
	}

	public boolean isRotatedProfil() {
		return isRotatedProfil;
	}
	
	/**
	 * Returns the identifier attribute, not the display name.
	 */
	public String getProfilNameAsIdentifier() {
		return profilIdentifier;
	}
	
	@Override
	public abstract double getFlaeche();
	
	@Override
	public abstract double getHoehe();
	
	@Override
	public abstract double getIy();
	
	@Override
	public abstract double getNpl();
	
	@Override
	public abstract double getVpl();
	
	@Override
	public abstract double getMpl();
	
	protected abstract String getProfilTyp();
	
	protected  abstract String getProfilReihe();
	
	protected abstract String getProfilName();
	
	protected abstract String getIdentifier();
	
}
