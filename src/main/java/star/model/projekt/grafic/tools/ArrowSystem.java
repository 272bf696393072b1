/*
 * Draws two arrows in one colour as children of a scaled path node: one pointing along x, and one
 * turned a quarter turn to point along y. Each arrow carries a non-pickable 12-point label near
 * its shaft. The arrow outline comes from ArrowPath.
 */
package star.model.projekt.grafic.tools;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Font;

/**
 * Zwei beschriftete Pfeile fuer die x- und y-Richtung.
 */
public class ArrowSystem extends PPath {
    private final PPath arrowX;
    private final PPath arrowY;

    private final Color colorArrowXnormal;
    private final Color colorArrowYnormal;

    public ArrowSystem(Color pColor, double pScale, String pTextX, String pTextY) {
        super();

        // The scale is set on this parent node, so both arrows and their labels are scaled with
        // it.
        setScale(pScale);

        arrowX = new ArrowPath();
        arrowY = new ArrowPath();

        colorArrowXnormal = pColor;
        colorArrowYnormal = pColor;

        init(pTextX, pTextY);
    }

    private void init(String pTextX, String pTextY) {
        arrowX.setStrokePaint(colorArrowXnormal);
        arrowX.setPaint(colorArrowXnormal);
        this.addChild(arrowX);


        //Y muss zuerst gedreht werden, da dann das Child korrekt mitgedreht wird
        arrowY.setRotation(Math.PI / 2);
        arrowY.setStrokePaint(colorArrowYnormal);
        arrowY.setPaint(colorArrowYnormal);
        this.addChild(arrowY);

        PText xText = new ArrowText(pTextX);
        xText.setFont(xText.getFont().deriveFont(Font.PLAIN, 12));
        xText.setTextPaint(colorArrowXnormal);
        // The label is centred at x=40 and dropped by half its height plus 4, so it sits just
        // below the shaft, which spans y -1 to 1, near the head.
        xText.centerFullBoundsOnPoint(40, xText.getHeight() / 2 + 4);
        xText.setPickable(false); //nicht pickbar
        arrowX.addChild(xText);

        PText yText = new ArrowText(pTextY);

        yText.setFont(yText.getFont().deriveFont(Font.PLAIN, 12));
        yText.setTextPaint(colorArrowYnormal);
        //um das gedrehte zu invertieren
        yText.setRotation(-arrowY.getRotation());
        // Because yText is turned back by -PI/2 it reads horizontally, while its position is still
        // taken in arrowY's rotated frame, so it lands beside the vertical arrow.
        yText.centerFullBoundsOnPoint(40, yText.getHeight() / 2 + 4);
        yText.setPickable(false);
        arrowY.addChild(yText);
    }

    private class ArrowPath extends PPath {
        public ArrowPath() {
            super();

            init();
        }

        /**
         * The shaft runs from x=5 to 40 with a half-thickness of 1, curves out to ±4 at x=45, and
         * meets the tip at (55,0). closePath then closes the shaft end at (5,0).
         */
        private void init() {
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
    }

    private class ArrowText extends PText {
        public ArrowText(String pText) {
            super(pText);
        }
    }
}
