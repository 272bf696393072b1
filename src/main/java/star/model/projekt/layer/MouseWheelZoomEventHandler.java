package star.model.projekt.layer;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PZoomEventHandler;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * This class extends the {@code PZoomEventHandler} and zooms the camera view within fixed scale limits.
 */
public class MouseWheelZoomEventHandler extends PZoomEventHandler {

    // Maximum scale
    public static final double MAXSCALE = 500.0;
    private final double minScale = 0.5;

    private Point2D viewZoomPoint;

    /**
     *  This code should resize all the grafic items in the given layer. Nested layers are handled recursively.
     *  Nodes with the attribute "dontScaleMe" are not scaled.
     */
    public static void scaleCameraChildren(PLayer pLayer, double pScaleFactor) {
        // Each child is cast to PNode. Nested layers recurse and are not scaled themselves, and
        // setScale replaces the node's scale rather than multiplying it.
        List objects = pLayer.getChildrenReference();

        for (Object object : objects) {
            PNode nodeObject = (PNode) object;
            // Recursion for nested layers
            if (object instanceof PLayer) {
                scaleCameraChildren((PLayer) object, pScaleFactor);
            } else if (nodeObject.getAttribute("dontScaleMe") == null) {
                nodeObject.setScale(pScaleFactor);
            }
        }
    }

    /**
     * Scale the current view directly (without event)
     * @param pDirection the key code, {@code KeyEvent.VK_MINUS} or {@code KeyEvent.VK_PLUS}.
     */
    public void scaleByKeyEvent(PCamera pCamera, int pDirection){

        double scaleDelta = 0.0;
        if (pDirection == KeyEvent.VK_MINUS) {
            // Roughly 1/1.5, so one step out undoes one step in.
            scaleDelta = 0.6666666666;
        } else if (pDirection == KeyEvent.VK_PLUS) {
            scaleDelta = 1.5;
        }


        double currentScale  = pCamera.getViewScale();

        // Limit how small the scale can go.
        double newScale = currentScale * scaleDelta;
        // Clamping rewrites the factor so the result lands exactly on the limit. Example: scale
        // 400 times 1.5 would give 600, so the factor becomes 1.25 and the scale becomes 500.
        if (newScale < minScale) {
            scaleDelta = minScale / currentScale;
        }

        // Limit how big the scale can go.
        if (newScale > MAXSCALE) {
            scaleDelta = MAXSCALE / currentScale;
        }

        pCamera.scaleView(scaleDelta);
    }

    @Override
    public void mouseWheelRotated(PInputEvent pEvent) {
        double scaleDelta = 1.0;
        viewZoomPoint = pEvent.getPosition();
        PCamera camera = pEvent.getCamera();



        // Any rotation down zooms out and any rotation up zooms in; a rotation of 0 keeps the scale.
        if (pEvent.getWheelRotation() > 0) {

            scaleDelta = 0.6666666666;
        } else if (pEvent.getWheelRotation() < 0) {
            scaleDelta = 1.5;
        }

        double currentScale  = camera.getViewScale();

        // Limit how small the scale can go.
        double newScale = currentScale * scaleDelta;
        if (newScale < minScale) {
            scaleDelta = minScale / currentScale;
        }

        // Limit how big the scale can go.
        if (newScale > MAXSCALE) {
            scaleDelta = MAXSCALE / currentScale;
        }

        // Scales about the pointer position rather than the view origin.
        camera.scaleViewAboutPoint(scaleDelta, viewZoomPoint.getX(), viewZoomPoint.getY());
    }


}
