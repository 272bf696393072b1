package star.model.projekt.layer;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolox.util.PFixedWidthStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import star.Einstellungen;
import star.gui.Canvas;
import star.gui.tools.Language;

/**
 * The matrix layer is a layer for a matrix-like structure in the background of the canvas. You can mape nodes in this
 * layer so that the draw lines of the geometry of elements will be in one special field interval.
 */
public class GridLayer extends PLayer implements PropertyChangeListener {

    /**
     * A list with different fixed values which can be choosen as minimum interval of the grid.
     */
    private final List<Double> gridRaster = Arrays.asList(new Double[]{0.01, 0.05, 0.1, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0,
            20.0, 50.0, 100.0, 500.0, 1000.0});

    /**
     * The index of the current field interval.
     */
    private int gridSpaceIndex = 5;

    /**
     * The width between two fields in grafic units.
     */
    private double gridSpacing;

    private final Line2D gridLine = new Line2D.Double();

    private final Stroke gridStroke = new PFixedWidthStroke(1.0f);

    private final Color gridPaint = Color.LIGHT_GRAY;

    private boolean isGridOn = true;

    private PCamera camera;

    /**
     * The constructor of this layer.
     */
    public GridLayer() {
        init();
    }

    /**
     * Here the initialization of the {@code GridLayer} takes place.
     */
    private void init() {

        // Index 5 selects 1.0 from the raster list as the starting spacing.
        gridSpacing = gridRaster.get(gridSpaceIndex);

        // Create the axis arrows.
        PPath arrowX = new PPath();
        // The X arrow is drawn in local units along +x. Its shaft has half-width 1 and runs from 0
        // to 50, then widens to a head whose tip is at 70.
        arrowX.moveTo(-1, 0);
        arrowX.lineTo(0, 1);
        arrowX.lineTo(50, 1);
        arrowX.curveTo(50, 1, 60, 1, 60, 4);
        arrowX.lineTo(70, 0);
        arrowX.lineTo(60, -4);
        arrowX.curveTo(60, -4, 60, -1, 50, -1);
        arrowX.lineTo(0, -1);
        arrowX.closePath();
        arrowX.setStrokePaint(Color.RED);
        arrowX.setPaint(Color.RED);
        arrowX.setPickable(false);
        addChild(arrowX);

        // The arrow is cloned before the "X" label is added, so the Z arrow carries no copy of
        // that label. Rotating by PI/2 turns it onto the +y axis.
        PPath arrowY = (PPath) arrowX.clone();
        arrowY.setRotation(Math.PI * 0.5);
        arrowY.setPickable(false);
        addChild(arrowY);

        PText xText = new PText("X");
        xText.setFont(xText.getFont().deriveFont(Font.BOLD, 16));
        xText.setTextPaint(Color.RED);
        xText.centerFullBoundsOnPoint(55, xText.getHeight() / 2.0 + 5);
        xText.setPickable(false);
        arrowX.addChild(xText);

        PText yText = new PText("Z");
        yText.setFont(yText.getFont().deriveFont(Font.BOLD, 16));
        yText.setTextPaint(Color.RED);
        // Counter-rotates the label so "Z" reads upright although its parent is turned by PI/2.
        yText.setRotation(-arrowY.getRotation());
        yText.centerFullBoundsOnPoint(55, yText.getHeight() / 2.0 + 5);
        yText.setPickable(false);
        arrowY.addChild(yText);

        addInputEventListener(new GridInputEventHandler());
    }

    /**
     * Maps an angle to a viewable angle. The angles are mapped to steps of 15deg (PI/12 rad).
     *
     * @param pUnmapedAngle the angle in rad.
     * @return returns the mapped angle.
     */
    public double mapAngle(double pUnmapedAngle) {
        // Worked example with 15deg steps: 20deg has a rest of 5deg and becomes 15deg. 23deg has a
        // rest of 8deg, which is at least half a step, so it becomes 30deg.
        double catchAngle = Math.PI * 1.0 / 12;

        double restAngle = pUnmapedAngle - Math.floor(pUnmapedAngle / catchAngle) * catchAngle;
        double newAngle;

        if (restAngle < catchAngle * 0.5) {
            newAngle = pUnmapedAngle - restAngle;
        } else {
            newAngle = pUnmapedAngle - restAngle + catchAngle;
        }

        return newAngle;
    }

    /**
     * Maps the given point on a grid point. The maping is in dependence on the current chosen interval width.
     *
     * @param pX the x-coordinate of the point in grafic units.
     * @param pY the y-coordinate of the point in grafic units.
     * @return return the point which represents the grid point.
     */
    public Point2D mapPointOnGrid(double pX, double pY) {
        return mapPointOnGrid(new Point2D.Double(pX, pY));
    }

    /**
     * Maps the given point on a grid point. The maping is in dependence on the current chosen interval width. If this
     * grid is not active, the point will not mapped on a grid point.
     *
     * @param pUnmapedPoint the point which will be mapped.
     * @return return the point which represents the grid point.
     */
    public Point2D mapPointOnGrid(Point2D pUnmapedPoint) {
        if (isGridOn) {
            // Rounds the magnitudes and restores the sign afterwards, so ties go away from zero.
            // Example with spacing 1.0: (2.4, -3.6) becomes (2.0, -4.0). A 0 coordinate stays 0
            // through signum.
            double absX = Math.abs(pUnmapedPoint.getX());
            double absY = Math.abs(pUnmapedPoint.getY());
            double restX = absX % gridSpacing;
            double restY = absY % gridSpacing;
            double newX;
            double newY;

            if (restX < gridSpacing * 0.5) {
                newX = absX - restX;
            } else {
                newX = absX - restX + gridSpacing;
            }

            if (restY < gridSpacing * 0.5) {
                newY = absY - restY;
            } else {
                newY = absY - restY+ gridSpacing;
            }

            return new Point2D.Double(newX * Math.signum(pUnmapedPoint.getX()), newY * Math.signum(pUnmapedPoint.getY()));

        } else {
            return pUnmapedPoint;
        }
    }

