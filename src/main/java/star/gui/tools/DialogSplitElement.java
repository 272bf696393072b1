/*
 * Shows a modal popup at the mouse pointer that asks for a relative position between 0 and 1 and
 * splits a structural element there into two elements joined by a new rigid node. The constructor
 * blocks in init() until the dialog is disposed, either after a split or on cancel.
 * getNewCreatedNode then returns the created node, or null if no split took place. During the
 * split, line loads are cut at the split point and given the interpolated magnitude, temperature
 * loads are copied unchanged to both halves, and prestress loads are not carried over; only a
 * notice about them is shown. The old element is deleted last.
 */
package star.gui.tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.Frame;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.randbedingung.GStreckenlast;
import star.model.projekt.grafic.randbedingung.GTemperaturlast;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.mechanik.MKnoten;

/**
 * The element to split is fixed at construction; newNode stays null unless splitElement()
 * completes.
 */
public class DialogSplitElement extends JDialog implements KeyListener, ActionListener {
	private final GElement			splitElem;
	private GKnoten					newNode;

	private final ScientificTextField	textFieldSplitpos;
	private final JButton					buttonOkay;
	private final JButton					buttonCancel;

	public DialogSplitElement(GElement pGElement) {
		super(Frame.getInstance(), true);

		splitElem = pGElement;

		// The fields are created before init() runs, since init() wires and lays them out and then
		// blocks.
		textFieldSplitpos = new ScientificTextField("0.5");
		buttonOkay = new JButton(Language.getString("Dialog_Share"));
		buttonCancel = new JButton(Language.getString("Dialog_Cancel"));

		init();
	}

	private void init() {
		setUndecorated(true);
		setBackground(new Color(0.1f, 0.1f, 0.1f, 0.1f));

		// hidemode 3 makes hidden components take no space; insets and gaps are 0 so the panel
		// hugs its content.
		JPanel panel = new JPanel(new MigLayout("insets 0 0, gap 0 0, hidemode 3"));
		panel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		panel.setBackground(new Color(1f, 1f, 1f, 0.50f));
		add(panel);

		JXLabel labelInfo = new JXLabel(Language.getString("Dialog_WhereToShareElement"));
		labelInfo.setFont(labelInfo.getFont().deriveFont(Font.BOLD));
		panel.add(labelInfo, "grow, wrap");
		
		JXLabel labelRange = new JXLabel(Language.getString("Dialog_NumberBetween0and1") + ":");
		panel.add(labelRange,  "grow, wrap");

		textFieldSplitpos.setDocument(new NumberVerifier(textFieldSplitpos));
		textFieldSplitpos.addKeyListener(this);
		textFieldSplitpos.setText(0.5);
		textFieldSplitpos.setOpaque(true);
		textFieldSplitpos.setSelectionStart(0);
		// The field has a fixed width of 30 and shares one row with both buttons through split 3.
		panel.add(textFieldSplitpos,  "w 30!, split 3");

		buttonOkay.addActionListener(this);
		buttonOkay.setOpaque(true);
		panel.add(buttonOkay,  "grow");
		buttonCancel.addActionListener(this);
		buttonCancel.setOpaque(true);
		panel.add(buttonCancel,  "grow");

		pack();

		Point mousePos = MouseInfo.getPointerInfo().getLocation();
		setLocation(new Point(
				(int) (mousePos.getX() - getSize().getWidth() / 2),
				(int) (mousePos.getY() - getSize().getHeight() / 2)));

		// Blocks here, as the dialog is modal, so the constructor returns only after dispose().
		setVisible(true);
	}

