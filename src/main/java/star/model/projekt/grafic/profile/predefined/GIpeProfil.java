/*
 * Draws an I-shaped cross-section scaled to fit a given area and overlays its shear stress
 * diagram. It also provides a Swing panel for editing the section's dimensions.
 * getProfilPaintPPath first calls getScalingFactor, which sets the inherited factor and the
 * centring offsets DX_BASED_ON_SCALE and DY_BASED_ON_SCALE. getShearStressCourse and the
 * available-edge getters read factor, so they give current results only after that call. The inner
 * panel and the drawing share mIPEProfil: each key release writes all six dimensions into it,
 * refreshes the area and Iy displays, and asks the GTragwerk to recompute.
 */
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
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;

/**
 * Darstellung aller Inhalte des GProfilbereichs, die zum Profiltyp IPE gehoeren
 * 
 */
public class GIpeProfil extends GProfilPreDefined {

	/**
	 * Shared with the inner panel, so edits made there change what the next drawing call reads.
	 */
	private final MIpeProfil mIPEProfil;

	public GIpeProfil(final MFormProfilPreDefined pIPEProfil) {
		// Throws ClassCastException if a different MFormProfilPreDefined subtype is passed.
		mIPEProfil = (MIpeProfil) pIPEProfil;
	}

	/**
	 * Die Funktion berechnet den Skalierungsfaktor fuer das IPE-Profil auf
	 * Basis der verfuegbaren Breite und Hoehe. Merke: Ist der
	 * Skalierungsfaktor gefunden, werden <tt>factor</tt>,
	 * <tt>DX_BASED_ON_SCALE</tt> und <tt>DY_BASED_ON_SCALE</tt> entsprechend
	 * gesetzt
	 * 
	 * @param pMaxWidth
	 *            verfuegbare Breite
	 * @param pMaxHeight
	 *            verfuegbare Hoehe
	 * @return Skalierungsfaktor
	 */
	@Override
	public float getScalingFactor(final float pMaxWidth, final float pMaxHeight) {
		float b1 = 0;
		float b2 = 0;
		float h = 0;
		float t1 = 0;
		float factor1 = 0;
		float factor2 = 0;

		b1 = (float) mIPEProfil.getB1();
		b2 = (float) mIPEProfil.getB2();
		h = (float) mIPEProfil.getHoehe();
		t1 = (float) mIPEProfil.getT1();

		// Float division does not throw: if h is 0, factor2 becomes Infinity and the width fit
		// always wins the comparison below.
		factor2 = pMaxHeight / h;

		// The wider flange limits the horizontal fit. Example: b1=100, b2=80, h=200, maxWidth=50,
		// maxHeight=200 gives factor1=0.5 and factor2=1.
		if (b1 > b2) {
			factor1 = pMaxWidth / b1;
		} else {
			factor1 = pMaxWidth / b2;
		}

		// The smaller factor is taken so both directions fit, and the leftover space in the other
		// direction is split evenly to centre the section. In the example, factor=0.5, DX=0 and
		// DY=(200-0.5*200)/2=50.
		if (factor1 < factor2) {
			factor = factor1;
			DX_BASED_ON_SCALE = 0;
			DY_BASED_ON_SCALE = (pMaxHeight - factor * h) / 2;
		} else {
			factor = factor2;
			DY_BASED_ON_SCALE = 0;
			// When height governs, centring uses the wider flange again. With equal flanges the
			// else branch gives the same value.
			if (b1 > b2) {
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b1) / 2;
			} else {
				DX_BASED_ON_SCALE = (pMaxWidth - factor * b2) / 2;
			}
		}
		return factor;
	}

	@Override
	public PPath getShearStressCourse(final float pDxTopEdge, float pDyTopEdge,
			final float pDxSideEdge, float pDySideEdge,
			final float pDxBottomEdge, final float pDyBottomEdge,
			final double pMaxShearStress, final double pTransverseForce,
			final double pViewScale) {
		// Groups the filled diagram and its three value labels so the caller can place them as one
		// node.
		final PPath fullCourse = new PPath();
		final PPath course = new PPath();
		// Shear stress as static moment times transverse force over Iy times the width at that
		// cut, evaluated at the top flange junction.
		final float shear_top = (float) (mIPEProfil
				.getStatischesMomentOberKante() * pTransverseForce / (mIPEProfil
				.getIy() * mIPEProfil.getBreiteZ1()));
		// Ratio of this stress to the maximum, used to scale the top diagram height. Example:
		// shear_top=20 and max=80 gives 0.25 of pDyTopEdge.
		final float fac1 = (float) Math.abs(shear_top / pMaxShearStress);
		final float shear_side = (float) (mIPEProfil
				.getStatischesMomentSeitenKante() * pTransverseForce / (mIPEProfil
				.getIy() * mIPEProfil.getBreiteZ2()));
		// The web segment is shortened by half of each flange's scaled thickness, so it spans
		// between the flange centrelines.
		pDySideEdge = (float) (pDySideEdge - (mIPEProfil.getT1() + mIPEProfil
				.getT2()) / 2.0 * factor);
		final float shear_bottom = (float) (mIPEProfil
				.getStatischesMomentUnterKante() * pTransverseForce / (mIPEProfil
				.getIy() * mIPEProfil.getBreiteZ3()));
		final float fac3 = (float) Math.abs(shear_bottom / pMaxShearStress);
		// Centroid depth as a fraction of the height. It places the web curve's control point and
		// the side label at the same relative depth.
		final float sp_fac = (float) (mIPEProfil.getSchwerpunkt() / mIPEProfil
				.getHoehe());
		// Half the scaled top flange thickness. Every y coordinate of the course is shifted by it,
		// so the diagram starts at the top flange centreline, where the system line is drawn.
		final float t1 = (float) mIPEProfil.getT1() * 0.5f * factor;
		final float t2 = (float) mIPEProfil.getT2() * 0.5f * factor;

		// Top flange part: a symmetric shape from the axis out to plus and minus pDxTopEdge,
		// peaking at -pDyTopEdge*fac1. Negative y points up in Piccolo's screen coordinates.
		course.moveTo(0, t1);
		course.lineTo(pDxTopEdge, t1);
		course.lineTo(0, -pDyTopEdge * fac1 + t1);
		course.lineTo(0, t1);
		course.lineTo(-pDxTopEdge, t1);
		course.lineTo(0, -pDyTopEdge * fac1 + t1);
		course.lineTo(0, t1);
		course.moveTo(0, t1);
		// Web part: the top and bottom flange stress heights are reused as horizontal offsets, so
		// the cubic curve starts at the top value, bulges to 2.5 times it at centroid depth, and
		// ends at the bottom value.
		course.lineTo(pDyTopEdge * fac1, t1);
		course.curveTo(pDyTopEdge * fac1, t1, pDyTopEdge * 2.5f * fac1,
				pDySideEdge * sp_fac, pDyBottomEdge * fac3, pDySideEdge + t1);
		course.lineTo(0, pDySideEdge + t1);
		course.lineTo(0, t1);
		// Bottom flange part, pointing downward by pDyBottomEdge*fac3 from the end of the web.
		course.moveTo(0, pDySideEdge + t1);
		course.lineTo(pDxBottomEdge, pDySideEdge + t1);
		course.lineTo(0, pDySideEdge + pDyBottomEdge * fac3 + t1);
		course.lineTo(-pDxBottomEdge, pDySideEdge + t1);
		course.lineTo(0, pDySideEdge + t1);
		course.closePath();
		course.setTransparency(0.4f);
		course.setStroke(NORMAL_PFIXEDWITHSTROKE);
		// Colour encodes the sign of the transverse force; zero counts as positive.
		if (pTransverseForce >= 0) {
			course.setStrokePaint(Color.BLUE);
			course.setPaint(Color.BLUE);
		} else {
			course.setStrokePaint(Color.RED);
			course.setPaint(Color.RED);
		}

		// Beschriftungen
		final PText txtTopEdge = new PText(formatter.format(shear_top));
		// The top label sits at 90 percent of the available top height above the axis, without
		// fac1, so its position does not depend on the stress value.
		txtTopEdge.translate(DX_TXT_DISTANCE, -pDyTopEdge * 0.9);
		txtTopEdge.setFont(TXT_FONT);
		txtTopEdge.setTextPaint(NORMAL_STRESS_COLOR);
		final PText txtSideEdge = new PText(formatter.format(shear_side));
		// The side label is placed at twice the top diagram width, but at least MIN_TXT_DISTANCE
		// so it stays clear of the axis when the top stress is small.
		double relativeDX = pDyTopEdge * 2 * fac1;
		if (relativeDX <= MIN_TXT_DISTANCE) {
			relativeDX = MIN_TXT_DISTANCE;
		}
		txtSideEdge.translate(relativeDX, pDySideEdge * sp_fac);
		txtSideEdge.setFont(TXT_FONT);
		txtSideEdge.setTextPaint(NORMAL_STRESS_COLOR);
		final PText txtBottomEdge = new PText(formatter.format(shear_bottom));
		txtBottomEdge.setFont(TXT_FONT);
		// The bottom label sits at 75 percent of the available bottom height below the end of the
		// web.
		txtBottomEdge.translate(DX_TXT_DISTANCE,
				pDySideEdge + pDyBottomEdge * 0.75);
		txtBottomEdge.setTextPaint(NORMAL_STRESS_COLOR);
		fullCourse.addChild(course);
		fullCourse.addChild(txtTopEdge);
		fullCourse.addChild(txtSideEdge);
		fullCourse.addChild(txtBottomEdge);
		return fullCourse;
	}

	@Override
	public float getRelativeTranslationOfCourse() {
		// Same half top flange offset that getShearStressCourse adds to every y, so callers can
		// align the course with the drawn section.
		return (float) (mIPEProfil.getT1() / 2.0 * factor);
	}

	@Override
	public float getAvailableDXTopEdge() {
		// Half the scaled flange width, because the diagram extends symmetrically from the axis.
		// Example: b1=100 and factor=0.5 gives 25.
		return (float) (mIPEProfil.getB1() / 2.0 * factor);
	}

	@Override
	public float getAvailableDXBottomEdge() {
		return (float) (mIPEProfil.getB2() / 2.0 * factor);
	}

	/**
	 * Erzeugt ein IPE-Profil samt Systemlinien und Achsensystem abhaengig der
	 * uebergebenen Abmessungen des verfuegbaren Bereichs.
	 * 
	 * @param pDX
	 *            verfuegbare Breite
	 * @param pDY
	 *            verfuegbare Hoehe
	 */
	@Override
	public PNode getProfilPaintPPath(final float pDX, final float pDY) {
		// Must run first, since it sets factor and the centring offsets that this method and the
		// shear course methods read.
		factor = getScalingFactor(pDX, pDY);
		final PNode fullPaintProfil = new PNode();
		float b1 = 0;
		float b2 = 0;
		float h = 0;
		float s = 0;
		float t1 = 0;
		float t2 = 0;
		float sp = 0;

		b1 = (float) mIPEProfil.getB1();
		b2 = (float) mIPEProfil.getB2();
		h = (float) mIPEProfil.getHoehe();
		s = (float) mIPEProfil.getSteg();
		t1 = (float) mIPEProfil.getT1();
		t2 = (float) mIPEProfil.getT2();
		sp = (float) mIPEProfil.getSchwerpunkt();

		// All dimensions are converted to drawing units once, so the outline below uses only
		// scaled values.
		b2 = b2 * factor;
		b1 = b1 * factor;
		s = s * factor;
		h = h * factor;
		t1 = t1 * factor;
		t2 = t2 * factor;
		sp = sp * factor;

		// Profile in PPaths speichern
		final PPath profil = new PPath();
		// Outline with its origin at the top centre of the top flange and y growing downward: top
		// flange from 0 to t1, web of width s, bottom flange from h-t2 to h, traced in twelve
		// points and closed.
		profil.moveTo(-b1 / 2, 0);
		profil.lineTo(b1 / 2, 0);
		profil.lineTo(b1 / 2, t1);
		profil.lineTo(s / 2, t1);
		profil.lineTo(s / 2, h - t2);
		profil.lineTo(b2 / 2, h - t2);
		profil.lineTo(b2 / 2, h);
		profil.lineTo(-b2 / 2, h);
		profil.lineTo(-b2 / 2, h - t2);
		profil.lineTo(-s / 2, h - t2);
		profil.lineTo(-s / 2, t1);
		profil.lineTo(-b1 / 2, t1);
		profil.lineTo(-b1 / 2, 0);
		profil.closePath();

		// Flange centrelines at t1/2 and h-t2/2, joined by the web axis at x=0. Each moveTo starts
		// a separate segment.
		final PPath systemLinie = new PPath();
		systemLinie.moveTo(-b1 / 2, t1 / 2);
		systemLinie.lineTo(b1 / 2, t1 / 2);
		systemLinie.moveTo(0, t1 / 2);
		systemLinie.lineTo(0, h - t2 / 2);
		systemLinie.moveTo(-b2 / 2, h - t2 / 2);
		systemLinie.lineTo(b2 / 2, h - t2 / 2);
		systemLinie.closePath();
		systemLinie.setStroke(NORMAL_PFIXEDWITHSTROKE);
		systemLinie.setPaint(SYSTEM_COLOR);
		profil.setStroke(NORMAL_PFIXEDWITHSTROKE);
		profil.setPaint(PROFIL_COLOR);
		// Axis arrows are moved down to the scaled centroid depth.
		final PNode arrowSystem = getArrowSystem(SCALE);
		arrowSystem.translate(0, sp);

		fullPaintProfil.addChild(profil);
		fullPaintProfil.addChild(systemLinie);
		fullPaintProfil.addChild(arrowSystem);
		return fullPaintProfil;
	}

	/**
	 * Creates a new panel on each call, bound to this object's model.
	 */
	public GPanelIpeProfil getGPanelIpeProfil(final GTragwerk pGTragwerk) {
		return new GPanelIpeProfil(pGTragwerk);
	}

	/**
	 * Das PanelIpeProfil enthaelt alle wichtigen Informationen des IPEProfils im
	 * GProfilDialog. Dazu zaehlt die Eingabe der wichtigsten Profilparameter und
	 * das Anzeigen von Zusatzinformationen (Flaeche und
	 * Flaechentraegheitsmoment).
	 * 
	 */
	public class GPanelIpeProfil extends JPanel implements FocusListener,
			KeyListener {

		/*
		 * FallbackValue wird verwendet, falls die textFields eine nicht korrekte Eingabe
		 * enthalten!
		 */
		private final Double FALLBACKVALUE = 0.0;

		/**
		 * Gets a solution update and an unsaved mark after every edit.
		 */
		private final GTragwerk gTragwerk;
		private final ScientificTextField textFieldb1;
		private final ScientificTextField textFieldb2;
		private final ScientificTextField textFieldt1;
		private final ScientificTextField textFieldt2;
		private final ScientificTextField textFieldh;
		private final ScientificTextField textFields;
		private final ScientificTextField textFieldI;
		private final ScientificTextField textFieldA;

		public GPanelIpeProfil(final GTragwerk pGTragwerk) {

			gTragwerk = pGTragwerk;
			// Initial texts are placeholders; init overwrites the dimension fields with model
			// values.
			textFieldb1 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldb2 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldt1 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldt2 = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFields = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldh = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldI = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			textFieldA = new ScientificTextField(String.valueOf(FALLBACKVALUE));
			// Runs after every field is assigned, because init configures all of them.
			init();
		}

		private void init() {

			// Four columns hold two label-and-field pairs per row; the "wrap" on the second pair
			// ends each row.
			setLayout(new MigLayout("fillx", "[20!][]15[20!][]", ""));

			// Breite 1(b1)
			final JXLabel labelBreite1 = new JXLabel(
					"<html>b<sub>1</sub>:</html>");
			add(labelBreite1, "w 70!");
			textFieldb1.setToolTipText(Language.getString("IPE_b1"));
			textFieldb1.addKeyListener(this);
			textFieldb1.addFocusListener(this);
			// setDocument comes before setText, so the model value is written into the
			// NumberVerifier document rather than the default one it replaces.
			textFieldb1.setDocument(new NumberVerifier(textFieldb1, true));
			textFieldb1.setOpaque(true);
			textFieldb1.setText(String.valueOf(mIPEProfil.getB1()));
			add(textFieldb1, "w 80::, growx");

			// Breite 2(b2)
			final JXLabel labelBreite2 = new JXLabel(
					"<html>b<sub>2</sub>:</html>");
			add(labelBreite2, "w 70!");
			textFieldb2.setToolTipText(Language.getString("IPE_b2"));
			textFieldb2.addKeyListener(this);
			textFieldb2.addFocusListener(this);
			textFieldb2.setDocument(new NumberVerifier(textFieldb2, true));
			textFieldb2.setOpaque(true);
			textFieldb2.setText(String.valueOf(mIPEProfil.getB2()));
			add(textFieldb2, "wrap, w 80::, growx");

			// Flansch 1(t1)
			final JXLabel labelFlansch1 = new JXLabel("<html>t<sub>1</sub>:</html>");
			add(labelFlansch1, "w 70!");
			textFieldt1.setToolTipText(Language.getString("IPE_t1"));
			textFieldt1.addKeyListener(this);
			textFieldt1.addFocusListener(this);
			textFieldt1.setDocument(new NumberVerifier(textFieldt1, true));
			textFieldt1.setOpaque(true);
			textFieldt1.setText(String.valueOf(mIPEProfil.getT1()));
			add(textFieldt1, "w 80::, growx");

			// Flansch 2(t2)
			final JXLabel labelFlansch2 = new JXLabel(
					"<html>t<sub>2</sub>:</html>");
			add(labelFlansch2, "w 70!");
			textFieldt2.setToolTipText(Language.getString("IPE_t2"));
			textFieldt2.addKeyListener(this);
			textFieldt2.addFocusListener(this);
			textFieldt2.setDocument(new NumberVerifier(textFieldt2, true));
			textFieldt2.setOpaque(true);
			textFieldt2.setText(String.valueOf(mIPEProfil.getT2()));
			add(textFieldt2, "wrap, w 80::, growx");

			// Steg (s)
			final JXLabel labelSteg = new JXLabel("s:");
			add(labelSteg, "w 70!");
			textFields.setToolTipText(Language.getString("IPE_s"));
			textFields.addKeyListener(this);
			textFields.addFocusListener(this);
			textFields.setDocument(new NumberVerifier(textFields, true));
			textFields.setOpaque(true);
			textFields.setText(String.valueOf(mIPEProfil.getSteg()));
			add(textFields, "w 80::, growx");

			// Hoehe (h)
			final JXLabel labelHoehe = new JXLabel("h:");
			add(labelHoehe, "w 70!");
			textFieldh.setToolTipText(Language.getString("IPE_h"));
			textFieldh.addKeyListener(this);
			textFieldh.addFocusListener(this);
			textFieldh.setDocument(new NumberVerifier(textFieldh, true));
			textFieldh.setOpaque(true);
			textFieldh.setText(String.valueOf(mIPEProfil.getHoehe()));
			add(textFieldh, "wrap, w 80::, growx");

			// Trennlinie ueber die volle Breite
			final JSeparator seperator = new JSeparator();
			add(seperator, "growx,span,wrap");

			// Anzeige für die Fläche
			final JXLabel labelFlaeche = new JXLabel("A:");
			add(labelFlaeche, "w 70!");
			textFieldA.setToolTipText(Language.getString("Area"));
			// Not editable; keyReleased rewrites it from the model.
			textFieldA.setEditable(false);
			textFieldA.setText(NumberVerifier
					.roundDecimalPlacesToString(mIPEProfil.getFlaeche()));
			add(textFieldA, "w 80::, growx");

			// Anzeige für das Flaechentraegheitsmoment
			final JXLabel labelI = new JXLabel("<html>I<sub>y</sub>:</html>");
			add(labelI, "w 70!");
			textFieldI.setToolTipText(Language.getString("GeometricalMoment"));
			textFieldI.setEditable(false);
			textFieldI.setText(NumberVerifier
					.roundDecimalPlacesToString(mIPEProfil.getIy()));
			add(textFieldI, "wrap, w 80::, growx");

			// Anzeigen des Profilbildes
			Image img = Toolkit.getDefaultToolkit().getImage(
					getClass().getResource("/res/profil-ipe.png"));
			// ImageIcon waits for the image to load, so its width and height are known here and
			// can size a quarter-scale copy.
			final ImageIcon imgIcon = new ImageIcon(Toolkit.getDefaultToolkit()
					.getImage(getClass().getResource("/res/profil-ipe.png")));
			final Image newimg = img.getScaledInstance(
					imgIcon.getIconWidth() / 4, imgIcon.getIconHeight() / 4,
					Image.SCALE_SMOOTH);
			final JXLabel bild = new JXLabel(new ImageIcon(newimg));
			add(bild, "span, align center");
		}

		/**
		 * Selecting all text on focus makes typing replace the whole value.
		 */
		@Override
		public void focusGained(final FocusEvent pEvent) {
			((JTextField) pEvent.getSource()).selectAll();
		}

		@Override
		public void focusLost(FocusEvent pEvent) {}

		@Override
		public void keyPressed(KeyEvent pEvent) {}

		/**
		 * Fires on every released key, including navigation keys. Each time, all six fields are
		 * re-parsed and written to the model, so text that does not parse sets that dimension to
		 * 0.0.
		 */
		@Override
		public void keyReleased(KeyEvent pEvent) {
			/* Nach vollständiger Eingabe sollen die Daten in das model übergeben werden. */
			double breite1;
			double breite2;
			double flansch1;
			double flansch2;
			double hoehe;
			double steg;

			// All values are parsed before any setter runs, so the model receives one consistent
			// set per key release.
			breite1 = getBreite1FromTextField();
			breite2 = getBreite2FromTextField();
			flansch1 = getFlansch1FromTextField();
			flansch2 = getFlansch2FromTextField();
			hoehe = getHoeheFromTextField();
			steg = getStegFromTextField();

			mIPEProfil.setB1(breite1);
			mIPEProfil.setB2(breite2);

			mIPEProfil.setT1(flansch1);
			mIPEProfil.setT2(flansch2);

			mIPEProfil.setH(hoehe);

			mIPEProfil.setS(steg);

			// Read after all setters, so area and Iy reflect the new dimensions.
			textFieldA.setText(NumberVerifier
					.roundDecimalPlacesToString(mIPEProfil.getFlaeche()));
			textFieldI.setText(NumberVerifier
					.roundDecimalPlacesToString(mIPEProfil.getIy()));

			// The solution is recomputed first, and then the structure is marked as having unsaved
			// changes.
			gTragwerk.updateSolution();
			gTragwerk.setStatusToSaved(false);
		}

		@Override
		public void keyTyped(KeyEvent pEvent) {}

		/** Hilfsmethoden **/
		public double getBreite1FromTextField() {
			// Double.valueOf accepts forms like "1e3"; empty text or a decimal comma such as
			// "12,5" throws NumberFormatException and yields the fallback.
			try {
				return Double.valueOf(textFieldb1.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}

		public double getBreite2FromTextField() {
			try {
				return Double.valueOf(textFieldb2.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}

		public double getFlansch1FromTextField() {
			try {
				return Double.valueOf(textFieldt1.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}

		public double getFlansch2FromTextField() {
			try {
				return Double.valueOf(textFieldt2.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}

		public double getStegFromTextField() {
			try {
				return Double.valueOf(textFields.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}

		/**
		 * A height of 0 taken from here reaches getScalingFactor, where the width fit then always
		 * governs.
		 */
		public double getHoeheFromTextField() {
			try {
				return Double.valueOf(textFieldh.getText());

			} catch (final NumberFormatException e) {
				return FALLBACKVALUE;
			}
		}
	}
}
