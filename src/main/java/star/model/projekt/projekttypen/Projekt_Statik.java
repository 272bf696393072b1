/*
 * Defines the static-analysis project type: the constructor marks the project as STATIK and
 * attaches a Solver_Statik, the palette shows only the static input taskpanes, and the project
 * tree gets a model branch plus a results branch. Each new load case is hung under that results
 * branch with its input and result layers. createOutput runs the solver and, only when it reaches
 * ASolver.RESULT, has printOutput write a text report into an in-memory buffer. Which report
 * sections appear depends on the Einstellungen.ini switches. The tree layout matters: load case
 * insertion finds the results branch as the project node's second child.
 */
package star.model.projekt.projekttypen;

import Jama.Matrix;

import edu.umd.cs.piccolo.PLayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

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
import star.model.projekt.mechanik.solver.Solver_Statik;
import star.model.projekt.mechanik.solver.tools.ASolver;

/**
 * Klasse für alle Arten des Statikmodus.
 *
 */
public class Projekt_Statik extends AProjekt {

    /**
     * Erstellt ein neues Projekt des Statik Typs. Projekttyp wird gesetzt und der Solver initialisiert.
     */
    public Projekt_Statik() {
        // The type and solver are set here because createOutput and printOutput cast solver back
        // to Solver_Statik; a different ASolver assigned later would make that cast throw
        // ClassCastException.
        projekttyp = Projekttyp.STATIK;
        solver = new Solver_Statik(this);
    }

    /**
     * @see AProjekt#setTaskpanesVisible(star.gui.PalettPanel )
     */
    @Override
    public void setTaskpanesVisible(PalettPanel pPanel) {
        // Hides every taskpane first and then re-enables only the nine inputs a static project
        // uses, so panes left visible by another project type do not stay on screen.
        pPanel.setTaskpanesVisible(false);
        pPanel.gettKnoten().setVisible(true);
        pPanel.gettElement().setVisible(true);
        pPanel.gettAuflager().setVisible(true);
        pPanel.gettEinzellast().setVisible(true);
        pPanel.gettVerschiebungsSprung().setVisible(true);
        pPanel.gettStreckenlast().setVisible(true);
        pPanel.gettVorspannung().setVisible(true);
        pPanel.gettAuflagerverschiebung().setVisible(true);
        pPanel.gettTemperaturlast().setVisible(true);
    }

    /**
     * Zeigt im Baum an, welche Baumknoten für dieses Projekt benötigt werden
     */
    @Override
    public void showNewCreatedProjectInTree(DefaultMutableTreeNode pProjectNode) {
        //node for ModelTypenode
        DefaultMutableTreeNode modelNode = new DefaultMutableTreeNode(GTragwerk.getActiveInstance());
        // The model node becomes the first child of the project node; the results node added at
        // the end becomes the second child, which showNewCreatedLastfallInTree depends on.
        pProjectNode.add(modelNode);
        DefaultMutableTreeNode profilNode = new DefaultMutableTreeNode(GTragwerk.getActiveInstance().getProfilList());
        // The profile list is told its tree node directly, whereas the three layers below record
        // theirs as a layer attribute under the key yourTreeRepresentation.
        GTragwerk.getActiveInstance().getProfilList().setTreeRepresentation(profilNode);
        modelNode.add(profilNode);
        // Node, element and support layers come from the active Layermanager; each layer stores
        // its own tree node so the tree entry can be reached from the layer.
        PLayer nodeLayer = Layermanager.getActiveInstance().getNodeLayer();
        DefaultMutableTreeNode nodeNode = new DefaultMutableTreeNode(nodeLayer);
        nodeLayer.addAttribute("yourTreeRepresentation", nodeNode);
        modelNode.add(nodeNode);
        PLayer elemLayer = Layermanager.getActiveInstance().getElemLayer();
        DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(elemLayer);
        elemLayer.addAttribute("yourTreeRepresentation", elementNode);
        modelNode.add(elementNode);
        PLayer supLayer = Layermanager.getActiveInstance().getSupportLayer();
        DefaultMutableTreeNode supportNode = new DefaultMutableTreeNode(supLayer);
        supLayer.addAttribute("yourTreeRepresentation", supportNode);
        modelNode.add(supportNode);
        //create subnode to save StatikErgebnisse
        DefaultMutableTreeNode statResult = new DefaultMutableTreeNode(Tree.NODE_NAME_ERGEBNIS_STATIK);
        // Added after modelNode so it sits at child index 1; inserting another node before it
        // would shift that index and break load case insertion.
        pProjectNode.add(statResult);
    }

