/*
 * Solves a frame by second-order theory, using only the first load case (column 0). After init
 * sizes the matrices, solve builds the linear stiffness and loads, applies displacement jumps and
 * supports to copies, and checks the system for singularity. It then solves once linearly and
 * records each element's axial force magnitude and sign, and it can open a modal dialog where the
 * user overrides those forces. From there it repeats the cycle: recompute second-order
 * coefficients, rebuild stiffness and loads, re-solve and recover member end forces. The cycle
 * stops once the root of the summed squared force changes drops to the project epsilon or below,
 * or at once if convergence is switched off.
 */
package star.model.projekt.mechanik.solver;

import Jama.Matrix;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;

import star.Einstellungen;
import star.Frame;
import star.gui.tools.Language;
import star.gui.tools.ScientificTextField;
import star.model.AProjekt;
import star.model.projekt.grafic.GElement;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.solver.tools.ASolver;
import star.model.projekt.projekttypen.Projekt_ThIIO;

// Theorie II. Ordnung
public class Solver_ThIIO extends ASolver {

    /**
     * Load matrix without support conditions, num_eq rows by one column per load case; it is later
     * passed to auflagerRueckrechnung.
     */
    protected Matrix lastvektor_global;
    protected Matrix lastvektor_global_mitRB;
    /**
     * Square num_eq stiffness without supports; it is rebuilt linearly once, then by
     * buildSteifigkeit_thIIO on every iteration.
     */
    protected Matrix steifigkeit_global;
    /**
     * Copy of the stiffness with supports applied by buildLagersituation; it is replaced by a
     * fresh copy on each pass.
     */
    protected Matrix steifigkeit_global_mitRB;
    /**
     * One matrix per load case, filled by buildVerschiebungsSprung and buildLasten_thIIO.
     */
    protected ArrayList<Matrix> steifigkeit_penalty; // Penaltysteifigkeiten
    /**
     * Support result matrix, num_eq by the load-case count, filled by auflagerRueckrechnung.
     */
    protected Matrix auflager;

    public Solver_ThIIO(AProjekt pProjekt) {
        super(pProjekt);
    }

    /**
     * Must run before solve, which writes into these matrices; super.init runs first, and the
     * sizes below depend on num_eq and the load-case count.
     */
    @Override
    public void init() {
        super.init();
        steifigkeit_global_mitRB = new Matrix(num_eq, num_eq);
        steifigkeit_global = new Matrix(num_eq, num_eq);
        lastvektor_global_mitRB = new Matrix(num_eq, tragwerk.getLastfallList().size());
        lastvektor_global = new Matrix(num_eq, tragwerk.getLastfallList().size());
        auflager = new Matrix(num_eq, tragwerk.getLastfallList().size());
        steifigkeit_penalty = new ArrayList<>();
        for (int i = 0; i < tragwerk.getLastfallList().size(); i++) {
            Matrix steifigkeit = new Matrix(num_eq, num_eq);
            steifigkeit_penalty.add(steifigkeit);
        }
    }

