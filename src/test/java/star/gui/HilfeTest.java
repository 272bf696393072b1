/*
 * Opens the help window and the About window from the Help menu and checks their content. The
 * helper fenster polls all showing windows on the event thread until one passes a filter. Both
 * tests use it to reach their window before searching its components.
 */
package star.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.help.JHelp;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import star.Frame;
import star.Programm;

/**
 * J60: Programmhilfe und Info-Fenster aus dem Hilfe-Menue.
 */
public class HilfeTest {

	@BeforeClass
	public static void starte() throws Exception {
		Programm.start();
	}

	/** Die Hilfe oeffnet ein Fenster mit JHelp auf der Seite "title". */
	@Test
	public void programmhilfe() throws Exception {
		Programm.menue("Menu_Help", "Menu_Help_ProgramHelp");
		// The help window is recognised as a JFrame whose title equals the text of the menu item.
		JFrame fenster = fenster(f -> f instanceof JFrame && Programm.text("Menu_Help_ProgramHelp").equals(((JFrame) f).getTitle()));
		Programm.edt(() -> {
			JHelp hilfe = Programm.finde(fenster, JHelp.class, h -> true);
			assertNotNull(hilfe);
			assertEquals("title", hilfe.getModel().getCurrentID().getIDString());
			assertEquals(800, fenster.getWidth());
		});
		JEditorPane seite = Programm.edt(() -> Programm.finde(fenster, JEditorPane.class, e -> true));
		// The page is checked by polling because the editor pane may load its URL asynchronously;
		// it must equal the /help/title.html resource and have a non-empty document.
		Programm.warte(() -> Programm.edt(() -> getClass().getResource("/help/title.html").equals(seite.getPage())
				&& seite.getDocument().getLength() > 0));
	}

	/** Das Info-Fenster zeigt die Programmversion. */
	@Test
	public void info() throws Exception {
		Programm.menue("Menu_Help", "Menu_Help_About");
		About about = fenster(f -> f instanceof About);
		Programm.edt(() -> assertNotNull(Programm.finde(about, JLabel.class, l -> ("Version " + Frame.getStaRVersion()).equals(l.getText()))));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T fenster(Programm.Filter<Window> pTest) throws Exception {
		// Holds the match found inside the event-thread lambda; when several showing windows pass
		// the filter, the last one in Window.getWindows order is kept.
		AtomicReference<Window> gefunden = new AtomicReference<Window>();
		Programm.warte(() -> Programm.edt(() -> {
			for (Window fenster : Window.getWindows()) {
				if (fenster.isShowing() && pTest.passt(fenster)) {
					gefunden.set(fenster);
				}
			}
			return gefunden.get() != null;
		}));
		// The cast is unchecked, so a filter that accepts a window of a type other than T fails
		// only at the caller's assignment.
		return (T) gefunden.get();
	}
}
