/*
 * Models a project for second-order frame analysis (Theorie II. Ordnung). It sets the project
 * type, creates a Solver_ThIIO bound to itself, and holds four solver options: matrix
 * approximation, convergence check, fallback to a first-order estimate, and a norm tolerance. It
 * picks the palette task panes, builds the GUI tree nodes for the model and for each load case
 * under the result node, and writes the plain-text calculation report after solving. An inner
 * modal dialog edits the four options and writes them back only on OK, after which the active
 * structure updates its solution.
 */
package star.model.projekt.projekttypen;

import Jama.Matrix;

import edu.umd.cs.piccolo.PLayer;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTextField;

import star.Einstellungen;
import star.Frame;
import star.Projektmanager;
import star.gui.PalettPanel;
import star.gui.Tree;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.io.Output;
import star.model.projekt.GTragwerk;
import star.model.projekt.Layermanager;
import star.model.projekt.MTragwerk;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.layer.tools.AFeature;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.solver.Solver_ThIIO;
import star.model.projekt.mechanik.solver.tools.ASolver;

/**
 * The four prop fields get their defaults in the constructor. After that they change only through
 * the setters below or through the dialog's OK button.
 */
public class Projekt_ThIIO extends AProjekt {
	/**
	 * Chooses between exact second-order element matrices and linear first-order ones. The default
	 * is EXAKT, and the dialog offers both constants via Approximation.values().
	 */
	protected Approximation propApproximation;
	protected boolean propConverge;
	/**
	 * When true, a first-order estimate of the internal forces is used if there is no convergence.
	 * The default is false.
	 */
	protected boolean propSchaetzung;
	protected double propEpsilon;

/**
 * Enum fuer die moeglichen Stufen der Berechnung / Approximation
 */	
	public enum Approximation {
		/**
		 * The combo box in the dialog is filled with these constants, so the overridden toString
		 * texts are what the user sees in the list.
		 */
		EXAKT {public String toString() {return "exakte Matrizen nach Theorie II. Ordnung";}},
		LINEAR {public String toString() {return "lineare Matrizen nach Theorie I. Ordnung";}};
	}

	public Projekt_ThIIO() {
		projekttyp = Projekttyp.TH_II_ORDNUNG;
		// The solver receives this project. printOutput later casts the field back to
		// Solver_ThIIO, so it must stay that type.
		solver = new Solver_ThIIO(this);
		propApproximation = Approximation.EXAKT;
		propConverge = true; // Konvergenzkontrolle
		propSchaetzung = false; // Rückgriff auf erste Schätzung der Schnittgrößen aus Th. I. O. wenn keine Konvergenz
	    propEpsilon = 1E-6; // Normkriterium zur Konvergenzkontrolle

	}
	

	@Override
    public void setTaskpanesVisible(PalettPanel pPanel) {
    	// All task panes are hidden first and then the applicable ones are switched on. The
    	// Vorspannung pane is the only one in this list that stays hidden.
    	pPanel.setTaskpanesVisible(false);
        pPanel.gettKnoten().setVisible(true);
        pPanel.gettElement().setVisible(true);  
        pPanel.gettAuflager().setVisible(true);
        pPanel.gettEinzellast().setVisible(true);
        pPanel.gettVerschiebungsSprung().setVisible(true);
        pPanel.gettStreckenlast().setVisible(true);
        pPanel.gettVorspannung().setVisible(false);
        pPanel.gettAuflagerverschiebung().setVisible(true);
        pPanel.gettTemperaturlast().setVisible(true);
	}
	

