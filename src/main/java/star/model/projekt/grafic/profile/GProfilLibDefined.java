/*
 * Shows and edits a library-defined cross-section of an MProfil in a Swing panel. The user picks a
 * type, then a series, then a profile from database lists, and also chooses length and force units
 * and an optional axis rotation. Each choice writes into the profile's lib-defined shape and calls
 * updateSolution on the GTragwerk. It also marks the project unsaved. updateView then copies the
 * shape's section values and unit strings into read-only fields. The chosen type, series and
 * profile name are held in static fields, which newSetup fills and the combo-box listeners read
 * and overwrite.
 */
package star.model.projekt.grafic.profile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXLabel;

import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.gui.tools.ScientificTextField;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.mechanik.profile.MFormProfilLibDefined;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.tools.IProfileLibrary.EinheitKRAFT;
import star.model.projekt.mechanik.profile.tools.IProfileLibrary.EinheitLAENGE;
import star.model.projekt.mechanik.profile.tools.ProfilDatabaseFinder;

public class GProfilLibDefined implements IGProfilShape {

	/**
	 * Static, so the current type, series and profile name are shared by every GProfilLibDefined
	 * and every panel in the program, not kept per instance.
	 */
	private static String TYP;
	private static String REIHE;
	private static String PROFIL;

	/**
	 * This is the model being edited. It stays null until updateView or newSetup runs, so every
	 * listener below needs one of those calls to have happened first.
	 */
	private MProfil mProfil;

	/**
	 * Each call builds a new panel, and all panels built from one instance share that instance's
	 * mProfil.
	 */
	public GPanelProfilLibDefined getPanelProfilLibDefined(GTragwerk pGTragwerk) {

		return new GPanelProfilLibDefined(pGTragwerk);
	}

	public class GPanelProfilLibDefined extends JPanel {
		
		private final JXComboBox		comboBoxProfiltyp, comboBoxProfilreihe, comboBoxProfil, comboBoxEinheiten_Laenge, comboBoxEinheiten_Kraft;
		private final JCheckBox			checkBoxProfilAchse;
		private ListenerProfilreihen		listenerProfilreihe;
		private ListenerProfile				listenerProfile;
		private final ScientificTextField	textFieldArea, textFieldI, textFieldh, textFieldNpl, textFieldVpl, textFieldMpl;
		private final JXLabel				labelFieldEinheitArea, labelFieldEinheitI, labelFieldEinheith, labelFieldEinheitNpl, labelFieldEinheitVpl,
				labelFieldEinheitMpl;
		/**
		 * Only the type, series and profile listeners check this gate. newSetup clears it while it
		 * selects items from code, so those selections do not rewrite the model. The unit and
		 * rotation listeners ignore it.
		 */
		private boolean						enabled		= true;
		private final GTragwerk						gTragwerk;

		public GPanelProfilLibDefined(GTragwerk pGTragwerk) {

			// The type box is filled at once from the database. The series and profile boxes start
			// empty and are filled by newSetup or by the type listener.
			comboBoxProfiltyp = new JXComboBox(ProfilDatabaseFinder.getProfiltypen());
			comboBoxProfilreihe = new JXComboBox();
			comboBoxProfil = new JXComboBox();
			comboBoxEinheiten_Laenge = new JXComboBox(new String[] { "mm", "cm", "m" });
			comboBoxEinheiten_Kraft = new JXComboBox(new String[] { "N", "kN", "MN" });
			checkBoxProfilAchse = new JCheckBox(Language.getString("LibraryProfile_rotation"));
			// Fields start at "0", the same text updateView shows when the shape has no profile
			// name.
			textFieldArea = new ScientificTextField("0");
			textFieldI = new ScientificTextField("0");
			textFieldh = new ScientificTextField("0");
			textFieldNpl = new ScientificTextField("0");
			textFieldVpl = new ScientificTextField("0");
			textFieldMpl = new ScientificTextField("0");
			// These starting unit labels match the default units m and kN chosen in init.
			labelFieldEinheitArea = new JXLabel("<html>m<sup>2</sup></html>");
			labelFieldEinheitI = new JXLabel("<html>m<sup>4</sup></html>");
			labelFieldEinheith = new JXLabel("m");
			labelFieldEinheitNpl = new JXLabel("kN");
			labelFieldEinheitVpl = new JXLabel("kN");
			labelFieldEinheitMpl = new JXLabel("kNm");
			gTragwerk = pGTragwerk;
			init();
		}

