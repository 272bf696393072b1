/*
 * Serialises structural projects into a line-based text command format, one record per line, such
 * as "Knoten knt1 0.0 0.0 0.0", returned either as strings or written to files.
 * getComponentOfProject formats one model item, and getComponentsOfProject formats every item of
 * one kind from the project's MTragwerk. getCopyOfProject concatenates all kinds with no comment
 * blocks. writeProjektToFile and the public appendProjektToFile open a FileWriter and hand it to
 * the private engines generateFile or appendProjektToFile; they close it in a finally block and
 * turn any IOException into an error dialog. Internal zero-based IDs are written one higher behind
 * a type prefix, and the file engines strip one trailing asterisk from each project name and store
 * the stripped name back on the project.
 */
package star.model.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import star.Frame;
import star.model.AProjekt;
import star.model.projekt.MTragwerk;
import star.model.projekt.mechanik.MElement;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.randbedingung.MAuflager;
import star.model.projekt.mechanik.randbedingung.MAuflagerverschiebung;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MStreckenlast;
import star.model.projekt.mechanik.randbedingung.MTemperaturlast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.randbedingung.MVorspannung;
import star.model.projekt.mechanik.randbedingung.tools.MLastfall;
import star.model.projekt.mechanik.tools.AMechanikItem;
import star.model.projekt.mechanik.tools.IMechGroupMember;
import star.model.projekt.projekttypen.Projekt_ThIIO;

/**
 * Holds only static constants and static methods and caches nothing between calls, so every call
 * formats the project exactly as it is at that moment. The same record formats are written out
 * separately in four methods: getComponentOfProject, getComponentsOfProject, generateFile and the
 * private appendProjektToFile. A format change made in only one of them makes the string output
 * and the file output differ.
 */
public class Generator
{
	/**
	 * Chooses which record kind the two string methods produce. GELENK has no model class of its
	 * own: hinge records are read from the Gelenktyp entries of MKnoten nodes, so the item passed
	 * for GELENK is a node.
	 */
	public static enum COMPONENTS
	{
		PROJEKT, KNOTEN, ELEMENT, MATERIAL, PROFIL, GELENK, AUFLAGER, LASTFALL, EINZELLAST, STRECKENLAST, TEMPERATUR, VORSPANNUNG, AUFLAGERVERSCHIEBEUNG, VERSCHIEBUNGSSPRUNG;
	}
	
	//Konstanten
	private static final String VERSION = "VERSION " + Frame.getStaRVersion() + "\n";
	/**
	 * Token written into a Profil line when getEAunendlich() is false; the unendlich constant
	 * below is written when it is true.
	 */
	private static final String endlich = "ENDLICH";
	private static final String unendlich = "UNENDLICH";
	
	
	
	//
	//Benötigten Kommentare
	//
	private static final String CommentHEADER = 
		"/*\n" +
		" *\n" +
		" *              StaR"+(char)178+", der Stabwerks-Rechner   \n" +
		" *              ===========================      \n" +
		" *\n" +
		" *                  Copyright (C) 2008\n" +
		" *         Musterlabor für Tragwerke\n" +
		" *            Dr. Erika Muster\n" +
		" *                 Beispielhochschule\n" +
		" *            http://www.tragwerke.example/\n" +
		" *\n" +
		" */\n";
	
	/**
	 * These block comments are written in front of their sections only by generateFile and the
	 * private appendProjektToFile, and only when pWithComments is true. The string methods never
	 * emit them, so getCopyOfProject output contains record lines only.
	 */
	private static final String CommentPROJEKT =
		"/* Projekt name typ parameter\n" +
		" *\n" +
		" * Typ := STATIK/THIIO\n" +
		" */\n";
	
	private static final String CommentKNOTEN = 
		"/* Knoten id x y phi */\n";
	
	/**
	 * KnotenId_i and ProfilId are the one-based numbers written after the knt and prfl prefixes,
	 * i.e. the internal ID plus one.
	 */
	private static final String CommentELEMENT = 
		"/* Element id knotenId1 knotenId2 profilId \n" +
		" *\n" +
		" * KnotenId_i := 1..n\n" +
		" * ProfilId   := 1..n\n" +
		" */\n";
	
	/**
	 * The four values follow the order getEmodul, getAlphaT, getRho, getFyk used in every Material
	 * line.
	 */
	private static final String CommentMATERIAL = 
		"/* Material id emodul alpha rho fyk */\n";
	
	private static final String CommentPROFIL =
		"/* Profil profilId name materialId EA profilArt parameter* \n" +
		" *\n"+
		" * EA        := ENDLICH/UNENDLICH\n" +
		" * ProfilArt := Benutzer/Vordefiniert/Bibliothek\n"+
		" * parameter := unbekannt\n"+
		" */\n";
	
	/**
	 * Unlike the other per-section comments, this one is not guarded by a list size. The file
	 * engines instead write it once, just before the first hinge line they find, because hinges
	 * are gathered from all nodes.
	 */
	private static final String CommentGELENK = 
		"/* Gelenk knotenId fhg gruppierung \n\n"+
		" * knotenId    := 1..n\n"+
		" * fhg         := 1..3\n"+
		" * gruppierung := [[Gruppe1][Gruppe2][..]] \n"+
		" * Gruppe_i    := ElementId1,ElementId2,..\n"+
		" */\n";
	
	/**
	 * Each fhg_i is 1 where getFHG(i) returns true for i = 0, 1, 2, and 0 otherwise.
	 */
	private static final String CommentAuflager =
		"/* Auflager auflId knotenId fhg1 fhg2 fhg3\n" +
		" *\n" +
		" * Auflager Id := 1..n\n" +
		" * KnotenId    := 1..n\n" +
		" * fhg_i       := 0/1\n" +
		" */\n";
	
	/**
	 * This block is written whenever comments are enabled, even when the project has no load
	 * cases, because its call has no size check.
	 */
	private static final String CommentLASTFALL =
		"/* Lastfall id name */\n";
	
	private static final String CommentEINZELLAST =
		"/* Einzellast id knotenId lastfallId fhg wert \n" +
		" *\n" +
		" * id   := 1..n\n" +
		" * KnotenId   := 1..n\n" +
		" * LastfallId := 1..n\n" +
		" * fhg        := 1..3\n" +
		" */\n";
	
	private static final String CommentSTRECKENLAST = 
		"/* Streckenlast elementId lastfallId fhg wert1 wert2 \n" +
		" *\n" +
		" * ElementId   := 1..n\n"+
		" * fhg          := 1..3\n"+
		" * LastfallId  := 1..n\n"+
		" */\n";
	
	/**
	 * The first temperature value is taken from getTempUnten() and the second from getTempOben().
	 */
	private static final String CommentTEMPERATUR =
		"/* Temperatur elementId lastfallId t_u t_0\n" +
		" *\n" +
		" * t_u :=  [Grad]\n" +
		" * t_o :=  [Grad]\n" +
		" */\n";
	
	/**
	 * form is Parabel when getParabolisch() is true and Linear otherwise. The four numbers come
	 * from getE1, getE2, getF and getVorspannung, in that order.
	 */
	private static final String CommentVORSPANNUNG =
		"/* Vorspannung elementId lastfallId form e1 e2 f p\n" +
		" *\n" +
		" * form := Parabel/Linear\n" +
		" */\n";
	
	/**
	 * The auflagerId here is the support's own number, taken through getChildAuflager(), not the
	 * number of the node it sits on.
	 */
	private static final String CommentAUFLAGERVERSCHIEBUNG =
		"/* Auflagerverschiebung auflagerId lastfallId fhg magnitude\n" +
		" *\n" +
		" * fhg := 1..3\n" +
		" */\n";
	
	/**
	 * faktor1 and faktor2 are written from getFaktor1() and getFaktor2() after the magnitude.
	 */
	private static final String CommentVERSCHIEBUNGSSPRUNG =
		"/* Verschiebungssprung id knotenId lastfallId fhg magnitude faktor1 faktor2\n" +
		" *\n" +
		" * id       := 1..n \n" +
		" * knotenId := 1..n \n" +
		" * fhg      := 1..3 \n" +
		" */\n";
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////
	//
	// UNIVERSELLE METHODEN
	// atomare ComponentStrings
	// 
	///////////////////////////////////////////////////////////////////////
	//getComponentOfProject
	//getComponentsOfProject
	//getCopyOfProject
	
