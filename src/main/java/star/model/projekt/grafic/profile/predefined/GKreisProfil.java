package star.model.projekt.grafic.profile.predefined;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.profile.GProfilPreDefined;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;

/**
 * Klasse zum zeichnen von Kreisprofilen. Bekommt hierzu ein MKreisProfil-Objekt, welches das Profil beschreibt. 
 * Das Panel enth{\ddot a}lt im Unterschied zur Oberklasse GProfilPreDefined zus{\ddot a}tzlich noch Texteingabefelder
 *  um Kreisprofil zu beschreiben. Das Eingabefeld f{\ddot u}r den Radius hat einen KeyListener um auf eine {\ddot A}nderung der
 *  Eingabe zu reagieren und die Bezugsklasse MKreisProfil zu aktualisieren.
 */
public class GKreisProfil extends GProfilPreDefined {

	/** Referenz zum aktuellen Profilobjekt */
	private final MKreisProfil mKreisProfil;

	/**
	 * Legt ein neues Paint-Objekt des Profils an.
	 * @param pMKreisProfil die Bezugsklasse 
	 */
	public GKreisProfil(MFormProfilPreDefined pMKreisProfil) {
		super();
		// The cast throws a ClassCastException unless the caller passes an MKreisProfil, so only
		// circle profiles may be handed in.
		mKreisProfil = (MKreisProfil) pMKreisProfil;
	}

	/**
	 * Baut einen PPath nach und liefert diesen als PNode zur{\ddot u}ck. 
	 * Es wird sowohl das Profil angelegt als auch ein kleines Koordinatensystem 
	 * das den Schwerpunkt des Profils und der Koordinatenursprungs anzeigt.
	 * @return ein PNode-Objekt
	 */
	@Override
	public PNode getProfilPaintPPath(float pDX, float pDY) {
		final PNode fullPaintProfil = new PNode();
		// The factor must be computed first because the radius and the centroid offset below use
		// it. The call also sets DX_BASED_ON_SCALE and DY_BASED_ON_SCALE.
		factor = getScalingFactor(pDX, pDY);

		//dies ist der Halbmesser mit Skalierungsfaktor ber{\ddot u}cksichtigt
		float radius = (float)(mKreisProfil.getRadius() * factor);

		//Es wird hier in y-Richtung abweichend vom Standard Koordinatensystem des Bildschirms
		//gezeichnet um den Kreis so zu platzieren, dass der Mittelpunkt des Kreises auf der 
		//Parallelen zur y-Achse liegt, die durch den Punkt (0,0) verl{\ddot a}uft.

		final PPath profil = PPath.createEllipse( -radius , 0, 2*radius, 2*radius);
		profil.setStroke(NORMAL_PFIXEDWITHSTROKE);

		// The centroid offset is scaled by the same factor as the ellipse, so the axes stay on the
		// drawn circle. The ellipse spans y from 0 to 2*radius.
		PNode arrowSystem = getArrowSystem(SCALE);
		arrowSystem.translate(0.0, (float)(mKreisProfil.getSchwerpunkt()*factor));
		profil.setPaint(PROFIL_COLOR);

		fullPaintProfil.addChild(profil);
		fullPaintProfil.addChild(arrowSystem);

		return fullPaintProfil;
	}

	/** {@inheritDoc} */
	@Override
	public float getScalingFactor(float pMaxWidth, float pMaxHeight) {
		//ermittel den kleineren Faktor aus dem Verh{\ddot a}lnis 
		//der gegebenenen L{\ddot a}nge zur max. L{\ddot a}nge des Panels

		float factor1 = 0;
		float factor2 = 0;
		// A radius of 0 gives Infinity for both factors without an exception, and
		// DY_BASED_ON_SCALE then becomes NaN because Infinity*0 is NaN.
		float durchmesser = (float)(2.0 * mKreisProfil.getRadius());

		factor1 = pMaxWidth / durchmesser;
		factor2 = pMaxHeight / durchmesser;

		// The smaller factor lets the circle fit both ways. With radius 10, width 200 and height
		// 100, the factors are 10 and 5, so 5 is used.
		if(factor1 < factor2 )
			factor = factor1;
		else
			factor = factor2;

		// DY centres the circle vertically, here (100 - 5*20)/2 = 0. DX is the scaled radius, here
		// 5*20/2 = 50.
		DY_BASED_ON_SCALE = (float) (((pMaxHeight - (factor*durchmesser))/2.0));
		DX_BASED_ON_SCALE = (float) ( ((factor*durchmesser))/2.0);

		return factor;
	}