		private void init() {

			this.setLayout(new MigLayout("fill, insets 0"));

			JPanel basePanel = new JPanel(new MigLayout("fill", "[min!][fill][min!][min!][min!]", "[min!][min!][min!][min!][min!][]"));
			JXLabel labelProfilTyp = new JXLabel(Language.getString("LibraryProfile_type") + " : ");
			basePanel.add(labelProfilTyp);
			ListenerProfiltypen listenerProfiltypen = new ListenerProfiltypen();
			comboBoxProfiltyp.addItemListener(listenerProfiltypen);
			basePanel.add(comboBoxProfiltyp);
			JXLabel labelEinheiten = new JXLabel(Language.getString("LibraryProfile_unities") + " : ");
			basePanel.add(labelEinheiten);
			ListenerEinheiten listenerEinheiten = new ListenerEinheiten();
			// Defaults are selected before the unit listener is attached, so no item event reaches
			// it while mProfil is still null.
			comboBoxEinheiten_Laenge.setSelectedItem("m");
			comboBoxEinheiten_Laenge.addItemListener(listenerEinheiten);
			basePanel.add(comboBoxEinheiten_Laenge);
			comboBoxEinheiten_Kraft.setSelectedItem("kN");
			comboBoxEinheiten_Kraft.addItemListener(listenerEinheiten);
			basePanel.add(comboBoxEinheiten_Kraft, "wrap");

			JXLabel labelProfilReihe = new JXLabel(Language.getString("LibraryProfile_part") + " : ");
			basePanel.add(labelProfilReihe);
			ListenerProfilreihen listenerProfilreihe = new ListenerProfilreihen();
			// The listener is also kept in a field so newSetup and the other listeners can detach
			// and reattach this same instance.
			this.listenerProfilreihe = listenerProfilreihe;
			comboBoxProfilreihe.addItemListener(listenerProfilreihe);
			basePanel.add(comboBoxProfilreihe);

			ListenerDrehung listenerDrehung = new ListenerDrehung();
			checkBoxProfilAchse.addItemListener(listenerDrehung);
			basePanel.add(checkBoxProfilAchse, "wrap");

			JXLabel labelProfil = new JXLabel(Language.getString("LibraryProfile_profile") + " : ");
			basePanel.add(labelProfil);
			ListenerProfile listenerProfile = new ListenerProfile();
			this.listenerProfile = listenerProfile;
			comboBoxProfil.addItemListener(listenerProfile);
			basePanel.add(comboBoxProfil, "wrap");

			JXLabel labelArea = new JXLabel("A :");
			basePanel.add(labelArea);
			textFieldArea.setDocument(new NumberVerifier(textFieldArea));
			textFieldArea.setEditable(false);
			basePanel.add(textFieldArea, " w 200::, growx");
			basePanel.add(labelFieldEinheitArea, "wrap, w 30::");

			JXLabel labelI = new JXLabel("<html>I<sub>y</sub></html> :");
			basePanel.add(labelI);
			textFieldI.setDocument(new NumberVerifier(textFieldI));
			textFieldI.setEditable(false);
			basePanel.add(textFieldI, "w 200::, growx");
			basePanel.add(labelFieldEinheitI, "w 30::,wrap");

			JXLabel labelh = new JXLabel(" h : ");
			basePanel.add(labelh);
			textFieldh.setDocument(new NumberVerifier(textFieldh));
			textFieldh.setEditable(false);
			basePanel.add(textFieldh, "w 200::, growx");
			basePanel.add(labelFieldEinheith, "w 30::,wrap");

			JXLabel labelNpl = new JXLabel("<html>N<sub>pl</sub></html> : ");
			basePanel.add(labelNpl);
			textFieldNpl.setDocument(new NumberVerifier(textFieldNpl));
			textFieldNpl.setEditable(false);
			basePanel.add(textFieldNpl, " w 200::, growx");
			basePanel.add(labelFieldEinheitNpl, "w 30::,wrap");

			JXLabel labelVpl = new JXLabel("<html>V<sub>pl,z</sub></html> : ");
			basePanel.add(labelVpl);
			textFieldVpl.setDocument(new NumberVerifier(textFieldVpl));
			textFieldVpl.setEditable(false);
			basePanel.add(textFieldVpl, " w 200::, growx");
			basePanel.add(labelFieldEinheitVpl, "w 30::,wrap");

			JXLabel labelMpl = new JXLabel("<html>M<sub>pl,y</sub></html> : ");
			basePanel.add(labelMpl);
			textFieldMpl.setDocument(new NumberVerifier(textFieldMpl));
			textFieldMpl.setEditable(false);
			basePanel.add(textFieldMpl, "w 200::, growx");
			basePanel.add(labelFieldEinheitMpl, "w 30::,wrap");

			this.add(basePanel, "growx");
		}

