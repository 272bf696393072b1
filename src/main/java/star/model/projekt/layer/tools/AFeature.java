package star.model.projekt.layer.tools;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;

import star.model.projekt.layer.PostItemLayer;

/**
 * Basis aller Zusatzanzeigen (Features) eines Ergebnis-Layers, z.B. des Spannungsverlaufs. Ein
 * Feature reagiert auf Eingaben an seinem Piccolo-Knoten sowie auf Fenster- und
 * Groessenereignisse des Hauptfensters.
 */
public abstract class AFeature extends PBasicInputEventHandler implements WindowListener, ComponentListener
{
    private final String name;

    protected PostItemLayer postItemLayer;

    public AFeature(String pName, PostItemLayer pPostItemLayer)
    {
	name = pName;
	postItemLayer = pPostItemLayer;
    }

    public abstract void update();

    public abstract void reset();

    /**
     * @return der Knoten, der das Feature im Ergebnis-Layer darstellt
     */
    public abstract PNode getFeatureAction();

    /**
     * Der Knoten des Features liegt im Ergebnis-Layer und folgt der Kamera selbst; er wird nur neu
     * gezeichnet.
     */
    public void updateViewPortPosition()
    {
	getFeatureAction().repaint();
    }

    @Override
    public String toString()
    {
	return name;
    }

    @Override
    public void componentHidden(ComponentEvent pEvent)
    {
    }

    @Override
    public void componentShown(ComponentEvent pEvent)
    {
    }
}