	/** {@inheritDoc} */
	@Override
	public PPath getShearStressCourse(float pDxTopEdge, float pDyTopEdge, float pDxSideEdge, float pDySideEdge, float pDxBottomEdge, float pDyBottomEdge, double pMaxShearStress, double pTransverseForce, double pViewScale) {
		final PPath fullCourse = new PPath();

		final PPath course = new PPath();
		// This is tau = Q*S/(b*Iy). A zero width or Iy gives Infinity or NaN, not an exception.
		final double shear = ((mKreisProfil.getStatischesMomentSeitenKante() * pTransverseForce) / (mKreisProfil.getBreiteZ2() * mKreisProfil.getIy()));
		// The absolute ratio to the largest shear stress sets the bulge, so the sign of the force
		// only picks the colour.
		float fac = (float)Math.abs(shear/pMaxShearStress);
		course.moveTo(0, 0);
		// The curve starts at (0,0), bulges out in x at half the side edge height and ends at (0,
		// pDySideEdge). The closing line fills the area.
		course.curveTo(0, 0, (float)(pDxSideEdge*fac*2.5) , 	(float)(pDySideEdge*0.5) , 0, pDySideEdge );
		course.lineTo(0, 0);
		course.closePath();
		course.setStroke(NORMAL_PFIXEDWITHSTROKE);
		course.setTransparency(0.4f);
		// Zero or positive transverse force is drawn blue, negative force red.
		if(pTransverseForce >= 0){
			course.setStrokePaint(Color.BLUE);
			course.setPaint(Color.BLUE);
		} else {
			course.setStrokePaint(Color.RED);
			course.setPaint(Color.RED);
		}

		final PText txtSideEdge = new PText(formatter.format(shear));
		double relativeDX = ((pDyTopEdge*2*fac));

		// The label offset is never smaller than MIN_TXT_DISTANCE.
		if(relativeDX <= MIN_TXT_DISTANCE){
			relativeDX = MIN_TXT_DISTANCE;
		}
		txtSideEdge.translate(relativeDX, (pDySideEdge * 0.5));
		txtSideEdge.setTextPaint(NORMAL_STRESS_COLOR);
		txtSideEdge.setFont(TXT_FONT);
		fullCourse.addChild(course);
		fullCourse.addChild(txtSideEdge);
		return fullCourse;
	}
	
	@Override
	public float getAvailableDXSideEdge(){
		// This uses the factor from the most recent getScalingFactor call.
		return (float)(mKreisProfil.getRadius()*factor);
	}

	/**
	 * @return den Pfad zur Bilddatei f{\ddot u}r dieses Profil
	 */
	public String getImageResource(){
		return "/res/profil-kreis.png";
	}

	/**
	 * Gibt das Panel zur{\ddot u}ck in dem das Profil grafisch
	 * dargestellte wird.
	 * @param pGTragwerk die Zuordnung zum GTragwerk 
	 * @return ein Panel
	 */
	public GPanelKreisProfil getGPanelKreisProfil(GTragwerk pGTragwerk){
		return new GPanelKreisProfil(pGTragwerk);
	}


	/**
	 * Zeichnet das Profil - hier speziell Kreisprofil.
	 */
	public class GPanelKreisProfil extends JPanel implements FocusListener, KeyListener {
		/**
		 * 0.0 is the initial field text and the radius used when parsing fails.
		 */
		private final Double FALLBACKVALUE = 0.0;
		private final GTragwerk gTragwerk;
		private final ScientificTextField textFieldr;
		private final ScientificTextField textFieldI;
		private final ScientificTextField textFieldA;	

		/**
		 * Erzeugt neues Panel
		 * @param pGTragwerk 
		 */
		public GPanelKreisProfil(GTragwerk pGTragwerk) {
			super();
			gTragwerk = pGTragwerk;
			textFieldr =  new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldI =  new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldA =  new ScientificTextField(String.valueOf(FALLBACKVALUE));
			init();
		}

