/*
 * Starts the program with a relative file path argument and checks that both projects from the
 * file are loaded with their types and contents, that the first is active and that the window
 * title names the file.
 */
package star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import star.model.AProjekt;

/**
 * J01/J04: "java star.Frame datei.star" oeffnet die Projekte der Datei (relativer Pfad).
 */
public class StartMitDateiTest {

	@Test
	public void startMitDateiOeffnetIhreProjekte() throws Exception {
		// The path is relative, so it resolves against the working directory of the test run.
		Frame frame = Programm.start("../test-classes/zwei-projekte.star");

		Programm.edt(() -> {
			assertEquals(2, Projektmanager.getProjektlist().size());
			AProjekt traeger = Projektmanager.getProjektlist().get(0);
			AProjekt stuetze = Projektmanager.getProjektlist().get(1);
			assertEquals("Träger", traeger.getName());
			assertEquals(AProjekt.Projekttyp.TH_II_ORDNUNG, stuetze.getProjekttyp());
			assertEquals(2, traeger.getMTragwerk().getKnotenList().size());
			assertEquals(1, stuetze.getMTragwerk().getEinzellastList().size());
			assertEquals(traeger, Projektmanager.getAktivesProjekt());
			assertTrue(frame.getTitle().contains("zwei-projekte.star"));
		});
	}
}
