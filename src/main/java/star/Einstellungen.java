/*
 * Holds the program's settings as string key/value pairs in one shared Properties instance, which
 * is loaded from and saved to the file StaR2.ini. initialisiere must run first. It fills the
 * static ini from the file or, if reading fails, fills it with defaults and writes them to a new
 * file, and then starts language setup. The typed getters read a key and fall back to the matching
 * FALLBACKVALUE constant when the key is absent. The setters write strings back, and these reach
 * disk only when save is called. The reset methods return groups of keys to their defaults.
 */
package star;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessControlException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import star.gui.tools.Language;

/**
 * Extending Properties means every value is stored and returned as a String, so booleans and
 * numbers are kept as text such as "true" or "25" and parsed by the accessors below.
 */
public class Einstellungen extends Properties{	
	
	/**
	 * Shared instance used by the rest of the program; it stays null until initialisiere assigns
	 * it, so callers must run that first.
	 */
	public static Einstellungen ini = null;
	/**
	 * Key names as they appear in StaR2.ini; each accessor passes one of these to getProperty or
	 * setProperty.
	 */
	public static String FRAME_HEIGHT = "FrameHeight";
	public static String FRAME_WIDTH = "FrameWidth";
	public static String HIGH_QUALI_GRAFIC_ANIMATIONS = "HighQualiGraficAnimations";
	public static String HIGH_QUALI_GRAFIC_RENDERING = "HighQualiGraficRendering";
	public static String HIGH_QUALI_GRAFIC_INTERACTING = "HighQualiGraficInteracting";
	public static String WORKING_DIRECTORY = "WorkingDirectory";
	public static String CUSTOM_WORKING_DIRECTORY = "CustomWorkingDirectory";
	public static String IS_LIVE_CALC = "LiveCalculation";
	public static String IS_GRID_ENABLED = "ShowGridMesh";
	public static String SHOW_MAGNITUDE_FORCE = "ShowMagnitudeForce";
	public static String SHOW_RESULT_VALUES = "ShowResultValues";
	public static String SHOW_GLOBAL_LOAD_FHG = "ShowGlobalLoadDOF";
	public static String SHOW_NODES = "ShowNodes";
	public static String SHOW_COORDINATES = "ShowCoordinates";
	public static String SHOW_PROFILES = "ShowProfiles";
	public static String OUTPUT_MATRICES = "OutputMatrices";
	public static String OUTPUT_MODEL = "OutputModel";
	public static String LANGUAGE = "Language";
	public static String FRAME_LAYOUT = "FrameLayout";
	public static String CUSTOM_FRAME_SIZE = "CustomFrameSize";
	public static String FRAME_POSITION_X = "FramePositionX";
	public static String FRAME_POSITION_Y = "FramePositionY";
	public static String CUSTOM_LIVE_SOLVE = "CustomLiveSolve";
	public static String CUSTOM_LIVE_SOLVE_TOL_ELEM = "CustomLiveSolveTolElem";
	
