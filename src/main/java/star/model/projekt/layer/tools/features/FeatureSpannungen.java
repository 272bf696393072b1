/*
 * Places a draggable ring marker on an element of the structure and opens a modeless dialog that
 * draws the stress distribution over that element's cross-section at the marker's position.
 * Dragging or releasing the marker records the cursor position and measures every element against
 * it. The marker then moves to the element whose perpendicular foot point is nearest, clamped to
 * its end nodes. The chosen element's parameter along its length is kept in `lambdas` under its
 * ID. The dialog reads that value to fetch normal force, moment or shear force and scales each
 * drawing against the largest stress found over the whole structure. The per-element arrays must
 * be sized to the element list before any mouse handling, because every lookup indexes them by
 * element ID.
 */
package star.model.projekt.layer.tools.features;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JDialog;

import star.Frame;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.profile.GProfilPreDefined;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.tools.AFeature;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MProfil;

/**
 * Receives Piccolo input events from its marker node and window events from its own dialog, so
 * both the cursor handling and the dialog's lifecycle come back to this one object.
 */
public class FeatureSpannungen extends AFeature
{
    // Konstante Textkennzeichnung des Features
    private static final String SPANNUNGEN = "SPANNUNGEN";
    /**
     * A fixed-width stroke keeps the ring outlines two pixels wide at any zoom level of the
     * structure view.
     */
    private final PFixedWidthStroke NORMAL_STROKE = new PFixedWidthStroke(2f);

    // Konstante Werte für die Lage des Verlaufes der Spannungen/Verformungen (in Prozent von der Canvas-Gesamtgröße)
    private static float BORDER_SPACE = 0.05f; // Abstand der Spannungsinformationen vom Achsenrand
    private static float COURSE_SPACE = 0.05f; // Abstand der Flächenverläufe vom Profil
    /**
     * These fractions turn into pixels against the dialog canvas: at a height of 220 the profile
     * band starts 11 px from the top and spans 132 px.
     */
    private static float PROFIL_SPACE = 0.60f;   // Gesamtbereich des Profilrahmens
    /**
     * Thin outline drawn around the filled normal-stress areas in the dialog.
     */
    private final PFixedWidthStroke COURSE_STROKE = new PFixedWidthStroke(0.5f);


    private final DecimalFormat formatter = new DecimalFormat("#0.000");


    // Toleranz fuer die Intersektion Element-Cursor-Richtung
    private final static double toleranz = 0.01;
    // Childlement
    private GElement childElement;

    // Anzeigeframe des Spannungsverlaufes (POPUP)
    private FrameStressCourse frameStressCourse;

    // Referenz auf den Knoten, welcher das Feature repraesentiert
    private final PNode capture = new PNode();

    /**
     * Stays null until the first drag or release; while it is null getIntersection returns (0, 0)
     * and leaves `lambdas` untouched.
     */
    private Point2D tmpLastMousePosition;

    // Speicher fuer den minimalen Abstand bei einem Elementwechsel
    private double[] min_distanz;

    // Speicher fuer die lambdas
    private double[] lambdas;
    /**
     * Holds how far an element's lambda lies outside [0, 1]: 1.3 gives 0.3, -0.4 gives 0.4, and
     * any value inside the range gives 0. A smaller residual marks an element whose end lies
     * closer to the cursor.
     */
    private double[] lambda_res;

    // Wichtung der Elemente
    private int[] wichtung;

    /**
     * The layer must carry a "yourCanvas" attribute holding a Canvas, because init reads it to
     * position the dialog.
     */
    public FeatureSpannungen(PostItemLayer pPostItemLayer, GElement pElement)
    {
	super(SPANNUNGEN, pPostItemLayer);


	childElement = pElement;
	// The element has to be assigned before init, which reads its first endpoint and its profile.
	init();
    }

    private void init()
    {
	// The marker starts at the element's first endpoint, which matches the zeroed lambda the
	// dialog first draws with.
	Point2D lastCapturedPoint = new Point2D.Double(childElement.getMElem().getX1(), childElement.getMElem().getY1());
	PPath path1, path2, path3;
	// Three concentric rings with radii 0.15, 0.10 and 0.05 in world units form the visible
	// marker.
	path1 = PPath.createEllipse(-0.15f, -0.15f, 0.30f, 0.30f);
	path1.setStroke(NORMAL_STROKE);
	path2 = PPath.createEllipse(-0.10f, -0.10f, 0.20f, 0.20f);
	path2.setStroke(NORMAL_STROKE);
	path3 = PPath.createEllipse(-0.05f, -0.05f, 0.10f, 0.10f);
	path3.setStroke(NORMAL_STROKE);
	// This radius-1 disc is made fully transparent but stays pickable. A press anywhere within
	// radius 1 therefore reaches the marker, even though the rings themselves ignore the mouse.
	PPath ghostPath = PPath.createEllipse(-1f, -1f, 2f, 2f);


	path1.setStrokePaint(Color.ORANGE);
	path2.setStrokePaint(Color.ORANGE);
	path3.setStrokePaint(Color.ORANGE);
	ghostPath.setPaint(Color.WHITE);
	path1.setTransparency(0.8f);
	path2.setTransparency(0.8f);
	path3.setTransparency(0.8f);
	ghostPath.setTransparency(0f);


	// Only the invisible disc takes picks. The event then passes up to `capture`, whose listener
	// is this feature.
	ghostPath.setPickable(true);
	path1.setPickable(false);
	path2.setPickable(false);
	path3.setPickable(false);

	path1.addChild(path2);
	path1.addChild(path3);
	path1.addChild(ghostPath);

	capture.addChild(path1);

	capture.addAttribute("dontScaleMe", true);
	double dx = lastCapturedPoint.getX();
	double dy = lastCapturedPoint.getY();
	capture.translate(dx, dy);
	capture.setPickable(true);
	capture.setVisible(true);
	capture.addInputEventListener(this);


	postItemLayer.addChild(capture);
	// Array mit den Groessen init
	int size = this.postItemLayer.getLastfall().getGTragwerk().getElemList().size();
	// Each array is indexed by element ID, so element IDs must lie between 0 and the element count
	// minus 1.
	this.min_distanz = new double[size];
	this.lambdas = new double[size];
	this.lambda_res = new double[size];
	this.wichtung = new int[size];

	// The dialog is built after the arrays exist, because drawing it reads `lambdas` and
	// `childElement`.
	frameStressCourse = new FrameStressCourse();

	// Groeße und Ort des Frames setzen
	// je nach Layer, also Normal-Spannungen
	int width = 220, height = 220;
	// Normal and moment layers get a wider 300 px dialog; the shear layer uses 220 px.
	if (!postItemLayer.isTransversForcelayer())
	{
	    width = 300;
	    height = 220;
	}

	Frame frame = Frame.getInstance();
	Canvas activeCanvas = (Canvas) postItemLayer.getAttribute("yourCanvas");

	// The dialog's right edge lines up with the canvas's right edge. With the frame at x 100, the
	// canvas 10 px inside it, 800 px wide and a 300 px dialog, x is 100 + 10 + 800 - 300 = 610.
	// The top sits 36 px below the canvas top.
	int x = (int) (frame.getBounds().getX() + frame.getBoundX(activeCanvas) + activeCanvas.getBounds().getWidth() - width);
	int y = (int) (frame.getBounds().getY() + frame.getBoundY(activeCanvas) + 36);

	frameStressCourse.setBounds(x, y, width, height);
	// pack() lays out the canvas and may resize the dialog to its preferred size, so the fixed
	// size is set again afterwards.
	frameStressCourse.pack();
	frameStressCourse.setSize(width, height);
	// Listening to the dialog lets closing it remove this feature from its layer.
	frameStressCourse.addWindowListener(this);
	frameStressCourse.setVisible(true);
	frameStressCourse.update();
    }

