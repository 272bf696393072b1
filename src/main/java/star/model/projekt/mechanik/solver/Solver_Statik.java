package star.model.projekt.mechanik.solver;

import Jama.Matrix;

import java.util.ArrayList;

import star.Einstellungen;
import star.model.AProjekt;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.solver.tools.ASolver;

/**
 * Linear static solver. One stiffness matrix is shared by all load cases, and each load case is
 * one column of the load and displacement matrices.
 */
public class Solver_Statik extends ASolver {

	protected Matrix lastvektor_global;
	protected Matrix lastvektor_global_mitRB;
	protected Matrix steifigkeit_global;
	protected Matrix steifigkeit_global_mitRB;
    protected ArrayList<Matrix> steifigkeit_penalty; // Liste für die Penaltysteifigkeiten der Lastfälle
    protected Matrix auflager;

	public Solver_Statik(AProjekt pProjekt) {
		super(pProjekt);
	}

	@Override
	public void init() {
		// Gleichungssystem aufstellen: globaler Lastvektor, Steifigkeitsmatrix
		super.init();
		steifigkeit_global_mitRB = new Matrix(num_eq, num_eq);
		steifigkeit_global = new Matrix(num_eq, num_eq);
		// Columns and penalty matrices are indexed by lastfall.getID(). IDs must therefore run
		// from 0 to the number of load cases minus one.
		lastvektor_global_mitRB = new Matrix(num_eq, tragwerk.getLastfallList().size());
		lastvektor_global = new Matrix(num_eq, tragwerk.getLastfallList().size());
		auflager = new Matrix(num_eq, tragwerk.getLastfallList().size());
		// Each load case gets its own penalty matrix, because displacement jumps are entered per
		// load case.
		steifigkeit_penalty = new ArrayList<>();
		for (int i = 0; i < tragwerk.getLastfallList().size(); i++) {
			Matrix steifigkeit = new Matrix(num_eq, num_eq);
			steifigkeit_penalty.add(steifigkeit);
		}
	}

	@Override
	public void solve() {
        // --------- Globale Steifigkeitsmatrix final aufbauen -> unverändert ---
        // NUR 1x für alle Lastfälle!
        buildSteifigkeit_linear(steifigkeit_global);

		// --------- Globale Lastvektoren final aufbauen -> je Lastfall! -------
		// Lastvektoren = Spalten der Lastmatrix
		// Z.B. Spalte1 = Lastfall 1, Spalte2 = Lastfall 2
        buildKnotenLast(lastvektor_global);
        buildStreckenlast_linear(lastvektor_global);
        buildTemperaturlast(lastvektor_global);
        buildVorspannung(lastvektor_global);

		// --------- Verschiebungssprünge in Steifigkeitsmatrix und Lastvektoren aufnehmen -> je Lastfall!
        buildVerschiebungsSprung(steifigkeit_global, steifigkeit_penalty, lastvektor_global);

        // --------- Lagerbedingungen in Steifigkeitsmatrix und Lastvektoren aufnehmen -> je Lastfall!
        steifigkeit_global_mitRB = steifigkeit_global.copy();
        lastvektor_global_mitRB = lastvektor_global.copy();
        // Only the copies receive the support conditions. The unmodified matrix and loads are kept
        // for the support reaction recalculation at the end.
        buildLagersituation(steifigkeit_global, lastvektor_global, steifigkeit_global_mitRB, lastvektor_global_mitRB);

		// --------- Steifigkeitsmatrix auf Regularitaet + Singularitaet testen
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			// Each load case is checked with its own penalty matrix added. The first singular one
			// stops solve with state SINGULAR, before any displacement is written.
			Matrix steifigkeit_gesamt = steifigkeit_global_mitRB.plus(steifigkeit_penalty.get(lastfall.getID()));

			// A determinant below 1e-12, including any negative value, is also treated as
			// singular.
			if (!steifigkeit_gesamt.isNonSingular() || steifigkeit_gesamt.det() < tol || getRangSkaliert(steifigkeit_gesamt) != num_eq) {
				// SINGULAERE Matrix!
				state = SINGULAR; // Steifigkeitsmatrix singulaer
				return;
			} else if (Einstellungen.ini.isLiveSolve() &&
				Einstellungen.ini.isCustomLiveSolve() &&
				project.getGTragwerk().getElemList().size() >= Einstellungen.ini.getCustomLiveSolveTolElem()) {
                    // State 3 only marks a large live-solve model. Solving continues anyway.
                    state = LIVESOLVETOLERANCE;
			}
		}

		// --------- Tragwerk lösen
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
	        Matrix d_xz_k = new Matrix(num_eq, 1); //Verschiebungsvektor
	        Matrix f_xz_k = new Matrix(num_eq, 1); //rechte Seite des Gleichungssystems

			// Lastvektor hinzufuegen
			for (int i = 0; i < num_eq; i++) {
				// Copies column getID() of the load matrix into a single right-hand side.
				f_xz_k.set(i, 0, lastvektor_global_mitRB.get(i, lastfall.getID()));
	        }

			// Steifigkeitsmatrix hinzufügen
			Matrix steifigkeit_gesamt = steifigkeit_global_mitRB.plus(steifigkeit_penalty.get(lastfall.getID()));

	        // Gleichungssystem loesen
			d_xz_k = steifigkeit_gesamt.solve(f_xz_k);

			// Verschiebungsvektor hinzufuegen
			for (int i = 0; i < num_eq; i++) {
				globalD.set(i, lastfall.getID(), d_xz_k.get(i, 0));
			}
		}

		//Stabend-und Auflagerrückrechnung
		stabendRueckrechnung_linear();
		// Reactions are computed from the stiffness and loads without support conditions.
		auflagerRueckrechnung(steifigkeit_global, lastvektor_global, auflager);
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
        return steifigkeit_global;
    }

    public void setSteifigkeit_global(Matrix steifigkeit_global) {
        this.steifigkeit_global = steifigkeit_global;
    }
}