    /**
     * Tree: Erzeuge Baumknoten für ein neues Lastfall. pLoadCase wird einem DefaultMutableTreeNode übergeben.
     */
    @Override
    public DefaultMutableTreeNode showNewCreatedLastfallInTree(GLastfall pLoadCase) {
        //node for StatikErgebnisse
        DefaultMutableTreeNode projectNode = Projektmanager.getAktivesProjekt().getReferenceToTreeReprNode();
        // Takes the results branch by position from the active project's tree node, so that node
        // must have the layout built by showNewCreatedProjectInTree. Every child of it is cast to
        // GLastfall below, so a child holding any other user object would throw
        // ClassCastException.
        DefaultMutableTreeNode statResult = (DefaultMutableTreeNode) projectNode.getChildAt(1);
        //alle anderen loadcase nodes unmarkiert setzten
        for (int i = 0; i < statResult.getChildCount(); i++) {
            DefaultMutableTreeNode loadNode = (DefaultMutableTreeNode) statResult.getChildAt(i);
            Object userObject = loadNode.getUserObject();
            GLastfall lastfall = (GLastfall) userObject;
            lastfall.setLastfallSelected(false);
        }
        // Each load case node gets six input-layer children, each registered on its layer under
        // yourTreeRepresentation, followed by four result-layer children, and is appended as the
        // last child of the results branch.
        DefaultMutableTreeNode eachPostLoadCaseNode = new DefaultMutableTreeNode(pLoadCase);
        statResult.add(eachPostLoadCaseNode);
        DefaultMutableTreeNode loadNode = new DefaultMutableTreeNode(pLoadCase.getSingleLoadLayer());
        pLoadCase.getSingleLoadLayer().addAttribute("yourTreeRepresentation", loadNode);
        eachPostLoadCaseNode.add(loadNode);
        DefaultMutableTreeNode lineLoadNode = new DefaultMutableTreeNode(pLoadCase.getLineLoadLayer());
        pLoadCase.getLineLoadLayer().addAttribute("yourTreeRepresentation", lineLoadNode);
        eachPostLoadCaseNode.add(lineLoadNode);
        DefaultMutableTreeNode vorspannungNode = new DefaultMutableTreeNode(pLoadCase.getVorspannungLayer());
        pLoadCase.getVorspannungLayer().addAttribute("yourTreeRepresentation", vorspannungNode);
        eachPostLoadCaseNode.add(vorspannungNode);
        DefaultMutableTreeNode auflagerverschiebungNode
                = new DefaultMutableTreeNode(pLoadCase.getAuflagerverschiebungLayer());
        pLoadCase.getAuflagerverschiebungLayer().addAttribute("yourTreeRepresentation", auflagerverschiebungNode);
        eachPostLoadCaseNode.add(auflagerverschiebungNode);
        DefaultMutableTreeNode verschiebungsSprungNode = new DefaultMutableTreeNode(pLoadCase.getVerschiebungsSprungLayer());
        pLoadCase.getVerschiebungsSprungLayer().addAttribute("yourTreeRepresentation", verschiebungsSprungNode);
        eachPostLoadCaseNode.add(verschiebungsSprungNode);
        DefaultMutableTreeNode temperaturlastNode = new DefaultMutableTreeNode(pLoadCase.getTemperaturlastLayer());
        pLoadCase.getTemperaturlastLayer().addAttribute("yourTreeRepresentation", temperaturlastNode);
        eachPostLoadCaseNode.add(temperaturlastNode);
        //node for post
        DefaultMutableTreeNode momentLoadNode = new DefaultMutableTreeNode(pLoadCase.getMomentLayer());
        eachPostLoadCaseNode.add(momentLoadNode);
        DefaultMutableTreeNode transverseForceNode = new DefaultMutableTreeNode(pLoadCase.getTransverseForceLayer());
        eachPostLoadCaseNode.add(transverseForceNode);
        DefaultMutableTreeNode normalForceNode = new DefaultMutableTreeNode(pLoadCase.getNormalForceLayer());
        eachPostLoadCaseNode.add(normalForceNode);
        DefaultMutableTreeNode displacementNode = new DefaultMutableTreeNode(pLoadCase.getDisplacementLayer());
        eachPostLoadCaseNode.add(displacementNode);
        return eachPostLoadCaseNode;
    }