    @Override
    public void solve() {
        // --------- Globale Steifigkeitsmatrix zunaechst linear aufbauen ---
        buildSteifigkeit_linear(steifigkeit_global);

        // --------- Globale Lastvektoren aufbauen ---
        // Lastvektoren = Spalten der Lastmatrix
        // Z.B. Spalte1 = Lastfall 1, Spalte2 = Lastfall 2
        buildKnotenLast(lastvektor_global);
        buildStreckenlast_linear(lastvektor_global);
        buildTemperaturlast(lastvektor_global);
        buildVorspannung(lastvektor_global);

        // --------- Verschiebungssprünge in Steifigkeitsmatrix und Lastvektoren aufnehmen ---
        buildVerschiebungsSprung(steifigkeit_global, steifigkeit_penalty, lastvektor_global);

        // --------- Lagerbedingungen in Steifigkeitsmatrix und Lastvektoren aufnehmen ---
        steifigkeit_global_mitRB = steifigkeit_global.copy();
        lastvektor_global_mitRB = lastvektor_global.copy();
        buildLagersituation(steifigkeit_global, lastvektor_global, steifigkeit_global_mitRB, lastvektor_global_mitRB);

        // --------- Steifigkeitsmatrix auf Regularitaet + Singularitaet testen ---
        // The first load case's penalty matrix is the only one used.
        Matrix steifigkeit_gesamt = steifigkeit_global_mitRB.plus(steifigkeit_penalty.get(0));

        // RESULT is set first, so a system that passes both checks below ends in that state.
        state = RESULT;
        // Any determinant below tol counts as singular, including a negative one; the scaled rank
        // must also equal num_eq exactly.
        if (!steifigkeit_gesamt.isNonSingular() || steifigkeit_gesamt.det() < tol || getRangSkaliert(steifigkeit_gesamt) != num_eq) {
            // SINGULAERE Matrix!
            state = SINGULAR; // Steifigkeitsmatrix singulaer
            return;
        } else if (Einstellungen.ini.isCustomLiveSolve() &&
            project.getGTragwerk().getElemList().size() >= Einstellungen.ini.getCustomLiveSolveTolElem()) {
            // With custom live solve on and at least the tolerance number of elements, solve ends
            // here with state 3, before any displacement is computed.
            state = LIVESOLVETOLERANCE;
            return;
        }

        // ----------------------------------------------------------------
        // --------- ERSTE Loesung des Systems
        // ----------------------------------------------------------------

        Matrix d_xz_k = new Matrix(num_eq, 1); //Verschiebungsvektor (Loesungsvektor)
        // Only column 0 of the constrained load matrix is copied, so only the first load case is
        // solved.
        Matrix f_xz_k = new Matrix(num_eq, 1); //rechte Seite des Gleichungssystems

        // --------- Lastvektor hinzufuegen
        for (int i = 0; i < num_eq; i++) {
            f_xz_k.set(i, 0, lastvektor_global_mitRB.get(i, 0));
        }

        // --------- Gleichungssystem loesen
        // (MIT Lagerrandbedingungen und mit Verschiebungssprung-Penaltysteifigkeiten!)
        d_xz_k = steifigkeit_gesamt.solve(f_xz_k);

        // --------- Verschiebungsvektor hinzufuegen
        for (int i = 0; i < num_eq; i++) {
            // Displacements go into column 0 of globalD, which the end-force recovery then reads.
            globalD.set(i, 0, d_xz_k.get(i, 0));
        }

        // ---------Stabendrueckrechnung im ersten Schritt linear durchfuehren
        stabendRueckrechnung_linear();

        //Auflagerrückrechnung
        auflagerRueckrechnung(steifigkeit_global, lastvektor_global, auflager);

        // ---------Staebe auf Druck oder Zug pruefen
        for (MElement element : tragwerk.getElementList()) {
            // Entry (0,0) of the end-force vector gives the sign: greater than zero means tension,
            // while zero or less means compression. For example, S = -12.5 stores 12.5 with
            // isDruck true. Storing the value as both current and old gives the first iteration a
            // starting point.
            double S = element.post.getStabendKraft().get(0, 0);
            element.setStabLaengskraft(Math.abs(S));
            element.setStabLaengskraft_alt(Math.abs(S));
            if (S > 0.0) {
                element.setIsDruck(false); //Zug
            } else {
                element.setIsDruck(true); //Druck
            }
        }

        // ---------Wenn gewuenscht: Dialog für Schätzung der Stablaengskraefte
        if (((Projekt_ThIIO) project).getPropSchaetzung()) {
            // The dialog becomes visible inside its constructor and is modal, so solve waits here
            // until OK or Cancel closes it.
            new DialogSchaetzung();
        }

        // ----------------------------------------------------------------
        // --------- FOLGENDE Iterationen des Systems
        // ----------------------------------------------------------------

        double summe = 0.0; //SUMME der quadrierten Stablaengskraft-Differenzen ALT-NEU
        // Counts completed passes; it is used only for the console output.
        int iteration = 0;

        // As a do-while, the body runs at least once even when convergence is switched off.
        do {
            // ThIIO-Beiwerte der Elemente berechnen
            for (MElement element : tragwerk.getElementList()) {
                // The coefficients come from the current axial force; copying it to the old value
                // afterwards makes summe measure only this pass's change.
                element.calcThIIOBeiwerte();
                element.setStabLaengskraft_alt(element.getStabLaengskraft());
            }

            // ---------- Globale Steifigkeitsmatrix final aufbauen -> verändert mit ThIIO!
            buildSteifigkeit_thIIO(steifigkeit_global);

            // ---------- Globale Lastvektoren final aufbauen
            buildLasten_thIIO(steifigkeit_global, steifigkeit_penalty, lastvektor_global);

            // ---------- Lagerbedingungen in Steifigkeitsmatrix und Lastvektoren aufnehmen
            steifigkeit_global_mitRB = steifigkeit_global.copy();
            lastvektor_global_mitRB = lastvektor_global.copy();
            buildLagersituation(steifigkeit_global, lastvektor_global, steifigkeit_global_mitRB, lastvektor_global_mitRB);

            // --------- Steifigkeitsmatrix auf Regularitaet + Singularitaet testen
            steifigkeit_gesamt = steifigkeit_global_mitRB.plus(steifigkeit_penalty.get(0));

            state = RESULT;
            // Unlike the first check, this one does not compare the determinant with tol.
            // Returning leaves globalD as it was after the previous pass.
            if ((!steifigkeit_gesamt.isNonSingular() || getRangSkaliert(steifigkeit_gesamt) != num_eq)) { // SINGULAERE Matrix!
                state = SINGULAR; // Steifigkeitsmatrix singulaer
                return;
            } else {
                d_xz_k = new Matrix(num_eq, 1); //Verschiebungsvektor (Loesungsvektor)
                f_xz_k = new Matrix(num_eq, 1); //rechte Seite des Gleichungssystems

                // --------- Lastvektor hinzufuegen
                for (int i = 0; i < num_eq; i++) {
                    f_xz_k.set(i, 0, lastvektor_global_mitRB.get(i, 0));
                }

                // --------- Gleichungssystem loesen
                // (MIT Lagerrandbedingungen und mit Verschiebungssprung-Penaltysteifigkeiten!)
                d_xz_k = steifigkeit_gesamt.solve(f_xz_k);

                // --------- Verschiebungsvektor hinzufuegen
                for (int i = 0; i < num_eq; i++) {
                    globalD.set(i, 0, d_xz_k.get(i, 0));
                }

                // ---------Stabendrueckrechnung
                switch (((Projekt_ThIIO) project).getPropApproximation()) {
                    case EXAKT:
                        stabendRueckrechnung_thIIO(); // exakte Beziehungen
                        break;
                    case LINEAR:
                        stabendRueckrechnung_linear(); // lineare Beziehungen
                        break;
                    default:
                        stabendRueckrechnung_thIIO();
                        break;
                }

                //Auflagerrückrechnung
                auflagerRueckrechnung(steifigkeit_global, lastvektor_global, auflager);

                // --------- ueberpruefen was sich veraendert hat
                summe = 0.0;
                // For example, two elements whose forces change by 3 and 4 give summe 25 and a
                // root of 5, which is then compared with epsilon.
                for (MElement element : tragwerk.getElementList()) {
                    double S_neu = element.getStabLaengskraft();
                    double S_alt = element.getStabLaengskraft_alt();
                    summe = summe + (S_neu - S_alt) * (S_neu - S_alt);
                }

                iteration = iteration + 1;
                // Prints the root of summe, the same quantity the loop condition tests.
                System.out.println("Iteration " + iteration + ": " + Math.sqrt(summe));
            }
        }
        while (Math.sqrt(summe) > ((Projekt_ThIIO) project).getPropEpsilon() && ((Projekt_ThIIO) project).getPropConverge());
    }

