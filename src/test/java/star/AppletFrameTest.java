/*
 * Compiles the example host at run time against the program's own classes and runs its main
 * through a child class loader. It then waits for the main window and checks on the event thread
 * that the start created exactly one static project and that the applet's button is disabled.
 */
package star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.tools.ToolProvider;

import org.junit.Test;

import star.model.AProjekt;

/**
 * J01: Start ueber das Applet, wie ihn examples/AppletHost.java vornimmt (uebersetzt und ausgefuehrt).
 */
public class AppletFrameTest {

	@Test
	public void appletStartetHauptfensterUndSperrtSeinenKnopf() throws Exception {
		// The working directory is set up here because main starts the program instead of
		// Programm.start.
		Programm.vorbereiten();
		File ziel = Files.createDirectories(Paths.get("applet-host")).toFile();
		String quelle = Paths.get(System.getProperty("basedir", "."), "examples", "AppletHost.java").toString();
		// A result of 0 means the compilation succeeded. The class path is the code location of
		// AppletFrame, so the example resolves the program's classes.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", ziel.getPath(), "-cp",
				new File(AppletFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(), quelle));
		// The test's loader is the parent, so AppletHost links to the same Frame and
		// Projektmanager classes whose static state is read below.
		try (URLClassLoader lader = new URLClassLoader(new URL[] { ziel.toURI().toURL() }, getClass().getClassLoader())) {
			lader.loadClass("AppletHost").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		}
		// main only queues its work with invokeLater, so the test polls until the window shows.
		Programm.warte(() -> Frame.getInstance() != null && Programm.edt(() -> Frame.getInstance().isShowing()));

		Programm.edt(() -> {
			assertEquals(1, Projektmanager.getProjektlist().size());
			assertEquals(AProjekt.Projekttyp.STATIK, Projektmanager.getAktivesProjekt().getProjekttyp());
			JButton knopf = null;
			for (Window fenster : Window.getWindows()) {
				// If several applets are found, the button of the last one is checked.
				for (AppletFrame applet : Programm.alle(fenster, AppletFrame.class)) {
					knopf = Programm.finde(applet, JButton.class, b -> true);
				}
			}
			assertFalse(knopf.isEnabled());
		});
	}
}