	/**
	 * Defaults used by restore and the reset methods, and returned by getters whenever their key
	 * is absent from the loaded file, so a partial ini still yields a full set of settings.
	 */
	public static String FALLBACKVALUE_FRAME_HEIGHT = "850";
	public static String FALLBACKVALUE_FRAME_WIDTH = "1200";
	public static String FALLBACKVALUE_HIGH_QUALI_GRAFIC_ANIMATIONS = "false";
	public static String FALLBACKVALUE_HIGH_QUALI_GRAFIC_RENDERING = "true";
	public static String FALLBACKVALUE_HIGH_QUALI_GRAFIC_INTERACTING = "false";	
	/**
	 * Read once when the class is loaded, so later changes to the user.home system property are
	 * not seen here.
	 */
	public static String FALLBACKVALUE_DIRECTORY = System.getProperty("user.home");
	public static String FALLBACKVALUE_IS_LIVE_CALC = "true";
	public static String FALLBACKVALUE_IS_GRID_ENABLED = "true";
	public static String FALLBACKVALUE_SHOW_MAGNITUDE_FORCE = "true";
	public static String FALLBACKVALUE_SHOW_RESULT_VALUES = "true";
	public static String FALLBACKVALUE_SHOW_GLOBAL_LOAD_FHG = "false";
	public static String FALLBACKVALUE_SHOW_NODES = "true";
	public static String FALLBACKVALUE_SHOW_COORDINATES = "false";
	public static String FALLBACKVALUE_SHOW_PROFILES = "false";
	public static String FALLBACKVALUE_OUTPUT_MATRICES = "true";
	public static String FALLBACKVALUE_OUTPUT_MODEL = "true";
	public static String FALLBACKVALUE_LANGUAGE = "de";
	public static String FALLBACKVALUE_FRAME_LAYOUT = "1";
	public static String FALLBACKVALUE_CUSTOM_FRAME_LAYOUT = "true";
	public static String FALLBACKVALUE_FRAME_POSITION_X = "0";
	public static String FALLBACKVALUE_FRAME_POSITION_Y = "0";
	public static String FALLBACKVALUE_CUSTOM_WORKING_DIRECTORY = "false";
	public static String FALLBACKVALUE_CUSTOM_DEFAULT_FRAME_SIZE = "false";
	public static String FALLBACKVALUE_CUSTOM_LIVE_SOLVE = "false";
	/**
	 * Kept as text like the other values; getCustomLiveSolveTolElem parses it to the int 25.
	 */
	public static String FALLBACKVALUE_CUSTOM_LIVE_SOLVE_TOL_ELEM = "25";
	
	/**
	 * Private, so instances are created only inside this class, by initialisiere.
	 */
	private Einstellungen(){
		super();
	}
		
	/**
	 * Fills a fresh instance with defaults on a first start. The frame position keys are not set
	 * here, so their getters return the fallback "0" until setFramePosition stores values.
	 */
	private void restore(){
		
		this.setProperty(this.FRAME_WIDTH, FALLBACKVALUE_FRAME_WIDTH);
		this.setProperty(this.FRAME_HEIGHT, FALLBACKVALUE_FRAME_HEIGHT);
		// At this point the map holds only the two frame size keys, so getWorkingFolder finds
		// neither WORKING_DIRECTORY nor CUSTOM_WORKING_DIRECTORY and returns "". The first later
		// getWorkingFolder call replaces that empty value with user.home.
		this.setProperty(WORKING_DIRECTORY, getWorkingFolder());
		this.setProperty(HIGH_QUALI_GRAFIC_ANIMATIONS, FALLBACKVALUE_HIGH_QUALI_GRAFIC_ANIMATIONS);
		this.setProperty(HIGH_QUALI_GRAFIC_RENDERING, FALLBACKVALUE_HIGH_QUALI_GRAFIC_RENDERING);
		this.setProperty(HIGH_QUALI_GRAFIC_INTERACTING, FALLBACKVALUE_HIGH_QUALI_GRAFIC_INTERACTING);		
		this.setProperty(IS_LIVE_CALC, FALLBACKVALUE_IS_LIVE_CALC);
		this.setProperty(IS_GRID_ENABLED, FALLBACKVALUE_IS_GRID_ENABLED);
		this.setProperty(SHOW_MAGNITUDE_FORCE, FALLBACKVALUE_SHOW_MAGNITUDE_FORCE);
		this.setProperty(SHOW_RESULT_VALUES, FALLBACKVALUE_SHOW_RESULT_VALUES);
		this.setProperty(SHOW_GLOBAL_LOAD_FHG, FALLBACKVALUE_SHOW_GLOBAL_LOAD_FHG);
		this.setProperty(SHOW_NODES, FALLBACKVALUE_SHOW_NODES);
		this.setProperty(SHOW_COORDINATES, FALLBACKVALUE_SHOW_COORDINATES);
		this.setProperty(SHOW_PROFILES, FALLBACKVALUE_SHOW_PROFILES);
		this.setProperty(OUTPUT_MATRICES, FALLBACKVALUE_OUTPUT_MATRICES);
		this.setProperty(OUTPUT_MODEL, FALLBACKVALUE_OUTPUT_MODEL);
		this.setProperty(LANGUAGE, FALLBACKVALUE_LANGUAGE);
		this.setProperty(FRAME_LAYOUT, FALLBACKVALUE_FRAME_LAYOUT);
		this.setProperty(CUSTOM_WORKING_DIRECTORY, FALLBACKVALUE_CUSTOM_WORKING_DIRECTORY);
		this.setProperty(CUSTOM_FRAME_SIZE, FALLBACKVALUE_CUSTOM_DEFAULT_FRAME_SIZE);
		this.setProperty(CUSTOM_LIVE_SOLVE, FALLBACKVALUE_CUSTOM_LIVE_SOLVE);
		this.setProperty(CUSTOM_LIVE_SOLVE_TOL_ELEM, FALLBACKVALUE_CUSTOM_LIVE_SOLVE_TOL_ELEM);
		
		
	}
	