    public Matrix getLastvektor_global_mitRB() {
        return this.lastvektor_global_mitRB;
    }

    public void setLastvektor_global_mitRB(Matrix lastvektor_global_mitRB) {
        this.lastvektor_global_mitRB = lastvektor_global_mitRB;
    }

    public Matrix getSteifigkeit_global_mitRB() {
        return this.steifigkeit_global_mitRB;
    }

    public void setSteifigkeit_global_mitRB(Matrix steifigkeit_global_mitRB) {
        this.steifigkeit_global_mitRB = steifigkeit_global_mitRB;
    }

    public Matrix getAuflager() {
        return auflager;
    }

    public void setAuflager(Matrix auflager) {
        this.auflager = auflager;
    }

    public Matrix getSteifigkeit_global() {
        return this.steifigkeit_global;
    }

    public void setSteifigkeit_global(Matrix steifigkeit_global) {
        this.steifigkeit_global = steifigkeit_global;
    }

    /**
     * Inner dialog that reads tragwerk and project from the enclosing solver. Its three lists hold
     * one label, field and value per element, all at the same position. It indexes
     * project.getGTragwerk().getElemList() by that position, so it relies on that list having the
     * same order as tragwerk.getElementList().
     */
    class DialogSchaetzung extends JDialog implements ActionListener, WindowListener, KeyListener, FocusListener {

        private final ArrayList<JXLabel> labelS;
        private final ArrayList<ScientificTextField> textFieldsS;
        /**
         * Parsed field values; NaN marks text that did not parse.
         */
        private final ArrayList<Double> neuS;
        private final JXButton btnOk;
        private final JXButton btnAbbrechen;

        DialogSchaetzung() {
            // The dialog is created document-modal, and init switches it to application-modal
            // before showing it.
            super(Frame.getInstance(), "Sch\u00e4tzung der Stabl\u00e4ngskr\u00e4fte", Dialog.ModalityType.DOCUMENT_MODAL);
            super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            textFieldsS = new ArrayList<>();
            labelS = new ArrayList<>();
            neuS = new ArrayList<>();

            for (MElement element : tragwerk.getElementList()) {
                int id = element.getID();
                textFieldsS.add(new ScientificTextField(""));
                // The label shows id + 1, so an element with id 0 appears as 1.
                labelS.add(new JXLabel(Language.getString("Solver_THIIO_NormalForceInElementdirection") + " " + (id + 1) + ":"));
                neuS.add(0.0);
            }

            btnOk = new JXButton(Language.getString("Dialog_Ok"));
            btnAbbrechen = new JXButton(Language.getString("Dialog_Cancel"));
            init();
        }

