/*
 * Draws a point force or point moment at a structural node as a Piccolo path. Its size is relative
 * to the largest load of the same kind in the structure, it is turned by the load's angle, and it
 * is moved along a member when the load is grouped with one. Static helpers scan the structure's
 * single-load list for minimum and maximum magnitudes, and recalcLoadLength redraws every load, so
 * any change to one load resizes all the others. The constructor runs init, which adds the item to
 * the tree, applies the inverse camera scale, places the shape and asks for a new solution. The
 * nested creator turns a left click on a node into new loads and groups them with a chosen element
 * group or on their own; a right click collapses the load palette.
 */
package star.model.projekt.grafic.randbedingung;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import star.gui.Canvas;
import star.gui.ElementGruppenAuswahlFenster;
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
import star.gui.tools.IGraficGroupMember;
import star.gui.tools.Language;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.grafic.tools.SwitchTextLabel;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.MKnoten.Gelenktyp;
import star.model.projekt.mechanik.MKnoten.Gruppierung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;

/**
 * Graphic counterpart of one MEinzellast: the path is redrawn from the model's degree of freedom
 * and magnitude, and a child label shows the absolute value.
 */
@SuppressWarnings("serial")
public class GEinzellast extends AGrafikItem implements IGraficGroupMember {

	/**
	 * Read once when the class loads and used as the prefix in toString.
	 */
	private static String EINZELLAST   = Language.getString("Tree_ForceLoad");                                            //$NON-NLS-1$

	private final GTragwerk gTragwerk;
	/**
	 * Model load; its FHG selects the drawing: 0 is an x force, 1 a y force and 2 a moment.
	 */
	private final MEinzellast mSingleLoad;

	private final GLastfall gLastfall;

	/**
	 * Child label placed by updateForceToolTippText; init replaces the instance made in the
	 * constructor.
	 */
	private SwitchTextLabel forceTextLabel;

	public static void resetCreateItem() {
	}

	/**
	 * Bestimmt die größte und kleinste vorkommende Einzellast im Tragwerk.
	 * 
	 * @return [0]=min, [1]=max
	 */
	public static double[] minMaxEinzellast(GTragwerk pGTragwerk) {
		// Starts at +infinity/-infinity, so a structure without forces returns [+Inf, -Inf].
		// Example: forces 3 and -8 give [-8, 3], and callers then take 8 as the largest absolute
		// value.
		double wert1 = 0.0;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (GEinzellast gEL : pGTragwerk.getSingleLoadList()) {
			if (gEL.getMSingleLoad().getFHG() == 2)
				// Momente überspringen
				continue;

			wert1 = gEL.getMSingleLoad().getMagnitude();
			if (max < wert1)
				max = wert1;
			if (min > wert1)
				min = wert1;
		}

		return new double[] { min, max };
	}

	/**
	 * Bestimmt das größte und kleinste vorkommende Einzelmoment im Tragwerk.
	 * 
	 * @return [0]=min, [1]=max
	 */
	public static double[] minMaxEinzelMoment(GTragwerk pGTragwerk) {
		// Same scan as minMaxEinzellast but over moments only, so forces and moments are scaled
		// independently.
		double wert1 = 0.0;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		for (GEinzellast gEL : pGTragwerk.getSingleLoadList()) {
			if (gEL.getMSingleLoad().getFHG() != 2)
				// nur Momente berücksichtigen
				continue;

			wert1 = gEL.getMSingleLoad().getMagnitude();
			if (max < wert1)
				max = wert1;
			if (min > wert1)
				min = wert1;
		}

		return new double[] { min, max };
	}

	/**
	 * zeichnet alle Lasten neu, damit sie jeweils die zum aktuellen Maximum
	 * passende Länge haben
	 */
	public static void recalcLoadLength(GTragwerk pGTragwerk) {
		// Every load is redrawn because a new maximum changes the relative length of all the
		// others.
		for (GEinzellast gEL : pGTragwerk.getSingleLoadList()) {

			gEL.updateForceToolTippText();

			// A magnitude of exactly 0 falls to the -1 (leftward) arc.
			if (gEL.getMSingleLoad().getFHG() == 2) { // moment
				if (gEL.getMSingleLoad().getMagnitude() > 0.0)
					gEL.drawMoment(1);
				else
					gEL.drawMoment(-1);
			} else
				// kraft
				gEL.drawForce();
		}
	}