    /**
     * Output: Erzeuge String für Ergebnisdatei (Löse das Projekt und füge die Ausgabe in that String ein)
     */
    @Override
    public String createOutput() throws IOException {
        // solve() runs first so the state reflects the current model. Any exception from solving
        // or writing is caught, printed to stdout and ends in a null return, the same result as a
        // solver that did not reach RESULT, so callers must treat null as no report.
        try {
            solve();
            // Any state other than ASolver.RESULT returns null without writing anything.
            if (getState() != ASolver.RESULT) {
                return null;
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The writer encodes with the platform default charset and out.toString() decodes
                // with the same default, so the text round-trips unchanged.
                OutputStreamWriter outStremWriter = new OutputStreamWriter(out);
                printOutput(outStremWriter);
                // Closing flushes the writer's buffer into out; reading out before this could miss
                // the end of the report.
                outStremWriter.close();
                return out.toString();
            }
        } catch (Exception e) {

            // FEHLER ABFANGEN

            System.out.println("Es schepperte im Solver, was aber nicht schlimm ist");

        }

        // Reached only after an exception was caught above.
        return null;
    }

    /**
     * Script für Erzeugung der Berechnungsergebnisse (und des Datenexports)
     */
    private void printOutput(OutputStreamWriter fileWriter) throws IOException {
        // Writes sections in a fixed order: banner and symbol legend, the optional model
        // description, the optional matrices and load vectors, then always the displacement
        // vector, element end displacements, element end forces and support reactions. Result
        // matrices are read with row = degree of freedom and column = load case ID, so each
        // load-case loop reads column lastfall.getID(). All printed IDs are one-based, i.e. the
        // zero-based index plus 1.
        MTragwerk pRefTragwerk = this.getMTragwerk();
        Solver_Statik pSolver = (Solver_Statik) this.solver;
        String sMatrix = "";


        //ueberschrift in Datei schreiben
        fileWriter.write("           +------------------------------------------------+\n");
        fileWriter.write("           |                                                |\n");
        fileWriter.write("           |          StaR2, der Stabwerks-Rechner          |\n");
        fileWriter.write("           |          ============================          |\n");
        fileWriter.write("           |                 Version " + Frame.getStaRVersion() + "                  |\n");
        fileWriter.write("           |                                                |\n");
        fileWriter.write("           |               Copyright (C) 2016               |\n");
        fileWriter.write("           |          Beispielinstitut für Statik           |\n");
        fileWriter.write("           |            Prof. Dr. Max Mustermann            |\n");
        fileWriter.write("           |              Beispiel-Universität              |\n");
        fileWriter.write("           |           http://www.statik.example/           |\n");
        fileWriter.write("           |                                                |\n");
        fileWriter.write("           +------------------------------------------------+\n");
        fileWriter.write("\n\n\n\n");
        //Bedeutung der Symbole im Ergebnisfile beschreiben
        fileWriter.write("  " + Language.getString("ResultFile_Description") + "\n");
        fileWriter.write("  =========================\n");
        fileWriter.write("    u   = " + Language.getString("ResultFile_Displacemment_u") + "\n");
        fileWriter.write("    w   = " + Language.getString("ResultFile_Displacemment_w") + "\n");
        fileWriter.write("    phi = " + Language.getString("ResultFile_Rotation_phi") + "\n\n");
        fileWriter.write("    N   = " + Language.getString("ResultFile_NormalForce") +  "\n");
        fileWriter.write("    V   = " + Language.getString("ResultFile_TransverseForce") +  "\n");
        fileWriter.write("    M   = " + Language.getString("ResultFile_MomentForce") + "\n\n");
        fileWriter.write("    x_e-z_e  = " + Language.getString("ResultFile_CoordinatenSystem") + "\n");
        fileWriter.write("    x_k-z_k  = " + Language.getString("ResultFile_NodeCoordinatenSystem") + "\n");
        fileWriter.write("\n\n\n");
         // The model description is written only when enabled in the settings.
         if (Einstellungen.ini.isEnabledOutputModel()) {
            //Modellbeschreibung
            fileWriter.write("  Modellbeschreibung\n");
            fileWriter.write("  =====================================\n\n");
            String name = this.getName();
            //Sternchen abschneiden
            if (name.endsWith("*")) {
                name = name.substring(0, name.length() - 1);
            }
            fileWriter.write("  PROJEKT:\n    Name: " + name + "\n    Typ:  Statik\n\n");
            fileWriter.write("  KNOTEN\n");
            for (MKnoten knoten : this.getMTragwerk().getKnotenList()) {
                // Node lines use getChildNodeID for the number, whereas the element lines below
                // number end nodes with getID.
                fileWriter.write("    " + (knoten.getChildNodeID() + 1) + "    " + knoten.getX() + " " + knoten.getY() + "   " + knoten.getPhi() + ",    ");
                String fhg_x = "";
                String fhg_y = "";
                String fhg_z = "";
                // Nodes without a support end their line at once; for supported nodes getFHG
                // indices 0, 1 and 2 print u, w and phi when true and an empty string otherwise,
                // e.g. a support fixing only index 1 yields "gelagert:  w ".
                MAuflager auflager = knoten.getChildSupport();
                if (auflager != null) {
                    if (auflager.getFHG(0)) {
                        fhg_x = "u";
                    }
                    if (auflager.getFHG(1)) {
                        fhg_y = "w";
                    }
                    if (auflager.getFHG(2)) {
                        fhg_z = "phi";
                    }
                    fileWriter.write("gelagert: " + fhg_x + " " + fhg_y + " " + fhg_z + "\n");
                } else {
                    fileWriter.write("\n");
                }
            }
            fileWriter.write("\n");
            fileWriter.write("  ELEMENTE:\n");
            // Each element line holds the one-based element ID, both one-based end-node IDs and
            // the profile name, so every element needs a non-null profile here.
            for (MElement element : this.getMTragwerk().getElementList()) {
                fileWriter.write("    " + (element.getID() + 1) + "    " + (element.getNode1().getID() + 1) + " " + (element.getNode2().getID() + 1) + "    " + element.getProfil().getName() + "\n");
            }
            fileWriter.write("\n");

            fileWriter.write("\n\n\n");
        }
        if (Einstellungen.ini.isEnabledOutputMatrices()) {
            //Elementsteifigkeitsmatrizen im lokalen Koordinatensystem
            fileWriter.write("  " + Language.getString("ResultFile_ElementStiffnessMatrix") + " (x_e-z_e)\n");
            fileWriter.write("  =====================================\n\n");
            // Local stiffness matrices (element axes x_e-z_e) come first, then global ones (node
            // axes x_k-z_k), each block headed by the one-based element ID and computed with this
            // project passed in.
            for (MElement element : pRefTragwerk.getElementList()) {
                fileWriter.write("  Element " + (element.getID() + 1) + ":\n");
                fileWriter.write("  ----------\n");
                sMatrix = element.getSteifigkeit_lokal(this).getString(4, 4);
                fileWriter.write(sMatrix);
                fileWriter.write("\n");
            }
            //Elementsteifigkeitsmatrizen im globalen Koordinatensystem
            fileWriter.write("  " + Language.getString("ResultFile_ElementStiffnessMatrix") + " (x_k-z_k)\n");
            fileWriter.write("  =====================================\n\n");
            for (MElement element : pRefTragwerk.getElementList()) {
                fileWriter.write("  Element " + (element.getID() + 1) + ":\n");
                fileWriter.write("  ----------\n");
                sMatrix = element.getSteifigkeit_global(this).getString(4, 4);
                fileWriter.write(sMatrix);
                fileWriter.write("\n");
            }
            //Globale Steifigkeitsmatrix
            fileWriter.write("  " + Language.getString("ResultFile_AllDOFs") + " = " + (pSolver.getMaxFHG() + 1) + "\n\n\n");
            fileWriter.write("  " + Language.getString("ResultFile_AssembleStiffnessmatrix") + " (x_k-z_k)\n");
            fileWriter.write("  =========================================\n\n");
            // The assembled global stiffness matrix is printed before supports are applied, and
            // the boundary-condition version follows.
            sMatrix = pSolver.getSteifigkeit_global().getString(4, 4);
            fileWriter.write(sMatrix);
            //Globale Steifigkeitsmatrix mit Randbedingungen
            fileWriter.write("\n\n\n");
            fileWriter.write("  " + Language.getString("ResultFile_AssembleStiffnessmatrix") + " (" + Language.getString("ResultFile_WithBoundaries") + ", x_k-z_k)\n");
            fileWriter.write("  =====================================================================================\n\n");
            sMatrix = pSolver.getSteifigkeit_global_mitRB().getString(4, 4);
            fileWriter.write(sMatrix);
            //Berrechen Determinante, Kond und Rank der Steifigkeitsmatrix
            double tol = 1.0e-100; //gesetzte Toleranz der Matrixeintraege
            // Determinant, condition number and rank are computed from the boundary-condition
            // matrix with Jama; each call fetches the matrix again and runs its own decomposition.
            double det = pSolver.getSteifigkeit_global_mitRB().det();
            double cond = pSolver.getSteifigkeit_global_mitRB().cond();
            int rank = pSolver.getSteifigkeit_global_mitRB().rank();
            fileWriter.write("\n  " + Language.getString("ResultFile_DetCompleteStiffnessmatrix") + " = " + Output.formatOutput(det, true));
            fileWriter.write("\n  " + Language.getString("ResultFile_KondCompleteStiffnessmatrix") + " = " + Output.formatOutput(cond, true));
            fileWriter.write("\n  " + Language.getString("ResultFile_RankCompleteStiffnessmatrix") + " = " + rank + "\n");
            tol = 1.0e-12;
            //Lastvektor
            fileWriter.write("\n\n\n");
            fileWriter.write("  " + Language.getString("ResultFile_LoadVector") + " (x_k-z_k)\n");
            fileWriter.write("  ====================\n\n");
            // Load vectors are read from the boundary-condition variant
            // getLastvektor_global_mitRB, one block per load case.
            for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
                fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
                fileWriter.write("  ------------\n");
                // i runs from 0 to getMaxFHG inclusive; from i = 9 on the number has two digits,
                // so one leading space is dropped to keep columns aligned, e.g. i = 8 prints "
                // 9." and i = 9 prints " 10.".
                for (int i = 0; i <= pSolver.getMaxFHG(); i++) {
                    if (i >= 9) {
                        fileWriter.write(" " + (i + 1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getLastvektor_global_mitRB().get(i, lastfall.getID()), false) + "\n");
                    } else {
                        fileWriter.write("  " + (i + 1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getLastvektor_global_mitRB().get(i, lastfall.getID()), false) + "\n");
                    }
                }
                fileWriter.write("\n");
            }
            fileWriter.write("\n\n\n");
        }
        //Verschiebungsvektor
        fileWriter.write("  " + Language.getString("ResultFile_DisplacementVector") + " (x_k-z_k)\n");
        fileWriter.write("  =============================\n\n");
        // Displacements are always written, whatever the settings, read from
        // getGlobaleVerschiebung with the same per-DOF alignment rule.
        for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
            fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
            fileWriter.write("  ------------\n");
            for (int i = 0; i <= pSolver.getMaxFHG(); i++) {
                if (i >= 9) {
                    fileWriter.write(" " + (i + 1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getGlobaleVerschiebung().get(i, lastfall.getID()), false) + "\n");
                } else {
                    fileWriter.write("  " + (i + 1) + ". " + Language.getString("ResultFile_DOF") + " =    " + Output.formatOutput(pSolver.getGlobaleVerschiebung().get(i, lastfall.getID()), false) + "\n");
                }
            }
            fileWriter.write("\n");
        }
        fileWriter.write("\n\n\n");
        //Stabendverschiebungen
        fileWriter.write("  " + Language.getString("ResultFile_ElementDisplacements") + " (x_e-z_e)\n");
        fileWriter.write("  ======================================\n\n");
        // One line per element: rows 0 to 5 of element.post.getStabendVerschiebung are printed in
        // local axes in the order labelled in the header (u1, w1, phi1, u2, w2, phi2).
        for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
            fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
            fileWriter.write("  ------------         u1              w1              phi1              u2               w2              phi2\n");
            for (MElement element : pRefTragwerk.getElementList()) {
                Matrix stabendverschiebung = element.post.getStabendVerschiebung();
                fileWriter.write("  Element " + (element.getID() + 1) + ":    " + Output.formatOutput(stabendverschiebung.get(0, lastfall.getID()), false) + "      " + Output.formatOutput(stabendverschiebung.get(1, lastfall.getID()), false) + "      " + Output.formatOutput(stabendverschiebung.get(2, lastfall.getID()), false) + "      " + Output.formatOutput(stabendverschiebung.get(3, lastfall.getID()), false) + "      " + Output.formatOutput(stabendverschiebung.get(4, lastfall.getID()), false) + "      " + Output.formatOutput(stabendverschiebung.get(5, lastfall.getID()), false) + "\n");
            }
            fileWriter.write("\n");
        }
        fileWriter.write("\n\n\n");
        //Stabendkraefte
        fileWriter.write("  " + Language.getString("ResultFile_ElementInternalForces") + " (x_e-z_e)\n");
        fileWriter.write("  ================================\n\n");
        // End forces are read the same way from getStabendKraft, rows 0 to 5 printed as N1, V1,
        // M1, N2, V2, M2.
        for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
            fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
            fileWriter.write("  ------------        N1              V1               M1               N2               V2               M2\n");
            for (MElement element : pRefTragwerk.getElementList()) {
                Matrix stabendkraft = element.post.getStabendKraft();
                fileWriter.write("  Element " + (element.getID() + 1) + ":    " + Output.formatOutput(stabendkraft.get(0, lastfall.getID()), false) + "      " + Output.formatOutput(stabendkraft.get(1, lastfall.getID()), false) + "      " + Output.formatOutput(stabendkraft.get(2, lastfall.getID()), false) + "      " + Output.formatOutput(stabendkraft.get(3, lastfall.getID()), false) + "      " + Output.formatOutput(stabendkraft.get(4, lastfall.getID()), false) + "      " + Output.formatOutput(stabendkraft.get(5, lastfall.getID()), false) + "\n");
            }
            fileWriter.write("\n");
        }
        fileWriter.write("\n\n\n");
        //Lagerreaktionen
        fileWriter.write("  " + Language.getString("ResultFile_SupportInternalForces") + " (x_k-z_k)\n");
        fileWriter.write("  ============================\n\n");
        for (MLastfall lastfall : pRefTragwerk.getLastfallList()) {
            fileWriter.write("  " + Language.getString("ResultFile_Loadcase") + " " + (lastfall.getID() + 1) + ":\n");
            fileWriter.write("  ------------\n");
            // For each fixed DOF j of a support, the first element attached to the support node
            // supplies the global DOF number: offset 0 if the node is that element's node1, 3 if
            // it is node2. getIdFHG(fhg + j) then gives the row into getAuflager, e.g. node2 with
            // j = 1 reads getIdFHG(4).
            int fhg = 0;
            MElement refElement = null;
            for (MAuflager auflager : pRefTragwerk.getAuflagerList()) {
                for (int j = 0; j < 3; j++) {
                    if (auflager.getFHG(j)) {
                        MKnoten node = auflager.getChildNode();
                        for (MElement element : node.getChildElemList()) {
                            if (element.getNode1() == node) {
                                fhg = 0;
                                refElement = element;
                                break;
                            }
                            if (element.getNode2() == node) {
                                fhg = 3;
                                refElement = element;
                                break;
                            }
                        }
                        // A one-based DOF number of 10 or more drops one space after the DOF label
                        // so the value column stays aligned.
                        if ((refElement.getIdFHG(fhg + j) + 1) >= 10) {
                            fileWriter.write("  " + Language.getString("ResultFile_Node") + " " + (node.getID() + 1) + ":      " + Language.getString("ResultFile_DOF") + ": " + (refElement.getIdFHG(fhg + j) + 1) + "      " + Language.getString("ResultFile_Value") + ": " + Output.formatOutput(pSolver.getAuflager().get(refElement.getIdFHG(fhg + j), lastfall.getID()), false) + "\n");
                        } else {
                            fileWriter.write("  " + Language.getString("ResultFile_Node") + " " + (node.getID() + 1) + ":      " + Language.getString("ResultFile_DOF") + ":  " + (refElement.getIdFHG(fhg + j) + 1) + "      " + Language.getString("ResultFile_Value") + ": " + Output.formatOutput(pSolver.getAuflager().get(refElement.getIdFHG(fhg + j), lastfall.getID()), false) + "\n");
                        }
                    }
                }
            }
            fileWriter.write("\n\n");
        }
    }

    /**
     * @see AProjekt#editProperties()
     *
     */
    @Override
    public void editProperties() {
        // Static projects offer nothing to edit, so this only shows an information dialog with no
        // parent component.
        JOptionPane.showMessageDialog(null, Language.getString("ResultFile_Msg_NoPropertiesToChangeForStaticProject"), Language.getString("Dialog_Note"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Rückgabe ob dieses Projekt dieses Feature besitzt.
     *
     * @param pFeature
     * @return	true, wenn Feature unterstützt wird, false ansonsten
     */
    @Override
    public boolean hasFeature(AFeature pFeature) {
        // Checks membership in the inherited features collection, so whether a feature matches is
        // decided by that collection's contains and AFeature's equals.
        return this.features.contains(pFeature);
    }
}