    /**
     * Refreshes the dialog to match the layer. With no layer it only disposes the dialog.
     * Otherwise it recomputes the arrays and the marker's lambda, and it rebuilds the dialog with
     * the same geometry as init if no dialog exists.
     */
    public void update()
    {
	if (postItemLayer == null)
	{
	    frameStressCourse.dispose();
	}
	else
	{
	    // updateProperties also redraws the dialog, so the update call that follows draws it a
	    // second time.
	    this.updateProperties();
	    if (frameStressCourse != null)
	    {
		frameStressCourse.update();
	    }
	}

	if (frameStressCourse == null)
	{
	    frameStressCourse = new FrameStressCourse();

	    // Groeße und Ort des Frames setzen
	    // je nach Layer, also Normal-Spannungen
	    int width = 220, height = 220;
	    if (!postItemLayer.isTransversForcelayer())
	    {
		width = 300;
		height = 220;
	    }
	    Frame frame = Frame.getInstance();
	    Canvas activeCanvas = (Canvas) postItemLayer.getAttribute("yourCanvas");
	    int x = (int) (frame.getBounds().getX() + frame.getBoundX(activeCanvas) + activeCanvas.getBounds().getWidth() - width);
	    int y = (int) (frame.getBounds().getY() + frame.getBoundY(activeCanvas) + 36);

	    frameStressCourse.setBounds(x, y, width, height);
	    frameStressCourse.pack();
	    frameStressCourse.setSize(width, height);
	    // The dialog also remembers the computed position through its own setters.
	    frameStressCourse.setX(x);
	    frameStressCourse.setY(y);
	    frameStressCourse.setVisible(true);
	    frameStressCourse.update();
	}
    }

    /**
     * Replaces every per-element array with a zeroed one sized to the current element count, which
     * keeps indexing valid after elements are added or removed. It then recomputes the lambda of
     * the current element from the last cursor position.
     */
    public void updateProperties()
    {
	int size = this.postItemLayer.getLastfall().getGTragwerk().getElemList().size();

	this.lambdas = new double[size];
	this.lambda_res = new double[size];
	this.wichtung = new int[size];
	this.min_distanz = new double[size];

	if (frameStressCourse != null)
	{
	    frameStressCourse.update();
	}

	// If the cursor has never been recorded, this leaves the current lambda at 0.
	this.getIntersection(childElement.getMElem());
    }

    /**
     * Dragging runs the full release logic, so the marker follows the cursor continuously.
     */
    public void mouseDragged(PInputEvent pEvent)
    {
	mouseReleased(pEvent);
    }

    /**
     * Picks the element nearest the cursor, moves the marker to the foot point on that element
     * clamped to its nodes, and asks the layer to refresh its results.
     */
    public void mouseReleased(PInputEvent pEvent)
    {
	// Mausposition setzen
	tmpLastMousePosition = pEvent.getPosition();

	// Reiteriere durch das Array von Wichtungen
	int element_ID = childElement.getID();

	for (int e = 0; e < childElement.getMElem().getHomeListSize(); e++)
	{
	    // Setze die Wichtung aller nicht gegriffenen Elemente auf 0
	    if (e == childElement.getID())
	    {
		wichtung[e] = 1;
	    }
	    else
	    {
		wichtung[e] = 0;
	    }
	}

	// Iteriere durch alle Elemente
	for (int e = 0; e < childElement.getMElem().getHomeListSize(); e++)
	{
	    // Hole Element aus Datencontainer
	    MElement element = this.postItemLayer.getLastfall().getGTragwerk().getMTragwerk().getElementList().get(e);
	    // This fills distance, lambda and residual for element e. The element comes from the
	    // mechanical element list by position e, so list positions must match element IDs.
	    this.getOffsetOfElements(element);
	}

	// The current element's own values form the starting bar that any other element must beat.
	double minimum = Math.abs(this.min_distanz[childElement.getID()]);
	double min_lambda_residuum = Math.abs(this.lambda_res[childElement.getID()]);

	element_ID = childElement.getID();

	// Another element replaces the current element when its distance is no larger than the current
	// minimum and either its lambda lies strictly between 0 and 1 or its overshoot residual is
	// smaller. Because the test uses "<=", a later index wins a tie in distance.
	for (int i = 0; i < childElement.getMElem().getHomeListSize(); i++)
	{
	    // Entscheide ob ein neus Element ausgesucht wird
	    if (i <= min_distanz.length && i != element_ID && ((min_distanz[i] <= minimum && lambdas[i] > 0 && lambdas[i] < 1) || (lambda_res[i] < min_lambda_residuum && min_distanz[i] <= minimum)))
	    {
		// Worked case: the current element has distance 0.4 and lambda 1.3 (residual 0.3), and
		// element 2 has distance 0.35 and lambda 0.5. Element 2 takes over, and 0.35 and 0 become
		// the new bar.
		minimum = min_distanz[i];
		min_lambda_residuum = lambda_res[i];
		element_ID = i;
	    }
	}

	// Setze Child in den Datencontainer
	childElement = this.postItemLayer.getLastfall().getGTragwerk().getElemList().get(element_ID);
	for (int k = 0; k < childElement.getMElem().getHomeListSize(); k++)
	{
	    wichtung[k] = 0;
	    if (childElement.getID() == k)
	    {
		wichtung[k] = 1;
	    }
	}


	// This recomputes the foot point and lambda on the chosen element, snapping to a node when the
	// found lambda lies outside (0, 1).
	double[] pkt = getIntersection(childElement.getMElem());

      // If the lambda search in getIntersection finds no step within tolerance, the lambda keeps
      // the unclamped value from getOffsetOfElements. This check and the next one then clamp it.
      // For example, -0.2 puts the marker on node 1 with lambda 0.
      if (this.lambdas[childElement.getID()] < 0)
      {
      pkt[0] = this.childElement.getMElem().getNode1().getX();
      pkt[1] = this.childElement.getMElem().getNode1().getY();

      this.lambdas[this.childElement.getID()] = 0;
      }

      if (this.lambdas[childElement.getID()] > 1)
      {
      pkt[0] = this.childElement.getMElem().getNode2().getX();
      pkt[1] = this.childElement.getMElem().getNode2().getY();

      this.lambdas[this.childElement.getID()] = 1;
      }

	// setOffset places the marker absolutely, unlike the relative translate used in init.
	this.capture.setOffset(pkt[0], pkt[1]);

	// The layer refresh is what lets the dialog redraw for the new element and lambda.
	this.postItemLayer.updateResults();
    }

