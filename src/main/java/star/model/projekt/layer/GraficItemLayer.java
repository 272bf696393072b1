package star.model.projekt.layer;

import edu.umd.cs.piccolo.PLayer;

/**
 * A {@code GraficItemLayer} is a general layer for different grafic items. It is only possible to give this layer a
 * name.
 */
public class GraficItemLayer extends PLayer {

    /**
     * Creates a new GraficItemLayer.
     *
     * @param pName the name of the new GraficItemLayer.
     */
    public GraficItemLayer(String pName) {
        setName(pName);
    }

    @Override
    public String toString() {
        // The name is the display text. It is null if null was passed to the constructor.
        return getName();
    }
}