	// -----------------------------------------------------------------------------
	// Konstruktoren
	// -----------------------------------------------------------------------------
	/**
	 * Konstruktor 1
	 * 
	 * @param pMSingeload
	 *          muss gesetzt sein
	 * @param pGTragwerk
	 *          muss gesetzt sein
	 */
	public GEinzellast(GTragwerk pGTragwerk, PLayer singleLoadLayer, MEinzellast pMSingeload, GLastfall pLastfall) {
		// The structure's single-load list and the layer are handed to the superclass together
		// with the model item.
		super(pMSingeload, pGTragwerk, pGTragwerk.getSingleLoadList(), singleLoadLayer);
		this.mSingleLoad = pMSingeload;
		this.gLastfall = pLastfall;
		this.gTragwerk = pGTragwerk;

		// Keeps the field non-null until init builds the coloured label.
		forceTextLabel = new SwitchTextLabel();

		init();
	}

	public void init() {
		// Label colour follows the load case, the same colour used for the shape.
		forceTextLabel = new SwitchTextLabel(getLastfallColor(), 0.5f, "ShowMagnitudeForce");
		this.treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
		addChild(forceTextLabel);

		drawNormalAppearance();

		// Applies the inverse of the first canvas's zoom; e.g. view scale 2 gives node scale 0.5.
		// The overridden setScale also repositions the load.
		if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
			double scaleFactor = 1.0 / Canvas.getAllCanvasesOfActiveProject().get(0)
					.getCamera().getViewScale();
			setScale(scaleFactor);
		}
				
