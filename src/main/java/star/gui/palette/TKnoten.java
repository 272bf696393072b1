package star.gui.palette;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.Projektmanager;
import star.gui.Canvas;
import star.gui.Gelenkeditor;
import star.gui.palette.tools.ATaskPane;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.SelectionEventHandler;
import star.model.projekt.mechanik.MKnoten;

/**
 * TaskPane für Grafische Objekte: Knoten
 */
public class TKnoten extends ATaskPane implements KeyListener, FocusListener, ActionListener
{
	private static TKnoten tKnoten = null;

	/**
	 * Returns the most recently constructed pane, or null before the first construction.
	 */
	public static TKnoten getInstance()
	{
		return tKnoten;
	}

	// Atribute
	private final double FALLBACKVALUE = 0;

	private final ScientificTextField textFieldKnotenX;
	private final ScientificTextField textFieldKnotenY;
	private final ScientificTextField textFieldKnotenRot;
	private final JToggleButton toggleButtonKnoten;
	private final JButton buttonGelenkeditor;

	private GKnoten editedNode;

	/**
	 * Creates new form TKnoten
	 */
	public TKnoten()
	{
		super(Language.getString("TaskPane_Node"));
		// The static reference is set before the fields exist, so getInstance can return an
		// instance that is not yet initialised while the constructor runs.
		tKnoten = this; // Referenz setzen

		textFieldKnotenX = new ScientificTextField(String.valueOf(FALLBACKVALUE));
		textFieldKnotenY = new ScientificTextField(String.valueOf(FALLBACKVALUE));
		textFieldKnotenRot = new ScientificTextField(String.valueOf(FALLBACKVALUE));
		toggleButtonKnoten = new JToggleButton(Language.getString("TaskPane_InDirectionOfElement"));
		buttonGelenkeditor = new JButton(Language.getString("JointEditor_Title"));

		init();
	}

	private void init()
	{
		// TaskPane-Setup
		setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/knt.gif"))));

		// XKoordinate
		textFieldKnotenX.setDocument(new NumberVerifier(textFieldKnotenX));
		textFieldKnotenX.setToolTipText(MessageFormat.format(Language.getString("TaskPane_PositionInDirection"), "x"));
		textFieldKnotenX.addKeyListener(this);
		textFieldKnotenX.addFocusListener(this);
		textFieldKnotenX.setOpaque(true);
		textFieldKnotenX.setText(FALLBACKVALUE);

		// YKoordinate
		textFieldKnotenY.setDocument(new NumberVerifier(textFieldKnotenY));
		textFieldKnotenY.setToolTipText(MessageFormat.format(Language.getString("TaskPane_PositionInDirection"), "y"));
		textFieldKnotenY.addKeyListener(this);
		textFieldKnotenY.addFocusListener(this);
		textFieldKnotenY.setOpaque(true);
		textFieldKnotenY.setText(FALLBACKVALUE);

		// Rotation
		textFieldKnotenRot.setDocument(new NumberVerifier(textFieldKnotenRot));
		textFieldKnotenRot.setToolTipText(Language.getString("TaskPane_NodeRotation"));
		textFieldKnotenRot.addKeyListener(this);
		textFieldKnotenRot.addFocusListener(this);
		textFieldKnotenRot.setOpaque(true);
		textFieldKnotenRot.setText(FALLBACKVALUE);

		// Toggle Button (Richtung wählen)
		toggleButtonKnoten.setMargin(new Insets(0, -8, 0, -8));
		toggleButtonKnoten.addActionListener(this);
		// Button (Gelenkeditor)
		buttonGelenkeditor.addActionListener(this);

		// Layout
		getContentPane().setLayout(new MigLayout("insets 0, gap 0 0", "[150!]"));

		JXLabel labelKnotenPos = new JXLabel(Language.getString("TaskPane_Koordinaten"));
		labelKnotenPos.setFont(labelKnotenPos.getFont().deriveFont(Font.BOLD));
		getContentPane().add(labelKnotenPos, "wrap");

		JXLabel labelKnotenX = new JXLabel("X:");
		// The label is fixed at 15 px, and the field fills the rest of the fixed 150 px column.
		getContentPane().add(labelKnotenX, "split 2, w 15!");
		getContentPane().add(textFieldKnotenX, "grow, wrap");

		JXLabel labelKnotenY = new JXLabel("Z:");
		getContentPane().add(labelKnotenY, "split 2, w 15!");
		getContentPane().add(textFieldKnotenY, "grow, wrap");

		JXLabel labelKnoten = new JXLabel(Language.getString("TaskPane_Roation") + " [°]:");
		labelKnoten.setFont(labelKnoten.getFont().deriveFont(Font.BOLD));
		getContentPane().add(labelKnoten, "wrap");
		getContentPane().add(textFieldKnotenRot, "grow, wrap");
		getContentPane().add(toggleButtonKnoten, "grow, wrap");

		JXLabel labelJoint = new JXLabel(Language.getString("TaskPane_JointType"));
		labelJoint.setFont(labelJoint.getFont().deriveFont(Font.BOLD));
		getContentPane().add(labelJoint, "grow, wrap");
		getContentPane().add(buttonGelenkeditor, "w 150!, wrap");
	}

