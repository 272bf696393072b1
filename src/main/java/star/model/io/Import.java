/*
 * Rebuilds a statics project from a tab-separated text file in an older format, creating nodes,
 * materials with profiles, elements, supports and several kinds of loads through the project's
 * graphical model. importOldProjekt scans for single-token section headers and hands each data row
 * to the matching create method, all of which write into the shared static newProjekt. An optional
 * ID-Matrix section stores the global degree-of-freedom numbers of each element end in fhgs; node
 * loads given by global number are resolved through it and recorded in einzellast_fhg. After
 * reading, createGelenkGruppierungen turns differing numbers at shared nodes into hinge groupings
 * before the project's ID matrix is assembled.
 */
package star.model.io;

import Jama.Matrix;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import star.Frame;
import star.Projektmanager;
import star.model.AProjekt;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.tools.IMechGroupMember;

public class Import {

	/**
	 * Static state shared by all create methods during one import; importOldProjekt resets fhgs,
	 * message and einzellast_fhg at its start, and newProjekt is replaced once the file has been
	 * opened.
	 */
	private static AProjekt newProjekt;
	/**
	 * Column separator for header and data rows; the count line after a header is split on default
	 * whitespace instead.
	 */
	private static String delim = "\t";
	/**
	 * Set by createGelenkGruppierungen when a hinge node carries a support or loads; a non-null
	 * value after reading produces one error dialog.
	 */
	private static String message;
	/**
	 * Stays null unless an ID-Matrix section is read; then row j holds the six global numbers of
	 * element j, with columns 0 to 2 at its first node and 3 to 5 at its second.
	 */
	private static Matrix fhgs;
	/**
	 * Maps single loads that were given by global degree of freedom (node number 0) to that
	 * one-based global number, so hinge grouping can place them with the element carrying it.
	 */
	private static HashMap <MEinzellast, Integer > einzellast_fhg = new HashMap <MEinzellast, Integer >();