    public PNode getFeatureAction()
    {
	return capture;
    }

    public String toString()
    {
	return SPANNUNGEN;
    }

    /**
     * Only the dialog is disposed; the marker node stays on the layer.
     */
    public void reset()
    {
	frameStressCourse.dispose();
    }

    /**
     * Re-anchors the dialog to the canvas's top-right corner, using the same arithmetic as init.
     */
    public void setNewLocation()
    {
	// A dialog the user has unlocked keeps whatever position the user gave it.
	if (frameStressCourse.isLocked())
	{

	    Frame frame = Frame.getInstance();
	    Canvas activeCanvas = (Canvas) postItemLayer.getAttribute("yourCanvas");
	    // The current dialog width is used for x, and the fixed width for the layer type is then
	    // applied through setBounds.
	    int x = (int) (frame.getBounds().getX() + frame.getBoundX(activeCanvas) + activeCanvas.getBounds().getWidth() - frameStressCourse.getBounds().getWidth());
	    int y = (int) (frame.getBounds().getY() + frame.getBoundY(activeCanvas) + 36);

	    // Überprüfen ob Querkraft-Layer dran ist
	    if (postItemLayer.isTransversForcelayer())
	    {
		frameStressCourse.setBounds(x, y, 220, 220);
	    }
	    else
	    {
		frameStressCourse.setBounds(x, y, 300, 220);
	    }

	    // Achtung!
	    // Aufpassen welche Canvas als "Master" angezeigt wird, also
	    // die dem Eigenschaftsframe "übergeordnete Canvas".
	    // Striktes Einhalten der Layermanagerarchitektur sicherstellen
	    // wie bspw. auch bei featureDragMode

	    frameStressCourse.setX(x);
	    frameStressCourse.setY(y);
	}
    }

    // Berechnung der Intersektionen
    private double[] getIntersection(MElement pElement)
    {
	// Returns the foot of the perpendicular from the last cursor position onto the element's line.
	// When a lambda step matches, a foot outside (0, 1) snaps to the nearer node and the lambda is
	// stored as 0 or 1.
	double[] intersection = new double[2];

	// With no recorded cursor position the method skips all of this and returns (0, 0).
	double x1 = 0, y1 = 0, x2 = 0, y2 = 0, dy1 = 0, dx1 = 0, m1 = 0, m2 = 0, xs = 0, ys = 0, y1_strich = 0, x1_strich = 0;

	// Mittelpunkt erzeugen
	if (tmpLastMousePosition != null)
	{
	    x1 = pElement.getNode1().getX();
	    y1 = pElement.getNode1().getY();
	    x2 = pElement.getNode2().getX();
	    y2 = pElement.getNode2().getY();

	    // Steigung
	    dx1 = x2 - x1;
	    // (dx1, dy1) is the element's direction; the normal through the cursor is derived from it.
	    dy1 = y2 - y1;

	    // Normale auf Steigung andersher wegen moeglicher vertikaler Steigung
	    if (dy1 > 0 || dy1 < 0)
	    {
		// For a non-horizontal element the normal direction is (-dy/dx, 1). Element (0,0)-(2,2)
		// gives (-1, 1), so the normal slope m2 is -1 against an element slope m1 of 1.
		y1_strich = 1;
		x1_strich = -y1_strich * dy1 / dx1;
	    }
	    else if ((dx1 < 0) || (dx1 > 0))
	    {
		// A horizontal element divides by zero here, which gives an infinite y component. The
		// check below replaces it with a finite direction.
		x1_strich = 1;
		y1_strich = -dx1 * x1_strich / dy1;
	    }


	    // Falls entweder y unendlich oder x unendlich dann nehme bekannte Koordinaten
	    if (Double.isInfinite(x1_strich))
	    {
		// A vertical element makes -dy/dx infinite. The later NaN/infinite slope branch then
		// decides the result.
		x1_strich = 0;
		y1_strich = 1;
	    }

	    if (Double.isInfinite(y1_strich))
	    {
		x1_strich = 1;
		y1_strich = 0;
	    }

	    // Steigung m1
	    m1 = dy1 / dx1;

	    // Steigung m2
	    m2 = y1_strich / x1_strich;

	    // Schnittpunkte
	    xs = 0;
	    ys = 0;

	    // Verschiebung b
	    double b1 = pElement.getNode1().getY() - m1 * pElement.getNode1().getX();
	    // Each line is written as y = m·x + b: b1 passes through node 1 and b2 through the cursor.
	    double b2 = tmpLastMousePosition.getY() - m2 * tmpLastMousePosition.getX();

	    // Berechnung der Schnittpunkte
	    if (Math.abs(m1 - m2) != 0)
	    {
		// Intersection of the two lines. For element (0,0)-(2,2) and cursor (0,2): b1 = 0 and b2 =
		// 2, so xs = (2 - 0) / (1 + 1) = 1 and ys = 1, which gives lambda 0.5.
		xs = (b2 - b1) / (m1 - m2);
		ys = xs * m1 + b1;
	    }
	    if ((m1 - m2 < 0) || (m1 - m2 > 0))    // falls eine division durch 0 stattfindet
	    {
		xs = (b2 - b1) / (m1 - m2);
	    }
	    // Falls m1 existiert.
	    if (Math.abs(m1) == 0)
	    {
		// For a horizontal element the foot lies straight above or below the cursor, at the
		// cursor's x and the element's y.
		xs = tmpLastMousePosition.getX();
		ys = pElement.getNode1().getY();
	    }

	    if (Double.isNaN(m1) || Double.isInfinite(m1))
	    {
		// For a vertical element (infinite slope) or a zero-length one (0/0 gives NaN), the foot
		// takes node 1's x and the cursor's y.
		xs = pElement.getNode1().getX();
		ys = tmpLastMousePosition.getY();
	    }


	    // suche gueltigen Schnittpunkt der Geraden mit einem vorgegebenen Linienelement
	    double lambda_sx = -10;  // Anfang bei -10

	    // Lambda steps from -10 in increments of 0.002 across 10000 steps, up to about +10. The
	    // first step whose point lies within 0.01 of the foot in both x and y wins. For element
	    // (0,0)-(4,0) with the foot at x = 1, that step is about 0.248, slightly before the exact
	    // 0.25.
	    for (int i = 0; i < 10000; i++)
	    {
		lambda_sx += 0.002;

		double ix = x1 + lambda_sx * dx1;
		double iy = y1 + lambda_sx * dy1;

		double minDisX = Math.abs(xs - ix);
		double minDisY = Math.abs(ys - iy);

		if (minDisX < toleranz && minDisY < toleranz)
		{
		    if (lambda_sx > 0 && lambda_sx < 1)
		    {
			// A lambda strictly inside the element is stored unchanged, and the unclamped foot
			// point is returned.
			lambdas[pElement.getID()] = lambda_sx;
		    }
		    else if (lambda_sx < 0)
		    {
			// Below the start, the point snaps to node 1 and lambda becomes 0. The else branch
			// does the same with node 2 and lambda 1.
			lambdas[pElement.getID()] = 0;   // Rand der Strecke
			xs = pElement.getNode1().getX();
			ys = pElement.getNode1().getY();
		    }
		    else
		    {
			lambdas[pElement.getID()] = 1;   // Rand der Strecke
			xs = pElement.getNode2().getX();
			ys = pElement.getNode2().getY();
		    }
		    break;
		}
	    }
	    // If no step matched, the unclamped foot point is returned and the lambda is left as it
	    // was.
	    intersection[0] = xs;
	    intersection[1] = ys;
	}
	return intersection;
    }