	/**
	 * Reads StaR2.ini relative to the current directory. On any IOException, whether the file is
	 * absent or a read fails partway, the partly loaded instance is discarded. A fresh one then
	 * receives the defaults from restore, and save writes them, creating the file.
	 */
	public static void initialisiere(){
		
		try{
			try(FileReader fr = new FileReader("StaR2.ini")){
		        // The instance is created only after the reader opens, so an absent file leaves
		        // ini unassigned until the catch block replaces it.
		        Einstellungen.ini = new Einstellungen();  
		        Einstellungen.ini.load(fr);
			} 
			catch (IOException ex){
				System.out.println("Keine Datei 'StaR2.ini' vorhanden, "
								+ "Standard geladen");
				Einstellungen.ini = new Einstellungen();
		        Einstellungen.ini.restore();
		        Einstellungen.save();
		    }
		}
		catch (AccessControlException ex){}
		// Called last, after ini has been assigned on both the load path and the default path.
		Language.init();
	}
	
	/**
	 * Writes the whole shared instance to StaR2.ini in user.dir, the directory that a relative
	 * path like the one in initialisiere resolves against, so load and save use the same file.
	 * Setter changes stay in memory until this is called.
	 */
	public static void save(){
		try
        {
            // Built from system properties: for example, user.dir "/home/u/app" and separator "/"
            // give "/home/u/app/StaR2.ini".
            String prop = System.getProperty("user.dir") + System.getProperty("file.separator") + "StaR2.ini";
            File file = new File(prop);
            // Creates or truncates the file, and throws FileNotFoundException when the file cannot
            // be opened for writing.
            PrintStream ps = new PrintStream(file);
            Einstellungen.ini.store(ps, "");
            ps.close();
        }
        catch(FileNotFoundException ex)
        {
            System.out.println("Datei konnte nicht gefunden werden");
        }
        catch(IOException ex)
        {
            System.out.println("Einstellungen in der Datei StaR2.ini konnten nicht gespeichert werden!");
        }
	}

	
	/**
	 * Resets the basic, content and advanced groups. The compute group's tolerance and custom
	 * live-solve flag are left untouched, while IS_LIVE_CALC is reset through resetAdvanced.
	 */
	public void reset(){
		this.resetBasic();
		this.resetContent();
		this.resetAdvanced();
	}
	
	/**
	 * IS_LIVE_CALC is also reset by resetCompute, so either call returns live calculation to its
	 * default.
	 */
	public void resetAdvanced(){
		this.setProperty(this.HIGH_QUALI_GRAFIC_ANIMATIONS, FALLBACKVALUE_HIGH_QUALI_GRAFIC_ANIMATIONS);
		this.setProperty(this.HIGH_QUALI_GRAFIC_RENDERING, FALLBACKVALUE_HIGH_QUALI_GRAFIC_RENDERING);
		this.setProperty(this.HIGH_QUALI_GRAFIC_INTERACTING, FALLBACKVALUE_HIGH_QUALI_GRAFIC_INTERACTING);		
		this.setProperty(this.IS_LIVE_CALC, FALLBACKVALUE_IS_LIVE_CALC);
	}
	
