package star.model.projekt.mechanik.profile.tools;

import java.io.File;

/**
 * Interface zum Auslesen der profile.xml. Legt die Datei, ihr Encoding und die Einheiten fest.
 * 
 *
 */
public interface IProfileLibrary {
	/**
	 * Pfad zur XML-Datei
	 */
	static final File XML_FILE = new File("lib/profile.xml");
	
	/**
	 * Die ENCODING-Variable bestimmt das Encoding der xml-Datei
	 */
	static final String ENCODING = "UTF-8";

	/*
	 * Defaultwerte der Einheiten.
	 */
	static final EinheitLAENGE LAENGE = EinheitLAENGE.METER;
	/**
	 * Files and calculations use metres and kilonewtons unless a profile switches its units.
	 */
	static final EinheitKRAFT KRAFT = EinheitKRAFT.KILONEWTON;
	
	
	/**
	 * einheit is the number of units per metre. ZENTIMETER has 100, so 1.5 m is 150 cm.
	 */
	public static enum EinheitLAENGE {
		/* m bedeutet 1m  */
		METER(1, "m"),
		/* 1m entspricht 1000mm  */
		MILLIMETER(1000, "mm"),
		ZENTIMETER(100, "cm");
		
		public final double einheit;
		public final String EINHEIT;

		private EinheitLAENGE(double pEinheit, String pEINHEIT) {
			einheit = pEinheit;
			EINHEIT = pEINHEIT;
		}
	};
	
	/**
	 * einheit is the number of units per kilonewton, so MEGANEWTON has 0.001.
	 */
	public static enum EinheitKRAFT {
		/* 1kN entspricht 1000N */
		NEWTON(1000, "N"), 
		/* kN ist die Basiseinheit */
		KILONEWTON(1, "kN"), 
		/* 1kN entspricht 0.001MN */
		MEGANEWTON(0.001, "MN");

		public final double einheit;
		public final String EINHEIT;

		private EinheitKRAFT(double pEinheit, String pEINHEIT) {
			einheit = pEinheit;
			EINHEIT = pEINHEIT;
		}
	}
}
