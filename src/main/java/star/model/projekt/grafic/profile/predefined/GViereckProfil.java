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
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;

/**
 * Ein viereckiges Profil (dargestellt mit Piccolo2D).
 * 
 */
public class GViereckProfil extends GProfilPreDefined
{
	/**
	 * Das Viereckige-Profil.
	 */
	private final MViereckProfil mViereckProfil;

	/**
	 * Baut ein GViereckProfil auf.
	 * 
	 * @param pMViereckProfil
	 *             Das zu zeichnende viereckige Profil.
	 */
	public GViereckProfil(final MFormProfilPreDefined pMViereckProfil)
	{
		// Only an MViereckProfil is accepted. Any other MFormProfilPreDefined fails here with a
		// ClassCastException.
		this.mViereckProfil = (MViereckProfil) pMViereckProfil;
	}

	@Override
	public PNode getProfilPaintPPath(final float pDX, final float pDY)
	{

		PNode fullPaintProfil = new PNode();
		// Must run before any coordinate is built: it sets factor, DX_BASED_ON_SCALE and
		// DY_BASED_ON_SCALE, which every later step reads.
		this.factor = getScalingFactor(pDX, pDY);
		float b1 = 0.0f;
		float b2 = 0.0f;
		float h = 0.0f;
		float sp = 0.0f;
		b1 = (float) this.mViereckProfil.getBreite1();
		b2 = (float) this.mViereckProfil.getBreite2();
		h = (float) this.mViereckProfil.getHoehe();
		sp = (float) this.mViereckProfil.getSchwerpunkt();

		// The wider edge fills pDX and the narrower keeps its ratio. Example: b1=200, b2=100,
		// pDX=80 gives b1=80 and b2=40. Equal widths take the else branch and both become pDX.
		if (b1 > b2)
		{
			b2 = pDX * b2 / b1;
			b1 = pDX;
		}
		else
		{
			b1 = pDX * b1 / b2;
			b2 = pDX;
		}

		// Skalierung
		if (DY_BASED_ON_SCALE >= 0.0f)
		{
			// In this branch the widths are already in pixels from the step above, so only h and
			// sp are scaled.
			h = factor * h;
			sp = factor * sp;
		}
		else
		{
			b1 = factor * b1;
			b2 = factor * b2;
		}

		final PPath profil = new PPath();

		// Trapezoid symmetric about x=0 with b1 as the top edge at y=0 and b2 as the bottom edge
		// at y=h. Both widths shrink by the same ratio, so the wider edge loses DX_BASED_ON_SCALE
		// on each side.
		final float xScale = (pDX - 2.0f * DX_BASED_ON_SCALE) / pDX;
		profil.moveTo((-b1 / 2.0f) * xScale, 0.0f);
		profil.lineTo((b1 / 2.0f) * xScale, 0.0f);
		profil.lineTo((b2 / 2.0f) * xScale, h);
		profil.lineTo((-b2 / 2.0f) * xScale, h);
		profil.lineTo((-b1 / 2.0f) * xScale, 0.0f);
		profil.closePath();

		PPath systemLinie = new PPath();
		systemLinie.moveTo(0.0f, 0.0f);
		systemLinie.lineTo(0.0f, h);
		systemLinie.closePath();

		systemLinie.setStroke(NORMAL_PFIXEDWITHSTROKE);
		systemLinie.setPaint(SYSTEM_COLOR);

		profil.setStroke(NORMAL_PFIXEDWITHSTROKE);
		profil.setPaint(PROFIL_COLOR);

		PNode arrowSystem = getArrowSystem(SCALE);
		// Shifted down by the centroid distance so the axis arrows meet at the centroid height.
		arrowSystem.translate(0.0d, sp);

		fullPaintProfil.addChild(profil);
		fullPaintProfil.addChild(arrowSystem);

		return fullPaintProfil;
	}

