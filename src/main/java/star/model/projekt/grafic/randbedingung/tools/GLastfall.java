package star.model.projekt.grafic.randbedingung.tools;

import edu.umd.cs.piccolo.PLayer;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

import star.Einstellungen;
import star.Projektmanager;
import star.gui.Canvas;
import star.gui.Tree;
import star.gui.tools.Language;
import star.gui.tools.NumberVerifier;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.grafic.tools.AGrafikItem;
import star.model.projekt.layer.GraficItemLayer;
import star.model.projekt.layer.PostItemLayer;
import star.model.projekt.layer.SuperPosPostItemLayer;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;

/**
 * {@code GLastfall} is the graphical representation of a load case over all
 * included nodes and members.<br>
 * It communicates with a {@link MLastfall} to update its state by outside or
 * inside changes for example from a {@link Tree} or a {@link Canvas}. It also
 * contains the multiplier for the load case and the {@link GraficItemLayer} of
 * all members as well as the result {@link PostItemLayer}.
 * 
 */
public class GLastfall extends AGrafikItem implements ItemListener,
		ChangeListener, KeyListener, FocusListener {

	/**
	 * Array of {@link Color} for coloring the load cases in the graphical
	 * representation.
	 */
	public static final Color[] COLORS = { new Color(255, 0, 0), // red
			new Color(36, 162, 36), // green
			new Color(208, 165, 30), // yellow
			new Color(0, 0, 255), // blue
			new Color(255, 0, 210), // lilac
			new Color(0, 206, 209), // turquoise
			new Color(246, 243, 14), // old yellow
			new Color(154, 66, 179), // lila
	};

	/**
	 * Name of the load case represented by a "single load".
	 */
	public static String SINGLELOAD = Language
			.getString("Tree_SingleLoad");

	/**
	 * Name of the load case represented by an initial displacement.
	 */
	public static String VERSCHIEBUNGSSPRUNG = Language
			.getString("Tree_DisplacementCrack");

	/**
	 * Name of the load case represented by a "line load".
	 */
	public static String LINELOAD = Language
			.getString("Tree_LineLoad");

	/**
	 * Name of the load case represented by a "temperature load".
	 */
	public static String TEMPERATURLAST = Language
			.getString("Tree_TemperatureLoad");

	/**
	 * Name of the load case represented by a "prestressing".
	 */
	public static String VORSPANNUNG = Language
			.getString("Tree_PreStressing");

	/**
	 * Name of the load case represented by a "support displacement".
	 */
	public static String AUFLAGERVERSCHIEBUNG = Language
			.getString("Tree_SupportDisplacement");

	/**
	 * Name of the result represented by a normal force.
	 */
	public static String NORMALFORCE = Language
			.getString("Tree_NormalForce");

	/**
	 * Name of the result represented by a transverse force.
	 */
	public static String TRANSVERSFORCE = Language
			.getString("Tree_TransverseForce");

	/**
	 * Name of the result represented by a moment.
	 */
	public static String MOMENT = Language
			.getString("Tree_MomentForce");

	/**
	 * Name of the result represented by a displacement.
	 */
	public static String DISPLACEMENT = Language
			.getString("Tree_Displacement");

	/**
	 * activates or deactivates the member in the {@link Tree}
	 */
	private final JCheckBox superCheckBoxActive;

	/**
	 * {@link JTextField} to edit the maximal value of the {@link #superSlider}.
	 */
	private final JTextField superTextFieldMax;

	/**
	 * {@link JXLabel} shown in front of the multiplier text field.
	 */
	private final JXLabel superLabelMultiplier;

	/**
	 * {@link JTextField} to edit the multiplier of the load case.
	 */
	private final JTextField superTextFieldMultiplier;

	/**
	 * {@link JXLabel} for the name of the load case.
	 */
	private final JXLabel superLabelName;

	/**
	 * {@link JSlider slider} for a better visualization of the multiplier
	 * value. Between 0 and 1000 corresponding to {@link #sliderMin} and
	 * {@link #sliderMax}.
	 */
	private final JSlider superSlider;

	/**
	 * {@link JTextField} to edit the minimal value of the {@link #superSlider}.
	 */
	private final JTextField superTextFieldMin;

	/**
	 * {@link JTextField} to edit the name of the load case.
	 */
	private final JTextField superTextFieldNameEdit;

	/**
	 * String only used for checking if a change has happen.
	 */
	private String superTextFieldTempString;

	/**
	 * Associated {@link MLastfall} to model the load case.
	 */
	private final MLastfall mLastfall;

	/**
	 * Associated {@link GTragwerk}.
	 */
	private final GTragwerk gTragwerk;

	/**
	 * {@link ArrayList} of all associated {@link GLastfall GLastfälle}
	 */
	private final ArrayList<GLastfall> lastfallList;

	/**
	 * The {@link GraficItemLayer} of all single loads along x-axis.
	 */
	private final GraficItemLayer singleLoadLayer;

	/**
	 * The {@link GraficItemLayer} of all initial displacements along x-axis.
	 */
	private final GraficItemLayer verschiebungsSprungLayer;

	/**
	 * The {@link GraficItemLayer} of all line loads along x-axis.
	 */
	private final GraficItemLayer lineLoadLayer;

	/**
	 * The {@link GraficItemLayer} of all temperature loads along x-axis.
	 */
	private final GraficItemLayer temperaturlastLayer;

	/**
	 * The {@link GraficItemLayer} of all prestressings along x-axis.
	 */
	private final GraficItemLayer vorspannungLayer;

	/**
	 * The {@link GraficItemLayer} of all support displacements along x-axis.
	 */
	private final GraficItemLayer auflagerverschiebungLayer;

	/**
	 * The {@link PostItemLayer} of the results normal forces along x-axis.
	 */
	private final PostItemLayer layerNormalForce;

	/**
	 * The {@link PostItemLayer} of the results transverse forces along x-axis.
	 */
	private final PostItemLayer layerTransverseForce;

	/**
	 * The {@link PostItemLayer} of the results moment forces along x-axis.
	 */
	private final PostItemLayer layerMoment;

	/**
	 * The {@link PostItemLayer} of the results displacements along x-axis.
	 */
	private final PostItemLayer layerDisplacement;

	/**
	 * {@link ArrayList} of all associated {@link SuperPosPostItemLayer
	 * SuperPosPostLayer} related to this {@link GLastfall}.
	 */
	private final ArrayList<SuperPosPostItemLayer> involvedSuperPositionLayer;

	/**
	 * Multiplier of this load case. This multiplier is considered in the super
	 * position.
	 */
	private double multiplier;

	/**
	 * the minimal value of the slider {@link #superSlider}.
	 */
	private double sliderMin;

	/**
	 * the maximal value of the slider {@link #superSlider}.
	 */
	private double sliderMax;

	/**
	 * Constructor
	 * 
	 * @param pGTragwerk
	 *            the associated {@link GTragwerk}
	 * @param pLastfallList
	 *            {@link ArrayList} of all associated {@link GLastfall
	 *            GLastfälle}
	 * @param pMLastfall
	 *            associated {@link MLastfall} to model the load case.
	 */
	public GLastfall(GTragwerk pGTragwerk, ArrayList<GLastfall> pLastfallList,
			MLastfall pMLastfall) {
		super(pMLastfall, pGTragwerk, pLastfallList/* GLastfälle */,
				new PLayer());

		gTragwerk = pGTragwerk;
		mLastfall = pMLastfall;
		lastfallList = pLastfallList;

		singleLoadLayer = new GraficItemLayer(SINGLELOAD);
		verschiebungsSprungLayer = new GraficItemLayer(VERSCHIEBUNGSSPRUNG);
		lineLoadLayer = new GraficItemLayer(LINELOAD);
		temperaturlastLayer = new GraficItemLayer(TEMPERATURLAST);
		vorspannungLayer = new GraficItemLayer(VORSPANNUNG);
		auflagerverschiebungLayer = new GraficItemLayer(AUFLAGERVERSCHIEBUNG);
		layerNormalForce = new PostItemLayer(NORMALFORCE, this);
		layerTransverseForce = new PostItemLayer(TRANSVERSFORCE, this);
		layerMoment = new PostItemLayer(MOMENT, this);
		layerDisplacement = new PostItemLayer(DISPLACEMENT, this);

		superCheckBoxActive = new JCheckBox("", true);
		superLabelName = new JXLabel();
		superLabelMultiplier = new JXLabel();
		superTextFieldMultiplier = new JTextField(4);
		// Start position 100 matches the initial multiplier 1.0 with the range 0..10 set in the
		// constructor: 0 + 10 / 1000 * 100 = 1.0.
		superSlider = new JSlider(0, 1000, 100);
		superTextFieldMax = new JTextField(3);
		superTextFieldMin = new JTextField(3);
		superTextFieldNameEdit = new JTextField(5);

		// These defaults must agree with the slider start position of 100.
		multiplier = 1.0;
		sliderMax = 10.0;
		sliderMin = 0.0;

		involvedSuperPositionLayer = new ArrayList<SuperPosPostItemLayer>();

		// init runs last because it uses every field assigned above.
		init();
	}

	/**
	 * Sets up the editor components shown in the {@link Tree}, adds the load
	 * {@link GraficItemLayer GraficItemLayers} to the element layer and makes
	 * them selectable, attaches the active project to the result
	 * {@link PostItemLayer PostItemLayers}, names this load case and shows it
	 * in the {@link Tree}. Finally the solution of the {@link GTragwerk} is
	 * reset and updated.
	 */
	public void init() {

		// Negative insets let the name editor fit the height of the tree row.
		superTextFieldNameEdit.setMargin(new Insets(-3, -3, -3, -3));
		superTextFieldNameEdit.addKeyListener(this);

		superSlider.setOpaque(false);
		superSlider.addChangeListener(this);
		superSlider.addKeyListener(this);
		InputMap im = superSlider.getInputMap();
		// The default LEFT and RIGHT bindings are unbound so the slider does not also move by its
		// own single step. keyReleased does the stepping in multiples of 10 instead.
		im.put(KeyStroke.getKeyStroke("LEFT"), "");
		im.put(KeyStroke.getKeyStroke("RIGHT"), "");

		superCheckBoxActive.setOpaque(false);
		superCheckBoxActive.addItemListener(this);

		superLabelName.setText(""); //$NON-NLS-1$
		superLabelMultiplier.setText(" x "); //$NON-NLS-1$
		superLabelMultiplier.setFont(superLabelMultiplier.getFont().deriveFont(
				Font.BOLD));
		superTextFieldMultiplier.setText(""); //$NON-NLS-1$
		superTextFieldMultiplier.setFont(superTextFieldMultiplier.getFont()
				.deriveFont(Font.BOLD));
		superTextFieldMultiplier.setFont(superTextFieldMultiplier.getFont()
				.deriveFont(10f));
		// Replacing the document drops any earlier text, so the text is set only after this call.
		// The same applies to the min and max fields below.
		superTextFieldMultiplier.setDocument(new NumberVerifier(
				superTextFieldMultiplier));
		superTextFieldMultiplier.addKeyListener(this);
		superTextFieldMultiplier.addFocusListener(this);

		superTextFieldMax.setFont(superTextFieldMax.getFont().deriveFont(10f));
		superTextFieldMax.setDocument(new NumberVerifier(superTextFieldMax));
		superTextFieldMax.setText("" + sliderMax); //$NON-NLS-1$
		superTextFieldMax.addKeyListener(this);
		superTextFieldMax.addFocusListener(this);

		superTextFieldMin.setFont(superTextFieldMin.getFont().deriveFont(10f));
		superTextFieldMin.setDocument(new NumberVerifier(superTextFieldMin));
		superTextFieldMin.setText("" + sliderMin); //$NON-NLS-1$
		superTextFieldMin.addKeyListener(this);
		superTextFieldMin.addFocusListener(this);
		// The range fields and slider bounds are set before this call, because the display format
		// depends on the slider step. The initial 1.0 with range 0..10 shows as "1".
		setMultiplier(multiplier);

		PLayer elemLayer = Layermanager.getActiveInstance().getElemLayer();

		elemLayer.addChild(lineLoadLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler().addSelectableParent(lineLoadLayer);
		elemLayer.addChild(singleLoadLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler().addSelectableParent(singleLoadLayer);
		elemLayer.addChild(verschiebungsSprungLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler()
				.addSelectableParent(verschiebungsSprungLayer);
		elemLayer.addChild(temperaturlastLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler()
				.addSelectableParent(temperaturlastLayer);
		elemLayer.addChild(vorspannungLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler().addSelectableParent(vorspannungLayer);
		elemLayer.addChild(auflagerverschiebungLayer);
		Layermanager.getActiveInstance().getGlobalEventLayer()
				.getSelectionEventHandler()
				.addSelectableParent(auflagerverschiebungLayer);

		// The active project is attached to each result layer under the key "yourProject".
		layerNormalForce.addAttribute("yourProject", Projektmanager // NON-NLS
				.getAktivesProjekt());
		layerTransverseForce.addAttribute("yourProject", Projektmanager // NON-NLS
				.getAktivesProjekt());
		layerMoment.addAttribute("yourProject", Projektmanager // NON-NLS
				.getAktivesProjekt());
		layerDisplacement.addAttribute("yourProject", Projektmanager // NON-NLS
				.getAktivesProjekt());

		// An empty model name gets a default name built from the current list size. For example, a
		// list holding 2 entries gives the suffix " 2".
		if (mLastfall.getName().isEmpty())
			setName("" //$NON-NLS-1$
					+ Language.getString("Tree_Loadcase") + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ lastfallList.size());
		else
			setName(mLastfall.getName());
		// The tree node is kept so this load case can be found in the Tree later.
		treeRepresentationNode = Tree.getInstance()
				.showNewCreatedLastfallInTree(this);

		// The old result text is replaced with the no-result text, and the solution is rebuilt and
		// marked unsaved, because a new load case invalidates earlier results.
		gTragwerk.getResultTime().setLength(0);
		gTragwerk.getResultTime().append(GTragwerk.NORESULTTEXT);
		gTragwerk.updateSolution();
		gTragwerk.setStatusToSaved(false);
	}

	/**
	 * Shows the name of the {@link MLastfall} again. Listeners, layers and the
	 * tree node stay as {@link #init()} registered them.
	 * 
	 * @see star.model.Strukturobjekt#updateView()
	 */
	public void updateView() {
		setName(mLastfall.getName());
	}

	/**
	 * Removes the given {@link SuperPosPostItemLayer} to the
	 * {@link #involvedSuperPositionLayer}
	 * 
	 * @param pSuperPosPostItemLayer
	 *            the layer to be removed from the list of involved
	 *            {@link SuperPosPostItemLayer SuperPosPostItemLayers}.
	 */
	public void removeFromSuperList(SuperPosPostItemLayer pSuperPosPostItemLayer) {
		// ArrayList.remove drops only one occurrence. A layer added twice therefore keeps this
		// load case in super mode until it is removed twice.
		involvedSuperPositionLayer.remove(pSuperPosPostItemLayer);
		if (involvedSuperPositionLayer.isEmpty()) {
			setToSuperMode(false);
		}
	}

	/**
	 * Adds the given {@link SuperPosPostItemLayer} to the
	 * {@link #involvedSuperPositionLayer}
	 * 
	 * @param pSuperPosPostItemLayer
	 *            the layer to be added to the list of involved
	 *            {@link SuperPosPostItemLayer SuperPosPostItemLayers}.
	 */
	public void addToSuperList(SuperPosPostItemLayer pSuperPosPostItemLayer) {
		// Every add switches on super mode, even for a layer that is already in the list.
		involvedSuperPositionLayer.add(pSuperPosPostItemLayer);
		setToSuperMode(true);
	}

	/**
	 * This method does nothing.
	 */
	@Override
	public void onSelectForEdit() {
	}

	/**
	 * Removes the load {@link PLayer PLayers} of this {@link GLastfall} from
	 * their parents, removes this load case from every involved
	 * {@link SuperPosPostItemLayer} and cleans up the result {@link Canvas
	 * Canvases}. Live solving is switched off meanwhile.
	 * <p>
	 * If this {@link GLastfall} was the last one, a new {@link GLastfall} is
	 * created in the {@link GTragwerk}.
	 * 
	 * @see star.model.Strukturobjekt#onDeleteByMechItem()
	 */
	@Override
	public void onDeleteByMechItem() {
		// Live solving is off while layers and canvases are removed, and it is switched on again
		// at the end, whatever its earlier value was.
		Einstellungen.ini.setLiveSolve(false);
		super.onDeleteByMechItem();
		singleLoadLayer.removeFromParent();
		verschiebungsSprungLayer.removeFromParent();
		lineLoadLayer.removeFromParent();
		temperaturlastLayer.removeFromParent();
		auflagerverschiebungLayer.removeFromParent();
		vorspannungLayer.removeFromParent();

		for (SuperPosPostItemLayer eachSuperLayer : involvedSuperPositionLayer) {
			eachSuperLayer.removeLastfall(this);
		}
		Canvas canvas = null;
		// A result layer has no canvas attribute unless it was shown, so each lookup is checked
		// for null.
		canvas = (Canvas) layerDisplacement.getAttribute("yourCanvas"); // NON-NLS
		if (canvas != null)
			canvas.cleanUp();

		canvas = (Canvas) layerMoment.getAttribute("yourCanvas"); // NON-NLS
		if (canvas != null)
			canvas.cleanUp();

		canvas = (Canvas) layerNormalForce.getAttribute("yourCanvas"); // NON-NLS
		if (canvas != null)
			canvas.cleanUp();

		canvas = (Canvas) layerTransverseForce.getAttribute("yourCanvas"); // NON-NLS
		if (canvas != null)
			canvas.cleanUp();

		// The list must never stay empty. If no load case is left, a new one with an empty name is
		// created, and init then names it from the list size.
		if (lastfallList.isEmpty())
			gTragwerk.gTOmCreateNewLastfall(""); //$NON-NLS-1$

		Einstellungen.ini.setLiveSolve(true);
	}

	/**
	 * Deletes this {@link GLastfall} by delegating to the superclass.
	 * 
	 * @see star.model.Strukturobjekt#delete()
	 */
	@Override
	public void delete() {
		// Live solving is off already while the mechanical load case deletes its loads.
		Einstellungen.ini.setLiveSolve(false);
		super.delete();
	}

	/**
	 * Changes the state of the selectable related {@link JCheckBox} to update
	 * the state of the {@link MLastfall}.
	 * <p>
	 * As well, it changes the visibility of the member to reflect the change of
	 * state.
	 * <p>
	 * At the end, the state of the solution gets set to outdated.
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(final ItemEvent pEvent) {
		// Only the active check box is handled here.
		if (pEvent.getSource() instanceof JCheckBox) {

			// Eintrag aktivieren / deaktivieren
			setLastfallSelected(((JCheckBox) pEvent.getSource()).isSelected());
			// The tree is refreshed later on the event queue, after the current event has
			// finished.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Darstellung der einen Änderung
					Tree.getInstance().updateUI();
				}
			});
		}
	}

	/**
	 * Updates the {@link #multiplier} considering the value of the
	 * {@link #superSlider}.
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(final ChangeEvent pEvent) {
		if (pEvent.getSource() instanceof JSlider) {
			// The slider position 0..1000 maps linearly onto sliderMin..sliderMax, so each step is
			// (sliderMax - sliderMin) / 1000. For example, with the range 0..10 a position of 250
			// gives 0 + 10 / 1000 * 250 = 2.5.
			double newValue = sliderMin
					+ (sliderMax - sliderMin) / 1000
					* ((JSlider) pEvent.getSource()).getValue();

			setMultiplier(newValue);
		}
	}

	/**
	 * This method does nothing.
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(final KeyEvent pEvent) {
	}

	/**
	 * Reacts to released keys of the editor components.
	 * <p>
	 * <b>Name field:</b> the name is updated with every key.<br>
	 * <b>Slider:</b> arrow left and arrow right move the slider to the next
	 * lower or higher multiple of 10.<br>
	 * <b>Minimum, maximum and multiplier fields:</b> on enter the value is
	 * applied and the position of the {@link #superSlider} is updated; invalid
	 * input keeps the previous value.
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(final KeyEvent pEvent) {
		if (pEvent.getSource() == superTextFieldNameEdit) {
			setName(superTextFieldNameEdit.getText());
			if (pEvent.getKeyCode() == KeyEvent.VK_ENTER)
				superTextFieldTempString = ((JTextField) pEvent.getSource())
						.getText();
		} else if (pEvent.getSource() == superSlider) {
			if (pEvent.getKeyCode() == KeyEvent.VK_LEFT) {
				int oldValue = superSlider.getValue();
				// Left steps down to the next lower multiple of 10. For example, 137 becomes 130
				// and 130 becomes 120. At 0 the result is -10, which JSlider clamps to its minimum
				// of 0.
				int newValue = (oldValue % 10 == 0) ? (((oldValue / 10) - 1) * 10)
						: ((oldValue / 10) * 10);
				superSlider.setValue(newValue);
			} else if (pEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
				int oldValue = superSlider.getValue();
				// Right steps up to the next higher multiple of 10. For example, 137 becomes 140
				// and 140 becomes 150. From 1000 the result is 1010, which JSlider clamps to 1000.
				int newValue = ((oldValue / 10) + 1) * 10;
				superSlider.setValue(newValue);
			}
		} else if (pEvent.getSource() == superTextFieldMin) {
			if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				// The committed text is stored as the reference value so focusLost does not revert
				// it. The same applies to the max and multiplier fields.
				superTextFieldTempString = ((JTextField) pEvent.getSource())
						.getText();
				double minValue = 0;
				try {
					minValue = Double.valueOf(superTextFieldMin.getText());
				} catch (NumberFormatException e) {
					// Unparsable input keeps the current minimum. The field text is not corrected
					// here.
					minValue = sliderMin;
				}

				if (minValue >= sliderMax) {
					minValue = sliderMin;
					superTextFieldMin.setText("" + sliderMin); //$NON-NLS-1$
					superTextFieldTempString = superTextFieldMin.getText();
				}

				sliderMin = minValue;

				// A multiplier below the new minimum pins the slider to 0. If the position
				// changes, stateChanged then sets the multiplier to the new sliderMin.
				if (multiplier < minValue)
					superSlider.setValue(0);
				else
					superSlider.setValue((int) ((multiplier - sliderMin)
							/ (sliderMax - sliderMin) * 1000));
				superSlider.requestFocusInWindow();
			}
		} else if (pEvent.getSource() == superTextFieldMax) {
			if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				superTextFieldTempString = ((JTextField) pEvent.getSource())
						.getText();
				double maxValue = 0;
				try {
					maxValue = Double.valueOf(superTextFieldMax.getText());
				} catch (NumberFormatException e) {
					// Unparsable input keeps the current maximum.
					maxValue = sliderMax;
				}

				if (maxValue <= sliderMin) {
					maxValue = sliderMax;
					superTextFieldMax.setText("" + sliderMax); //$NON-NLS-1$
					superTextFieldTempString = superTextFieldMax.getText();
				}

				sliderMax = maxValue;
				// A multiplier above the new maximum pins the slider to 1000. If the position
				// changes, stateChanged then sets the multiplier to the new sliderMax.
				if (multiplier > maxValue)
					superSlider.setValue(1000);
				else
					superSlider.setValue((int) ((multiplier - sliderMin)
							/ (sliderMax - sliderMin) * 1000));
				superSlider.requestFocusInWindow();
			}
		} else if (pEvent.getSource() == superTextFieldMultiplier) {
			if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				superTextFieldTempString = ((JTextField) pEvent.getSource())
						.getText();
				double oldValue = multiplier;
				double newValue;

				try {
					newValue = Double.valueOf(superTextFieldMultiplier
							.getText());
				} catch (NumberFormatException e) {
					// Unparsable input keeps the current multiplier. setMultiplier then rewrites
					// the field with its formatted value.
					newValue = oldValue;
				}

				// The multiplier is set first, then the slider is repositioned. If the position
				// changes, stateChanged overwrites the multiplier with the value of that position.
				// For example, 2.567 with range 0..10 goes to position 256, and the multiplier
				// becomes 2.56.
				setMultiplier(newValue);

				// setSliderMax and setSliderMin run before setValue so the stateChanged fired by
				// the new position already uses the widened range. Position 1000 with max equal to
				// the entered value then maps back onto that value.
				if (newValue > sliderMax) {
					setSliderMax(newValue);
					superSlider.setValue(1000);
				} else if (newValue < sliderMin) {
					setSliderMin(newValue);
					superSlider.setValue(0);
				} else
					superSlider.setValue((int) ((newValue - sliderMin)
							/ (sliderMax - sliderMin) * 1000));
				superTextFieldTempString = superTextFieldMultiplier.getText();
				superSlider.requestFocusInWindow();
			}
		}
	}

	/**
	 * This method does nothing.
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(final KeyEvent pEvent) {
	}

	/**
	 * This method does nothing.
	 * 
	 * @see star.model.Strukturobjekt#onPropertyChangedByMechItem()
	 */
	@Override
	public void onPropertyChangedByMechItem() {
	}

	/**
	 * Stores the text of the {@link JTextField} in {@link #superTextFieldTempString}.
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(final FocusEvent pEvent) {
		// The text at focus gain is the fallback that focusLost restores if editing ends without
		// Enter.
		superTextFieldTempString = ((JTextField) pEvent.getSource()).getText();
	}

	/**
	 * If <u>{@link #superTextFieldTempString}</u> differ to the {@link JTextField} text the old
	 * value is reloaded. So the changes in the {@link JTextField} are not
	 * affected.
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(final FocusEvent pEvent) {
		// Text that was changed but not committed with Enter is reverted to the stored value. The
		// slider bounds and multiplier were only updated on Enter, so they stay unchanged.
		if (pEvent.getSource() == superTextFieldMin) {
			if (!superTextFieldMin.getText().equals(superTextFieldTempString))
				superTextFieldMin.setText(superTextFieldTempString);
		} else if (pEvent.getSource() == superTextFieldMax) {
			if (!superTextFieldMax.getText().equals(superTextFieldTempString))
				superTextFieldMax.setText(superTextFieldTempString);
		} else if (pEvent.getSource() == superTextFieldMultiplier) {
			if (!superTextFieldMultiplier.getText().equals(
					superTextFieldTempString))
				superTextFieldMultiplier.setText(superTextFieldTempString);
		}
	}

	/**
	 * Sets the name of {@link #superLabelName}. So it is presented on the
	 * {@link Tree}.
	 * 
	 * @see star.model.Strukturobjekt#setName(java.lang.String)
	 */
	@Override
	public void setName(String pName) {
		super.setName(pName);
		// The model name is kept in step, because updateView reads the name from mLastfall.
		mLastfall.setName(pName);

		superLabelName.setText(pName);

		for (Canvas eachCanvas : Canvas
				.getPostlayerCanvasesOfLastfall(this)) {
			PostItemLayer[] postItemLayers = (PostItemLayer[]) eachCanvas
					.getCamera().getAttribute("yourPostItemLayers");

			// A canvas shows up to two load cases. The owner of its first post layer fills slot 1,
			// and any other owner fills slot 2.
			if (postItemLayers[0].getLastfall() == this) {
				eachCanvas.setInfoLabelLastfall1Name(pName);
			} else {
				eachCanvas.setInfoLabelLastfall2Name(pName);
			}
		}
	}

	/**
	 * Changes the state of {@link #superCheckBoxActive} between selected or not
	 * selected. And updates the visibility of all {@link GraficItemLayer
	 * GraficItemLayers} associated with this {@link GLastfall}.
	 * <p>
	 * If no other load case is selected, this one stays selected.
	 * <p>
	 * At the end the status of the current solution is set to outdated.
	 * 
	 * @param pSetSelected
	 *            Indicates the state of {@link #superCheckBoxActive} to apply.
	 */
	public void setLastfallSelected(boolean pSetSelected) {
		// At least one load case always stays selected. Deselecting the only selected one selects
		// its check box again. Because that changes the check box state, the item listener fires
		// again and runs this method with true.
		if (!pSetSelected) {
			boolean hasOtherSelectedLastfall = false;
			
			// The other load cases are taken from the active GTragwerk, not from lastfallList.
			for(GLastfall eachLastfall: GTragwerk.getActiveInstance().getLastfallList()) {
				if(eachLastfall.superCheckBoxActive.isSelected() && eachLastfall != this) {
					hasOtherSelectedLastfall = true;
					break;
				}
			}
			
			if(!hasOtherSelectedLastfall)
				superCheckBoxActive.setSelected(true);
			else
				superCheckBoxActive.setSelected(false);
		} else {
			superCheckBoxActive.setSelected(true);
		}

		// The load layers follow the final check box state, which may differ from pSetSelected.
		if (superCheckBoxActive.isSelected()) {
			singleLoadLayer.setVisible(true);
			verschiebungsSprungLayer.setVisible(true);
			lineLoadLayer.setVisible(true);
			temperaturlastLayer.setVisible(true);
			vorspannungLayer.setVisible(true);
			auflagerverschiebungLayer.setVisible(true);
		} else {
			singleLoadLayer.setVisible(false);
			verschiebungsSprungLayer.setVisible(false);
			lineLoadLayer.setVisible(false);
			temperaturlastLayer.setVisible(false);
			vorspannungLayer.setVisible(false);
			auflagerverschiebungLayer.setVisible(false);
		}
		// Every change in selection changes the superposition, so the solution is updated and
		// marked unsaved.
		GTragwerk.getActiveInstance().updateSolution();
		GTragwerk.getActiveInstance().setStatusToSaved(false);
	}

	/**
	 * Sets the multiplier of this {@link GLastfall} to the value of the given
	 * parameter. The multiplier value is also shown on the {@link JTextField
	 * text field}. If this {@link GLastfall} is in the super mode, the
	 * post-processing results are updated.
	 * 
	 * @param pValue
	 *            The new multiplier value.
	 */
	public void setMultiplier(double pValue) {
		// Plain format "0.##" is used when the value and the slider step (range / 1000) are both
		// at least 0.01, or when the value is exactly 0. Otherwise two decimals could hide the
		// value, so scientific form is used. For example, 2.5 with range 0..10 shows "2.5", while
		// 0.005 shows "5E-3".
		if ((Math.abs(pValue) >= 0.01 && Math.abs((sliderMax - sliderMin) / 1000) >= 0.01)
				|| pValue == 0) {
			NumberFormat formatter = new DecimalFormat("0.##"); // NON-NLS

			superTextFieldMultiplier.setText("" + formatter.format(pValue)); // NON-NLS
		} else {
			NumberFormat formatter = new DecimalFormat("0.##E0"); // NON-NLS

			superTextFieldMultiplier.setText("" + formatter.format(pValue)); // NON-NLS
		}
		multiplier = pValue;
		// Post-processing results are recomputed only while at least one superposition layer uses
		// this load case.
		if (isInSuperMode())
			GTragwerk.getActiveInstance().updatePostVerlauf();
	}

	/**
	 * Sets the minimal value of {@link #superSlider} to the given value.
	 * 
	 * @param pMin
	 *            New minimal value to apply for {@link #sliderMin}.
	 */
	public void setSliderMin(double pMin) {
		superTextFieldMin.setText("" + pMin); //$NON-NLS-1$
		sliderMin = pMin;
	}

	/**
	 * Sets the maximal value of {@link #superSlider} to the given value.
	 * 
	 * @param pMax
	 *            New maximal value to apply for {@link #sliderMax}.
	 */
	public void setSliderMax(double pMax) {
		superTextFieldMax.setText("" + pMax); //$NON-NLS-1$
		sliderMax = pMax;
	}

	/**
	 * Returns the <i>selected</i> state represented by the tree.
	 * 
	 * @return {@code true} when the {@link GLastfall} is selected.<br>
	 *         {@code false} otherwise.
	 */
	public boolean isLastfallInTreeSelected() {
		return superCheckBoxActive.isSelected();
	}

	/**
	 * Returns whether this {@link GLastfall} is already involved into at least
	 * one {@link SuperPosPostItemLayer}.
	 * 
	 * @return Whether this {@link GLastfall} already is represented in the
	 *         {@link #involvedSuperPositionLayer}.
	 */
	public boolean isInSuperMode() {
		return !involvedSuperPositionLayer.isEmpty();
	}

	/**
	 * Sets the visibility of {@link #superLabelMultiplier},
	 * {@link #superTextFieldMultiplier}, {@link #superSlider},
	 * {@link #superTextFieldMax} and {@link #superTextFieldMin} considering if
	 * this {@link GLastfall} will be involved into a
	 * {@link SuperPosPostItemLayer}. Leaving the super mode resets the
	 * multiplier to 1.
	 * 
	 * @param pIsInSuperMode
	 *            Whether this {@link GLastfall} is involved into at least one
	 *            {@link SuperPosPostItemLayer}
	 */
	private final void setToSuperMode(boolean pIsInSuperMode) {
		if (pIsInSuperMode) {
			superLabelMultiplier.setVisible(true);
			superTextFieldMultiplier.setVisible(true);
			superSlider.setVisible(true);
			superTextFieldMax.setVisible(true);
			superTextFieldMin.setVisible(true);
		} else {
			// The multiplier is reset to 1 before leaving super mode. At that point the list of
			// superposition layers is already empty, so setMultiplier triggers no post-processing
			// update.
			setMultiplier(1);
			superLabelMultiplier.setVisible(false);
			superTextFieldMultiplier.setVisible(false);
			superSlider.setVisible(false);
			superTextFieldMax.setVisible(false);
			superTextFieldMin.setVisible(false);
		}

		// Deferred so that the tree picks up the changed component visibility after the current
		// event.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Tree.getInstance().updateUI();
			}
		});
	}

	/**
	 * Returns the {@link #superCheckBoxActive}.
	 * 
	 * @return {@link #superCheckBoxActive}
	 */
	public JCheckBox getCheckBox() {
		return superCheckBoxActive;
	}

	/**
	 * Returns the {@link #superLabelName}. That means the name of this
	 * {@link GLastfall}.
	 * 
	 * @return {@link #superLabelName}
	 */
	public JXLabel getLabelName() {
		return superLabelName;
	}

	/**
	 * Returns the {@link #superTextFieldNameEdit}.
	 * 
	 * @return {@link #superTextFieldNameEdit}
	 */
	public JTextField getTextfieldNameEdit() {
		return superTextFieldNameEdit;
	}

	/**
	 * Returns the multiplier of this {@link GLastfall}. In case of this
	 * {@link MLastfall} is <b>not</b> selected this method returns 0.
	 * 
	 * @return {@link #multiplier}
	 */
	public double getMultiplikator() {
		// A deselected load case contributes 0 to the superposition, whatever its multiplier is.
		if (isLastfallInTreeSelected())
			return multiplier;
		else
			return 0;
	}

	/**
	 * Returns the {@link PostItemLayer} of the normal force results of this
	 * {@link GLastfall}.
	 * 
	 * @return {@link #layerNormalForce}
	 */
	public PostItemLayer getNormalForceLayer() {
		return layerNormalForce;
	}

	/**
	 * Returns the {@link PostItemLayer} of the transverse force results of this
	 * {@link GLastfall}.
	 * 
	 * @return {@link #layerTransverseForce}
	 */
	public PostItemLayer getTransverseForceLayer() {
		return layerTransverseForce;
	}

	/**
	 * Returns the {@link PostItemLayer} of the moment force results of this
	 * {@link GLastfall}.
	 * 
	 * @return {@link #layerMoment}
	 */
	public PostItemLayer getMomentLayer() {
		return layerMoment;
	}

	/**
	 * Returns the {@link PostItemLayer} of the displacement results of this
	 * {@link GLastfall}.
	 * 
	 * @return {@link #layerDisplacement}
	 */
	public PostItemLayer getDisplacementLayer() {
		return layerDisplacement;
	}

	/**
	 * Returns the associated {@link MLastfall}.
	 * 
	 * @return {@link #mLastfall}
	 */
	public MLastfall getMLastfall() {
		return mLastfall;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBSingleForce single loads}.
	 * 
	 * @return {@link #singleLoadLayer}
	 */
	public PLayer getSingleLoadLayer() {
		return singleLoadLayer;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBDisplacementCrack initial
	 * displacements}.
	 * 
	 * @return {@link #verschiebungsSprungLayer}
	 */
	public PLayer getVerschiebungsSprungLayer() {
		return verschiebungsSprungLayer;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBLineLoad line loads}.
	 * 
	 * @return {@link #lineLoadLayer}
	 */
	public PLayer getLineLoadLayer() {
		return lineLoadLayer;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBTemperatureLoad temperature
	 * loads} and temperature gradient loads.
	 * 
	 * @return {@link #temperaturlastLayer}
	 */
	public PLayer getTemperaturlastLayer() {
		return temperaturlastLayer;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBPreStressing prestressings}.
	 * 
	 * @return {@link #vorspannungLayer}
	 */
	public PLayer getVorspannungLayer() {
		return vorspannungLayer;
	}

	/**
	 * Returns the {@link PLayer} of the {@link GBSupportDisplacement support
	 * displacements}.
	 * 
	 * @return {@link #auflagerverschiebungLayer}
	 */
	public PLayer getAuflagerverschiebungLayer() {
		return auflagerverschiebungLayer;
	}

	/**
	 * Returns the {@link #lastfallList}.
	 * 
	 * @return {@link #lastfallList}
	 */
	public ArrayList<GLastfall> getLastfallList() {
		return lastfallList;
	}

	/**
	 * Returns the {@link GTragwerk} associated with this {@link GLastfall}.
	 * 
	 * @return {@link #gTragwerk}
	 */
	@Override
	public final GTragwerk getGTragwerk() {
		return this.gTragwerk;
	}

	/**
	 * Initializes the built of the multiplier components in the
	 * {@link JXPanel}.
	 * 
	 * @param pBasePanel
	 *            The {@link JXPanel} to which the components should be added.
	 */
	public void buildTreeSuperPositionEditor(JXPanel pBasePanel) {
		pBasePanel.add(superLabelMultiplier, ""); //$NON-NLS-1$
		pBasePanel.add(superTextFieldMultiplier, "h 20!, wrap"); //$NON-NLS-1$

		// Min field, slider and max field share one row. The height is fixed at 20 and the slider
		// width at 55.
		pBasePanel.add(superTextFieldMin, "h 20!, split 3, span"); //$NON-NLS-1$
		pBasePanel.add(superSlider, "h 20!, w 55!, center"); //$NON-NLS-1$
		pBasePanel.add(superTextFieldMax, "h 20!"); //$NON-NLS-1$
	}
}
