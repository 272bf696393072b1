/*
 * Linear and second-order frame analysis that works on a structure held by the project, with one
 * column per load case. The build methods scatter each element's 6×6 stiffness into a global
 * matrix through its DOF ids. They also fill a load matrix from nodal loads, temperature,
 * displacement jumps (as penalty terms), line loads and prestress. buildLagersituation then
 * eliminates the supported DOFs. The back-calculation methods read displacements from globalD and
 * turn them into element end forces and support reactions. init must run first because it
 * allocates the per-element load lists and sets num_eq. The line-load, temperature and prestress
 * builders must run before any stabendRueckrechnung method, which reads the vectors they store.
 */
package star.model.projekt.mechanik.solver.tools;

import Jama.Matrix;

import java.io.PrintWriter;
import java.util.ArrayList;

import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.IMechGroupMember;
import star.model.projekt.projekttypen.Projekt_ThIIO;

public abstract class ASolver {
	protected AProjekt project;

	protected MTragwerk tragwerk;

	/**
	 * Per element, a 6 × load-case matrix of line-load fixed-end forces in the element system,
	 * read back by element ID during back-calculation; rebuilt by each buildStreckenlast call.
	 */
	protected ArrayList<Matrix> elementStreckenlastVektor;

	/**
	 * Per element, only the deviation-load part of prestress (not the anchor forces), in the
	 * element system; rebuilt by buildVorspannung.
	 */
	protected ArrayList<Matrix> elementVorspannlastVektor;

	/**
	 * Per element, temperature fixed-end forces in the element system per load case; rebuilt by
	 * buildTemperaturlast.
	 */
	protected ArrayList<Matrix> elementTemperaturlastVektor;

	/**
	 * Global displacements with num_eq rows and one column per load case; this class only
	 * allocates it zeroed in init, and every back-calculation method reads it.
	 */
	protected Matrix globalD;

	/**
	 * Holds one of the state codes below; init resets it to RESULT.
	 */
	protected int state;

	/**
	 * Number of global equations, equal to the highest DOF id plus one because ids start at 0.
	 */
	protected int num_eq;

	protected PrintWriter write;

	protected String message;

	protected static final double tol = 1.0e-12;

	/**
	 * State codes reported through getState; the only one this class itself assigns is RESULT.
	 */
	public static final int RESULT = 0;
	public static final int NORESULT = 1;
	public static final int SINGULAR = 2;
	public static final int LIVESOLVETOLERANCE = 3;
	

	/**
	 * Reads the structure from the project once, so later calls work on this cached reference.
	 */
	public ASolver(AProjekt pProjekt) {
		project = pProjekt;
		tragwerk = project.getMTragwerk();
	}

