/*
 * Shows a cross-section profile in the graphic model and ties it to its mechanical MProfil. On
 * construction it registers itself in the project tree and attaches a hidden coordinate system of
 * two arrows labelled Z and Y, which setProfilCoordinateSystemVisible shows or hides. The current
 * shape object can be swapped and read back, either as the interface or cast to one of three
 * concrete shape types. The arrows and labels skip painting whenever the painting camera carries
 * the "isNowPrepCamera" attribute as true.
 */
package star.model.projekt.grafic.profile;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Font;

import star.gui.Tree;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.mechanik.profile.MProfil;

public class GProfil extends AGrafikItem {

    private final MProfil mProfil;
    private IGProfilShape profilShape;
    private final ArrowsKoordinateSystem arrowKoordinatenSystem;

    public GProfil(MProfil pMProfil, GTragwerk pGTragwerk, IGProfilShape pProfilShape) {
        // The profile is drawn on a PLayer of its own and is listed in the graphic structure's
        // profile list.
        super(pMProfil, pGTragwerk, pGTragwerk.getProfilList(), new PLayer());
        this.mProfil = pMProfil;
        // Cleared here and set again by init once the tree has created the entry.
        treeRepresentationNode = null;
        this.profilShape = pProfilShape;
        this.arrowKoordinatenSystem = new ArrowsKoordinateSystem();
        init();
    }

    public void init() {
        this.treeRepresentationNode = Tree.getInstance().showNewCreatedItemInTree(this);
        addChild(arrowKoordinatenSystem);
        arrowKoordinatenSystem.setVisible(false);
    }

    public MProfil getMProfil() {
        return mProfil;
    }

    public void setNewGFormProfilShape(IGProfilShape pProfilShape) {
        this.profilShape = pProfilShape;
    }

    public IGProfilShape getProfilShape() {
        return this.profilShape;
    }

    public GProfilPreDefined getProfilShapeAsPreDefined() {
        // Returns null when the shape is of another type, while the user- and library-defined
        // getters below cast without a check and throw ClassCastException on a mismatch.
        if (profilShape instanceof GProfilPreDefined) {
            return (GProfilPreDefined) profilShape;
        }
        return null;
    }

    public GProfilUserDefined getProfilShapeAsUserDefined() {
        return (GProfilUserDefined) profilShape;
    }

    public GProfilLibDefined getProfilShapeAsLibDefined() {
        return (GProfilLibDefined) profilShape;
    }

    public void setProfilCoordinateSystemVisible(boolean pVisible) {
        this.arrowKoordinatenSystem.setVisible(pVisible);
    }

    @Override
    public void onSelectForEdit() {
    }

    @Override
    public String toString() {
        //display the profile name
        if (mProfil != null) {
            return mProfil.getName();
        }
        // Placeholder text for the case where the mechanical profile is still null.
        return "mProfil noch nicht initialisiert";
    }

    @Override
    public void onPropertyChangedByMechItem() {
    }

    @Override
    public void onDeleteByMechItem() {
        // No profile-specific cleanup is added to the inherited deletion.
        super.onDeleteByMechItem();
    }
    
    
    private class ArrowsKoordinateSystem extends PPath implements PInputEventListener {

        /**
         * Both arrows share one shape; only their rotation and labels set them apart.
         */
        private final PPath arrowX = new ArrowPath();
        private final PPath arrowY = new ArrowPath();
        private final Color colorArrowXnormal = Color.BLUE;
        private final Color colorArrowYnormal = Color.BLUE;
        
        public ArrowsKoordinateSystem() {
            super();
            this.init();            
        }
        
        private void init() {
            arrowX.setStrokePaint(colorArrowXnormal);
            arrowX.setPaint(colorArrowXnormal);
            // Rotating by a quarter turn points the arrow along +y on screen; this arrow is
            // labelled Z.
            arrowX.setRotation(Math.PI / 2);
            addChild(arrowX);
            
            // A half turn points this arrow along -x; it is labelled Y.
            arrowY.setRotation(Math.PI);
            arrowY.setStrokePaint(colorArrowYnormal);
            arrowY.setPaint(colorArrowYnormal);
            addChild(arrowY);

            PText xText = new ArrowText("Z");
            xText.setFont(xText.getFont().deriveFont(Font.BOLD, 12));
            xText.setTextPaint(colorArrowXnormal);            
            xText.centerFullBoundsOnPoint(40, xText.getHeight() / 2 + 4);
            // Labels are not pickable, so mouse events on them reach the arrows and not the text.
            xText.setPickable(false);
            // Counter-rotating the label by its arrow's rotation keeps the text upright, whatever
            // way the arrow points.
            xText.setRotation(-arrowX.getRotation());
            xText.setOffset(15, -10);
            arrowX.addChild(xText);
            
            PText yText = new ArrowText("Y");
            yText.setFont(yText.getFont().deriveFont(Font.BOLD, 12));
            yText.setTextPaint(colorArrowYnormal);
            yText.setRotation(-arrowY.getRotation());
            yText.centerFullBoundsOnPoint(40, yText.getHeight() / 2 + 4);
            yText.setPickable(false);
            arrowY.addChild(yText);

            // The listener is registered, but processEvent is empty, so input events are taken and
            // ignored.
            addInputEventListener(this);
        }

        @Override
        public void processEvent(PInputEvent pEvent, int type) {
        }
        
        public class ArrowPath extends PPath {

            public ArrowPath() {
                init();
            }

            private void init() {
                // Shaft from x = 5 to 40 and two units thick (y from -1 to 1), widening through
                // curves to ±4 at x = 45, with the tip at x = 55, all along the local +x axis.
                moveTo(5, 0);
                lineTo(5, 1);
                lineTo(40, 1);
                curveTo(45, 1, 45, 4, 45, 4);
                lineTo(55, 0);
                lineTo(45, -4);
                curveTo(45, -4, 45, -1, 40, -1);
                lineTo(5, -1);
                closePath();
            }

            @Override//hides the path while the camera is flagged as "isNowPrepCamera"
            protected void paint(PPaintContext paintContext) {
                // Every camera that paints this node must carry a Boolean under this key; a
                // missing attribute makes the unboxing fail with a NullPointerException.
                if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera") == false) {
                    super.paint(paintContext);
                }
            }
        }
        
        public class ArrowText extends PText {

            public ArrowText(String pText) {
                super(pText);
            }

            @Override//hides the text while the camera is flagged as "isNowPrepCamera"
            protected void paint(PPaintContext paintContext) {
                // Carries the same camera-attribute precondition as ArrowPath.paint.
                if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera") == false) {
                    super.paint(paintContext);
                }
            }
        }        
    }
}