	public static String getComponentOfProject(COMPONENTS pComponent, AProjekt pProjekt, AMechanikItem pMechItem)
	{
		// If pComponent is null, no branch matches and the method returns this empty string.
		String commands = "";
		MTragwerk tragwerk = pProjekt.getMTragwerk();

		// In this branch pMechItem is ignored and only pProjekt is read. Every other branch casts
		// pMechItem to the model class of its kind, so passing an item of the wrong class raises
		// ClassCastException.
		if(COMPONENTS.PROJEKT == pComponent)
		{
			String projektname = pProjekt.getName();
			// The name is wrapped in double quotes. Unlike the file engines, this method keeps a
			// trailing asterisk and does not change the project's name.
			projektname = "\"" + projektname + "\"";
			// For TH_II_ORDNUNG the line reads PROJEKT "name" THIIO <approximation name>
			// RECHNEN|SCHAETZEN AUSKONVERGIERT|KEINE_ITERATION <epsilon>, ending in a newline.
			// STATIK and the default branch both give PROJEKT "name" STATIK.
			switch(pProjekt.getProjekttyp()){
			case STATIK:
				commands = "PROJEKT " + projektname + " STATIK\n";
			break;
			case TH_II_ORDNUNG:
				commands = "PROJEKT " + projektname + " THIIO ";
				// The cast is reached only for TH_II_ORDNUNG, so a project that reports this type
				// must be a Projekt_ThIIO, or a ClassCastException follows.
				commands += ((Projekt_ThIIO)pProjekt).getPropApproximation().name() + " ";
				if(((Projekt_ThIIO)pProjekt).getPropSchaetzung()) commands += "SCHAETZEN ";
				else commands += "RECHNEN ";
				if(((Projekt_ThIIO)pProjekt).getPropConverge()) commands += "AUSKONVERGIERT ";
				else commands += "KEINE_ITERATION ";
				commands += ((Projekt_ThIIO)pProjekt).getPropEpsilon() + "\n";
				break;
			default:
				commands = "PROJEKT " + projektname + " STATIK\n";
			}
		}
		else if(COMPONENTS.KNOTEN == pComponent)
		{
			MKnoten knoten = (MKnoten)pMechItem;
				// The node number is getChildNodeID()+1, so child ID 0 is written as knt1. X, Y
				// and phi follow, each separated by a single space.
				commands += "Knoten knt" + (knoten.getChildNodeID()+1) + " " + knoten.getX() + " " + knoten.getY() + " " + knoten.getPhi() + "\n";
		}
		else if(COMPONENTS.ELEMENT == pComponent)
		{
			MElement element = (MElement)pMechItem;
			// Example: element ID 2 joining nodes with IDs 0 and 1 and using profile ID 0 gives
			// "Element ele3 knt1 knt2 prfl1".
			commands += "Element ele" + (element.getID()+1) + " knt" + (element.getNode1().getID()+1) + " knt" + (element.getNode2().getID()+1) + " prfl" + (element.getProfil().getID()+1) + "\n";
		}
		else if(COMPONENTS.MATERIAL == pComponent)
		{
			MMaterial material = (MMaterial)pMechItem;
			// Example: material ID 0 gives "Material mat1" followed by its four property values,
			// each separated by one space.
			commands += "Material mat" + (material.getID()+1) + " " + material.getEmodul() + " " + material.getAlphaT() + " " + material.getRho() + " " + material.getFyk() + "\n";
		}
		else if(COMPONENTS.PROFIL == pComponent)
		{
			MProfil profil = (MProfil)pMechItem;
			String profilName = profil.getName();
			profilName = "\"" + profilName + "\"";
			String EA;
			// Only this boolean decides between the UNENDLICH and ENDLICH tokens.
			if(profil.getEAunendlich()){
				EA = Generator.unendlich;
			} else {
				EA = Generator.endlich;
			}
			// Every profile line starts with number, quoted name, material number and EA token.
			// What follows depends on which of the three shape checks below matches first.
			String parameter = "Profil prfl" + (profil.getID()+1) + " " + profilName + " mat" + (profil.getMaterial().getID()+1) + " " + EA;
	
			// Pre-defined profiles add getProfilDefinition() before their type and geometry
			// values. User-defined ones add type and geometry, and library ones add type and
			// identifier with no geometry. If none of the three checks holds, the line ends after
			// the EA token.
			if(profil.isPreDefinedProfil()){
				parameter += " " + profil.getProfilDefinition();
				parameter += " " + profil.getShapeAsPreDefinedCast().getProfilType();
				// Each geometry value becomes its own space-separated token, so the number of
				// trailing tokens equals the size of the geometry list.
				for(Double wert:profil.getShapeAsPreDefinedCast().getGeometrie())
					parameter += " " + wert;
			} else if(profil.isUserDefinedProfil()){
				parameter += " " + profil.getShapeAsUserDefinedCast().getProfilType();
				for(Double wert:profil.getShapeAsUserDefinedCast().getGeometrie())
					parameter += " " +wert;
			} else if(profil.isLibraryDefinedProfil()){
				parameter += " " + profil.getShapeAsLibDefinedCast().getProfilType() + " " + profil.getShapeAsLibDefinedCast().getProfilNameAsIdentifier();
			}
			commands += parameter + "\n";
		}
		else if(COMPONENTS.AUFLAGER == pComponent)
		{
			MAuflager auflager = (MAuflager)pMechItem;
			// Example: a support with ID 0 at node child ID 4 whose getFHG gives true, true, false
			// is written as "Auflager aufl1 knt5 1 1 0".
			int fhg_x = 0, fhg_y = 0, fhg_z = 0;
			if(auflager.getFHG(0)) fhg_x = 1;
			if(auflager.getFHG(1)) fhg_y = 1;
			if(auflager.getFHG(2)) fhg_z = 1;
			commands += "Auflager aufl" + (auflager.getID()+1) + " knt" + (auflager.getChildNodeID()+1) + " " + fhg_x + " " + fhg_y+ " " + fhg_z + "\n";
		}
		else if(COMPONENTS.GELENK == pComponent)
		{
			// A node with no Gelenktypen makes the loop below run zero times, so the result is
			// then an empty string.
			MKnoten knoten = (MKnoten)pMechItem;
			// Each hinge type at the node gives its own line, with gelenktyp.fhg() written one
			// higher.
			for(MKnoten.Gelenktyp gelenktyp : knoten.getGelenktypen()){
				String elementGruppe = "";
				elementGruppe = "[";
				// The grouping is a list of groups, each a list of members. It is rendered as
				// nested brackets with no spaces, e.g. [[ele1,ele2][aufl1]], and an empty grouping
				// becomes [].
				ArrayList<ArrayList<IMechGroupMember>> temp = knoten.getCopyOfGruppierung(gelenktyp);
				for(ArrayList<IMechGroupMember> unterGruppe : temp){					
					elementGruppe += "[";
					for(IMechGroupMember mitglied : unterGruppe){
						
						String prefix = "";
						// The prefix follows the member's runtime class. A member of none of these
						// four classes gets no prefix, only its number.
						if(mitglied instanceof MElement) prefix = "ele";
						else if(mitglied instanceof MAuflager) prefix = "aufl";
						else if(mitglied instanceof MEinzellast) prefix = "einzl";
						else if(mitglied instanceof MVerschiebungsSprung) prefix = "verssp";
						
						// indexOf locates the member inside its group. When that position is the
						// last one, the number is written without a trailing comma, so a group
						// reads ele1,ele2 rather than ele1,ele2,.
						if(unterGruppe.size() == (unterGruppe.indexOf(mitglied) + 1))
							elementGruppe += prefix + (mitglied.getMechItemID()+1);
						else
							elementGruppe += prefix + (mitglied.getMechItemID()+1) + ",";
					}
					elementGruppe += "]";
				}
				elementGruppe += "]";
				// Example: node child ID 2, hinge fhg() 2, groups [element 0, element 1] and
				// [element 2] give "Gelenk knt3 3 [[ele1,ele2][ele3]]".
				commands += "Gelenk knt" + (knoten.getChildNodeID()+1) + " " + (gelenktyp.fhg()+1) + " " + elementGruppe + "\n";
			}
		}
		else if(COMPONENTS.LASTFALL == pComponent)
		{
			MLastfall lastfall = (MLastfall)pMechItem;
			String lastfallName = lastfall.getName();
			lastfallName = "\"" + lastfallName + "\"";
			// Example: load case ID 1 named Eigengewicht gives "Lastfall lsf2 "Eigengewicht"".
			commands += "Lastfall lsf" + (lastfall.getID()+1) + " " + lastfallName + "\n";
		}
		else if(COMPONENTS.EINZELLAST == pComponent)
		{
			MEinzellast einzellast = (MEinzellast)pMechItem;
			// Example: load ID 0 at node child ID 3, in load case ID 0, with FHG index 1 gives
			// "Einzellast einzl1 knt4 lsf1 2" followed by the magnitude. The FHG index 0..2 thus
			// appears as 1..3.
			commands += "Einzellast einzl" + (einzellast.getID()+1) + " knt" + (einzellast.getChildNodeID()+1) + " lsf" + (einzellast.getLastfall().getID()+1) +  " " + (einzellast.getFHG()+1) + " " + einzellast.getMagnitude() + "\n";
		}
		else if(COMPONENTS.STRECKENLAST == pComponent)
		{
			MStreckenlast streckenlast = (MStreckenlast)pMechItem;
			// A line load carries no number of its own. Its line names the element and load case,
			// then the FHG index plus one, then getMagnitude1() and getMagnitude2().
			commands += "Streckenlast ele" + (streckenlast.getChildElementID()+1) + " lsf" + (streckenlast.getLastfall().getID()+1) + " " + (streckenlast.getFHG()+1) + " " + streckenlast.getMagnitude1() + " " + streckenlast.getMagnitude2() + "\n";
		}
		else if(COMPONENTS.TEMPERATUR == pComponent)
		{
			MTemperaturlast temperatur = (MTemperaturlast)pMechItem;
			commands += "Temperatur ele" + (temperatur.getChildElementID()+1) + " lsf" + (temperatur.getLastfall().getID()+1) + " " + temperatur.getTempUnten() + " " + temperatur.getTempOben() + "\n";
		}
		else if(COMPONENTS.VORSPANNUNG == pComponent)
		{
			MVorspannung vorspannung = (MVorspannung)pMechItem;
			// Linear is the default; only a true getParabolisch() switches the token to Parabel.
			String form = "Linear";
			if(vorspannung.getParabolisch()) form = "Parabel";
			commands += "Vorspannung ele" + (vorspannung.getChildElementID()+1) + " lsf" +  (vorspannung.getLastfall().getID()+1) + " " + form + " " + vorspannung.getE1() + " " + vorspannung.getE2() + " " + vorspannung.getF() + " " + vorspannung.getVorspannung() + "\n"; 
		}
		else if(COMPONENTS.AUFLAGERVERSCHIEBEUNG == pComponent)
		{
			MAuflagerverschiebung auflagerverschiebung = (MAuflagerverschiebung)pMechItem;
			// The support is reached through getChildAuflager(), so the aufl number is that
			// support's ID plus one.
			commands += "Auflagerverschiebung aufl" + (auflagerverschiebung.getChildAuflager().getID()+1) + " lsf" + (auflagerverschiebung.getLastfall().getID()+1) + " " + (auflagerverschiebung.getFHG()+1) + " " + auflagerverschiebung.getMagnitude() + "\n";
		}
		else if(COMPONENTS.VERSCHIEBUNGSSPRUNG == pComponent)
		{
			MVerschiebungsSprung verschiebungssprung = (MVerschiebungsSprung)pMechItem;
			// Seven values follow the keyword: own number, node, load case, FHG index plus one,
			// magnitude, getFaktor1() and getFaktor2().
			commands += "Verschiebungssprung verssp" + (verschiebungssprung.getID()+1) + " knt" + (verschiebungssprung.getChildNodeID()+1) + " lsf" + (verschiebungssprung.getLastfall().getID()+1) + " " + (verschiebungssprung.getFHG()+1) + " " + verschiebungssprung.getMagnitude() + " " + verschiebungssprung.getFaktor1() + " " + verschiebungssprung.getFaktor2() + "\n";
		}
		// PROJEKT and the single-item kinds return exactly one newline-terminated line. GELENK
		// returns one line per hinge type of the node, possibly none.
		return commands;
	}
	
