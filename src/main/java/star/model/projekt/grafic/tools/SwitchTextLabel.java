/*
 * A text label that paints only while the setting named by propertyKey is on in Einstellungen.ini.
 * When showOnlyInPrepCanvas is true, it also paints only for cameras whose "isNowPrepCamera"
 * attribute is true. paint and paintText apply the same checks, and the text itself is drawn
 * opaque.
 */
package star.model.projekt.grafic.tools;

import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import star.Einstellungen;

/**
 * Text Labels, welche geschaltet angezeigt werden können,
 * um das Ein- und Ausblenden zu erleichtern und begrenzen zu können.
 */
public class SwitchTextLabel extends PText {
    private final String propertyKey;
    private final boolean showOnlyInPrepCanvas;

    public SwitchTextLabel(Paint pTextcolor, float pTransparency, String pPropertyKey) {
        super("");

        this.setTextPaint(pTextcolor);
        this.setTransparency(pTransparency);
        propertyKey = pPropertyKey;
        showOnlyInPrepCanvas = true;

        init();
    }

    public SwitchTextLabel(Paint pTextcolor, float pTransparency, String pPropertyKey, boolean showOnlyInPrepCanvas) {
        super("");

        this.setTextPaint(pTextcolor);
        this.setTransparency(pTransparency);
        propertyKey = pPropertyKey;
        this.showOnlyInPrepCanvas = showOnlyInPrepCanvas;

        init();
    }

    /**
     * Mock constructor mit Standardfarbe, voller Deckkraft und leerem Property-Key.
     *
     * @param showOnlyInPrepCanvas
     */
    public SwitchTextLabel(boolean showOnlyInPrepCanvas) {
        // This constructor does not call init, so the label keeps the default pickability,
        // background and font.
        super("");

        this.showOnlyInPrepCanvas = showOnlyInPrepCanvas;

        this.setTextPaint(DEFAULT_TEXT_PAINT);
        this.setTransparency(1);
        propertyKey = "";
    }


    public SwitchTextLabel() {
        super("");

        this.setTextPaint(DEFAULT_TEXT_PAINT);
        this.setTransparency(1);
        propertyKey = "";
        showOnlyInPrepCanvas = true;
    }


    /**
     * Only the two colour-taking constructors call this. It sets a white background, a plain font,
     * and turns off picking.
     */
    private void init() {
        this.setPaint(Color.WHITE);
        this.setFont(this.getFont().deriveFont(Font.PLAIN));

        this.setPickable(false);
    }

    protected void paint(final PPaintContext paintContext) {
        if (Einstellungen.ini.isProperty(propertyKey)) {
            if (showOnlyInPrepCanvas) {
                // The attribute is cast to Boolean and unboxed, so every camera that paints this
                // label while showOnlyInPrepCanvas is true needs that attribute set.
                if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
                    super.paint(paintContext);
                }
            } else {
                super.paint(paintContext);
            }
        }
    }

    protected void paintText(final PPaintContext paintContext) {
        if (Einstellungen.ini.isProperty(propertyKey)) {
            if (showOnlyInPrepCanvas) {
                if ((Boolean) paintContext.getCamera().getAttribute("isNowPrepCamera")) {
                    // Replacing the composite with SRC at alpha 1 draws the glyphs fully opaque,
                    // whatever transparency was set on the node. The background drawn in paint
                    // still uses the node transparency.
                    AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC, 1);

                    paintContext.getGraphics().setComposite(composite);

                    super.paintText(paintContext);
                }
            } else {
                AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC, 1);

                paintContext.getGraphics().setComposite(composite);

                super.paintText(paintContext);
            }
        }
    }
}