		updatePositionAndRotation();
		// A new load changes the mechanics, so the solution is recomputed and the project is
		// marked unsaved.
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);
		updateForceToolTippText();

		// This load may be a new extreme, so all loads are resized.
		recalcLoadLength(super.getGTragwerk());
	}
	
	@Override
	public void setScale(double scale) {
		// Das Setzten der Skalierung beeinflusst auch den Offset mit
		super.setScale(scale);
		// Deswegen neusetzten des Offsets noetig
		updatePositionAndRotation();
	}

	/**
	 * setzt Form, Rotation und Position der Last passend zum Knoten und ggf. zum
	 * Stab, mit dem sie gruppiert ist
	 */
	public void updatePositionAndRotation() {
		// Stays null unless the load is attached to a member; then the symbol sits exactly on the
		// node.
		Point2D loadOffset = null;
		GKnoten gNode = gTragwerk.getNodeList().get(mSingleLoad.getChildNodeID());
		MKnoten mNode = gNode.mechItem();
		Gruppierung loadGruppierung = null;
		// The force arrow is drawn along +x with its tip toward the origin. For an x force with
		// phi 0 and a positive magnitude the half turn puts the shaft on the -x side, so the arrow
		// points in +x into the node; a negative magnitude leaves the shaft on +x, pointing back
		// in -x.
		switch (mSingleLoad.getFHG()) {
		case 0: // x
			// Richtung der Last aus dem Winkel phi, im Canvas mit umgekehrtem Vorzeichen angetragen
			for (Gruppierung eachGruppierung : mNode.getGruppierungsListe()) {
				// Only the first grouping of the hinge type that matches the degree of freedom is
				// considered; without one, no offset is applied.
				if (eachGruppierung.getGelenktyp().equals(Gelenktyp.NORMALKRAFTGELENK)) {
					loadGruppierung = eachGruppierung;
					break;
				}
			}
			drawForce();
			if (mSingleLoad.getMagnitude() >= 0.0) {
				setRotation(-mSingleLoad.getPhi() + Math.PI);
			} else {
				setRotation(-mSingleLoad.getPhi());
			}
			break;
		case 1: // y
			for (Gruppierung eachGruppierung : mNode.getGruppierungsListe()) {
				if (eachGruppierung.getGelenktyp().equals(Gelenktyp.QUERKRAFTGELENK)) {
					loadGruppierung = eachGruppierung;
					break;
				}
			}
			drawForce();
			if (mSingleLoad.getMagnitude() >= 0.0) {
				setRotation(-mSingleLoad.getPhi() - Math.PI / 2);
			} else {
				setRotation(-mSingleLoad.getPhi() + Math.PI / 2);
			}
			break;
		case 2: // moment
			for (Gruppierung eachGruppierung : mNode.getGruppierungsListe()) {
				if (eachGruppierung.getGelenktyp().equals(Gelenktyp.MOMENTENGELENK)) {
					loadGruppierung = eachGruppierung;
					break;
				}
			}
			if (mSingleLoad.getMagnitude() > 0.0) {
				drawMoment(1);
			} else {
				drawMoment(-1);
			}
			break;
		}
		
		/*
		 *  Greift die Last an einem Stab an, wird sie entlang des Stabes
		 *   vom Knoten weg versetzt
		 */
		if (loadGruppierung != null) {
			for (ArrayList<IMechGroupMember> eachUntergruppe : loadGruppierung.getGruppierungsList()) {
				// Only a two-member subgroup that holds this load counts as the load acting on a
				// member; the other member must be an MElement.
				if (eachUntergruppe.contains(mSingleLoad) && eachUntergruppe.size() == 2) {
					// Dann greift die Last an einem Stab an
					MElement mElem = null;
					if (eachUntergruppe.get(0) instanceof MElement) {
						mElem = (MElement)eachUntergruppe.get(0);
					} else if (eachUntergruppe.get(1) instanceof MElement) {
						mElem = (MElement)eachUntergruppe.get(1);
					}
					if (mElem != null) {
						
						// getRotation() liefert Grad; Vorzeichen wie bei der Lastrotation umkehren
						int sign = 0;
						// Offset points along the element when this node is its node1, and
						// backward otherwise.
						if (mElem.getNode1() == mNode) {
							sign = 1;
						} else {
							sign = -1;
						}
						double radRotation = -mElem.getRotation() * Math.PI / 180;

						// A 12-unit offset; element rotation 0° at node1 gives (12, 0), and 90°
						// gives radRotation -π/2, hence (0, -12).
						loadOffset = new Point2D.Double(sign * 12 * Math.cos(radRotation),
								sign * 12 * Math.sin(radRotation));
					}
				}
			}
		}
		
		float x;
		float y;
		if (loadOffset == null) {
			x = (float) (mSingleLoad.getChildNode().getX());
			y = (float) (mSingleLoad.getChildNode().getY());
		} else {
			// Versatz mit der Ansichtsskalierung umrechnen
			double viewScale = 1.0;
			if (!Canvas.getAllCanvasesOfActiveProject().isEmpty()) {
				viewScale = 1.0 / Canvas.getAllCanvasesOfActiveProject().get(0)
						.getCamera().getViewScale();
			}

			// Example: offset (12, 0) at view scale 2 moves the symbol 6 units right of the node.
			x = (float) (mSingleLoad.getChildNode().getX() + (loadOffset.getX() * viewScale));
			y = (float) (mSingleLoad.getChildNode().getY() + (loadOffset.getY() * viewScale));
		}
		
		
		setOffset(x, y);

		updateForceToolTippText();
	}

	/**
	 * hält das Label mit der Ausschrift der Krafthöhe waagerecht,
	 * positioniert es passend zur Last und setzt den Text
	 */
	private void updateForceToolTippText() {
		// Counter-rotating the child cancels the parent rotation, so the text stays horizontal.
		forceTextLabel.setRotation(-getRotation());

		// Uses the force extremes; when all forces are zero, 0/0 yields NaN and the fallback
		// position 20 is used.
		double[] minmax = minMaxEinzellast(super.getGTragwerk());
		double max = Math.max(Math.abs(minmax[0]), Math.abs(minmax[1]));
		double wert = Math.abs(mSingleLoad.getMagnitude());

		// pos = 10 + max(45·scale, 10): scale 1 gives 55 and scale 0.1 gives 20, just past the
		// arrow's far end.
		Float scale = (float) (wert / max);
		float pos;
		if (scale.isNaN())
			pos = 20;
		else
			pos = 10 + Math.max(45 * scale.floatValue(), 10);

		switch (mSingleLoad.getFHG()) {
		case 0:// x
		case 1:// y
			// Centred on the local x axis beyond the shaft, so the label moves with the arrow as
			// it rotates.
			forceTextLabel.centerFullBoundsOnPoint(pos + forceTextLabel.getWidth() / 2,
																						 0);
			break;
		case 2: // moment
			// Moment labels sit above the arc, on the left for magnitude ≤ 0 and on the right
			// otherwise, matching the arc direction.
			if (mSingleLoad.getMagnitude() <= 0.0)
				forceTextLabel.centerFullBoundsOnPoint(-15, -15);
			else
				forceTextLabel.centerFullBoundsOnPoint(15, -15);
			break;
		}

		// The sign is shown by the symbol's orientation, so only the absolute value is printed.
		forceTextLabel.setText("" + Math.abs(mSingleLoad.getMagnitude()));
	}

	/**
	 * zeichnet die Kraft als Pfeil ab den Relativ-Koordinaten (5,0) in x-Richtung
	 * Länge der Pfeilspitze und des Schaftes ist beides von der Last abhängig und hat eine Mindestgröße
	 */
	private void drawForce() {
		// Scale 1 gives shaft length 45 and head length 20; scale 0.1 gives max(4.5, 10) = 10 and
		// max(2, 4) = 4; NaN (all forces zero) also gives 10 and 4.
		double[] minmax = minMaxEinzellast(super.getGTragwerk());
		double max = Math.max(Math.abs(minmax[0]), Math.abs(minmax[1]));
		double wert = Math.abs(mSingleLoad.getMagnitude());

		Float scale = (float) (wert / max);
		float length;
		float spitze;
		if (scale.isNaN()) {
			length = 10;
			spitze = 4;
		} else {
			length = Math.max(45 * scale.floatValue(), 10);
			spitze = Math.max(20 * scale.floatValue(), 4);
		}

		// Clears the previous outline so repeated redraws do not add up.
		reset();
		// Tip at (5, 0); the head is 10 wide, the shaft 4 wide and running to 5 + length.
		moveTo(5 + 0, 0);
		lineTo(5 + spitze, 5);
		lineTo(5 + spitze, 2);
		lineTo(5 + length, 2);
		lineTo(5 + length, -2);
		lineTo(5 + spitze, -2);
		lineTo(5 + spitze, -5);
		closePath();

	}

	/**
	 * zeichnet ein Moment als Bogenpfeil, pDirection > 0 nach rechts, sonst nach links
	 * die Bogenlänge hängt vom Betrag des Momentes ab und hat eine Mindestgröße
	 */
	private void drawMoment(int pDirection) {
		// Scale is clamped to at least 0.05; each arc sweeps 90 + 180·scale degrees, so scale 1
		// gives 270° and the minimum gives 99°.
		double[] minmax = minMaxEinzelMoment(super.getGTragwerk());
		double max = Math.max(Math.abs(minmax[0]), Math.abs(minmax[1]));
		double wert = Math.abs(mSingleLoad.getMagnitude());

		Float scale = (float) (wert / max);
		if (scale.isNaN() || scale.floatValue() < 0.05f)
			scale = 0.05f;

		reset();
		// Outer arc (radius 20) ends at the 3 o'clock point, the arrowhead (25,0)-(17.5,-8)-(10,0)
		// points up on screen, and the inner arc (radius 15) runs back, so closePath yields one
		// closed band.
		if (pDirection > 0) {
			Shape arc1 = new Arc2D.Double(-20, -20, 40, 40, 270 - scale.floatValue() * 180,
																		90 + scale.floatValue() * 180, Arc2D.OPEN);
			append(arc1, true);
			lineTo(20 + 5, 0);
			lineTo(12.5f + 5, -8);
			lineTo(5 + 5, 0);
			lineTo(10 + 5, 0);
			Shape arc2 = new Arc2D.Double(-15, -15, 30, 30, 0, -(90 + scale.floatValue() * 180),
																		Arc2D.OPEN);
			append(arc2, true);
			closePath();
		} else {
			Shape arc1 = new Arc2D.Double(-20, -20, 40, 40, -90 + scale.floatValue() * 180,
																		-(90 + scale.floatValue() * 180), Arc2D.OPEN);
			append(arc1, true);
			lineTo(-20 - 5, 0);
			lineTo(-12.5f - 5, -8);
			lineTo(-5 - 5, 0);
			lineTo(-10 - 5, 0);
			Shape arc2 = new Arc2D.Double(-15, -15, 30, 30, -180, 90 + scale.floatValue() * 180,
																		Arc2D.OPEN);
			append(arc2, true);
			closePath();
		}
	}

	@Override
	public void onPropertyChangedByMechItem() {
		// A changed magnitude can change the maximum, so all loads are resized before the solution
		// is updated.
		recalcLoadLength(super.getGTragwerk());
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);
	}

	@Override
	public void onDeleteByMechItem() {
		super.onDeleteByMechItem();
		// Remaining loads are resized after removal, since the deleted one may have been the
		// maximum.
		recalcLoadLength(super.getGTragwerk());
	}

	@Override
	public void onSelectForEdit() {
		// Editing a point load opens its palette section.
		TEinzellast.getInstance().setCollapsed(false);
	}

	@Override
	public void drawNormalAppearance() {
		super.drawNormalAppearance();
		// A fixed-width stroke keeps the outline one pixel wide at any zoom.
		setStroke(new PFixedWidthStroke(1f));
		setStrokePaint(getLastfallColor());
		setPaint(getLastfallColor());
	}

	@Override
	protected boolean canDrawActivAppearance() {
		// Highlighting is allowed when every palette is collapsed; otherwise it is blocked while
		// the node's element-choice button is pressed or while any of the listed palettes is open.
		if (PalettPanel.getInstance().isEveryTaskPaneCollapsed()) {
			return true;
		}
		
		if (TKnoten.getInstance().isChooseElementButtonPressed()) {
			return false;
		}
		
		if (!TKnoten.getInstance().isCollapsed()) {
			return false;
		}
		if (!TElement.getInstance().isCollapsed()) {
			return false;
		}
		if (!TAuflager.getInstance().isCollapsed()) {
			return false;
		}
		if (!TEinzellast.getInstance().isCollapsed()) {
			return false;
		}
		if (!TStreckenlast.getInstance().isCollapsed()) {
			return false;
		}
		if (!TVorspannung.getInstance().isCollapsed()) {
			return false;
		}
		if (!TVerschiebungsSprung.getInstance().isCollapsed()) {
			return false;
		}
		if (!TAuflagerverschiebung.getInstance().isCollapsed()) {
			return false;
		}
		if (!TTemperaturlast.getInstance().isCollapsed()) {
			return false;
		}
		return true;
		
		
	}

	@Override
	public void drawActivAppearance() {
		super.drawActivAppearance();
		setStroke(new PFixedWidthStroke(2f));
		setStrokePaint(Color.BLACK);
		setPaint(Color.GREEN);
	}

	@Override
	public String toString() {
		// IDs are zero-based but shown one-based; ID 0 prints as "…: 1".
		return EINZELLAST + ": " + (getID() + 1);
	}

	@Override
	protected void paint(PPaintContext paintContext) {
		// nur in der Preprocessing-Kamera zeichnen
		if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
			super.paint(paintContext);
		}
	}

	@Override
	public boolean getPickable() {
		// Without a preprocessing layer on the active canvas the load cannot be picked.
		if (!Canvas.getActiveCanvas().hasPreprocessinglayer()) {
			return false;
		}
		return super.getPickable();
	}

	public MEinzellast getMSingleLoad() {
		return mSingleLoad;
	}

	public GLastfall getGLastfall() {
		return gLastfall;
	}

	private Color getLastfallColor() {
		ArrayList<GLastfall> gLastfallList = GTragwerk.getActiveInstance().getLastfallList();
		// The load case's position in the list picks the colour, wrapping around; e.g. index 9
		// with 8 colours gives COLORS[1].
		return GLastfall.COLORS[gLastfallList.indexOf(gLastfall) % GLastfall.COLORS.length];
	}

	public static class GEinzellastCreator {

		/**
		 * Only clicks are handled; other event types are ignored.
		 */
		public static void globalEventProcessEvent(PInputEvent pEvent, int pType) {
			switch (pType) {
			case java.awt.event.MouseEvent.MOUSE_CLICKED:
				globalEventMouseClicked(pEvent);
			}
		}

		public static void activeProjektChanged() {
		}

		public static void resetCreateItem() {
		}

		/**
		 * Linksklick auf einen Knoten erzeugt neue Einzellasten,
		 * Rechtsklick schließt die Einzellast-Palette
		 */
		private static void globalEventMouseClicked(PInputEvent pEvent) {
			if (pEvent.isLeftMouseButton()) {
				if (pEvent.getPickedNode() instanceof GKnoten) {

					GKnoten pickedNode = (GKnoten) pEvent.getPickedNode();
			
					// Bestimme Magnitude und FHG der neuen Last
					int loadFHG = TEinzellast.getInstance().getSingleLoadFHGFromRadioButton();
					double magnitude = TEinzellast.getInstance().getSingleLoadMagnitudeFromTextfield();

					// Eine oder mehrere Lasten werden für den einen Knotenpunkt erstellt
					ArrayList<IMechGroupMember> gruppe = new ArrayList<IMechGroupMember>();
					// The structure builds the models and graphics for the node and returns the
					// created loads.
					ArrayList<GEinzellast> einzellastListe = GTragwerk.getActiveInstance()
																														.gTOmCreateNewEinzellast(pickedNode, loadFHG, magnitude);

					// Ggf. wählt der Benutzer, mit welcher Elementgruppe die Last gruppiert wird

					if (ElementGruppenAuswahlFenster.isNeeded(pickedNode, loadFHG)) {
						ElementGruppenAuswahlFenster elementGroupChooser = new ElementGruppenAuswahlFenster(
								GTragwerk.getActiveInstance(), Layermanager.getActiveInstance()
																												 .getGraficItemLayer(), pickedNode, loadFHG);
						// Null means the user chose no element, and the load stays on its own.
						gruppe = elementGroupChooser.getChoosedElementGroup();

						// Es wurde ein Element gewählt
						if (gruppe != null) {
							for (GEinzellast einzellast : einzellastListe) {

								MEinzellast mEinzellast = einzellast.getMSingleLoad();
								// Only loads of the chosen degree of freedom are regrouped: a copy
								// of the node's grouping is edited and then written back with
								// setNewGruppierung.
								if (mEinzellast.getFHG() == loadFHG) {
									ArrayList<ArrayList<IMechGroupMember>> gruppierung;
									gruppierung = pickedNode.mechItem()
										  											.getCopyOfGruppierung(Gelenktyp.getType(loadFHG));

									for (ArrayList<IMechGroupMember> group : gruppierung) {
										// The load joins the subgroup holding the chosen group,
										// which already holds the loads of earlier load cases.
										if (group.containsAll(gruppe) && mEinzellast.getFHG() == loadFHG) {
											group.add(einzellast.getMSingleLoad());
											break;
										}
									}
									pickedNode.mechItem()
														.setNewGruppierung(gruppierung, Gelenktyp.getType(loadFHG));

								}
							}
						} else {// Es wurde kein Element gewaehlt, die LAst soll "allein"
										// stehen
							for (GEinzellast einzellast : einzellastListe) {

								MEinzellast mEinzellast = einzellast.getMSingleLoad();

								ArrayList<ArrayList<IMechGroupMember>> gruppierung = null;
								if (mEinzellast.getFHG() == loadFHG) {
									gruppierung = pickedNode.mechItem()
										  											.getCopyOfGruppierung(Gelenktyp.getType(loadFHG));
									// With no element chosen, the load joins the first subgroup of
									// the grouping.
									ArrayList<IMechGroupMember> unterGruppe = gruppierung.get(0);
									unterGruppe.add(einzellast.getMSingleLoad());
								}
								
								pickedNode.mechItem().setNewGruppierung(gruppierung, Gelenktyp.getType(loadFHG));
							}
						}
					}
				}
			} else if (pEvent.isRightMouseButton()) {
				// Einzellast-Palette schliessen
				TEinzellast.getInstance().setCollapsed(true);
			}
		}

	}

	@Override
	public AMechanikItem getMechItem() {
		return mSingleLoad;
	}

}