	/**
	 * Both coordinate fields are checked together, so typing in either one keeps mouse moves from
	 * overwriting the pair. The rotation field has its own check.
	 */
	public void updateTextFields(Point2D pCurrPos)
	{
		// Nur wenn die Textfelder keinen Fokus haben, darf ihr Inhalt verändert werden!
		if (!textFieldKnotenX.isFocusOwner() && !textFieldKnotenY.isFocusOwner())
		{
			textFieldKnotenX.setText(pCurrPos.getX());
			textFieldKnotenY.setText(pCurrPos.getY());
		}

		GKnoten.GKnotenCreator.resetCreateItem();
	}

	/**
	 * Mausposition in Textboxen eintragen (Existenz des VorgängerElements berücksichtigen)
	 *
	 * @param pCurrPos
	 * 	Mausposition
	 * @param pPhi
	 * 	Rotationswinkel
	 */
	public void updateTextFields(Point2D pCurrPos, double pPhi)
	{
		// Each overload also resets the creator item, so one call resets it three times.
		updateTextFields(pCurrPos);
		updateTextFields(pPhi);

		GKnoten.GKnotenCreator.resetCreateItem();
	}


	/**
	 * Rotationswinkel in Textbox eintragen (Existenz des VorgängerElements berücksichtigen)
	 *
	 * @param pPhi
	 * 	Rotationswinkel im Bogenmaß
	 */
	public void updateTextFields(double pPhi)
	{
		// Nur wenn die Textfelder keinen Fokus haben, darf ihr Inhalt verändert werden!
		if (!textFieldKnotenRot.isFocusOwner())
		{
			// Radians are shown as degrees, e.g. π/2 becomes 90.
			textFieldKnotenRot.setText(pPhi / Math.PI * 180); // Umrechnen in Grad
		}

		GKnoten.GKnotenCreator.resetCreateItem();
	}

	public boolean isChooseElementButtonPressed()
	{
		// The field is final but assigned only after super(...) returns, so it is null during the
		// superclass constructor.
		if (toggleButtonKnoten != null)
			return toggleButtonKnoten.isSelected();
		else
			return false;
	}

	/**
	 * The closing doClick fires actionPerformed, which makes node selection changeable again and
	 * passes the current X/Z values to the creator.
	 */
	public void onElementChoosed(GElement pGElem)
	{
		// Aus diesem Element die Rotation ziehen
		double phi = pGElem.getMElem().getRotation() / 180 * Math.PI;

		// The element rotation is read as degrees and turned into radians, because
		// updateTextFields and setPhi expect radians.
		updateTextFields(phi);

		if (editedNode != null)
		{
			editedNode.mechItem().setPhi(phi);
			editedNode.updatePositionAndRotation();
		}

		// Button wieder deaktivieren
		toggleButtonKnoten.doClick();
	}

	/**
	 * The joint editor stays disabled when creating, because there is no edited node to pass to
	 * it.
	 */
	public void onExpandNew()
	{
		// Aktion
		super.onExpandNew();

		// Setze alle Knoten "Sichtbar"
		// TODO: Warum, gehört hier nicht hin!
		List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
		for (GKnoten eachNode : nodes)
		{
			eachNode.setNodeCoordinateSystemVisible(true);
		}

		// Button Deaktivieren
		buttonGelenkeditor.setEnabled(false);
	}

