/*
 * Draws one structural node on the Piccolo canvases, keeps that drawing in step with its MKnoten
 * model, and handles the node's mouse interaction. The graphic is a 7-unit circle placed at the
 * model's x/y and rotated by the negated model angle phi. Its children are a coordinate label, a
 * draggable X/Z arrow pair that sets phi, and joint icons that GelenkIcon rebuilds from the
 * model's element groupings. Model changes arrive through onPropertyChangedByMechItem, which
 * repositions this node and its attached elements, loads, displacement jumps and support. The two
 * event handlers build HTML tooltips: coordinates in preprocessing, displacements in
 * postprocessing. The static GKnotenCreator shows a grid-snapped catch point and creates new nodes
 * on click.
 */
package star.model.projekt.grafic;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PHtmlView;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import star.Einstellungen;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.Gelenkeditor;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.palette.TAuflager;
import star.gui.palette.TAuflagerverschiebung;
import star.gui.palette.TEinzellast;
import star.gui.palette.TElement;
import star.gui.palette.TKnoten;
import star.gui.palette.TStreckenlast;
import star.gui.palette.TTemperaturlast;
import star.gui.palette.TVerschiebungsSprung;
import star.gui.palette.TVorspannung;
import star.gui.tools.DialogKnoten;
import star.gui.tools.DialogSplitElement;
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.GEinzellast;
import star.model.projekt.grafic.randbedingung.GVerschiebungsSprung;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SuperPosPostItemLayer;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;
import star.model.projekt.mechanik.MKnoten.Gruppierung;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * Klasse GKnoten. Ist die graphische Wrapperklasse für den Knoten. Darin werden die darzustellenden Eigenschaften von Knoten berechnet und geändert. Enthält außerdem das Koordinatensystem das die Eigenschaften des Knotens dem Benutzer darstellt und bearbeitbar anbietet.
 */
public class GKnoten extends AGrafikItem implements IGraficGroupMember {

	/**
	 * Outline colour used for the node's stroke paint.
	 */
	private static final Color NORMAL_PAINT = Color.BLACK;

	/**
	 * One-pixel stroke used for the black outline of a selected node in paint. Being fixed-width,
	 * it stays one pixel wide at any zoom.
	 */
	private static final PFixedWidthStroke NORMAL_STROKE = new PFixedWidthStroke(1.0f);

	/**
	 * Localized word for a node. It is used in toString and in both tooltip headers.
	 */
	private static String KNOTEN = Language.getString("Tree_Node");

	/**
	 * Model node this graphic mirrors. Position, angle, joints and support are all read from it.
	 */
	private final MKnoten mNode;

	/**
	 * Das GTragwerk zu diesem GNode.
	 */
	private final GTragwerk gTragwerk;

	/**
	 * Größe des Knotens in Pixeln, abhängig vom Zoomfaktor.
	 */
	private final double opticalNodeSize;

	/**
	 * Pfeil Koordinatensystem für den Punkt.
	 */
	private final ArrowsKoordinateSystem arrowCoordinateSystem;

	/**
	 * TextLabel für die Knotenkoordinaten. Es kann als ein-/ausgeblendetes Objekt auf dem Bildschirm gezeichnet werden.
	 */
	private final SwitchTextLabel coordinateTextLabel;

	/**
	 * Haltet alle Gelenke am Knoten.
	 */
	private final GelenkIcon gelenk;

	/**
	 * Prüft ob der übergebene Punkt pNewNodePos einen zu nahen Abstand zu einen der bereits existierenden Knoten hat.
	 * 
	 * @param pNewNodePos
	 *            Position des Punktes.
	 * @param nodeList
	 *            ArrayList der Knoten an denen geprüft werden soll.
	 * @return Knoten der zuerst an den neuen Knoten zu nahe kommt.
	 */
	public static GKnoten getConflictingNode(Point2D pNewNodePos, ArrayList<GKnoten> nodeList) {
		// Returns the first node in list order that lies within 1e-8 of the given point, or null
		// when none does or the list is empty. For example, (1, 1) and (1, 1 + 1e-9) are 1e-9
		// apart, so they conflict.
		for (GKnoten eachNode : nodeList) {
			double diffX = eachNode.mechItem().getX() - pNewNodePos.getX();
			double diffY = eachNode.mechItem().getY() - pNewNodePos.getY();
			double dist = Math.sqrt(diffX * diffX + diffY * diffY);
			if (dist < 1e-08) {
				return eachNode;
			}
		}
		return null;
	}

	/**
	 * Konstruiert ein Grafikknoten.
	 * 
	 * @param pGTragwerk
	 *            Referenz auf das Tragwerk in dem der Knoten erzeugt wurde.
	 * @param nodeLayer
	 *            Layer in den das Element gehört.
	 * @param pMNode
	 *            Auf den das neue Element referenziert.
	 */
	public GKnoten(GTragwerk pGTragwerk, PLayer nodeLayer, MKnoten pMNode) {
		// Fields are assigned before init() runs because init calls setScale. That override calls
		// updatePositionAndRotation, which reads mNode and coordinateTextLabel.
		super(pMNode, pGTragwerk, pGTragwerk.getNodeList(), nodeLayer);

		this.gTragwerk = pGTragwerk;
		this.mNode = pMNode;
		// This is the circle's diameter in local units. The node scale set in init makes it a
		// roughly constant 7 pixels on screen.
		this.opticalNodeSize = 7.0d;

		this.arrowCoordinateSystem = new ArrowsKoordinateSystem();
		// Label in black at 0.7 scale, tied to the "ShowCoordinates" switch and starting switched
		// off.
		this.coordinateTextLabel = new SwitchTextLabel(NORMAL_PAINT, 0.7f, "ShowCoordinates", false);
		this.gelenk = new GelenkIcon();

		init();
	}

	public void init() {
		// Registers the node in the tree view first, so the tree holds an entry before any drawing
		// updates happen.
		treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);

		post = new PostprocessingEventHandler();
		pre = new PreprocessingEventHandler();

		// The circle is centred on the local origin. With a size of 7 it spans -3.5 to 3.5 on both
		// axes, so the node's offset marks its centre.
		this.setPathTo(new Ellipse2D.Double(-getOpticalSize() / 2d, -getOpticalSize() / 2d, getOpticalSize(), getOpticalSize()));