		/**
		 * Makes pMProfil the edited model and gives it a new lib-defined shape if it holds another
		 * kind. It then pushes the panel's unit and rotation choices into that shape and reads the
		 * section values back into the fields.
		 */
		public void updateView(MProfil pMProfil) {

			mProfil = pMProfil;

			MFormProfilLibDefined libDefinedProfil;
			if (mProfil.isLibraryDefinedProfil()) {
				libDefinedProfil = mProfil.getShapeAsLibDefinedCast();
			} else {
				libDefinedProfil = mProfil.setNewLibDefinedProfil();
			}

			// Visibility depends on the static TYP rather than on the shape just fetched, so it
			// follows the type last loaded or picked.
			if (ProfilDatabaseFinder.hasSymmetrie(TYP)) {
				checkBoxProfilAchse.setVisible(true);
			} else {
				checkBoxProfilAchse.setVisible(false);
			}

			// Maps the selected text to an enum. Text outside the three known units would leave
			// null, but each box only ever holds its three strings.
			String einheit = (String) comboBoxEinheiten_Kraft.getSelectedItem();
			EinheitKRAFT einheit_Kraft = null;
			if (einheit.equals("N")) {
				einheit_Kraft = EinheitKRAFT.NEWTON;
			} else if (einheit.equals("kN")) {
				einheit_Kraft = EinheitKRAFT.KILONEWTON;
			} else if (einheit.equals("MN")) {
				einheit_Kraft = EinheitKRAFT.MEGANEWTON;
			}

			einheit = (String) comboBoxEinheiten_Laenge.getSelectedItem();
			EinheitLAENGE einheit_Lange = null;
			if (einheit.equals("mm")) {
				einheit_Lange = EinheitLAENGE.MILLIMETER;
			} else if (einheit.equals("cm")) {
				einheit_Lange = EinheitLAENGE.ZENTIMETER;
			} else if (einheit.equals("m")) {
				einheit_Lange = EinheitLAENGE.METER;
			}

			// Rotation always follows the checkbox, even while the checkbox is hidden for a type
			// without symmetry.
			if (checkBoxProfilAchse.isSelected()) {
				libDefinedProfil.setRotationOfProfile(true);
			} else {
				libDefinedProfil.setRotationOfProfile(false);
			}

			// A shape without a name, such as one created with setNewLibDefinedProfil(""), shows
			// zeros. In that case the unit labels keep their previous text.
			if (libDefinedProfil.getProfilName() != null) {

				libDefinedProfil.setEinheitKRAFT(einheit_Kraft);
				libDefinedProfil.setEinheitLAENGE(einheit_Lange);
				
				textFieldArea.setText(libDefinedProfil.getFlaeche());
				// Labels are built from the shape's unit strings after the units are set. Area
				// uses the length unit squared and Iy the fourth power, and the Mpl label joins
				// the force and length strings, as in the starting "kNm".
				labelFieldEinheitArea.setText("<html>" + libDefinedProfil.getEinheitLAENGE() + "<sup>2</sup></html>");
				textFieldI.setText(libDefinedProfil.getIy());
				labelFieldEinheitI.setText("<html>" + libDefinedProfil.getEinheitLAENGE() + "<sup>4</sup></html>");
				textFieldh.setText(libDefinedProfil.getHoehe());
				labelFieldEinheith.setText(libDefinedProfil.getEinheitLAENGE());
				textFieldNpl.setText(libDefinedProfil.getNpl());
				labelFieldEinheitNpl.setText(libDefinedProfil.getEinheitKRAFT());
				textFieldVpl.setText(libDefinedProfil.getVpl());
				labelFieldEinheitVpl.setText(libDefinedProfil.getEinheitKRAFT());
				textFieldMpl.setText(libDefinedProfil.getMpl());
				labelFieldEinheitMpl.setText(libDefinedProfil.getEinheitKRAFT() + libDefinedProfil.getEinheitLAENGE());
			} else {
				textFieldArea.setText("0");
				textFieldI.setText("0");
				textFieldh.setText("0");
				textFieldNpl.setText("0");
				textFieldVpl.setText("0");
				textFieldMpl.setText("0");
			}
		}
		