		/**
		 * Initialisiert die Komponenten.
		 */
		private void init(){
			// Each row holds two fixed 20 px label columns with their fields, separated by a 15 px
			// gap.
			this.setLayout( new MigLayout("fillx", "[20!][]15[20!][]", ""));

			final JXLabel labelRadius = new JXLabel("r:");
			add(labelRadius);

			textFieldr.setToolTipText(Language.getString("Circle_r"));
			textFieldr.addKeyListener(this);		
			textFieldr.addFocusListener(this);
			textFieldr.setDocument(new NumberVerifier(textFieldr, true));
			textFieldr.setOpaque(true);
			// The text is set after the document is installed, so the initial radius goes through
			// that document.
			textFieldr.setText(String.valueOf(mKreisProfil.getRadius()));
			add(textFieldr, "wrap, w 80::, growx");

			final JSeparator seperator = new JSeparator();
			add(seperator, "growx,span,wrap");

			final JXLabel labelFlaeche = new JXLabel("A:");
			add(labelFlaeche);			
			textFieldA.setToolTipText(Language.getString("Area")); //$NON-NLS-1$
			textFieldA.setEditable(false);
			// A and Iy are read-only because they follow from the radius. keyReleased refreshes
			// them.
			textFieldA.setText(NumberVerifier.roundDecimalPlacesToString(mKreisProfil.getFlaeche()));
			add(textFieldA, "w 80::, growx");

			final JXLabel labelI = new JXLabel("<html>I<sub>y</sub></html>:");
			add(labelI);
			textFieldI.setToolTipText(Language.getString("GeometricalMoment"));
			textFieldI.setEditable(false);
			textFieldI.setText(NumberVerifier.roundDecimalPlacesToString(mKreisProfil.getIy()));
			add(textFieldI, "wrap, w 80::, growx");

			//Als Bild wird das Bild mit reduzierter Auflösung genutzt, damit
			//das Bild weniger Platz beansprucht
			Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/profil-kreis.png"));
			ImageIcon imgIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/res/profil-kreis.png")));        
			// The ImageIcon is loaded fully, so its size is known. A 400x200 image is shown as
			// 100x50.
			Image newimg = img.getScaledInstance(imgIcon.getIconWidth()/4, imgIcon.getIconHeight()/4,  java.awt.Image.SCALE_SMOOTH);  	        
			JXLabel bild = new JXLabel(new ImageIcon(newimg));
			add(bild, "span, align center");   
		}

		//Methoden von FocusListener
		@Override
		public void focusGained(FocusEvent pEvent) {
			((JTextField) pEvent.getSource()).selectAll();
		}

		@Override
		public void focusLost(FocusEvent pEvent) { }


		//Methoden von KeyListener
		/** {@inheritDoc} */
		@Override
		public void keyReleased(KeyEvent pEvent) {
			//neuen Wert auslesen			
			final double radius = getRadiusFromTextField();
			//Profil der Bezugsklasse im Baustein so aktualisieren
			mKreisProfil.setRadius(radius);

			// These fields are read only after setRadius, so they show values for the new radius.
			textFieldA.setText(NumberVerifier.roundDecimalPlacesToString(mKreisProfil.getFlaeche()));
			textFieldI.setText(NumberVerifier.roundDecimalPlacesToString(mKreisProfil.getIy()));

			//Lösung des Tragwerks aktualisieren und als ungespeichert markieren
			gTragwerk.updateSolution();
			// This runs on every key release, including arrow keys, and marks the structure
			// unsaved each time.
			gTragwerk.setStatusToSaved(false);
		}

		/** {@inheritDoc} */
		@Override
		public void keyPressed(KeyEvent pEvent) {}
		/** {@inheritDoc} */
		@Override
		public void keyTyped(KeyEvent pEvent) {}


		/**
		 * Ein Hilfsmethode, welche den Wert, welcher im {@link javax.swing.JTextField} gesetzt ist, r{\ddot u}ckgibt. 
		 * @return Wert im Textfeld r
		 */
		public double getRadiusFromTextField(){
			try  
			{  
				// Empty or unparsable text gives 0.0 instead of an exception. Text such as "1e3"
				// is accepted.
				return Double.valueOf(textFieldr.getText());  
			}  
			catch(NumberFormatException e)  
			{  
				return FALLBACKVALUE;  
			}  			
		}
	}
}