	/**
	 * Covers the display toggles and output flags; none of these calls touches frame or directory
	 * keys.
	 */
	public void resetContent(){
		this.setProperty(this.SHOW_MAGNITUDE_FORCE, FALLBACKVALUE_SHOW_MAGNITUDE_FORCE);
		this.setProperty(this.IS_GRID_ENABLED, FALLBACKVALUE_IS_GRID_ENABLED);
		this.setProperty(this.SHOW_RESULT_VALUES, FALLBACKVALUE_SHOW_RESULT_VALUES);
		this.setProperty(this.SHOW_GLOBAL_LOAD_FHG, FALLBACKVALUE_SHOW_GLOBAL_LOAD_FHG);
		this.setProperty(this.SHOW_NODES, FALLBACKVALUE_SHOW_NODES);
		this.setProperty(this.SHOW_COORDINATES, FALLBACKVALUE_SHOW_COORDINATES);
		this.setProperty(this.SHOW_PROFILES, FALLBACKVALUE_SHOW_PROFILES);
		this.setProperty(this.OUTPUT_MATRICES, FALLBACKVALUE_OUTPUT_MATRICES);
		this.setProperty(this.OUTPUT_MODEL, FALLBACKVALUE_OUTPUT_MODEL);
	}
	
	/**
	 * Unlike restore, this sends the working directory straight to user.home instead of going
	 * through getWorkingFolder. It also takes the frame size from the current window rather than
	 * from the fallback constants.
	 */
	public void resetBasic(){
		this.setProperty(this.LANGUAGE, FALLBACKVALUE_LANGUAGE);
		this.setProperty(this.WORKING_DIRECTORY, FALLBACKVALUE_DIRECTORY);
		this.setProperty(this.CUSTOM_WORKING_DIRECTORY, FALLBACKVALUE_CUSTOM_WORKING_DIRECTORY);
		this.setProperty(this.FRAME_LAYOUT, FALLBACKVALUE_FRAME_LAYOUT);
		this.setProperty(this.CUSTOM_FRAME_SIZE, FALLBACKVALUE_CUSTOM_DEFAULT_FRAME_SIZE);
		
		// Reads the current content pane size, so a pane 1180 pixels wide stores the text "1180".
		this.setProperty(this.FRAME_WIDTH, Integer.valueOf(Frame.getInstance().getContentPane().getWidth()).toString());
		this.setProperty(this.FRAME_HEIGHT, Integer.valueOf(Frame.getInstance().getContentPane().getHeight()).toString());
	}
	
	/**
	 * Not called by reset, so callers must restore compute settings separately.
	 */
	public void resetCompute(){
		this.setProperty(this.CUSTOM_LIVE_SOLVE_TOL_ELEM, FALLBACKVALUE_CUSTOM_LIVE_SOLVE_TOL_ELEM);
		this.setProperty(this.CUSTOM_LIVE_SOLVE, FALLBACKVALUE_CUSTOM_LIVE_SOLVE);
		this.setProperty(this.IS_LIVE_CALC, FALLBACKVALUE_IS_LIVE_CALC);
	}
	