		/**
		 * Loads an existing model into the panel: the boxes show its type, series and profile
		 * without any listener changing the model. Afterwards the view is refreshed, the solution
		 * recomputed and the project marked unsaved.
		 */
		public void newSetup(MProfil pMProfil){
			mProfil = pMProfil;
			MFormProfilLibDefined libDefinedProfil;
			if (mProfil.isLibraryDefinedProfil()) {
				libDefinedProfil = mProfil.getShapeAsLibDefinedCast();
			} else {
				libDefinedProfil = mProfil.setNewLibDefinedProfil();
			}
			
			TYP = libDefinedProfil.getProfilTyp();
			REIHE = libDefinedProfil.getProfilReihe();
			PROFIL = libDefinedProfil.getProfilName();
			
			// The flag is cleared first, so selecting TYP on the type box below is ignored by
			// ListenerProfiltypen. The series and profile listeners are detached outright.
			enabledComboBoxOfLibrary(false);
			comboBoxProfil.removeItemListener(listenerProfile);
			comboBoxProfilreihe.removeItemListener(listenerProfilreihe);
			
			comboBoxProfiltyp.setSelectedItem(TYP);
			
			if (ProfilDatabaseFinder.hasSymmetrie(TYP)) {
				checkBoxProfilAchse.setVisible(true);
			} else {
				checkBoxProfilAchse.setVisible(false);
			}
			
			// These selections run before the boxes are refilled, so they only take hold if the
			// items are already listed. The lists are then rebuilt and the same items selected
			// again.
			comboBoxProfilreihe.setSelectedItem(REIHE);
			comboBoxProfil.setSelectedItem(PROFIL);
			
			// removeAllItems and the first addItem each change the selection and fire item events.
			// Because the listeners are detached, these events cannot reset REIHE or PROFIL to the
			// first entry.
			comboBoxProfilreihe.removeAllItems();
			String[] reihe = ProfilDatabaseFinder.getProfilreihen(TYP);
			for (int i=0; i<reihe.length; i++){
				comboBoxProfilreihe.addItem(reihe[i]);
			}
			comboBoxProfilreihe.setSelectedItem(REIHE);
			
			comboBoxProfil.removeAllItems();
			String[] profile = ProfilDatabaseFinder.getProfile(TYP, REIHE);
			for (int i=0; i<profile.length; i++){
				comboBoxProfil.addItem(profile[i]);
			}
			comboBoxProfil.setSelectedItem(PROFIL);
			
			
			// Listeners are reattached only after every selection is settled. Each is added once,
			// matching the single removal above.
			enabledComboBoxOfLibrary(true);
			comboBoxProfilreihe.addItemListener(listenerProfilreihe);
			comboBoxProfil.addItemListener(listenerProfile);
			
			updateView(mProfil);
			// This uses the active GTragwerk instance rather than the one passed to the
			// constructor.
			GTragwerk.getActiveInstance().updateSolution();
			GTragwerk.getActiveInstance().setStatusToSaved(false);
		}
		