        private void init() {
            addWindowListener(this);
            JPanel panel = new JPanel(new MigLayout("", "[]", "[]5[]5[][]15[]"));

            int counter = 0;
            for (ScientificTextField textField : textFieldsS) {
                panel.add(labelS.get(counter), "");
                // Compression is shown as a negative value, so a compressive magnitude of 12.5
                // appears as -12.5, matching the sign rule used when the entry is read back.
                double val = project.getGTragwerk().getElemList().get(counter).getMElem().getStabLaengskraft();
                if (project.getGTragwerk().getElemList().get(counter).getMElem().getIsDruck()) {
                    val = -val;
                }
                neuS.set(counter, val);
                textField.setText(val);
                textField.addKeyListener(this);
                textField.addFocusListener(this);
                panel.add(textField, "w 80!, wrap");
                counter++;
            }
            btnOk.addActionListener(this);
            panel.add(btnOk, "split 2, right");
            btnAbbrechen.addActionListener(this);
            panel.add(btnAbbrechen, "right");
            add(panel);
            pack();
            // The modality is set before setVisible, because showing a modal dialog blocks until
            // it is disposed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setLocationRelativeTo(this);
            setResizable(false);
            setVisible(true);
        }

        @Override
        public void actionPerformed(ActionEvent pEvent) {
            // Every entry is checked before any is applied. The first NaN shows a warning, focuses
            // that field and keeps the dialog open without changing any element.
            if (btnOk == pEvent.getSource()) {
                for (int i = 0; i < textFieldsS.size(); i++) {
                    if (Double.isNaN(neuS.get(i))) {
                        JOptionPane.showMessageDialog(this, "Keine g\u00fcltige Zahl: " + labelS.get(i).getText(),
                            getTitle(), JOptionPane.WARNING_MESSAGE);
                        textFieldsS.get(i).requestFocusInWindow();
                        return;
                    }
                }
                for (int i = 0; i < textFieldsS.size(); i++) {
                    project.getGTragwerk().getElemList().get(i).drawNormalAppearance();
                    // The same rule as in solve applies: the magnitude is stored as both current
                    // and old, and a value of zero or less marks compression.
                    double S = neuS.get(i);
                    MElement element = project.getGTragwerk().getElemList().get(i).getMElem();
                    element.setStabLaengskraft(Math.abs(S));
                    element.setStabLaengskraft_alt(Math.abs(S));
                    if (S > 0.0) {
                        element.setIsDruck(false);
                    } else {
                        element.setIsDruck(true);
                    }
                }
                dispose();
            } else if (btnAbbrechen == pEvent.getSource()) {
                // Cancel keeps the forces from the linear solve.
                dispose();
            }
        }

        @Override
        public void keyPressed(KeyEvent pEvent) {}

        @Override
        public void keyReleased(KeyEvent pEvent) {
            for (int i = 0; i < textFieldsS.size(); i++) {
                if (pEvent.getSource() == textFieldsS.get(i)) {
                    try {
                        // Parsing happens on each key release, after commas are turned into dots,
                        // so "1,5" becomes 1.5. Until a key is released, a field keeps the value
                        // set in init.
                        neuS.set(i, Double.valueOf(textFieldsS.get(i).getText().replace(",", ".")));
                    } catch (NumberFormatException nfe) {
                        neuS.set(i, Double.NaN);
                    }
                }
            }
        }

        @Override
        public void keyTyped(KeyEvent pEvent) {}

        @Override
        public void windowActivated(WindowEvent e) {}

        @Override
        public void windowClosed(WindowEvent pEvent) {}

        @Override
        public void windowClosing(WindowEvent e) {}

        @Override
        public void windowDeactivated(WindowEvent e) {}

        @Override
        public void windowDeiconified(WindowEvent e) {}

        @Override
        public void windowIconified(WindowEvent e) {}

        @Override
        public void windowOpened(WindowEvent e) {}

        @Override
        public void focusGained(FocusEvent pEvent) {
            // Highlights the element of the focused field and draws every other element normally.
            for (int i = 0; i < textFieldsS.size(); i++) {
                if (pEvent.getSource() == textFieldsS.get(i)) {
                    project.getGTragwerk().getElemList().get(i).drawActivAppearance();
                } else {
                    project.getGTragwerk().getElemList().get(i).drawNormalAppearance();
                }
            }
        }

        @Override
        public void focusLost(FocusEvent pEvent) {
            // Only the element of the field losing focus returns to normal drawing.
            for (int i = 0; i < textFieldsS.size(); i++) {
                if (pEvent.getSource() == textFieldsS.get(i)) {
                    project.getGTragwerk().getElemList().get(i).drawNormalAppearance();
                }
            }
        }
    }
}
