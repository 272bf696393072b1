/*
 * Turns the records that Parser has split out of a project text into live project objects, either
 * from a file (every project, or one chosen by name) or from console commands added to an open
 * project. Each project runs through a fixed chain of createNew* calls: nodes, materials and
 * profiles come before elements, elements and load cases before the loads that refer to them, and
 * Gelenk groupings come last because they refer to elements, supports, Einzellasten and
 * Verschiebungssprung entries. The chain shares static state, which init() resets per project.
 * Parallel ID lists map each identifier in the text to the model list position created for it. The
 * message and damaged fields keep only the first error, which decides whether a file project is
 * kept or deleted.
 */
package star.model.io;

import Jama.VectorDouble;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import star.Frame;
import star.Projektmanager;
import star.gui.tools.Language;
import star.model.AProjekt;
import star.model.io.parser.ParseException;
import star.model.io.parser.Parser;
import star.model.projekt.GTragwerk;
import star.model.projekt.grafic.GElement;
import star.model.projekt.grafic.GKnoten;
import star.model.projekt.grafic.profile.GProfil;
import star.model.projekt.grafic.profile.GProfilLibDefined;
import star.model.projekt.grafic.profile.GProfilUserDefined;
import star.model.projekt.grafic.profile.predefined.GIpeProfil;
import star.model.projekt.grafic.profile.predefined.GKreisProfil;
import star.model.projekt.grafic.profile.predefined.GSandwichmodelProfil;
import star.model.projekt.grafic.profile.predefined.GViereckProfil;
import star.model.projekt.grafic.profile.tools.IGProfilShape;
import star.model.projekt.grafic.randbedingung.GAuflager;
import star.model.projekt.grafic.randbedingung.tools.GLastfall;
import star.model.projekt.mechanik.MKnoten;
import star.model.projekt.mechanik.profile.MFormProfilPreDefined;
import star.model.projekt.mechanik.profile.MMaterial;
import star.model.projekt.mechanik.profile.MProfil;
import star.model.projekt.mechanik.profile.predefined.MIpeProfil;
import star.model.projekt.mechanik.profile.predefined.MKreisProfil;
import star.model.projekt.mechanik.profile.predefined.MSandwichmodelProfil;
import star.model.projekt.mechanik.profile.predefined.MViereckProfil;
import star.model.projekt.mechanik.randbedingung.MEinzellast;
import star.model.projekt.mechanik.randbedingung.MVerschiebungsSprung;
import star.model.projekt.mechanik.tools.IMechGroupMember;
import star.model.projekt.projekttypen.Projekt_ThIIO;

/**
 * Diese Klasse ist für die Interpretation der Star-Sprache zuständig. Das
 * Programm nutzt hierzu die vom Parser vorsortierten Daten und übersetzt sie in
 * java-lesbaren Code. Nach erfolgreicher Interpretaion stehen die Elemente
 * durch Initialisisierung der Java-Objekte bereit.
 *
 */

public class Interpreter {
    /**
     * Every member is static, so an instance carries no state; callers use the static entry points
     * directly.
     */
    public Interpreter() {

    }

    /**
     * Holds the first error text of the project being built, formatted with the command name, its
     * parameters and its source line. It is empty when nothing went wrong, and it stays readable
     * through getMessage() after a run.
     */
    private static String message = "";
    /**
     * Set by the first failing command of a project. Once set, later failures no longer overwrite
     * message, and the file loaders delete the project instead of finishing it.
     */
    private static boolean damaged;
    /**
     * Program version parts, returned unchanged by the getters at the end of the class.
     */
    private static final int version = 0;
    private static final int subversion = 9;
    private static final int subsubversion = 0;
    private static final boolean isBeta = true;
    /**
     * Each list records identifiers in the order their commands were read. The position of an
     * identifier is then used as the index into the matching model list (node, element, profile,
     * load case, support, ...), so a list and its model list must stay in the same order. An
     * unknown identifier yields indexOf == -1, and the following get(-1) throws, which the caller
     * reports as a damaged command.
     */
    static ArrayList<String> internalKnotenID = new ArrayList<String>();
    static ArrayList<String> internalElementID = new ArrayList<String>();
    static ArrayList<String> internalMaterialID = new ArrayList<String>();
    static ArrayList<String> internalProfilID = new ArrayList<String>();
    static ArrayList<String> internalLastfallID = new ArrayList<String>();
    static ArrayList<String> internalEinzellastID = new ArrayList<String>();
    static ArrayList<String> internalAuflagerID = new ArrayList<String>();
    static ArrayList<String> internalVorspannungID = new ArrayList<String>();
    static ArrayList<String> internalVerschiebungssprungID = new ArrayList<String>();
    /**
     * Numeric material columns, row for row parallel to internalMaterialID. Materials are not put
     * into the model when read; createNewProfil takes its values from here.
     */
    static ArrayList<ArrayList<Double>> internalMaterialParameter = new ArrayList<>();
    /**
     * Project that all createNew* methods write into: a new project from createNewProjekt when
     * loading a file, or the passed project in readFromTerminal.
     */
    static AProjekt aktivesProjekt;
    /**
     * Record currently being interpreted. Its lineOfCmd* lists supply the source line numbers
     * placed in error messages.
     */
    static Parser.TempProjekt tmpProjekt;

    /**
     * Resets message, damaged and all ID lists so that identifiers of one project never resolve
     * against another. It must run before each project's create chain.
     */
    private static void init() {
        message = "";
        damaged = false;
        internalKnotenID = new ArrayList<String>();
        internalElementID = new ArrayList<String>();
        internalMaterialID = new ArrayList<String>();
        internalMaterialParameter = new ArrayList<>();
        internalProfilID = new ArrayList<String>();
        internalLastfallID = new ArrayList<String>();
        internalEinzellastID = new ArrayList<String>();
        internalAuflagerID = new ArrayList<String>();
        internalVorspannungID = new ArrayList<String>();
        internalVerschiebungssprungID = new ArrayList<String>();
    }

    /**
     * Returns the last error text, which is empty after a successful run since init() clears it.
     */
    public static String getMessage() {
        return message;
    }

    /**
     * Diese Methode übergibt eine komplette Liste an Projektnamen
     *
     * @param pFile
     * @return Der Eintrag für alle Projekte, gefolgt von allen vorhandenen Projektnamen
     */

    public static String[] readProjekteFromFile(File pFile) {
        // Builds the project choice list: entry 0 is the localized "all" entry and entries 1..n
        // are the project names in file order. For example, a file with two projects gives an
        // array of length 3.
        Parser parser = null;

        try {
            parser = new Parser(pFile);
        } catch (FileNotFoundException e) {
            // On a missing file, message is set and the list holds only the "all" entry, so
            // callers always get at least one element.
            message = Language.getString("Interpreter_CantOpenFile");
            return new String[] { Language.getString("all") };
        }

        // One slot more than there are projects, to hold the leading "all" entry.
        String[] projekte = new String[parser.getProjektListe().size() + 1];
        projekte[0] = Language.getString("all");

        for (int i = 0; i < parser.getProjektListe().size(); i++) {
            String name = parser.getProjektListe().get(i).projektParameter.get(Kompatibilitaet.PROJEKT.NAME);
            // A name that contains a quote has its first and last characters cut, so "\"Halle\""
            // is listed as Halle, the same form ladeProjekt compares against.
            if (name.contains("\"")) {
                projekte[i + 1] = name.substring(1, name.length() - 1);
            } else {
                projekte[i + 1] = name;
            }
        }

        return (projekte);
    }

    /**
     * Diese Methode lädt ein einzelnes Projekt aus einer Datei.
     *
     * @param pFile        Der Pfad zur entsprechenden Datei
     * @param pProjektName Der Name des zu ladenen Projekts
     */