	/**
	 * Generic check for any key. Only the exact lowercase text "true" yields true, and an absent
	 * key yields false without consulting any fallback constant.
	 */
	public boolean isProperty(String pKey){
		if(this.getProperty(pKey) != null){
			if(this.getProperty(pKey).equals("true")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}		
	}
	
	/**
	 * A stored value must equal "true" exactly, so "TRUE" or "yes" read as false. An absent key
	 * falls back to FALLBACKVALUE_IS_LIVE_CALC, giving true.
	 */
	public boolean isLiveSolve(){
		if(this.getProperty(IS_LIVE_CALC) != null){
			if(this.getProperty(IS_LIVE_CALC).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_IS_LIVE_CALC.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Writes "true" or "false" so that the exact comparison in isLiveSolve reads the value back
	 * unchanged.
	 */
	public void setLiveSolve(boolean pState){
		if(pState){
			this.setProperty(IS_LIVE_CALC, "true");
		}else{
			this.setProperty(IS_LIVE_CALC, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledGridLayer(){
		if(this.getProperty(IS_GRID_ENABLED) != null){
			if(this.getProperty(IS_GRID_ENABLED).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_IS_GRID_ENABLED.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setGridLayer(boolean pState){
		if(pState){
			this.setProperty(IS_GRID_ENABLED, "true");
		}else{
			this.setProperty(IS_GRID_ENABLED, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledShowResultValues(){
		if(this.getProperty(SHOW_RESULT_VALUES) != null){
			if(this.getProperty(SHOW_RESULT_VALUES).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_RESULT_VALUES.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowResultValues(boolean pState){
		if(pState){
			this.setProperty(SHOW_RESULT_VALUES, "true");
		}else{
			this.setProperty(SHOW_RESULT_VALUES, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to false.
	 */
	public boolean isEnabledShowGlobalLoadFHG(){
		if(this.getProperty(SHOW_GLOBAL_LOAD_FHG) != null){
			if(this.getProperty(SHOW_GLOBAL_LOAD_FHG).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_GLOBAL_LOAD_FHG.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowGlobalLoadFHG(boolean pState){
		if(pState){
			this.setProperty(SHOW_GLOBAL_LOAD_FHG, "true");
		}else{
			this.setProperty(SHOW_GLOBAL_LOAD_FHG, "false");
		}
	}
	
	
	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledShowForceMagnitude(){
		if(this.getProperty(SHOW_MAGNITUDE_FORCE) != null){
			if(this.getProperty(SHOW_MAGNITUDE_FORCE).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_MAGNITUDE_FORCE.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowForceMagnitude(boolean pState){
		if(pState){
			this.setProperty(SHOW_MAGNITUDE_FORCE, "true");
		}else{
			this.setProperty(SHOW_MAGNITUDE_FORCE, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledShowNodes(){
		if(this.getProperty(SHOW_NODES) != null){
			if(this.getProperty(SHOW_NODES).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_NODES.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowNodes(boolean pState){
		if(pState){
			this.setProperty(SHOW_NODES, "true");
		}else{
			this.setProperty(SHOW_NODES, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledOutputMatrices(){
		if(this.getProperty(OUTPUT_MATRICES) != null){
			if(this.getProperty(OUTPUT_MATRICES).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_OUTPUT_MATRICES.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setOutputMatrices(boolean pState){
		if(pState){
			this.setProperty(OUTPUT_MATRICES, "true");
		}else{
			this.setProperty(OUTPUT_MATRICES, "false");
		}
	}

	/**
	 * Same exact match; an absent key falls back to true.
	 */
	public boolean isEnabledOutputModel(){
		if(this.getProperty(OUTPUT_MODEL) != null){
			if(this.getProperty(OUTPUT_MODEL).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_OUTPUT_MODEL.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setOutputModel(boolean pState){
		if(pState){
			this.setProperty(OUTPUT_MODEL, "true");
		}else{
			this.setProperty(OUTPUT_MODEL, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key falls back to false.
	 */
	public boolean isEnabledShowCoordinates(){
		if(this.getProperty(SHOW_COORDINATES) != null){
			if(this.getProperty(SHOW_COORDINATES).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_COORDINATES.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowCoordinates(boolean pState){
		if(pState){
			this.setProperty(SHOW_COORDINATES, "true");
		}else{
			this.setProperty(SHOW_COORDINATES, "false");
		}
	}

	/**
	 * Same exact match; an absent key falls back to false.
	 */
	public boolean isEnabledShowProfiles(){
		if(this.getProperty(SHOW_PROFILES) != null){
			if(this.getProperty(SHOW_PROFILES).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_SHOW_PROFILES.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setShowProfiles(boolean pState){
		if(pState){
			this.setProperty(SHOW_PROFILES, "true");
		}else{
			this.setProperty(SHOW_PROFILES, "false");
		}
	}
	
	/**
	 * There are three outcomes. A stored empty value is replaced by user.home and written back, so
	 * the next call finds a real path. With no stored key and CUSTOM_WORKING_DIRECTORY equal to
	 * "false", the parent directory of the project manager's file is used, so a file /data/model
	 * gives "/data"; if there is no file or no parent, user.home is used. With no key and the flag
	 * "true" or absent, the result is "".
	 */
	public String getWorkingFolder(){
		String folder = "";
		if(this.getProperty(WORKING_DIRECTORY) != null){
			folder = this.getProperty(WORKING_DIRECTORY);
			if(folder.equals("")){
				folder = System.getProperty("user.home");
				this.setProperty(WORKING_DIRECTORY, folder);
			}						
		}else{
			// Written as "false".equals(...) so that an absent flag simply fails the test instead
			// of throwing, which leaves folder as "".
			if("false".equals(this.getProperty(CUSTOM_WORKING_DIRECTORY))){
				if(Projektmanager.getFile() == null || Projektmanager.getFile().getParent() == null){
					folder = FALLBACKVALUE_DIRECTORY;
				}else{
					folder = Projektmanager.getFile().getParent();
				}				
			}
		}
		
		return folder;
	}
	
	/**
	 * An empty path never clears an existing directory; it only installs user.home when the stored
	 * value is absent or empty. For example, a stored "/work" with the argument "" keeps "/work".
	 */
	public void setWorkingFolder(String pPath){
		if(!"".equals(pPath)){
			this.setProperty(WORKING_DIRECTORY, pPath);			
		}else{
			if(this.getProperty(WORKING_DIRECTORY) == null || "".equals(this.getProperty(WORKING_DIRECTORY))){
				this.setProperty(WORKING_DIRECTORY, FALLBACKVALUE_DIRECTORY);
			}
		}
	}
	
	/**
	 * Boolean.parseBoolean ignores case, so "TRUE" counts as true here even though the exact-match
	 * getters would read it as false.
	 */
	public boolean isCustomWorkingDirectory(){
		if(this.getProperty(this.CUSTOM_WORKING_DIRECTORY) != null){
			return Boolean.parseBoolean(this.getProperty(this.CUSTOM_WORKING_DIRECTORY));
		}
		else{
			return Boolean.parseBoolean(FALLBACKVALUE_CUSTOM_WORKING_DIRECTORY);
		}
	}
	
	public void setCustomWorkingDirectory(boolean pValue){
		if(pValue){
			this.setProperty(this.CUSTOM_WORKING_DIRECTORY, "true");
		}
		else{
			this.setProperty(this.CUSTOM_WORKING_DIRECTORY, "false");
		}
	}
	
	/**
	 * Same case-insensitive parsing; an absent key gives false from the fallback.
	 */
	public boolean isCustomLiveSolve(){
		if(this.getProperty(this.CUSTOM_LIVE_SOLVE) != null){
			return Boolean.parseBoolean(this.getProperty(this.CUSTOM_LIVE_SOLVE));
		}
		else{
			return Boolean.parseBoolean(FALLBACKVALUE_CUSTOM_LIVE_SOLVE);
		}
	}
	
	/**
	 * A stored value that is not a decimal integer, such as "25.5" or "", makes Integer.parseInt
	 * throw NumberFormatException. An absent key parses the fallback to 25.
	 */
	public int getCustomLiveSolveTolElem(){
		if(this.getProperty(CUSTOM_LIVE_SOLVE_TOL_ELEM) != null){
			return Integer.parseInt(this.getProperty(CUSTOM_LIVE_SOLVE_TOL_ELEM));
		}
		else{
			return Integer.parseInt(FALLBACKVALUE_CUSTOM_LIVE_SOLVE_TOL_ELEM);
		}
	} 
	
	/**
	 * The flag is stored as "true" or "false", but the tolerance text is stored as given, so its
	 * format is checked only when getCustomLiveSolveTolElem parses it.
	 */
	public void setCustomLiveSolve(boolean pCustomLiveSolve, String pTolElem){
		this.setProperty(CUSTOM_LIVE_SOLVE, Boolean.valueOf(pCustomLiveSolve).toString());
		this.setProperty(CUSTOM_LIVE_SOLVE_TOL_ELEM, pTolElem);
	}
	
	/**
	 * Builds a Locale from the stored code, so "de" becomes a German-language Locale with no
	 * country. An absent key uses the same "de" fallback.
	 */
	public Locale getLocale(){
		if(this.getProperty(LANGUAGE) != null){
			return new Locale(this.getProperty(LANGUAGE));
		}
		else{
			return new Locale(FALLBACKVALUE_LANGUAGE);
		}
		
	}
	
	/**
	 * Stored without any check; getLocale turns whatever text is here into a Locale.
	 */
	public void setLocale(String pLocaleCode){
		this.setProperty(LANGUAGE, pLocaleCode);
	}
	
	/**
	 * Same exact "true" match; an absent key uses the fallback false.
	 */
	public boolean getHighQualiGraficAnimations(){
		if(this.getProperty(HIGH_QUALI_GRAFIC_ANIMATIONS) != null){
			if(this.getProperty(HIGH_QUALI_GRAFIC_ANIMATIONS).equals("true")){
				return true;
			}else{
				return false;
			}			
		}
		else{
			if(FALLBACKVALUE_HIGH_QUALI_GRAFIC_ANIMATIONS.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setHighQualiGraficAnimations(boolean pState){
		if(pState){
			this.setProperty(HIGH_QUALI_GRAFIC_ANIMATIONS, "true");
		}else{
			this.setProperty(HIGH_QUALI_GRAFIC_ANIMATIONS, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key uses the fallback true.
	 */
	public boolean getHighQualiGraficRendering(){
		if(this.getProperty(HIGH_QUALI_GRAFIC_RENDERING) != null){
			if(this.getProperty(HIGH_QUALI_GRAFIC_RENDERING).equals("true")){
				return true;
			}else{
				return false;
			}
		}else{
			if(FALLBACKVALUE_HIGH_QUALI_GRAFIC_RENDERING.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setHighQualiGraficRendering(boolean pState){
		if(pState){
			this.setProperty(HIGH_QUALI_GRAFIC_RENDERING, "true");
		}else{
			this.setProperty(HIGH_QUALI_GRAFIC_RENDERING, "false");
		}
	}
	
	/**
	 * Same exact match; an absent key uses the fallback false.
	 */
	public boolean getHighQualiGraficInteracting(){
		if(this.getProperty(HIGH_QUALI_GRAFIC_INTERACTING) != null){
			if(this.getProperty(HIGH_QUALI_GRAFIC_INTERACTING).equals("true")){
				return true;
			}else{
				return false;
			}
		}else{
			if(FALLBACKVALUE_HIGH_QUALI_GRAFIC_INTERACTING.equals("true")){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public void setHighQualiGraficInteracting(boolean pState){
		if(pState){
			this.setProperty(HIGH_QUALI_GRAFIC_INTERACTING, "true");
		}else{
			this.setProperty(HIGH_QUALI_GRAFIC_INTERACTING, "false");
		}
	}
	
	/**
	 * An empty string restores the default "850" instead of storing an empty height; any other
	 * text, numeric or not, is stored as given.
	 */
	public void setFrameHeight(String pHeight){
		if(!"".equals(pHeight)){
			this.setProperty(this.FRAME_HEIGHT, pHeight);
		}else{
			this.setProperty(this.FRAME_HEIGHT, this.FALLBACKVALUE_FRAME_HEIGHT);
		}
	}
	
	/**
	 * Returned as text, so callers convert it to a number themselves.
	 */
	public String getFrameHeight(){
		if(this.getProperty(this.FRAME_HEIGHT) != null){
			return (this.getProperty(this.FRAME_HEIGHT));
		}else{
			return this.FALLBACKVALUE_FRAME_HEIGHT;
		}
	}
	
	/**
	 * An empty width becomes "1200"; any other text is stored unchanged.
	 */
	public void setFrameWidth(String pWidth){
		if(!"".equals(pWidth)){
			this.setProperty(this.FRAME_WIDTH, pWidth);
		}else{
			this.setProperty(this.FRAME_WIDTH, this.FALLBACKVALUE_FRAME_WIDTH);
		}
	}
	
	public String getFrameWidth(){
		if(this.getProperty(this.FRAME_WIDTH) != null){
			return (this.getProperty(this.FRAME_WIDTH));
		}else{
			return this.FALLBACKVALUE_FRAME_WIDTH;
		}
	}
	
	/**
	 * An empty layout becomes "1". Any other text must parse as an int, or getFrameLayout throws
	 * NumberFormatException.
	 */
	public void setFrameLayout(String pLayout){
		if(!"".equals(pLayout)){
			this.setProperty(this.FRAME_LAYOUT, pLayout);
		}else{
			this.setProperty(this.FRAME_LAYOUT, this.FALLBACKVALUE_FRAME_LAYOUT);
		}
	}
	
	/**
	 * A stored "2" returns 2, and an absent key returns 1.
	 */
	public int getFrameLayout(){
		if(this.getProperty(this.FRAME_LAYOUT) != null){
			return Integer.parseInt(this.getProperty(this.FRAME_LAYOUT));
		}else{
			return Integer.parseInt(this.FALLBACKVALUE_FRAME_LAYOUT);
		}
	}
	
	/**
	 * Case-insensitive like isCustomWorkingDirectory; an absent key gives false.
	 */
	public boolean isCustomFrameSize(){
		if(this.getProperty(this.CUSTOM_FRAME_SIZE) != null){
			return Boolean.parseBoolean(this.getProperty(this.CUSTOM_FRAME_SIZE));
		}else{
			return Boolean.parseBoolean(this.FALLBACKVALUE_CUSTOM_DEFAULT_FRAME_SIZE);
		}
	}
	
	/**
	 * Unlike the size setters, both values are stored without an empty check. Because restore
	 * never sets these keys, the getters return "0" until this runs.
	 */
	public void setFramePosition(String pX, String pY){
		this.setProperty(this.FRAME_POSITION_X, pX);
		this.setProperty(this.FRAME_POSITION_Y, pY);
	}
	
	/**
	 * An absent key gives the fallback "0", as in getFramePositionY.
	 */
	public String getFramePositionX(){
		if(this.getProperty(this.FRAME_POSITION_X) != null){
			return this.getProperty(this.FRAME_POSITION_X);
		}else{
			return this.FALLBACKVALUE_FRAME_POSITION_X;
		}
	}
	
	public String getFramePositionY(){
		if(this.getProperty(this.FRAME_POSITION_Y) != null){
			return this.getProperty(this.FRAME_POSITION_Y);
		}else{
			return this.FALLBACKVALUE_FRAME_POSITION_Y;
		}
	}
	
	public void setCustomFrameSize(boolean pValue){
		if(pValue){
			this.setProperty(this.CUSTOM_FRAME_SIZE, "true");
		}
		else{
			this.setProperty(this.CUSTOM_FRAME_SIZE, "false");
		}
	}
	
	// keys in sorted order, so that store() writes the ini file alphabetically
	@SuppressWarnings("unchecked")
	@Override
    public Enumeration keys(){
        // Copies the Hashtable keys into a Vector, sorts it and enumerates that copy, so later
        // changes to the map are not reflected. Each key is cast to String, and a non-String key
        // put through the Hashtable API would raise ClassCastException.
        Enumeration keysEnum = super.keys();
        Vector<String> keyList = new Vector<String>();        
        while(keysEnum.hasMoreElements()){
            keyList.add((String)keysEnum.nextElement());
        }
        // Natural String order compares char codes, so uppercase letters sort before lowercase
        // ones. All keys here start uppercase, so "CustomFrameSize" precedes "FrameHeight".
        Collections.sort(keyList);
        return keyList.elements();
    }
	
}