    // Berechnung der Intersektionen
    private void getOffsetOfElements(MElement pElement)
    {
	// Uses the same foot-point geometry as getIntersection without clamping, and scans lambda from
	// -5 to about +15. It stores the raw lambda, its residual outside [0, 1] and the distance from
	// the cursor to the foot: cursor (0,2) and foot (1,1) give √2 ≈ 1.414. It requires a recorded
	// cursor position.
	double x1 = 0, y1 = 0, x2 = 0, y2 = 0, dx1 = 0, dy1 = 0, m1 = 0, m2 = 0, xs = 0, ys = 0, y1_strich = 0, x1_strich = 0;

	// Mittelpunkt erzeugen
	x1 = pElement.getNode1().getX();
	y1 = pElement.getNode1().getY();
	x2 = pElement.getNode2().getX();
	y2 = pElement.getNode2().getY();

	// Steigung
	dx1 = x2 - x1;
	dy1 = y2 - y1;

	// Normale auf Steigung andersher wegen moeglicher vertikaler Steigung
	if (dy1 > 0 || dy1 < 0)
	{
	    y1_strich = 1;
	    x1_strich = -y1_strich * dy1 / dx1;
	}
	else if ((dx1 < 0) || (dx1 > 0))
	{
	    x1_strich = 1;
	    y1_strich = -dx1 * x1_strich / dy1;
	}

	// Falls entweder y unendlich oder x unendlich dann nehme bekannte Koordinaten
	if (Double.isInfinite(x1_strich))
	{
	    x1_strich = 0;
	    y1_strich = 1;
	}

	if (Double.isInfinite(y1_strich))
	{
	    x1_strich = 1;
	    y1_strich = 0;
	}

	// Steigung m1
	m1 = dy1 / dx1;

	// Steigung m2
	m2 = y1_strich / x1_strich;

	// Schnittpunkte
	xs = 0;
	ys = 0;

	// Verschiebung b
	double b1 = pElement.getNode1().getY() - m1 * pElement.getNode1().getX();
	// Unlike getIntersection, there is no null guard here, so callers must set the cursor position
	// first, as mouseReleased does.
	double b2 = tmpLastMousePosition.getY() - m2 * tmpLastMousePosition.getX();

	// Berechnung der Schnittpunkte
	if (Math.abs(m1 - m2) != 0)
	{
	    xs = (b2 - b1) / (m1 - m2);
	    ys = xs * m1 + b1;
	}
	if ((m1 - m2 < 0) || (m1 - m2 > 0))     // falls eine division durch 0 stattfindet
	{
	    xs = (b2 - b1) / (m1 - m2);
	}

	// falls m1 existiert
	if (Math.abs(m1) == 0)
	{
	    xs = tmpLastMousePosition.getX();
	    ys = pElement.getNode1().getY();
	}
	if (Double.isNaN(m1) || Double.isInfinite(m1))
	{
	    xs = pElement.getNode1().getX();
	    ys = tmpLastMousePosition.getY();
	}


	// Suche gueltigen Schnittpunkt der Geraden mit einem vorgegebenen Linienelement
	double lambda_sx = -5;    // Anfang bei -5

	// If no step matches, the lambda and the residual keep their earlier values, but the distance
	// is still written.
	for (int i = 0; i < 10000; i++)
	{
	    lambda_sx += 0.002;

	    double ix = x1 + lambda_sx * dx1;
	    double iy = y1 + lambda_sx * dy1;

	    double minDisX = Math.abs(xs - ix);
	    double minDisY = Math.abs(ys - iy);

	    if (minDisX < toleranz && minDisY < toleranz)
	    {
		// The raw value is kept even outside [0, 1], so mouseReleased can prefer elements the
		// cursor lies alongside.
		this.lambdas[pElement.getID()] = lambda_sx;

		if (lambda_sx >= 1)
		{
		    // Example: 1.3 gives a residual of 0.3. An exact 0 is caught by the next test and then
		    // by neither of the later ones, so it counts as a residual of 0.
		    this.lambda_res[pElement.getID()] = Math.abs(1 - lambda_sx);
		}

		if (lambda_sx <= 0)
		{
		    this.lambda_res[pElement.getID()] = Math.abs(lambda_sx);
		}

		if (lambda_sx > 0 && lambda_sx < 1)
		{
		    this.lambda_res[pElement.getID()] = 0;
		}


		break;
	    }
	}

	// Minimale Distanz ausrechnen
	this.min_distanz[pElement.getID()] = Math.sqrt(Math.pow(tmpLastMousePosition.getX() - xs, 2) + Math.pow(tmpLastMousePosition.getY() - ys, 2));
    }

    /**
     * Modeless dialog that owns a Piccolo canvas. Each update clears the canvas camera and draws
     * the stress diagram, the cross-section and a lock/unlock icon pair. The lock state decides
     * whether the outer feature may move the dialog.
     */
    public class FrameStressCourse extends JDialog implements MouseMotionListener, PropertyChangeListener, PInputEventListener, ComponentListener
    {
	// den Canvas auf welchem der Spannungsverlauf angezeigt wird
	public final PCanvas canvas;

	// Profilinformationen en gros
	private final PImage lock, unlock;
	/**
	 * Replaced by a fresh path each time paintProfil draws a predefined profile.
	 */
	private PNode profil;

	private final DecimalFormat formatter = new DecimalFormat("#0.000");

	/**
	 * x and y are set from outside; xOffset and yOffset come from the grid layer in init.
	 */
	private int xOffset = 0, yOffset = 0, x = 0, y = 0;

	public FrameStressCourse()
	{
	    // The main frame owns the dialog, and modeless mode lets the user keep working in the main
	    // window while it is open.
	    super(Frame.getInstance(), "Spannungen");
	    this.setModalityType(Dialog.ModalityType.MODELESS);

	    canvas = new PCanvas();
	    profil = new PNode();

	    this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/StaR2_logo_32x32.png")));

	    lock = new PImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/Lock_20x20.png")));
	    unlock = new PImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/Unlock_20x20.png")));


	    init();
	}