    public static void ladeProjekt(File pFile, String pProjektName) throws ParseException {
        // Builds each project whose unquoted name equals pProjektName. If a file holds two
        // projects with that name, both are built.
        Parser parser = null;

        try {
            parser = new Parser(pFile);
        } catch (FileNotFoundException e) {
            message = Language.getString("Interpreter_CantOpenFile");
            return;
        } finally {
            System.out.println(Language.getString("Interpreter_FileHaveErrors"));
        }

        // Passes the file's three version numbers to Kompatibilitaet before any create method
        // reads a column index from it.
        Kompatibilitaet.RFRESH_INDIZES(parser.getFileVersion(), parser.getSubFileVersion(), parser.getSubSubFileVersion());

        // Projects are built only when the parser left no message at all (null). Otherwise the
        // parser's message is shown in an error dialog and nothing is created.
        if (Parser.getParserMessage() == null) {
            for (Parser.TempProjekt tempProjekt : parser.getProjektListe()) {
                String projektName = tempProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.NAME);
                // A name is unquoted here only when it starts with a quote, and it must match
                // pProjektName exactly after that.
                if (projektName.startsWith("\"")) {
                    projektName = projektName.substring(1, projektName.length() - 1);
                }

                if (pProjektName.equals(projektName)) {
                    // Clears state from any earlier project so that IDs and the first-error flag
                    // start fresh for this one.
                    init();
                    tmpProjekt = tempProjekt;

                    // The call order is a dependency order: each later method looks up identifiers
                    // recorded by earlier ones. Moving a call forward makes its lookups return -1
                    // and marks the project damaged.
                    createNewProjekt(tempProjekt);
                    createNewKnoten(tempProjekt.knoten);
                    createNewMaterial(tempProjekt.material);
                    createNewProfil(tempProjekt.profile, true);
                    createNewElement(tempProjekt.element);
                    createNewLastfall(tempProjekt.lastfall);
                    createNewEinzellast(tempProjekt.einzellast);
                    createNewStreckenlast(tempProjekt.streckenlast);
                    createNewAuflager(tempProjekt.auflager);
                    createNewVorspannung(tempProjekt.vorspannung);
                    createNewTemperatur(tempProjekt.temperatur);
                    createNewAuflagerverschiebung(tempProjekt.auflagerverschiebung);
                    createNewVerschiebungssprung(tempProjekt.verschiebungssprung);
                    createNewGelenk(tempProjekt.gelenk, tempProjekt.gruppierung);

                    // A project with any failed command is handed to Projektmanager.delete.
                    // Otherwise its ID matrix is assembled and its status set to saved.
                    if (damaged) {
                        Projektmanager.delete(aktivesProjekt);
                    } else {
                        aktivesProjekt.getMTragwerk().assembleIDMatrix();
                        aktivesProjekt.getGTragwerk().setStatusToSaved(true);
                    }
                    // A non-empty message means some command failed; the first failure is shown in
                    // an error dialog titled with the damaged-file text.
                    if (!message.equals("")) {
                        JOptionPane.showMessageDialog(star.Frame.getInstance(), message, Language.getString("Interpreter_DamagedFile"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else {
            JOptionPane.showMessageDialog(star.Frame.getInstance(), Parser.getParserMessage(), Language.getString("Interpreter_DamagedFile"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Diese Methode lädt alle Projekte einer Datei und überprüft ihre
     * Korrektheit. Wird in einem Projekt ein Fehler festgestellt, wird dieses
     * Projekt nicht geladen
     *
     * @param pFile
     */

    public static void readFromFile(File pFile) {
        // Builds every project in the file, each checked on its own. A failure in one project does
        // not stop the next one from loading.
        Parser parser = null;

        try {
            parser = new Parser(pFile);
        } catch (FileNotFoundException e) {
            message = Language.getString("Interpreter_CantOpenFile");
            return;
        } catch (Exception e) {
            // Any other exception from the parser is printed and the method returns without
            // building anything.
            e.printStackTrace();
            return;
        }

        // Column indices are set from the file version before the create methods read rows.
        Kompatibilitaet.RFRESH_INDIZES(parser.getFileVersion(), parser.getSubFileVersion(), parser.getSubSubFileVersion());

        init();
        // Here a parser message counts only when it is non-null and non-empty. In that case it is
        // shown and no project is built.
        if (Parser.getParserMessage() != null && !Parser.getParserMessage().equals("")) {
            message = Parser.getParserMessage();
            if (message != "")
                JOptionPane.showMessageDialog(star.Frame.getInstance(), message, Language.getString("Interpreter_DamagedFile"), JOptionPane.ERROR_MESSAGE);
        } else {
            for (Parser.TempProjekt tempProjekt : parser.getProjektListe()) {
                // Reset per project, so the damaged flag and the ID lists of one project never
                // affect the next.
                init();
                tmpProjekt = tempProjekt;
                createNewProjekt(tempProjekt);
                createNewKnoten(tempProjekt.knoten);
                createNewMaterial(tempProjekt.material);
                createNewProfil(tempProjekt.profile, true);
                createNewElement(tempProjekt.element);
                createNewLastfall(tempProjekt.lastfall);
                createNewEinzellast(tempProjekt.einzellast);
                createNewStreckenlast(tempProjekt.streckenlast);
                createNewAuflager(tempProjekt.auflager);
                createNewVorspannung(tempProjekt.vorspannung);
                createNewTemperatur(tempProjekt.temperatur);
                createNewAuflagerverschiebung(tempProjekt.auflagerverschiebung);
                createNewVerschiebungssprung(tempProjekt.verschiebungssprung);
                createNewGelenk(tempProjekt.gelenk, tempProjekt.gruppierung);

                // A damaged project is removed, and its first error is shown in its own dialog
                // below. Each undamaged project is completed and marked as saved.
                if (damaged) {
                    Projektmanager.delete(aktivesProjekt);
                } else {
                    aktivesProjekt.getMTragwerk().assembleIDMatrix();
                    aktivesProjekt.getGTragwerk().setStatusToSaved(true);
                }
                if (!message.equals("")) {
                    JOptionPane.showMessageDialog(star.Frame.getInstance(), message, Language.getString("Interpreter_DamagedFile"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Diese Methode lädt Text, welcher mittels der Textkonsole eingegeben wurde
     * direkt in ein Projekt.
     *
     * @param pProjekt
     * @param pCommands
     */

    public static void readFromTerminal(AProjekt pProjekt, String pCommands, boolean pFlag) {
        // Parses the command text as one project of type STATIK named after pProjekt, so no
        // PROJEKT command is needed in the console text.
        Parser parser = new Parser(pCommands, pProjekt.getName(), "STATIK");
        Kompatibilitaet.RFRESH_INDIZES(parser.getFileVersion(), parser.getSubFileVersion(), parser.getSubSubFileVersion());

        for (Parser.TempProjekt tempProjekt : parser.getProjektListe()) {
            // init() clears the ID lists. Identifiers in the console text therefore resolve only
            // against commands in the same text.
            init();

            // No new project is created; every command writes into the passed project.
            aktivesProjekt = pProjekt;
            tmpProjekt = tempProjekt;

            createNewKnoten(tempProjekt.knoten);
            createNewMaterial(tempProjekt.material);
            // pFlag is passed only to createNewProfil, where it decides whether the first profile
            // row overwrites the project's existing first profile and whether existing materials
            // are reused.
            createNewProfil(tempProjekt.profile, pFlag);
            createNewElement(tempProjekt.element);
            createNewLastfall(tempProjekt.lastfall);
            createNewEinzellast(tempProjekt.einzellast);
            createNewStreckenlast(tempProjekt.streckenlast);
            createNewAuflager(tempProjekt.auflager);
            createNewVorspannung(tempProjekt.vorspannung);
            createNewTemperatur(tempProjekt.temperatur);
            createNewAuflagerverschiebung(tempProjekt.auflagerverschiebung);
            createNewVerschiebungssprung(tempProjekt.verschiebungssprung);
            createNewGelenk(tempProjekt.gelenk, tempProjekt.gruppierung);

            // damaged is not consulted in this path. Objects created before a failing command stay
            // in pProjekt, the project is still assembled, and the first error remains in message
            // for getMessage().
            aktivesProjekt.getMTragwerk().assembleIDMatrix();
            aktivesProjekt.getGTragwerk().setStatusToSaved(true);
        }
    }

    /**
     * Diese Methode erstellt Projekte aus den vorsortierten Parameterlisten.
     *
     * @param pProjekt Parameterliste des zu ladenen Projekts
     */

    private static void createNewProjekt(Parser.TempProjekt pProjekt) {
        // Creates the project from its parameter row and makes it aktivesProjekt. Only the types
        // STATIK and THIIO are accepted, and THIIO also reads its approximation, estimate,
        // convergence and epsilon settings.
        String type;
        String name;
        AProjekt newProjekt = null;

        // At least two parameters are required; a shorter row is reported as having too few
        // parameters.
        if (pProjekt.projektParameter.size() >= 2) {
            try {
                type = pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.TYPE);

                name = pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.NAME);
                if (name.startsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }

                // Type matching is exact and case-sensitive, so "statik" counts as an unknown
                // type.
                if (type.equals("STATIK")) {
                    newProjekt = Projektmanager.createNewProjekt(AProjekt.Projekttyp.STATIK);
                } else if (type.equals("THIIO")) {
                    newProjekt = Projektmanager.createNewProjekt(AProjekt.Projekttyp.TH_II_ORDNUNG);
                    // aktivesProjekt is set before the THIIO settings are parsed. If one of them
                    // fails, the caller's damaged check then deletes this new project and not a
                    // previous one.
                    aktivesProjekt = newProjekt;

                    String approx = pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.THIIO_APPROX);
                    String schaetz = pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.THIIO_SCHAETZ);
                    String conv = pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.THIIO_CONV);
                    // A non-numeric epsilon throws NumberFormatException, which is caught below
                    // and marks the project damaged.
                    double eps = Double.parseDouble(pProjekt.projektParameter.get(Kompatibilitaet.PROJEKT.THIIO_EPSILON));

                    // Only the exact enum names EXAKT or LINEAR change the approximation; any
                    // other value leaves the project's setting as it was created.
                    if (approx.equals(Projekt_ThIIO.Approximation.EXAKT.name())) {
                        ((Projekt_ThIIO) newProjekt).setPropApproximation(Projekt_ThIIO.Approximation.EXAKT);
                    } else if (approx.equals(Projekt_ThIIO.Approximation.LINEAR.name())) {
                        ((Projekt_ThIIO) newProjekt).setPropApproximation(Projekt_ThIIO.Approximation.LINEAR);
                    }

                    // Only the exact word SCHAETZEN turns the estimate on; every other value turns
                    // it off.
                    if (schaetz.equals("SCHAETZEN")) {
                        ((Projekt_ThIIO) newProjekt).setPropSchaetzung(true);
                    } else {
                        ((Projekt_ThIIO) newProjekt).setPropSchaetzung(false);
                    }

                    // Only AUSKONVERGIERT turns the convergence setting on; every other value
                    // turns it off.
                    if (conv.equals("AUSKONVERGIERT")) {
                        ((Projekt_ThIIO) newProjekt).setPropConverge(true);
                    } else {
                        ((Projekt_ThIIO) newProjekt).setPropConverge(false);
                    }

                    ((Projekt_ThIIO) newProjekt).setPropEpsilon(eps);

                } else {
                    // An unknown type is raised as an exception carrying a localized text. The
                    // catch below turns it into the usual damaged-command message.
                    throw new NullPointerException(Language.getString("Interpreter_CouldtIdentifyProjectType"));
                }
                newProjekt.setName(name);
                aktivesProjekt = newProjekt;
            } catch (Exception e) {
                // Only the first error of a project is recorded. Later failures leave message and
                // damaged as they are, so the user sees where the first problem is.
                if (!damaged) {
                    String parameter = " ";
                    // The parameters are joined with a leading space and a space after each one,
                    // so ["STATIK", "\"A\""] becomes " STATIK \"A\" " in the message.
                    for (int k = 0; k < tmpProjekt.projektParameter.size(); k++) {
                        parameter += tmpProjekt.projektParameter.get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "PROJEKT", parameter, tmpProjekt.getProjektLine());
                    damaged = true;
                }
            }
        } else {
            // Too-few-parameter errors use their own message key but follow the same
            // first-error-only rule.
            if (!damaged) {
                String parameter = " ";
                for (int k = 0; k < tmpProjekt.projektParameter.size(); k++) {
                    parameter += tmpProjekt.projektParameter.get(k) + " ";
                }
                message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "PROJEKT", parameter, tmpProjekt.getProjektLine());

                damaged = true;
            }
        }
    }

    /**
     * Diese Methode erstellt Knoten aus der entsprechenden Liste.
     *
     * @param pNodeList Parameter der Liste der Knoten
     */

    private static void createNewKnoten(ArrayList<ArrayList<String>> pNodeList) {
        // Creates one node per row of at least four entries. Each node is made rigid (BIEGESTEIF)
        // at first, and createNewGelenk changes that later.
        for (int i = 0; i < pNodeList.size(); i++) {
            ArrayList<String> eachNode = pNodeList.get(i);

            // Rows with fewer than four entries are reported with the too-few-parameters text and
            // the row's source line.
            if (eachNode.size() >= 4) {
                try {
                    // The identifier is recorded before the numbers are parsed. Its position in
                    // the list is what elements, loads and supports use to find the node.
                    internalKnotenID.add(eachNode.get(Kompatibilitaet.KNOTEN.IDENTIFIER));
                    double x = Double.parseDouble(eachNode.get(Kompatibilitaet.KNOTEN.X));
                    double y = Double.parseDouble(eachNode.get(Kompatibilitaet.KNOTEN.Y));
                    double phi = Double.parseDouble(eachNode.get(Kompatibilitaet.KNOTEN.PHI));

                    VectorDouble node = new VectorDouble(3);
                    node.setValue(0, x);
                    node.setValue(1, y);
                    node.setValue(2, phi);

                    // Position (x, y) and angle phi go to the model, which creates the node in the
                    // graphic and the mechanical model.
                    aktivesProjekt.getGTragwerk().gTOmCreateNewNode(new Point2D.Double(x, y), phi, MKnoten.Gelenktyp.BIEGESTEIF);
                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pNodeList.get(i).size(); k++) {
                            parameter += pNodeList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_Interpreter_DamagedCommand"), "KNOTEN", parameter, tmpProjekt.lineOfCmdKnoten.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pNodeList.get(i).size(); k++) {
                        parameter += pNodeList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "KNOTEN", parameter, tmpProjekt.lineOfCmdKnoten.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Materialeigenschaften aus der entsprechenden
     * Liste.
     *
     * @param pMaterialList Parameter der Liste der Materialeigenschaften
     */

    private static void createNewMaterial(ArrayList<ArrayList<String>> pMaterialList) {
        // Records each material row as its identifier and a list of numbers; no model object is
        // created here. There is no minimum length: a row with only an identifier gets an empty
        // number list.
        for (int i = 0; i < pMaterialList.size(); i++) {
            ArrayList<String> eachMaterial = pMaterialList.get(i);

            try {
                // Identifier order matches the order of rows added to internalMaterialParameter,
                // which createNewProfil uses to look up a profile's material.
                internalMaterialID.add(eachMaterial.get(Kompatibilitaet.MATERIAL.IDENTIFIER));

                ArrayList<Double> temp = new ArrayList<Double>();
                // Every column from index 1 onward is read as a double, whatever its name. For
                // example, the row M1 210000 1.2E-5 78.5 gives [210000.0, 1.2E-5, 78.5].
                for (int j = 1; j < eachMaterial.size(); j++) {
                    temp.add(Double.parseDouble(eachMaterial.get(j)));
                }
                // A non-numeric column throws before this line, so the parameter row is added only
                // when every column parsed.
                internalMaterialParameter.add(temp);
            } catch (Exception e) {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pMaterialList.get(i).size(); k++) {
                        parameter += pMaterialList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "MATERIAL", parameter, tmpProjekt.lineOfCmdMaterial.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Elemente aus der entsprechenden Liste.
     *
     * @param pElementList Parameter der Liste der Elemente
     */

    private static void createNewElement(ArrayList<ArrayList<String>> pElementList) {
        // Creates an element between two known nodes with a known profile. Nodes and profiles must
        // already be read, which the calling order ensures.
        for (int i = 0; i < pElementList.size(); i++) {
            ArrayList<String> eachElement = pElementList.get(i);

            if (eachElement.size() >= 4) {
                try {
                    internalElementID.add(eachElement.get(Kompatibilitaet.ELEMENT.IDENTIFIER));
                    // The node and profile identifiers are turned into list positions through the
                    // ID lists filled by createNewKnoten and createNewProfil.
                    int KnotenID1 = internalKnotenID.indexOf(eachElement.get(Kompatibilitaet.ELEMENT.KNOTEN1_IDENTIFIER));
                    int KnotenID2 = internalKnotenID.indexOf(eachElement.get(Kompatibilitaet.ELEMENT.KNOTEN2_IDENTIFIER));
                    int ProfilID = internalProfilID.indexOf(eachElement.get(Kompatibilitaet.ELEMENT.PROFIL_IDENTIFIER));

                    // An unknown identifier gives index -1 here, and get(-1) throws, so the catch
                    // reports the row as damaged.
                    GKnoten node1 = aktivesProjekt.getGTragwerk().getNodeList().get(KnotenID1);
                    GKnoten node2 = aktivesProjekt.getGTragwerk().getNodeList().get(KnotenID2);
                    GProfil profil = aktivesProjekt.getGTragwerk().getProfilList().get(ProfilID);

                    // The new element takes the next position in the element list, matching the
                    // identifier added to internalElementID above; loads, Vorspannung, Temperatur
                    // and Gelenk groups rely on that.
                    aktivesProjekt.getGTragwerk().gTOmCreateNewElement(node1, node2, profil);
                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pElementList.get(i).size(); k++) {
                            parameter += pElementList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "ELEMENT", parameter, tmpProjekt.lineOfCmdElement.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pElementList.get(i).size(); k++) {
                        parameter += pElementList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "ELEMENT", parameter, tmpProjekt.lineOfCmdElement.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Profile aus der entsprechenden Liste.
     *
     * @param pProfilList Parameter der Liste der Profile
     * @param pFlag       um zu differenzieren, ob ein neues Projekt geladen oder ein
     *                    bereits vorhandenes vervollständigt wird. Bei false
     *                    wird eine vorhandene Liste ignoriert bzw. Das Projekt mit
     *                    zusätzlichen Profilen bestückt.
     */

    private static void createNewProfil(ArrayList<ArrayList<String>> pProfilList, boolean pFlag) {
        // Reads profile rows. Columns before CONSTANT_LIMIT hold identifier, name, material and
        // mode; the rest depends on the mode: VORDEFINIERT (shape name plus geometry), BENUTZER
        // (section values) or BIBLIOTHEK (library key). When pFlag is true, the first valid row
        // overwrites the profile already at index 0 of the profile list. Every other row creates a
        // new profile.
        String name;
        String EA;
        String materialID;
        String profilMode;
        String querschnitt;
        String profilIdentifier;
        boolean EAunendlich;
        int materialIndex;
        // Declared outside the loop, so a material with fewer than two numbers keeps the values of
        // the previous profile, or 0 for the first one.
        double emodul = 0, alpha = 0, rho = 0, fyk = 0;
        boolean isFirst = true;

        for (int i = 0; i < pProfilList.size(); i++) {
            ArrayList<String> eachProfil = pProfilList.get(i);
            GTragwerk gTragwerk = aktivesProjekt.getGTragwerk();

            // Rows shorter than CONSTANT_LIMIT lack the fixed columns and are reported as too
            // short.
            if (eachProfil.size() >= Kompatibilitaet.PROFIL.CONSTANT_LIMIT) {
                // Only the first row, and only when pFlag is true, takes this branch; from the
                // console with pFlag false, every row adds a new profile.
                if (isFirst && pFlag) {
                    try {
                        // The identifier of this first row ends up at position 0 of
                        // internalProfilID, matching getProfilList().get(0), which this branch
                        // edits.
                        internalProfilID.add(eachProfil.get(Kompatibilitaet.PROFIL.IDENTIFIER));

                        name = eachProfil.get(Kompatibilitaet.PROFIL.NAME);
                        if (name.startsWith("\"")) {
                            name = name.substring(1, name.length() - 1);
                        }

                        materialID = eachProfil.get(Kompatibilitaet.PROFIL.MAT_IDENTIFIER);
                        materialIndex = internalMaterialID.indexOf(materialID);
                        // A negative EA index means this file version has no EA column, and EA
                        // then counts as finite. Only the exact word UNENDLICH sets EAunendlich.
                        EA = Kompatibilitaet.PROFIL.EA >= 0 ? eachProfil.get(Kompatibilitaet.PROFIL.EA) : "ENDLICH";
                        EAunendlich = false;
                        if (EA.equals("UNENDLICH")) {
                            EAunendlich = true;
                        }

                        profilMode = eachProfil.get(Kompatibilitaet.PROFIL.PROFIL_MODE);

                        // Edits the profile already at index 0 of the profile list in place: name,
                        // EA flag and the values of its own material.
                        GProfil gProfil = gTragwerk.getProfilList().get(0);
                        MProfil mProfil = gProfil.getMProfil();
                        mProfil.setProfilName(name);
                        mProfil.setEAunendlich(EAunendlich);
                        MMaterial mMaterial = mProfil.getMaterial();
                        // Maps the material's numbers by count. With four or more they are
                        // E-modulus, alphaT, rho and fyk. With three, fyk is 0. With two, rho and
                        // fyk are 0. For example, [210000, 1.2E-5] sets emodul 210000, alpha
                        // 1.2E-5, rho 0 and fyk 0. An unknown material ID gives index -1, and
                        // get(-1) throws.
                        if (internalMaterialParameter.get(materialIndex).size() >= 4) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = internalMaterialParameter.get(materialIndex).get(2);
                            fyk = internalMaterialParameter.get(materialIndex).get(3);
                        } else if (internalMaterialParameter.get(materialIndex).size() >= 3) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = internalMaterialParameter.get(materialIndex).get(2);
                            fyk = 0;
                        } else if (internalMaterialParameter.get(materialIndex).size() >= 2) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = 0;
                            fyk = 0;
                        }

                        mMaterial.setEmodul(emodul);
                        mMaterial.setAlphaT(alpha);
                        mMaterial.setRho(rho);
                        mMaterial.setFyk(fyk);

                        // With CONSTANT_LIMIT = c, column c holds the shape name and columns c+1
                        // onward hold the geometry.
                        if (profilMode.equals("VORDEFINIERT")) {
                            querschnitt = eachProfil.get(Kompatibilitaet.PROFIL.CONSTANT_LIMIT);

                            MFormProfilPreDefined formProfilPreDefined = mProfil.setNewPreDefinedProfil(querschnitt);
                            IGProfilShape profilShape = null;

                            // The graphic shape is chosen from the class of the mechanical shape
                            // that setNewPreDefinedProfil returned, so both models describe the
                            // same cross-section.
                            if (formProfilPreDefined instanceof MViereckProfil)
                                profilShape = new GViereckProfil(mProfil.getShapeAsPreDefinedCast());
                            else if (formProfilPreDefined instanceof MKreisProfil)
                                profilShape = new GKreisProfil(mProfil.getShapeAsPreDefinedCast());
                            else if (formProfilPreDefined instanceof MIpeProfil)
                                profilShape = new GIpeProfil(mProfil.getShapeAsPreDefinedCast());
                            else if (formProfilPreDefined instanceof MSandwichmodelProfil)
                                profilShape = new GSandwichmodelProfil(mProfil.getShapeAsPreDefinedCast());
                            gProfil.setNewGFormProfilShape(profilShape);

                            // Every column after the shape name is parsed as a geometry value in
                            // order. A non-numeric value throws and marks the row damaged.
                            ArrayList<Double> geometrie = new ArrayList<Double>();
                            for (int j = Kompatibilitaet.PROFIL.CONSTANT_LIMIT + 1; j < eachProfil.size(); j++) {
                                geometrie.add(Double.parseDouble(eachProfil.get(j)));
                            }
                            mProfil.getShapeAsPreDefinedCast().setGeometrie(geometrie);

                        } else if (profilMode.equals("BENUTZER")) {
                            // In user mode there is no shape name, so geometry starts at column
                            // CONSTANT_LIMIT itself.
                            ArrayList<Double> geometrie = new ArrayList<Double>();
                            for (int j = Kompatibilitaet.PROFIL.CONSTANT_LIMIT; j < eachProfil.size(); j++) {
                                geometrie.add(Double.parseDouble(eachProfil.get(j)));
                            }
                            mProfil.setNewUserDefinedProfil();
                            gProfil.setNewGFormProfilShape(new GProfilUserDefined());
                            mProfil.getShapeAsUserDefinedCast().setGeometrie(geometrie);

                        } else if (profilMode.equals("BIBLIOTHEK")) {
                            // Library mode reads the profile key at column CONSTANT_LIMIT and
                            // gives the graphic side a library shape.
                            if (eachProfil.size() >= Kompatibilitaet.PROFIL.CONSTANT_LIMIT) {
                                profilIdentifier = eachProfil.get(Kompatibilitaet.PROFIL.CONSTANT_LIMIT);
                                mProfil.setNewLibDefinedProfil(profilIdentifier);
                                gProfil.setNewGFormProfilShape(new GProfilLibDefined());
                            } else {
                                if (!damaged) {
                                    String parameter = " ";
                                    for (int k = 0; k < pProfilList.get(i).size(); k++) {
                                        parameter += pProfilList.get(i).get(k) + " ";
                                    }
                                    message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "PROFIL", parameter, tmpProjekt.lineOfCmdProfil.get(i));

                                    damaged = true;
                                }
                            }
                        }
                        // isFirst is cleared only after the first row succeeds. If that row
                        // throws, the next row again targets the profile at index 0.
                        isFirst = false;
                    } catch (Exception e) {
                        if (!damaged) {
                            String parameter = " ";
                            for (int k = 0; k < pProfilList.get(i).size(); k++) {
                                parameter += pProfilList.get(i).get(k) + " ";
                            }
                            message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "PROFIL", parameter, tmpProjekt.lineOfCmdProfil.get(i));

                            damaged = true;
                        }
                    }
                } else {
                    // Creates a new profile with its own or a reused material. This branch is used
                    // for every row after the first, or for all rows when pFlag is false.
                    try {
                        internalProfilID.add(eachProfil.get(Kompatibilitaet.PROFIL.IDENTIFIER));

                        name = eachProfil.get(Kompatibilitaet.PROFIL.NAME);
                        if (name.startsWith("\"")) {
                            name = name.substring(1, name.length() - 1);
                        }
                        materialID = eachProfil.get(Kompatibilitaet.PROFIL.MAT_IDENTIFIER);
                        materialIndex = internalMaterialID.indexOf(materialID);
                        EA = Kompatibilitaet.PROFIL.EA >= 0 ? eachProfil.get(Kompatibilitaet.PROFIL.EA) : "ENDLICH";

                        EAunendlich = false;
                        if (EA.equals("UNENDLICH")) {
                            EAunendlich = true;
                        }

                        profilMode = eachProfil.get(Kompatibilitaet.PROFIL.PROFIL_MODE);

                        // Same count-based mapping of material numbers as in the first branch,
                        // including the carry-over when fewer than two values exist.
                        if (internalMaterialParameter.get(materialIndex).size() >= 4) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = internalMaterialParameter.get(materialIndex).get(2);
                            fyk = internalMaterialParameter.get(materialIndex).get(3);
                        } else if (internalMaterialParameter.get(materialIndex).size() >= 3) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = internalMaterialParameter.get(materialIndex).get(2);
                            fyk = 0;
                        } else if (internalMaterialParameter.get(materialIndex).size() >= 2) {
                            emodul = internalMaterialParameter.get(materialIndex).get(0);
                            alpha = internalMaterialParameter.get(materialIndex).get(1);
                            rho = 0;
                            fyk = 0;
                        }

                        MMaterial material = null;

                        // An existing model material is reused only when pFlag is true and
                        // materialIndex is less than the list size minus one. For example, with
                        // three materials in the list, indices 0 and 1 are reused and index 2 or
                        // higher gets a new custom material built from the numbers above.
                        if ((gTragwerk.getMTragwerk().getMaterialList().size() - 1) > materialIndex && pFlag) {
                            material = gTragwerk.getMTragwerk().getMaterialList().get(materialIndex);
                        } else {
                            material = gTragwerk.gTOmCreateNewCustomMaterial(emodul, alpha, rho, fyk);
                        }

                        // The predefined shape object is created here from its name; the model
                        // then builds the profile around it.
                        if (profilMode.equals("VORDEFINIERT")) {
                            querschnitt = eachProfil.get(Kompatibilitaet.PROFIL.CONSTANT_LIMIT);

                            MFormProfilPreDefined profilPreDef = null;
                            // Recognized shape names are VIERECK, KREIS, IPE and SANDWICHMODEL,
                            // matched exactly.
                            if (querschnitt.equals("VIERECK"))
                                profilPreDef = new MViereckProfil();
                            else if (querschnitt.equals("KREIS"))
                                profilPreDef = new MKreisProfil();
                            else if (querschnitt.equals("IPE"))
                                profilPreDef = new MIpeProfil();
                            else if (querschnitt.equals("SANDWICHMODEL"))
                                profilPreDef = new MSandwichmodelProfil();

                            // The geometry is set after creation on the profile's predefined
                            // shape, read from the columns after the shape name.
                            GProfil gProfil = gTragwerk.gTOmCreateNewPreDefProfil(name, profilPreDef, material, EAunendlich);
                            MProfil mProfil = gProfil.getMProfil();
                            ArrayList<Double> geometrie = new ArrayList<Double>();
                            for (int j = Kompatibilitaet.PROFIL.CONSTANT_LIMIT + 1; j < eachProfil.size(); j++) {
                                geometrie.add(Double.parseDouble(eachProfil.get(j)));
                            }
                            mProfil.getShapeAsPreDefinedCast().setGeometrie(geometrie);

                        } else if (profilMode.equals("BENUTZER")) {
                            // User mode takes up to six values. Fewer leave the rest at 0.0, and
                            // more than six overrun the array and throw, marking the row damaged.
                            double[] geom = new double[6];
                            for (int j = Kompatibilitaet.PROFIL.CONSTANT_LIMIT; j < eachProfil.size(); j++) {
                                geom[j - Kompatibilitaet.PROFIL.CONSTANT_LIMIT] = Double.parseDouble(eachProfil.get(j));
                            }

                            // The values are read in fixed order: area, iy, h, npl, vpl and mpl.
                            double flaeche = geom[0];
                            double iy = geom[1];
                            double h = geom[2];
                            double npl = geom[3];
                            double vpl = geom[4];
                            double mpl = geom[5];

                            gTragwerk.gTOmCreateNewUserDefProfil(name, flaeche, iy, h, npl, vpl, mpl, material, EAunendlich);

                        } else if (profilMode.equals("BIBLIOTHEK")) {
                            // The library key is normalized to upper case without hyphens, with
                            // whitespace between word characters removed; for example, ipe-200
                            // becomes IPE200.
                            profilIdentifier = eachProfil.get(Kompatibilitaet.PROFIL.CONSTANT_LIMIT);
                            profilIdentifier = profilIdentifier.toUpperCase();
                            profilIdentifier = profilIdentifier.replaceAll("-", "");
                            profilIdentifier = profilIdentifier.replaceAll("(\\b)(\\s+)(\\b)", "$1$3"); // Diese Anweisung
                            // streicht beispielsweise den Profilnamen "HEA AA3B3" zu
                            // "HEAAA3B3"
                            gTragwerk.gTOmCreateNewLibDefProfil(name, profilIdentifier, material, EAunendlich);
                        }
                    } catch (Exception e) {
                        if (!damaged) {
                            String parameter = " ";
                            for (int k = 0; k < pProfilList.get(i).size(); k++) {
                                parameter += pProfilList.get(i).get(k) + " ";
                            }
                            message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "PROFIL", parameter, tmpProjekt.lineOfCmdProfil.get(i));

                            damaged = true;
                        }
                    }
                }
            } else {
                // Rows without all fixed columns are reported with the too-few-parameters text.
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pProfilList.get(i).size(); k++) {
                        parameter += pProfilList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "PROFIL", parameter, tmpProjekt.lineOfCmdProfil.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Lastfälle aus der entsprechenden Liste. Der erste
     * vorhandene Lastfall befindet sich bei jedem GTragwerk bereits im Modell
     * und kann nicht ein zweites mal erzeugt werden. Deshalb wird hier
     * lediglich der Name geändert.
     *
     * @param pLoadCaseList Parameter der Liste der Lastfälle
     */

    private static void createNewLastfall(ArrayList<ArrayList<String>> pLoadCaseList) {
        // Reads load cases in order. Their identifiers line up with the load case list, which
        // Einzellast, Streckenlast, Vorspannung, Temperatur, Auflagerverschiebung and
        // Verschiebungssprung look up by position. A row needs at least identifier and name.
        String name;
        boolean isFirst = true;

        for (int i = 0; i < pLoadCaseList.size(); i++) {
            ArrayList<String> eachLoadCase = pLoadCaseList.get(i);

            if (eachLoadCase.size() >= 2) {
                try {
                    if (isFirst) {
                        // The first identifier maps to position 0, which is the load case already
                        // in the model that is renamed below.
                        internalLastfallID.add(eachLoadCase.get(Kompatibilitaet.LASTFALL.IDENTIFIER));
                        name = eachLoadCase.get(Kompatibilitaet.LASTFALL.NAME);
                        if (name.startsWith("\"")) {
                            name = name.substring(1, name.length() - 1);
                        }
                        // Only the name of the existing first load case changes; nothing new is
                        // added for it.
                        GLastfall gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(0);
                        gLastfall.setName(name);
                        isFirst = false;
                    } else {
                        internalLastfallID.add(eachLoadCase.get(Kompatibilitaet.LASTFALL.IDENTIFIER));
                        name = eachLoadCase.get(Kompatibilitaet.LASTFALL.NAME);
                        if (name.startsWith("\"")) {
                            name = name.substring(1, name.length() - 1);
                        }

                        // Later rows append new load cases, whose positions follow the order of
                        // internalLastfallID.
                        aktivesProjekt.getGTragwerk().gTOmCreateNewLastfall(name);
                    }
                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pLoadCaseList.get(i).size(); k++) {
                            parameter += pLoadCaseList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "LASTFALL", parameter, tmpProjekt.lineOfCmdLastfall.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pLoadCaseList.get(i).size(); k++) {
                        parameter += pLoadCaseList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "LASTFALL", parameter, tmpProjekt.lineOfCmdLastfall.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Einzellasten aus der entsprechenden Liste.
     *
     * @param pSingleForceList Parameter der Liste der Einzellasten
     */

    private static void createNewEinzellast(ArrayList<ArrayList<String>> pSingleForceList) {
        // Creates point loads at nodes for given load cases from rows of at least five entries.
        // Their identifiers are kept for Gelenk groupings.
        for (int i = 0; i < pSingleForceList.size(); i++) {
            ArrayList<String> eachSingleForce = pSingleForceList.get(i);

            // Shorter rows are reported as having too few parameters.
            if (eachSingleForce.size() >= 5) {
                try {
                    // The identifier is recorded before any lookup, so Gelenk groups can refer to
                    // this load by its position.
                    internalEinzellastID.add(eachSingleForce.get(Kompatibilitaet.EINZELLAST.IDENTIFIER));

                    int knotenID = internalKnotenID.indexOf(eachSingleForce.get(Kompatibilitaet.EINZELLAST.KNOTEN_IDENTIFIER));
                    int lastfallID = internalLastfallID.indexOf(eachSingleForce.get(Kompatibilitaet.EINZELLAST.LASTFALL_IDENTIFIER));
                    GKnoten gKnoten = aktivesProjekt.getGTragwerk().getNodeList().get(knotenID);
                    GLastfall gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(lastfallID);

                    // The file counts the fhg column from 1 and the model from 0, so a value of 2
                    // is passed as 1.
                    int fhg = Integer.parseInt(eachSingleForce.get(Kompatibilitaet.EINZELLAST.FHG)) - 1;
                    double magnitude = Double.parseDouble(eachSingleForce.get(Kompatibilitaet.EINZELLAST.WERT));

                    aktivesProjekt.getGTragwerk().gTOmCreateNewEinzellast(gKnoten, gLastfall, fhg, magnitude);
                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pSingleForceList.get(i).size(); k++) {
                            parameter += pSingleForceList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "EINZELLAST", parameter, tmpProjekt.lineOfCmdEinzellast.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pSingleForceList.get(i).size(); k++) {
                        parameter += pSingleForceList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "EINZELLAST", parameter, tmpProjekt.lineOfCmdEinzellast.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Streckenlasten aus der entsprechenden Liste.
     *
     * @param pLineLoadList Parameter der Liste der Streckenlasten
     */
    private static void createNewStreckenlast(ArrayList<ArrayList<String>> pLineLoadList) {
        // Creates line loads on elements for given load cases. No identifier is recorded, so
        // Gelenk groups cannot refer to them.
        for (int i = 0; i < pLineLoadList.size(); i++) {
            ArrayList<String> eachLineLoad = pLineLoadList.get(i);

            if (eachLineLoad.size() >= 5) {
                try {
                    // Element and load case identifiers become list positions. An unknown one
                    // gives -1, and get(-1) throws, which marks the row damaged.
                    int elementID = internalElementID.indexOf(eachLineLoad.get(Kompatibilitaet.STRECKENLAST.ELEMENT_IDENTIFIER));
                    GElement gElement = aktivesProjekt.getGTragwerk().getElemList().get(elementID);
                    int lastfallID = internalLastfallID.indexOf(eachLineLoad.get(Kompatibilitaet.STRECKENLAST.LASTFALL_IDENTIFIER));
                    GLastfall gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(lastfallID);

                    // As with point loads, fhg in the file starts at 1 and is lowered by one.
                    int fhg = Integer.parseInt(eachLineLoad.get(Kompatibilitaet.STRECKENLAST.FHG)) - 1;
                    double magnitude1 = Double.parseDouble(eachLineLoad.get(Kompatibilitaet.STRECKENLAST.WERT1));
                    double magnitude2 = Double.parseDouble(eachLineLoad.get(Kompatibilitaet.STRECKENLAST.WERT2));

                    // The two values are passed in the order WERT1, WERT2, and the load case is
                    // the last argument of this call.
                    aktivesProjekt.getGTragwerk().gTOmCreateNewStreckenlast(gElement, fhg, magnitude1, magnitude2, gLastfall);

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pLineLoadList.get(i).size(); k++) {
                            parameter += pLineLoadList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "STRECKENLAST", parameter, tmpProjekt.lineOfCmdStreckenlast.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pLineLoadList.get(i).size(); k++) {
                        parameter += pLineLoadList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "STRECKENLAST", parameter, tmpProjekt.lineOfCmdStreckenlast.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Auflager aus der entsprechenden Liste.
     *
     * @param pSupportList Parameter der Liste der Auflager
     */

    private static void createNewAuflager(ArrayList<ArrayList<String>> pSupportList) {
        // Creates supports at nodes from rows of at least five entries. The three fixity flags
        // come from columns 2 to 4 by fixed position, not through Kompatibilitaet.
        for (int i = 0; i < pSupportList.size(); i++) {
            ArrayList<String> eachSupport = pSupportList.get(i);

            if (eachSupport.size() >= 5) {
                try {
                    internalAuflagerID.add(eachSupport.get(Kompatibilitaet.AUFLAGER.IDENTIFIER));

                    int knotenID = internalKnotenID.indexOf(eachSupport.get(Kompatibilitaet.AUFLAGER.KNOTEN_IDENTIFIER));
                    GKnoten gKnoten = aktivesProjekt.getGTragwerk().getNodeList().get(knotenID);

                    // One flag per fhg, indexed 0 to 2 in file column order.
                    boolean[] fhgs = new boolean[3];
                    for (int j = 0; j < 3; j++) {
                        // Only the integer 1 sets a flag; any other integer leaves it false, and a
                        // non-integer throws. For example, columns 2 to 4 holding 1 0 1 give
                        // {true, false, true}.
                        int k = Integer.parseInt(eachSupport.get(j + 2));

                        if (k == 1) {
                            fhgs[j] = true;
                        }
                    }

                    // The support takes the next position in the support list, matching its
                    // identifier in internalAuflagerID, which Auflagerverschiebung and Gelenk
                    // groups use.
                    aktivesProjekt.getGTragwerk().gTOmCreateNewAuflager(gKnoten, fhgs);

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pSupportList.get(i).size(); k++) {
                            parameter += pSupportList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "AUFLAGER", parameter, tmpProjekt.lineOfCmdAuflager.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pSupportList.get(i).size(); k++) {
                        parameter += pSupportList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "AUFLAGER", parameter, tmpProjekt.lineOfCmdAuflager.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Gelenke aus der entsprechenden Liste.
     *
     * @param pGelenkList   Parameter der Liste der Gelenke
     * @param pGruppierung Parameter der Liste der Gelenke, wie sie miteinander gekuppelt
     *                     sind
     */

    private static void createNewGelenk(ArrayList<ArrayList<String>> pGelenkList, ArrayList<ArrayList<ArrayList<String>>> pGruppierung) {
        // Turns each Gelenk row into a hinge type at a node plus a grouping of the objects joined
        // there. The grouping is accepted only if it accounts for every object meeting the node in
        // that fhg. It runs last because its group members can be elements, supports, Einzellasten
        // or Verschiebungssprung entries.
        int i = 0;
        // Counts group member identifiers that were resolved for the current Gelenk row; it is
        // reset at the end of each row.
        int validMemeber = 0;
        boolean corruptGroup = false;

        for (ArrayList<String> eachGelenk : pGelenkList) {
            if (eachGelenk.size() >= 2) {
                try {
                    int knotenID = internalKnotenID.indexOf(eachGelenk.get(Kompatibilitaet.GELENK.KNOTEN_IDENTIFIER));
                    GKnoten gKnoten = aktivesProjekt.getGTragwerk().getNodeList().get(knotenID);

                    // The fhg column is read from 1 in the file and lowered to the model's count
                    // from 0.
                    int fhg = Integer.parseInt(eachGelenk.get(Kompatibilitaet.GELENK.FHG)) - 1;

                    // The fhg picks the hinge type by comparing it with each Gelenktyp's fhg(). If
                    // none matches, the node stays BIEGESTEIF.
                    MKnoten.Gelenktyp gelenktyp = MKnoten.Gelenktyp.BIEGESTEIF;
                    if (fhg == MKnoten.Gelenktyp.MOMENTENGELENK.fhg()) {
                        gelenktyp = MKnoten.Gelenktyp.MOMENTENGELENK;
                    } else if (fhg == MKnoten.Gelenktyp.NORMALKRAFTGELENK.fhg()) {
                        gelenktyp = MKnoten.Gelenktyp.NORMALKRAFTGELENK;
                    } else if (fhg == MKnoten.Gelenktyp.QUERKRAFTGELENK.fhg()) {
                        gelenktyp = MKnoten.Gelenktyp.QUERKRAFTGELENK;
                    }

                    // Einzelne Gruppen
                    ArrayList<ArrayList<IMechGroupMember>> gruppierung = new ArrayList<>();
                    // The groupings are read by index i in parallel to the Gelenk rows. Each
                    // grouping is a list of subgroups, and each subgroup lists member identifiers.
                    ArrayList<ArrayList<String>> internGruppierung = pGruppierung.get(i);

                    for (ArrayList<String> unterGruppe : internGruppierung) {
                        ArrayList<IMechGroupMember> gruppe = new ArrayList<>();
                        for (String member : unterGruppe) {
                            boolean validID = false;

                            // Each identifier is looked up in the element, support, Einzellast and
                            // Verschiebungssprung lists in that order, and the first hit wins. An
                            // identifier found nowhere is left out of the group and not counted.
                            if (internalElementID.indexOf(member) != -1) {
                                gruppe.add(aktivesProjekt.getMTragwerk().getElementList().get(internalElementID.indexOf(member)));
                                validID = true;
                            } else if (internalAuflagerID.indexOf((member)) != -1) {
                                gruppe.add(aktivesProjekt.getMTragwerk().getAuflagerList().get(internalAuflagerID.indexOf(member)));
                                validID = true;
                            } else if (internalEinzellastID.indexOf((member)) != -1) {
                                gruppe.add(aktivesProjekt.getMTragwerk().getEinzellastList().get(internalEinzellastID.indexOf(member)));
                                validID = true;
                            } else if (internalVerschiebungssprungID.indexOf((member)) != -1) {
                                gruppe.add(aktivesProjekt.getMTragwerk().getVerschiebungsSprungList().get(internalVerschiebungssprungID.indexOf(member)));
                                validID = true;
                            }

                            // Each resolved occurrence counts, so an identifier listed twice
                            // counts twice.
                            if (validID) {
                                validMemeber++;
                            }
                        }

                        // Subgroups are kept even if empty, preserving the order given in the
                        // file.
                        gruppierung.add(gruppe);
                    }

                    // Prüft, ob die angegebenen Elemente richtig angegeben wurden.
                    int availableMemeber = gKnoten.mechItem().getChildElemList().size();

                    // The expected count is the number of elements attached to the node, plus one
                    // for each point load at the node in this fhg, plus one if the node's support
                    // is fixed in this fhg, plus two for each Verschiebungssprung at the node in
                    // this fhg.
                    for (MEinzellast einzellast : gKnoten.mechItem().getChildLoadList()) {
                        if (einzellast.getFHG() == fhg) {
                            availableMemeber++;
                        }
                    }
                    if (gKnoten.getChildAuflager() != null && gKnoten.getChildAuflager().getMAuflager().getFHG(fhg)) {
                        availableMemeber++;
                    }
                    for (MVerschiebungsSprung verschiebungsSprung : gKnoten.mechItem().getChildVerschiebungsSprungList()) {
                        if (verschiebungsSprung.getFHG() == fhg) {
                            availableMemeber += 2;
                        }
                    }

                    // For example, a node with two elements and one point load in this fhg expects
                    // 3, and the grouping [[E1], [E2, L1]] resolves 3 and is accepted. With one
                    // Verschiebungssprung S1 instead of the load, 4 are expected, so S1 must
                    // appear twice, as in [[E1, S1], [E2, S1]].
                    if (validMemeber != availableMemeber) {
                        corruptGroup = true;
                        throw new NullPointerException(Language.getString("Interpreter_InvalidGrouping"));
                    }

                    // Only a grouping that passed the count check is applied, together with the
                    // hinge type found above.
                    gKnoten.mechItem().setNewGruppierung(gruppierung, gelenktyp);
                    i++;
                } catch (Exception e) {
                    // A failed count check uses its own message key, with the grouping as a
                    // separate argument. Other failures append the grouping to the parameters.
                    if (!damaged) {
                        String parameter = " ";
                        for (String anEachGelenk : eachGelenk) {
                            parameter += anEachGelenk + " ";
                        }
                        if (corruptGroup) {
                            message = MessageFormat.format(Language.getString("Interpreter_DamagedCommandCreateJoint"), "GELENK", parameter, pGruppierung.get(i), tmpProjekt.lineOfCmdGelenk.get(i));
                        } else {
                            message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "GELENK", parameter + " " + pGruppierung.get(i), tmpProjekt.lineOfCmdGelenk.get(i));
                        }

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pGelenkList.get(i).size(); k++) {
                        parameter += pGelenkList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "GELENK", parameter + " " + pGruppierung.get(i), tmpProjekt.lineOfCmdGelenk.get(i));

                    damaged = true;
                }
            }
            // Reset for every row, whether it succeeded or failed, so each Gelenk row is counted
            // from zero.
            validMemeber = 0;
        }
    }

    /**
     * Diese Methode erstellt Vorspannungen aus der entsprechenden Liste.
     *
     * @param pPreStressLoadList Parameter der Liste der Vorspannungen
     */

    private static void createNewVorspannung(ArrayList<ArrayList<String>> pPreStressLoadList) {
        // Creates Vorspannung loads on elements for given load cases from rows of at least seven
        // entries.
        String elementID;
        String lastfallID;
        int elementIndex;
        int lastfallIndex;
        GElement gElement;
        GLastfall gLastfall;
        boolean isParabel;
        double e1;
        double e2;
        double f;
        double p;

        for (int i = 0; i < pPreStressLoadList.size(); i++) {
            ArrayList<String> eachPreStressLoad = pPreStressLoadList.get(i);

            // Rows with fewer than seven entries are reported as too short.
            if (eachPreStressLoad.size() >= 7) {
                try {
                    elementID = eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.ELEMENT_IDENTIFIER);
                    elementIndex = internalElementID.indexOf(elementID);
                    gElement = aktivesProjekt.getGTragwerk().getElemList().get(elementIndex);
                    lastfallID = eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.LASTFALL_IDENTIFIER);
                    lastfallIndex = internalLastfallID.indexOf(lastfallID);
                    gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(lastfallIndex);

                    isParabel = false;
                    // Only the exact word PARABEL sets isParabel; any other value in the form
                    // column leaves it false.
                    if (eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.FORM).equals("PARABEL")) {
                        isParabel = true;
                    }

                    // e1, e2, f and p are parsed as doubles and passed in that order. A
                    // non-numeric value marks the row damaged.
                    e1 = Double.parseDouble(eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.E1));
                    e2 = Double.parseDouble(eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.E2));
                    f = Double.parseDouble(eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.F));
                    p = Double.parseDouble(eachPreStressLoad.get(Kompatibilitaet.VORSPANNUNG.P));

                    aktivesProjekt.getGTragwerk().gTOmCreateNewVorspannung(gElement, gLastfall, e1, e2, f, p, isParabel);

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pPreStressLoadList.get(i).size(); k++) {
                            parameter += pPreStressLoadList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "VORSPANNUNG", parameter, tmpProjekt.lineOfCmdVorspannung.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pPreStressLoadList.get(i).size(); k++) {
                        parameter += pPreStressLoadList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "VORSPANNUNG", parameter, tmpProjekt.lineOfCmdVorspannung.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Verschiebungen der Auflager aus der entsprechenden
     * Liste.
     *
     * @param pSupportDisplacementList Parameter der Liste der Verschiebungen
     */

    private static void createNewAuflagerverschiebung(ArrayList<ArrayList<String>> pSupportDisplacementList) {
        // Adds displacements to existing supports for given load cases. Supports are found by
        // their identifier through internalAuflagerID, so createNewAuflager must run first.
        String auflagerID;
        String lastfallID;
        int auflagerIndex;
        int lastfallIndex;
        GAuflager gAuflager;
        GLastfall gLastfall;
        int fhg;
        double magnitude;

        for (int i = 0; i < pSupportDisplacementList.size(); i++) {
            ArrayList<String> eachSupportDisplacement = pSupportDisplacementList.get(i);

            if (eachSupportDisplacement.size() >= 4) {
                try {
                    auflagerID = eachSupportDisplacement.get(Kompatibilitaet.AUFLAGERVERSCHIEBUNG.AUFLAGER_IDENTIFIER);
                    // An unknown support identifier gives -1, and get(-1) on the support list
                    // throws, which marks the row damaged.
                    auflagerIndex = internalAuflagerID.indexOf(auflagerID);
                    gAuflager = aktivesProjekt.getGTragwerk().getSupportList().get(auflagerIndex);

                    lastfallID = eachSupportDisplacement.get(Kompatibilitaet.AUFLAGERVERSCHIEBUNG.LASTFALL_IDENTIFIER);
                    lastfallIndex = internalLastfallID.indexOf(lastfallID);
                    gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(lastfallIndex);

                    // The fhg column counts from 1 and is lowered by one for the model.
                    fhg = Integer.parseInt(eachSupportDisplacement.get(Kompatibilitaet.AUFLAGERVERSCHIEBUNG.FHG)) - 1;
                    magnitude = Double.parseDouble(eachSupportDisplacement.get(Kompatibilitaet.AUFLAGERVERSCHIEBUNG.MAGNITUDE));

                    aktivesProjekt.getGTragwerk().gTOmCreateNewAuflagerverschiebung(gAuflager, gLastfall, fhg, magnitude);

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pSupportDisplacementList.get(i).size(); k++) {
                            parameter += pSupportDisplacementList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "AUFLAGERVERSCHIEBUNG", parameter, tmpProjekt.lineOfCmdAuflagerverschiebung.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pSupportDisplacementList.get(i).size(); k++) {
                        parameter += pSupportDisplacementList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "AUFLAGERVERSCHIEBUNG", parameter, tmpProjekt.lineOfCmdAuflagerverschiebung.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Verschiebungssprünge an Knoten aus der
     * entsprechenden Liste.
     *
     * @param pVerschiebungssprung Parameter der Liste der Verschiebungssprünge
     */

    private static void createNewVerschiebungssprung(ArrayList<ArrayList<String>> pVerschiebungssprung) {
        // Creates Verschiebungssprung entries at nodes and records their identifiers for Gelenk
        // groups. Rows may or may not carry a load case column.
        String knotenID;
        int knotenIndex;
        int fhg;
        double magnitude;
        double fakt1;
        double fakt2;
        GKnoten knoten;

        for (int i = 0; i < pVerschiebungssprung.size(); i++) {
            ArrayList<String> eachVerschiebungssprung = pVerschiebungssprung.get(i);

            if (eachVerschiebungssprung.size() >= 4) {
                try {
                    // Recorded before any lookup, in the order createNewGelenk uses to find the
                    // entry in the mechanical Verschiebungssprung list.
                    internalVerschiebungssprungID.add(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.IDENTIFIER));

                    knotenID = eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.KNOTEN_IDENTIFIER);
                    knotenIndex = internalKnotenID.indexOf(knotenID);
                    knoten = aktivesProjekt.getGTragwerk().getNodeList().get(knotenIndex);

                    // Lines of older files have no load case: their later values stand one place
                    // earlier, and the jump goes into the ticked load cases.
                    int ohneLastfall = eachVerschiebungssprung.size() > Kompatibilitaet.VERSCHIEBUNGSSPRUNG.FAKTOR2 ? 0 : 1;
                    // With FAKTOR2 = n, a row of more than n entries is read at the listed
                    // positions. A row of n entries or fewer reads each of FHG, MAGNITUDE, FAKTOR1
                    // and FAKTOR2 one column earlier. fhg is then lowered from its count from 1 to
                    // the model's count from 0.
                    fhg = Integer.parseInt(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.FHG - ohneLastfall)) - 1;
                    magnitude = Double.parseDouble(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.MAGNITUDE - ohneLastfall));
                    fakt1 = Double.parseDouble(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.FAKTOR1 - ohneLastfall));
                    fakt2 = Double.parseDouble(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.FAKTOR2 - ohneLastfall));

                    // A row without a load case uses the overload without one. A row with a load
                    // case looks it up by identifier, and an unknown one makes get(-1) throw.
                    if (ohneLastfall == 1) {
                        aktivesProjekt.getGTragwerk().gTOmCreateNewVerschiebungsSprung(knoten, fhg, magnitude, fakt1, fakt2);
                    } else {
                        GLastfall gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(internalLastfallID.indexOf(eachVerschiebungssprung.get(Kompatibilitaet.VERSCHIEBUNGSSPRUNG.LASTFALL_IDENTIFIER)));
                        aktivesProjekt.getGTragwerk().gTOmCreateNewVerschiebungsSprung(knoten, gLastfall, fhg, magnitude, fakt1, fakt2);
                    }

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pVerschiebungssprung.get(i).size(); k++) {
                            parameter += pVerschiebungssprung.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "VERSCHIEBUNGSSPRUNG", parameter, tmpProjekt.lineOfCmdVerschiebungssprung.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pVerschiebungssprung.get(i).size(); k++) {
                        parameter += pVerschiebungssprung.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "VERSCHIEBUNGSSPRUNG", parameter, tmpProjekt.lineOfCmdVerschiebungssprung.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methode erstellt Temperaturen aus der
     * entsprechenden Liste.
     *
     * @param pTemperatureList Parameter der Liste
     */

    private static void createNewTemperatur(ArrayList<ArrayList<String>> pTemperatureList) {
        // Creates temperature loads on elements for given load cases from rows of at least four
        // entries.
        String elementID;
        String lastfallID;
        GElement gElement;
        GLastfall gLastfall;
        int elementIndex;
        int lastfallIndex;
        double to;
        double tu;

        for (int i = 0; i < pTemperatureList.size(); i++) {
            ArrayList<String> eachTemperature = pTemperatureList.get(i);

            // Rows with fewer than four entries are reported as too short.
            if (eachTemperature.size() >= 4) {
                try {
                    elementID = eachTemperature.get(Kompatibilitaet.TEMPERATUR.ELEMENT_IDENTIFIER);
                    elementIndex = internalElementID.indexOf(elementID);
                    gElement = aktivesProjekt.getGTragwerk().getElemList().get(elementIndex);
                    lastfallID = eachTemperature.get(Kompatibilitaet.TEMPERATUR.LASTFALL_IDENTIFIER);
                    lastfallIndex = internalLastfallID.indexOf(lastfallID);
                    gLastfall = aktivesProjekt.getGTragwerk().getLastfallList().get(lastfallIndex);

                    // The lower value comes from column TUNTEN and the upper value from TOBEN.
                    tu = Double.parseDouble(eachTemperature.get(Kompatibilitaet.TEMPERATUR.TUNTEN));
                    to = Double.parseDouble(eachTemperature.get(Kompatibilitaet.TEMPERATUR.TOBEN));

                    // The model call takes the upper value before the lower one, the reverse of
                    // the parse order above.
                    aktivesProjekt.getGTragwerk().gTOmCreateNewTemperaturlast(gElement, to, tu, gLastfall);

                } catch (Exception e) {
                    if (!damaged) {
                        String parameter = " ";
                        for (int k = 0; k < pTemperatureList.get(i).size(); k++) {
                            parameter += pTemperatureList.get(i).get(k) + " ";
                        }
                        message = MessageFormat.format(Language.getString("Interpreter_DamagedCommand"), "TEMPERATUR", parameter, tmpProjekt.lineOfCmdTemperatur.get(i));

                        damaged = true;
                    }
                }
            } else {
                if (!damaged) {
                    String parameter = " ";
                    for (int k = 0; k < pTemperatureList.get(i).size(); k++) {
                        parameter += pTemperatureList.get(i).get(k) + " ";
                    }
                    message = MessageFormat.format(Language.getString("Interpreter_TooLessParameter"), "TEMPERATUR", parameter, tmpProjekt.lineOfCmdTemperatur.get(i));

                    damaged = true;
                }
            }
        }
    }

    /**
     * Diese Methoden geben die Hauptversion, die Unterversion und die
     * Unter-Unterversion des Programms zurück.
     */

    public static int getVersion() {
        // These getters return the fixed version constants declared at the top of the class.
        return version;
    }

    public static int getSubVersion() {
        return subversion;
    }

    public static int getSubSubVersion() {
        return subsubversion;
    }

}