		private void enabledComboBoxOfLibrary(boolean pEnabled) {

			enabled = pEnabled;
		}

		/**
		 * On a new type, this rebuilds the series and profile lists with their first entries
		 * selected and stores them in the model. Example: a type with series [A, B], where A has
		 * profiles [p1, p2], gives REIHE=A and PROFIL=p1, and the model becomes (type, A, p1).
		 */
		public class ListenerProfiltypen implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent pItemEvent) {

				if (enabled) {
					if (pItemEvent.getStateChange() == ItemEvent.SELECTED) {
						TYP = (String) pItemEvent.getItem();

						if (ProfilDatabaseFinder.hasSymmetrie(TYP)) {
							checkBoxProfilAchse.setVisible(true);
						} else {
							checkBoxProfilAchse.setVisible(false);
						}

						// Detached while the boxes are cleared and refilled, because each clear
						// and first add changes the selection and would otherwise run those
						// listeners once per change. If the first series has no profiles, the
						// model keeps its previous shape.
						comboBoxProfilreihe.removeItemListener(listenerProfilreihe);
						comboBoxProfilreihe.removeAllItems();
						String[] profilreihe = ProfilDatabaseFinder.getProfilreihen(TYP);
						if (profilreihe.length > 0) {
							for (int i = 0; i < profilreihe.length; i++) {
								comboBoxProfilreihe.addItem(profilreihe[i]);
							}
							REIHE = profilreihe[0];

							comboBoxProfil.removeItemListener(listenerProfile);
							comboBoxProfil.removeAllItems();
							String[] profile = ProfilDatabaseFinder.getProfile(TYP, REIHE);
							if (profile.length > 0) {
								for (int i = 0; i < profile.length; i++) {
									comboBoxProfil.addItem(profile[i]);
								}
								PROFIL = profile[0];
								mProfil.setNewLibDefinedProfil(TYP, REIHE, PROFIL);
							}
						} else {
							// With no series, the model gets an unnamed shape and both boxes are
							// emptied. Removing an already-detached listener does nothing in
							// Swing, so the single addItemListener calls below leave each listener
							// registered exactly once.
							mProfil.setNewLibDefinedProfil("");
							comboBoxProfilreihe.removeItemListener(listenerProfilreihe);
							comboBoxProfilreihe.removeAllItems();
							comboBoxProfil.removeItemListener(listenerProfile);
							comboBoxProfil.removeAllItems();
						}
						comboBoxProfilreihe.addItemListener(listenerProfilreihe);
						comboBoxProfil.addItemListener(listenerProfile);
					}
					// These calls sit outside the SELECTED check, so they also run for the
					// DESELECTED event that JComboBox fires for the old item before it selects the
					// new one.
					gTragwerk.updateSolution();
					gTragwerk.setStatusToSaved(false);
					updateView(mProfil);
				}
			}
		}

		/**
		 * Keeps TYP, refills the profile list for the chosen series, selects its first profile and
		 * stores that triple in the model.
		 */
		public class ListenerProfilreihen implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent pItemEvent) {

				if (enabled) {
					if (pItemEvent.getStateChange() == ItemEvent.SELECTED) {
						REIHE = (String) pItemEvent.getItem();

						comboBoxProfil.removeItemListener(listenerProfile);
						comboBoxProfil.removeAllItems();
						String[] profile = ProfilDatabaseFinder.getProfile(TYP, REIHE);
						// A null list is handled here as well as an empty one. Either way the
						// model gets an unnamed shape, and the view is only refreshed in the other
						// branch.
						if (profile == null || profile.length == 0) {
							mProfil.setNewLibDefinedProfil("");
						} else {
							for (int i = 0; i < profile.length; i++) {
								comboBoxProfil.addItem(profile[i]);
							}
							PROFIL = profile[0];
							mProfil.setNewLibDefinedProfil(TYP, REIHE, PROFIL);
							updateView(mProfil);
						}
						comboBoxProfil.addItemListener(listenerProfile);
					}
					gTragwerk.updateSolution();
					gTragwerk.setStatusToSaved(false);
				}
			}
		}

		public class ListenerProfile implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent pItemEvent) {

				if (enabled) {
					if (pItemEvent.getStateChange() == ItemEvent.SELECTED) {
						// The listener detaches itself while the model is replaced and the view
						// refreshed, so it cannot be re-entered during that span.
						comboBoxProfil.removeItemListener(listenerProfile);
						PROFIL = (String) pItemEvent.getItem();
						mProfil.setNewLibDefinedProfil(TYP, REIHE, PROFIL);
						updateView(mProfil);
						comboBoxProfil.addItemListener(listenerProfile);
					}
					gTragwerk.updateSolution();
					gTragwerk.setStatusToSaved(false);
				}
			}
		}

		/**
		 * One listener serves both unit boxes. The item alone tells length from force, because no
		 * unit string appears in both lists.
		 */
		public class ListenerEinheiten implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent pItemEvent) {

				// Runs regardless of the enabled flag and expects the model to already hold a
				// lib-defined shape.
				MFormProfilLibDefined libDefinedProfil = mProfil.getShapeAsLibDefinedCast();

				// == matches here because the items are the string literals from the constructor
				// arrays, and Java interns all string literals. Switching from m to cm fires
				// DESELECTED for m (setting METER) and then SELECTED for cm, so the last event
				// decides the unit.
				if (pItemEvent.getItem() == "mm") {
					libDefinedProfil.setEinheitLAENGE(EinheitLAENGE.MILLIMETER);
				} else if (pItemEvent.getItem() == "cm") {
					libDefinedProfil.setEinheitLAENGE(EinheitLAENGE.ZENTIMETER);
				} else if (pItemEvent.getItem() == "m") {
					libDefinedProfil.setEinheitLAENGE(EinheitLAENGE.METER);
				} else if (pItemEvent.getItem() == "N") {
					libDefinedProfil.setEinheitKRAFT(EinheitKRAFT.NEWTON);
				} else if (pItemEvent.getItem() == "kN") {
					libDefinedProfil.setEinheitKRAFT(EinheitKRAFT.KILONEWTON);
				} else if (pItemEvent.getItem() == "MN") {
					libDefinedProfil.setEinheitKRAFT(EinheitKRAFT.MEGANEWTON);
				}

				gTragwerk.updateSolution();
				gTragwerk.setStatusToSaved(false);
				// updateView reads both boxes again and sets the units once more, so the shape
				// ends with the boxes' current selection.
				updateView(mProfil);
			}
		}

		public class ListenerDrehung implements ItemListener {

			@Override
			public void itemStateChanged(ItemEvent pItemEvent) {

				// The listener is only registered on the checkbox, so this sets rotation to true
				// on every event. The DESELECTED check below turns it off again, which leaves
				// rotation equal to the checkbox's new state.
				if (pItemEvent.getSource() == checkBoxProfilAchse) {
					mProfil.getShapeAsLibDefinedCast().setRotationOfProfile(true);
				}

				if (pItemEvent.getStateChange() == ItemEvent.DESELECTED) {
					mProfil.getShapeAsLibDefinedCast().setRotationOfProfile(false);
				}

				gTragwerk.updateSolution();
				gTragwerk.setStatusToSaved(false);
				updateView(mProfil);
			}
		}
	}
}