	/**
	 * Rank of pA scaled to a unit diagonal (D^-1/2·pA·D^-1/2). The penalty of a displacement jump
	 * lies many orders of magnitude above the unit rows of supported DOFs, so the plain rank would
	 * count those rows as zero. The scaling keeps the rank: a mechanism stays singular.
	 */
	protected static int getRangSkaliert(Matrix pA) {
		int n = pA.getRowDimension();
		double[] d = new double[n];
		for (int i = 0; i < n; i++) {
			// A zero diagonal gets factor 1 so its row stays unscaled instead of dividing by zero;
			// abs keeps a negative diagonal from producing NaN. Example: diagonal 1e16 gives d =
			// 1e-8 and a scaled diagonal of 1.
			d[i] = pA.get(i, i) != 0 ? 1 / Math.sqrt(Math.abs(pA.get(i, i))) : 1;
		}
		Matrix skaliert = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				skaliert.set(i, j, d[i] * pA.get(i, j) * d[j]);
			}
		}
		return skaliert.rank();
	}


	/**
	 * Must precede every build and back-calculation method, because those clear and refill the
	 * three lists created here and size their loops by num_eq.
	 */
	public void init() {
		elementStreckenlastVektor = new ArrayList<Matrix>();
		elementVorspannlastVektor = new ArrayList<Matrix>();
		elementTemperaturlastVektor = new ArrayList<Matrix>();
		// Example: if the largest DOF id on any element is 11, there are 12 equations, numbered 0
		// to 11.
		num_eq = getMaxFHG() + 1;
		globalD = new Matrix(num_eq, tragwerk.getLastfallList().size());
		state = RESULT;
		for (MElement element : tragwerk.getElementList()) {
			element.setPostprocessing(tragwerk.getLastfallList().size());
		}
		for (MAuflager auflager : tragwerk.getAuflagerList()) {
			auflager.postprocessing(tragwerk.getLastfallList().size());
		}
		for (MKnoten knoten : tragwerk.getKnotenList()) {
			knoten.postprocessing(tragwerk.getLastfallList().size());
		}
	}


	public abstract void solve();


	public int getState() {
		return state;
	}

	/**
	 * Scans all six local DOF ids of every element and keeps the largest. With no elements it
	 * returns 0, so init would still create one equation.
	 */
	public int getMaxFHG() {
		int maxFHG = 0;
		for (int j = 0; j < 6; j++) {
			for (MElement element : tragwerk.getElementList()) {
				if (maxFHG < element.getIdFHG(j)) {
					maxFHG = element.getIdFHG(j);
				}
			}
		}
		return maxFHG;
	}

	/**
	 * Prints one line per local DOF index 0–5, listing each element's global id for it. The line
	 * is built by prepending from the last element back, so output follows list order; println
	 * after "\n" leaves a blank line between rows.
	 */
	public void printIDMatrix(PrintWriter stream) {
		String out = "";
		for (int j = 0; j < 6; j++) {
			for (int i = tragwerk.getElementList().size() - 1; i >= 0; i--) {
				MElement element = tragwerk.getElementList().get(i);
				out = " " + element.getIdFHG(j) + " " + out;
			}
			stream.println(out + "\n");
			out = "";
		}
	}

	/**
	 * Zeroes pA and then adds each element's global linear stiffness entry (j,l) at row and column
	 * getIdFHG(j), getIdFHG(l). pA must be at least num_eq square. Ids that several elements share
	 * accumulate, which couples elements at common nodes.
	 */
	public void buildSteifigkeit_linear(Matrix pA) {
		pA.setMatrix(0.0);
		for (MElement element : tragwerk.getElementList()) {
			Matrix gke = element.getLineareSteifigkeit_global(project);
			for (int j = 0; j < 6; j++) {
				for (int l = 0; l < 6; l++) {
					double kjl = pA.get(element.getIdFHG(j), element.getIdFHG(l)) + gke.get(j, l);
					pA.set(element.getIdFHG(j), element.getIdFHG(l), kjl);
				}
			}
		}
	}

	/**
	 * Same scatter-add as the linear assembly, but with each element's current second-order global
	 * stiffness, so the result depends on the alpha and compression state last computed per
	 * element.
	 */
	public void buildSteifigkeit_thIIO(Matrix pA) {
		pA.setMatrix(0.0);
		for (MElement element : tragwerk.getElementList()) {
			Matrix gke = element.getSteifigkeit_global(project);
			for (int j = 0; j < 6; j++) {
				for (int l = 0; l < 6; l++) {
					double kjl = pA.get(element.getIdFHG(j), element.getIdFHG(l)) + gke.get(j, l);
					pA.set(element.getIdFHG(j), element.getIdFHG(l), kjl);
				}
			}
		}
	}

	/**
	 * Zeroes pF and fills every load column. The displacement jump step scales its penalty from
	 * pA's diagonal, so pA should already hold the assembled stiffness. project must be a
	 * Projekt_ThIIO or the cast fails. An approximation other than LINEAR uses the second-order
	 * line-load formulas.
	 */
	public void buildLasten_thIIO(Matrix pA, ArrayList<Matrix> pP, Matrix pF) {
		pF.setMatrix(0.0);

		buildKnotenLast(pF);
		buildTemperaturlast(pF);
		buildVerschiebungsSprung(pA, pP, pF);

		switch (((Projekt_ThIIO) project).getPropApproximation()) {
		case EXAKT:
			buildStreckenlast_ThIIO(pF);
			break;
		case LINEAR:
			buildStreckenlast_linear(pF);
			break;
		default:
			buildStreckenlast_ThIIO(pF);
			break;
		}

		buildVorspannung(pF);
	}

	/**
	 * Adds each single force to pF at one element DOF. The element is the first one attached to
	 * the node, unless the node has a grouping for the load's DOF, in which case the first element
	 * in the load's own group is used. The DOF index is 0–2 at the element's node 1 and 3–5 at
	 * node 2, offset by the load type: 0 axial-x, 1 z, 2 moment.
	 */
	public void buildKnotenLast(Matrix pF) {
		int iFHG = 0;
		int fhg = 0;
		double my = 0;
		boolean sameGruppe = false;
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MEinzellast einzellast : lastfall.getChildSingleForceList()) {
				MKnoten mKnoten = einzellast.getChildNode();
				MElement refElement = null;
				// A load on a node with no attached elements leaves refElement null and is
				// skipped.
				if (mKnoten.getChildElemList().size() > 0) {
					refElement = mKnoten.getChildElemList().get(0);
					fhg = einzellast.getFHG();
					// Only groupings whose hinge type matches the load's DOF can redirect the load
					// to another element; for other DOFs all elements at the node share the same
					// global id anyway.
					for (MKnoten.Gruppierung gruppierung : mKnoten.getGruppierungsListe()) {
						if (gruppierung.getGelenktyp().fhg() == fhg) {
							ArrayList<ArrayList<IMechGroupMember>> gruppierung_einzellast = einzellast
									.getChildGruppierung(MKnoten.Gelenktyp.getType(fhg));
							for (ArrayList<IMechGroupMember> gruppe : gruppierung_einzellast) {
								if (gruppe.contains(einzellast)) {
									for (IMechGroupMember member : gruppe) {
										if (member instanceof MElement) {
											refElement = (MElement) member;
											sameGruppe = true;
											break;
										}
									}
								}
								if (sameGruppe) {
									break;
								}
							}
						}
					}
				}
				if (refElement != null) {
					if (refElement.getNode2().equals(mKnoten)) {
						iFHG = 3;
					}
					// A load DOF outside 0–2 matches no case and adds nothing.
					switch (fhg) {
					case 0:
						double fx = pF.get(refElement.getIdFHG(iFHG), lastfall.getID()) + einzellast.getMagnitude();
						pF.set(refElement.getIdFHG(iFHG), lastfall.getID(), fx);
						break;
					case 1:
						double fz = pF.get(refElement.getIdFHG(iFHG + 1), lastfall.getID()) + einzellast.getMagnitude();
						pF.set(refElement.getIdFHG(iFHG + 1), lastfall.getID(), fz);
						break;
					case 2:
						my = pF.get(refElement.getIdFHG(iFHG + 2), lastfall.getID()) + einzellast.getMagnitude();
						pF.set(refElement.getIdFHG(iFHG + 2), lastfall.getID(), my);
						break;
					}
				}
				// iFHG, refElement and sameGruppe carry over between loop passes, so they are
				// reset here; without this a load at node 1 would reuse offset 3 left by an
				// earlier node-2 load.
				iFHG = 0;
				refElement = null;
				sameGruppe = false;
			}
		}
	}

	/**
	 * Enforces faktor1·u1 + faktor2·u2 = magnitude between two element-end DOFs by penalty. It
	 * writes ω·[f1², f1f2; f2f1, f2²] into the load case's matrix in pP and adds ω·f·magnitude to
	 * pF. Example: factors 1 and −1 with magnitude 0.01 drive u1 − u2 toward 0.01. Entries are
	 * set, not added, so a second jump on the same DOF pair replaces the first.
	 */
	public void buildVerschiebungsSprung(Matrix pA, ArrayList<Matrix> pP, Matrix pF) {
		int fhg = 0;
		double faktor1 = 0;
		double faktor2 = 0;
		double magnitude = 0;
		boolean sameGruppe1 = false;
		boolean sameGruppe2 = false;
		double omega = 10000.0;

		double max = 0;
		for (int i = 0; i < pA.getRowDimension(); i++) {
			if (pA.get(i, i) > max) {
				max = pA.get(i, i);
			}
		}
		// ω equals the largest diagonal times 1e8. Example: max 2.5e5 gives ω = 2.5e13. If no
		// diagonal is positive, max stays 0, log10 gives −Infinity and ω becomes 0.
		double k = Math.log10(max);

		// penalty factor 8 orders of magnitude above the largest diagonal stiffness
		omega = Math.pow(10.0, k + 8.0);

		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MVerschiebungsSprung verschiebungsSprung : lastfall.getChildVerschiebungsSprungList()) {
				MKnoten mKnoten = verschiebungsSprung.getChildNode();
				fhg = verschiebungsSprung.getFHG();
				faktor1 = verschiebungsSprung.getFaktor1();
				faktor2 = verschiebungsSprung.getFaktor2();
				magnitude = verschiebungsSprung.getMagnitude();

				MElement refElement1 = null;
				MElement refElement2 = null;
				int dof1 = 0;
				int dof2 = 0;

				ArrayList<ArrayList<IMechGroupMember>> gruppierung_verschiebungsSprung = verschiebungsSprung
						.getChildGruppierung(MKnoten.Gelenktyp.getType(fhg));

				// Takes the first element from the first group containing the jump as refElement1,
				// and the first element from a later such group as refElement2. Within one group
				// the break stops after its first element. The jump therefore needs two groups
				// that each hold an element.
				for (ArrayList<IMechGroupMember> gruppe : gruppierung_verschiebungsSprung) {
					if (gruppe.contains(verschiebungsSprung)) {
						for (IMechGroupMember member : gruppe) {
							if (member instanceof MElement) {
								if (!sameGruppe1) {
									refElement1 = (MElement) member;
									sameGruppe1 = true;
									break;
								} else {
									refElement2 = (MElement) member;
									sameGruppe2 = true;
									break;
								}
							}
						}
					}
					if (sameGruppe1 && sameGruppe2) {
						break;
					}
				}

				// The node decides which end of each element is used: local DOFs fhg+3 at node 2
				// and fhg at node 1.
				if (refElement1.getNode2().equals(mKnoten)) {
					dof1 = refElement1.getIdFHG(fhg + 3);
				} else {
					dof1 = refElement1.getIdFHG(fhg);
				}
				if (refElement2.getNode2().equals(mKnoten)) {
					dof2 = refElement2.getIdFHG(fhg + 3);
				} else {
					dof2 = refElement2.getIdFHG(fhg);
				}

				// pP holds one penalty matrix per load case, indexed by load case ID, so the jump
				// constrains only its own case.
				Matrix a = pP.get(lastfall.getID());

				a.set(dof1, dof1, faktor1 * faktor1 * omega);
				a.set(dof1, dof2, faktor1 * faktor2 * omega);
				a.set(dof2, dof1, faktor2 * faktor1 * omega);
				a.set(dof2, dof2, faktor2 * faktor2 * omega);

				double f1 = pF.get(dof1, lastfall.getID()) + faktor1 * omega * magnitude;
				pF.set(dof1, lastfall.getID(), f1);

				double f2 = pF.get(dof2, lastfall.getID()) + faktor2 * omega * magnitude;
				pF.set(dof2, lastfall.getID(), f2);

				refElement1 = null;
				refElement2 = null;
				sameGruppe1 = false;
				sameGruppe2 = false;
			}
		}
	}

	/**
	 * Builds fixed-end forces for trapezoidal line loads from end values vall and valr over length
	 * L, using first-order formulas. Example: uniform 10 over L = 6 gives transverse ends
	 * (70+30)·6/20 = 30 = qL/2 and moments ∓50·36/60 = ∓30 = qL²/12. The element-system vector is
	 * stored per element; its nodal-system form is added to pF.
	 */
	public void buildStreckenlast_linear(Matrix pF) {
		int fhg = 0;
		MElement refElement = null;
		// Clearing and reallocating here means only line loads from this call remain for
		// back-calculation; earlier calls are discarded.
		elementStreckenlastVektor.clear();
		for (MElement element : tragwerk.getElementList()) {
			Matrix a = new Matrix(6, tragwerk.getLastfallList().size());
			elementStreckenlastVektor.add(a);
		}
		double[] f = new double[6];
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MStreckenlast streckenlast : lastfall.getChildLineLoadList()) {
				fhg = streckenlast.getFHG();
				double vall = 0;
				double valr = 0;
				double cosa = 0;
				double sina = 0;
				double laenge = streckenlast.getChildElement().getLaenge();
				refElement = streckenlast.getChildElement();
				cosa = refElement.getCOSA();
				sina = refElement.getSINA();
				vall = streckenlast.getMagnitude1();
				valr = streckenlast.getMagnitude2();
				f[5] = 0.0;
				f[4] = 0.0;
				f[3] = 0.0;
				f[2] = 0.0;
				f[1] = 0.0;
				f[0] = 0.0;
				// Cases 0 and 1 project the load onto the axis with cosa/sina; 2 is purely axial,
				// 3 purely transverse, 4 a distributed moment. Any other value leaves f zero.
				switch (fhg) {
				case 0:
					f[0] = (2 * vall + 1 * valr) * laenge / 6 * cosa;
					f[3] = (1 * vall + 2 * valr) * laenge / 6 * cosa;
					f[1] = (7 * vall + 3 * valr) * laenge / 20 * -sina;
					f[4] = (3 * vall + 7 * valr) * laenge / 20 * -sina;
					f[2] = -(3 * vall + 2 * valr) * (laenge * laenge) / 60 * -sina;
					f[5] = (2 * vall + 3 * valr) * (laenge * laenge) / 60 * -sina;
					break;
				case 1:
					f[0] = (2 * vall + 1 * valr) * laenge / 6 * sina;
					f[3] = (1 * vall + 2 * valr) * laenge / 6 * sina;
					f[1] = (7 * vall + 3 * valr) * laenge / 20 * cosa;
					f[4] = (3 * vall + 7 * valr) * laenge / 20 * cosa;
					f[2] = -(3 * vall + 2 * valr) * (laenge * laenge) / 60 * cosa;
					f[5] = (2 * vall + 3 * valr) * (laenge * laenge) / 60 * cosa;
					break;
				case 2:
					f[0] = (2 * vall + 1 * valr) * laenge / 6;
					f[3] = (1 * vall + 2 * valr) * laenge / 6;
					break;
				case 3:
					f[1] = (7 * vall + 3 * valr) * laenge / 20;
					f[4] = (3 * vall + 7 * valr) * laenge / 20;
					f[2] = -(3 * vall + 2 * valr) * (laenge * laenge) / 60;
					f[5] = (2 * vall + 3 * valr) * (laenge * laenge) / 60;
					break;
				case 4:
					// A distributed moment gives transverse end forces of ± its mean and end
					// moments from the difference; a uniform moment m gives ±m and zero end
					// moments.
					f[1] = (vall + valr) / 2;
					f[4] = -(vall + valr) / 2;
					f[2] = (vall - valr) * laenge / 12;
					f[5] = -(vall - valr) * laenge / 12;
					break;
				}
				Matrix elementkraft_xz_e = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					elementkraft_xz_e.set(i, 0, f[i]);
				}
				Matrix elementkraft_XZ = new Matrix(6, 1);
				Matrix elementkraft_xz_k = new Matrix(6, 1);
				Matrix etransformation = refElement.getElementTransformation();
				Matrix ktransformation = refElement.getKnotenTransformation();
				// Element system to intermediate XZ through the transposed element transformation,
				// then into the nodal system of the element's ends, which may be rotated.
				elementkraft_XZ = (etransformation.transpose()).times(elementkraft_xz_e);
				elementkraft_xz_k = ktransformation.times(elementkraft_XZ);
				// Adds rather than sets, so several line loads on one element in the same load
				// case sum.
				Matrix a = elementStreckenlastVektor.get(refElement.getID());
				for (int i = 0; i < 6; i++) {
					double val = a.get(i, lastfall.getID());
					val = val + elementkraft_xz_e.get(i, 0);
					a.set(i, lastfall.getID(), val);
				}
				for (int i = 0; i < 6; i++) {
					pF.set(refElement.getIdFHG(i), lastfall.getID(),
							pF.get(refElement.getIdFHG(i), lastfall.getID()) + (elementkraft_xz_k.get(i, 0)));
				}
			}

		}
	}

	/**
	 * Second-order fixed-end forces that depend on the element's alpha. Compression uses
	 * trigonometric terms and tension uses hyperbolic ones. Loads are split into linear axial
	 * ends, a constant transverse part, a transverse slope, a constant moment part and a moment
	 * slope. Every bending term divides by alpha or by an expression that vanishes at alpha = 0,
	 * so below MElement.ALPHA_GRENZE_LINEAR, where these terms lose their precision to
	 * cancellation, the linear fixed-end forces are used.
	 */
	public void buildStreckenlast_ThIIO(Matrix pF) {
		int fhg = 0;
		MElement refElement = null;
		elementStreckenlastVektor.clear();
		for (MElement element : tragwerk.getElementList()) {
			Matrix a = new Matrix(6, tragwerk.getLastfallList().size());
			elementStreckenlastVektor.add(a);
		}
		double[] f = new double[6];
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MStreckenlast streckenlast : lastfall.getChildLineLoadList()) {
				fhg = streckenlast.getFHG();
				double vall = 0;
				double valr = 0;
				double val_lin = 0;
				double cosa = 0;
				double sina = 0;
				double laenge = streckenlast.getChildElement().getLaenge();
				refElement = streckenlast.getChildElement();
				cosa = refElement.getCOSA();
				sina = refElement.getSINA();
				refElement.getaStrich();
				refElement.getbStrich();
				refElement.getdStrich();
				refElement.getvStrich();
				// alpha and isDruck are the values the element holds now. The back-calculation
				// methods update the flag (and call calcThIIOBeiwerte) after each solve, so an
				// iteration uses the normal force from the previous pass.
				double alpha = refElement.getAlpha();
				boolean isDruck = refElement.getIsDruck();
				vall = streckenlast.getMagnitude1();
				valr = streckenlast.getMagnitude2();
				double val_x_l = 0;
				double val_x_r = 0;
				double val_z_con = 0;
				double val_z_lin = 0;
				double val_m_con = 0;
				double val_m_lin = 0;
				f[5] = 0.0;
				f[4] = 0.0;
				f[3] = 0.0;
				f[2] = 0.0;
				f[1] = 0.0;
				f[0] = 0.0;
				// Splits each load into axial end values, a constant transverse part and a
				// transverse slope per length, or the same for moments. Example: vall = 2, valr =
				// 8, L = 3 gives val_z_con = 2 and val_z_lin = 2.
				switch (fhg) {
				case 0:
					val_x_l = vall * cosa;
					val_x_r = valr * cosa;
					val_z_con = -vall * sina;
					val_z_lin = -((valr - vall) / laenge) * sina;
					break;
				case 1:
					val_x_l = vall * sina;
					val_x_r = valr * sina;
					val_z_con = vall * cosa;
					val_z_lin = ((valr - vall) / laenge) * cosa;
					break;
				case 2:
					val_x_l = vall;
					val_x_r = valr;
					break;
				case 3:
					val_z_con = vall;
					val_z_lin = (valr - vall) / laenge;
					break;
				case 4:
					val_m_con = vall;
					val_m_lin = (valr - vall) / laenge;
					break;
				}
				// Axial fixed-end forces stay first-order in both branches because alpha affects
				// only bending.
				f[0] = (2 * val_x_l + 1 * val_x_r) * laenge / 6;
				f[3] = (1 * val_x_l + 2 * val_x_r) * laenge / 6;
				// The moment-load terms come first and initialise f[1], f[2], f[4], f[5]; the
				// transverse terms below add onto them, so this order matters.
				if (isDruck) {
					double c = Math.cos(alpha);
					double s = Math.sin(alpha);
					f[1] = val_m_con * 1.0;
					f[4] = -val_m_con * 1.0;
					f[2] = 0.0;
					f[5] = 0.0;
					f[1] = f[1] + val_m_lin * 0.5 * laenge;
					f[4] = f[4] - val_m_lin * 0.5 * laenge;
					f[2] = f[2] + val_m_lin * (laenge * laenge * (c * alpha - 2 * s + alpha))
							/ (2 * alpha * alpha * s);
					f[5] = f[5] - val_m_lin * (laenge * laenge * (c * alpha - 2 * s + alpha))
							/ (2 * alpha * alpha * s);
				} else {
					double c = Math.cosh(alpha);
					double s = Math.sinh(alpha);
					f[1] = val_m_con * 1.0;
					f[4] = -val_m_con * 1.0;
					f[2] = 0;
					f[5] = 0;
					f[1] = f[1] + val_m_lin * 0.5 * laenge;
					f[4] = f[4] - val_m_lin * 0.5 * laenge;
					f[2] = f[2] + val_m_lin * (laenge * laenge * (-2 + 2 * c - alpha * s))
							/ (2 * alpha * alpha * (-1 + c));
					f[5] = f[5] - val_m_lin * (laenge * laenge * (-2 + 2 * c - alpha * s))
							/ (2 * alpha * alpha * (-1 + c));
				}
				// Compression uses cos/sin and tension cosh/sinh of alpha. Both add the
				// constant-load terms first, then the slope terms.
				if (isDruck) {
					double c = Math.cos(alpha);
					double s = Math.sin(alpha);
					f[1] = f[1] + val_z_con * laenge / 2;
					f[4] = f[4] + val_z_con * laenge / 2;
					f[2] = f[2] + (((val_z_con * 1) / 2) * (laenge * laenge * (c * alpha - 2 * s + alpha)))
							/ (alpha * alpha * s);
					f[5] = f[5] - (((val_z_con * 1) / 2) * (laenge * laenge * (c * alpha - 2 * s + alpha)))
							/ (alpha * alpha * s);
					f[1] = f[1] + val_z_lin * ((laenge * laenge) * (alpha * alpha * alpha * alpha * c - 24 * c + 24
							- alpha * alpha * alpha * s + alpha * alpha * alpha * alpha - 12 * alpha * alpha))
							/ (6 * alpha * alpha
									* (alpha * alpha * c + 4 * c + alpha * alpha - 4));
					f[4] = f[4]
							+ val_z_lin
									* (laenge * laenge
											* (6 * c * alpha + 2 * alpha * alpha * alpha * c - 12 * s
													- 3 * alpha * alpha * s + 6 * alpha + 2 * alpha * alpha * alpha))
									/ (6 * alpha * alpha * (c * alpha - 2 * s + alpha));
					f[2] = f[2]
							+ val_z_lin * (laenge * laenge * laenge * (c * alpha + 2 * alpha - 3 * s))
									/ (6 * alpha * (-2 + 2 * c + alpha * s));
					f[5] = f[5]
							+ (-val_z_lin
									* (laenge * laenge * laenge
											* (-9 * alpha * s + 12 + 2 * alpha * alpha * c - 12 * c + alpha * alpha)))
									/ (6 * alpha * alpha * (-2 + 2 * c + alpha * s));
				} else {
					double c = Math.cosh(alpha);
					double s = Math.sinh(alpha);
					f[1] = f[1] + val_z_con * laenge / 2;
					f[4] = f[4] + val_z_con * laenge / 2;
					f[2] = f[2] + (((val_z_con * 1) / 2) * (laenge * laenge * (-2 + 2 * c - alpha * s)))
							/ (alpha * alpha * (-1 + c));
					f[5] = f[5] - (((val_z_con * 1) / 2) * (laenge * laenge * (-2 + 2 * c - alpha * s)))
							/ (alpha * alpha * (-1 + c));
					f[1] = f[1] + val_z_lin * ((laenge * laenge) * (-24 * c + c * alpha * alpha * alpha * alpha
							- s * alpha * alpha * alpha + 24 + 12 * alpha * alpha + alpha * alpha * alpha * alpha))
							/ (6 * alpha * alpha
									* (alpha * alpha * c - 4 * c + alpha * alpha + 4));
					f[4] = f[4]
							+ val_z_lin
									* (laenge * laenge
											* (6 * alpha * s - 2 * s * alpha * alpha * alpha + 12
													- 3 * alpha * alpha + 3 * alpha * alpha * c - 12 * c))
									/ (6 * alpha * alpha * (-2 + 2 * c - alpha * s));
					f[2] = f[2]
							+ val_z_lin * (laenge * laenge * laenge * (c * alpha + 2 * alpha - 3 * s))
									/ (6 * alpha * (-2 + 2 * c - alpha * s));
					f[5] = f[5]
							+ (-val_z_lin
									* (laenge * laenge * laenge
											* (-9 * alpha * s - 12 + 2 * alpha * alpha * c + 12 * c + alpha * alpha)))
									/ (6 * alpha * alpha * (-2 + 2 * c - alpha * s));
				}
				// Replaces the bending entries with linear formulas written in constant-plus-slope
				// form. Check with ends l, r: l·L/2 + 3(r−l)L/20 = (7l+3r)L/20, matching the
				// first-order transverse force at node 1.
				if (Math.abs(alpha) < MElement.ALPHA_GRENZE_LINEAR) {
					f[1] = val_m_con + val_m_lin * laenge / 2 + val_z_con * laenge / 2 + 3 * val_z_lin * laenge * laenge / 20;
					f[4] = -val_m_con - val_m_lin * laenge / 2 + val_z_con * laenge / 2 + 7 * val_z_lin * laenge * laenge / 20;
					f[2] = -(val_m_lin + val_z_con) * laenge * laenge / 12 - val_z_lin * laenge * laenge * laenge / 30;
					f[5] = (val_m_lin + val_z_con) * laenge * laenge / 12 + val_z_lin * laenge * laenge * laenge / 20;
				}
				Matrix elementkraft_xz_e = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					elementkraft_xz_e.set(i, 0, f[i]);
				}
				Matrix elementkraft_XZ = new Matrix(6, 1);
				Matrix elementkraft_xz_k = new Matrix(6, 1);
				Matrix etransformation = refElement.getElementTransformation();
				Matrix ktransformation = refElement.getKnotenTransformation();
				elementkraft_XZ = (etransformation.transpose()).times(elementkraft_xz_e);
				elementkraft_xz_k = ktransformation.times(elementkraft_XZ);
				// As in the linear version, the element-system forces are stored for
				// back-calculation and the nodal-system forces are added to pF.
				Matrix a = elementStreckenlastVektor.get(refElement.getID());
				for (int i = 0; i < 6; i++) {
					double val = a.get(i, lastfall.getID());
					val = val + elementkraft_xz_e.get(i, 0);
					a.set(i, lastfall.getID(), val);
				}
				for (int i = 0; i < 6; i++) {
					pF.set(refElement.getIdFHG(i), lastfall.getID(),
							pF.get(refElement.getIdFHG(i), lastfall.getID()) + (elementkraft_xz_k.get(i, 0)));
				}

			}
		}

	}

	/**
	 * Converts a temperature load into fixed-end forces: the mean (to+tu)/2 gives axial forces,
	 * and the difference over the section height gives end moments. Example: EI = 1e4, αT = 1e-5,
	 * tu−to = 20, h = 0.5 gives moments ∓4. Transverse forces are always zero.
	 */
	public void buildTemperaturlast(Matrix pF) {
		MElement refElement = null;
		elementTemperaturlastVektor.clear();
		for (MElement element : tragwerk.getElementList()) {
			Matrix a = new Matrix(6, tragwerk.getLastfallList().size());
			elementTemperaturlastVektor.add(a);
		}

		double[] f = new double[6];

		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MTemperaturlast temperaturlast : lastfall.getChildTemperaturlastList()) {
				double to = temperaturlast.getTempOben();
				double tu = temperaturlast.getTempUnten();
				refElement = temperaturlast.getChildElement();
				double flaeche = refElement.getFlaeche();
				double iy = refElement.getI();
				double alphaT = refElement.getAlphaT();
				double hoehe = refElement.getHoehe();
				double EModul = refElement.getEModul();
				boolean EAunendlich = refElement.getEAunendlich();
				double EApenalty = refElement.getLineareSteifigkeit_lokal().get(0, 0);
				double laenge = refElement.getLaenge();
				// For an element flagged EAunendlich, the local stiffness entry (0,0) times length
				// stands in for EA. With entry EA/L this reproduces EA, and otherwise it matches
				// the penalty axial stiffness the element uses.
				if (EAunendlich) {
					f[0] = -EApenalty * laenge * alphaT * (to + tu) / 2.0;
					f[3] = EApenalty * laenge * alphaT * (to + tu) / 2.0;
				} else {
					f[0] = -EModul * flaeche * alphaT * (to + tu) / 2.0;
					f[3] = EModul * flaeche * alphaT * (to + tu) / 2.0;
				}
				f[1] = 0;
				f[4] = 0;
				// hoehe appears only as a divisor, so a zero height gives infinite or NaN end
				// moments.
				f[2] = -EModul * iy * alphaT * (tu - to) / hoehe;
				f[5] = EModul * iy * alphaT * (tu - to) / hoehe;

				Matrix temperaturKraft_xz_e = new Matrix(6, 1);

				for (int i = 0; i < 6; i++) {
					temperaturKraft_xz_e.set(i, 0, f[i]);
				}

				Matrix temperaturKraft_XZ = new Matrix(6, 1);
				Matrix temperaturKraft_xz_k = new Matrix(6, 1);
				Matrix etransformation = refElement.getElementTransformation();
				Matrix ktransformation = refElement.getKnotenTransformation();

				temperaturKraft_XZ = (etransformation.transpose()).times(temperaturKraft_xz_e);
				temperaturKraft_xz_k = ktransformation.times(temperaturKraft_XZ);
				// Stored in the element system and summed per load case, so the temperature effect
				// can be taken out again during back-calculation.
				Matrix a = elementTemperaturlastVektor.get(refElement.getID());
				for (int i = 0; i < 6; i++) {
					a.set(i, lastfall.getID(), a.get(i, lastfall.getID()) + temperaturKraft_xz_e.get(i, 0));
				}
				for (int i = 0; i < 6; i++) {
					pF.set(refElement.getIdFHG(i), lastfall.getID(),
							pF.get(refElement.getIdFHG(i), lastfall.getID()) + (temperaturKraft_xz_k.get(i, 0)));
				}
			}

		}
	}

	/**
	 * Turns prestress P with end eccentricities E1, E2 and sag F into loads. The deviation part f
	 * and the anchor part fk both go into pF. Only f is stored per element, so back-calculation
	 * subtracts just the deviation loads.
	 */
	public void buildVorspannung(Matrix pF) {
		MElement refElement = null;
		elementVorspannlastVektor.clear();
		for (MElement element : tragwerk.getElementList()) {
			Matrix a = new Matrix(6, tragwerk.getLastfallList().size());
			elementVorspannlastVektor.add(a);
		}
		double[] f = new double[6];
		double[] fk = new double[6];
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			for (MVorspannung vorspannung : lastfall.getChildVorspannungList()) {
				double valP = 0;
				double valE1 = 0;
				double valE2 = 0;
				double valF = 0;
				boolean para = false;
				double laenge = vorspannung.getChildElement().getLaenge();
				refElement = vorspannung.getChildElement();
				valP = vorspannung.getVorspannung();
				valE1 = vorspannung.getE1();
				valE2 = vorspannung.getE2();
				valF = vorspannung.getF();
				para = vorspannung.getParabolisch();

				f[5] = 0.0;
				f[4] = 0.0;
				f[3] = 0.0;
				f[2] = 0.0;
				f[1] = 0.0;
				f[0] = 0.0;

				fk[5] = 0.0;
				fk[4] = 0.0;
				fk[3] = 0.0;
				fk[2] = 0.0;
				fk[1] = 0.0;
				fk[0] = 0.0;

				// A parabolic tendon gives a uniform deviation load −8·P·F/L², applied with the
				// trapezoid formulas. Example: P = 1000, F = 0.2, L = 10 gives −16. Anchor forces
				// are P axially, transverse forces from the end slopes, and moments P·E.
				if (para) {
					double vall = -8 * valP * valF / (laenge * laenge);
					double valr = -8 * valP * valF / (laenge * laenge);
					f[1] = (7 * vall + 3 * valr) * laenge / 20;
					f[4] = (3 * vall + 7 * valr) * laenge / 20;
					f[2] = -(3 * vall + 2 * valr) * (laenge * laenge) / 60;
					f[5] = (2 * vall + 3 * valr) * (laenge * laenge) / 60;
					fk[0] = valP;
					fk[3] = -valP;
					fk[1] = (valP * (4 * valF + valE2 - valE1)) / laenge;
					fk[4] = (valP * (4 * valF - valE2 + valE1)) / laenge;
					fk[2] = valP * valE1;
					fk[5] = -valP * valE2;

				} else {
					// A non-parabolic tendon gives one midspan deviation force −4·P·F/L. Its
					// fixed-end forces are half of it at each end with moments ∓force·L/8, and
					// each anchor gets a transverse force 2·P·F/L.
					double vall = -4 * valP * valF / laenge;
					f[1] = vall / 2;
					f[4] = vall / 2;
					f[2] = -vall * laenge / 8;
					f[5] = vall * laenge / 8;
					double kraft = (2 * valP * valF / laenge);
					fk[0] = valP;
					fk[3] = -valP;
					fk[1] = kraft;
					fk[4] = kraft;
					fk[2] = valP * valE1;
					fk[5] = -valP * valE2;
				}

				Matrix elementkraft_xz_e = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					elementkraft_xz_e.set(i, 0, f[i] + fk[i]);
				}

				Matrix elementkraft_XZ = new Matrix(6, 1);
				Matrix elementkraft_xz_k = new Matrix(6, 1);

				Matrix etransformation = refElement.getElementTransformation();
				Matrix ktransformation = refElement.getKnotenTransformation();

				elementkraft_XZ = (etransformation.transpose()).times(elementkraft_xz_e);
				elementkraft_xz_k = ktransformation.times(elementkraft_XZ);
				Matrix a = elementVorspannlastVektor.get(refElement.getID());
				// Only f, not f + fk, goes into the stored vector.
				for (int i = 0; i < 6; i++) {
					double val = a.get(i, lastfall.getID());
					val = val + f[i];
					a.set(i, lastfall.getID(), val);
				}
				for (int i = 0; i < 6; i++) {
					pF.set(refElement.getIdFHG(i), lastfall.getID(),
							pF.get(refElement.getIdFHG(i), lastfall.getID()) + (elementkraft_xz_k.get(i, 0)));
				}
			}
		}
	}

	/**
	 * Applies each support to the copies pA_RB and pF_RB. A support must touch an element through
	 * its node; otherwise the method throws. For each held DOF, the right side is zeroed, any
	 * prescribed displacement is moved to the right side, and the row and column are replaced by a
	 * unit diagonal, so solving gives that displacement directly. pA and pF are not read here.
	 */
	public void buildLagersituation(Matrix pA, Matrix pF, Matrix pA_RB, Matrix pF_RB) {
		int fhg = 0;
		MElement refElement = null;
		for (MAuflager auflager : tragwerk.getAuflagerList()) {
			MKnoten refNode = auflager.getChildNode();
			boolean found = false;
			for (MElement element : tragwerk.getElementList()) {
				if (refNode == element.getNode1()) {
					fhg = 0;
					refElement = element;
					found = true;
					break;
				} else if (refNode == element.getNode2()) {
					fhg = 3;
					refElement = element;
					found = true;
					break;
				}
			}
			// At a hinged node a held DOF is tied to the element in the same group as the support,
			// so the reaction acts on that element's own id. Setting i to limit ends the element
			// scan after the current groupings are checked.
			if (!refNode.isBiegesteif()) {
				int limit = tragwerk.getElementList().size();
				for (int i = 0; i < tragwerk.getElementList().size(); i++) {
					MElement element = tragwerk.getElementList().get(i);
					for (MKnoten.Gruppierung gruppierung : refNode.getGruppierungsListe()) {
						if (auflager.getFHG(gruppierung.getGelenktyp().fhg())
								&& gruppierung.isInSameGruppe(auflager, element)) {
							if (refNode == element.getNode1()) {
								fhg = 0;
								refElement = element;
								found = true;
								i = limit;
							}
							if (refNode == element.getNode2()) {
								fhg = 3;
								refElement = element;
								found = true;
								i = limit;
							}
						}
					}
				}
			}
			if (!found) {
				throw new RuntimeException(Language.getString("ASolver_SupportWithoutElement"));
			}
			for (int j = 0; j < 3; j++) {
				if (auflager.getFHG(j)) {
					for (MLastfall lastfall : tragwerk.getLastfallList()) {
						// The right side of a held DOF is zeroed for every load case first;
						// without a prescribed displacement, the unit row then yields zero
						// displacement.
						pF_RB.set(refElement.getIdFHG(fhg + j), lastfall.getID(), 0);
					}
					for (MLastfall lastfall : tragwerk.getLastfallList()) {
						for (MAuflagerverschiebung auflagerverschiebung : lastfall.getChildAuflagerverschiebungList()) {
							if (auflagerverschiebung.getChildAuflager() == auflager
									&& auflagerverschiebung.getFHG() == j) {
								// The column of the prescribed DOF times its value moves to the
								// right side for all rows. This has to happen before the
								// elimination below zeroes that column. Example: value 0.02 and
								// column entry 1000 subtract 20 from that row.
								int rb_fhg_global = refElement.getIdFHG(fhg + j);
								double rb_value = auflagerverschiebung.getMagnitude();
								for (int i = 0; i < num_eq; i++) {
									double val = pF_RB.get(i, lastfall.getID());
									val -= pA_RB.get(i, rb_fhg_global) * rb_value;
									pF_RB.set(i, lastfall.getID(), val);
								}
								// The DOF's own right side is set to the prescribed value
								// afterwards, because the loop above also changed it.
								pF_RB.set(refElement.getIdFHG(fhg + j), lastfall.getID(), rb_value);
							}
						}
					}
					// eliminate the supported DOF: zero row and column, unit diagonal
					for (int i = 0; i < num_eq; i++) {
						pA_RB.set(i, refElement.getIdFHG(fhg + j), 0);
						pA_RB.set(refElement.getIdFHG(fhg + j), i, 0);
					}
					pA_RB.set(refElement.getIdFHG(fhg + j), refElement.getIdFHG(fhg + j), 1);
				}
			}
		}
	}
	
	/**
	 * For each element and load case, reads the element's six global displacements from globalD.
	 * The nodal-system vector is stored as node displacements, and its element-system form as end
	 * displacements. End forces are local linear stiffness × displacement minus the stored line,
	 * temperature and prestress vectors. Those three lists must have been filled since init, or
	 * the per-element lookups fail.
	 */
	public void stabendRueckrechnung_linear() {
		double[] node1_displace = new double[3];
		double[] node2_displace = new double[3];
		for (MElement element : tragwerk.getElementList()) {
			for (MLastfall lastfall : tragwerk.getLastfallList()) {
				Matrix d_xz_k = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					d_xz_k.set(i, 0, globalD.get(element.getIdFHG(i), lastfall.getID()));
				}
				// Reverses the load transformation: nodal system to XZ through the transposed
				// nodal transformation, then to the element system.
				Matrix d_XZ = (element.getKnotenTransformation().transpose()).times(d_xz_k);
				Matrix d_xz_e = element.getElementTransformation().times(d_XZ);
				for (int i = 0; i < 3; i++) {
					node1_displace[i] = d_xz_k.get(i, 0);
					node2_displace[i] = d_xz_k.get(i + 3, 0);
				}
				element.post.setStabendVerschiebung(d_xz_e, lastfall.getID());
				int[] ids1 = element.getIdFHG(element.getNode1());
				int[] ids2 = element.getIdFHG(element.getNode2());
				element.getNode1().post.setKnotenVerschiebung(node1_displace, ids1, lastfall.getID());
				element.getNode2().post.setKnotenVerschiebung(node2_displace, ids2, lastfall.getID());
				Matrix s = new Matrix(6, 1);
				Matrix s_d = element.getLineareSteifigkeit_lokal().times(d_xz_e);
				Matrix s_0 = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					double val = elementStreckenlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementTemperaturlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementVorspannlastVektor.get(element.getID()).get(i, lastfall.getID());
					s_0.set(i, 0, val);
				}
				s = s_d.minus(s_0);
				// Only the node-1 entries (indices 0–2) change sign; node-2 forces keep the sign
				// of k·d − s0.
				for (int i = 0; i < 3; i++) {
					s.set(i, 0, -1.0 * s.get(i, 0));
				}
				element.post.setStabendKraft(s, lastfall.getID());
			}
		}
	}

	/**
	 * Same back-calculation with the second-order local stiffness. Afterwards it stores the normal
	 * force and compression flag and recomputes the element's second-order coefficients, so the
	 * next stiffness assembly and buildStreckenlast_ThIIO use the updated state.
	 */
	public void stabendRueckrechnung_thIIO() {
		double[] node1_displace = new double[3];
		double[] node2_displace = new double[3];
		for (MElement element : tragwerk.getElementList()) {
			for (MLastfall lastfall : tragwerk.getLastfallList()) {
				Matrix d_xz_k = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					d_xz_k.set(i, 0, globalD.get(element.getIdFHG(i), lastfall.getID()));
				}
				Matrix d_XZ = (element.getKnotenTransformation().transpose()).times(d_xz_k);
				Matrix d_xz_e = element.getElementTransformation().times(d_XZ);
				for (int i = 0; i < 3; i++) {
					node1_displace[i] = d_xz_k.get(i, 0);
					node2_displace[i] = d_xz_k.get(i + 3, 0);
				}
				element.post.setStabendVerschiebung(d_xz_e, lastfall.getID());
				int[] ids1 = element.getIdFHG(element.getNode1());
				int[] ids2 = element.getIdFHG(element.getNode2());
				element.getNode1().post.setKnotenVerschiebung(node1_displace, ids1, lastfall.getID());
				element.getNode2().post.setKnotenVerschiebung(node2_displace, ids2, lastfall.getID());
				Matrix s = new Matrix(6, 1);
				Matrix s_d = element.getThIIOSteifigkeit_lokal().times(d_xz_e);
				Matrix s_0 = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					double val = elementStreckenlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementTemperaturlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementVorspannlastVektor.get(element.getID()).get(i, lastfall.getID());
					s_0.set(i, 0, val);
				}
				s = s_d.minus(s_0);
				for (int i = 0; i < 3; i++) {
					s.set(i, 0, -1.0 * s.get(i, 0));
				}
				// Adds axial force times the nodal-system rotation at each end to the transverse
				// force. Example: s(0) = −50 and rotation 0.01 add −0.5 to s(1).
				s.set(1, 0, s.get(1, 0) + s.get(0, 0) * d_xz_k.get(2, 0));
				s.set(4, 0, s.get(4, 0) + s.get(3, 0) * d_xz_k.get(5, 0));
				element.post.setStabendKraft(s, lastfall.getID());
				// The flag and coefficients are overwritten on each load-case pass, so the element
				// keeps the state of the last load case in the list. S > 0 counts as tension; zero
				// counts as compression.
				double S = element.post.getStabendKraft().get(0, 0);
				element.setStabLaengskraft(Math.abs(S));
				if (S > 0) {
					element.setIsDruck(false);
				} else {
					element.setIsDruck(true);
				}
				element.calcThIIOBeiwerte();
			}
		}
	}

	/**
	 * Identical to stabendRueckrechnung_thIIO except that it uses the element's alpha-based local
	 * stiffness.
	 */
	public void stabendRueckrechnung_alpha() {
		double[] node1_displace = new double[3];
		double[] node2_displace = new double[3];
		for (MElement element : tragwerk.getElementList()) {
			for (MLastfall lastfall : tragwerk.getLastfallList()) {
				Matrix d_xz_k = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					d_xz_k.set(i, 0, globalD.get(element.getIdFHG(i), lastfall.getID()));
				}
				Matrix d_XZ = (element.getKnotenTransformation().transpose()).times(d_xz_k);
				Matrix d_xz_e = element.getElementTransformation().times(d_XZ);
				for (int i = 0; i < 3; i++) {
					node1_displace[i] = d_xz_k.get(i, 0);
					node2_displace[i] = d_xz_k.get(i + 3, 0);
				}
				element.post.setStabendVerschiebung(d_xz_e, lastfall.getID());
				int[] ids1 = element.getIdFHG(element.getNode1());
				int[] ids2 = element.getIdFHG(element.getNode2());
				element.getNode1().post.setKnotenVerschiebung(node1_displace, ids1, lastfall.getID());
				element.getNode2().post.setKnotenVerschiebung(node2_displace, ids2, lastfall.getID());
				Matrix s = new Matrix(6, 1);
				Matrix s_d = element.getAlphaSteifigkeit_lokal().times(d_xz_e);
				Matrix s_0 = new Matrix(6, 1);
				for (int i = 0; i < 6; i++) {
					double val = elementStreckenlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementTemperaturlastVektor.get(element.getID()).get(i, lastfall.getID());
					val = val + elementVorspannlastVektor.get(element.getID()).get(i, lastfall.getID());
					s_0.set(i, 0, val);
				}
				s = s_d.minus(s_0);
				for (int i = 0; i < 3; i++) {
					s.set(i, 0, -1.0 * s.get(i, 0));
				}
				s.set(1, 0, s.get(1, 0) + s.get(0, 0) * d_xz_k.get(2, 0));
				s.set(4, 0, s.get(4, 0) + s.get(3, 0) * d_xz_k.get(5, 0));
				element.post.setStabendKraft(s, lastfall.getID());
				double S = element.post.getStabendKraft().get(0, 0);
				element.setStabLaengskraft(Math.abs(S));
				if (S > 0) {
					element.setIsDruck(false);
				} else {
					element.setIsDruck(true);
				}
				element.calcThIIOBeiwerte();

			}
		}
	}

	/**
	 * For each load case computes A·d − F over all equations into pS and hands each support the
	 * entries at its three DOF ids. At a supported DOF this residual is the reaction only if pA
	 * and pF are the matrices without support elimination; an eliminated row would return d minus
	 * the prescribed value.
	 */
	public void auflagerRueckrechnung(Matrix pA, Matrix pF, Matrix pS) {
		for (MLastfall lastfall : tragwerk.getLastfallList()) {
			Matrix dg = new Matrix(num_eq, 1);
			for (int i = 0; i < num_eq; i++) {
				dg.set(i, 0, globalD.get(i, lastfall.getID()));
			}
			// dg is a single column of globalD, so each load case is multiplied separately.
			Matrix s_d = pA.times(dg);
			Matrix s = new Matrix(num_eq, 1);
			for (int i = 0; i < num_eq; i++) {
				s.set(i, 0, s_d.get(i, 0) - pF.get(i, lastfall.getID()));
			}
			for (int i = 0; i < num_eq; i++) {
				pS.set(i, lastfall.getID(), s.get(i, 0));
			}
			for (MAuflager auflager : tragwerk.getAuflagerList()) {
				int[] id = auflager.getID_FHG();
				auflager.post.setAuflagerKraefte(pS.get(id[0], lastfall.getID()), pS.get(id[1], lastfall.getID()),
						pS.get(id[2], lastfall.getID()), lastfall);
			}
		}
	}

	/**
	 * Returns the field itself, so changes by the caller alter the stored displacements that
	 * back-calculation reads.
	 */
	public Matrix getGlobaleVerschiebung() {
		return globalD;
	}
}