	public void onCollapseNew()
	{
		// Aktion
		super.onCollapseNew();
		GKnoten.GKnotenCreator.resetCreateItem();

		// Setze alle Knoten "Unsichtbar"
		// TODO: Warum, gehört hier nicht hin!
		List<GKnoten> nodes = GTragwerk.getActiveInstance().getNodeList();
		for (GKnoten eachNode : nodes)
		{
			eachNode.setNodeCoordinateSystemVisible(false);
		}

		// Deaktiviere den Button "ChooseElement" falls Aktiv
		if (isChooseElementButtonPressed())
		{
			toggleButtonKnoten.doClick();
		}
	}

	public void onExpandEdit()
	{
		// Aktion
		super.onExpandEdit();

		// Referenz zum Selektionstool bekommen und den Knoten ermitteln bzw. ziehen
		SelectionEventHandler selectionEventHandler = Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler();
		// Requires a non-empty selection whose first item is a GKnoten.
		// isSelectedObjectCompatibleForEditing accepts only GKnoten.
		editedNode = (GKnoten) (selectionEventHandler.getSelection().iterator().next());

		// Daten in Textfelder schreiben
		updateTextFields(new Point2D.Double(editedNode.mechItem().getX(), editedNode.mechItem().getY()), editedNode.mechItem().getPhi());

		// Aktivere Button
		buttonGelenkeditor.setEnabled(true);

		// Deaktiviere den Button "ChooseElement" falls Aktiv
		if (isChooseElementButtonPressed())
		{
			toggleButtonKnoten.doClick();
		}

		// Button Aktivieren
		buttonGelenkeditor.setEnabled(true);
	}

	/**
	 * Clearing editedNode makes keyReleased create nodes on Enter again instead of moving the last
	 * edited one.
	 */
	public void onCollapseEdit()
	{
		// Aktion
		super.onCollapseEdit();
		GKnoten.GKnotenCreator.resetCreateItem();
		if (Projektmanager.getAktivesProjekt() != null)
		{
			GKnoten.GKnotenCreator.resetCreateItem();
		}

		// Deaktiviere den Button "ChooseElement" falls Aktiv
		if (isChooseElementButtonPressed())
		{
			toggleButtonKnoten.doClick();
		}

		// Derzeit bearbeiteten Knoten dereferenzieren
		editedNode = null;
	}

	/**
	 * While the toggle is selected, selection changes are locked, so a click on the canvas picks
	 * an element for the direction instead of reselecting the node. editedNode is null outside
	 * edit mode, and the joint editor button is enabled only in edit mode.
	 */
	@Override
	public void actionPerformed(ActionEvent pEvent)
	{
		// Button "Element wählen"
		if (pEvent.getSource() == toggleButtonKnoten)
		{
			// Ermittle den Zustand des Buttons
			boolean isNowPressed = ((JToggleButton) pEvent.getSource()).isSelected();

			// Button wurde gedrückt
			if (isNowPressed)
			{
				toggleButtonKnoten.setText(Language.getString("TaskPane_ChooseElement") + " ...");

				GKnoten.GKnotenCreator.resetCreateItem();

				// Knotenselektion sperren
				Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().setSelectionChangeable(false);
			}
			else
			{
				toggleButtonKnoten.setText(Language.getString("TaskPane_InDirectionOfElement"));

				double pointX = getNodePositionXFromTextField();
				double pointY = getNodePositionYFromTextField();
				GKnoten.GKnotenCreator.markTaskPaneValues(pointX, pointY);

				// Knotenselektion wieder freigeben
				Layermanager.getActiveInstance().getGlobalEventLayer().getSelectionEventHandler().setSelectionChangeable(true);
			}
		} // ENDE wenn der Button gedrückt wurde
		else if (pEvent.getSource() == buttonGelenkeditor)
		{
			// Gelenkeditor für den bearbeiteten Knoten öffnen
			new Gelenkeditor(GTragwerk.getActiveInstance(), Layermanager.getActiveInstance().getGraficItemLayer(), editedNode);
		}
	}

