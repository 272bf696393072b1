/*
 * Starts the program without a file and checks the main window's initial state: four menus, nine
 * palette panes, one static project named with the localized "Project" text and number 1, shown
 * and active in the upper-left canvas, attached to the tree, and an unnamed-file title.
 */
package star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import star.gui.Canvas;
import star.gui.PalettPanel;
import star.gui.tools.Language;
import star.model.AProjekt;

/**
 * J01: das Programm startet wie mit "java star.Frame" ohne Datei.
 */
public class StartTest {

	@Test
	public void startZeigtHauptfensterMitEinemStatikProjekt() throws Exception {
		Frame frame = Programm.start();

		Programm.edt(() -> {
			assertEquals(4, frame.getJMenuBar().getMenuCount());
			assertEquals(Language.getString("Menu_File"), frame.getJMenuBar().getMenu(0).getText());
			assertEquals(9, PalettPanel.getInstance().getTaskPanes().size());
			assertEquals(1, Projektmanager.getProjektlist().size());
			AProjekt projekt = Projektmanager.getAktivesProjekt();
			assertEquals(AProjekt.Projekttyp.STATIK, projekt.getProjekttyp());
			// The number is the list position, 1 for the only project.
			assertEquals(Language.getString("Projektmanager_Project") + " 1", projekt.getName());
			assertSame(projekt, Frame.canvasUL.getOccupyingProjekt1());
			assertTrue(Frame.canvasUL.hasPreprocessinglayer());
			assertSame(Frame.canvasUL, Canvas.getActiveCanvas());
			// A parent shows that the project's tree node was added to the tree.
			assertNotNull(projekt.getReferenceToTreeReprNode().getParent());
			assertTrue(frame.getTitle().contains(Language.getString("Dialog_NoNameProfile")));
		});
	}
}