	/**
	 * Erzeugen des Baums mit den Daten des aktiven Tragwerks.
	 * Wird aufgerufen um bei einem neu angelegten Projekt die Bäume in der GUI darzustellen
	 */
	@Override
	public void showNewCreatedProjectInTree(DefaultMutableTreeNode pProjectNode){
		// Model
		DefaultMutableTreeNode modelNode = new DefaultMutableTreeNode(GTragwerk.getActiveInstance());
		// The model node becomes the first child of the project node. The result node added at the
		// end becomes the second, and showNewCreatedLastfallInTree depends on that order.
		pProjectNode.add(modelNode);
		// ProfilListe
		DefaultMutableTreeNode profilNode = new DefaultMutableTreeNode(GTragwerk.getActiveInstance().getProfilList());
		GTragwerk.getActiveInstance().getProfilList().setTreeRepresentation(profilNode);
		modelNode.add(profilNode);
		// Knoten
		PLayer nodeLayer = Layermanager.getActiveInstance().getNodeLayer(); 
		DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(nodeLayer);
		// The tree node is stored on the layer under the key "yourTreeRepresentation". The
		// load-case layers later use the same key, which links each layer back to its node.
		nodeLayer.addAttribute("yourTreeRepresentation", nodeNode);
		modelNode.add(nodeNode);
		// Elemente
		PLayer elemLayer = Layermanager.getActiveInstance().getElemLayer(); 
		DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(elemLayer);
		elemLayer.addAttribute("yourTreeRepresentation", elementNode);
		modelNode.add(elementNode);
		// Auflager
		PLayer supLayer = Layermanager.getActiveInstance().getSupportLayer(); 
		DefaultMutableTreeNode supportNode = new DefaultMutableTreeNode(supLayer);
		supLayer.addAttribute("yourTreeRepresentation", supportNode);
		modelNode.add(supportNode);
		// Statisches Ergebnis
		DefaultMutableTreeNode statResult = new DefaultMutableTreeNode(Tree.NODE_NAME_ERGEBNIS_THIIO);
		pProjectNode.add(statResult);
	}

	@Override
	public DefaultMutableTreeNode showNewCreatedLastfallInTree(GLastfall ploadCase){
		DefaultMutableTreeNode projectNode = Projektmanager.getAktivesProjekt().getReferenceToTreeReprNode();  // Projektrootknoten
		// Index 1 is valid only because showNewCreatedProjectInTree adds the model node first and
		// the result node second. Reordering those adds would make this pick the model node.
		DefaultMutableTreeNode statResult = (DefaultMutableTreeNode)projectNode.getChildAt(1);  // Zweiter Knoten unter Projektknoten (statisches Ergebnis)
		// Einzellasten
		DefaultMutableTreeNode loadNode = new DefaultMutableTreeNode(ploadCase.getSingleLoadLayer());
		ploadCase.getSingleLoadLayer().addAttribute("yourTreeRepresentation", loadNode);
		statResult.add(loadNode);
		// Streckenlasten
		DefaultMutableTreeNode lineLoadNode = new DefaultMutableTreeNode(ploadCase.getLineLoadLayer());
		ploadCase.getLineLoadLayer().addAttribute("yourTreeRepresentation", lineLoadNode);
		statResult.add(lineLoadNode);
		// Auflagerverschiebung
		DefaultMutableTreeNode auflagerverschiebungNode = new DefaultMutableTreeNode(ploadCase.getAuflagerverschiebungLayer());
		ploadCase.getAuflagerverschiebungLayer().addAttribute("yourTreeRepresentation", auflagerverschiebungNode);
		statResult.add(auflagerverschiebungNode);
		// Verschiebungssprünge
		DefaultMutableTreeNode verschiebungsSprungNode = new DefaultMutableTreeNode(ploadCase.getVerschiebungsSprungLayer());
		ploadCase.getVerschiebungsSprungLayer().addAttribute("yourTreeRepresentation", verschiebungsSprungNode);
		statResult.add(verschiebungsSprungNode);	
		// TempLasten
		DefaultMutableTreeNode temperaturlastNode = new DefaultMutableTreeNode(ploadCase.getTemperaturlastLayer());
		ploadCase.getTemperaturlastLayer().addAttribute("yourTreeRepresentation", temperaturlastNode);
		statResult.add(temperaturlastNode);	
		// Biegemomentverlauf
		DefaultMutableTreeNode momentLoadNode = new DefaultMutableTreeNode(ploadCase.getMomentLayer());
		statResult.add(momentLoadNode);
		// Querkraftverlauf
		DefaultMutableTreeNode transverseForceNode = new DefaultMutableTreeNode(ploadCase.getTransverseForceLayer());
		statResult.add(transverseForceNode);
		// Normalkraftverlauf
		DefaultMutableTreeNode normalForceNode = new DefaultMutableTreeNode(ploadCase.getNormalForceLayer());
		statResult.add(normalForceNode);
		// Verformungen
		DefaultMutableTreeNode displacementNode = new DefaultMutableTreeNode(ploadCase.getDisplacementLayer());
		statResult.add(displacementNode);
		// The method returns the shared result node, not a node per load case. Every load case
		// appends its nine child nodes to this same parent.
		return statResult;  // Gebe das TreeNode der Lastfälle zurück
	}
	
	
	/**
	 * Statik-Ausgabedatei erzeugen
	 * @return String, oder null wenn nicht gerechnet werden konnte
	 * @throws IOException
	 */
	@Override
	public String createOutput() throws IOException {

		// The model is solved first, and the report is written only when the solver state is
		// ASolver.RESULT. Any other state yields null.
		try {
			// Modell Lösen
			this.solve();
			// Prüfen ob geklappt hat
			if (this.getState() != ASolver.RESULT) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The report is written into memory and returned as a String. Closing the writer
			// flushes its buffered characters into the byte stream, so the close must come before
			// out.toString() or the end of the text could be missing.
			OutputStreamWriter outStremWriter = new OutputStreamWriter(out);
			
			// Daten schreiben lassen
			this.printOutput(outStremWriter);			
			// Speicher freimachen
			outStremWriter.close();
			// Rückgabe des Beschriebenen Speichers
			return out.toString();
			

		} catch(Exception e) {
			// Any exception, from solving or from writing, is caught here and reported as null,
			// the same result as an unsolved model.
			System.out.println("Es schepperte im Solver, was aber nicht schlimm ist");
			return null;
		}
	}

