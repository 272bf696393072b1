/*
 * Builds a modal settings dialog with four tabs (basic, content, calculation, advanced), fills
 * every control from the shared Einstellungen.ini, and writes the controls back when the user
 * applies. A JList on the left drives a CardLayout in the centre through valueChanged, and a
 * custom renderer puts an icon beside each list entry. Each tab has its own inner listener class,
 * whose Apply button writes only that tab's controls, saves, and then reloads the tab through
 * update. The OK button writes every tab at once, saves, reruns the solver if live solve is on,
 * refreshes result layers in all projects, and disposes the dialog. The constructor blocks until
 * the dialog closes, because init shows the document-modal dialog at its end.
 */
package star.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import star.Einstellungen;
import star.Frame;
import star.Projektmanager;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.GTragwerk;
import star.model.projekt.layer.PostItemLayer;

/**
 * Settings Frame of the StaR
 */
public class Settings extends JDialog implements ActionListener,
		ListSelectionListener {
	/**
	 * Icon base names, in the same order as the tab list entries; SettingRenderer looks up an icon
	 * by list index, so reordering the tabs needs the same reordering here.
	 */
	private static final String[] image = { "General", "Content", "Calc",
			"Advanced" };
	/**
	 * List indices of the four tabs; they must match the order of the tabs array built in the
	 * constructor, and the card names used in valueChanged are separate strings.
	 */
	private static int BASIC = 0, CONTENT = 1, COMPUTE = 2, ADVANCED = 3;
	/**
	 * Navigation list whose selected index chooses the visible card.
	 */
	private final JList list;
	/**
	 * Maps each name from image to the icon loaded by createImageMap.
	 */
	private final Map<String, ImageIcon> imageMap;
	private final JScrollPane scroll;
	/**
	 * Holds the four tab panels under the names BASIC, CONTENT, ADVANCED and COMPUTE.
	 */
	private final JPanel cardHolder;
	private final JPanel backgroundPane;
	private final JPanel basicPane;
	private final JPanel contentPane;

	private final JPanel advancedPane;
	private final JPanel calcPane;
	private final JButton btnCancel, btnOk;

	/**
	 * One Apply and one Restore button per tab, each wired to that tab's own listener in the
	 * matching init method.
	 */
	private final JButton btnBasicApply, btnContentApply, btnComputeApply,btnAdvancedApply;
	private final JButton btnBasicRestore, btnContentRestore, btnComputeRestore,btnAdvancedRestore;

	/**
	 * Font family used for the bold section headings in every tab.
	 */
	private final String font = "Sans";


	private final JCheckBox checkBoxMenuItemShowForceMagnitude;
	private final JCheckBox checkBoxMenuItemShowElementFHG_ID;
	private final JCheckBox checkBoxMenuItemShowNodes;
	private final JCheckBox checkBoxMenuItemShowGrid;
	private final JCheckBox checkBoxMenuItemShowCoordinates;
	private final JCheckBox checkBoxMenuItemShowProfiles;
	private final JCheckBox checkBoxMenuItemOutputMatrices;
	private final JCheckBox checkBoxMenuItemOutputModel;
	/**
	 * Shows the display language of each supported locale, in the order returned by
	 * Language.getSupportedLocales, so a combo index equals a locale index.
	 */
	private final JComboBox comboBoxLanguage;
	private final JComboBox comboBoxShowFrames;
	/**
	 * Grouped in one ButtonGroup, so exactly one of the two is selected once initBasicPane has
	 * run.
	 */
	private final JRadioButton radioButtonDefaultFrameSize,
			radioButtonCustomFrameSize;
	/**
	 * The first two show the stored size and stay disabled; the custom pair is editable and starts
	 * with the fallback size.
	 */
	private final JTextField txtFrameHeight, txtFrameWidth,
			txtFrameCustomHeight, txtFrameCustomWidth;
	/**
	 * Holds the tolerance that also appears inside the custom live solve checkbox label.
	 */
	private final JTextField txtFieldCustomLiveSolveTolElem;
	private final JCheckBox checkBoxMenuItemLiveSolve;
	private final JCheckBox checkBoxMenuItemCustomLiveSolve;
	private final JCheckBox checkBoxMenuItemShowResultValues;
	/**
	 * Grouped with radioButtonCustomFolder; the disabled text field beside it shows the folder
	 * that is stored when this button is chosen.
	 */
	private final JRadioButton radioButtonDefaultFolder;
	private final JTextField txtFieldDefaultFolder;
	private final JRadioButton radioButtonCustomFolder;
	private final JTextField txtFieldCustomFolder;
	private final JButton btnCustomFolder;

	private final JCheckBox checkBoxMenuItemHighQualiGraficAnimations;
	private final JCheckBox checkBoxMenuItemHighQualiGraficRendering;
	private final JCheckBox checkBoxMenuItemHighQualiGraficInteracting;

	private final JPanel navi;
	private final JPanel panelCardHolder;
	
	
	/**
	 * use a one time warning dialog when changeing language, to inform user to
	 * restart the application, to load all strings in right language
	 */
	private boolean tmp_ShowOneTimeLanguageChange = true;
	/**
	 * flag, to check if user change language
	 */
	private boolean tmp_LanguageChanged = false;
	/**
	 * Bounds of the main frame captured in init when the dialog opens.
	 */
	private int tmp_x = 0, tmp_y = 0;
	private int tmp_height = 0, tmp_width = 0;
	private final JPanel btnPanel;

	/**
	 * Creates every control with localized text, then hands over to init, which lays out the tabs
	 * and shows the dialog; the owner is the main frame and the modality blocks other windows of
	 * the same document.
	 */
	public Settings() {
		super(Frame.getInstance(), Language.getString("Settings_Title"),
				Dialog.ModalityType.DOCUMENT_MODAL);
		this.backgroundPane = new JPanel(new BorderLayout());
		this.panelCardHolder = new JPanel(
				new MigLayout("fill, insets 0", "[]", "[]0[min!]0[min!]0"));
		this.cardHolder = new JPanel(new CardLayout());
		// Tab labels, in the order BASIC, CONTENT, COMPUTE, ADVANCED defined by the index
		// constants.
		final String[] tabs = {Language.getString("Settings_Basic"),
				Language.getString("Settings_Content"),
				Language.getString("Settings_Calculation"),
				Language.getString("Settings_Advanced")};
		// Initialize images
		imageMap = createImageMap(image);
		list = new JList<>(tabs);
		list.setCellRenderer(new SettingRenderer());
		// Both scrollbars are turned off, so the list has to fit its four entries without
		// scrolling.
		scroll = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		navi = new JPanel(new MigLayout("fill, insets 0", "[]", "[]"));
		navi.add(scroll, "grow");
		// The OK and Cancel buttons go into this panel at the bottom of the dialog in init.
		btnPanel = new JPanel(new BorderLayout());
		backgroundPane.add(btnPanel, BorderLayout.SOUTH);
		backgroundPane.add(cardHolder, BorderLayout.CENTER);
		backgroundPane.add(navi, BorderLayout.WEST);
		basicPane = new JPanel();
		contentPane = new JPanel(new BorderLayout());
		advancedPane = new JPanel(new BorderLayout());
		calcPane = new JPanel(new BorderLayout());
		// Create
		checkBoxMenuItemShowForceMagnitude = new JCheckBox(
				Language.getString("Settings_ShowForceMagnitude"));
		checkBoxMenuItemShowElementFHG_ID = new JCheckBox(
				Language.getString("Settings_ShowElementFHG_ID")); 
		checkBoxMenuItemShowNodes = new JCheckBox(
				Language.getString("Settings_ShowNodes"));
		checkBoxMenuItemShowCoordinates = new JCheckBox(
				Language.getString("Settings_ShowCoordinates"));
		checkBoxMenuItemShowProfiles = new JCheckBox(
				Language.getString("Settings_ShowProfiles"));
		checkBoxMenuItemShowGrid = new JCheckBox(
				Language.getString("Settings_ShowGrid"));
		checkBoxMenuItemShowResultValues = new JCheckBox(
				Language.getString("Settings_ShowResultValues"));
		checkBoxMenuItemOutputMatrices = new JCheckBox(
				Language.getString("Settings_OutputMatrices"));
		checkBoxMenuItemOutputModel = new JCheckBox(
				Language.getString("Settings_OutputModel"));
		final String[] viewList = { Language.getString("Menu_View_ShowOneFrame"),
				Language.getString("Menu_View_ShowTwoFramesHorizontal"),
				Language.getString("Menu_View_ShowTwoFramesVertical"),
				Language.getString("Menu_View_ShowFourFrames") };
		// Turns each supported locale into its display language for the combo box; the index i
		// stays aligned with the locale array.
		final Locale[] locale = Language.getSupportedLocales();
		final String[] language = new String[Language.getSupportedLocales().length];
		for (int i = 0; i < Language.getSupportedLocales().length; i++) {
			language[i] = locale[i].getDisplayLanguage();
		}
		comboBoxLanguage = new JComboBox<>(language);
		comboBoxShowFrames = new JComboBox<>(viewList);
		radioButtonDefaultFrameSize = new JRadioButton(
				Language.getString("Settings_DefaultFrameSize") + ":");
		radioButtonCustomFrameSize = new JRadioButton(
				Language.getString("Settings_Custom") + ":");
		txtFrameHeight = new JTextField();
		txtFrameWidth = new JTextField();
		txtFrameCustomHeight = new JTextField();
		txtFrameCustomWidth = new JTextField();
		// Initial text is the stored tolerance; initComputePane sets it again from the same
		// setting.
		txtFieldCustomLiveSolveTolElem = new JTextField(
				Einstellungen.ini.getCustomLiveSolveTolElem());
		checkBoxMenuItemLiveSolve = new JCheckBox(
				Language.getString("Settings_LiveSolve"));
		// The label pattern is formatted with the stored tolerance, so the checkbox text shows the
		// current value; keyReleased reformats it while the user types.
		checkBoxMenuItemCustomLiveSolve = new JCheckBox(MessageFormat.format(
				Language.getString("Settings_CustomLiveSolve"),
				Einstellungen.ini.getCustomLiveSolveTolElem()));
		radioButtonDefaultFolder = new JRadioButton(
				Language.getString("Settings_DefaultFolder"));
		txtFieldDefaultFolder = new JTextField();
		radioButtonCustomFolder = new JRadioButton(
				Language.getString("Settings_Custom")+ ":");
		txtFieldCustomFolder = new JTextField();
		btnCustomFolder = new JButton(Language.getString("Dialog_Choose") + " ...");
		checkBoxMenuItemHighQualiGraficAnimations = new JCheckBox(
				Language.getString("Settings_HighQualificationAnimations"));
		checkBoxMenuItemHighQualiGraficInteracting = new JCheckBox(
				Language.getString("Settings_HighQualificationInteracting"));
		checkBoxMenuItemHighQualiGraficRendering = new JCheckBox(
				Language.getString("Settings_HighQualificationRendering"));
		btnCancel = new JButton(Language.getString("Dialog_Cancel"));
		btnOk = new JButton(Language.getString("Dialog_Ok"));
		btnBasicApply = new JButton(Language.getString("Dialog_Apply"));
		btnContentApply = new JButton(Language.getString("Dialog_Apply"));
		btnComputeApply = new JButton(Language.getString("Dialog_Apply"));
		btnAdvancedApply = new JButton(Language.getString("Dialog_Apply"));

		btnBasicRestore = new JButton(Language.getString("Dialog_RestoreDefault"));
		btnContentRestore = new JButton(Language.getString("Dialog_RestoreDefault"));
		btnComputeRestore = new JButton(Language.getString("Dialog_RestoreDefault"));
		
		btnAdvancedRestore = new JButton(Language.getString("Dialog_RestoreDefault"));
		// All components must exist before init, since the init methods only arrange and fill
		// them.
		init();
	}

	/**
	 * Builds the four tabs, registers the cards, adds OK and Cancel, selects the basic tab before
	 * the list selection listener is attached so the first selection triggers no card switch or
	 * repack, then packs, centres the dialog on the main frame and shows it; as the dialog is
	 * modal, setVisible blocks here until the dialog is disposed.
	 */
	private void init() {
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		navi.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		initBasicPane();
		initContentPane();
		initComputePane();
		initAdvancedPane();
		// cardholder
		cardHolder.add(basicPane, "BASIC");
		// Card names are looked up by string in valueChanged, so they must match exactly.
		cardHolder.add(contentPane, "CONTENT");
		cardHolder.add(advancedPane, "ADVANCED");
		cardHolder.add(calcPane, "COMPUTE");
		cardHolder.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); // set
																							// border
		// btn panel bottom
		btnOk.addActionListener(this);
		// The dialog itself handles OK and Cancel in actionPerformed; the tab buttons use the
		// inner listener classes.
		btnCancel.addActionListener(this);
		// okcancel panel
		JPanel innerPane = new JPanel();
		innerPane.add(btnOk);
		innerPane.add(btnCancel);
		btnPanel.add(Box.createHorizontalStrut(10), BorderLayout.NORTH);
		btnPanel.add(innerPane, BorderLayout.EAST);
		add(backgroundPane);
		// set selected as basic pane
		list.setSelectedIndex(BASIC);
		// add change listener
		list.addListSelectionListener(this);
		// Records where the main frame was and how large it was when the dialog opened.
		tmp_x = Frame.getInstance().getBounds().x;
		tmp_y = Frame.getInstance().getBounds().y;
		tmp_width = Frame.getInstance().getBounds().width;
		tmp_height = Frame.getInstance().getBounds().height;
		// pack right below replaces this size with the preferred size of the contents.
		setBounds(getBounds().x,getBounds().y,450,820);
		pack();
		this.setLocationRelativeTo(Frame.getInstance());
		// Blocks the caller until OK or Cancel disposes the dialog.
		setVisible(true);
	}

	/**
	 * Lays out the language selector, the working directory choice and the frame layout and size
	 * controls, each filled from Einstellungen.ini.
	 */
	private void initBasicPane() {
		basicPane.setLayout(new BorderLayout());
		final ActionListenerBasicPane listenerBasic = new ActionListenerBasicPane();
		btnBasicApply.addActionListener(listenerBasic);
		btnBasicRestore.addActionListener(listenerBasic);
		// Finds the index of the stored locale among the supported ones; if none matches, k stays
		// 0 and the first language is shown.
		int k = 0;
		for (int i = 0; i < Language.getSupportedLocales().length; i++) {
			if (Language.getSupportedLocales()[i].equals(Einstellungen.ini
					.getLocale())) {
				k = i;
				break;
			}
		}

		// Build panel
		comboBoxLanguage.setSelectedIndex(k);
		comboBoxLanguage.addActionListener(listenerBasic);
		final JPanel innerBasicPane = new JPanel(new MigLayout("fill, insets 4 4 4 4", 
				"[][right]", 
				"[min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][50::280]"));
		JLabel content = new JLabel("  " + Language.getString("Settings_Content"));
		content.setFont(new Font(font, Font.BOLD, 12));
		innerBasicPane
				.add(content,  " wrap");
		innerBasicPane.add(new JSeparator(), "growx, span,  wrap");
		innerBasicPane
				.add(new JLabel(Language.getString("Settings_Language")));
		innerBasicPane.add(comboBoxLanguage,"width 120!,wrap 25px");
		
		JLabel folderPath = new JLabel("  " + Language.getString("Settings_WorkingDirectory"));
		folderPath.setFont(new Font(font, Font.BOLD, 12));
		innerBasicPane.add(folderPath,"align left, wrap");
		innerBasicPane.add(new JSeparator(), "growx, span,  wrap");
		final ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(radioButtonCustomFolder);
		btnGroup.add(radioButtonDefaultFolder);
		// A custom directory is shown in the editable field; otherwise the stored folder goes into
		// the disabled default field.
		if (Einstellungen.ini.isCustomWorkingDirectory()) {
			radioButtonCustomFolder.setSelected(true);
			txtFieldCustomFolder.setText(Einstellungen.ini.getWorkingFolder());
		} else {
			radioButtonDefaultFolder.setSelected(true);
			// If the stored default folder no longer exists, the field and the in-memory setting
			// both fall back to FALLBACKVALUE_DIRECTORY, which is written to disk only on the next
			// save.
			final File wd = new File(Einstellungen.ini.getWorkingFolder());
			if (wd.exists()) {
				txtFieldDefaultFolder.setText(Einstellungen.ini
						.getWorkingFolder());
			} else {
				txtFieldDefaultFolder
						.setText(Einstellungen.FALLBACKVALUE_DIRECTORY);
				Einstellungen.ini
						.setWorkingFolder(Einstellungen.FALLBACKVALUE_DIRECTORY);
			}
		}
		radioButtonCustomFolder.addActionListener(listenerBasic);
		radioButtonDefaultFolder.addActionListener(listenerBasic);
		innerBasicPane.add(radioButtonDefaultFolder);
		// The default folder can only be chosen, not typed, so its field stays disabled.
		txtFieldDefaultFolder.setEnabled(false);
		innerBasicPane.add(txtFieldDefaultFolder, "split 2, growx,wrap 15px");
		innerBasicPane.add(radioButtonCustomFolder,  "wrap 15px");
		innerBasicPane.add(new JLabel(Language.getString("Settings_Folder")+":"),"wrap");
		innerBasicPane.add(txtFieldCustomFolder, "span, growx, split 2");
		innerBasicPane.add(btnCustomFolder, "wrap 25px");
		btnCustomFolder.addActionListener(listenerBasic);
		
		
		JLabel lblWindow = new JLabel("  " + Language.getString("Settings_Frame"));
		lblWindow.setFont(new Font(font, Font.BOLD, 12));
		innerBasicPane.add(lblWindow,  "wrap");
		innerBasicPane.add(new JSeparator(), "growx, span,  wrap");
		innerBasicPane.add(new JLabel("  " +  Language.getString("Settings_FrameLayout")+":"));

		// The stored layout is 1-based while the combo is 0-based; a stored layout of 2 selects
		// index 1, the two-frames-horizontal entry.
		final int index = Einstellungen.ini.getFrameLayout() - 1;
		comboBoxShowFrames.setSelectedIndex(index);
		innerBasicPane.add(comboBoxShowFrames, "wrap 15px");
		
		
		JLabel lblWindowSize = new JLabel("  " + Language.getString("Settings_Frame_Size"));
		innerBasicPane.add(lblWindowSize,  "wrap");
		radioButtonCustomFrameSize.addActionListener(listenerBasic);
		radioButtonDefaultFrameSize.addActionListener(listenerBasic);
		final ButtonGroup btnRadioGroup = new ButtonGroup();
		btnRadioGroup.add(radioButtonDefaultFrameSize);
		btnRadioGroup.add(radioButtonCustomFrameSize);
		// Picks the radio button from the stored flag; the text fields below are filled
		// independently of which one is selected.
		if (Einstellungen.ini.isCustomFrameSize()) {
			radioButtonCustomFrameSize.setSelected(true);
		} else {
			radioButtonDefaultFrameSize.setSelected(true);
		}
		txtFrameWidth.setText(Einstellungen.ini.getFrameWidth());
		txtFrameHeight.setText(Einstellungen.ini.getFrameHeight());
		// The custom fields always start from the fallback size, not from a stored custom size.
		txtFrameCustomHeight.setText(Einstellungen.FALLBACKVALUE_FRAME_HEIGHT);
		txtFrameCustomWidth.setText(Einstellungen.FALLBACKVALUE_FRAME_WIDTH);
		innerBasicPane.add(radioButtonDefaultFrameSize);
		innerBasicPane.add(new JLabel(Language.getString("Width") + ":"),"split 4");
		txtFrameWidth.setEnabled(false);
		innerBasicPane.add(txtFrameWidth, "width 80!");
		txtFrameHeight.setEnabled(false);
		innerBasicPane.add(new JLabel(Language.getString("Height") + ":"));
		innerBasicPane.add(txtFrameHeight, "width 80!, wrap");
		innerBasicPane.add(radioButtonCustomFrameSize);
		innerBasicPane.add(new JLabel(Language.getString("Width") + ":"), "split 4");
		// Registered as key listeners, though ActionListenerBasicPane leaves all key methods
		// empty.
		txtFrameCustomWidth.addKeyListener(listenerBasic);
		txtFrameCustomHeight.addKeyListener(listenerBasic);
		innerBasicPane.add(txtFrameCustomWidth, "width 80!");
		innerBasicPane.add(new JLabel(Language.getString("Height") + ":"));
		innerBasicPane.add(txtFrameCustomHeight, "width 80!, wrap");
		final JPanel innerBasicApplyPanel = new JPanel(new BorderLayout());
		innerBasicApplyPanel.add(btnBasicApply, BorderLayout.EAST);
		innerBasicApplyPanel.add(btnBasicRestore, BorderLayout.WEST);
		basicPane.add(innerBasicPane, BorderLayout.CENTER);
		basicPane.add(innerBasicApplyPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lays out the model display checkboxes, the output file checkboxes and the result value
	 * checkbox, each preset from the matching stored flag.
	 */
	private void initContentPane() {
		final ActionListenerContentPane listenerContent = new ActionListenerContentPane();
		btnContentApply.addActionListener(listenerContent);
		btnContentRestore.addActionListener(listenerContent);
		final JPanel innerContentPane = new JPanel(new MigLayout(
				"fill, insets 4 4 4 4",
				"[left][right]",
				"[min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][min!][50::280]"));
		JLabel contentPane = new JLabel("  " + Language.getString("Model"));
		contentPane.setFont(new Font(font, Font.BOLD, 12));
		innerContentPane.add(contentPane,
				" wrap");
		innerContentPane.add(new JSeparator(), "growx, span,  wrap");
		innerContentPane.add(checkBoxMenuItemShowGrid, "wrap");
		// Each checkbox is set right after it is added; the order of add calls alone decides the
		// vertical order in the MigLayout.
		checkBoxMenuItemShowGrid.setSelected(Einstellungen.ini.isEnabledGridLayer());
		innerContentPane.add(checkBoxMenuItemShowNodes,  "wrap");
		checkBoxMenuItemShowNodes.setSelected(Einstellungen.ini.isEnabledShowNodes());
		innerContentPane.add(checkBoxMenuItemShowCoordinates,"wrap");
		checkBoxMenuItemShowCoordinates.setSelected(Einstellungen.ini.isEnabledShowCoordinates());
		innerContentPane.add(checkBoxMenuItemShowProfiles,"wrap");
		checkBoxMenuItemShowProfiles.setSelected(Einstellungen.ini.isEnabledShowProfiles());				
		innerContentPane.add(checkBoxMenuItemShowElementFHG_ID,"wrap");
		checkBoxMenuItemShowElementFHG_ID.setSelected(Einstellungen.ini.isEnabledShowGlobalLoadFHG());
		innerContentPane.add(checkBoxMenuItemShowForceMagnitude, "wrap 20px");		
		checkBoxMenuItemShowForceMagnitude.setSelected(Einstellungen.ini.isEnabledShowForceMagnitude());
		JLabel lblOutput = new JLabel("  " + Language.getString("Outputfile"));
		lblOutput.setFont(new Font(font, Font.BOLD, 12));
		innerContentPane.add(lblOutput, " wrap");
		innerContentPane.add(new JSeparator(), "growx, span,  wrap");
		innerContentPane.add(checkBoxMenuItemOutputModel, "wrap");
		checkBoxMenuItemOutputModel.setSelected(Einstellungen.ini.isEnabledOutputModel());
		innerContentPane.add(checkBoxMenuItemOutputMatrices,  "wrap 20px");
		checkBoxMenuItemOutputMatrices.setSelected(Einstellungen.ini.isEnabledOutputMatrices());
		JLabel lblResults = new JLabel("  " + Language.getString("Settings_Results"));
		lblResults.setFont(new Font(font, Font.BOLD, 12));
		innerContentPane.add(lblResults, " wrap");
		innerContentPane.add(new JSeparator(), "growx, span,  wrap");
		innerContentPane.add(checkBoxMenuItemShowResultValues, "wrap");
		checkBoxMenuItemShowResultValues.setSelected(Einstellungen.ini.isEnabledShowResultValues());
		// Restore goes on the left and Apply on the right of the bottom strip, the same
		// arrangement as in every other tab.
		final JPanel innerContentApplyPanel = new JPanel(new BorderLayout());
		innerContentApplyPanel.add(btnContentApply, BorderLayout.EAST);
		innerContentApplyPanel.add(btnContentRestore, BorderLayout.WEST);
		this.contentPane.add(innerContentPane, BorderLayout.WEST);
		this.contentPane.add(innerContentApplyPanel, BorderLayout.SOUTH);

	}

	/**
	 * Lays out the live solve checkboxes and the tolerance field used for the custom live solve.
	 */
	private void initComputePane() {
		final ActionListenerComputePane listenerCompute = new ActionListenerComputePane();
		btnComputeApply.addActionListener(listenerCompute);
		btnComputeRestore.addActionListener(listenerCompute);
		final JPanel innerComputePane = new JPanel(
				new MigLayout("fill, insets 4 4 4 4", "[left][right]", "[min!][min!][min!][min!][min!][50::280]"));
		JLabel lblCalculation  = new JLabel("  " + Language.getString("Settings_Calculation"));
		lblCalculation.setFont(new Font(font, Font.BOLD, 12));
		innerComputePane.add(lblCalculation, " wrap");
		innerComputePane.add(new JSeparator(), "growx, span,  wrap");
		// The tolerance text is set here only when custom live solve is on, but it is set again
		// unconditionally a few lines below.
		if (Einstellungen.ini.isCustomLiveSolve()) {
			checkBoxMenuItemCustomLiveSolve.setSelected(true);
			txtFieldCustomLiveSolveTolElem.setText(String.valueOf(Einstellungen.ini
					.getCustomLiveSolveTolElem()));
		}
		if (Einstellungen.ini.isLiveSolve()) {
			checkBoxMenuItemLiveSolve.setSelected(true);
		}
		innerComputePane.add(checkBoxMenuItemLiveSolve,"wrap");
		innerComputePane.add(checkBoxMenuItemCustomLiveSolve,"wrap");
		// Keeps the field in line with the stored tolerance, whatever the custom flag holds.
		txtFieldCustomLiveSolveTolElem.setText(String.valueOf(Einstellungen.ini
				.getCustomLiveSolveTolElem()));
		innerComputePane.add(new JLabel("    " + Language.getString("Settings_TolElem") + ":"));
		// keyReleased in the compute listener rewrites the custom checkbox label from this field
		// on every key release.
		txtFieldCustomLiveSolveTolElem.addKeyListener(listenerCompute);
		innerComputePane.add(txtFieldCustomLiveSolveTolElem,"width 80!");
		final JPanel innerComputeApplyPanel = new JPanel(new BorderLayout());
		innerComputeApplyPanel.add(btnComputeApply, BorderLayout.EAST);
		innerComputeApplyPanel.add(btnComputeRestore, BorderLayout.WEST);
		calcPane.add(innerComputePane, BorderLayout.WEST);
		calcPane.add(innerComputeApplyPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lays out the three rendering quality checkboxes, preset from the stored flags.
	 */
	private void initAdvancedPane() {
		final ActionListenerAdvancedPane listenerAdvanced = new ActionListenerAdvancedPane();
		btnAdvancedRestore.addActionListener(listenerAdvanced);
		btnAdvancedApply.addActionListener(listenerAdvanced);

		final JPanel innerAdvancedPane = new JPanel(
				new MigLayout("fill, insets 4 4 4 4", "[left][]", "[min!][min!][min!][min!][min!][50::280]"));
		
		JLabel lblAdvanced = new JLabel("  " + Language.getString("Settings_Advanced"));
		lblAdvanced.setFont(new Font(font, Font.BOLD, 12));
		innerAdvancedPane.add(lblAdvanced, " wrap");
		innerAdvancedPane.add(new JSeparator(), "growx, span,  wrap");
		checkBoxMenuItemHighQualiGraficAnimations.setSelected(Einstellungen.ini.getHighQualiGraficAnimations());
		checkBoxMenuItemHighQualiGraficInteracting.setSelected(Einstellungen.ini.getHighQualiGraficInteracting());
		checkBoxMenuItemHighQualiGraficRendering.setSelected(Einstellungen.ini.getHighQualiGraficRendering());
		innerAdvancedPane.add(checkBoxMenuItemHighQualiGraficAnimations, "wrap");
		innerAdvancedPane.add(checkBoxMenuItemHighQualiGraficInteracting, "wrap");
		innerAdvancedPane.add(checkBoxMenuItemHighQualiGraficRendering, "wrap");
		final JPanel innerAdvancedApplyPanel = new JPanel(new BorderLayout());
		innerAdvancedApplyPanel.add(btnAdvancedApply, BorderLayout.EAST);
		innerAdvancedApplyPanel.add(btnAdvancedRestore, BorderLayout.WEST);

		advancedPane.add(innerAdvancedPane, BorderLayout.WEST);
		advancedPane.add(innerAdvancedApplyPanel, BorderLayout.SOUTH);

	}

	/**
	 * Reloads the controls of one tab from Einstellungen.ini, so after an Apply the tab shows what
	 * was actually stored rather than what was typed; any tab value other than the four constants
	 * changes nothing.
	 */
	private void update(final int tab) {
		if (tab == Settings.BASIC) {
			// Same locale search as in initBasicPane; index 0 is used when no locale matches.
			int k = 0;
			for (int i = 0; i < Language.getSupportedLocales().length; i++) {
				if (Language.getSupportedLocales()[i].equals(Einstellungen.ini
						.getLocale())) {
					k = i;
					break;
				}
			}
			// Callers detach the basic listener around this call, so reselecting the language here
			// does not set tmp_LanguageChanged.
			comboBoxLanguage.setSelectedIndex(k);
			// Converts the stored 1-based layout to the 0-based combo index, for example 4 becomes
			// 3, the four-frames entry.
			comboBoxShowFrames.setSelectedIndex(Einstellungen.ini
					.getFrameLayout() - 1);
			if (Einstellungen.ini.isCustomFrameSize()) {
				radioButtonCustomFrameSize.setSelected(true);
			} else {
				radioButtonDefaultFrameSize.setSelected(true);
			}
			txtFrameHeight.setText(Einstellungen.ini.getFrameHeight());
			txtFrameWidth.setText(Einstellungen.ini.getFrameWidth());
			// Unlike initBasicPane, the stored folder is copied without checking that it exists.
			if (Einstellungen.ini.isCustomWorkingDirectory()) {
				radioButtonCustomFolder.setSelected(true);
				txtFieldCustomFolder
						.setText(Einstellungen.ini.getWorkingFolder());
			} else {
				radioButtonDefaultFolder.setSelected(true);
				txtFieldDefaultFolder
						.setText(Einstellungen.ini.getWorkingFolder());
			}

		} else if (tab == Settings.CONTENT) {
			// Reloads the display checkboxes of the content tab from their stored flags.
			checkBoxMenuItemShowForceMagnitude.setSelected(Einstellungen.ini.isEnabledShowForceMagnitude());
			checkBoxMenuItemShowElementFHG_ID.setSelected(Einstellungen.ini.isEnabledShowGlobalLoadFHG());
			checkBoxMenuItemShowNodes.setSelected(Einstellungen.ini.isEnabledShowNodes());
			checkBoxMenuItemShowCoordinates.setSelected(Einstellungen.ini.isEnabledShowCoordinates());
			checkBoxMenuItemShowProfiles.setSelected(Einstellungen.ini.isEnabledShowProfiles());
			checkBoxMenuItemShowGrid.setSelected(Einstellungen.ini.isEnabledGridLayer());
			checkBoxMenuItemShowResultValues.setSelected(Einstellungen.ini.isEnabledShowResultValues());	
			
		} else if (tab == Settings.ADVANCED) {
			checkBoxMenuItemHighQualiGraficAnimations.setSelected(Einstellungen.ini.getHighQualiGraficAnimations());
			checkBoxMenuItemHighQualiGraficRendering.setSelected(Einstellungen.ini.getHighQualiGraficRendering());
			checkBoxMenuItemHighQualiGraficInteracting.setSelected(Einstellungen.ini.getHighQualiGraficInteracting());
			
		} else if (tab == Settings.COMPUTE) {
			// The tolerance is reloaded both into its field and into the checkbox label, so the
			// label matches the stored value again after Apply.
			checkBoxMenuItemLiveSolve.setSelected(Einstellungen.ini.isLiveSolve());
			checkBoxMenuItemCustomLiveSolve.setSelected(Einstellungen.ini.isCustomLiveSolve());
			txtFieldCustomLiveSolveTolElem.setText(String.valueOf(Einstellungen.ini
					.getCustomLiveSolveTolElem()));
			checkBoxMenuItemCustomLiveSolve.setText(MessageFormat.format(
					Language.getString("Settings_CustomLiveSolve"),
					Einstellungen.ini.getCustomLiveSolveTolElem()));
		}
	}

	/**
	 * Handles OK and Cancel; Cancel only disposes, so anything saved earlier by a tab's Apply
	 * button stays saved, while OK writes the controls of all four tabs and saves once.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		if (event.getSource() == btnCancel) {
			dispose();
		} else if (event.getSource() == btnOk) {
			// save the selected language
			for (final Locale l : Language.getSupportedLocales()) {
				if (l.getDisplayName().equals(
						comboBoxLanguage.getSelectedItem())) {
					Einstellungen.ini.setLocale(l.toString());
				}
			}
			// Stores the combo index as a 1-based layout number, for example index 0 is stored as
			// "1".
			final int i = comboBoxShowFrames.getSelectedIndex() + 1;
			Einstellungen.ini.setFrameLayout(String.valueOf(i));
			// With the default size chosen, the current size of the main frame is stored; a frame
			// of 1280 by 800 pixels stores width "1280" and height "800".
			if (radioButtonDefaultFrameSize.isSelected()) {
				Einstellungen.ini.setCustomFrameSize(false);
				Einstellungen.ini.setFrameHeight(String.valueOf(Frame.getInstance().getHeight()));
				Einstellungen.ini.setFrameWidth(String.valueOf(Frame.getInstance().getWidth()));
			} else {
				Einstellungen.ini.setCustomFrameSize(true);
				// If either custom field is empty, the custom flag is still set but the stored
				// width and height are left unchanged.
				if (txtFrameCustomWidth.getText().equals("")
						|| txtFrameCustomHeight.getText().equals("")) {
					; // do nothing
				} else {

					Einstellungen.ini.setFrameHeight(txtFrameCustomHeight
							.getText());
					Einstellungen.ini.setFrameWidth(txtFrameCustomWidth
							.getText());
				}
			}
			// The folder stored is the text of whichever folder field belongs to the selected
			// radio button, and the project manager is pointed at it right after.
			if (radioButtonCustomFolder.isSelected()) {
				Einstellungen.ini.setCustomWorkingDirectory(true);
				Einstellungen.ini.setWorkingFolder(txtFieldCustomFolder
						.getText());
			} else {
				Einstellungen.ini.setCustomWorkingDirectory(false);
				Einstellungen.ini.setWorkingFolder(txtFieldDefaultFolder
						.getText());
			}
			Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini
					.getWorkingFolder());
			// The restart notice is shown only if the language combo fired during this dialog, and
			// at most once per dialog because the flag is cleared afterwards.
			if (tmp_LanguageChanged && tmp_ShowOneTimeLanguageChange) {
				JOptionPane.showConfirmDialog(Frame.getInstance(),
						Language.getString("Dialog_ChangeLanguage"), Language.getString("Dialog_Information"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE);
				tmp_ShowOneTimeLanguageChange = false;
			}
			// Content tab checkboxes are written back one by one; their order does not matter
			// since each only sets its own flag.
			Einstellungen.ini
			.setShowForceMagnitude(checkBoxMenuItemShowForceMagnitude
					.isSelected());
			Einstellungen.ini
					.setShowResultValues(checkBoxMenuItemShowResultValues.isSelected());
			Einstellungen.ini.setShowNodes(checkBoxMenuItemShowNodes
					.isSelected());
			Einstellungen.ini
			.setShowCoordinates(checkBoxMenuItemShowCoordinates
					.isSelected());
			Einstellungen.ini.setShowProfiles(checkBoxMenuItemShowProfiles
					.isSelected());
		
			
			Einstellungen.ini
					.setShowGlobalLoadFHG(checkBoxMenuItemShowElementFHG_ID
							.isSelected());
			Einstellungen.ini.setGridLayer(checkBoxMenuItemShowGrid.isSelected());
			Einstellungen.ini.setOutputMatrices(checkBoxMenuItemOutputMatrices.isSelected());
			Einstellungen.ini.setOutputModel(checkBoxMenuItemOutputModel.isSelected());
			// Pushes the just-stored result value flag to the main frame.
			Frame.setUpdatePostItemLayer(Einstellungen.ini.isEnabledShowResultValues());
			Einstellungen.ini.setLiveSolve(checkBoxMenuItemLiveSolve.isSelected());
			// The custom flag and the raw tolerance text are passed together, so the text is
			// stored as typed.
			Einstellungen.ini.setCustomLiveSolve(checkBoxMenuItemCustomLiveSolve.isSelected(), txtFieldCustomLiveSolveTolElem.getText());
			Einstellungen.ini.setHighQualiGraficAnimations(checkBoxMenuItemHighQualiGraficAnimations.isSelected());
			Einstellungen.ini.setHighQualiGraficInteracting(checkBoxMenuItemHighQualiGraficInteracting.isSelected());
			Einstellungen.ini.setHighQualiGraficRendering(checkBoxMenuItemHighQualiGraficRendering.isSelected());
			// Each stored quality flag becomes render quality 1 when set and 0 when cleared.
			Frame.setDefaultRenderQuality(Einstellungen.ini.getHighQualiGraficRendering()?1:0);
			Frame.setAnimatingRenderQuality(Einstellungen.ini.getHighQualiGraficAnimations()?1:0);
			Frame.setInteractingRenderQuality(Einstellungen.ini.getHighQualiGraficInteracting()?1:0);			
			
			// Saving comes before the solver run, so the solve sees the settings already on disk.
			Einstellungen.save();
			// With live solve on, the active structure is re-solved through updateSolution in
			// custom mode or gTOmSolve otherwise; with live solve off nothing is recomputed here.
			if (Einstellungen.ini.isLiveSolve()) {
				if (Einstellungen.ini.isCustomLiveSolve()) {
					GTragwerk.getActiveInstance().updateSolution();
				} else {
					GTragwerk.getActiveInstance().gTOmSolve();
				}
			}
			// Every canvas of every open project refreshes the results of both post item layers,
			// skipping a layer that is null.
			for (final AProjekt projekt:Projektmanager.getProjektlist()) {
				for (final Canvas canvas:Canvas.getAllCanvasesOfProject(projekt)) {
					final PostItemLayer postItemLayer1 = canvas.getPostItemLayer1();
					if (postItemLayer1 != null) {
						postItemLayer1.updateResults();
					}
					final PostItemLayer postItemLayer2 = canvas.getPostItemLayer2();
					if (postItemLayer2 != null) {
						postItemLayer2.updateResults();
					}
				}
			}
			// Closing the dialog also ends the blocking setVisible call in init.
			dispose();
		}
	}

	/**
	 * Exposes the checkbox instance itself, so callers can read or change its state while the
	 * dialog exists.
	 */
	public JCheckBox getCheckBoxMenuItemShowGlobaleLoadFHG() {
		return checkBoxMenuItemShowElementFHG_ID;
	}

	public JCheckBox getCheckBoxMenuItemLiveSolve() {
		return checkBoxMenuItemLiveSolve;
	}

	public JCheckBox getCheckBoxMenuItemShowResultValues() {
		return checkBoxMenuItemShowResultValues;
	}

	public JCheckBox getCheckBoxMenuItemShowGrid() {
		return checkBoxMenuItemShowGrid;
	}
	
	public JCheckBox getCheckBoxMenuItemShowForceMagnitude() {
		return checkBoxMenuItemShowForceMagnitude;
	}

	public JCheckBox getCheckBoxMenuItemShowNodes() {
		return checkBoxMenuItemShowNodes;
	}
	
	public JCheckBox getCheckBoxMenuItemShowCoordinates() {
		return checkBoxMenuItemShowCoordinates;
	}
	
	public JCheckBox getCheckBoxMenuItemShowProfiles() {
		return checkBoxMenuItemShowProfiles;
	}
	

	/**
	 * Handles Apply, Restore, folder choice, folder radio buttons and the language combo of the
	 * basic tab.
	 */
	public class ActionListenerBasicPane implements ActionListener, KeyListener {

		@Override
		public void actionPerformed(final ActionEvent event) {
			// Apply writes only the basic tab settings, saves, points the project manager at the
			// folder and reloads the tab.
			if (event.getSource() == btnBasicApply) {
				// The combo listener is detached for the whole apply so that update(BASIC)
				// reselecting the language does not count as a user change; it is reattached at
				// the end.
				comboBoxLanguage.removeActionListener(this);
				for (final Locale l : Language.getSupportedLocales()) {
					if (l.getDisplayName().equals(
							comboBoxLanguage.getSelectedItem())) {
						Einstellungen.ini.setLocale(l.toString());
					}
				}
				final int index = comboBoxShowFrames.getSelectedIndex() + 1;
				Einstellungen.ini.setFrameLayout(String.valueOf(index));
				// Unlike OK, empty custom size fields are stored as they are here.
				if (radioButtonDefaultFrameSize.isSelected()) {
					Einstellungen.ini.setCustomFrameSize(false);
					Einstellungen.ini.setFrameHeight(String.valueOf(Frame.getInstance().getHeight()));
					Einstellungen.ini.setFrameWidth(String.valueOf(Frame.getInstance().getWidth()));
				} else {
					Einstellungen.ini.setCustomFrameSize(true);

					Einstellungen.ini.setFrameHeight(txtFrameCustomHeight.getText());
					Einstellungen.ini.setFrameWidth(txtFrameCustomWidth.getText());
				}

				if (radioButtonCustomFolder.isSelected()) {
					Einstellungen.ini.setCustomWorkingDirectory(true);
					Einstellungen.ini
							.setWorkingFolder(txtFieldCustomFolder.getText());
				} else {
					Einstellungen.ini.setCustomWorkingDirectory(false);
					Einstellungen.ini
							.setWorkingFolder(txtFieldDefaultFolder.getText());
				}
				// Saved before the project manager gets the new folder, so the stored setting
				// already holds the new path.
				Einstellungen.save();
				Projektmanager.setCurrentWorkingDirectory(Einstellungen.ini
						.getWorkingFolder());
				// Shares the one-time flag with OK, so the restart notice appears at most once no
				// matter which button triggers it.
				if (tmp_LanguageChanged && tmp_ShowOneTimeLanguageChange) {
					JOptionPane.showConfirmDialog(Frame.getInstance(),
							Language.getString("Dialog_ChangeLanguage"), Language.getString("Dialog_Information"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.INFORMATION_MESSAGE);
					tmp_ShowOneTimeLanguageChange = false;
				}
				update(Settings.BASIC);
				comboBoxLanguage.addActionListener(this);
			} else if (event.getSource() == btnCustomFolder) {
				radioButtonCustomFolder.setSelected(true);
				final JFileChooser chooser = Projektmanager.getFilechooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int result = chooser.showOpenDialog(Frame.getInstance());
				// An approved existing directory fills the custom field with its absolute path; an
				// approved path that does not exist leaves the field unchanged.
				if (result == JFileChooser.APPROVE_OPTION) {
					if (chooser.getSelectedFile().exists()) {
						final File file = chooser.getSelectedFile();
						txtFieldCustomFolder.setText(file.getAbsolutePath());
					}
				} else if (result == JFileChooser.CANCEL_OPTION) {
					// Cancelling the chooser clears the custom field, while other results such as
					// an error leave it as it was.
					txtFieldCustomFolder.setText("");
				}
				// The file chooser comes from the project manager, so its filters are reset before
				// it is used elsewhere.
				chooser.resetChoosableFileFilters();
			} else if (event.getSource() == radioButtonDefaultFolder) {
				// Selecting the default folder shows the fallback directory and clears the custom
				// path; nothing is stored until Apply or OK.
				txtFieldDefaultFolder.setText(Einstellungen.FALLBACKVALUE_DIRECTORY);
				txtFieldCustomFolder.setText("");
			} else if (event.getSource() == radioButtonCustomFolder) {
				txtFieldCustomFolder.setText("");
			} else  if (event.getSource() == comboBoxLanguage) {
				// Any action from the combo, including a reselection of the same language, marks
				// the language as changed.
				tmp_LanguageChanged = true;
			} else if (event.getSource() == btnBasicRestore) {
				// Restore resets the controls only; the values reach the settings file when Apply
				// or OK is pressed.
				tmp_LanguageChanged = false;
				// Detached while the first language is selected, so the restore does not mark the
				// language as changed.
				comboBoxLanguage.removeActionListener(this);
				comboBoxLanguage.setSelectedIndex(0);
				radioButtonDefaultFolder.setSelected(true);
				comboBoxShowFrames.setSelectedIndex(0);
				radioButtonDefaultFrameSize.setSelected(true);
				comboBoxLanguage.addActionListener(this);
			}
	
		}

		@Override
		public void keyPressed(final KeyEvent event) {
		}

		@Override
		public void keyReleased(final KeyEvent event) {
		}

		@Override
		public void keyTyped(final KeyEvent event) {
		}
	}

	/**
	 * Handles Apply and Restore of the content tab.
	 */
	public class ActionListenerContentPane implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent event) {
			// Writes the display and output checkboxes, saves, then pushes the result value flag
			// and the three stored render qualities to the main frame before reloading the tab.
			if (event.getSource() == btnContentApply) {
				Einstellungen.ini
				.setShowForceMagnitude(checkBoxMenuItemShowForceMagnitude
						.isSelected());
				
				Einstellungen.ini
						.setShowResultValues(checkBoxMenuItemShowResultValues
								.isSelected());
				Einstellungen.ini.setShowNodes(checkBoxMenuItemShowNodes
						.isSelected());
				Einstellungen.ini
				.setShowCoordinates(checkBoxMenuItemShowCoordinates
						.isSelected());
				Einstellungen.ini.setShowProfiles(checkBoxMenuItemShowProfiles
						.isSelected());
				Einstellungen.ini
				.setShowGlobalLoadFHG(checkBoxMenuItemShowElementFHG_ID
						.isSelected());
				Einstellungen.ini.setGridLayer(checkBoxMenuItemShowGrid
						.isSelected());
				Einstellungen.ini.setOutputMatrices(checkBoxMenuItemOutputMatrices.isSelected());
				Einstellungen.ini.setOutputModel(checkBoxMenuItemOutputModel.isSelected());
				Einstellungen.save();
				// Read back from Einstellungen.ini after saving, so the main frame gets the stored
				// value rather than the checkbox state.
				Frame.setUpdatePostItemLayer(Einstellungen.ini.isEnabledShowResultValues());
				Frame.setDefaultRenderQuality(Einstellungen.ini.getHighQualiGraficRendering()?1:0);
				Frame.setAnimatingRenderQuality(Einstellungen.ini.getHighQualiGraficAnimations()?1:0);
				Frame.setInteractingRenderQuality(Einstellungen.ini.getHighQualiGraficInteracting()?1:0);				
				// Reloads only the display checkboxes; the output file checkboxes are not touched
				// by update.
				update(Settings.CONTENT);
			} else if (event.getSource() == btnContentRestore) {
				// Restore defaults: force magnitude, nodes, grid and result values on, global
				// load, coordinates and profiles off; the output checkboxes keep their state and
				// nothing is saved yet.
				checkBoxMenuItemShowForceMagnitude.setSelected(true);
				checkBoxMenuItemShowElementFHG_ID.setSelected(false);
				checkBoxMenuItemShowNodes.setSelected(true);
				checkBoxMenuItemShowCoordinates.setSelected(false);
				checkBoxMenuItemShowProfiles.setSelected(false);
				checkBoxMenuItemShowGrid.setSelected(true);
				checkBoxMenuItemShowResultValues.setSelected(true);
			}
		}
	}

	/**
	 * Handles Apply and Restore of the compute tab and keeps the custom checkbox label in step
	 * with the tolerance field.
	 */
	public class ActionListenerComputePane implements ActionListener,
			KeyListener {

		@Override
		public void actionPerformed(final ActionEvent event) {
			// Stores both live solve flags and the tolerance text, saves, then reloads the tab,
			// which also rewrites the label from the stored tolerance.
			if (event.getSource() == btnComputeApply) {
							
				Einstellungen.ini
						.setLiveSolve(checkBoxMenuItemLiveSolve.isSelected());
				Einstellungen.ini.setCustomLiveSolve(
						checkBoxMenuItemCustomLiveSolve.isSelected(),
						txtFieldCustomLiveSolveTolElem.getText());
				Einstellungen.save();
				update(Settings.COMPUTE);
			} else if (event.getSource() == btnComputeRestore) {
				// Restore turns live solve on and custom live solve off but leaves the tolerance
				// field as it is.
				checkBoxMenuItemLiveSolve.setSelected(true);
				checkBoxMenuItemCustomLiveSolve.setSelected(false);
			}
		}

		@Override
		public void keyPressed(final KeyEvent e) {
		}

		/**
		 * On each key release the label is reformatted from the field text, so typing 25 makes the
		 * checkbox show 25 before anything is saved.
		 */
		@Override
		public void keyReleased(final KeyEvent event) {
			if (event.getSource() == txtFieldCustomLiveSolveTolElem) {
				checkBoxMenuItemCustomLiveSolve.setText(MessageFormat.format(
						Language.getString("Settings_CustomLiveSolve"),
						txtFieldCustomLiveSolveTolElem.getText()));
			}
		}

		@Override
		public void keyTyped(final KeyEvent e) {
		}
	}

	
	/**
	 * Handles Apply and Restore of the rendering quality tab.
	 */
	public class ActionListenerAdvancedPane implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// Stores the three flags, then maps each stored flag to quality 1 or 0 for the main
			// frame, and saves only after the frame has been updated.
			if (event.getSource() == btnAdvancedApply) {
				Einstellungen.ini.setHighQualiGraficAnimations(checkBoxMenuItemHighQualiGraficAnimations.isSelected());
				Einstellungen.ini.setHighQualiGraficInteracting(checkBoxMenuItemHighQualiGraficInteracting.isSelected());
				Einstellungen.ini.setHighQualiGraficRendering(checkBoxMenuItemHighQualiGraficRendering.isSelected());
				Frame.setDefaultRenderQuality(Einstellungen.ini.getHighQualiGraficRendering()?1:0);
				Frame.setAnimatingRenderQuality(Einstellungen.ini.getHighQualiGraficAnimations()?1:0);
				Frame.setInteractingRenderQuality(Einstellungen.ini.getHighQualiGraficInteracting()?1:0);
				Einstellungen.save();
				update(Settings.ADVANCED);
			} else if (event.getSource() == btnAdvancedRestore) {
				// Restore default: only high quality rendering on, animations and interacting off;
				// nothing is stored until Apply or OK.
				checkBoxMenuItemHighQualiGraficAnimations.setSelected(false);
				checkBoxMenuItemHighQualiGraficInteracting.setSelected(false);
				checkBoxMenuItemHighQualiGraficRendering.setSelected(true);
			}
		}
	}

	/**
	 * Renders each navigation entry as a label carrying the tab icon.
	 */
	public class SettingRenderer extends DefaultListCellRenderer {
		/**
		 * Shadows the outer heading font; list entries use a plain monospaced font.
		 */
		Font font = new Font("Monospaced", Font.PLAIN, 12);

		@Override
		public Component getListCellRendererComponent(final JList list,
				final Object value, final int index, final boolean isSelected,
				final boolean cellHasFocus) {
			// The default renderer already applies the selection colours and the entry text; this
			// override only adds icon and font.
			final JLabel label = (JLabel) super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
			// Uses the row index to pick the icon, so row 2 gets the "Calc" icon; an index beyond
			// the image array would throw.
			label.setIcon(imageMap.get(image[index]));
			label.setVerticalTextPosition(JLabel.CENTER);
			label.setFont(font);
			return label;

		}
	}

	/**
	 * Switches the visible card when the list selection settles and resizes the dialog to fit the
	 * new card.
	 */
	@Override
	public void valueChanged(final ListSelectionEvent event) {
		// Skips the intermediate events fired while a selection is still being changed, so each
		// switch happens once.
		if (!event.getValueIsAdjusting()) {
			list.getModel();
			// The cardHolder layout is always the CardLayout set in the constructor, so this cast
			// holds.
			final CardLayout cardLayout = (CardLayout) cardHolder.getLayout(); // cards
			if (list.getSelectedIndex() == Settings.BASIC) {
				cardLayout.show(cardHolder, "BASIC");
			} else if (list.getSelectedIndex() == Settings.CONTENT) {
				cardLayout.show(cardHolder, "CONTENT");				
			} else if (list.getSelectedIndex() == Settings.ADVANCED) {
				cardLayout.show(cardHolder, "ADVANCED");
			} else if (list.getSelectedIndex() == Settings.COMPUTE) {
				cardLayout.show(cardHolder, "COMPUTE");
			}
			// pack resizes the dialog to the preferred size of the card just shown, since the tabs
			// differ in height.
			pack();
			this.setVisible(true);
		}
	}

	/**
	 * Loads one icon per name from the classpath folder /res, for example "Calc" from
	 * /res/Calc.png, and keys it by that name.
	 */
	private Map<String, ImageIcon> createImageMap(final String[] image2) {
		final Map<String, ImageIcon> map = new HashMap<String, ImageIcon>();
		for (final String s : image2) {
			map.put(
					s,
					new ImageIcon(Toolkit.getDefaultToolkit().getImage(
							getClass().getResource("/res/" + s + ".png"))));
		}
		return map;
	}

}