	/**
	 * Berechnet den Skalierungsfaktor, um das Profil bei den vorhandenen rechtecksmäßigen Außenmaßen maßstabsgetreu zu
	 * zeichnen.
	 * 
	 * @param pMaxWidth
	 *             Die maximale verfügbare Breite.
	 * @param pMaxHeight
	 *             Die maximale verfügbare Höhe.
	 * @return Den Skalierungsfaktor als float-Wert.
	 */
	@SuppressWarnings("unused")
	public float getScalingFactor2(float pMaxWidth, float pMaxHeight)
	{
		float b1 = 0.0f;
		float b2 = 0.0f;
		float h = 0.0f;
		float res1 = 0.0f;
		float res2 = 0.0f;
		b1 = (float) this.mViereckProfil.getBreite1();
		b2 = (float) this.mViereckProfil.getBreite2();
		h = (float) this.mViereckProfil.getHoehe();

		float factor1 = 0.0f;
		float factor2 = 0.0f;
		factor2 = pMaxHeight / h;

		if (b1 > b2)
		{
			factor1 = pMaxWidth / b1;
		}
		else
		{
			factor1 = pMaxWidth / b2;
		}

		if (factor1 < factor2)
		{
			this.factor = factor1;
			// Unlike getScalingFactor, the width-limited case here leaves DX_BASED_ON_SCALE as it
			// was.
			DY_BASED_ON_SCALE = (pMaxHeight - factor * h) * 0.5f;
		}
		else
		{
			this.factor = factor2;
			DY_BASED_ON_SCALE = 0;
			if (b1 < b2)
			{
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b2) * 0.5f;
			}
			else
			{
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b1) * 0.5f;
			}
		}
		return factor;
	}

	/**
	 * Berechnet den Skalierungsfaktor, um das Profil bei den vorhandenen rechtecksmäßigen Außenmaßen maßstabsgetreu zu
	 * zeichnen.
	 * 
	 * @param pMaxWidth
	 *             Die maximale verfügbare Breite.
	 * @param pMaxHeight
	 *             Die maximale verfügbare Höhe.
	 * @return Den Skalierungsfaktor als float-Wert.
	 */
	@Override
	public float getScalingFactor(final float pMaxWidth, final float pMaxHeight)
	{
		float b1 = 0.0f;
		float b2 = 0.0f;
		float h = 0.0f;
		float res1 = 0.0f;
		float res2 = 0.0f;
		b1 = (float) this.mViereckProfil.getBreite1();
		b2 = (float) this.mViereckProfil.getBreite2();
		h = (float) this.mViereckProfil.getHoehe();

		float factor1 = 0.0f;
		float factor2 = 0.0f;
		// factor2 fits the height, factor1 fits the wider of the two widths. The smaller one fits
		// both. The offsets centre the profile along the axis that has spare room.
		factor2 = pMaxHeight / h; // y limited

		if (b1 > b2)
		{
			factor1 = pMaxWidth / b1; // x limited
		}
		else
		{
			factor1 = pMaxWidth / b2; // x limited
		}

		// check if factor1 < factor2?
		if (factor1 < factor2)
		{
			this.factor = factor1;
			DY_BASED_ON_SCALE = (pMaxHeight - factor * h) * 0.5f;
			DX_BASED_ON_SCALE = 0;
		}
		else
		{
			this.factor = factor2;
			DY_BASED_ON_SCALE = 0;
			if (b1 < b2)
			{
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b2) * 0.5f;
			}
			else
			{
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b1) * 0.5f;
			}

		}

		// The leftover space is measured with the factor from the first choice. The returned
		// factor is then replaced, but the offsets keep the first choice. Example: width 100,
		// height 50, b1=20, b2=10, h=20 gives factor1=5 and factor2=2.5. That chooses 2.5 with
		// DX=25 and DY=0. Then res1=50 and res2=0, so 2.5 is kept.
		res2 = pMaxHeight - factor * h;
		if (b1 < b2)
		{
			res1 = pMaxWidth - factor * b2;
		}
		else
		{
			res1 = pMaxWidth - factor * b1;
		}
		// Den Faktor der Richtung mit dem größeren Restplatz wählen
		if (res1 > res2)
		{
			this.factor = factor2;
		}
		else
		{
			this.factor = factor1;
		}
		return factor;
	}

	/**
	 * Gibt den Verlauf der Schubspannungen in der Profilkante (an der Seite aufgetragen).
	 * 
	 * @param pDxTopEdge
	 *             Der pixelbasierte Abstand in X-Richtung der Profilkante oben.
	 * @param pDyTopEdge
	 *             Der pixelbasierte Abstand in Y-Richtung der Profilkante oben.
	 * @param pDxSideEdge
	 *             Der pixelbasierte Abstand in X-Richtung der Profilkante seitlich.
	 * @param pDySideEdge
	 *             Der pixelbasierte Abstand in Y-Richtung der Profilkante seitlich.
	 * @param pDxBottomEdge
	 *             Der pixelbasierte Abstand in X-Richtung der Profilkante unten.
	 * @param pDyBottomEdge
	 *             Der pixelbasierte Abstand in Y-Richtung der Profilkante unten.
	 * @param pMaxShearStress
	 *             Die in den Profilkanten maximal auftretende Schubspannung.
	 * @param pTransverseForce
	 *             Die auf das Profil wirkende Querkraft.
	 * @param pViewScale
	 *             Der Zommfaktor.
	 * @return Ein PPath mit dem Verlauf und seiner Beschriftung.
	 */
	@Override
	public PPath getShearStressCourse(float pDxTopEdge, float pDyTopEdge,
			float pDxSideEdge, float pDySideEdge,
			float pDxBottomEdge, float pDyBottomEdge,
			double pMaxShearStress, double pTransverseForce,
			double pViewScale)
	{
		PPath fullCourse = new PPath();

		PPath course = new PPath();

		// Shear stress at the side edge, Q·S/(b·Iy), from the static moment and the width b2.
		double shear = this.mViereckProfil.getStatischesMomentSeitenKante() * pTransverseForce
				/ (this.mViereckProfil.getBreiteZ2() * this.mViereckProfil.getIy());

		// The magnitude only, as a share of the largest stress. The curve always bulges the same
		// way, and the sign shows only in the colour chosen below.
		float fac = (float) Math.abs(shear / pMaxShearStress);
		float h = (float) this.mViereckProfil.getHoehe();
		float sp = (float) this.mViereckProfil.getSchwerpunkt();

		course.moveTo(0, 0);
		// The control point sits at the centroid's share of the edge height, where the bulge
		// peaks.
		course.curveTo(0, 0, pDxSideEdge * 2.5f * fac, pDySideEdge * sp / h, 0, pDySideEdge);
		course.lineTo(0, 0);
		course.setStroke(NORMAL_PFIXEDWITHSTROKE);
		course.setTransparency(0.4f);
		if (pTransverseForce >= 0)
		{
			course.setStrokePaint(Color.BLUE);
			course.setPaint(Color.BLUE);
		}
		else
		{
			course.setStrokePaint(Color.RED);
			course.setPaint(Color.RED);
		}

		// Text für die Seitenfläche
		PText txtSideEdge = new PText(formatter.format(shear));
		double relativeDX = pDxTopEdge * 0.9f * fac;

		// A floor on the offset keeps the label clear of the edge when the stress is small.
		if (relativeDX <= MIN_TXT_DISTANCE)
		{
			relativeDX = MIN_TXT_DISTANCE;
		}
		txtSideEdge.translate(relativeDX, pDySideEdge * sp / h * 1.35);
		txtSideEdge.setFont(TXT_FONT);
		txtSideEdge.setTextPaint(NORMAL_STRESS_COLOR);

		fullCourse.addChild(course);
		fullCourse.addChild(txtSideEdge);

		return fullCourse;
	}

	/**
	 * Berechnet die Anzahl der in X-Richtung zur Verf√ºgung stehenden Pixel, bis man von der zentrischen Achse aus zum
	 * rechtsseitigen Rand der Profilkante kommt.
	 * 
	 * @return Der Abstand in Pixel.
	 */
	@Override
	public float getAvailableDXTopEdge()
	{
		// Half the wider edge in pixels. It uses the factor from the latest getScalingFactor call.
		if (this.mViereckProfil.getBreite1() < this.mViereckProfil.getBreite2())
		{
			return (float) (this.mViereckProfil.getBreite2() / 2 * this.factor);
		}
		else
		{
			return (float) (this.mViereckProfil.getBreite1() / 2 * this.factor);
		}

	}

	@Override
	public float getAvailableDXBottomEdge()
	{
		// Always based on b2, the bottom edge, whichever width is larger.
		return (float) (this.mViereckProfil.getBreite2() / 2 * this.factor);
	}

	/**
	 * Erzeugt ein Panel, das es dem Benutzer erlaubt, ein Profil-Objekt zu bearbeiten.
	 * 
	 * 
	 */
	public class GPanelViereckProfil extends JPanel implements FocusListener, KeyListener
	{
		private final Double FALLBACKVALUE = 0.0;
		private final GTragwerk gTragwerk;
		private final ScientificTextField textFieldb1;
		private final ScientificTextField textFieldb2;
		private final ScientificTextField textFieldh;
		private final ScientificTextField textFieldI;
		private final ScientificTextField textFieldA;

/**
		 * Konstruktor.
		 * <p>
		 * Baut das Panel mit allen Funktionen auf.
		 * 
		 * @param pGTragwerk
		 *             das Tragwerk, welches das Profil enth√§lt
		 */
		public GPanelViereckProfil(final GTragwerk pGTragwerk)
		{
			this.gTragwerk = pGTragwerk;
			this.textFieldb1 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			this.textFieldb2 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			this.textFieldh = new ScientificTextField(String.valueOf(FALLBACKVALUE));

			this.textFieldI = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			this.textFieldA = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			init();
		}

		/**
		 * Initialisiert das Panel.
		 * <p>
		 * Erzeugt und f√ºllt das Panel mit den benˆtigten Komponenten
		 */
		private void init()
		{
			// Four columns: label, field, label, field. The fixed 20-pixel label columns are
			// widened to 70 by the "w 70!" constraints.
			final MigLayout pMigLayout = new MigLayout("fillx", "[20!][]15[20!][]", "");
			this.setLayout(pMigLayout);

			// Breite 1
			JXLabel labelBreite1 = new JXLabel("<html>b<sub>1</sub>:</html>");
			add(labelBreite1, "w 70!");
			this.textFieldb1.setToolTipText(Language.getString("Square_b1"));
			this.textFieldb1.addKeyListener(this);
			this.textFieldb1.addFocusListener(this);
			// setText must follow setDocument. Replacing the document drops the text given in the
			// constructor, so the model value is written after the swap.
			this.textFieldb1.setDocument(new NumberVerifier(this.textFieldb1, true));
			this.textFieldb1.setOpaque(true);
			this.textFieldb1.setText(String.valueOf(mViereckProfil.getBreite1()));
			add(textFieldb1, "w 80::, growx");

			// Breite 2
			JXLabel labelBreite2 = new JXLabel("<html>b<sub>2</sub>:</html>");
			add(labelBreite2, "w 70!");
			this.textFieldb2.setToolTipText(Language.getString("Square_b2"));
			this.textFieldb2.addKeyListener(this);
			this.textFieldb2.addFocusListener(this);
			this.textFieldb2.setDocument(new NumberVerifier(this.textFieldb2, true));
			this.textFieldb2.setOpaque(true);
			this.textFieldb2.setText(String.valueOf(mViereckProfil.getBreite2()));
			add(textFieldb2, "wrap, w 80::, growx");

			// H√∂he
			JXLabel labelH = new JXLabel("h:");
			add(labelH);
			this.textFieldh.setToolTipText(Language.getString("Square_h"));
			this.textFieldh.addKeyListener(this);
			this.textFieldh.addFocusListener(this);
			this.textFieldh.setDocument(new NumberVerifier(this.textFieldh, true));
			this.textFieldh.setOpaque(true);
			this.textFieldh.setText(String.valueOf(mViereckProfil.getHoehe()));
			add(textFieldh, "wrap, w 80::, growx");

			// Separator
			JSeparator seperator = new JSeparator();
			add(seperator, "growx, span,wrap");

			// Fl√§che A
			JXLabel labelA = new JXLabel("A:");
			add(labelA, "w 70!");
			this.textFieldA.setToolTipText(Language.getString("Area"));
			// A and Iy are derived from b1, b2 and h, so these fields only display values.
			this.textFieldA.setEditable(false);
			this.textFieldA.setText(NumberVerifier.roundDecimalPlacesToString(mViereckProfil.getFlaeche()));
			add(textFieldA, "w 80::, growx");

			// Iy
			JXLabel labelI = new JXLabel("<html>I<sub>y</sub>:</html>:");
			add(labelI, "w 70!");
			this.textFieldI.setToolTipText(Language.getString("GeometricalMoment"));
			this.textFieldI.setEditable(false);
			this.textFieldI.setText(NumberVerifier.roundDecimalPlacesToString(mViereckProfil.getIy()));
			add(textFieldI, "wrap, w 80::, growx");

			// Bild
			Image img = Toolkit.getDefaultToolkit().getImage(
					getClass().getResource("/res/profil-viereck.png"));
			ImageIcon imgIcon = new ImageIcon(
					Toolkit.getDefaultToolkit().getImage(
							getClass().getResource("/res/profil-viereck.png")));
			// Shown at a quarter of the image's own size.
			Image newimg = img.getScaledInstance(imgIcon.getIconWidth() / 4,
					imgIcon.getIconHeight() / 4, java.awt.Image.SCALE_SMOOTH);
			JXLabel bild = new JXLabel(new ImageIcon(newimg));

			add(bild, "span, align center");
		}

		/**
		 * Markiert den gesamten Text im Eingabefeld.
		 * 
		 * @param pEvent
		 */
		@Override
		public void focusGained(final FocusEvent pEvent)
		{
			((JTextField) pEvent.getSource()).selectAll();
		}

		/**
		 * Tut nichts.
		 * 
		 * @param pEvent
		 */
		@Override
		public void focusLost(final FocusEvent pEvent)
		{
			// tut nicht
		}

		/**
		 * Weist Veraenderungsevents ihre Auswirkungen zu.
		 * 
		 * @param pEvent
		 *             Das behandelte Event.
		 */
		@Override
		public void keyReleased(final KeyEvent pEvent)
		{
			// Every key release writes all three fields to the model, even those that did not
			// change. It then refreshes A and Iy, recomputes the structure and marks it unsaved.
			double breite1 = getBreite1FromTextField();
			double breite2 = getBreite2FromTextField();
			double hoehe = getHoeheFromTextField();

			mViereckProfil.setBreite1(breite1);
			mViereckProfil.setBreite2(breite2);
			mViereckProfil.setHoehe(hoehe);

			textFieldA.setText(NumberVerifier.roundDecimalPlacesToString(mViereckProfil.getFlaeche()));
			textFieldI.setText(NumberVerifier.roundDecimalPlacesToString(mViereckProfil.getIy()));

			gTragwerk.updateSolution();
			gTragwerk.setStatusToSaved(false);
		}

		/**
		 * Tut nichts.
		 */
		@Override
		public void keyPressed(final KeyEvent pEvent)
		{
		}

		/**
		 * Tut nichts.
		 * 
		 * @param pEvent
		 */
		@Override
		public void keyTyped(final KeyEvent pEvent)
		{
		}

		/**
		 * Liest die Breite1-Angabe aus dem Textfeld.
		 * 
		 * @return Die Breite1 (Optionaler Fallback: 0)
		 */
		public double getBreite1FromTextField()
		{
			try
			{
				// Text that cannot be parsed, including an empty field, becomes 0.0 rather than an
				// error.
				return Double.valueOf(this.textFieldb1.getText());
			}
			catch (final NumberFormatException e)
			{
				return FALLBACKVALUE;
			}
		}

		/**
		 * Liest die Breite2-Angabe aus dem Textfeld.
		 * 
		 * @return Die Breite2 (Optionaler Fallback: 0)
		 */
		public double getBreite2FromTextField()
		{
			try
			{
				return Double.valueOf(this.textFieldb2.getText());
			}
			catch (final NumberFormatException e)
			{
				return FALLBACKVALUE;
			}
		}

		/**
		 * Liest die Hˆhen-Angabe aus dem Textfeld.
		 * 
		 * @return Die H√∂he (Optionaler Fallback: 0)
		 */
		public double getHoeheFromTextField()
		{
			try
			{
				return Double.valueOf(this.textFieldh.getText());
			}
			catch (final NumberFormatException e)
			{
				return FALLBACKVALUE;
			}
		}
	}

	/**
	 * Bekommt das Profil-Objekt.
	 * 
	 * @return Das MProfil-Objekt.
	 */
	public MViereckProfil getMViereckProfil()
	{
		return this.mViereckProfil;
	}

	/**
	 * Each call builds a new panel bound to this profile's model.
	 */
	public GPanelViereckProfil getGPanelViereckProfil(GTragwerk mTragwerk)
	{
		return new GPanelViereckProfil(mTragwerk);
	}

}