	public void init()
	{
	    // Offset des Fensters setzen
	    PLayer gridLayer = Layermanager.getActiveInstance().getGridLayer();
	    // Places the dialog at the grid layer's right edge minus the dialog's current width, level
	    // with the grid's top. The outer code later overrides this with its own bounds.
	    xOffset = (int) (gridLayer.getWidth() + gridLayer.getX() - getWidth());
	    yOffset = (int) gridLayer.getY();

	    // überprüfe ob Querkraftlayer aktiv ist
	    if (FeatureSpannungen.this.postItemLayer.isTransversForcelayer())
	    {
		// Setze die Größe des Frames
		this.setBounds(xOffset, yOffset, 220, 220);
		// The canvas is sized like the dialog so that later layout math can read its bounds before
		// the dialog is shown.
		canvas.setSize(220, 220);
	    }
	    else
	    {
		// Setze die Größe des Frames
		this.setBounds(xOffset, yOffset, 300, 220);
		canvas.setSize(300, 220);
	    }


	    // Füge Slot-Images als Overlay hinzu und mache das Unlock-Image zuerst unsichtbar
	    canvas.getCamera().addChild(lock);
	    // Nodes added straight to the camera are drawn in screen coordinates and ignore the
	    // camera's view transform, so the icons and diagrams keep their pixel sizes.
	    canvas.getCamera().addChild(unlock);
	    // The dialog starts locked: the lock icon is visible, which is what isLocked reports.
	    unlock.setVisible(false);
	    lock.addInputEventListener(this);
	    unlock.addInputEventListener(this);
	    addMouseMotionListener(this);

	    // The 20 × 20 icons sit 30 px in from the bottom-right corner, which leaves a 10 px
	    // margin.
	    lock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);
	    unlock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);

	    addComponentListener(this);