    /**
     * Updates the information label of the grid width of the given {@link star.gui.Canvas Canvas}.
     *
     * @param pCanvas the {@code Canvas} whose label will updated.
     */
    private void updateGridSpaceInfo(Canvas pCanvas) {
        pCanvas.getInfoLabelGrid().setText(Language.getString("GridLayer_MeshWidth") + ": "
                + String.format("%6.2f", gridSpacing));
    }

    @Override
    protected void paint(PPaintContext paintContext) {


        // The setting is read on every paint, so a value set through setGridActive holds only
        // until the next repaint.
        setGridActive(Einstellungen.ini.isEnabledGridLayer());

        if (isGridOn) {

            // Starts one spacing before the grid line at or below the left/top bound and ends one
            // spacing beyond the far bound, so no edge line is missing. Example with spacing 5: x
            // 13.7 gives bx 5, and x -13.7 gives bx -15.
            double bx = getX() - getX() % gridSpacing - gridSpacing;
            double by = getY() - getY() % gridSpacing - gridSpacing;
            double rightBorder = getX() + getWidth() + gridSpacing;
            double bottomBorder = getY() + getHeight() + gridSpacing;

            // Paint the grid only if the number of vertical lines is less than 2000.
            if (Math.abs(bx - rightBorder) / gridSpacing < 2000) {

                Graphics2D g2 = paintContext.getGraphics();

                final Rectangle2D clip = paintContext.getLocalClip();
                // Widens the clip by one unit on each side so lines lying exactly on the clip
                // border still pass intersectsLine.
                clip.setRect(clip.getX() - 1, clip.getY() - 1, clip.getWidth() + 2, clip.getHeight() + 2);

                // Antialiasing is off while the grid lines are drawn and is set back to on
                // afterwards, whatever it was before.
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                g2.setStroke(gridStroke);
                g2.setPaint(gridPaint);

                for (double x = bx; x < rightBorder; x += gridSpacing) {
                    gridLine.setLine(x, by, x, bottomBorder);
                    if (clip.intersectsLine(gridLine)) {
                        g2.draw(gridLine);
                    }
                }

                for (double y = by; y < bottomBorder; y += gridSpacing) {
                    gridLine.setLine(bx, y, rightBorder, y);
                    if (clip.intersectsLine(gridLine)) {
                        g2.draw(gridLine);
                    }
                }
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }


        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Keeps the layer bounds equal to the camera's visible area, which paint uses to place the
        // grid lines.
        this.setBounds(camera.getViewBounds());
    }


    /**
     * Sets the {@code PCamera} of the given {@code canvas} to the {@code GridLayer}.
     *
     * @param pCanvas the corresponding {@code Canvas}.
     */
    public void setCanvasCameraForGrid(Canvas pCanvas) {
        if (camera != null) {
            camera.removePropertyChangeListener("bounds", this);
            camera.removePropertyChangeListener("viewTransform", this);
        }


        camera = pCanvas.getCamera();
        // Both resizing and pan/zoom change the view bounds, so both properties are observed.
        camera.addPropertyChangeListener("bounds", this);
        camera.addPropertyChangeListener("viewTransform", this);

        this.setBounds(camera.getViewBounds());
        this.invalidateFullBounds();
        this.invalidatePaint();
        updateGridSpaceInfo(pCanvas);
    }

    /**
     * Sets the state of this {@code GridLayer} to ON or OFF.
     *
     * @param pIsOn if it is true, the grid will be active. Otherwise it will be deactivated.
     */
    public void setGridActive(boolean pIsOn) {
        isGridOn = pIsOn;
    }

    /**
     * Sets the spacing directly without touching gridSpaceIndex or the info label. The next
     * Ctrl+wheel step continues from the raster entry at gridSpaceIndex.
     */
    public void setGridSpacing(double pGridSpacing) {
        gridSpacing = pGridSpacing;
    }

    public double getGridSpacing() {
        return gridSpacing;
    }

    /**
     * Handles input events for {@code GridLayer}
     */
    private class GridInputEventHandler extends PBasicInputEventHandler {

        /**
         * Creates a new GridInputEventHandler
         */
        public GridInputEventHandler() {
            init();
        }

        /**
         * Initialization of the handler.
         */
        private void init() {
        }

        @Override
        public void mouseWheelRotated(PInputEvent event) {

            if (event.isControlDown()) {
                // Only wheel rotations of exactly 1 (finer) or -1 (coarser) change the index, and
                // the index stays within the raster list. Other values redraw with the unchanged
                // spacing.
                if (event.getWheelRotation() == 1 && gridSpaceIndex > 0) {
                    gridSpaceIndex--;
                } else if (event.getWheelRotation() == -1 && gridSpaceIndex < gridRaster.size() - 1) {
                    gridSpaceIndex++;
                }
                // Take the new spacing from the raster list.
                gridSpacing = gridRaster.get(gridSpaceIndex);

                updateGridSpaceInfo(Canvas.getActiveCanvas());

                camera.invalidatePaint();
                event.setHandled(true);
            }
        }
    }
}