	/**
	 * Schreibt die Statik-Ausgabe.
	 * @param fileWriter OutputStreamWriter
	 * @throws IOException
	 */
	private void printOutput(OutputStreamWriter fileWriter) throws IOException {

		// Kurzbezeichner
		MTragwerk pRefTragwerk = getMTragwerk();
		// This cast relies on the constructor having assigned a Solver_ThIIO to solver.
		Solver_ThIIO pSolver = (Solver_ThIIO)solver;
		String sMatrix = "";	
		
		// Programmname
		fileWriter.write("           +------------------------------------------------+\n");
		fileWriter.write("           |                                                |\n");
		fileWriter.write("           |          StaR2, der Stabwerks-Rechner          |\n");
		fileWriter.write("           |          ============================          |\n");
		fileWriter.write("           |                 Version " + Frame.getStaRVersion() + "                  |\n");
		fileWriter.write("           |                                                |\n");
		fileWriter.write("           |               Copyright (C) 2016               |\n");
		fileWriter.write("           |         Musterlehrstuhl für Tragwerke          |\n");
		fileWriter.write("           |            Prof. Dr. E. Mustermann             |\n");
		fileWriter.write("           |              Beispieluniversität               |\n");
		fileWriter.write("           |         http://www.tragwerke.example/          |\n");
		fileWriter.write("           |                                                |\n");
		fileWriter.write("           +------------------------------------------------+\n");
        
		
		fileWriter.write("\n\n\n\n");
		
		// Überschrift
		fileWriter.write("  " +  Language.getString("ResultFile_Description") + "\n");
		fileWriter.write("  =========================\n");
		fileWriter.write("    u   = "  +  Language.getString("ResultFile_Displacemment_u") + "\n");
		fileWriter.write("    w   = "  +  Language.getString("ResultFile_Displacemment_w") + "\n");
		fileWriter.write("    phi = " + Language.getString("ResultFile_Rotation_phi") + "\n\n");
		fileWriter.write("    N   = " + Language.getString("ResultFile_NormalForce") + "\n");
		fileWriter.write("    V   = " + Language.getString("ResultFile_TransverseForce") + "\n");
		fileWriter.write("    M   = " + Language.getString("ResultFile_MomentForce") + "\n\n");
		fileWriter.write("    x_e-z_e  = " + Language.getString("ResultFile_CoordinatenSystem") + "\n");
		fileWriter.write("    x_k-z_k  = " + Language.getString("ResultFile_NodeCoordinatenSystem") + "\n");

		fileWriter.write("\n\n\n");
        
        
		// Modellbeschreibung(Knotenkoordinaten, Elementzuweisung)
		if(Einstellungen.ini.isEnabledOutputModel()){
			// Überschrift
			fileWriter.write("  Modellbeschreibung\n");
			fileWriter.write("  =====================================\n\n");
			
			// Projekt
			String name = this.getName();
			// A trailing '*' is cut off the project name before printing. For example, "Rahmen*"
			// prints as "Rahmen".
			if(name.endsWith("*")){
				name = name.substring(0, name.length() - 1);
			}
			fileWriter.write("  PROJEKT:\n    Name: " + name + "\n    Typ:  Statik, Theorie II. Ordnung\n\n");
			
			// Knoten
			fileWriter.write("  KNOTEN\n");
			for(MKnoten knoten: this.getMTragwerk().getKnotenList()){
				// Node and element IDs are zero-based internally and printed one-based, so the
				// node with child ID 0 appears as 1.
				fileWriter.write("    " + (knoten.getChildNodeID()+1) + "    " + knoten.getX() + " " + knoten.getY() + "   " + knoten.getPhi() + ",    ");
				// Ausgabe der gelagerten FHG
				String fhg_x = "";
				String fhg_y = "";
				String fhg_z = "";
				MAuflager auflager = knoten.getChildSupport();
				if (auflager != null) {
					// Support DOFs 0, 1 and 2 map to u, w and phi. The three ifs are independent,
					// and a free DOF leaves an empty string, so a support fixing only 0 and 2
					// prints "gelagert: u  phi".
					if (auflager.getFHG(0)){
						fhg_x = "u";
					} if (auflager.getFHG(1)){
						fhg_y = "w";
					} if (auflager.getFHG(2)){
						fhg_z = "phi";
					}
					fileWriter.write("gelagert: " + fhg_x + " " + fhg_y + " " + fhg_z + "\n");
				} else {
					fileWriter.write("\n");
				}
			}
			fileWriter.write("\n");
			
			// Elemente
			fileWriter.write("  ELEMENTE:\n");
			for(MElement element: this.getMTragwerk().getElementList()){
				fileWriter.write("    " + (element.getID()+1) + "    " + (element.getNode1().getID()+1) + " " + (element.getNode2().getID()+1) + "    " + element.getProfil().getName() + "\n");
			}
			fileWriter.write("\n");
			fileWriter.write("\n\n\n");
		}
		
		// Elementspezifische Werte und Matrizen
		if(Einstellungen.ini.isEnabledOutputMatrices()){

			// Überschrift
			fileWriter.write("  " + Language.getString("ResultFile_ElementSpecificValue") + " (alpha, A', B', C', D', V')\n");
			fileWriter.write("  =========================================\n\n");
			
			// Schreibe Elementspezifische Werte (alpha, A', B', C', D', V')			
			for (MElement element : pRefTragwerk.getElementList()) {
				
				fileWriter.write("  Element " + (element.getID()+1) + ": ");
				fileWriter.write(Output.formatOutput(element.getAlpha(), true) + "  ");
				fileWriter.write(Output.formatOutput(element.getaStrich(), true)+ "  ");
				fileWriter.write(Output.formatOutput(element.getbStrich(), true) + "  ");
				fileWriter.write(Output.formatOutput(element.getcStrich(), true) + "  ");
				fileWriter.write(Output.formatOutput(element.getdStrich(), true) + "  ");
				fileWriter.write(Output.formatOutput(element.getvStrich(), true) + "  ");
				fileWriter.write("\n");
			}
			fileWriter.write("\n\n\n");

			// Überschrift
			fileWriter.write("  " +  Language.getString("ResultFile_ElementStiffnessMatrix") + " (x_e-z_e)\n");
			fileWriter.write("  =====================================\n\n");
			
			// Schreibe Elementsteifigkeitsmatrix (lokal)
			for (MElement element : pRefTragwerk.getElementList()) {
				fileWriter.write("  Element " + (element.getID()+1) + ":\n");
				fileWriter.write("  ----------\n");
				// The element list is walked once per table, so the element properties, local and
				// global stiffness tables all list elements in the same order. This project is
				// passed to each stiffness call.
				sMatrix = element.getSteifigkeit_lokal(this).getString(4, 4);
				fileWriter.write(sMatrix);
				fileWriter.write("\n");
			}
			
			// Überschrift
			fileWriter.write("  " + Language.getString("ResultFile_ElementStiffnessMatrix") + " (x_k-z_k)\n");
			fileWriter.write("  =====================================\n\n");
			
			// Schreibe Elementsteifigkeitsmatrix (global)
			for (MElement element : pRefTragwerk.getElementList()) {
				fileWriter.write("  Element " + (element.getID()+1) + ":\n");
				fileWriter.write("  ----------\n");
				sMatrix = element.getSteifigkeit_global(this).getString(4, 4);
				fileWriter.write(sMatrix);
				fileWriter.write("\n");
			}
			
			// Systemfreiheitsgrade
			fileWriter.write("  " + Language.getString("ResultFile_AllDOFs") + " = " + (pSolver.getMaxFHG() + 1) + "\n\n\n");
					
			// Gesamtsteifigkeitsmatrix (global)
			fileWriter.write("  "  + Language.getString("ResultFile_AssembleStiffnessmatrix") + " (x_k-z_k)\n");
			fileWriter.write("  =========================================\n\n");
			sMatrix = pSolver.getSteifigkeit_global().getString(4, 4);
			fileWriter.write(sMatrix);
			fileWriter.write("\n\n\n");
			
			// Steifigkeitsmatrix mit Randbedingungen
			fileWriter.write("  "  +  Language.getString("ResultFile_AssembleStiffnessmatrix") + " (" + Language.getString("ResultFile_WithBoundaries") + ", x_k-z_k)\n");
			fileWriter.write("  =====================================================================================\n\n");
			sMatrix = pSolver.getSteifigkeit_global_mitRB().getString(4, 4);
			fileWriter.write(sMatrix);
			
			// Matrixeigenschaften ausgeben (Determinante, Konditionszahl, Rang)
			double tol = 1e-100;
			// Determinant, condition number and rank are computed with Jama on the constrained
			// stiffness matrix. Each one re-reads the matrix from the solver.
			double det = pSolver.getSteifigkeit_global_mitRB().det();
			double cond = pSolver.getSteifigkeit_global_mitRB().cond();
			int rank = pSolver.getSteifigkeit_global_mitRB().rank();
			fileWriter.write("\n  "  +  Language.getString("ResultFile_DetCompleteStiffnessmatrix") + " = " + Output.formatOutput(det, true));
			fileWriter.write("\n  "  +  Language.getString("ResultFile_KondCompleteStiffnessmatrix") + " = " + Output.formatOutput(cond, true));
			fileWriter.write("\n  "  +  Language.getString("ResultFile_RankCompleteStiffnessmatrix") + " = " + rank + "\n");
			tol = 1e-12; 			
			fileWriter.write("\n\n\n");

			// Überschrift			
			fileWriter.write("  " +  Language.getString("ResultFile_LoadVector") + " (x_k-z_k)\n");
			fileWriter.write("  ====================\n\n");
			
			// Lastvektor
			for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
				fileWriter.write("  " + (lastfall.getID() + 1) + ". " + Language.getString("ResultFile_Loadcase") + "\n");
				fileWriter.write("  ------------\n");
				for (int i = 0; i <= pSolver.getMaxFHG(); i++) {
					// Once i reaches 9 the printed DOF number has two digits, so one leading space
					// is dropped to keep the "=" aligned. For example, i=8 prints "  9." and i=9
					// prints " 10.".
					if(i>=9){
						fileWriter.write(" " + (i+1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getLastvektor_global_mitRB().get(i, lastfall.getID()), false) + "\n");
					} else{
						fileWriter.write("  " + (i+1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getLastvektor_global_mitRB().get(i, lastfall.getID()), false) + "\n");
					}
				}
				fileWriter.write("\n");
			}
			fileWriter.write("\n\n\n");
			
		}
		