	public static String getComponentsOfProject(COMPONENTS pComponent, AProjekt pProjekt)
	{
		// Uses the same record formats as getComponentOfProject, but each branch walks the
		// matching list of the project's MTragwerk in list order. An empty list therefore yields
		// an empty string, and a null pComponent also yields one.
		String commands = "";
		MTragwerk tragwerk = pProjekt.getMTragwerk();

		// PROJEKT still yields a single line, since a project has only one header record.
		if(COMPONENTS.PROJEKT == pComponent)
		{
			String projektname = pProjekt.getName();
			projektname = "\"" + projektname + "\"";
			switch(pProjekt.getProjekttyp()){
			case STATIK:
				commands = "PROJEKT " + projektname + " STATIK\n";
			break;
			case TH_II_ORDNUNG:
				commands = "PROJEKT " + projektname + " THIIO ";
				commands += ((Projekt_ThIIO)pProjekt).getPropApproximation().name() + " ";
				if(((Projekt_ThIIO)pProjekt).getPropSchaetzung()) commands += "SCHAETZEN ";
				else commands += "RECHNEN ";
				if(((Projekt_ThIIO)pProjekt).getPropConverge()) commands += "AUSKONVERGIERT ";
				else commands += "KEINE_ITERATION ";
				commands += ((Projekt_ThIIO)pProjekt).getPropEpsilon() + "\n";
				break;
			default:
				commands = "PROJEKT " + projektname + " STATIK\n";
			}
		}
		else if(COMPONENTS.KNOTEN == pComponent)
		{
			// Lines come out in the order of getKnotenList(), not sorted by number.
			for(MKnoten knoten : tragwerk.getKnotenList()){
				commands += "Knoten knt" + (knoten.getChildNodeID()+1) + " " + knoten.getX() + " " + knoten.getY() + " " + knoten.getPhi() + "\n";
			}
		}
		else if(COMPONENTS.ELEMENT == pComponent)
		{
			for(MElement element : tragwerk.getElementList()){
				commands += "Element ele" + (element.getID()+1) + " knt" + (element.getNode1().getID()+1) + " knt" + (element.getNode2().getID()+1) + " prfl" + (element.getProfil().getID()+1) + "\n";
			}
		}
		else if(COMPONENTS.MATERIAL == pComponent)
		{
			for(MMaterial material : tragwerk.getMaterialList()){
				commands += "Material mat" + (material.getID()+1) + " " + material.getEmodul() + " " + material.getAlphaT() + " " + material.getRho() + " " + material.getFyk() + "\n";
			}
		}
		else if(COMPONENTS.PROFIL == pComponent)
		{
			// Profiles are formatted exactly as in the single-item method, including the case
			// where no shape check matches and the line ends after EA.
			for(MProfil profil : tragwerk.getProfilList()){
				String profilName = profil.getName();
				profilName = "\"" + profilName + "\"";
				String EA;
				if(profil.getEAunendlich()){
					EA = Generator.unendlich;
				} else {
					EA = Generator.endlich;
				}
				String parameter = "Profil prfl" + (profil.getID()+1) + " " + profilName + " mat" + (profil.getMaterial().getID()+1) + " " + EA;
		
				if(profil.isPreDefinedProfil()){
					parameter += " " + profil.getProfilDefinition();
					parameter += " " + profil.getShapeAsPreDefinedCast().getProfilType();
					for(Double wert:profil.getShapeAsPreDefinedCast().getGeometrie())
						parameter += " " + wert;
				} else if(profil.isUserDefinedProfil()){
					parameter += " " + profil.getShapeAsUserDefinedCast().getProfilType();
					for(Double wert:profil.getShapeAsUserDefinedCast().getGeometrie())
						parameter += " " +wert;
				} else if(profil.isLibraryDefinedProfil()){
					parameter += " " + profil.getShapeAsLibDefinedCast().getProfilType() + " " + profil.getShapeAsLibDefinedCast().getProfilNameAsIdentifier();
				}
				
				commands += parameter + "\n";
			}
		}
		else if(COMPONENTS.AUFLAGER == pComponent)
		{
			// Each of the three FHG flags becomes 1 or 0, as in the single-item case.
			for(MAuflager auflager : tragwerk.getAuflagerList()){
				int fhg_x = 0, fhg_y = 0, fhg_z = 0;
				if(auflager.getFHG(0)) fhg_x = 1;
				if(auflager.getFHG(1)) fhg_y = 1;
				if(auflager.getFHG(2)) fhg_z = 1;
				commands += "Auflager aufl" + (auflager.getID()+1) + " knt" + (auflager.getChildNodeID()+1) + " " + fhg_x + " " + fhg_y+ " " + fhg_z + "\n";
			}
		}
		else if(COMPONENTS.GELENK == pComponent)
		{
			// Hinges have no list of their own in MTragwerk. They are collected by visiting every
			// node and, inside it, each of its Gelenktypen, so the output is grouped by node
			// order.
			for(MKnoten knoten : tragwerk.getKnotenList()){
				for(MKnoten.Gelenktyp gelenktyp : knoten.getGelenktypen()){
					String elementGruppe = "";
					elementGruppe = "[";
					ArrayList<ArrayList<IMechGroupMember>> temp = knoten.getCopyOfGruppierung(gelenktyp);
					for(ArrayList<IMechGroupMember> unterGruppe : temp){					
						elementGruppe += "[";
						for(IMechGroupMember mitglied : unterGruppe){						
							String prefix = "";
							if(mitglied instanceof MElement) prefix = "ele";
							else if(mitglied instanceof MAuflager) prefix = "aufl";
							else if(mitglied instanceof MEinzellast) prefix = "einzl";
							else if(mitglied instanceof MVerschiebungsSprung) prefix = "verssp";
							
							if(unterGruppe.size() == (unterGruppe.indexOf(mitglied) + 1))
								elementGruppe += prefix + (mitglied.getMechItemID()+1);
							else
								elementGruppe += prefix + (mitglied.getMechItemID()+1) + ",";
						}
						elementGruppe += "]";
					}
					elementGruppe += "]";
					commands += "Gelenk knt" + (knoten.getChildNodeID()+1) + " " + (gelenktyp.fhg()+1) + " " + elementGruppe + "\n";
				}
			}
		}
		else if(COMPONENTS.LASTFALL == pComponent)
		{
			// The name is quoted here too, and it is taken as returned without any trimming.
			for(MLastfall lastfall : tragwerk.getLastfallList()){				
				String lastfallName = lastfall.getName();
				lastfallName = "\"" + lastfallName + "\"";
				commands += "Lastfall lsf" + (lastfall.getID()+1) + " " + lastfallName + "\n";
			}
		}
		else if(COMPONENTS.EINZELLAST == pComponent)
		{
			// Each point load references its node and load case by their one-based numbers with
			// the knt and lsf prefixes.
			for(MEinzellast einzellast : tragwerk.getEinzellastList()){
				commands += "Einzellast einzl" + (einzellast.getID()+1) + " knt" + (einzellast.getChildNodeID()+1) + " lsf" + (einzellast.getLastfall().getID()+1) +  " " + (einzellast.getFHG()+1) + " " + einzellast.getMagnitude() + "\n";
			}
		}
		else if(COMPONENTS.STRECKENLAST == pComponent)
		{
			for(MStreckenlast streckenlast : tragwerk.getStreckenlastList()){
				commands += "Streckenlast ele" + (streckenlast.getChildElementID()+1) + " lsf" + (streckenlast.getLastfall().getID()+1) + " " + (streckenlast.getFHG()+1) + " " + streckenlast.getMagnitude1() + " " + streckenlast.getMagnitude2() + "\n";
			}
		}
		else if(COMPONENTS.TEMPERATUR == pComponent)
		{
			for(MTemperaturlast temperatur : tragwerk.getTemperaturlastList()){
				commands += "Temperatur ele" + (temperatur.getChildElementID()+1) + " lsf" + (temperatur.getLastfall().getID()+1) + " " + temperatur.getTempUnten() + " " + temperatur.getTempOben() + "\n";
			}
		}
		else if(COMPONENTS.VORSPANNUNG == pComponent)
		{
			// Form is Linear unless getParabolisch() is true.
			for(MVorspannung vorspannung : tragwerk.getVorspannungsList()){
				String form = "Linear";
				if(vorspannung.getParabolisch()) form = "Parabel";
				commands += "Vorspannung ele" + (vorspannung.getChildElementID()+1) + " lsf" +  (vorspannung.getLastfall().getID()+1) + " " + form + " " + vorspannung.getE1() + " " + vorspannung.getE2() + " " + vorspannung.getF() + " " + vorspannung.getVorspannung() + "\n";
			}
		}
		else if(COMPONENTS.AUFLAGERVERSCHIEBEUNG == pComponent)
		{
			// The support number is read through getChildAuflager(), as in the single-item case.
			for(MAuflagerverschiebung auflagerverschiebung : tragwerk.getAuflagerverschiebungsList()){
				commands += "Auflagerverschiebung aufl" + (auflagerverschiebung.getChildAuflager().getID()+1) + " lsf" + (auflagerverschiebung.getLastfall().getID()+1) + " " + (auflagerverschiebung.getFHG()+1) + " " + auflagerverschiebung.getMagnitude() + "\n";
			}
		}
		else if(COMPONENTS.VERSCHIEBUNGSSPRUNG == pComponent)
		{
			// One line per entry of getVerschiebungsSprungList(), with seven values after the
			// keyword.
			for(MVerschiebungsSprung verschiebungssprung : tragwerk.getVerschiebungsSprungList()){
				commands += "Verschiebungssprung verssp" + (verschiebungssprung.getID()+1) + " knt" + (verschiebungssprung.getChildNodeID()+1) + " lsf" + (verschiebungssprung.getLastfall().getID()+1) + " " + (verschiebungssprung.getFHG()+1) + " " + verschiebungssprung.getMagnitude() + " " + verschiebungssprung.getFaktor1() + " " + verschiebungssprung.getFaktor2() + "\n";
			}
		}
		return commands;
	}
	