	/**
	 * Sections may appear in any order, but references are resolved by position in lists already
	 * filled. Elements need their nodes and material rows, supports and node loads need nodes,
	 * element, temperature and prestress loads need elements, support displacements need supports,
	 * and a node load with node 0 needs the ID-Matrix read before it. Only FileNotFoundException
	 * and IOException are turned into dialogs; parse exceptions from malformed rows pass to the
	 * caller.
	 */
	public static void importOldProjekt (File pFile) {
		fhgs = null;
		message = null;
		einzellast_fhg.clear();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(pFile));
			try {
			String line = "";
			newProjekt = Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
			while ((line = reader.readLine()) != null) {
				StringTokenizer tokenizer = new StringTokenizer(line, delim);
				// Only a line with exactly one tab-separated token is treated as a section header;
				// other lines outside a section and unknown single words are skipped.
				if (tokenizer.countTokens() == 1) {
					String command = tokenizer.nextToken();
					String tmp = "";
					StringTokenizer intern_tokenizer = null;
					int count = 0;

					if (command.equals("Knoten")) {
						// Each counted section has the same layout: a line whose first whitespace
						// token is the row count, one further line that is skipped, then exactly
						// that many data rows. For example "Knoten", then "3", one skipped line
						// and three node rows.
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createKnoten(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Material")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createMaterial(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Element")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createElement(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Auflager")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createAuflager(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Knotenlast")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createKnotenlast(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Elementlast")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createElementlast(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Temperatur")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createTemperatur(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Stuetzenverschiebung")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createStuetzenverschiebung(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("Vorspannung")) {
						tmp = reader.readLine();
						intern_tokenizer = new StringTokenizer(tmp);
						count = Integer.parseInt(intern_tokenizer.nextToken());
						line = reader.readLine();
						for (int i = 0; i < count; i++) {
							line = reader.readLine();
							createVorspannung(new StringTokenizer(line, delim));
						}
					}
					else if (command.equals("ID-Matrix")) {

						// The ID-Matrix section has no count line and reads exactly as many rows
						// as elements exist at this point, so it must follow the Element section.
						int e = newProjekt.getGTragwerk().getElemList().size();
						fhgs = new Matrix(e , 6);

						// one row per element: the six degree-of-freedom numbers of both end nodes
						for (int j=0; j<newProjekt.getGTragwerk().getElemList().size(); j++) {
							line = reader.readLine();
							StringTokenizer token = new StringTokenizer(line, delim);
							for (int i=0; i < 6; i++) {
								int fhg = Integer.parseInt(token.nextToken());
								fhgs.set(j, i, fhg);
							}
						}

					}
				}
			}
			// Hinges are derived only after all sections are read, because they need every
			// element, support and load already attached to its node.
			if (fhgs != null) {createGelenkGruppierungen(fhgs);}
			if (message != null) {JOptionPane.showMessageDialog(Frame.getInstance(), message, "Import der Datei " + pFile.getName(),JOptionPane.ERROR_MESSAGE);}

			// Runs whether or not an ID-Matrix was read, and after any hinge groupings have been
			// set.
			newProjekt.getMTragwerk().assembleIDMatrix();
			} finally {
				reader.close();
			}
		}
		catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(Frame.getInstance(), "Die Datei \"" + pFile.getName() + "\" konnte nicht geöffnet werden!", "StaR1-Datei importieren...", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(Frame.getInstance(), "Die Datei \"" + pFile.getName() + "\" konnte nicht erfolgreich eingelesen werden!", "StaR1-Datei importieren...", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Row columns are x, z and a third value; x and z form the point, the third value is passed
	 * separately, and every imported node starts rigid, with hinges added later by
	 * createGelenkGruppierungen.
	 */
	private static void createKnoten (StringTokenizer pTokenizer) {
		double x = Double.parseDouble(pTokenizer.nextToken());
		double z = Double.parseDouble(pTokenizer.nextToken());
		double y = Double.parseDouble(pTokenizer.nextToken());
		newProjekt.getGTragwerk().gTOmCreateNewNode(new Point2D.Double(x,z), y, MKnoten.Gelenktyp.BIEGESTEIF);
	}

	private static void createMaterial (StringTokenizer pTokenizer) {
		double id = Double.parseDouble(pTokenizer.nextToken());
		double h = Double.parseDouble(pTokenizer.nextToken());
		double A = Double.parseDouble(pTokenizer.nextToken());
		double I =  Double.parseDouble(pTokenizer.nextToken());
		double E =  Double.parseDouble(pTokenizer.nextToken());
		double alpha =  Double.parseDouble(pTokenizer.nextToken());
		double rho =  Double.parseDouble(pTokenizer.nextToken());
		MMaterial material= newProjekt.getGTragwerk().gTOmCreateNewCustomMaterial(E,alpha, rho,0.0);
		newProjekt.getGTragwerk().gTOmCreateNewUserDefProfil("Standardprofil",A,I,h,0.0,0.0,0.0,material,false);

	}

	/**
	 * Node and profile numbers are one-based, so node "3" selects index 2. The profiles of the
	 * material rows follow the project's default profile at index 0, so profile "3" selects index 3.
	 */
	private static void createElement (StringTokenizer pTokenizer) {
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		GKnoten gKnoten1 = newProjekt.getGTragwerk().getNodeList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		GKnoten gKnoten2 = newProjekt.getGTragwerk().getNodeList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken());
		GProfil profil = newProjekt.getGTragwerk().getProfilList().get(id);
		newProjekt.getGTragwerk().gTOmCreateNewElement(gKnoten1, gKnoten2, profil);
	}

	private static void createAuflager (StringTokenizer pTokenizer) {
		// Node numbers are one-based. The code string needs at least three characters: a '1' at
		// position i sets entry i and any other character leaves it false, so "101" gives true,
		// false, true. The local fhgs array hides the static matrix of the same name.
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		GKnoten gKnoten = newProjekt.getGTragwerk().getNodeList().get(id);
		boolean[] fhgs = new boolean[3];
		String code = pTokenizer.nextToken();
		for (int i=0; i<3; i++) {
			if (code.charAt(i) == '1') {fhgs[i] = true;}
		}
		newProjekt.getGTragwerk().gTOmCreateNewAuflager(gKnoten, fhgs);
	}

	private static void createKnotenlast (StringTokenizer pTokenizer) {
		// Load case numbers are one-based; missing cases are created with empty names, so load
		// case 3 in a project with one case adds two cases until index 2 exists.
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		while (newProjekt.getGTragwerk().getLastfallList().size() <= id) {
			newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
		}
		GLastfall gLastfall = newProjekt.getGTragwerk().getLastfallList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		// Node number and direction become zero-based; node number 0 turns into -1 and marks a
		// load given by its global degree of freedom.
		int fhg = Integer.parseInt(pTokenizer.nextToken())-1;
		GKnoten gKnoten = null;
		double wert =  Double.parseDouble(pTokenizer.nextToken());
		// node 0: the load is given by its global degree of freedom, look it up in the ID matrix
		if (id == -1) {
			int e_index = 0;
			int dof = 0;
			// Undoes the earlier decrement so fhg again holds the one-based global number stored
			// in fhgs. The break leaves only the column loop, so when the number occurs in several
			// rows the last row wins; with no match, element 0 and direction 0 are used.
			fhg = fhg+1;
			for (int row=0; row<newProjekt.getGTragwerk().getElemList().size(); row++) {
				for (int col=0; col<6; col++) {
					if (fhg == fhgs.get(row, col)) {
						e_index = row;
						dof = col;
						break;
					}
				}
			}
			MElement element = newProjekt.getMTragwerk().getElementList().get(e_index);
			MKnoten mKnoten = null;
			// Columns 3 to 5 belong to the element's second node; global number 7 found in row 2,
			// column 4 gives element 2, second node, local direction 1.
			if (dof > 2) {
				mKnoten = element.getNode2();
				dof-=3;
			}
			else {mKnoten = element.getNode1();}
			// The mechanical node's ID serves as index into the graphical node list.
			gKnoten = newProjekt.getGTragwerk().getNodeList().get(mKnoten.getID());
			newProjekt.getGTragwerk().gTOmCreateNewEinzellast(gKnoten, gLastfall, dof, wert);
		}
		else {
			gKnoten = newProjekt.getGTragwerk().getNodeList().get(id);
			newProjekt.getGTragwerk().gTOmCreateNewEinzellast(gKnoten, gLastfall, fhg, wert);
		}
		if (id == -1) {
			// The load just created is the last one in the graphical single-load list and the
			// mechanical list is read at the same index, so both lists must stay parallel; the
			// stored fhg is the one-based global number.
			int index = newProjekt.getGTragwerk().getSingleLoadList().size()-1;
			MEinzellast mEinzellast = newProjekt.getMTragwerk().getEinzellastList().get(index);
			einzellast_fhg.put(mEinzellast, fhg);
		}

	}

	private static void createElementlast (StringTokenizer pTokenizer) {
		// Same load-case handling as createKnotenlast; the element number and the direction are
		// one-based, followed by two load values passed in file order.
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		while (newProjekt.getGTragwerk().getLastfallList().size() <= id) {
			newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
		}
		GLastfall gLastfall = newProjekt.getGTragwerk().getLastfallList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		GElement gElement = newProjekt.getGTragwerk().getElemList().get(id);
		int fhg = Integer.parseInt(pTokenizer.nextToken())-1;
		double val1 = Double.parseDouble(pTokenizer.nextToken());
		double val2 = Double.parseDouble(pTokenizer.nextToken());
		newProjekt.getGTragwerk().gTOmCreateNewStreckenlast(gElement, fhg, val1, val2, gLastfall);
	}

	private static void createTemperatur (StringTokenizer pTokenizer) {
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		while (newProjekt.getGTragwerk().getLastfallList().size() <= id) {
			newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
		}
		GLastfall gLastfall = newProjekt.getGTragwerk().getLastfallList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		GElement gElement = newProjekt.getGTragwerk().getElemList().get(id);
		// The file gives t_u before t_o, while the call takes t_o first, so the two columns change
		// places here.
		double t_u = Double.parseDouble(pTokenizer.nextToken());
		double t_o = Double.parseDouble(pTokenizer.nextToken());
		newProjekt.getGTragwerk().gTOmCreateNewTemperaturlast(gElement, t_o, t_u, gLastfall);
	}

	private static void createStuetzenverschiebung (StringTokenizer pTokenizer) {
		// Support numbers are one-based and follow the order in which Auflager rows created the
		// supports.
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		while (newProjekt.getGTragwerk().getLastfallList().size() <= id) {
			newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
		}
		GLastfall gLastfall = newProjekt.getGTragwerk().getLastfallList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		GAuflager gAuflager = newProjekt.getGTragwerk().getSupportList().get(id);
		int fhg =  Integer.parseInt(pTokenizer.nextToken())-1;
		double val =  Double.parseDouble(pTokenizer.nextToken());
		newProjekt.getGTragwerk().gTOmCreateNewAuflagerverschiebung(gAuflager,gLastfall,fhg,val);
	}

	private static void createVorspannung (StringTokenizer pTokenizer) {
		int id = Integer.parseInt(pTokenizer.nextToken())-1;
		while (newProjekt.getGTragwerk().getLastfallList().size() <= id) {
			newProjekt.getGTragwerk().gTOmCreateNewLastfall("");
		}
		GLastfall gLastfall = newProjekt.getGTragwerk().getLastfallList().get(id);
		id = Integer.parseInt(pTokenizer.nextToken())-1;
		GElement element = newProjekt.getGTragwerk().getElemList().get(id);
		// A type of 2 selects the parabolic form; any other value leaves parabolisch false. e1,
		// e2, f and p are passed in file order.
		int typ = Integer.parseInt(pTokenizer.nextToken());
		boolean parabolisch = false;
		if (typ == 2) {
			parabolisch = true;
		}
		double e1 = Double.parseDouble(pTokenizer.nextToken());
		double e2 = Double.parseDouble(pTokenizer.nextToken());
		double f = Double.parseDouble(pTokenizer.nextToken());
		double p = Double.parseDouble(pTokenizer.nextToken());
		newProjekt.getGTragwerk().gTOmCreateNewVorspannung(element, gLastfall, e1, e2, f, p, parabolisch);
	}

	// derives hinge groupings at each node from differing degree-of-freedom numbers of its elements
	private static void createGelenkGruppierungen (Matrix pFHGs) {
		// For each node with elements, subFhgs collects, per connected element in the node's list
		// order, the three global numbers at this node's end; nodes without elements are skipped.
		for (MKnoten knoten : newProjekt.getMTragwerk().getKnotenList()) {
			if (knoten.getChildElemList().isEmpty()) {continue;}
			Matrix subFhgs = new Matrix(knoten.getChildElemList().size(), 3);
			int e=0;
			for (MElement element : knoten.getChildElemList()) {
				int index = 0;
				if (element.getNode2() == knoten) {index = 3;}
				for (int i=0; i<3; i++) {
					subFhgs.set(e,i, pFHGs.get(element.getID(), index+i));
				}
				e++;
			}


			// For each direction, distinct numbers are collected in order of first appearance;
			// more than one means the elements are not coupled in that direction. Numbers 4, 4, 7
			// give [4.0, 7.0] and the groups {first, second} and {third}.
			for (int col=0; col<3; col++) {

				Double zahl = subFhgs.get(0, col);
				ArrayList fhg = new ArrayList();
				for (int j=0; j<knoten.getChildElemList().size(); j++) {
					zahl = subFhgs.get(j, col);
					if (!fhg.contains(zahl)) {fhg.add(zahl);}
				}
				if (fhg.size() > 1) {

					// One group per distinct number holds the elements carrying that number, so
					// group 0 contains the first element in the node's list.
					ArrayList <ArrayList <IMechGroupMember> > gruppierung = new ArrayList <ArrayList <IMechGroupMember> >();


					for (int k=0; k<fhg.size(); k++) {
						ArrayList <IMechGroupMember> gruppe = new ArrayList <IMechGroupMember>();
						for (MElement ele : knoten.getChildElemList()) {
							int e_index = knoten.getChildElemList().indexOf(ele);
							double fhg1 = (Double) fhg.get(k);
							int fhg2 = (int) fhg1;
							if (subFhgs.get(e_index, col) == fhg2) {
								gruppe.add(ele);
							}
						}
						gruppierung.add(gruppe);
					}

					ArrayList <IMechGroupMember> first_gruppe = gruppierung.get(0);
					// A support at the node is added to group 0.
					if (knoten.getChildSupport() != null) {first_gruppe.add(knoten.getChildSupport());}

					// Loads acting in this direction and given by global number go with the
					// element whose ID-matrix row holds that number, the last such row because the
					// break exits only the column loop; the group containing that element receives
					// the load and is moved to the end of the list. Loads given by node number are
					// added to group 0.
					if (knoten.getChildLoadList().size() > 0) {
						for (MEinzellast einzellast : knoten.getChildLoadList()) {
							for (int r=0; r<subFhgs.getRowDimension(); r++) {
								if (einzellast.getFHG() == col) {
									int ele_index = 0;
									if (einzellast_fhg.containsKey(einzellast)) {
										if (einzellast_fhg.get(einzellast) == subFhgs.get(r, col)) {
											for (int i=0; i<fhg.size(); i++) {
												double vla = (Double) fhg.get(i);
												int compare = (int) vla;
												if (compare == einzellast_fhg.get(einzellast)) {
													for (int k=0; k<fhgs.getRowDimension(); k++) {
														for (int t=0; t<fhgs.getColumnDimension(); t++) {
															if (fhgs.get(k, t) == (Double) fhg.get(i)) {
																ele_index = k;
																break;
															}
														}
													}
													MElement ele = newProjekt.getMTragwerk().getElementList().get(ele_index);
													for (int p=gruppierung.size()-1; p>=0; p--) {
														ArrayList <IMechGroupMember> gruppe = gruppierung.get(p);
														for (int l=gruppe.size()-1; l>=0; l--) {
															IMechGroupMember member = gruppe.get(l);
															if (member instanceof MElement) {
																MElement vglEle = (MElement) member;
																if (vglEle.equals(ele)) {
																	if (!gruppe.contains(einzellast)) {gruppe.add(einzellast);}
																	gruppierung.remove(p);
																	gruppierung.add(gruppe);
																	break;
																}
															}
														}
													}
												}
											}
										}
									}
									else {
										if (!einzellast_fhg.containsKey(einzellast)) {
											if (!first_gruppe.contains(einzellast)) {
												first_gruppe.add(einzellast);
											}
										}
									}
								}
							}
						}
					}

					// With a support or loads at the node, group 0 is moved to the end of the list
					// before the list is handed to the node.
					if (knoten.getChildSupport() != null || knoten.getChildLoadList().size() > 0) {
						gruppierung.remove(first_gruppe);
						gruppierung.add(first_gruppe);
					}

					// Columns 0, 1 and 2 map to NORMALKRAFTGELENK, QUERKRAFTGELENK and
					// MOMENTENGELENK, so one node can receive up to three groupings, one per
					// uncoupled direction.
					switch (col) {

					case 0:
						knoten.setNewGruppierung(gruppierung, MKnoten.Gelenktyp.NORMALKRAFTGELENK);
						break;
					case 1:
						knoten.setNewGruppierung(gruppierung, MKnoten.Gelenktyp.QUERKRAFTGELENK);
						break;
					case 2:
						knoten.setNewGruppierung(gruppierung, MKnoten.Gelenktyp.MOMENTENGELENK);
						break;
					default:
						break;
					}

					// The notice is set as soon as any hinge node carries a support or loads, and
					// is shown once after reading ends.
					if (knoten.getChildSupport() != null || knoten.getChildLoadList().size() > 0) {
						message = "Es wurde eine Gelenksituation eingelesen.\nAuflager und Einzellasten wurden automatisch \nder ersten Gruppe zugewiesen!";
					}

				}
			}
		}
	}
}
