/*
 * Shows a small modal, undecorated popup at the mouse pointer for editing the X and Y values of a
 * Point2D, and writes the edited values back into that same point object. correctPosDialog builds
 * the dialog into static fields and blocks in setVisible until close() disposes it. close() runs
 * when Enter is released in either field or when the pointer leaves the panel. The state is static
 * and shared by every listener instance, so each call replaces the previous dialog's fields, and
 * the caller reads the result from the point it passed in.
 */
package star.gui.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.Frame;

/**
 * Instances hold no state of their own; they serve only as listeners that act on the static
 * fields.
 */
public class DialogKnoten implements MouseListener, KeyListener {
	private static JDialog			dialog;
	private static JPanel			panel;

	private static ScientificTextField	textFieldKnotenX;

	private static ScientificTextField		textFieldKnotenY;
	/**
	 * The caller's point, changed in place by close(); it is the dialog's only output.
	 */
	private static Point2D						uncorrectedPos;

	public static void correctPosDialog(Point2D pUncorrectedPos) {
		DialogKnoten eventListener = new DialogKnoten();
		uncorrectedPos = pUncorrectedPos;

		dialog = new JDialog(Frame.getInstance(), true);
		dialog.setUndecorated(true);
		// The dialog is made undecorated before the translucent background is set, because AWT
		// rejects a non-opaque background on a decorated window.
		dialog.setBackground(new Color(0.1f, 0.1f, 0.1f, 0.1f));

		textFieldKnotenX = new ScientificTextField("0");
		textFieldKnotenX.setDocument(new NumberVerifier(textFieldKnotenX));
		// A separate instance is used as key listener; this works because every instance acts on
		// the same static fields.
		textFieldKnotenX.addKeyListener(new DialogKnoten());
		// setText(double) shows values between 0.01 and 10000, or 0, with up to six decimals, and
		// others in scientific form, e.g. 12345.0 as 1.2345E4.
		textFieldKnotenX.setText(pUncorrectedPos.getX());
		textFieldKnotenX.setSelectionStart(0);
		textFieldKnotenX.setOpaque(true);
		textFieldKnotenX.addMouseListener(eventListener);

		textFieldKnotenY = new ScientificTextField("0");
		textFieldKnotenY.setDocument(new NumberVerifier(textFieldKnotenY));
		textFieldKnotenY.addKeyListener(new DialogKnoten());
		textFieldKnotenY.setText(pUncorrectedPos.getY());
		textFieldKnotenY.setSelectionStart(0);
		textFieldKnotenY.setOpaque(true);
		textFieldKnotenY.addMouseListener(eventListener);

		// Column and row constraints give 1-pixel outer gaps and no gaps between cells, with one
		// row each for the heading, the X line and the Y line.
		panel = new JPanel(new MigLayout("", "1[]0[]1", "1[]0[]0[]1"));
		panel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		panel.setBackground(new Color(1f, 1f, 1f, 0.50f));
		dialog.add(panel);

		JXLabel labelKnotenPos = new JXLabel(Language.getString("Dialog_NodePosition") + ":");
		labelKnotenPos.setFont(labelKnotenPos.getFont().deriveFont(Font.BOLD));
		panel.add(labelKnotenPos, "wrap");

		JXLabel labelKnotenX = new JXLabel("X:");
		labelKnotenX.setFont(labelKnotenX.getFont().deriveFont(Font.BOLD));
		// split 2 keeps the label and its field in one cell so the field can grow beside the
		// label.
		panel.add(labelKnotenX, "split 2");
		panel.add(textFieldKnotenX, "grow, wrap");
		JXLabel labelKnotenY = new JXLabel("Z:");
		labelKnotenY.setFont(labelKnotenY.getFont().deriveFont(Font.BOLD));
		panel.add(labelKnotenY, "split 2");
		panel.add(textFieldKnotenY, "grow, wrap");

		// Lets close() also fire when the pointer leaves the dialog from the panel's background
		// rather than from a field.
		panel.addMouseListener(eventListener);

		dialog.pack();

		// Runs after pack() so the real size is known and the dialog can be centred on the
		// pointer.
		Point mousePos = java.awt.MouseInfo.getPointerInfo().getLocation();
		dialog.setLocation(new Point((int) (mousePos.getX() - dialog.getSize()
				.getWidth() / 2), (int) (mousePos.getY() - dialog.getSize()
				.getHeight() / 2)));

		// Blocks here, since the dialog is modal, until close() disposes it.
		dialog.setVisible(true);
	}

	private static void close() {
		double pointX;
		try {
			// Text the NumberVerifier let through but marked red does not parse and falls back to
			// 0 instead of keeping the dialog open.
			pointX = Double.valueOf(textFieldKnotenX.getText());
		} catch (NumberFormatException e) {
			pointX = 0;
		}
		double pointY;
		try {
			pointY = Double.valueOf(textFieldKnotenY.getText());
		} catch (NumberFormatException e) {
			pointY = 0;
		}
		
		// Writes into the caller's object; no new point is returned.
		uncorrectedPos.setLocation(pointX, pointY);
		
		dialog.dispose();
	}

	@Override
	public void keyReleased(KeyEvent pEvent) {
		if (pEvent.getKeyCode() == KeyEvent.VK_ENTER)
			close();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof JTextField) {
			// The point is converted into panel coordinates, so moving from a field onto the
			// surrounding panel does not close the dialog.
			if (!panel.contains(SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), panel))) {
				close();
			}
		} else {
			// Moving from the panel into one of its fields still reports a point inside the
			// dialog, so only a real exit closes it.
			if (!dialog.contains(e.getPoint())) {
				close();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent pEvent) {
	}

	@Override
	public void keyPressed(KeyEvent pEvent) {
	}

	@Override
	public void keyTyped(KeyEvent pEvent) {
	}
}