		// Skalierung des Knoten
		if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
			// The node is scaled by the inverse of the first canvas's zoom so it keeps its pixel
			// size. For example, a view scale of 2 gives a node scale of 0.5.
			double scaleFactor = 1d / Canvas.getAllCanvasesOfActiveProject().get(0).getCamera().getViewScale();
			this.setScale(scaleFactor);
		}

		this.drawNormalAppearance();
		this.addChild(arrowCoordinateSystem);
		// The arrows start hidden. drawAsSelected and setNodeCoordinateSystemVisible show them
		// later.
		this.arrowCoordinateSystem.setVisible(false);
		this.addChild(coordinateTextLabel);

		// Builds the joint icons and sets the flags that canDrawRoundNodeCenter and the fill and
		// stroke colours depend on.
		gelenk.updateGelenkIcons();

		// Places the node at the model position and angle, fills the palette fields, then marks
		// the structure as changed and asks for a new solution.
		this.updatePositionAndRotation();
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);

		if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
			updateTextLabel();
			GTragwerk.getActiveInstance().updateSolution();
			GTragwerk.getActiveInstance().setStatusToSaved(false);
		}
	}

	/**
	 * Startet die Neuberechnung des Textes und setzt ihn mit der Position auf den Canvas.
	 */
	private void updateTextLabel() {
		// %.3G keeps three significant digits. For example, 2.5 becomes "2.50" and 1234.5 becomes
		// "1.23E+03".
		coordinateTextLabel.setText("(" + String.format("%.3G", Double.valueOf(this.mNode.getX())) + " / "
				+ String.format("%.3G", Double.valueOf(this.mNode.getY())) + ")");
		// Rotation is reset relative to the parent node, so the label turns along with the node
		// itself.
		coordinateTextLabel.setRotation(0);
		// Centres the label at (10 + width/2, -10). Its left edge therefore sits 10 units right of
		// the node centre and 10 units above it.
		coordinateTextLabel.centerFullBoundsOnPoint(10 + coordinateTextLabel.getWidth() / 2, -10);
	}

	/**
	 * Setzt die Sichtbarkeit des Knotenkoordinatensystems.
	 * 
	 * @param pSetVisible
	 */
	public void setNodeCoordinateSystemVisible(boolean pSetVisible) {
		this.arrowCoordinateSystem.setVisible(pSetVisible);
	}

	/**
	 * Setzt den Skalierungsfaktor für diesen Knoten und aktualisiert dessen Position.
	 * 
	 * @param pScaleFactor
	 */
	@Override
	public void setScale(double pScaleFactor) {
		// The position is recomputed after every scale change, and the coordinate label is
		// refreshed with it.
		super.setScale(pScaleFactor);
		this.updatePositionAndRotation();
	}

	@Override
	protected void onDragged(PInputEvent pEvent) {
		// Holding Shift drags freely. Otherwise the pointer position is snapped to the grid layer.
		Point2D mappedPos = pEvent.getPosition();
		if (!pEvent.isShiftDown())
			mappedPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(pEvent.getPosition());
		// Only the model position is written here. The offset on screen changes through
		// updatePositionAndRotation.
		mNode.setPosition(mappedPos.getX(), mappedPos.getY());
	}

	@Override
	public void onSelectForEdit() {
		// Selecting the node for editing expands the node group in the palette.
		TKnoten.getInstance().setCollapsed(false);
	}

	@Override
	public void drawAsSelected(boolean pDrawAsSelected) {
		super.drawAsSelected(pDrawAsSelected);
		// The rotation arrows show only while the node is selected.
		this.arrowCoordinateSystem.setVisible(pDrawAsSelected);
		if (this.getParent() != null) {
			// Raises the parent layer so the selected node and its arrows draw above the other
			// layers.
			this.getParent().moveToFront();
		}
	}

	@Override
	public void drawNormalAppearance() {
		// With paint set to null, the selected branch of paint skips its black outline, and
		// getNodeIconFillColor no longer reports green. The outline colour depends on the joint
		// flags.
		this.setStroke(new PFixedWidthStroke(1.0f));
		this.setPaint(null);
		this.setStrokePaint(gelenk.getNodeIconStrokeColor());
		gelenk.updateGelenkIcons();
	}

	@Override
	public void drawActivAppearance() {
		// A green paint makes getNodeIconFillColor return green. The joint icons are recoloured
		// too, although AGelenkIcon.paint uses these colours only on the preprocessing camera.
		this.setStroke(new PFixedWidthStroke(2.0f));
		this.setPaint(Color.GREEN);
		for (PPath eachGelenkicon : gelenk.gelenkIcons) {
			eachGelenkicon.setPaint(Color.GREEN);
			eachGelenkicon.setStrokePaint(Color.GREEN);
		}
	}

	/**
	 * The checks run in a fixed order and the first match decides. For example, if the node group
	 * is expanded the result is false, whatever else is open. If both the element group and the
	 * line-load group are expanded, the element check comes first and the result is true.
	 */
	@Override
	protected boolean canDrawActivAppearance() {
		// den GKnoten immer aktiv zeichnen, wenn alle gruppen in der Palett zu sind
		if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
			return true;
		}

		// Knoten nicht aktiv zeichnen wenn "Elemente wählen" ausgewählt wird, egal was aktiv sonst ist
		if (TKnoten.getInstance().isChooseElementButtonPressed()) {
			return false;
		}

		// Knoten nicht aktiv zeichnen, wenn die Knoten-Gruppe ausgeklappt ist
		if (!TKnoten.getInstance().isCollapsed()) {
			return false;
		}

		// je nach ausgeklappter Gruppe aktiv zeichnen oder nicht
		if (!TElement.getInstance().isCollapsed()) {
			return true;
		}

		if (!TAuflager.getInstance().isCollapsed()) {
			return true;
		}

		if (!TEinzellast.getInstance().isCollapsed()) {
			return true;
		}

		if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
			return true;
		}

		if (!TStreckenlast.getInstance().isCollapsed()) {
			return false;
		}
		
		if (!TVorspannung.getInstance().isCollapsed()) {
			return false;
		}
		
		if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
			return false;
		}	

		if (!TTemperaturlast.getInstance().isCollapsed()) {
			return false;
		}
		
		// Reached only when every listed group is collapsed, though not all palette groups are.
		return true;
	}

	@Override
	public void onPropertyChangedByMechItem() {
		// Every dependent graphic anchored at this node is repositioned. Elements, loads and
		// displacement jumps take their end points from it.
		this.updatePositionAndRotation();
		for (GElement eachElem : this.getChildElements()) {
			eachElem.updatePositionAndRotation();
		}
		for (GEinzellast eachLoad : this.getChildLoads()) {
			eachLoad.updatePositionAndRotation();
		}
		for (GVerschiebungsSprung eachVerschiebungsSprung : this.getChildVerschiebungsSprung()) {
			eachVerschiebungsSprung.updatePositionAndRotation();
		}

		if (mechItem().getChildSupport() != null) {
			// The support ID is used directly as an index into the structure's support list.
			GAuflager childSup = this.gTragwerk.getSupportList().get(mNode.getChildSupportID());
			childSup.updatePositionAndRotation();
		}

		// Joint icons are rebuilt because their angles depend on the element rotations and on this
		// node's rotation.
		gelenk.updateGelenkIcons();
		updateTextLabel();
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);
	}

	@Override
	public boolean fullPick(PPickPath pickPath) {
		// Picking the node's own circle or any of its children counts as a hit.
		if (super.fullPick(pickPath)) {

			PNode picked = pickPath.getPickedNode();
			// A hit on a rotation arrow keeps the arrow as the picked node, so its own listener
			// receives the drag.
			if (picked instanceof ArrowsKoordinateSystem.ArrowPath) {
				return true;
			}

			// Any other picked child, such as a joint icon or the label, is popped off the pick
			// path until this node is on top. The node then handles the event itself.
			while (picked != this) {
				pickPath.popTransform(picked.getTransformReference(false));
				pickPath.popNode(picked);
				picked = pickPath.getPickedNode();
			}
			return true;
		}
		return false;
	}

	/**
	 * Berechnet die Rotation und Position des Icons auf dem Layer neu.
	 * 
	 * @see edu.umd.cs.piccolo.PNode#setRotation(double)
	 */
	public void updatePositionAndRotation() {
		// The model angle enters negated. updatePositionAndRotation runs on every position update,
		// and each time it overwrites the palette fields with this node's coordinates.
		this.setOffset(mNode.getX(), mNode.getY());
		this.setRotation(-mNode.getPhi());
		TKnoten.getInstance().updateTextFields(new Point2D.Double(mNode.getX(), mNode.getY()));
		updateTextLabel();
	}

	@Override
	public String toString() {
		// IDs start at zero and are shown starting from one. For example, ID 0 appears as "<node
		// label> 1".
		return (KNOTEN + " " + String.valueOf(this.getID() + 1));
	}

	/**
	 * This replaces PPath painting entirely, so the node circle is drawn only by the code below.
	 */
	@Override
	protected void paint(PPaintContext paintContext) {
		// Nothing is drawn when the joint configuration leaves no round centre.
		if (!gelenk.canDrawRoundNodeCenter())
			return;
		// Drawing is skipped on a camera whose "isNowGelenkCamera" attribute is true. The null
		// check keeps the boolean cast from being reached on a missing attribute.
		if (paintContext.getCamera().getAttribute("isNowGelenkCamera") == null || !((boolean) paintContext.getCamera().getAttribute("isNowGelenkCamera"))) {
			boolean einspannung = false;
			MAuflager auflager = this.mNode.getChildSupport();
			if (auflager != null) {
				// Index 2 of the support's degrees of freedom, the index the postprocessing
				// tooltip pairs with rotation.
				einspannung = this.mechItem().getChildSupport().getFHG(2);
				// With a support, the circle is drawn if node display is enabled, the node is not
				// rigid, or the support leaves index 2 unset.
				if (Einstellungen.ini.isEnabledShowNodes() || !this.mNode.isBiegesteif() || !einspannung) {
					if (isSelected()) {
						Graphics2D g2 = paintContext.getGraphics();
						g2.setPaint(Color.GREEN);
						g2.fill(this.getPathReference());
						// Only stroke if it won't be a 0-width stroke... In that case stroke with filling color.
						if (this.getStroke() != null && this.getPaint() != null) {
							g2.setPaint(Color.BLACK);
							g2.setStroke(NORMAL_STROKE);
							g2.draw(this.getPathReference());
						}
					}
					else {
						Paint p = gelenk.getNodeIconFillColor();
						Graphics2D g2 = paintContext.getGraphics();
						if (p != null) {
							g2.setPaint(p);
							g2.fill(this.getPathReference());
						}
						// Only stroke if it won't be a 0-width stroke.
						if (this.getStroke() != null && this.getStrokePaint() != null) {
							g2.setPaint(this.getStrokePaint());
							g2.setStroke(this.getStroke());
							g2.draw(this.getPathReference());
						}
					}
				}
			}

			// Drawn again, independent of any support, when node display is enabled or the node is
			// not rigid.
			if (Einstellungen.ini.isEnabledShowNodes() || !this.mNode.isBiegesteif()) {
				if (isSelected()) {
					Graphics2D g2 = paintContext.getGraphics();
					g2.setPaint(Color.GREEN);
					g2.fill(this.getPathReference());
					// Only stroke if it won't be a 0-width stroke... In that case stroke with filling color.
					if (this.getStroke() != null && this.getPaint() != null) {
						g2.setPaint(Color.BLACK);
						g2.setStroke(NORMAL_STROKE);
						g2.draw(this.getPathReference());
					}
				}
				else {
					Paint p = gelenk.getNodeIconFillColor();
					Graphics2D g2 = paintContext.getGraphics();
					if (p != null) {
						g2.setPaint(p);
						g2.fill(this.getPathReference());
					}
					// Only stroke if it won't be a 0-width stroke.
					if (this.getStroke() != null && this.getStrokePaint() != null) {
						g2.setPaint(this.getStrokePaint());
						g2.setStroke(this.getStroke());
						g2.draw(this.getPathReference());
					}
				}
			}
		}
	}

	@Override
	public void onDeleteByMechItem() {
		super.onDeleteByMechItem();
	}

	@Override
	protected void onMouseClicked(PInputEvent pEvent) {
		// A double left click opens the joint editor for this node.
		if (pEvent.isLeftMouseButton() && pEvent.getClickCount() >= 2) {
			new Gelenkeditor(this.gTragwerk, Layermanager.getActiveInstance().getGraficItemLayer(), this);
		}
	}

	// ###################################################
	// ###################################################

	public MKnoten mechItem() {
		// Returns the model node as its concrete type. getMechItem returns the same object typed
		// as the base class.
		return this.mNode;
	}

	public double getOpticalSize() {
		return opticalNodeSize;
	}

	/**
	 * @return IDs aller angrenzenden Elemente dieses Knotens.
	 */
	public List<Integer> getChildElemIDs() {
		return this.mNode.getChildElemIDs();
	}

	/**
	 * @return List mit allen dem Knoten zugeordneten Elementen.
	 */
	public ArrayList<GElement> getChildElements() {
		// Each ID is used directly as an index into the structure's element list. getChildLoads
		// and getChildVerschiebungsSprung follow the same pattern with their own lists.
		ArrayList<GElement> neighbourElems = new ArrayList<GElement>();
		List<Integer> childElemIDs = this.mechItem().getChildElemIDs();
		for (Integer id : childElemIDs) {
			neighbourElems.add(gTragwerk.getElemList().get(id));
		}
		return neighbourElems;
	}

	/**
	 * @return List mit allen Einzellasten, die auf diesem Knoten liegen.
	 */
	public ArrayList<GEinzellast> getChildLoads() {
		ArrayList<GEinzellast> neighbourLoads = new ArrayList<GEinzellast>();
		List<Integer> childLoadIDs = this.mNode.getChildLoadIDs();
		for (Integer id : childLoadIDs) {
			neighbourLoads.add(gTragwerk.getSingleLoadList().get(id));
		}
		return neighbourLoads;
	}

	/**
	 * @return List mit allen Verschiebungssprüngen, die auf diesem Knoten liegen.
	 */
	public ArrayList<GVerschiebungsSprung> getChildVerschiebungsSprung() {
		ArrayList<GVerschiebungsSprung> neighbourVerschiebungsSprung = new ArrayList<GVerschiebungsSprung>();
		List<Integer> childVerschiebungsSprungIDs = this.mNode.getChildVerschiebungsSprungIDs();
		for (Integer id : childVerschiebungsSprungIDs) {
			neighbourVerschiebungsSprung.add(gTragwerk.getVerschiebungsSprungList().get(id));
		}
		return neighbourVerschiebungsSprung;
	}

	/**
	 * Ist null, wenn kein Auflager zugewiesen ist.
	 * 
	 * @return Graphisches Auflager Objekt.
	 */
	public GAuflager getChildAuflager() {
		// A support ID of -1 means no support is attached.
		if (this.mNode.getChildSupportID() == -1) {
			return null;
		}
		else {
			return this.getGTragwerk().getSupportList().get(this.mNode.getChildSupportID());
		}
	}

	public GelenkIcon getGelenkIcon() {
		return gelenk;
	}

	// ###################################################
	// ###################################################

	/** Klasse um das Draufzeigen im Preprocessing auf einen Node zu beantworten */
	private class PreprocessingEventHandler extends PreEventListener {

		@Override
		public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {
			// Only the preprocessing camera gets this tooltip. The postprocessing handler covers
			// the other cameras.
			if ((Boolean) pCamera.getAttribute("isNowPrepCamera")) {
				StringBuffer html = new StringBuffer();

				html.append("<font size='3'><b>" + KNOTEN + " " + (mNode.getID() + 1) + "</b>");

				html.append("<table border='0' cellpadding='1' cellspacing='0'>");
				// The coordinates are shown with two decimals, so 3.14159 is displayed as "3.14".
				html.append("<tr><th><font size='2'>x</th><th><font size='2'>=</th><td>" + String.format("%.2f", Double.valueOf(mNode.getX())) + "</td></tr>");
				html.append("<tr><th><font size='2'>y</th><th><font size='2'>=</th><td>" + String.format("%.2f", Double.valueOf(mNode.getY())) + "</td></tr>");
				html.append("</table>");

				String text = html.toString();

				// The HTML is measured with Swing's HTML renderer on a throwaway JLabel. The
				// rounded frame is then 4 units larger than the text, leaving a 2-unit margin on
				// each side.
				View view = BasicHTML.createHTMLView(new JLabel(), text);
				float width = view.getPreferredSpan(View.X_AXIS);
				float height = view.getPreferredSpan(View.Y_AXIS);

				PHtmlView toolTippText = new PHtmlView(text);
				PPath blackBoarder = PPath.createRoundRectangle(-2, -2, width + 4, height + 4, 5, 5);
				blackBoarder.addChild(toolTippText);
				// Shifts the tooltip 20 units right so it does not sit under the pointer.
				blackBoarder.translate(20, 0);

				return blackBoarder;
			}

			return null;
		}

		@Override
		public void mouseEntered(PInputEvent event) {
			//tut nix
		}

		@Override
		public void mouseExited(PInputEvent event) {
			//tut nix
		}
	}

	// ###################################################
	// ###################################################

	/** Klasse um das Draufzeigen im Postprocessing auf einen Node zu beantworten */
	private class PostprocessingEventHandler extends PostEventListener {

		/**
		 * Holds the user's "show global load degrees of freedom" setting as it was on mouse entry,
		 * so the tooltip can switch it on temporarily and mouseExited can restore it.
		 */
		private boolean isShowFHGSelected;

		@Override
		public PNode getToolTipp(PCamera pCamera, Point2D pEventToLocalPos) {

			StringBuffer timeOfLastCalculation = gTragwerk.getResultTime();
			// A tooltip appears only off the preprocessing camera, and only once the result-time
			// text contains GTragwerk.RESULTTEXT.
			if (!(boolean) pCamera.getAttribute("isNowPrepCamera") && timeOfLastCalculation.toString().contains(GTragwerk.RESULTTEXT)) {
				PostItemLayer postItemLayer1 = Canvas.getActiveCanvas().getPostItemLayer1();

				PostItemLayer postItemLayer2 = Canvas.getActiveCanvas().getPostItemLayer2();
				// Displacements are shown when either visible post layer is named as the
				// displacement layer.
				if (postItemLayer1.getName().equals(GLastfall.DISPLACEMENT) || (postItemLayer2 != null && postItemLayer2.getName().equals(GLastfall.DISPLACEMENT))) {
					double[] results;
					int[] fhgs;
					// For a superposition layer, each component sums multiplier times displacement
					// over the combined load cases. For example, multipliers 1.0 and 0.5 on
					// displacements 2 and 4 give 1·2 + 0.5·4 = 4.
					if (postItemLayer1 instanceof SuperPosPostItemLayer) {
						fhgs = mechItem().post.getFreiheitsgrade();
						results = new double[fhgs.length];
						for (int i = 0; i < results.length; i++) {
							results[i] = 0.0;
						}

						for (GLastfall eachLastfall : ((SuperPosPostItemLayer) postItemLayer1).getSuperLastfallList()) {
							for (int i = 0; i < results.length; i++) {
								results[i] += (eachLastfall.getMultiplikator()) * mechItem().post.getKnotenVerschiebung(eachLastfall.getMLastfall())[i];
							}
						}

					}
					else {
						results = mNode.post.getKnotenVerschiebung(postItemLayer1.getLastfall().getMLastfall());
						fhgs = mNode.post.getFreiheitsgrade();
					}

					// Rundung dieser Komma Zahlen
					for (int i = 0; i < results.length; i++) {
						// Magnitudes below 1e-8 are shown as exactly zero instead of as tiny
						// residues.
						if (Math.abs(results[i]) < 1e-08) {
							results[i] = 0;
						}
					}

					StringBuffer html = new StringBuffer();
					if (mNode.getChildSupport() != null) {
						// Index 0 marks x, index 1 marks z and index 2 marks rotation. A component
						// whose index is set produces no row.
						boolean[] support = mNode.getChildSupport().getFHG();

						html.append("<font size='4'><b>" + KNOTEN + " " + (mNode.getID() + 1) + "</b>");

						html.append("<table border='0' cellpadding='1' cellspacing='0'>");
						for (int i = 0; i < results.length; i++) {
							// Rotation rows use the Greek phi entity. Each superscript is the
							// 1-based global degree-of-freedom number, fhgs[i] + 1, and values are
							// shown with %.4G.
							if (mNode.post.isVerdrehung(i) && !support[2])
								html.append("<tr><th><font size='2'>&#0966<sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
										+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
							else {
								if (mechItem().post.isVerschiebungX(i) && !support[0])
									html.append("<tr><th><font size='2'>u<sub>x</sub><sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
											+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
								if (mechItem().post.isVerschiebungZ(i) && !support[1])
									html.append("<tr><th><font size='2'>u<sub>z</sub><sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
											+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
							}
						}
					}
					else {

						html.append("<font size='4'><b>" + KNOTEN + " " + (mNode.getID() + 1) + "</b>");

						html.append("<table border='0' cellpadding='1' cellspacing='0'>");
						for (int i = 0; i < results.length; i++) {
							if (mNode.post.isVerdrehung(i))
								html.append("<tr><th><font size='2'>&#0966<sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
										+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
							else {
								if (mNode.post.isVerschiebungX(i))
									html.append("<tr><th><font size='2'>u<sub>x</sub><sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
											+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
								if (mNode.post.isVerschiebungZ(i))
									html.append("<tr><th><font size='2'>u<sub>z</sub><sup>" + (fhgs[i] + 1) + "</sup></th><th><font size='2'>" + "=</th><td><b>"
											+ String.format("%.4G", Double.valueOf(results[i])) + "</b></td></tr>");
							}
						}
					}
					// When more than two components exist and the user had the global setting off
					// on entry, the setting is switched on while hovering. mouseExited switches it
					// back off.
					if (results.length > 2 && !isShowFHGSelected) {
						if (!Einstellungen.ini.isEnabledShowGlobalLoadFHG())
							Einstellungen.ini.setShowGlobalLoadFHG(true);
					}
					html.append("</table>");

					String text = html.toString();

					View view = BasicHTML.createHTMLView(new JLabel(), text);
					float width = view.getPreferredSpan(View.X_AXIS);
					float height = view.getPreferredSpan(View.Y_AXIS);

					PHtmlView toolTippText = new PHtmlView(text);
					PPath blackBoarder = PPath.createRoundRectangle(-2, -2, width + 4, height + 4, 5, 5);
					blackBoarder.addChild(toolTippText);
					blackBoarder.translate(20, 0);

					return blackBoarder;
				}
			}

			return null;
		}

		@Override
		public void mouseEntered(PInputEvent event) {
			isShowFHGSelected = Einstellungen.ini.isEnabledShowGlobalLoadFHG();
		}

		@Override
		public void mouseExited(PInputEvent event) {
			if (!isShowFHGSelected && Einstellungen.ini.isEnabledShowGlobalLoadFHG()) {
				// Turns the display back off only if this hover switched it on.
				Einstellungen.ini.setShowGlobalLoadFHG(!Einstellungen.ini.isEnabledShowGlobalLoadFHG());
			}

			// Until the next mouseEntered, a repeated tooltip call cannot switch the setting on
			// again.
			isShowFHGSelected = true;
		}
	}

	// ###################################################
	// ###################################################

	/** Koordinatensystem, das dem Benutzer die ausgerichteten Knotenkoordinatensystem anzeigt.
	 */
	private class ArrowsKoordinateSystem extends PPath implements PInputEventListener {

		/** X Pfeil */
		private final PPath arrowX = new ArrowPath();

		/** Y Pfeil */
		private final PPath arrowY = new ArrowPath();

		/**
		 * The X arrow uses a darker green than the Z arrow, so the two can be told apart.
		 */
		private final Color colorArrowXnormal = new Color(0, 150, 0);
		private final Color colorArrowYnormal = Color.GREEN;

		public ArrowsKoordinateSystem() {
			init();
		}

		/** Initialisiert diese Objekt */
		private void init() {
			arrowX.setStrokePaint(colorArrowXnormal);
			arrowX.setPaint(colorArrowXnormal);
			this.addChild(arrowX);

			// The Z arrow is the X arrow shape turned a quarter turn, so it sits perpendicular to
			// X in the node's local frame.
			arrowY.setRotation(Math.PI / 2d);
			arrowY.setStrokePaint(colorArrowYnormal);
			arrowY.setPaint(colorArrowYnormal);
			this.addChild(arrowY);

			PText xText = new ArrowText("X");
			xText.setFont(xText.getFont().deriveFont(Font.BOLD, 12f));
			xText.setTextPaint(colorArrowXnormal);
			// Places the label centre at x = 40, just before the arrow head, and below the shaft.
			xText.centerFullBoundsOnPoint(55 - 15, xText.getHeight() / 2 + 4d);
			xText.setPickable(false);
			arrowX.addChild(xText);

			PText yText = new ArrowText("Z");
			yText.setFont(yText.getFont().deriveFont(Font.BOLD, 12f));
			yText.setTextPaint(colorArrowYnormal);
			// Counter-rotates the label so "Z" reads the same way as "X" despite its arrow's
			// quarter turn.
			yText.setRotation(-arrowY.getRotation());
			yText.centerFullBoundsOnPoint(55 - 15, yText.getHeight() / 2 + 4d);
			yText.setPickable(false);
			arrowY.addChild(yText);

			// The arrow group listens to its own events, which reach it because fullPick keeps
			// arrow hits.
			this.addInputEventListener(this);
		}

		@Override
		public void processEvent(PInputEvent pEvent, int type) {
			// Marking the event handled keeps a drag on an arrow from also moving the node.
			pEvent.setHandled(true);
			switch (type) {
				case MouseEvent.MOUSE_RELEASED:
					// Standard Cursor setzen
					Canvas.Cursormanager.setActivCanvasCursor(Cursor.DEFAULT_CURSOR);
				// A release falls through to here, so releasing also restores the normal arrow
				// colours.
				case MouseEvent.MOUSE_EXITED:
					arrowX.setStrokePaint(colorArrowXnormal);
					arrowX.setPaint(colorArrowXnormal);
					arrowY.setStrokePaint(colorArrowYnormal);
					arrowY.setPaint(colorArrowYnormal);
					break;
				case MouseEvent.MOUSE_DRAGGED:
					if (pEvent.isLeftMouseButton()) {
						// Icon Cursor setzen
						Canvas.Cursormanager.setActivCanvasCursor(13);

						setVisible(true);

						double x1 = GKnoten.this.getOffset().getX();
						double y1 = GKnoten.this.getOffset().getY();

						double x2 = pEvent.getPosition().getX();
						double y2 = pEvent.getPosition().getY();

						// The angle points from the node centre to the pointer. With the pointer
						// straight right (dx=1, dy=0), atan2 gives π/2 and phi is 0. With the
						// pointer straight below (dx=0, dy=1), phi is -π/2, and the negated
						// rotation turns the X arrow downward toward it.
						double phi = (Math.atan2((x2 - x1), (y2 - y1))) - (Math.PI / 2d);

						// Dragging the Z arrow adds a quarter turn. The Z arrow, which sits 90°
						// from X, then follows the pointer.
						if (pEvent.getPickedNode() == arrowY)
							phi += (Math.PI / 2d);

						// Snaps the angle using the grid layer before it reaches the palette and
						// the model.
						phi = Layermanager.getActiveInstance().getGridLayer().mapAngle(phi);

						// Variable in der Palett setzten
						TKnoten.getInstance().updateTextFields(phi);

						mechItem().setPhi(phi);
						updatePositionAndRotation();

						// Only a new solution is requested here. Unlike the other model updates in
						// this file, the saved status is not reset.
						GTragwerk.getActiveInstance().updateSolution();
					}
				// A drag falls through to here, so the arrows stay highlighted for as long as the
				// drag lasts.
				case MouseEvent.MOUSE_ENTERED:
					if (!pEvent.isLeftMouseButton()) {
						// Standard Cursor setzen
						Canvas.Cursormanager.setActivCanvasCursor(Cursor.DEFAULT_CURSOR);
					}
					arrowX.setStrokePaint(colorArrowXnormal.darker().darker());
					arrowX.setPaint(colorArrowXnormal.darker().darker());
					arrowY.setStrokePaint(colorArrowYnormal.darker());
					arrowY.setPaint(colorArrowYnormal.darker());
					break;
			}
		}

		/** Klasse für die Pfeilen des Koordinatensystems. Wird nur auf dem Preprocessingbildschirm gezeichnet
		 */
		public class ArrowPath extends PPath {

			public ArrowPath() {
				init();
			}

			private void init() {
				// The shaft starts at x = 5, outside the node circle's 3.5 radius, and is 2 units
				// thick. It runs to x = 40, then curves into a head 8 units wide whose tip is at x
				// = 55.
				this.moveTo(5, 0);
				this.lineTo(5, 1);
				this.lineTo(40, 1);
				this.curveTo(45, 1, 45, 4, 45, 4);
				this.lineTo(55, 0);
				this.lineTo(45, -4);
				this.curveTo(45, -4, 45, -1, 40, -1);
				this.lineTo(5, -1);
				this.closePath();
			}

			@Override
			protected void paint(PPaintContext paintContext) {
				// The arrows are painted only on the preprocessing camera.
				if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
					super.paint(paintContext);
				}
			}
		}

		/** Text für die Pfeile
		 */
		public class ArrowText extends PText {

			/** @param pText */
			public ArrowText(String pText) {
				super(pText);
			}

			@Override
			protected void paint(PPaintContext paintContext) {
				if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
					super.paint(paintContext);
				}
			}
		}
	}

	// ###################################################
	// ###################################################

	/** Contains every possible iconLine to a gelenk
	 */
	public class GelenkIcon {

		/**
		 * Leg length, in local units, of the triangle drawn for a rigid corner.
		 */
		private final double BIEGESTEIFEECKEICONSIZE = 9d;

		/**
		 * Icons currently attached to the node. updateGelenkIcons removes them all before
		 * rebuilding, so icons never pile up across updates.
		 */
		private final ArrayList<PPath> gelenkIcons;

		/** Is <code>true</code> when there is one gelenk which is a one Gruppierung group than every element in this node. Is <code>false</code> otherwise. */
		private boolean hasSingleMomentGelenk = false;
		/**
		 * True when any grouping at the node is a normal-force or shear-force joint. It selects a
		 * white outline and a white or round centre.
		 */
		private boolean hasNormalOrQuerkraftGelenk = false;

		/** Creates a new {@link GKnoten.GelenkIcon}. */
		@SuppressWarnings("synthetic-access")
		public GelenkIcon() {
			gelenkIcons = new ArrayList<PPath>();
		}

		// -------------------------------------------------------
		public boolean canDrawRoundNodeCenter() {
			// These flags are meaningful only after updateGelenkIcons has run. A trivial joint
			// always keeps its round centre.
			if (mNode.isTrivialGelenk())
				return true;
			else if (mNode.getGruppierungsListe().get(0).getGelenktyp() == Gelenktyp.MOMENTENGELENK && !hasSingleMomentGelenk)
				return true;
			else if (hasNormalOrQuerkraftGelenk)
				return true;
			else
				return false;
		}

		public Paint getNodeIconFillColor() {
			// wenn Knoten gerade ausgewählt ist
			if (GKnoten.this.getPaint() != null && GKnoten.this.getPaint().equals(Color.GREEN)) {
				return Color.GREEN;
			}
			ArrayList<Gelenktyp> gelenkListe = mNode.getGelenktypen();
			if (mNode.isTrivialGelenk()) {
				if (mNode.getChildSupport() != null) {
					// At a trivial joint with a support, the centre is black when the support
					// holds index 2 and white when it does not.
					if (mNode.getChildSupport().getFHG(2)) {
						return Color.BLACK;
					}
					else {
						return Color.WHITE;
					}
				}
				else {
					return Color.BLACK;
				}
			}
			else if (gelenkListe.size() == 1) {
				// These checks run in order. A single moment joint, or any normal or shear joint,
				// gives white before the orange and magenta cases are tested.
				if (gelenkListe.contains(Gelenktyp.MOMENTENGELENK) || hasNormalOrQuerkraftGelenk) {
					return Color.WHITE;
				}
				else if (gelenkListe.contains(Gelenktyp.NORMALKRAFTGELENK)) {
					return Color.ORANGE;
				}
				else if (gelenkListe.contains(Gelenktyp.QUERKRAFTGELENK)) {
					return Color.MAGENTA;
				}
			}

			// Any other joint mix is marked pink.
			return Color.PINK;
		}

		public Paint getNodeIconStrokeColor() {
			if (hasNormalOrQuerkraftGelenk)
				return Color.WHITE;
			else
				return Color.BLACK;
		}

		// -------------------------------------------------------
		public void updateGelenkIcons() {
			// alte gelenkversteifen entfernen
			for (PNode eachGelenkversteifung : gelenkIcons) {
				// Old icons are detached from the node before the list is cleared. Otherwise they
				// would stay drawn.
				eachGelenkversteifung.removeFromParent();
			}
			gelenkIcons.clear();

			// überprüfe ob an diesen Knoten biegesteife ecken liegen
			checkForBiegesteifeEcken();
			// The two checks reset and set the flags in order. Callers that read the colours after
			// this call see the new joint state.
			checkForSingleMomentgelenk();
			checkForNormalQuerkraftgelenk();
		}

		// -------------------------------------------------------
		private void checkForBiegesteifeEcken() {
			// With no groupings, every pair of elements at the node gets a rigid corner. For
			// example, 3 elements make 3 pairs and 4 elements make 6.
			if (mNode.getGruppierungsListe().isEmpty()) {
				for (int iMaster = 0; iMaster < mNode.getChildElemList().size(); iMaster++) {
					MElement eachMasterElem = mNode.getChildElemList().get(iMaster);
					for (int iSlave = iMaster + 1; iSlave < mNode.getChildElemList().size(); iSlave++) {
						MElement eachSlaveElem = mNode.getChildElemList().get(iSlave);
						createBiegesteifeEcke(eachMasterElem, eachSlaveElem);
					}
				}
			}
			else {
				for (Gruppierung gruppierung : mNode.getGruppierungsListe()) {
					for (ArrayList<IMechGroupMember> eachUnterGruppe : gruppierung.getGruppierungsList()) {
						for (int iMaster = 0; iMaster < eachUnterGruppe.size(); iMaster++) {
							// Within each subgroup only element members are paired. Any other
							// group member is skipped.
							if (!(eachUnterGruppe.get(iMaster) instanceof MElement))
								continue;
							MElement eachMasterElem = (MElement) eachUnterGruppe.get(iMaster);

							for (int iSlave = iMaster + 1; iSlave < eachUnterGruppe.size(); iSlave++) {
								if (!(eachUnterGruppe.get(iSlave) instanceof MElement))
									continue;
								MElement eachSlaveElem = (MElement) eachUnterGruppe.get(iSlave);

								createBiegesteifeEcke(eachMasterElem, eachSlaveElem);
							}
						}
					}
				}
			}
		}

		private void checkForSingleMomentgelenk() {
			hasSingleMomentGelenk = false;
			// Only the first moment-joint grouping is examined, because the loop ends with a
			// break.
			for (Gruppierung gruppierung : mechItem().getGruppierungsListe()) {
				if (gruppierung.getGelenktyp() != Gelenktyp.MOMENTENGELENK)
					continue;
				int auflagerMitglied = 0;
				// A support that holds index 2 counts as one more group member.
				if (mNode.getChildSupport() != null && mNode.getChildSupport().getFHG(2))
					auflagerMitglied = 1;
				// When the subgroup count equals the elements plus the support member, every
				// member is separate and no circles are drawn. For example, 3 elements with
				// subgroups [[e1, e2], [e3]] give 2 ≠ 3, so the check continues.
				if (gruppierung.getGruppierungsList().size() != getChildElements().size() + auflagerMitglied) {
					boolean hasAlreadyBigGroup = false;
					for (ArrayList<IMechGroupMember> eachUnterGruppe : gruppierung.getGruppierungsList()) {
						// The first subgroup with at least two members sets the flag. A second
						// such subgroup returns at once, before any circle is drawn.
						if (!hasAlreadyBigGroup && eachUnterGruppe.size() >= 2) {
							hasAlreadyBigGroup = true;
							hasSingleMomentGelenk = true;
						}
						else if (hasAlreadyBigGroup && eachUnterGruppe.size() >= 2)
							return;
					}
					for (ArrayList<IMechGroupMember> eachUnterGruppe : gruppierung.getGruppierungsList()) {
						if (eachUnterGruppe.size() == 1) {
							double dist = 6d;
							MElement element = null;
							for (IMechGroupMember member : eachUnterGruppe) {
								if (member instanceof MElement) {
									element = (MElement) member;
									break;
								}
							}

							if (element != null) {
								// The element angle is in degrees and is converted and negated.
								// The node's own rotation is subtracted because the icon is a
								// child of the rotated node.
								double radRotation = (-element.getRotation()) / 180 * Math.PI - GKnoten.this.getRotation();
								// When this node is the element's second node, the circle is
								// placed 6 units back along the element instead of forward.
								if (element.getNode2() == mNode)
									dist *= -1d;

								// For example, element rotation 90° with node rotation 0 gives
								// -π/2 and a position of (0, -6).
								Point2D position = new Point2D.Double(dist * Math.cos(radRotation), dist * Math.sin(radRotation));
								PPath newGelenkMoment = new MomentGelenkIcon(position);
								gelenkIcons.add(newGelenkMoment);
								// Index 0 puts the circle beneath the node's other children.
								GKnoten.this.addChild(0, newGelenkMoment);
							}
						}
					}
				}
				break;
			}

		}

		private void checkForNormalQuerkraftgelenk() {
			PPath newNormalOrQuerkraftgelenk;
			boolean vollgelenk = false;
			hasNormalOrQuerkraftGelenk = false;
			for (Gruppierung eachGruppierung : mNode.getGruppierungsListe()) {
				// A joint counts as full when its subgroup count equals the element count. The
				// support is not counted here, and the check is redone for each grouping.
				if (eachGruppierung.getGruppierungsList().size() == getChildElements().size()) {
					vollgelenk = true;
				}
				else {
					vollgelenk = false;
				}
				if (eachGruppierung.getGelenktyp() == Gelenktyp.NORMALKRAFTGELENK) {
					newNormalOrQuerkraftgelenk = new QuerUndNormalkraftgelenkicon(true, vollgelenk);
					gelenkIcons.add(newNormalOrQuerkraftgelenk);
					GKnoten.this.addChild(newNormalOrQuerkraftgelenk);
					hasNormalOrQuerkraftGelenk = true;
				}
				else if (eachGruppierung.getGelenktyp() == Gelenktyp.QUERKRAFTGELENK) {
					newNormalOrQuerkraftgelenk = new QuerUndNormalkraftgelenkicon(false, vollgelenk);
					gelenkIcons.add(newNormalOrQuerkraftgelenk);
					GKnoten.this.addChild(newNormalOrQuerkraftgelenk);
					hasNormalOrQuerkraftGelenk = true;
				}
			}
		}

		private void createBiegesteifeEcke(MElement pMasterElem, MElement pSlaveElem) {
			// The polygon runs origin, leg 1, leg 2, origin, which makes a closed triangle at the
			// node centre.
			Point2D[] triangleEdges = new Point2D[4];
			triangleEdges[0] = new Point2D.Double(0d, 0d);
			triangleEdges[3] = new Point2D.Double(0d, 0d);

			Object[] diffAngle = MElement.getSmallerAngleBetween(pMasterElem, pSlaveElem);

			Integer connectionCase = (Integer) diffAngle[1];

			// Bestimmt die Richtung der Verrundung
			double sign = 0d;
			// Connection cases 1 and 2 point the legs along the elements, and cases 3 and 4 point
			// them the opposite way. Any other case leaves the sign at zero, and the triangle
			// shrinks to a point.
			if (connectionCase.intValue() == 1 || connectionCase.intValue() == 2)
				sign = 1;
			else if (connectionCase.intValue() == 3 || connectionCase.intValue() == 4)
				sign = -1;

			double radRotation = (-pMasterElem.getRotation() * Math.PI) / 180 - GKnoten.this.getRotation();
			triangleEdges[1] = new Point2D.Double(sign * BIEGESTEIFEECKEICONSIZE * Math.cos(radRotation), sign * BIEGESTEIFEECKEICONSIZE * Math.sin(radRotation));

			// The second leg is turned from the master element by the angle between the elements.
			// For example, master 0°, difference 90°, sign 1 and node rotation 0 give the legs (9,
			// 0) and (0, 9).
			radRotation = ((-pMasterElem.getRotation() + ((Double) diffAngle[0]).doubleValue()) * Math.PI) / 180 - GKnoten.this.getRotation();
			triangleEdges[2] = new Point2D.Double(sign * BIEGESTEIFEECKEICONSIZE * Math.cos(radRotation), sign * BIEGESTEIFEECKEICONSIZE * Math.sin(radRotation));

			PPath newGelenkVersteifung = new BiegesteifeEckeIcon(triangleEdges);
			gelenkIcons.add(newGelenkVersteifung);
			GKnoten.this.addChild(0, newGelenkVersteifung);
		}

		// -------------------------------------------------------
		// -------------------------------------------------------
		// -------------------------------------------------------

		/** Creates a gelenk versteifungs icon in the form of a triangle.
		 */
		public class BiegesteifeEckeIcon extends AGelenkIcon {

			public BiegesteifeEckeIcon(Point2D[] pTriangleEdges) {
				super();
				init(pTriangleEdges);
			}

			private void init(Point2D[] pTriangleEdges) {
				// The triangle is filled and outlined in the element colour, and it is not
				// pickable, so clicks pass through.
				this.setPathTo(PPath.createPolyline(pTriangleEdges).getPathReference());

				this.setPaint(GElement.NORMAL_PAINT);
				this.setStrokePaint(GElement.NORMAL_PAINT);
				this.setStroke(new PFixedWidthStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));

				this.setPickable(false);
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected Paint getIconStrokeColor() {
				return GElement.NORMAL_PAINT;
			}

			@Override
			@SuppressWarnings("synthetic-access")
			protected Paint getIconFillColor() {
				return GElement.NORMAL_PAINT;
			}

		}

		// -------------------------------------------------------
		// -------------------------------------------------------
		// -------------------------------------------------------

		/** Creates a circle icon at the given position.
		 */
		public class MomentGelenkIcon extends AGelenkIcon {

			private static final float DIAMETER = 7f;

			/** Creates a new {@link GKnoten.GelenkIcon.MomentGelenkIcon}.
			 * 
			 * @param pPosition
			 *            The postion where the circle will be drawn. */
			public MomentGelenkIcon(Point2D pPosition) {
				super();
				init(pPosition);
			}

			private void init(Point2D pPosition) {
				// The circle is centred on the given position.
				this.setPathToEllipse((float) (pPosition.getX() - DIAMETER / 2f), (float) (pPosition.getY() - DIAMETER / 2f), DIAMETER, DIAMETER);

				this.setPaint(Color.WHITE);
				this.setStrokePaint(Color.BLACK);

				this.setPickable(false);
			}

			@Override
			protected Paint getIconStrokeColor() {
				return Color.BLACK;
			}

			@Override
			protected Paint getIconFillColor() {
				return Color.WHITE;
			}

		}

		// -------------------------------------------------------
		// -------------------------------------------------------
		// -------------------------------------------------------

		public class QuerUndNormalkraftgelenkicon extends AGelenkIcon {

			private final boolean isVollgelenk;

			/** Creates a new {@link GKnoten.GelenkIcon.QuerUndNormalkraftgelenkicon}.
			 * 
			 * @param pIsNormalkraftgelenkRequested
			 *            Is true if you want a normalkraftgelenk otherwise a querkraftgelenk will be created.
			 * @param pIsVollgelenk
			 *            Is true if the gruppierung has as many groups as the node has elements */
			public QuerUndNormalkraftgelenkicon(boolean pIsNormalkraftgelenkRequested, boolean pIsVollgelenk) {
				super();
				this.isVollgelenk = pIsVollgelenk;

				init(pIsNormalkraftgelenkRequested);
			}

			private void init(boolean pIsNormalkraftgelenkRequested) {
				this.append(new Line2D.Double(-(9 + 1.5), 5, (9 + 1.5), 5), false);
				this.append(new Line2D.Double(-(9 + 1.5), -5, (9 + 1.5), -5), false);

				this.setStroke(new PFixedWidthStroke(2.0f));

				if (!pIsNormalkraftgelenkRequested) {
					this.setRotation(Math.PI / 2d);
				}

				// A full joint is drawn in black and a partial one in gray.
				if (this.isVollgelenk)
					this.setStrokePaint(Color.BLACK);
				else
					this.setStrokePaint(Color.GRAY);
			}

			@Override
			protected Paint getIconStrokeColor() {
				if (isVollgelenk)
					return Color.BLACK;
				else
					return Color.GRAY;
			}

			@Override
			protected Paint getIconFillColor() {
				if (isVollgelenk)
					return Color.BLACK;
				else
					return Color.GRAY;
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------
		// -------------------------------------------------------

		private abstract class AGelenkIcon extends PPath {

			/** Creates a new {@link GKnoten.GelenkIcon.AGelenkIcon}. */
			protected AGelenkIcon() {
				super();

			}

			@Override
			protected void paint(PPaintContext paintContext) {
				// Icons are hidden on any camera that has the "isNowGelenkCamera" attribute at
				// all.
				if (paintContext.getCamera().getAttribute("isNowGelenkCamera") == null) {
					if ((boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
						super.paint(paintContext);

						// isSelected here is the enclosing node's state, so every joint icon turns
						// green with a selected node.
						if (isSelected()) {
							Paint p = Color.GREEN;
							Graphics2D g2 = paintContext.getGraphics();
							if (p != null) {
								g2.setPaint(p);
								g2.fill(this.getPathReference());
							}
							// Only stroke if it won't be a 0-width stroke.
							if (this.getStroke() != null && this.getStrokePaint() != null) {
								g2.setPaint(p);
								g2.setStroke(this.getStroke());
								g2.draw(this.getPathReference());
							}
						}
					}
					else {
						Paint p = this.getPaint();
						Graphics2D g2 = paintContext.getGraphics();
						if (p != null) {
							// Other cameras draw in the icon's fixed colours, so the green active
							// appearance shows only on the preprocessing camera.
							g2.setPaint(this.getIconFillColor());
							g2.fill(this.getPathReference());
						}
						// Only stroke if it won't be a 0-width stroke.
						if (this.getStroke() != null && this.getStrokePaint() != null) {
							g2.setPaint(this.getIconStrokeColor());
							g2.setStroke(this.getStroke());
							g2.draw(this.getPathReference());
						}
					}
				}
			}

			abstract protected Paint getIconStrokeColor();

			abstract protected Paint getIconFillColor();
		}
	}

	// #############################################################################
	// #############################################################################
	// #############################################################################

	/** Class to maintain the creation of a new {@link GKnoten GKnoten} in the preprocessing {@link Canvas Canvas(s)}.
	 * 
	 * @see edu.umd.cs.piccolo.PNode
	 */
	public static class GKnotenCreator {

		/** Point to catch/lock. Shows the exact position where a {@link GKnoten GKnoten} would be created, if now is the mouseclick. */
		private static PPath tmpCatchPoint;

		/** Saves the last mouse position of the last mouse mouved event. */
		private static Point2D tmpLastMousePosition = new Point2D.Double(0.0, 0.0);

		/** Static initalization of the class. */
		static {
			// init tmpCatchPoint
			tmpCatchPoint = new PPath() {

				@Override
				protected void paint(PPaintContext paintContext) {
					if ((boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
						super.paint(paintContext);
					}
				};
			};
			// The catch point is a green circle 9 units wide, centred on its offset. Because it is
			// not pickable, clicks reach the items beneath it.
			tmpCatchPoint.setPathToEllipse(-4.5f, -4.5f, 9f, 9f);
			tmpCatchPoint.setPaint(Color.GREEN);
			tmpCatchPoint.setStrokePaint(Color.GREEN);

			tmpCatchPoint.setVisible(false);
			tmpCatchPoint.setPickable(false);
		}

		/** Notify the {@link GKnotenCreator GKnotenCreator} that the active project changed. The point to catch is added to the active {@link Layermanager Layermanager} for visualization. */
		public static void activeProjektChanged() {
			// One static catch point serves every project. Here it is attached to the element
			// layer of the active project.
			Layermanager.getActiveInstance().getElemLayer().addChild(tmpCatchPoint);
		}

		/** Dispatch every global {@link PInputEvent} to a special private method in this class.
		 * 
		 * @param pEvent
		 *            The {@link PInputEvent} that arrived.
		 * @param pType
		 *            The type of the {@link PInputEvent}. */
		public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
			switch (pType) {
				case KeyEvent.KEY_PRESSED:
					globalEventKeyPressed(pEvent);
					break;
				case KeyEvent.KEY_RELEASED:
					globalEventKeyReleased(pEvent);
					break;
				case MouseEvent.MOUSE_CLICKED:
					globalEventMouseClicked(pEvent);
					break;
				case MouseEvent.MOUSE_MOVED:
					globalEventMouseMoved(pEvent);
					break;
			}
		}

		/** Handles the mouse clicked event. {@link GElement GElements} will be splitted by a left mouse click. Else a new {@link GKnoten GKnoten} is created at the clicked position.
		 * 
		 * @param pEvent
		 *            The {@link PInputEvent} that arrived. */
		private static void globalEventMouseClicked(PInputEvent pEvent) {
			// While the choose-elements button is pressed, a left click does nothing here.
			if (pEvent.isLeftMouseButton() && !TKnoten.getInstance().isChooseElementButtonPressed()) {
				if (pEvent.getPickedNode() instanceof GElement) {
					// A left click on an element opens the split dialog instead of creating a
					// node.
					new DialogSplitElement((GElement) pEvent.getPickedNode());
				}
				else {
					Point2D eventPos = pEvent.getPosition();

					if (!pEvent.isShiftDown())
						eventPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(eventPos);
					else
						DialogKnoten.correctPosDialog(eventPos);
					// Knoten erstellen und zur TreeTable hinzufügen
					double nodeRotation = TKnoten.getInstance().getNodeRotationFromTextField();
					Gelenktyp gelenktyp = Gelenktyp.BIEGESTEIF;
					GKnoten node = GTragwerk.getActiveInstance().gTOmCreateNewNode(eventPos, nodeRotation, gelenktyp);
					node.setNodeCoordinateSystemVisible(true);
					Projektmanager.getAktivesProjekt().updateStatischeUnbestimmtheit();
				}
			}
			// Wenn 'rechte Maustaste' -> Knoten im PalettPanel schließen (fertig bearbeitet)
			else if (pEvent.isRightMouseButton()) {
				TKnoten.getInstance().setCollapsed(true);
			}
		}

		/** Handles the mouse moved event. Marks the new {@link GKnoten GKnoten} position on the grid or hides the {@link GKnotenCreator#tmpCatchPoint tmpCatchPoint} while shift is pressed.
		 * 
		 * @param pEvent
		 *            The {@link PInputEvent} that arrived. */
		private static void globalEventMouseMoved(PInputEvent pEvent) {
			// The raw pointer position is stored so the key handlers can react to Shift without a
			// mouse move.
			tmpLastMousePosition = pEvent.getPosition();
			Point2D catchedPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(pEvent.getPosition());
			tmpCatchPoint.setOffset(catchedPos.getX(), catchedPos.getY());

			// With Shift held, the palette shows the exact pointer position and the grid catch
			// point is hidden.
			if (pEvent.isShiftDown()) {
				TKnoten.getInstance().updateTextFields(pEvent.getPosition());

				tmpCatchPoint.setVisible(false);
			}
			else if (!TKnoten.getInstance().isChooseElementButtonPressed()) {
				TKnoten.getInstance().updateTextFields(catchedPos);
				tmpCatchPoint.setVisible(true);
			}
		}

		private static void globalEventKeyPressed(PInputEvent pEvent) {
			// Pressing Shift while the pointer is still switches to the exact last position.
			if (pEvent.isShiftDown()) {
				tmpCatchPoint.setVisible(false);

				TKnoten.getInstance().updateTextFields(tmpLastMousePosition);
			}
		}

		private static void globalEventKeyReleased(PInputEvent pEvent) {
			// Releasing Shift snaps the last position to the grid again and shows the catch point
			// there.
			if (!pEvent.isShiftDown()) {
				Point2D catchedPos = Layermanager.getActiveInstance().getGridLayer().mapPointOnGrid(tmpLastMousePosition);

				tmpCatchPoint.setOffset(catchedPos.getX(), catchedPos.getY());
				tmpCatchPoint.setVisible(true);
				TKnoten.getInstance().updateTextFields(catchedPos);
			}
		}

		/** Hides the catch point. */
		public static void resetCreateItem() {
			tmpCatchPoint.setVisible(false);
		}

		/** Marks a position for this creator. The new {@link GKnoten GKnoten} will be created at this position if the next mouse click happens.
		 * 
		 * @param pPointX
		 *            X - coordinate of the new {@link GKnoten GKnoten}.
		 * @param pPointY
		 *            Y - coordinate of the new {@link GKnoten GKnoten}. */
		public static void markTaskPaneValues(double pPointX, double pPointY) {
			// Shows the catch point at coordinates typed in the palette, with no grid snapping.
			tmpCatchPoint.setVisible(true);

			tmpCatchPoint.setOffset(pPointX, pPointY);
		}
	}

	@Override
	public AMechanikItem getMechItem() {
		return this.mNode;
	}

}