	private void splitElement() {
		double x;
		try {
			x = Double.valueOf(textFieldSplitpos.getText());
		} catch (NumberFormatException e) {
			// Unparsable input keeps the dialog open and returns focus to the field instead of
			// splitting.
			textFieldSplitpos.requestFocusInWindow();
			return;
		}

		// Values outside the range are clamped, so for example 1.4 splits at the second node.
		if (x < 0)
			x = 0;
		else if (x > 1)
			x = 1;

		double dx = splitElem.getMElem().getX2() - splitElem.getMElem().getX1();
		double dy = splitElem.getMElem().getY2() - splitElem.getMElem().getY1();
		// Linear interpolation along the element: from (0,0) to (4,2) with x = 0.25 gives the
		// split point (1, 0.5).
		Point2D splitPos = new Point2D.Double(splitElem.getMElem().getX1() + x
				* dx, splitElem.getMElem().getY1() + x * dy);

		MKnoten.Gelenktyp gelenktyp = MKnoten.Gelenktyp.BIEGESTEIF;
		// The new node is rigid; its coordinate system is shown while the split runs and hidden
		// again at the end.
		newNode = GTragwerk.getActiveInstance().gTOmCreateNewNode(splitPos, 0, gelenktyp);
		newNode.setNodeCoordinateSystemVisible(true);

		// Profile and end nodes are looked up in the graphic lists by the IDs of the mechanics
		// element, so both halves reuse the original profile and end nodes.
		GProfil profil = GTragwerk.getActiveInstance().getProfilList()
				.get(splitElem.getMElem().getProfil().getID());

		GKnoten node1 = GTragwerk.getActiveInstance().getNodeList()
				.get(splitElem.getMElem().getNode1().getID());
		GElement elem1 = GTragwerk.getActiveInstance().gTOmCreateNewElement(node1, newNode, profil);
		GKnoten node2 = GTragwerk.getActiveInstance().getNodeList()
				.get(splitElem.getMElem().getNode2().getID());
		GElement elem2 = GTragwerk.getActiveInstance().gTOmCreateNewElement(newNode, node2, profil);

		// copy Streckenlasten
		List<Integer> lineLoadIDs = splitElem.getMElem().getChildLineLoadIDs();
		for (int eachID : lineLoadIDs) {
			GStreckenlast eachLineLoad = GTragwerk.getActiveInstance().getLineLoadList().get(eachID);
			GLastfall eachLastfall = GTragwerk.getActiveInstance().getLastfallList()
					.get(eachLineLoad.getMLineLoad().getLastfall().getID());
			int eachFHG = eachLineLoad.getMLineLoad().getFHG();
			double eachMagnitude1 = eachLineLoad.getMLineLoad().getMagnitude1();
			double eachMagnitude2 = eachLineLoad.getMLineLoad().getMagnitude2();

			// Magnitude at the split point, rounded to 8 decimals: with 10 at node 1, 20 at node 2
			// and x = 0.25 it is 12.5, so the first half runs 10 to 12.5 and the second 12.5 to
			// 20.
			double splitMagnitude = (1.0 - x) * eachMagnitude1 + x * eachMagnitude2;
			splitMagnitude = Math.round(splitMagnitude * 100000000d) / 100000000d;

			// Each half keeps the original degree of freedom and load case.
			GTragwerk
					.getActiveInstance()
					.gTOmCreateNewStreckenlast(elem1, eachFHG,
							eachMagnitude1, splitMagnitude, eachLastfall);
			GTragwerk
					.getActiveInstance()
					.gTOmCreateNewStreckenlast(elem2, eachFHG,
							splitMagnitude, eachMagnitude2, eachLastfall);
		}

		// copy Temperaturlasten
		List<Integer> temperaturLastIDs = splitElem.getMElem().getChildTemperaturlastIDs();
		for (int eachID : temperaturLastIDs) {
			GTemperaturlast eachTemperaturLast = GTragwerk.getActiveInstance().getTemperaturlastList()
					.get(eachID);
			GLastfall eachLastfall = GTragwerk.getActiveInstance().getLastfallList()
					.get(eachTemperaturLast.getMTemperaturlast().getLastfall().getID());
			double eachTempOben = eachTemperaturLast.getMTemperaturlast().getTempOben();
			double eachTempUnten = eachTemperaturLast.getMTemperaturlast().getTempUnten();

			// Temperature loads are uniform along the element, so both halves get the same top and
			// bottom values.
			GTragwerk
					.getActiveInstance()
					.gTOmCreateNewTemperaturlast(elem1,
							eachTempOben, eachTempUnten, eachLastfall);
			GTragwerk
					.getActiveInstance()
					.gTOmCreateNewTemperaturlast(elem2,
							eachTempOben, eachTempUnten, eachLastfall);
		}
		
		// Vorspannung is not copied, only a message is shown
		List<Integer> vorspannungIDs = splitElem.getMElem().getChildVorspannungIDs();
		// Prestress loads are dropped with the old element; the user is only told so.
		if (vorspannungIDs.size() != 0) {
			JOptionPane.showMessageDialog(null,
					Language.getString("Dialog_MsgSplitElement"),
					Language.getString("Dialog_Warning"), JOptionPane.INFORMATION_MESSAGE);
		}

		// Deletion comes after all loads have been read from the old element.
		splitElem.delete();
		
		newNode.setNodeCoordinateSystemVisible(false);
		
		dispose();
	}

	public GKnoten getNewCreatedNode() {
		// Null if the dialog was cancelled or the input never parsed.
		return newNode;
	}

	@Override
	public void keyPressed(KeyEvent pEvent) {
	}

	@Override
	public void keyReleased(KeyEvent pEvent) {
		// Enter in the field behaves like the split button.
		if (pEvent.getKeyCode() == KeyEvent.VK_ENTER)
			splitElement();
	}

	@Override
	public void keyTyped(KeyEvent pEvent) {
	}

	@Override
	public void actionPerformed(ActionEvent pEvent) {
		// Any other source is the cancel button, which closes the dialog without changing the
		// structure.
		if (pEvent.getSource() == buttonOkay)
			splitElement();
		else
			dispose();
	}
}