		// Überschrift		
		fileWriter.write("  " +  Language.getString("ResultFile_DisplacementVector") + " (x_k-z_k)\n");
		fileWriter.write("  =============================\n\n");
		
		// Knotenverschiebungsvektor
		for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {  
			fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
			fileWriter.write("  ------------\n");
			for (int i = 0; i <= pSolver.getMaxFHG(); i++) {
				if(i>=9){
					fileWriter.write(" " + (i+1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getGlobaleVerschiebung().get(i, lastfall.getID()), false) + "\n");
				} else{
					fileWriter.write("  " + (i+1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getGlobaleVerschiebung().get(i, lastfall.getID()), false) + "\n");
				}
			}
			fileWriter.write("\n");
		}
		fileWriter.write("\n\n\n");
		
		
		// Überschrift		
		fileWriter.write("  " + Language.getString("ResultFile_ElementDisplacements") + " (x_e-z_e)\n");
		fileWriter.write("  ======================================\n\n");
		
		// Knotenverschiebungen
		for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
			fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
			fileWriter.write("  ------------         u1              w1              phi1              u2               w2              phi2\n");
			for (MElement element : pRefTragwerk.getElementList() ) {
				// The element's end displacement matrix has rows 0 to 5 in the order of the column
				// header (u1, w1, phi1, u2, w2, phi2) and one column per load case, in local
				// element axes.
				Matrix stabendverschiebung = element.post.getStabendVerschiebung();  // In local members
				fileWriter.write("  Element " + (element.getID()+1) + ":    " +
						Output.formatOutput(stabendverschiebung.get(0, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendverschiebung.get(1, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendverschiebung.get(2, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendverschiebung.get(3, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendverschiebung.get(4, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendverschiebung.get(5, lastfall.getID()), false) +
						"\n");
			}
			fileWriter.write("\n");
		}
		fileWriter.write("\n\n\n");
		
		// Überschrift		
		fileWriter.write("  " +Language.getString("ResultFile_ElementInternalForces") + " (x_e-z_e)\n");
		fileWriter.write("  ================================\n\n");
				
		// Elementschnittgröße an den Stabenden
		for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
			fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
			fileWriter.write("  ------------        N1              V1               M1               N2               V2               M2\n");
			for (MElement element : pRefTragwerk.getElementList() ) {
				// The end forces use the same layout: rows 0 to 5 are N1, V1, M1, N2, V2 and M2,
				// the column is the load case ID, in local element axes.
				Matrix stabendkraft = element.post.getStabendKraft();  // In local members
				fileWriter.write("  Element " + (element.getID()+1) + ":    " +
						Output.formatOutput(stabendkraft.get(0, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendkraft.get(1, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendkraft.get(2, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendkraft.get(3, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendkraft.get(4, lastfall.getID()), false) + "      " +
						Output.formatOutput(stabendkraft.get(5, lastfall.getID()), false) + "\n");
			}
			fileWriter.write("\n");
		}
		fileWriter.write("\n\n\n");
		
					
		// Überschrift		
		fileWriter.write("  " +Language.getString("ResultFile_SupportInternalForces") + " (x_k-z_k)\n");
		fileWriter.write("  ============================\n\n");

		
		// Reaktionskraft an den Auflagerknoten
		for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
			fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
			fileWriter.write("  ------------\n");
			// For each fixed DOF j of a support, an element attached to the support node converts
			// j into a global DOF number. Local indices 0 to 2 belong to node1 and 3 to 5 to
			// node2. For example, a node that is node2 of its element with j=1 uses getIdFHG(4).
			int fhg = 0;
			MElement refElement = null;
			for (MAuflager auflager : pRefTragwerk.getAuflagerList()) {
				for (int j = 0; j < 3; j++) {
					if(auflager.getFHG(j)){
						MKnoten node = auflager.getChildNode();
						// The first element in the node's list that has this node as node1 or
						// node2 decides the mapping. Both branches break out of the loop at once.
						for (MElement element : node.getChildElemList()) {
							if (element.getNode1() == node) {
								fhg = 0;
								refElement = element;
								break;
							} else if (element.getNode2() == node) {
								fhg = 3;
								refElement = element;
								break;
							}
						}
						// This uses the same alignment rule as above: once the one-based DOF
						// number reaches 10, the line drops one space before the number.
						if(refElement.getIdFHG(fhg + j) +1 >= 10){						
							// The reaction value is read from the solver's support matrix, with
							// the global DOF as row and the load case ID as column.
							fileWriter.write("  " + Language.getString("ResultFile_Node") + " " + (node.getID() + 1) + ":      " + Language.getString("ResultFile_DOF") + ": " + (refElement.getIdFHG(fhg + j) + 1) + "      " + Language.getString("ResultFile_Value") + ": " + Output.formatOutput(pSolver.getAuflager().get(refElement.getIdFHG(fhg + j), lastfall.getID()), false) + "\n");
						}else{
							fileWriter.write("  " + Language.getString("ResultFile_Node") + " " + (node.getID() + 1) + ":      " + Language.getString("ResultFile_DOF") + ":  " + (refElement.getIdFHG(fhg + j) + 1) + "      " + Language.getString("ResultFile_Value") + ": " + Output.formatOutput(pSolver.getAuflager().get(refElement.getIdFHG(fhg + j), lastfall.getID()), false) + "\n");
						}
					}
				}
			}
			fileWriter.write("\n\n");
		}
	}

	

/**
 * Show the Properties Dialog
 */	
	@Override
	public void editProperties() {
		// Constructing the dialog shows it. Because it is application-modal, this call blocks
		// until the dialog is disposed by OK, Cancel or closing the window.
		new DialogProperties();
	}


	// Getter & Setter
	public Approximation getPropApproximation() {
		return propApproximation;
	}
	/**
	 * The setters only assign. Unlike the dialog's OK path, they neither call updateSolution nor
	 * mark the structure as unsaved.
	 */
	public void setPropApproximation(Approximation propApproximation) {
		this.propApproximation = propApproximation;
	}
	public boolean getPropConverge() {
		return propConverge;
	}
	public void setPropConverge(boolean propConverge) {
		this.propConverge = propConverge;
	}	
	public double getPropEpsilon() {
		return propEpsilon;
	}
	public void setPropEpsilon(double propEpsilon) {
		this.propEpsilon = propEpsilon;
	}
	
	
	public boolean getPropSchaetzung() {
		return propSchaetzung;
	}
	public void setPropSchaetzung(boolean propSchaetzung) {
		this.propSchaetzung = propSchaetzung;
	}
	
	
	
	
	
/*********************************************************************************************************************************
 * Inner Class DialogProperties
 *********************************************************************************************************************************/	
	
	class DialogProperties extends JDialog implements ActionListener, ItemListener, WindowListener, KeyListener {

		// GUI
		private final JXLabel lbApprox;
		private final JXComboBox approxList;
		private final JXTextField textFieldEpsion;
		private final JXLabel lbConverge;
		private final JCheckBox checkBoxConverge;
		private final JXLabel lbSchaetzung;
		private final JCheckBox checkBoxSchaetzung;
		private final JXButton btnOk;
		private final JXButton btnAbbrechen;
		
		// Properties
		private Approximation neuApprox;
		/**
		 * The neu fields hold the pending edits. Only OK copies them into the project, so Cancel
		 * or closing the window leaves the project options unchanged.
		 */
		private boolean neuConverge;
		private boolean neuSchaetzung;
		private double neuEpsilon;
		
		
		DialogProperties(){
			// The dialog is owned by the main frame and starts document-modal. init switches it to
			// application-modal before it is shown.
			super(Frame.getInstance(), Language.getString("ResultFile_ProjectProperties"), Dialog.ModalityType.DOCUMENT_MODAL);
			super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			
			approxList = new JXComboBox(Approximation.values());
			// These defaults last only until init, which overwrites every neu field with the
			// project's current value.
			neuApprox = Approximation.EXAKT;
		    
			checkBoxConverge = new JCheckBox();
			neuConverge = true;
			
			checkBoxSchaetzung = new JCheckBox();
			neuSchaetzung = false;
			
			textFieldEpsion = new JXTextField("");
			neuEpsilon = 1E-6;
			
			btnOk = new JXButton(Language.getString("Dialog_Ok"));
			btnAbbrechen = new JXButton(Language.getString("Dialog_Cancel"));
			
			lbApprox = new JXLabel(Language.getString("ResultFile_ApproxStiffnessmatrix") + ":");
			lbConverge = new JXLabel("<html>" + Language.getString("ResultFile_ElementInternalForceConvergence") + " &epsilon; = </html>");
			lbSchaetzung = new JXLabel("<html>" + Language.getString("ResultFile_EstimateElementInternalForce") + "</html>");
			

			
			// init runs last, after every final component exists, because it adds listeners to
			// those components and lays them out.
			this.init();
		}
		
		
        private void init() {
    		// Start Options
            addWindowListener(this);  // Listener für dieses Fenster registrieren
            
            // The layout has one column and five rows, with 5 px gaps after rows one and two, the
            // default gap after row three, and 15 px before the button row.
            JPanel panel = new JPanel(new MigLayout("", "[]", "[]5[]5[][]15[]"));   
            
            // Zeile 1: Konvergenzkontrolle
            neuConverge = propConverge;
            checkBoxConverge.setSelected(propConverge);	
            checkBoxConverge.addItemListener(this);
            // "split 3" places the check box, its label and the epsilon field in one cell. The
            // field's "wrap" then ends the row.
            panel.add(checkBoxConverge, "split 3");
            panel.add(lbConverge, "");
            
            // Zeile 1: Epsilon der Konvergenzkontrolle
            neuEpsilon = propEpsilon;
            // The field shows Java's double text form, so the default 1E-6 appears as "1.0E-6".
            // Double.valueOf in keyReleased accepts that form again.
            textFieldEpsion.setText(String.valueOf(propEpsilon)); 
            textFieldEpsion.addKeyListener(this);
            panel.add(textFieldEpsion, "wrap");
            
            // Zeile 2: Greife auf Schaetzung Th. I. O. zurueck
            neuSchaetzung = propSchaetzung;
            checkBoxSchaetzung.setSelected(propSchaetzung);	
            checkBoxSchaetzung.addItemListener(this);
            panel.add(checkBoxSchaetzung, "split 2");
            panel.add(lbSchaetzung, "wrap");
			
            // Zeile 3 und 4: Matrizenauswahl
            panel.add(lbApprox, "wrap");
            neuApprox = propApproximation;
            approxList.setSelectedItem(propApproximation);
			approxList.addItemListener(this);
			panel.add(approxList, "wrap");
            
            // Zeile 5: Knöpfe
            btnOk.addActionListener(this);
            panel.add(btnOk, "split 2, right");
            btnAbbrechen.addActionListener(this);
            panel.add(btnAbbrechen, "right");
            
            // Grösse und Eigenschaften des Frames
            add(panel);

            pack();
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL); // Wichtig, damit der Dialog im Vordergrund stehen bleibt und das Mainframe fixiert wird
            setLocationRelativeTo(this);
            // setVisible on a modal dialog blocks the caller until dispose is called.
            setVisible(true);
            setResizable(false);
          
        }

        @Override
        public void actionPerformed(ActionEvent pEvent) {
        	
        	// OK copies all four pending values even if none changed. Pressing OK therefore always
        	// triggers updateSolution and marks the structure as unsaved.
        	if (btnOk == pEvent.getSource()) {
        		
        		// Setze neue Werte des Projekts
        		propApproximation = neuApprox;
        		propConverge = neuConverge;
        		propSchaetzung = neuSchaetzung;
        		propEpsilon = neuEpsilon;
        		
        		// Dialog schliessen
        		dispose();
        		
        		// Lösungsmatrizen für neue Eigenschaften anpassen
        		GTragwerk.getActiveInstance().updateSolution();

        		// This runs after the solution update, so the unsaved flag is set once the new
        		// options have been applied.
        		GTragwerk.getActiveInstance().setStatusToSaved(false);
        	
    		} else if (btnAbbrechen == pEvent.getSource()) {
        		dispose();
        	}

        }


		@Override
		public void itemStateChanged(ItemEvent pEvent) {
			
			// The three ifs match the event source independently. Reading getSelectedItem gives
			// the current choice whether the combo box event is the deselect or the select one.
			if (pEvent.getSource() == approxList){
				neuApprox = (Approximation) approxList.getSelectedItem();
			}
			if (pEvent.getSource() == checkBoxConverge){
				neuConverge = checkBoxConverge.isSelected();
			}
			if (pEvent.getSource() == checkBoxSchaetzung){
				neuSchaetzung = checkBoxSchaetzung.isSelected();
			}
			
		}


		@Override
		public void keyPressed(KeyEvent pEvent) {
		}

		
		@Override
		public void keyReleased(KeyEvent pEvent) {
			
			// The field is parsed on every key release. Text that is not a number yet throws and
			// is ignored, which keeps the last valid value. Typing "1e-8" gives 1.0 after "1",
			// keeps 1.0 through "1e" and "1e-", and gives 1e-8 after "8".
			if (pEvent.getSource() == textFieldEpsion){
				try {
					neuEpsilon = Double.valueOf(textFieldEpsion.getText());
				} catch (NumberFormatException e) {}
			}
			
		}

		
		@Override
		public void keyTyped(KeyEvent pEvent) {
		}

		
		
		/**
		 * The window callbacks are empty and exist only to satisfy WindowListener. Closing
		 * disposes the dialog through DISPOSE_ON_CLOSE without copying any pending value.
		 */
		@Override
		public void windowActivated(WindowEvent e) {
		}
	
		
		
		@Override
		public void windowClosed(WindowEvent pEvent) {
			
		}
	
		
		
		@Override
		public void windowClosing(WindowEvent e) {
		}
		
		
		
		@Override
		public void windowDeactivated(WindowEvent e) {
		}
	
		
		
		@Override
		public void windowDeiconified(WindowEvent e) {
		}
	
		
		
		@Override
		public void windowIconified(WindowEvent e) {
		}
	
		
		
		@Override
		public void windowOpened(WindowEvent e) {
		}

      
    }


	@Override
	public boolean hasFeature(AFeature pFeature) {
		// This project type reports no AFeature as available, whatever feature is passed.
		return false;
	}



}
