/*
 * Loads the profile XML file on a background thread into one static JDOM document, then answers
 * lookups against it. Each query walks the same three-level tree, root to type to series to
 * profile, matching on the "name" attribute. loadProfilDataBase must run first and the thread must
 * have finished: until then the document is null, so the query methods throw NullPointerException,
 * and the AProfileDataBase constructors read it through getProfilDatabaseContent. A failed parse
 * only prints a stack trace and leaves the document null.
 */
package star.model.projekt.mechanik.profile.tools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class ProfilDatabaseFinder implements IProfileLibrary, Runnable {

	

	private static Document libXMLFile;
	private static Thread thread;

	/**
	 * Laedt die XML-Datei in einem eigenen Thread
	 */
	public static void loadProfilDataBase() {
		thread = new Thread(new ProfilDatabaseFinder());
		thread.start();
	}

	/**
	 * Gibt zurueck, ob aktuell die XML-Datei geladen wird
	 * 
	 * @return - true falls die Datei geladen wird, andernfalls false
	 */
	public static boolean isLoading() {
		// Throws NullPointerException if loadProfilDataBase was never called; turns false once run
		// returns, whether the parse succeeded or not.
		return thread.isAlive();
	}

	public static Document getProfilDatabaseContent() {
		return libXMLFile;
	}

	public static String[] getProfiltypen() {
		// The array is sized by the child count, so there is one entry per type element, in
		// document order; a type without a name attribute gives a null entry.
		String[] profiltypen = new String[libXMLFile.getRootElement().getChildren().size()];
		int i=0;
		for(Element childProfile : libXMLFile.getRootElement().getChildren()) {
			profiltypen[i] = childProfile.getAttributeValue("name");
			i++;
		}
		return profiltypen;
	}

	public static String[] getProfilreihen(String pProfiltyp) {
		for(Element profiltypen : libXMLFile.getRootElement().getChildren()) {
			// The first type whose name matches wins; an unknown type falls through to return
			// null.
			if(pProfiltyp.equals(profiltypen.getAttributeValue("name"))) {
				int i = 0;
				String[] profilReihen = new String[profiltypen.getChildren().size()];
				for(Element profilreihe : profiltypen.getChildren()) {
					profilReihen[i] = profilreihe.getAttributeValue("name");
					i++;
				}
				return profilReihen;
			}
		}
		return null;
	}

	public static String[] getProfile(String pProfiltyp, String pProfilreihe) {
		for(Element profiltypen : libXMLFile.getRootElement().getChildren()) {
			if(pProfiltyp.equals(profiltypen.getAttributeValue("name"))) {
				for(Element profilreihe : profiltypen.getChildren()) {
					if(pProfilreihe.equals(profilreihe.getAttributeValue("name"))) {
						int i = 0;
						String[] profile = new String[profilreihe.getChildren().size()];
						for(Element profil : profilreihe.getChildren()) {
							profile[i] = profil.getAttributeValue("name");
							i++;
						}
						return profile;
					}
				}
			}
		}
		return null;
	}

	public static boolean hasSymmetrie(String pProfiltyp) {
		for(Element profiltypen : libXMLFile.getRootElement().getChildren()) {
			if(pProfiltyp.equals(profiltypen.getAttributeValue("name"))) {
				// A matching type with no symmetrie attribute throws NullPointerException here; an
				// unknown type returns false below.
				if(profiltypen.getAttributeValue("symmetrie").equals("1")) {
					return true;
				}else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void run() {
		try {
			SAXBuilder builder = new SAXBuilder();
			/* Keine externen Entities oder DTDs nachladen */
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// XML_FILE is the relative path lib/profile.xml, so it resolves against the working
			// directory; the resources block closes both streams.
			try (FileInputStream in = new FileInputStream(XML_FILE);
					InputStreamReader reader = new InputStreamReader(in, ENCODING)) {
				// Assigned only when the build succeeds; on any caught exception the field keeps
				// its earlier value, null on a first load.
				libXMLFile = builder.build(reader);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
