package star.model.projekt.grafic.profile.predefined;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import star.model.projekt.grafic.profile.GProfilPreDefined;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;

/**
 * Klasse zum zeichnen von Sandwichmodelprofilen. Bekommt hierzu ein MSandwichmodelProfil-Objekt, welches das Profil beschreibt. 
 */
public class GSandwichmodelProfil extends GProfilPreDefined {

	/** Referenz zum aktuellen Profilobjekt */
	private final MSandwichmodelProfil mSandwichmodel;

	/**
	 * Legt ein neues Paint-Objekt des Profils an.
	 * @param pMSandwichmodelProfil die Bezugsklasse 
	 */
	public GSandwichmodelProfil(MFormProfilPreDefined pMSandwichmodelProfil) {
		super();
		// The cast throws a ClassCastException unless the caller passes an MSandwichmodelProfil.
		mSandwichmodel = (MSandwichmodelProfil) pMSandwichmodelProfil;
	}


	/** {@inheritDoc} */
	@Override
	public float getScalingFactor(float pViewPortWidth, float pViewPortHeight) {	
		// The factor is always 1, so model coordinates are drawn unscaled.
		return 1.0f; 	
	}

	/**
	 * Liefert einen PNode f{\ddot u}r das Profil zur{\ddot u}ck. 
	 * Das Koordinatensystem am Schwerpunkt wird erzeugt, aber nicht
	 * in den zur{\ddot u}ckgegebenen PNode eingef{\ddot u}gt.
	 * @return ein PNode-Objekt
	 */
	@Override
	public PNode getProfilPaintPPath(float pDX, float pDY) {
		final PNode singleProfil = new PNode();
		final PNode fullPaintProfil = new PNode();

		// The centroid offset is not multiplied by a factor, which matches the fixed factor of 1.
		PNode arrowSystem = getArrowSystem(2.5);
		arrowSystem.translate(0.0, (float)(mSandwichmodel.getSchwerpunkt()));

		return fullPaintProfil;
	}



	/**
	 * Gibt das Panel zur{\ddot u}ck, das zu diesem Profil geh{\ddot o}rt.
	 * @return ein Panel
	 */
	public GPanelSandwichmodelProfil getGPanelSandwichmodelProfil(){
		// Every call builds a new panel instance.
		return new GPanelSandwichmodelProfil();
	}

	/**
	 * Panel f{\ddot u}r das Sandwichmodelprofil.
	 */
	public class GPanelSandwichmodelProfil extends JPanel implements FocusListener, KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {

		}

		@Override
		public void keyReleased(KeyEvent e) {

		}

		@Override
		public void keyTyped(KeyEvent e) {

		}

		@Override
		public void focusGained(FocusEvent e) {

		}

		@Override
		public void focusLost(FocusEvent e) {

		}



	}

}