	    paintProfil();
	    this.add(canvas);
	}

	public void update()
	{
	    // Clearing the camera removes the old diagram and also the icons, so both icons are added
	    // back.
	    canvas.getCamera().removeAllChildren();
	    canvas.getCamera().addChild(lock);
	    canvas.getCamera().addChild(unlock);
	    lock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);
	    unlock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);

	    updateSpannungsverlauf();
	    // The profile is drawn after the stresses, so it lies on top of them.
	    paintProfil();
	}

	/**
	 * Wählt den richtigen Spannungsverlaufstyp anhand des aktiven Layers.
	 */
	private void updateSpannungsverlauf()
	{
	    // Zuerst Masstab berechnen
	    calcMaxSigmaScale();

	    // Only predefined profile shapes get a stress diagram. The displacement layer falls
	    // through both branches and draws none.
	    if (FeatureSpannungen.this.childElement.getProfil().getProfilShapeAsPreDefined() != null)
	    {
		if (FeatureSpannungen.this.postItemLayer.isNormalForcelayer() || FeatureSpannungen.this.postItemLayer.isMomentForcelayer())
		{
		    // Spannungen bei Normalkraft Lastfall
		    updateNormalSpannungsVerlauf();
		}
		else if (FeatureSpannungen.this.postItemLayer.isTransversForcelayer())
		{
		    // Spannungen bei Querkraft Lastfall
		    updateSchubSpannungsVerlauf();
		}
	    }
	}

	/**
	 * Zeichnet auf Basis von Normalkraft und Moment die Normalspannungen bzw. Biegeverlauf.
	 *
	 */
	private void updateNormalSpannungsVerlauf()
	{
	    // Computes σ = N/A + M/I·z at the top and bottom edges, with z measured from the centroid
	    // and positive downwards. It draws them as one trapezoid when both have the same sign, or
	    // as two triangles meeting at the zero line when the signs differ.
	    MProfil profil = FeatureSpannungen.this.childElement.getMElem().getProfil();
	    MFormProfilPreDefined profilPreDefined = profil.getShapeAsPreDefinedCast();
	    if (profilPreDefined != null)
	    {
		GProfilPreDefined gProfilPreDefined = FeatureSpannungen.this.childElement.getProfil().getProfilShapeAsPreDefined();

		// Zuerst alle wichtigen Daten holen
		double A = profil.getFlaeche();                            // m²
		AProjekt projekt = Projektmanager.getAktivesProjekt();
		double N = FeatureSpannungen.this.childElement.getMElem().post.getNormalkraft(FeatureSpannungen.this.lambdas[FeatureSpannungen.this.childElement.getID()], FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt);         // kN
		double M = FeatureSpannungen.this.childElement.getMElem().post.getMoment(FeatureSpannungen.this.lambdas[FeatureSpannungen.this.childElement.getID()], FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt);         // kNm
		double I = profil.getIyy();                                // m4
		double h = profil.getHoehe();                              // m
		// With h = 0.3 and sp = 0.15, z_o = -0.15 and z_u = 0.15.
		double sp = profilPreDefined.getSchwerpunkt();	// Abstand des Schwerpunktes von der oberen Kante
		double z_o = -sp;
		double z_u = h - sp;

		// Masstab ermitteln
		double maxSigma = calcMaxSigmaScale();



		// Schriftart
		Font font = new Font("Monospaced", Font.PLAIN, 12);

		// Achse bzw. Null-Linie der Spannung
		PPath achse = new PPath();
		// The vertical zero axis stands at 75% of the canvas width and spans the profile band,
		// inset by the profile's scale-dependent margin and shifted down by 20 px.
		achse.moveTo((float) (0.75 * canvas.getBounds().getWidth()),
			     (float) (BORDER_SPACE * canvas.getBounds().getHeight() + gProfilPreDefined.DY_BASED_ON_SCALE + 20));
		achse.lineTo((float) (0.75 * canvas.getBounds().getWidth()),
			     (float) ((BORDER_SPACE + PROFIL_SPACE) * canvas.getBounds().getHeight() - gProfilPreDefined.DY_BASED_ON_SCALE + 20));
		achse.closePath();
		achse.setPaint(Color.GREEN);
		achse.setStroke(new PFixedWidthStroke(0.5f));


		float startX = (float) ((canvas.getBounds().getWidth() * 0.75));
		float startY = (float) (BORDER_SPACE * canvas.getBounds().getHeight() + gProfilPreDefined.DY_BASED_ON_SCALE + 20);
		// dY equals the axis length, so every stress area has the same height as the drawn
		// profile.
		float dY = (float) (PROFIL_SPACE * canvas.getBounds().getHeight() - 2 * gProfilPreDefined.DY_BASED_ON_SCALE);
		// todo: richtig testen
		double ns_o = (N / A) + (M / I) * z_o;
		// Example: N = -100, A = 0.01, M = 20, I = 1e-4 and z_o/z_u = ∓0.15 give ns_o = -10000 -
		// 30000 = -40000 and ns_u = -10000 + 30000 = 20000.
		double ns_u = (N / A) + (M / I) * z_u;


		PPath course1 = new PPath();
		PPath course2 = new PPath();

		// Dx relativ zum maximalen Sigma des Tragwerks skalieren (hoechstens 60 Einheiten)
		float dx_u = 0f, dx_o = 0f;

		// When either edge stress is within 0.0001 of zero, nothing is added to the canvas, not
		// even the axis or the labels.
		if (Math.abs(ns_o) > 0.0001 && Math.abs(ns_u) > 0.0001)
		{
		    if (ns_o < 0 && ns_u < 0 || ns_o >= 0 && ns_u >= 0)
		    {
			// Widths are scaled so that maxSigma corresponds to 60 px.
			dx_o = (float) (Math.abs((ns_o) / maxSigma)) * 60;
			dx_u = (float) (Math.abs((ns_u) / maxSigma)) * 60;

			// Negative stresses are drawn to the left of the axis in red; positive ones to the
			// right in blue.
			if (ns_o < 0)
			{
			    dx_u = -dx_u;
			    dx_o = -dx_o;
			}

			course1.moveTo(startX, startY);
			course1.lineTo(startX + (dx_o), startY);
			course1.lineTo(startX + (dx_u), startY + dY);
			course1.lineTo(startX, startY + dY);
			course1.lineTo(startX, startY);
			course1.closePath();

			if (ns_o < 0)
			{
			    course1.setPaint(Color.RED);
			}
			else
			{
			    course1.setPaint(Color.BLUE);
			}
		    }

		    if (ns_o < 0 && ns_u >= 0 || ns_o >= 0 && ns_u < 0)
		    {
			// The zero line divides dY in proportion to the edge stresses. In the example, the sum
			// is 60000, so the top triangle takes 2/3 of dY and the bottom one 1/3.
			float sum = (float) (Math.abs(ns_o) + Math.abs(ns_u));

			// todo : richtig testen
			dx_o = (float) (Math.abs((ns_o) / maxSigma)) * 60;
			dx_u = (float) (Math.abs((ns_u) / maxSigma)) * 60;

			float dy_o = (float) Math.abs(dY * ns_o / sum);
			float dy_u = (float) Math.abs(dY * ns_u / sum);

			// Only the negative edge is flipped left. In the example, with maxSigma 40000, dx_o
			// becomes -60 (red, left) and dx_u becomes +30 (blue, right).
			if (ns_o >= 0)
			{
			    dx_u = -dx_u;
			}
			else
			{
			    dx_o = -dx_o;
			}

			// Zeichne Shapes
			course1.moveTo(startX, startY);
			course1.lineTo(startX + (dx_o), startY);
			course1.lineTo(startX, startY + dy_o);
			course1.lineTo(startX, startY);
			course1.closePath();

			course2.moveTo(startX, startY + dy_o);
			course2.lineTo(startX + (dx_u), startY + dy_o + dy_u);
			course2.lineTo(startX, startY + dy_o + dy_u);
			course2.lineTo(startX, startY + dy_o);
			course2.closePath();

			// Farben
			if (ns_o < 0)
			{
			    course1.setPaint(Color.RED);
			    course2.setPaint(Color.BLUE);
			}
			else
			{
			    course1.setPaint(Color.BLUE);
			    course2.setPaint(Color.RED);
			}
		    }

		    // Zeichne Normalspannungen
		    course1.setTransparency(0.2f);
		    course1.setStroke(COURSE_STROKE);


		    course2.setTransparency(0.2f);
		    course2.setStroke(COURSE_STROKE);


		    // Daten holen
		    PText txtTop = new PText(formatter.format(ns_o));
		    // Each edge value is labelled at 68% of the width, 18 px above the top edge or 5 px
		    // below the bottom edge.
		    double x = 0.68 * canvas.getBounds().getWidth();
		    double y = BORDER_SPACE * canvas.getBounds().getHeight() + gProfilPreDefined.DY_BASED_ON_SCALE - 18 + 20;
		    txtTop.translate(x, y);
		    txtTop.setFont(font);
		    txtTop.setTextPaint(Color.BLACK);
		    PText txtBottom = new PText(formatter.format(ns_u));
		    x = 0.68 * canvas.getBounds().getWidth();
		    y = (BORDER_SPACE + PROFIL_SPACE) * canvas.getBounds().getHeight() - gProfilPreDefined.DY_BASED_ON_SCALE + 5 + 20;
		    txtBottom.translate(x, y);
		    txtBottom.setFont(font);
		    txtBottom.setTextPaint(Color.BLACK);

		    canvas.getCamera().addChild(txtTop);
		    canvas.getCamera().addChild(txtBottom);
		    canvas.getCamera().addChild(achse);
		    canvas.getCamera().addChild(course1);
		    canvas.getCamera().addChild(course2);
		}
	    }
	}

	/**
	 * die Schubspannungsverläufe werden berechnet und dargestellt.
	 */
	private void updateSchubSpannungsVerlauf()
	{
	    // The zoom of the main view is passed to the profile, which builds the shear path itself.
	    double viewScale = Canvas.getActiveCanvas().getCamera().getViewScale();
	    GProfilPreDefined profilPreDefined = FeatureSpannungen.this.childElement.getProfil().getProfilShapeAsPreDefined();
	    if (profilPreDefined != null)
	    {
		// Zuerst alle wichtigen Daten holen
		AProjekt projekt = Projektmanager.getAktivesProjekt();
		// Uses the shear force at the marker's lambda; a force within 0.0001 of zero draws
		// nothing.
		double V = FeatureSpannungen.this.childElement.getMElem().post.getQuerkraft(FeatureSpannungen.this.lambdas[FeatureSpannungen.this.childElement.getID()], FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt);      // kN

		// falls die Querkraft nicht null ist, dann rechne
		if (Math.abs(V) > 0.0001)
		{
		    // Masstab ermitteln
		    double maxShear = calcMaxTauScale();

		    // Schubspannungen bestimmen
		    // Lassen Platz von der Schnittkante und anschließend kommt das Z-profil

		    float dx1 = Math.abs(profilPreDefined.getAvailableDXTopEdge());
		    // These six extents and 80% of the largest shear stress in the structure are handed to
		    // the profile, which decides how to use them.
		    float dy1 = (float) Math.abs(COURSE_SPACE * canvas.getBounds().getHeight());
		    float dx2 = (float) Math.abs((PROFIL_SPACE * 0.25 + COURSE_SPACE) * canvas.getBounds().getWidth());
		    float dy2 = (float) Math.abs(canvas.getBounds().getHeight() * PROFIL_SPACE * 0.75) - (2 * (profilPreDefined.DY_BASED_ON_SCALE + BORDER_SPACE));
		    float dx3 = profilPreDefined.getAvailableDXBottomEdge();
		    float dy3 = (float) Math.abs(COURSE_SPACE * canvas.getBounds().getHeight());


		    PPath shearCourse = profilPreDefined.getShearStressCourse(dx1, dy1, dx2, dy2, dx3, dy3, (float) maxShear * 0.8, (float) V, viewScale);

		    // Canvas um die Spannungen zu zeichnen
		    if (shearCourse != null)
		    {
			// Uses the same origin as the shear-layer profile drawing in paintProfil, so the
			// course lines up with the section.
			double relativeX = (canvas.getBounds().getWidth() * 0.5);
			double relativeY = (canvas.getBounds().getHeight() * (BORDER_SPACE + COURSE_SPACE) + profilPreDefined.DY_BASED_ON_SCALE + 20);

			shearCourse.translate(relativeX, relativeY);
			canvas.getCamera().addChild(shearCourse);
		    }
		}
	    }
	}


	/**
	 * Required by MouseMotionListener; drag and move over the dialog have no effect.
	 */
	@Override
	public void mouseDragged(MouseEvent pEvent)

	{
	}

	@Override
	public void mouseMoved(MouseEvent pEvent)

	{
	}

	public void setX(int pX)
	{
	    this.x = pX;
	}

	public void setY(int pY)
	{
	    this.y = pY;
	}

	/**
	 * The lock icon's visibility is the only lock state.
	 */
	private boolean isLocked()
	{
	    return lock.getVisible();
	}

	/**
	 * Shows exactly one of the two icons.
	 */
	public void setLocked(boolean pLocked)
	{
	    lock.setVisible(pLocked);
	    unlock.setVisible(!pLocked);
	}

	/**
	 * Keeps the icons 30 px in from the canvas's bottom-right corner.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pEvent)
	{
	    // Wenn Größe des Canvas geändert wird, dann passt die Hintergrundgrafik auch automatisch an
	    unlock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);
	    lock.setOffset(canvas.getBounds().getWidth() - 30, canvas.getBounds().getHeight() - 30);
	}

	@Override
	public void processEvent(PInputEvent pEvent, int pType)
	{
	    // Only left clicks on one of the two icons change the state.
	    if (pType == MouseEvent.MOUSE_CLICKED)
	    {
		// Nur bei linker Maustaste ausführen
		if (pEvent.getButton() == 1)
		{
		    // Slot-Image bei einem Klick anpassen
		    if (pEvent.getPickedNode() == lock)
		    {
			// Unlocking swaps the icons and leaves the dialog wherever it is.
			lock.setVisible(false);
			unlock.setVisible(true);
		    }
		    else if (pEvent.getPickedNode() == unlock)
		    {
			lock.setVisible(true);
			unlock.setVisible(false);
			// Relocking moves the dialog straight back to the canvas corner.
			FeatureSpannungen.this.setNewLocation();
		    }
		}
	    }
	}

	/**
	 * Draws the element's predefined cross-section, or a notice when it has none. The placement
	 * depends on the layer type and matches where the stress drawings are put.
	 */
	public void paintProfil()
	{
	    // alte Grafik Löschen
	    profil.removeAllChildren();
	    // The old node is cleared before it is replaced. The camera itself is already cleared in
	    // update.
	    double relativeX = 0.0D;
	    double relativeY = 0.0D;


	    GProfilPreDefined profilPreDefined = FeatureSpannungen.this.childElement.getProfil().getProfilShapeAsPreDefined();

	    if (profilPreDefined != null)
	    {
		// Falls Spannungsverlauf

		if (FeatureSpannungen.this.postItemLayer.isTransversForcelayer())
		{
		    // On the shear layer the profile fits a box of 0.75·PROFIL_SPACE of both dimensions at
		    // half the width. A 220 × 220 canvas gives a 99 × 99 box starting at x 110.
		    profil = profilPreDefined.getProfilPaintPPath((float) ((canvas.getBounds().getWidth() * PROFIL_SPACE * 0.75)), (float) (canvas.getBounds().getHeight() * PROFIL_SPACE * 0.75));
		    relativeX = (canvas.getBounds().getWidth() * 0.5);
		    relativeY = (canvas.getBounds().getHeight() * (BORDER_SPACE + COURSE_SPACE) + profilPreDefined.DY_BASED_ON_SCALE + 20);
		}
		else
		{
		    // On the normal-stress layers the profile fills half the width times PROFIL_SPACE,
		    // placed left of the 75% axis. A 300 × 220 canvas gives a 90 × 132 box starting at x
		    // 75.
		    profil = profilPreDefined.getProfilPaintPPath((float) ((canvas.getBounds().getWidth() * 0.5) * PROFIL_SPACE), (float) (canvas.getBounds().getHeight() * PROFIL_SPACE));
		    relativeX = (canvas.getBounds().getWidth() * 0.25);
		    relativeY = (canvas.getBounds().getHeight() * BORDER_SPACE + profilPreDefined.DY_BASED_ON_SCALE + 20);
		}

		profil.translate(relativeX, relativeY);

		// Partial transparency keeps the stress areas visible beneath the profile.
		profil.setTransparency(0.4f);
		canvas.getCamera().addChild(profil);
	    }
	    else
	    {
		// Fuer Verformungsbild nicht anzeigen
		if (!FeatureSpannungen.this.postItemLayer.isDisplacementLayer())
		{
		    // The notice is shown on stress layers only; the displacement layer shows nothing.
		    PText txtNoProfil = new PText(Language.getString("Feature_NoValidProfile"));
		    txtNoProfil.translate(canvas.getBounds().getWidth() * BORDER_SPACE, canvas.getBounds().getHeight() * (BORDER_SPACE + 0.25 * PROFIL_SPACE));
		    txtNoProfil.setFont(new Font("Monospaced", Font.PLAIN, 12));
		    txtNoProfil.setTextPaint(Color.BLACK);
		    canvas.getCamera().addChild(txtNoProfil);
		}
	    }
	}

	/**
	 * Methode zum errechnen des max. vorhandenen Sigma Wertes im Tragwerk. -> Gesamtmax
	 *
	 */
	private double calcMaxSigmaScale()
	{
	    // Maximalwert bestimmen der Spannung bestimmen
	    AProjekt projekt = FeatureSpannungen.this.postItemLayer.getLastfall().getProjekt();
	    // Stays 0 when no element has a predefined profile.
	    double maxSigmaScale = 0;
	    // The zoom of the layer's first camera sets the sampling density.
	    double cameraViewScale = FeatureSpannungen.this.postItemLayer.getCamera(0).getViewScale();

	    for (MElement element : projekt.getMTragwerk().getElementList())
	    {
		double lengthMElem = element.getLaenge();
		// The graphic element is looked up by the mechanical element's ID, so both lists must be
		// ordered by ID.
		GElement gElement = projekt.getGTragwerk().getElemList().get(element.getID());
		MProfil profil = gElement.getProfil().getMProfil();
		MFormProfilPreDefined profilPreDefined = gElement.getProfil().getMProfil().getShapeAsPreDefinedCast();
		if (profilPreDefined != null)
		{
		    // nur bei vordefiniertem Profil
		    double I = profil.getIyy();                                // m4
		    double A = profil.getFlaeche();                            // m²
		    double h = profil.getHoehe();                              // m
		    double sp = profilPreDefined.getSchwerpunkt();	// Abstand des Schwerpunktes von der oberen Kante
		    // Example: h = 0.3 and sp = 0.15 give z_o = -0.15 and z_u = 0.15, as in the drawn
		    // diagram.
		    double z_o = -sp;
		    double z_u = h - sp;
		    double sigmaScale = 0;

		    // in 5er Schritten die Spannung ermitteln, damit hier nicht eine schlechte Performance zustande kommt!
		    // Der Benutzer sieht es ja eh nicht mehr mit welcher Genauigkeit hier gearbeitet wurde ;)
		    double n = Math.max(1, Math.round(lengthMElem * cameraViewScale / 5));
		    // n gives one sample per 5 screen units of element length, rounded to at least 1, so
		    // the element end is sampled too. Length 10 at view scale 50 gives n = 100, so lambda
		    // runs 0, 0.01 ... 1.
		    double step = 0, lastfallMulti = 1;

		    // In super mode the forces are scaled by the load case multiplier before they are
		    // compared.
		    if (FeatureSpannungen.this.postItemLayer.getLastfall().isInSuperMode())
		    {
			lastfallMulti = FeatureSpannungen.this.postItemLayer.getLastfall().getMultiplikator();
		    }

		    for (int i = 0; i <= n; i++)
		    {
			step = (double) i / n;

			// Hole Daten
			double M = (float) Math.abs((lastfallMulti * element.post.getMoment(step, FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt)));         // kNm
			double N = (float) Math.abs((lastfallMulti * element.post.getNormalkraft(step, FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt)));         // kN

			// N and M are taken as magnitudes here. For N = 100, A = 0.01, M = 20, I = 1e-4:
			// sigma_o = 10000 - 30000 = -20000 and sigma_u = 10000 + 30000 = 40000.
			double sigma_o = (N / A) + (M / I) * z_o;
			double sigma_u = (N / A) + (M / I) * z_u;

			// Sigma auf jeden Fall Aufsteigend im Betrag
			if (Math.abs(sigma_o) >= Math.abs(sigma_u))
			{
			    // The edge with the larger magnitude is kept, so the example contributes 40000.
			    sigmaScale = sigma_o;
			}
			else
			{
			    sigmaScale = sigma_u;
			}
			if (Math.abs(sigmaScale) > maxSigmaScale)
			{
			    maxSigmaScale = Math.abs(sigmaScale);
			}
		    }
		}
	    }
	    // This returned value is the maxSigma that maps to 60 px in updateNormalSpannungsVerlauf.
	    return maxSigmaScale;
	}

	/**
	 * Methode zum errechnen des max. vorhandenen Tau Wertes im Tragwerk.
	 *
	 */
	private double calcMaxTauScale()
	{
	    // Maximalwert bestimmen der Spannung bestimmen
	    AProjekt projekt = FeatureSpannungen.this.postItemLayer.getLastfall().getProjekt();
	    // Stays 0 when no element has a predefined profile.
	    double maxTauScale = 0;
	    double cameraViewScale = FeatureSpannungen.this.postItemLayer.getCamera(0).getViewScale();

	    for (MElement element : projekt.getMTragwerk().getElementList())
	    {
		double lengthMElem = element.getLaenge();
		GElement gElement = projekt.getGTragwerk().getElemList().get(element.getID());
		MFormProfilPreDefined profilPreDefined = gElement.getProfil().getMProfil().getShapeAsPreDefinedCast();

		if (profilPreDefined != null)
		{
		    // nur bei vordefiniertem Profil
		    double Sy = profilPreDefined.getStatischesMomentSeitenKante();	// m^3 statisches Moment
		    double Iy = profilPreDefined.getIy();			// m^4
		    double b = profilPreDefined.getBreiteZ2();
		    double tauScale = 0;

		    // in 5er Schritten die Spannung ermitteln, damit hier nicht eine schlechte Performance zustande kommt!
		    // Der Benutzer sieht es ja eh nicht mehr mit welcher Genauigkeit hier gearbeitet wurde ;)
		    double n = Math.max(1, Math.round(lengthMElem * cameraViewScale / 5));
		    double step = 0, lastfallMulti = 1;

		    if (FeatureSpannungen.this.postItemLayer.getLastfall().isInSuperMode())
		    {
			lastfallMulti = FeatureSpannungen.this.postItemLayer.getLastfall().getMultiplikator();
		    }

		    for (int i = 0; i <= n; i++)
		    {
			step = (double) i / n;

			// Hole Daten
			double V = (float) Math.abs(lastfallMulti) * element.post.getQuerkraft(step, FeatureSpannungen.this.postItemLayer.getLastfall().getMLastfall(), projekt);        // kN

			// Example: V = 50, Sy = 2e-4, Iy = 1e-4 and b = 0.01 give 0.01 / 1e-6 = 10000.
			tauScale = V * Sy / (Iy * b);

			// V keeps its sign, so the magnitude is compared here.
			if (Math.abs(tauScale) > maxTauScale)
			{
			    maxTauScale = Math.abs(tauScale);
			}
		    }
		}
	    }
	    return maxTauScale;
	}

	@Override
	public void componentHidden(ComponentEvent pEvent)
	{
	}

	@Override
	public void componentMoved(ComponentEvent pEvent)
	{
	}

	@Override
	public void componentResized(ComponentEvent pEvent)
	{
	    // Resizing the dialog asks the layer for a refresh, which is how the diagram is redrawn at
	    // the new size.
	    FeatureSpannungen.this.postItemLayer.updateResults();
	}

	@Override
	public void componentShown(ComponentEvent pEvent)
	{
	}
    }

    @Override
    public void windowActivated(WindowEvent pEvent)
    {
	// Activation makes the dialog visible again.
	frameStressCourse.setVisible(true);
    }

    @Override
    public void windowClosed(WindowEvent pEvent)
    {
	// Both closing and closed are handled, so removal happens whichever of the two events arrives.
	if (pEvent.getSource() == frameStressCourse)
	{
	    if (postItemLayer != null)
	    {
		// The feature leaves its layer, and the stress-course checkbox of the active canvas is
		// cleared to match.
		postItemLayer.removeFeature(this);
		Canvas.getActiveCanvas().setStateCheckBoxStressCourse(false);
	    }
	}
    }

    @Override
    public void windowClosing(WindowEvent pEvent)
    {
	// Handles the close button before the window is closed, with the same removal as windowClosed.
	if (pEvent.getSource() == frameStressCourse)
	{
	    if (postItemLayer != null)
	    {
		postItemLayer.removeFeature(this);
		Canvas.getActiveCanvas().setStateCheckBoxStressCourse(false);
	    }
	}
    }

    @Override
    public void windowDeactivated(WindowEvent pEvent)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent pEvent)
    {
	// The dialog comes back when the window is restored.
	frameStressCourse.setVisible(true);
    }

    @Override
    public void windowIconified(WindowEvent pEvent)
    {
	// The dialog hides while the window is minimised.
	frameStressCourse.setVisible(false);
    }

    @Override
    public void windowOpened(WindowEvent pEvent)
    {
    }

    @Override
    public void componentMoved(ComponentEvent pArg0)
    {
	// Moving the observed component re-anchors the dialog, but only while it is locked.
	setNewLocation();
    }

    @Override
    public void componentResized(ComponentEvent pArg0)
    {
	// Resizing the observed component also re-anchors a locked dialog to the canvas corner.
	setNewLocation();
    }
}