	public static String getCopyOfProject(AProjekt pProjekte)
	{
		String commands = "";
		// The PROJEKT line is always first. No comment blocks and no blank lines are added, so the
		// result holds record lines only.
		commands = getComponentsOfProject(COMPONENTS.PROJEKT,pProjekte);
		// Sections follow a fixed order that differs from the file engines: EINZELLAST and GELENK
		// come before LASTFALL here, and TEMPERATUR and VORSPANNUNG come last.
		commands += getComponentsOfProject(COMPONENTS.KNOTEN,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.MATERIAL,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.PROFIL,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.ELEMENT,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.AUFLAGER,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.EINZELLAST,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.GELENK,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.LASTFALL,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.STRECKENLAST,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.AUFLAGERVERSCHIEBEUNG,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.VERSCHIEBUNGSSPRUNG,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.TEMPERATUR,pProjekte);
		commands += getComponentsOfProject(COMPONENTS.VORSPANNUNG,pProjekte);
		// For a project whose lists are all empty, the result is just the PROJEKT line.
		return commands;
	}
	
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////
	//
	// FILE-METHODEN
	// schreibe Projekt zurück in Datei
	// 
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * Schreibt die übergebene Liste mit Projekten wieder in eine Datei.
	 * Diese wird gleichzeitig neu angelegt.
	 * 
	 * @param pProjektListe Liste mit den zu schreibenden Projekten
	 * @param pFileToUse Datei in die die Projekte geschrieben werden sollen
	 */
	public static void writeProjektToFile(ArrayList<AProjekt> pProjektListe, File pFileToUse)
	{
		// FileWriter creates the file, or truncates an existing one, so earlier contents are
		// replaced by the full new list.
		try {
			FileWriter fileWriter = new FileWriter(pFileToUse);
			try {
				// Comments are always switched on for files written here.
				generateFile(pProjektListe,fileWriter,true);
			} finally {
				// The inner finally closes the writer even when generateFile throws. A failure
				// while writing or while closing reaches the same catch.
				fileWriter.close();
			}
		} catch (IOException e) {
			// The error is shown in a modal dialog with no parent and is not rethrown, so this
			// method returns normally whether or not the file was written.
			JOptionPane.showMessageDialog(null, "Die Datei '" + pFileToUse.getName() + "' konnte nicht geschrieben werden!", "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public static void writeProjektToStream(ArrayList<AProjekt> pProjektListe, File pFile)
	{
	}
	
	/**
	 * Fügt ein neues projekt am Ende der abgespeicherten Projektliste an.
	 * 
	 * @param pProjekt Das anzufügende Projekt
	 * @param pFile Datei die die Projektliste enthält.
	 */
	public static void appendProjektToFile(AProjekt pProjekt, File pFile)
	{
		try{			
			// FileReader throws FileNotFoundException, an IOException, for a missing file. A file
			// that does not exist therefore ends in the error dialog and is not created.
			BufferedReader reader = new BufferedReader(new FileReader(pFile));
			String ersteZeile;
			try {
				// Only the first line is read to choose a branch; readLine returns null exactly
				// when the file has no content.
				ersteZeile = reader.readLine();
			} finally {
				reader.close();
			}
			if(ersteZeile == null){
				// Leere Datei: komplett neu erzeugen, inklusive Header
				// For an empty file, the complete file is written, header and version line
				// included, as for a one-project list.
				FileWriter fileWriter = new FileWriter(pFile);
				ArrayList<AProjekt> projekt = new ArrayList<AProjekt>();
				projekt.add(pProjekt);
				try {
					generateFile(projekt, fileWriter, true);
				} finally {
					fileWriter.close();
				}
			} else{
				// The second constructor argument opens the file in append mode. The header and
				// version line already at the top are kept, and the new block is added after the
				// existing text.
				FileWriter fileWriter = new FileWriter(pFile,true);
				try {
					// Calls the private overload, which writes only the project block and no file
					// header.
					appendProjektToFile(pProjekt, fileWriter, true);
				} finally {
					fileWriter.close();
				}
			}
		} catch (IOException e) {
			// This dialog shows the full path from File.toString(), whereas writeProjektToFile
			// shows only getName().
			JOptionPane.showMessageDialog(null, "Die Datei '" + pFile + "' konnte nicht geschrieben werden!", "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	
	
	
	
	
	
	
	///////////////////////////////////////////////////////////////////////
	//
	// ENGINE von FILE-METHODEN
	// ggf. weglassen der Kommentare
	//
	///////////////////////////////////////////////////////////////////////
	
	private static void generateFile(ArrayList<AProjekt> pProjektListe, OutputStreamWriter pFileWriter, boolean pWithComments) throws IOException
	{		
		//TEXT OUTPUT
		//Header - Kommentar
		pFileWriter.write(CommentHEADER);
		
		//Programm Version
		pFileWriter.write(VERSION);
		
		// The header comment and the VERSION line are written once per file, before the loop. Each
		// project in list order then adds its PROJEKT line and all of its sections.
		for(AProjekt projekt : pProjektListe)
		{
			//Projektkommentarzeile
			if(pWithComments) pFileWriter.write(CommentPROJEKT);
			
			//Projektzeile
			//Eingabesyntax:
			//Projekt ProjektName Projekttyp
			String name = projekt.getName();
			//Sternchen Entfernug
			if(name.endsWith("*")){
				// Only one trailing asterisk is removed: "Halle**" becomes "Halle*".
				name = name.substring(0, name.length() - 1);
				// The stripped name is stored back on the project, so writing a file also changes
				// the project's name in memory.
				projekt.setName(name);
			}
			//Anführungszeichen
			name = "\"" + name + "\"";
			String commands = "";
			switch(projekt.getProjekttyp()){
			case STATIK:
				commands = "PROJEKT " + name + " STATIK\n";
			break;
			case TH_II_ORDNUNG:
				commands = "PROJEKT " + name + " THIIO ";
				commands += ((Projekt_ThIIO)projekt).getPropApproximation().name() + " ";
				if(((Projekt_ThIIO)projekt).getPropSchaetzung()) commands += "SCHAETZEN ";
				else commands += "RECHNEN ";
				if(((Projekt_ThIIO)projekt).getPropConverge()) commands += "AUSKONVERGIERT ";
				else commands += "KEINE_ITERATION ";
				commands += ((Projekt_ThIIO)projekt).getPropEpsilon() + "\n";
				break;
			default:
				commands = "PROJEKT " + name + " STATIK\n";
			}
			// Sections follow in the order Knoten, Element, Material, Profil, Gelenk, Auflager,
			// Lastfall, Einzellast, Streckenlast, Temperatur, Vorspannung, Auflagerverschiebung,
			// Verschiebungssprung.
			pFileWriter.write(commands);
			
			//Datei Kommentargerüst Knoten
			//Nur schreiben wenn Knoten vorhanden sind...
			if(projekt.getMTragwerk().getKnotenList().size() > 0 && pWithComments) pFileWriter.write(CommentKNOTEN);
			
			//Knotenzeilen
			for(MKnoten knoten : projekt.getMTragwerk().getKnotenList()){
				// Same node format as in the string methods: knt plus child ID plus one, then X, Y
				// and phi.
				pFileWriter.write("Knoten knt"+(knoten.getChildNodeID()+1) + " " + knoten.getX() + " " + knoten.getY() + " " + knoten.getPhi() + "\n");
			}
			// This newline is written even for an empty node list, so an empty section still
			// leaves a blank line.
			pFileWriter.write("\n");
			
			//Datei Kommentargerüst Element
			//Nur schreiben wenn Elemente vorhanden sind...
			if(projekt.getMTragwerk().getElementList().size() > 0 && pWithComments) pFileWriter.write(CommentELEMENT);
			
			//Elementzeilen
			for(MElement element : projekt.getMTragwerk().getElementList()){
				// Element lines name profile numbers with prfl, although the Profil lines come
				// later in the file.
				pFileWriter.write("Element ele" + (element.getID()+1) + " knt" + (element.getNode1().getID()+1) + " knt" + (element.getNode2().getID()+1) + " prfl" + (element.getProfil().getID()+1) + "\n");
			}
			pFileWriter.write("\n");
			
			//Datei Kommentargerüst Material
			//Nur schreiben wenn Materialien vorhanden sind...
			if(projekt.getMTragwerk().getMaterialList().size() > 0 && pWithComments) pFileWriter.write(CommentMATERIAL);
			
			//Materialzeilen
			for(MMaterial material : projekt.getMTragwerk().getMaterialList()){
				// Material values are written in the order getEmodul, getAlphaT, getRho, getFyk.
				pFileWriter.write("Material mat" + (material.getID()+1) + " " + material.getEmodul() + " " + material.getAlphaT() + " " + material.getRho() + " " + material.getFyk() + "\n");
			}
			pFileWriter.write("\n");
			
			//Datei Kommentargerüst Profil
			//Nur schreiben wenn Profile vorhanden sind...
			if(projekt.getMTragwerk().getProfilList().size() > 0 && pWithComments) pFileWriter.write(CommentPROFIL);
			
			//Profilzeilen
			for(MProfil profil : projekt.getMTragwerk().getProfilList()){
				String profilName = profil.getName();
				profilName = "\"" + profilName + "\"";
				String EA;
				if(profil.getEAunendlich()){
					EA = Generator.unendlich;
				} else {
					EA = Generator.endlich;
				}
				// Profile line format matches the string methods; the shape checks below choose
				// the trailing tokens.
				String parameter = "Profil prfl" + (profil.getID()+1) + " " + profilName + " mat" + (profil.getMaterial().getID()+1) + " " + EA;
		
				if(profil.isPreDefinedProfil()){
					parameter += " " + profil.getProfilDefinition();
					parameter += " " + profil.getShapeAsPreDefinedCast().getProfilType();
					for(Double wert:profil.getShapeAsPreDefinedCast().getGeometrie())
						parameter += " " + wert;
				} else if(profil.isUserDefinedProfil()){
					parameter += " " + profil.getShapeAsUserDefinedCast().getProfilType();
					for(Double wert:profil.getShapeAsUserDefinedCast().getGeometrie())
						parameter += " " +wert;
				} else if(profil.isLibraryDefinedProfil()){
					parameter += " " + profil.getShapeAsLibDefinedCast().getProfilType() + " " + profil.getShapeAsLibDefinedCast().getProfilNameAsIdentifier();
				}
				pFileWriter.write(parameter + "\n");
			}
			pFileWriter.write("\n");
			
			//Datei Kommentargerüst Gelenk
			//Nur einmal vor dem ersten Gelenk schreiben...
			boolean printGelenk = true;
	
			//Gelenkzeilen
			for(MKnoten knoten : projekt.getMTragwerk().getKnotenList()){
				for(MKnoten.Gelenktyp gelenktyp : knoten.getGelenktypen()){
					// printGelenk becomes false at the first hinge found. The comment block
					// therefore appears once per project, and not at all when no node has a hinge.
					if(printGelenk){
						if(pWithComments) pFileWriter.write(CommentGELENK);
						printGelenk = false;
					}
					String elementGruppe = "";
					elementGruppe = "[";
					// A copy of the node's grouping is iterated here, and it is turned into nested
					// brackets as in the string methods.
					ArrayList<ArrayList<IMechGroupMember>> temp = knoten.getCopyOfGruppierung(gelenktyp);
					for(ArrayList<IMechGroupMember> unterGruppe : temp){					
						elementGruppe += "[";
						for(IMechGroupMember mitglied : unterGruppe){
							
							String prefix = "";
							if(mitglied instanceof MElement) prefix = "ele";
							else if(mitglied instanceof MAuflager) prefix = "aufl";
							else if(mitglied instanceof MEinzellast) prefix = "einzl";
							else if(mitglied instanceof MVerschiebungsSprung) prefix = "verssp";
							
							if(unterGruppe.size() == (unterGruppe.indexOf(mitglied) + 1))
								elementGruppe += prefix + (mitglied.getMechItemID()+1);
							else
								elementGruppe += prefix + (mitglied.getMechItemID()+1) + ",";
						}
						elementGruppe += "]";
					}
					elementGruppe += "]";
					// One Gelenk line is written per hinge type, with fhg() written one higher.
					pFileWriter.write("Gelenk knt" + (knoten.getChildNodeID()+1) + " " + (gelenktyp.fhg()+1) + " " + elementGruppe + "\n");
				}
			}
			pFileWriter.write("\n");
			
			//Datei Kommentargerüst Auflager
			//Nur schreiben wenn Auflager vorhanden sind...
			if(projekt.getMTragwerk().getAuflagerList().size() > 0 && pWithComments) pFileWriter.write(CommentAuflager);
			
			//Auflagerzeilen
			for(MAuflager auflager : projekt.getMTragwerk().getAuflagerList()){
				int fhg_x = 0, fhg_y = 0, fhg_z = 0;
				if(auflager.getFHG(0)) fhg_x = 1;
				if(auflager.getFHG(1)) fhg_y = 1;
				if(auflager.getFHG(2)) fhg_z = 1;
				// Support flags are written as 1 or 0 for FHG indices 0, 1 and 2.
				pFileWriter.write("Auflager aufl" + (auflager.getID()+1) + " knt" + (auflager.getChildNodeID()+1) + " " + fhg_x + " " + fhg_y+ " " + fhg_z + "\n");
			}
			pFileWriter.write("\n");
			
			//LASTFÄLLE
			if(pWithComments) pFileWriter.write(CommentLASTFALL);
			// Load-case lines follow the Lastfall comment, which was written without a size check
			// just above.
			for(MLastfall lastfall : projekt.getMTragwerk().getLastfallList()){
				//Anführungszeichen
				String lastfallName = lastfall.getName();
				lastfallName = "\"" + lastfallName + "\"";
				pFileWriter.write("Lastfall lsf" + (lastfall.getID()+1) + " " + lastfallName + "\n");
			}
			pFileWriter.write("\n");
			
			//EINZELLASTEN
			//Nur schreiben wenn Einzellasten vorhanden sind...
			if(projekt.getMTragwerk().getEinzellastList().size() > 0 && pWithComments) pFileWriter.write(CommentEINZELLAST);
			
			//Einzellastzeile
			for(MEinzellast einzellast : projekt.getMTragwerk().getEinzellastList()){
				// The FHG index is written one higher, so values 0..2 appear as 1..3.
				pFileWriter.write("Einzellast einzl" + (einzellast.getID()+1) + " knt" + (einzellast.getChildNodeID()+1) + " lsf" + (einzellast.getLastfall().getID()+1) +  " " + (einzellast.getFHG()+1) + " " + einzellast.getMagnitude() + "\n");
			}
			pFileWriter.write("\n");		
			
			//STRECKENLASTEN
			//Nur schreiben wenn Streckenlasten vorhanden sind...
			if(projekt.getMTragwerk().getStreckenlastList().size() > 0 && pWithComments) pFileWriter.write(CommentSTRECKENLAST);
			
			//Streckenlastzeile
			for(MStreckenlast streckenlast : projekt.getMTragwerk().getStreckenlastList()){
				// Line loads carry no own number, only element, load case, FHG plus one and two
				// magnitudes.
				pFileWriter.write("Streckenlast ele" + (streckenlast.getChildElementID()+1) + " lsf" + (streckenlast.getLastfall().getID()+1) + " " + (streckenlast.getFHG()+1) + " " + streckenlast.getMagnitude1() + " " + streckenlast.getMagnitude2() + "\n");
			}
			pFileWriter.write("\n");
			
			//TEMPERATURLASTEN
			//Nur schreiben wenn Temperaturlasten vorhanden sind...
			if(projekt.getMTragwerk().getTemperaturlastList().size() > 0 && pWithComments) pFileWriter.write(CommentTEMPERATUR);
					
			//Temperaturlastzeile
			for(MTemperaturlast temperatur : projekt.getMTragwerk().getTemperaturlastList()){
				// getTempUnten() is written before getTempOben().
				pFileWriter.write("Temperatur ele" + (temperatur.getChildElementID()+1) + " lsf" + (temperatur.getLastfall().getID()+1) + " " + temperatur.getTempUnten() + " " + temperatur.getTempOben() + "\n");
			}
			pFileWriter.write("\n");
			
			//VORSPANNUNGEN				
			//Nur schreiben wenn Vorspannungen vorhanden sind...
			if(projekt.getMTragwerk().getVorspannungsList().size() > 0 && pWithComments) pFileWriter.write(CommentVORSPANNUNG);
			
			//Vorspannungszeile
			for(MVorspannung vorspannung : projekt.getMTragwerk().getVorspannungsList()){
				String form = "Linear";
				if(vorspannung.getParabolisch()) form = "Parabel";
				// The form token is Parabel or Linear, followed by getE1, getE2, getF and
				// getVorspannung.
				pFileWriter.write("Vorspannung ele" + (vorspannung.getChildElementID()+1) + " lsf" +  (vorspannung.getLastfall().getID()+1) + " " + form + " " + vorspannung.getE1() + " " + vorspannung.getE2() + " " + vorspannung.getF() + " " + vorspannung.getVorspannung() + "\n");
			}
			pFileWriter.write("\n");
			
			//AUFLAGERVERSCHIEBUNGEN
			//Nur schreiben wenn Auflagerverschiebungen vorhanden sind...
			if(projekt.getMTragwerk().getAuflagerverschiebungsList().size() > 0 && pWithComments) pFileWriter.write(CommentAUFLAGERVERSCHIEBUNG);
					
			//Auflagerverschiebungszeile
			for(MAuflagerverschiebung auflagerv : projekt.getMTragwerk().getAuflagerverschiebungsList()){
				// The aufl number comes from the support reached through getChildAuflager().
				pFileWriter.write("Auflagerverschiebung aufl" + (auflagerv.getChildAuflager().getID()+1) + " lsf" + (auflagerv.getLastfall().getID()+1) + " " + (auflagerv.getFHG()+1) + " " + auflagerv.getMagnitude() + "\n");
			}
			
			//VERSCHIEBUNGSSPRÜNGE
			//Nur schreiben wenn Verschiebungssprünge vorhanden sind...
			if(projekt.getMTragwerk().getVerschiebungsSprungList().size() > 0 && pWithComments) pFileWriter.write(CommentVERSCHIEBUNGSSPRUNG);
			//Verschiebungssprungzeile
			for(MVerschiebungsSprung verschiebungssprung : projekt.getMTragwerk().getVerschiebungsSprungList()){
				// Each displacement jump has its own verssp number, the same prefix used for such
				// members inside Gelenk groupings.
				pFileWriter.write("Verschiebungssprung verssp" + (verschiebungssprung.getID()+1) + " knt" + (verschiebungssprung.getChildNodeID()+1) + " lsf" + (verschiebungssprung.getLastfall().getID()+1) + " " + (verschiebungssprung.getFHG()+1) + " " + verschiebungssprung.getMagnitude() + " " + verschiebungssprung.getFaktor1() + " " + verschiebungssprung.getFaktor2() + "\n");
			}
		}
	}	
	/**
	 * Fügt an das Ende einer Projektliste (in einem File) ein weiteres Projekt hinzu
	 * 
	 * @param pProjekt Das anzufügende Projekt
	 * @param pFileWriter Writer auf die Datei mit der Projektliste
	 * @param pWithComments ob Kommentarzeilen mitgeschrieben werden
	 * @throws IOException wenn das Schreiben fehlschlägt
	 */
	private static void appendProjektToFile(AProjekt pProjekt, OutputStreamWriter pFileWriter, boolean pWithComments) throws IOException
	{		
		// The leading newline separates this block from the last line already in the file. This
		// overload is reached only from the public appendProjektToFile after it found a non-empty
		// file, so no header or version line is written.
		pFileWriter.append("\n");
		
		//Projektkommentarzeile
		if(pWithComments) pFileWriter.append(CommentPROJEKT);
		
		//Projektzeile
		//Eingabesyntax:
		//Projekt ProjektName Projekttyp
		String name = pProjekt.getName();
		//Sternchen Entfernug
		if(name.endsWith("*")){
			name = name.substring(0, name.length() - 1);
			// As in generateFile, one trailing asterisk is removed and the stripped name is stored
			// back on the project.
			pProjekt.setName(name);
		}
		//Anführungszeichen
		name = "\"" + name + "\"";
		String commands = "";
		switch(pProjekt.getProjekttyp()){
		case STATIK:
			commands = "PROJEKT " + name + " STATIK\n";
		break;
		case TH_II_ORDNUNG:
			commands = "PROJEKT " + name + " THIIO ";
			commands += ((Projekt_ThIIO)pProjekt).getPropApproximation().name() + " ";
			if(((Projekt_ThIIO)pProjekt).getPropSchaetzung()) commands += "SCHAETZEN ";
			else commands += "RECHNEN ";
			if(((Projekt_ThIIO)pProjekt).getPropConverge()) commands += "AUSKONVERGIERT ";
			else commands += "KEINE_ITERATION ";
			commands += ((Projekt_ThIIO)pProjekt).getPropEpsilon() + "\n";
			break;
		default:
			commands = "PROJEKT " + name + " STATIK\n";
		}
		// From here on the sections match generateFile line for line. For a String, Writer.append
		// has the same effect as write.
		pFileWriter.append(commands);
		
		//Datei Kommentargerüst Knoten
		//Nur schreiben wenn Knoten vorhanden sind...
		if(pProjekt.getMTragwerk().getKnotenList().size() > 0 && pWithComments) pFileWriter.append(CommentKNOTEN);
		
		//Knotenzeilen
		for(MKnoten knoten : pProjekt.getMTragwerk().getKnotenList()){
			pFileWriter.append("Knoten knt"+(knoten.getChildNodeID()+1) + " " + knoten.getX() + " " + knoten.getY() + " " + knoten.getPhi() + "\n");
		}
		pFileWriter.append("\n");
		
		//Datei Kommentargerüst Element
		//Nur schreiben wenn Elemente vorhanden sind...
		if(pProjekt.getMTragwerk().getElementList().size() > 0 && pWithComments) pFileWriter.append(CommentELEMENT);
		
		//Elementzeilen
		for(MElement element : pProjekt.getMTragwerk().getElementList()){
			// Element lines use the same ele, knt and prfl numbering as elsewhere in this class.
			pFileWriter.append("Element ele" + (element.getID()+1) + " knt" + (element.getNode1().getID()+1) + " knt" + (element.getNode2().getID()+1) + " prfl" + (element.getProfil().getID()+1) + "\n");
		}
		pFileWriter.append("\n");
		
		//Datei Kommentargerüst Material
		//Nur schreiben wenn Materialien vorhanden sind...
		if(pProjekt.getMTragwerk().getMaterialList().size() > 0 && pWithComments) pFileWriter.append(CommentMATERIAL);
		
		//Materialzeilen
		for(MMaterial material : pProjekt.getMTragwerk().getMaterialList()){
			pFileWriter.append("Material mat" + (material.getID()+1) + " " + material.getEmodul() + " " + material.getAlphaT() + " " + material.getRho() + " " + material.getFyk() + "\n");
		}
		pFileWriter.append("\n");
		
		//Datei Kommentargerüst Profil
		//Nur schreiben wenn Profile vorhanden sind...
		if(pProjekt.getMTragwerk().getProfilList().size() > 0 && pWithComments) pFileWriter.append(CommentPROFIL);
		
		//Profilzeilen
		for(MProfil profil : pProjekt.getMTragwerk().getProfilList()){
			String profilName = profil.getName();
			profilName = "\"" + profilName + "\"";
			String EA;
			if(profil.getEAunendlich()){
				EA = Generator.unendlich;
			} else {
				EA = Generator.endlich;
			}
			// Profile lines start with number, quoted name, material number and the EA token from
			// the constants above.
			String parameter = "Profil prfl" + (profil.getID()+1) + " " + profilName + " mat" + (profil.getMaterial().getID()+1) + " " + EA;
	
			// The first matching shape kind decides the trailing tokens; if no check matches, the
			// line ends after EA.
			if(profil.isPreDefinedProfil()){
				parameter += " " + profil.getProfilDefinition();
				parameter += " " + profil.getShapeAsPreDefinedCast().getProfilType();
				for(Double wert:profil.getShapeAsPreDefinedCast().getGeometrie())
					parameter += " " + wert;
			} else if(profil.isUserDefinedProfil()){
				parameter += " " + profil.getShapeAsUserDefinedCast().getProfilType();
				for(Double wert:profil.getShapeAsUserDefinedCast().getGeometrie())
					parameter += " " +wert;
			} else if(profil.isLibraryDefinedProfil()){
				parameter += " " + profil.getShapeAsLibDefinedCast().getProfilType() + " " + profil.getShapeAsLibDefinedCast().getProfilNameAsIdentifier();
			}
			pFileWriter.append(parameter + "\n");
		}
		pFileWriter.append("\n");
		
		//Datei Kommentargerüst Gelenk
		//Nur einmal vor dem ersten Gelenk schreiben...
		boolean printGelenk = true;

		//Gelenkzeilen
		for(MKnoten knoten : pProjekt.getMTragwerk().getKnotenList()){
			for(MKnoten.Gelenktyp gelenktyp : knoten.getGelenktypen()){
				// As in generateFile, the Gelenk comment appears at most once, directly before the
				// first hinge line of this project.
				if(printGelenk){
					if(pWithComments) pFileWriter.append(CommentGELENK);
					printGelenk = false;
				}
				String elementGruppe = "";
				elementGruppe = "[";
				ArrayList<ArrayList<IMechGroupMember>> temp = knoten.getCopyOfGruppierung(gelenktyp);
				for(ArrayList<IMechGroupMember> unterGruppe : temp){					
					elementGruppe += "[";
					for(IMechGroupMember mitglied : unterGruppe){
						
						String prefix = "";
						if(mitglied instanceof MElement) prefix = "ele";
						else if(mitglied instanceof MAuflager) prefix = "aufl";
						else if(mitglied instanceof MEinzellast) prefix = "einzl";
						else if(mitglied instanceof MVerschiebungsSprung) prefix = "verssp";
						
						// When indexOf gives the last position in the group, the number is written
						// without a trailing comma.
						if(unterGruppe.size() == (unterGruppe.indexOf(mitglied) + 1))
							elementGruppe += prefix + (mitglied.getMechItemID()+1);
						else
							elementGruppe += prefix + (mitglied.getMechItemID()+1) + ",";
					}
					elementGruppe += "]";
				}
				elementGruppe += "]";
				// Example: node child ID 0 with hinge fhg() 0 and one group holding element 0
				// gives "Gelenk knt1 1 [[ele1]]".
				pFileWriter.append("Gelenk knt" + (knoten.getChildNodeID()+1) + " " + (gelenktyp.fhg()+1) + " " + elementGruppe + "\n");
			}
		}
		pFileWriter.append("\n");
		
		//Datei Kommentargerüst Auflager
		//Nur schreiben wenn Auflager vorhanden sind...
		if(pProjekt.getMTragwerk().getAuflagerList().size() > 0 && pWithComments) pFileWriter.append(CommentAuflager);
		
		//Auflagerzeilen
		for(MAuflager auflager : pProjekt.getMTragwerk().getAuflagerList()){
			int fhg_x = 0, fhg_y = 0, fhg_z = 0;
			if(auflager.getFHG(0)) fhg_x = 1;
			if(auflager.getFHG(1)) fhg_y = 1;
			if(auflager.getFHG(2)) fhg_z = 1;
			// The three support flags become 1 or 0 in FHG order 0, 1, 2.
			pFileWriter.append("Auflager aufl" + (auflager.getID()+1) + " knt" + (auflager.getChildNodeID()+1) + " " + fhg_x + " " + fhg_y+ " " + fhg_z + "\n");
		}
		pFileWriter.append("\n");
		
		//LASTFÄLLE
		if(pWithComments) pFileWriter.append(CommentLASTFALL);
		// Load-case lines follow a comment block that had no size check, so with comments on it
		// appears even for no load cases.
		for(MLastfall lastfall : pProjekt.getMTragwerk().getLastfallList()){
			//Anführungszeichen
			String lastfallName = lastfall.getName();
			lastfallName = "\"" + lastfallName + "\"";
			pFileWriter.append("Lastfall lsf" + (lastfall.getID()+1) + " " + lastfallName + "\n");
		}
		pFileWriter.append("\n");
		
		//EINZELLASTEN
		//Nur schreiben wenn Einzellasten vorhanden sind...
		if(pProjekt.getMTragwerk().getEinzellastList().size() > 0 && pWithComments) pFileWriter.append(CommentEINZELLAST);
		
		//Einzellastzeile
		for(MEinzellast einzellast : pProjekt.getMTragwerk().getEinzellastList()){
			// Point-load lines reference node and load case by one-based number, then FHG plus one
			// and the magnitude.
			pFileWriter.append("Einzellast einzl" + (einzellast.getID()+1) + " knt" + (einzellast.getChildNodeID()+1) + " lsf" + (einzellast.getLastfall().getID()+1) +  " " + (einzellast.getFHG()+1) + " " + einzellast.getMagnitude() + "\n");
		}
		pFileWriter.append("\n");		
		
		//STRECKENLASTEN
		//Nur schreiben wenn Streckenlasten vorhanden sind...
		if(pProjekt.getMTragwerk().getStreckenlastList().size() > 0 && pWithComments) pFileWriter.append(CommentSTRECKENLAST);
		
		//Streckenlastzeile
		for(MStreckenlast streckenlast : pProjekt.getMTragwerk().getStreckenlastList()){
			// Line-load lines hold element, load case, FHG plus one, getMagnitude1() and
			// getMagnitude2().
			pFileWriter.append("Streckenlast ele" + (streckenlast.getChildElementID()+1) + " lsf" + (streckenlast.getLastfall().getID()+1) + " " + (streckenlast.getFHG()+1) + " " + streckenlast.getMagnitude1() + " " + streckenlast.getMagnitude2() + "\n");
		}
		pFileWriter.append("\n");
		
		//TEMPERATURLASTEN
		//Nur schreiben wenn Temperaturlasten vorhanden sind...
		if(pProjekt.getMTragwerk().getTemperaturlastList().size() > 0 && pWithComments) pFileWriter.append(CommentTEMPERATUR);
				
		//Temperaturlastzeile
		for(MTemperaturlast temperatur : pProjekt.getMTragwerk().getTemperaturlastList()){
			// getTempUnten() comes before getTempOben(), as in the other writers.
			pFileWriter.append("Temperatur ele" + (temperatur.getChildElementID()+1) + " lsf" + (temperatur.getLastfall().getID()+1) + " " + temperatur.getTempUnten() + " " + temperatur.getTempOben() + "\n");
		}
		pFileWriter.append("\n");
		
		//VORSPANNUNGEN				
		//Nur schreiben wenn Vorspannungen vorhanden sind...
		if(pProjekt.getMTragwerk().getVorspannungsList().size() > 0 && pWithComments) pFileWriter.append(CommentVORSPANNUNG);
		
		//Vorspannungszeile
		for(MVorspannung vorspannung : pProjekt.getMTragwerk().getVorspannungsList()){
			String form = "Linear";
			if(vorspannung.getParabolisch()) form = "Parabel";
			// The form token is Parabel only when getParabolisch() is true.
			pFileWriter.append("Vorspannung ele" + (vorspannung.getChildElementID()+1) + " lsf" +  (vorspannung.getLastfall().getID()+1) + " " + form + " " + vorspannung.getE1() + " " + vorspannung.getE2() + " " + vorspannung.getF() + " " + vorspannung.getVorspannung() + "\n");
		}
		pFileWriter.append("\n");
		
		//AUFLAGERVERSCHIEBUNGEN
		//Nur schreiben wenn Auflagerverschiebungen vorhanden sind...
		if(pProjekt.getMTragwerk().getAuflagerverschiebungsList().size() > 0 && pWithComments) pFileWriter.append(CommentAUFLAGERVERSCHIEBUNG);
				
		//Auflagerverschiebungszeile
		for(MAuflagerverschiebung auflagerv : pProjekt.getMTragwerk().getAuflagerverschiebungsList()){
			// The support number is read through getChildAuflager().
			pFileWriter.append("Auflagerverschiebung aufl" + (auflagerv.getChildAuflager().getID()+1) + " lsf" + (auflagerv.getLastfall().getID()+1) + " " + (auflagerv.getFHG()+1) + " " + auflagerv.getMagnitude() + "\n");
		}
		
		//VERSCHIEBUNGSSPRÜNGE
		//Nur schreiben wenn Verschiebungssprünge vorhanden sind...
		if(pProjekt.getMTragwerk().getVerschiebungsSprungList().size() > 0 && pWithComments) pFileWriter.write(CommentVERSCHIEBUNGSSPRUNG);
		//Verschiebungssprungzeile
		for(MVerschiebungsSprung verschiebungssprung : pProjekt.getMTragwerk().getVerschiebungsSprungList()){
			// write is used here instead of append; for a String both emit the same characters to
			// the file.
			pFileWriter.write("Verschiebungssprung verssp" + (verschiebungssprung.getID()+1) + " knt" + (verschiebungssprung.getChildNodeID()+1) + " lsf" + (verschiebungssprung.getLastfall().getID()+1) + " " + (verschiebungssprung.getFHG()+1) + " " + verschiebungssprung.getMagnitude() + " " + verschiebungssprung.getFaktor1() + " " + verschiebungssprung.getFaktor2() + "\n");
		}
	}
}