	@Override
	protected boolean isSelectedObjectCompatibleForEditing(AGrafikItem pSelectedGraficItem)
	{
		return (pSelectedGraficItem instanceof GKnoten);
	}

	/**
	 * Fires after every key in any of the three fields. In edit mode the node follows each
	 * keystroke. Otherwise a node is created only on Enter.
	 */
	@Override
	public void keyReleased(KeyEvent pEvent)
	{
		// Deaktiviere den Button "ChooseElement" falls Aktiv
		if (isChooseElementButtonPressed())
		{
			// This is a programmatic release, so actionPerformed runs before the typed values are
			// read and unlocks the selection.
			toggleButtonKnoten.doClick();
		}

		// Unparsable coordinates become 0 here without the field being reset.
		double pointX = getNodePositionXFromTextField();
		double pointY = getNodePositionYFromTextField();
		GKnoten.GKnotenCreator.markTaskPaneValues(pointX, pointY);

		double phi = getNodeRotationFromTextField();

		// Knoten im Edit-Modus. Nur diesen bearbeiten!
		if (editedNode != null)
		{
			editedNode.mechItem().setPosition(pointX, pointY);
			editedNode.mechItem().setPhi(phi);
			editedNode.updatePositionAndRotation();
		}
		// Neuen Knoten erstellen, wenn die Eingabe mit ENTER abgeschlossen wird
		else if (pEvent.getKeyCode() == 10) // == Enter
		{
			// Erzeuge einen neuen Knoten mit Position und Drehung
			Point2D pos = new Point2D.Double(pointX, pointY);
			double rot = getNodeRotationFromTextField();
			// New nodes always get a rigid joint. The joint can be changed only in edit mode,
			// through the joint editor.
			MKnoten.Gelenktyp typ = MKnoten.Gelenktyp.BIEGESTEIF;

			// Erzeugen
			GKnoten node = GTragwerk.getActiveInstance().gTOmCreateNewNode(pos, rot, typ);
			node.setNodeCoordinateSystemVisible(true);

			// Canvas anpassen
			Canvas.getActiveCanvas().fitView();

			// Focus returns to X, and focusGained selects its text, so the next node's coordinates
			// replace the old ones directly.
			textFieldKnotenX.requestFocusInWindow();
		}
	}

	@Override
	public void keyPressed(KeyEvent pEvent)
	{
	}

	@Override
	public void keyTyped(KeyEvent pEvent)
	{
	}

	@Override
	public void focusLost(FocusEvent pEvent)
	{
	}

	/**
	 * This listener is registered only on the three text fields, so the cast holds.
	 */
	@Override
	public void focusGained(FocusEvent pEvent)
	{
		((JTextField) pEvent.getSource()).selectAll();
	}

	public double getNodeRotationFromTextField()
	{
		try
		{
			// Degrees are reduced modulo 360 before conversion to radians: "450" gives 90 and then
			// π/2. Java's % keeps the sign, so "-450" gives -π/2. Unparsable text resets the field
			// to 0 and returns 0.
			return (Double.valueOf(textFieldKnotenRot.getText()) % 360) / 180 * Math.PI;
		}
		catch (NumberFormatException e)
		{
			updateTextFields(FALLBACKVALUE);
		}
		return FALLBACKVALUE;
	}

	/**
	 * Auslesen der Koordinaten für X aus dem Textfeld
	 *
	 * @return Standpunkt des Knoten
	 */
	public double getNodePositionXFromTextField()
	{
		try
		{
			return Double.valueOf(textFieldKnotenX.getText());
		}
		catch (NumberFormatException e)
		{
		}

		return FALLBACKVALUE;
	}

	/**
	 * Auslesen der Koordinaten für Y aus dem Textfeld
	 *
	 * @return Standpunkt des Knoten
	 */
	public double getNodePositionYFromTextField()
	{
		try
		{
			return Double.valueOf(textFieldKnotenY.getText());
		}
		catch (NumberFormatException e)
		{
		}

		return FALLBACKVALUE;
	}
} // ENDE TKnoten
