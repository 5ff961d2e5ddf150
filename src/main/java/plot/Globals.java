package plot;

import AppHistory.History;

import BuildDater.BuildDate;

import GenbankFileReader.Annotation;

import IconRenderers.ControlButtonRenderer;
import IconRenderers.DockIconRenderer;

import JMConstants.Constants;

import JMOptionPanes.JMOptionPane;

import JMScrollBars.JMProgressBar;

import MiscTools.StringTrimmer;

import Plugins.PluginLoader;
import Plugins.PluginPackage;

import StatusBarDialogs.SplashScreen;
import StatusBarDialogs.ThreadRunner;

import ToolTip.BasicTextToolTip;

import Tools.UITools;

import UserTools.TextComponentTools;
import UserTools.TitleBarTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import themelaf.Theme;
import themelaf.ThemeChangeEvent;
import themelaf.ThemeChangeListener;
import themelaf.ThemeManager;

/**
 * Globals class holds static variables to allow a shared instance of
 * these variables between window instances of pLOT.
 */
final class Globals {
    static final PluginLoader<PLOTJPlugin> loader = new PluginLoader<>(PLOTJPlugin.class, "Plugins", "PLOT_Plugin_");
    static final ArrayList<PluginPackage> 
            defaultPluginPackages = new ArrayList<>(),
            loadedPluginPackages = new ArrayList<>();

    static final String APPNAME = "pLOT Plasmid Plotter";
    static final String APP_THEME_KEY = "plot_theme";
    static final String LINK_1 = "https://social.example/app-page/";
    static final String LINK_2 = "http://www.app-home.example";
    static final String COPYRIGHT = "Copyright Sample Author (C) 2012 - 3012";

    //Last path is used by FileChooser and several other areas.
    public static String lastPath = null;
    public static Color gelBandLineColor = Color.black;

    static final String FILE_PATH_USER_PRESETS = "PLOT_User_Presets.xml";
    static final String FILE_PATH_USER_LADDERS = "PLOT_User_Ladders.xml";
    static final String FILE_PATH_USER_FEATURES = "PLOT_User_Features.xml";
    static final String FILE_PATH_USER_PRIMERS = "PLOT_User_Primers.xml";
    static final String FILE_PATH_USER_SETTINGS = "pLOT_User_Settings.xml";

    /**
     * Sets the last used file path for the specified file.
     * @param file - The file from which the last used file path is derived.
     */
    public static void setLastPath(File file){
       // Keeps the absolute path minus the file name, so the trailing separator stays. For
       // example, "/home/u/maps/a.gb" has 17 characters and the name "a.gb" has 4, so the result
       // is the first 13 characters, "/home/u/maps/". A null file throws.
       lastPath = file.getAbsolutePath().substring(0,file.getAbsolutePath().length()-file.getName().length());
    }
    private static String leftLadder = null, rightLadder = null;
    /**
     * A null Ladder is ignored. Otherwise only its name is stored, through the String overload.
     */
    public static void setLeftLadder(Ladder value){
        if(value != null)
            setLeftLadder(value.name);
    }
    public static void setRightLadder(Ladder value){
        if(value != null)
            setRightLadder(value.name);
    }
    /**
     * Null or empty names are ignored, so an unset value never overwrites the stored name.
     * initMain reads the same history key back at startup.
     */
    public static void setLeftLadder(String ladderName){
        if(ladderName != null && ladderName.length() > 0) {
            leftLadder = ladderName;
            history.insertFirst("leftLadderName", ladderName, 1);
        }
    }
    public static void setRightLadder(String ladderName){
        if(ladderName != null && ladderName.length() > 0) {
            rightLadder = ladderName;
            history.insertFirst("rightLadderName", ladderName, 1);
        }
    }
    public static String getLeftLadder(){
        return leftLadder;
    }
    public static String getRightLadder(){
        return rightLadder;
    }

    //Used SetPropertiesPanel, FormGel to 'extend' features that pass the origin
    public static boolean extendArc = true;
    /**
     * initMain replaces this value with BuildDate.getBuild() during startup.
     */
    private static String buildDate = "2023-11-07";
    /**
     * Returns the build's date. Use when creating a new dated build.
     * @return
     */
    public static final String getBuildDate(){
        return buildDate;
    }
    /**
     * Returns the build's version number.  Use when creating a new versioned build.
     * @return
     */
    public static final String getBuildVersion(){
        return PLOTVERSION;
    }

    /**
     * Compiled build's version number.
     */
    static final String PLOTVERSION = "1.1.14";

    /**
     * The preferred instance of pLOT to be used for file operations or anything requiring a single instance to be
     * identified. It will be the first pLOT instance started.
     */
    static PLOTJ instance = null;

    
    /**
     * Application history, also used to store settings
     */
    static final History history = new History();
    /**
     * Used by ToolTip to trim excessively long details when tool tip is to be displayed
     */
    static StringTrimmer trimmer = new StringTrimmer(32,9);
    static Color buttonBorderColor = Color.black;
    static Color toolTipGreen = BasicTextToolTip.TOOLTIP_GREEN;
    static Color toolTipBlue = BasicTextToolTip.TOOLTIP_BLUE;
    static Color toolTipYellow = BasicTextToolTip.TOOLTIP_YELLOW;
    static Color toolTipRed = Color.red;

    //Used when exporting images
    static Color exportBg = null;


    //Default labels
    static final Font LABELFONTB = new Font("Arial",Font.BOLD, 14);
    static final Font LABELFONTBI = new Font("Arial",Font.ITALIC + Font.BOLD, 14);
    static final Font LABELFONTI = new Font("Arial",Font.ITALIC, 14);
    static final Font LABELFONT = new Font("Arial",Font.PLAIN, 14);
    static Font titleFont = new Font("Arial",Font.PLAIN, 14);
    static Font titleFontBold = new Font("Arial",Font.BOLD, 14);

    //Feature thresholds & defaults
    public static final float
        ZOOM_MIN = 0.1f,
        ZOOM_MAX =  4.0f,

        BOX_WIDTH_MAX = 16.0f,
        BOX_WIDTH_DEF = 3.0f,
        BOX_WIDTH_MIN = 2.0f,

        LINE_WIDTH_MIN = 3F,
        LINE_WIDTH_DEF = 5.0f,
        LINE_WIDTH_MAX = 16.0f,

        OFFSET_PLASMID = 0.75F,
        OFFSET_LABELS = 1.25F,
        OFFSET_MIN = 0.5f, //inherently inverted 100% - thickness% / 2
        OFFSET_MID = 0.625f;
    
    public static final int
        OFFSET_MIN_INT = 50,
        OFFSET_MAX_INT = 150,
        OFFSET_MID_INT = 100;

     public static final float
        ARROWHEADLEN_MAX = 0.5f;

    //Used by history object to determine maximum history list and filecount to store in history
    public static final int 
         BUFFERSIZE = 10,
         BUFFERSIZE2 = 20,
         MAXFILECOUNT = 200;
    //Highlight color for textboxes or table rows or feature labels etc.
    public static Color
        highlightedColor = Color.yellow,
        selectedColor = Color.GREEN;

    public static ImageIcon icon;
    //Feature icon rendering
    static final String[] graphicNames ={"Line", "Box", "Box Arrow","Headless Arrow", "Line Arrow", "Tick Mark", "Bracketed", "Not Shown"};
    /**
     * Each icon array is sized from its names or paths array, so the indexes line up; the static
     * block fills them. The last graphic slot holds iconNoGraphic.
     */
    static final Icon[] graphicIcons = new Icon[graphicNames.length];

    static final Icon getGraphicIcons(int type) {
        // Returns null instead of throwing when type is outside the array.
        return type >= 0 && type < graphicIcons.length ? graphicIcons[type] : null;
    }
    static final String[] orientIconNames ={"/images67/Sense.png","/images67/Antisense.png"};
    static final Icon[] orientIcons = new Icon[orientIconNames.length];
    /**
     * Index i here matches orientIcons[i], and the same holds for typeItemValues and typeIcons.
     */
    static final Integer[] orientItemValues ={0,1}; //Sense or antisense values
    static final String[] typeTitles = {"DNA","Protein"};
    static final String[] typeIconPaths = {"/images24/DNA2.png","/images24/GFP2.png"};
    static final Icon[] typeIcons = new Icon[typeIconPaths.length];
    static final Integer[] typeItemValues = {0,1}; //DNA or Protein values


    static Color mapBackcolor = Color.white;
    /**
     * An alpha of 80 out of 255 gives a black overlay of about 31% opacity.
     */
    static final Color overlay = new Color(0,0,0,80);
    static Boolean useOverlay = false;

    //FormMap color and creation dependencies
    static ImageIcon iconRE = new ImageIcon(Globals.class.getResource("/images24/RE.png"));
    static ImageIcon iconPrimer = new ImageIcon(Globals.class.getResource("/images24/Primers.png"));
    static ImageIcon iconFeature = new ImageIcon(Globals.class.getResource("/images24/Arrow.png"));
    static ImageIcon iconMisc = new ImageIcon(Globals.class.getResource("/images24/ToBox.png"));
    static ImageIcon iconIntronExon = new ImageIcon(Globals.class.getResource("/images24/Exon.png"));
    static ImageIcon iconCircle = new ImageIcon(Globals.class.getResource("/images24/Circle.png"));
    static ImageIcon iconLinear = new ImageIcon(Globals.class.getResource("/images24/Linear.png"));
    static ImageIcon iconNoGraphic = new ImageIcon(Globals.class.getResource("/images24/ToNoGraphic.png"));
    
    static Color mapGelBandHighlightColor = Color.cyan;
    public static String getVersion(){
         return PLOTVERSION+", Build Date: "+buildDate;
    }
    /**
     * List of all main windows.  When none are found, pLOT exits.  Used by all main windows.
     */
    static final ArrayList<PLOTJ> windows = new ArrayList<>();

    static Icon watermark = null;

    //Colors that require passing to multiple windows
    private static final ThemeListener themeListener = new ThemeListener();
    static boolean isLogging = false;

    private static ErrorLogFrame frmStatus = null;

    private static OpenDispatcher dispatcher = null; 

    //Used by FormMol and Set Selection menu (PLOTJ.jMnuShowDNA) to ensure only one Blocks window is open.
    static JFrame frmMolBlocks = null;
    static {
        //Load available icons into array so we don't have to duplicate code
        for(int x = 0; x < graphicNames.length; x++)
           graphicIcons[x] = FeatureRenderer.genIcon(FeatureRenderer.sortIndexToLoadIndex(x));
        //Used to set no graphic
        graphicIcons[graphicIcons.length-1] = iconNoGraphic;

        //Load orientations (normal, reverse) icons
        for(int x = 0; x < orientIconNames.length; x++)
           orientIcons[x] = new ImageIcon(Globals.class.getResource(orientIconNames[x]));

        //Load type (DNA, protein) icons
        for(int x = 0; x < typeIconPaths.length; x++)
           typeIcons[x] = new ImageIcon(Globals.class.getResource(typeIconPaths[x]));
    }

    static ControlButtonRenderer genDockRenderer(boolean isTools) {
        DockIconRenderer r = new DockIconRenderer() {
            @Override
            public void paintIcon(Graphics g, Component c, int index, Rectangle rect, int state) {
                // When isWindows is true, a custom 10x10 outline is drawn centred in the
                // component. For a 24x20 component, midx=12 and midy=10, so left=7 and top=5. The
                // side strip is 3 wide at x=7. The bottom strip starts at x=10, is 7 wide, and
                // sits at y=5+10-3=12 with a height of 3. Tools fill the side strip and other
                // renderers fill the bottom strip. drawRect covers width+1 and height+1 pixels.
                if(!isWindows)
                    super.paintIcon(g, c, index, rect, state);
                else {
                    int  cHt = c.getHeight(), cWd = c.getWidth();
                    // Falls back to lightGray when the renderer has no active color at index 2.
                    Color lineColor = colors.getActiveColor(2);
                    if(lineColor == null)
                        lineColor = Color.lightGray;
                    g.setColor(lineColor);

                    final int IC_HT = 10, IC_WD = IC_HT;
                    int     midx = cWd / 2, midy = cHt / 2,
                            left = midx - IC_WD/2,
                            top = midy - IC_HT/2;

                    final int TL_WD = 3, TL_HT = IC_HT;

                    final int FT_WD = IC_WD - TL_WD, FT_HT = 3,
                            FT_TOP_LT = top + IC_HT - FT_HT;

                    if(isTools)
                        g.fillRect(left, top, TL_WD, TL_HT);
                    g.drawRect(left, top, TL_WD, TL_HT);
                    g.drawRect(left + TL_WD, FT_TOP_LT, FT_WD, FT_HT);
                    if(!isTools)
                        g.fillRect(left + TL_WD, FT_TOP_LT, FT_WD, FT_HT);
                    g.drawRect(left, top, IC_WD, IC_HT);
                }
            }
        };
        // The colors are read from the theme that is current when the renderer is created.
        r.setColors(ThemeManager.getTheme().getMinButtonIconRenderer().getColors());
        return r;
    }
    /**
     * Populates cmb with Genbank types.
     * @param cmb
     */
    static public void populateGenbankTypes(JComboBox cmb){
        //Set up genbank type choices
        StaticArrayComboModel<String> gbTypeModel = new StaticArrayComboModel<>();
        gbTypeModel.setItems(Annotation.GBTYPES);
        cmb.setModel(gbTypeModel);
        DefaultListCellRenderer gbRenderer = new DefaultListCellRenderer();
        //Add padding between left and text
        ((JTextField)((BasicComboBoxEditor)cmb.getEditor()).getEditorComponent()).setBorder(new EmptyBorder(0,5,0,0));
        cmb.setRenderer(gbRenderer);
    }

    public static int getInstanceCount() {
        return windows.size();
    }
    static PLOTJ newWindow() {
        PLOTJ newMain = new PLOTJ();
        // The window is registered before it is shown, so theme changes, map color changes and
        // updatePlugins already reach it. Theme colors are applied before setVisible so the first
        // paint uses them.
        addWindow(newMain);
        newMain.updateUIColors(ThemeManager.getTheme());
        newMain.setVisible(true);
        newMain.genToolTip();
        newMain.updateToolPlugins();
        return newMain;
    }
    static void addWindow(PLOTJ window) {
        // Prevents duplicate entries, so a single remove in removeWindow is enough to reach an
        // empty list and exit.
        if(!windows.contains(window))
            windows.add(window);
    }

    /**
     * Responds to user closing a window.
     * @param window
     */
    static void removeWindow(PLOTJ window)
    {
        // Closing the last window saves settings and history, then ends the JVM. dispose is only
        // needed while other windows stay open.
        windows.remove(window);
        //Decide based on # of windows open if we should save settings and exit or not.
        if (windows.isEmpty()) {
            saveSettingsXML();
            history.save();
            System.exit(0);
        }
        else
        {
            //Ensure window is closed
            window.dispose();
        }
    }

    static void setMapBackcolor(Color value) {
        if(value != null) {
            mapBackcolor = value;
            // The color is stored as the text from Color.toString().
            history.insert("mapcolor", mapBackcolor.toString(), 1, 1);
            // Every open window's map is redrawn, and its gel view only if one is open.
            for (Iterator<PLOTJ> it = windows.iterator(); it.hasNext();) {
                PLOTJ window = it.next();
                
                //Perform all redrawings on this thread
                window.resetMap();
                if(window.gelForm != null)
                    window.gelForm.reDraw(true);
            }
        }
    }

    /**
     * Used by main instance of pLOT to apply changes pertaining to all instances, including tooltip, border and gel band colors.
     */
    private static class ThemeListener implements ThemeChangeListener {
        @Override
        public void themeChangeEvent(ThemeChangeEvent e) {
            Theme newTheme = e.getNewTheme();
            if(newTheme == null)
                return;
            switch(e.getEventID()) {
                case 0:
                    //TextField sets UI default property to true regardless of what layouts install instead
                    newTheme.getProperties().put("TextFieldUI.default.selectTextOnFocusGain", true);
                    break;
                case 1: //Update preference

                    // UIManager.getBoolean returns false when the key is missing or not a Boolean,
                    // so themes without this key turn the overlay off.
                    useOverlay = UIManager.getBoolean("Plot.map.useoverlay");

                    //Update tooltip colors
                    Color color;
                    // Each color is replaced only when the theme defines its key. Otherwise the
                    // value left by the previous theme is kept, not the original default.
                    color = UIManager.getColor("Plot.tooltip.green");
                    if(color != null)
                        toolTipGreen = color;
                    color = UIManager.getColor("Plot.tooltip.blue");
                    if(color != null)
                        toolTipBlue = color;
                    color = UIManager.getColor("Plot.tooltip.yellow");
                    if(color != null)
                        toolTipYellow = color;
                    color = UIManager.getColor("Plot.tooltip.red");
                    if(color != null)
                        toolTipRed = color;

                    //Update button border
                    color = UIManager.getColor("Button.bordercolor");
                    if(color != null)
                        buttonBorderColor = color;

                    //Gel band color
                    color = UIManager.getColor("Plot.gelbandcolor");
                    if(color != null)
                        mapGelBandHighlightColor = color;


                    // The theme name is saved under APP_THEME_KEY, and main passes the same key to
                    // installLastThemeFor to restore it at the next start.
                    history.insert(APP_THEME_KEY, newTheme.getName(), 1, 1); //Also save the name

                    // Themes are matched by exact name. Any other name, including a renamed theme,
                    // falls into the default branch.
                    switch(newTheme.getName()) {
                        case "Purple, Dark":
                        case "Purple, Light":
                        case "Purple":
                            //Custom purple default theme
                            gelBandLineColor = newTheme.foreground();
                            mapGelBandHighlightColor = new Color(174,160,220);
                            break;
                        case "Dark":
                        case "Dark 2":
                            //Dark
                            gelBandLineColor = Color.black;
                            mapGelBandHighlightColor = Color.lightGray;
                            break;
                        default:
                            //Default blue
                            gelBandLineColor = Color.black;
                            mapGelBandHighlightColor = new Color(204,204,255);
                            gelBandLineColor = Color.black;
                            break;
                    }
                    // Windows are refreshed only after all shared colors are set, so
                    // updateUIColors reads the new values.
                    for(Iterator<PLOTJ> it = windows.iterator(); it.hasNext();) {
                        PLOTJ frm = it.next();
                        frm.updateUIColors(newTheme);
                    }
                    break;
            }
        }
    }

    public interface GlobalLogger {
        void logMessage(String text);
        void logError(String text);
    }
    static boolean isLogging() {
        return isLogging;
    }
    static void setLogging(boolean value) {
        if(value != isLogging) {
            isLogging = value;
            //Save setting
            history.insert("logging", new String[]{"disabled","enabled"}[isLogging?1:0], 1, 1);

            //Turning off?
            if(!isLogging && frmStatus != null) {
                // Disposing the frame and clearing the field makes getStatusForm build and show a
                // fresh frame the next time logging writes.
                frmStatus.dispose();
                frmStatus = null;
            }
        }
    }

    private static ErrorLogFrame getStatusForm() {
        // The log frame is created and made visible lazily, on the first message that reaches it.
        if(frmStatus == null) {
            frmStatus = new ErrorLogFrame("pLOT System Log");
            frmStatus.setWordWrap(false);
            if(icon != null)
                frmStatus.setIconImage(icon.getImage());
            frmStatus.setVisible(true);
        }
        return frmStatus;
    }

    /**
     *
     * @param forceDisplay 
     * forceDisplay: If true, the message is logged even when logging is disabled.
     * Should be enabled sparingly, when perceived to be helpful in determining a possible bug.
     * @param text
     */
    static void logError(boolean forceDisplay, String text)
    {
        if(isLogging)
            logError(text,Color.red);
        else if(forceDisplay) {
            // Sets isLogging to true for this one message so that the guards in the logError chain
            // let it through, then puts it back to false. A forced message still creates and shows
            // the status frame.
            isLogging = true;
            logError(text,Color.red);
            isLogging = false;
        }
    }

    /**
     * Logs an error to the status form.
     * Errors are written to the status form if isLogging is true, otherwise they are shown in an error dialog.
     * @param text
     */
    static void logError(String text) {
        logError(text, Color.red);
    }
    static void logError(String text, Color color)
    {
        logError(text, Color.red, null);
    }
    static void logError(String text, Color color, Color backColor)
    {
        logError(text, Color.red, backColor, null);
    }
    static void logError(String text, Color color, Color backColor, Boolean bold)
    {
        logError(text, Color.red, backColor, bold, null);
    }
    static void logError(String text, Color color, Color backColor, Boolean bold, Boolean underline)
    {
        logError(text, Color.red, backColor, bold, underline, null);
    }
    static void logError(String text, Color color, Color backColor, Boolean bold, Boolean underline, Boolean italics)
    {
        logError(text, Color.red, backColor, bold, underline, italics, null);
    }
    static void logError(String text, Color color, Color backColor, Boolean bold, Boolean underline, Boolean italics, Boolean newLine)
    {
        // When logging is off, errors are never dropped. They go to a modal error dialog instead
        // of the status frame.
        if(isLogging)
        {
            log(text, Color.red, backColor, bold, underline, italics, newLine);
            getStatusForm().requestFocus();
        }
        else
        {
            JOptionPane.showMessageDialog(null,text,"Error",JOptionPane.ERROR_MESSAGE);
        }
    }
  /**
     * Writes a message to the status form when logging is enabled or forceDisplay is true
     * @param forceDisplay
     * 
     *   @param text
     */
    static void log(boolean forceDisplay, String text)
    {
        if(isLogging)
            log(text);
        else if(forceDisplay)
        {
            // Sets isLogging to true for this one message so that each log overload's guard
            // passes, then turns it off again. The status frame is created even though logging
            // stays off.
            isLogging = true;
            log(text);
            isLogging = false;
        }
    }

    /**
     * Logs a message to the status form.
     * Messages are displayed if isLogging is true and ignored otherwise.
     * @param text
     */
    static void log(String text) {
        if(isLogging)
            log(text, Color.GREEN.darker());
    }
    static void log(String text, Color color)
    {
        if(isLogging)
            log(text, color, null);
    }
    static void log(String text, Color color, Color backColor) 
    {
        if(isLogging)
            log(text, color, backColor, null);
    }
    static void log(String text, Color color, Color backColor, Boolean bold)
    {
        if(isLogging)
            log(text, color, backColor, bold, null);
    }
    static void log(String text, Color color, Color backColor, Boolean bold, Boolean underline)
    {
        if(isLogging)
            log(text, color, backColor, bold, underline, null);
    }
    static void log(String text, Color color, Color backColor, Boolean bold, Boolean underline, Boolean italics) 
    {
        if(isLogging)
            log(text, color, backColor, bold, underline, italics, null);
    }
    static void log(String text, Color color, Color backColor, Boolean bold, Boolean underline, Boolean italics, Boolean newLine)
    {
        if(isLogging)
            getStatusForm().addLog(text, color, backColor, bold, underline, italics, newLine);
    }
    /**
     * Sets up all initial components including default libraries, user libraries, presets and plugins,
     * reporting progress on the splash screen.
     * @param bar
     */
    private static void initMain(JMProgressBar bar, JLabel ssStatusLabel) {
        // There are four steps, but val starts at -1, so the first increment shows 0. The five
        // increments below end at 4, which equals the maximum.
        int loadedItemCount = 4; //Set number of items loaded
        int val = -1;
        bar.setShowValueStyle(0);
        bar.setMaximum(loadedItemCount);
        
        val++;
        bar.setValue(val);
        ssStatusLabel.setText("Initiating UI");
        //Set custom dialog default buttons
        TitleBarTools.setDefaultShowFrameAoTButton(true);
        TitleBarTools.setDefaultShowDialogMaxRestoreButton(true);
        //Change the default behaviour of GhostText
          
        TextComponentTools.setDefaultShowGhostText(true);
        TextComponentTools.setDefaultChangeListenersEnabled(true);
        TextComponentTools.setDefaultToolTipDisabled(true);
       
        //Set the watermark for ToolTips - must be done here as uses getResource
        watermark = new ImageIcon(Globals.class.getResource("/images256/Watermark.png"));
        
        //Build at compile time
        buildDate = BuildDate.getBuild();
        
        val++;
        bar.setValue(val);
        //Check if we should log statuses
        isLogging = "enabled".equalsIgnoreCase(history.get("logging","disabled"));
        
        //Load default libraries
        DefaultLibraries.userFeatures.setHistory(history);
        DefaultLibraries.userLadders.setHistory(history);
        DefaultLibraries.userLibrary.setHistory(history);
        ssStatusLabel.setText("Loading Default Libraries");
        DefaultLibraries.defaultFeatures = new DefaultFeatures();
        DefaultLibraries.defaultPrimers = new DefaultPrimers();
        DefaultLibraries.defaultLadders = new DefaultLadders();
        DefaultLibraries.defaultEnzymes = new DefaultEnzymes();

        //Set ladders
        leftLadder = history.get("leftLadderName", "");
        rightLadder = history.get("rightLadderName", "");

        // An empty default marks an unconfigured path, and the prompt check below treats it the
        // same as a missing file.
        String userLib = history.getUserPref().get(UserLibrary.getKey(), ""),
               userFeaturesLib = history.getUserPref().get(UserFeatures.getKey(), ""),
               userLaddersLib = history.getUserPref().get(UserLadders.getKey(), "");

        //Assist with path determination by logging values to console
        log("> Reading settings...",Color.ORANGE);
        log(ErrorLogFrame.getIndent(1) + UserLibrary.getKey() + ": " + userLib);
        log(ErrorLogFrame.getIndent(1) + UserFeatures.getKey() + ": " + userFeaturesLib);
        log(ErrorLogFrame.getIndent(1) + UserLadders.getKey() + ": " + userLaddersLib);
        
        val++;
        bar.setValue(val);
        ssStatusLabel.setText("Loading User Libraries");

        //Prompt user for file paths (external databases)
        boolean prompt = history.getUserPref().getBoolean("showFilesPrompt", true);
        // The prompt appears only when enabled and at least one of the three paths is empty or
        // points to no existing file.
        if(prompt && (userLib.length()==0 || !new File(userLib).exists() || userFeaturesLib.length()==0 || !new File(userFeaturesLib).exists() || userLaddersLib.length()==0 || !new File(userLaddersLib).exists())) {
             //Create a check box that, when unchecked, prevents the prompt from showing again at startup.
            JCheckBox chkShow = new JCheckBox();
            chkShow.setText("Show at startup if library path(s) are not found");
            chkShow.setSelected(true);
            if(JMOptionPane.showConfirmDialog(null, "<html>One or more external user database locations have not been set.<br>Would you like to set these now?</html>", "Set file locations?", null, JOptionPane.YES_NO_OPTION,chkShow) == JOptionPane.YES_OPTION) {
                //If allowed to show in future, save setting
                boolean show = chkShow.isSelected();
                history.getUserPref().putBoolean("showFilesPrompt", show);
                PrefsPanel p = new PrefsPanel() {
                        @Override
                        public void selectInitialValue() {
                        }
                    };
                p.setSelectionValues(userFeaturesLib, userLaddersLib, userLib);
                p.chkShow.setVisible(true);
                p.chkShow.setSelected(show);
                // A library path is replaced only when the panel reports that it changed;
                // otherwise the stored path is kept.
                if((Boolean)JMOptionPane.showInputDialog(null, p,"Set pLOT database file locations", null,null,null)) {
                    //Perform attempt to load features, User Libraries and Ladders so the user can use them
                    if(p.fLibChanged)
                        userFeaturesLib = p.newFLibPath;
                    if(p.uLibChanged)
                        userLib = p.newULibPath;
                    if(p.lLibChanged)
                        userLaddersLib = p.newLLibPath;
                    //User selection saved to history
                    history.getUserPref().putBoolean("showFilesPrompt",p.chkShow.isSelected());
                }
            } else {
                //User declined prompt
                history.getUserPref().putBoolean("showFilesPrompt", chkShow.isSelected());
                //Provide information on how to set the location from with pLOT
                if(!chkShow.isSelected())
                    JMOptionPane.showConfirmDialog(null,"<html>File locations can set at any time <br>from the <b>Edit>Preferences>Set external databases</b> menu item</html>", "", null, 3);
            }
        }

        //Load available libraries
        log(ErrorLogFrame.getIndent(0) + "Loading user libraries...");
        loadLibrary(DefaultLibraries.userLibrary, userLib);
        loadLibrary(DefaultLibraries.userFeatures, userFeaturesLib);
        loadLibrary(DefaultLibraries.userLadders, userLaddersLib);
        
        ssStatusLabel.setText("> Loading user libraries: Presets");
        loadUserFeaturePresets();
   
        val++;
        bar.setValue(val);
        ssStatusLabel.setText("Loading plugins");
        
        updatePlugins();
        
        val++;
        bar.setValue(val);
    }
    static void loadLibrary(PLOTExternalLibrary lib, String path) {
        if(lib == null) {
            logError(ErrorLogFrame.getIndent(1) + "Error during load.  Library is null.");
            return;
        } else {
            try {
                // newLine is false so that the " loading..." or " skipped" text continues on the
                // same log line as the title.
                log(ErrorLogFrame.getIndent(1) + lib.getTitle(),Color.cyan,null,null,null,null,false);
                // An empty path means the library is not configured and is skipped. A null path
                // throws here, and the catch below logs it as a load error.
                if(path.length() > 0) {
                    log(" loading...");
                    log(ErrorLogFrame.getIndent(2) + "Library path for " + lib.getHistoryKey() + ": " + path);
                    if(lib.open(path))
                        log(ErrorLogFrame.getIndent(2) + "library loaded successfully.");
                    else
                        logError(ErrorLogFrame.getIndent(2) + "Failed to library.");
                    log(ErrorLogFrame.getIndent(2) + "Stored path: " + lib.getLoadedFilePath());
                } else {
                    log(" skipped, no path specified.");
                }
            } catch(Exception ex) {
                logError(ErrorLogFrame.getIndent(2) + "Error during load: " + (ex != null ? ex.getLocalizedMessage() : "ex = null"));
            }
        }
    }
    private static void openFiles(String... args){
        for(String s: args){
            File f = new File(s);
            if(f.exists()) {
                // Uses the first window when instance is set. newWindow does not assign instance,
                // so while it is null each existing file opens in its own new window. Paths that
                // do not exist are skipped without a message.
                PLOTJ w = instance != null ? instance : newWindow();
                w.openFile(f);
            }
        }
    }
    public static void main(String[] args) {
        history.setApp(PLOTJ.class, "pLOT");
        // The listener must be registered before installLastThemeFor, so the startup theme's
        // events already update the shared colors and history.
        ThemeManager.addThemeChangeListener(themeListener);
         //Note: This should be called before any UI elements are created!
        ThemeManager.installLastThemeFor(APP_THEME_KEY);

        //Initiate pLOT in single instance mode if single_use is enabled,
        //otherwise use a multi-instance instance
        icon = new ImageIcon(PLOTJ.class.getResource("/images64/pLOT_Icon.png"));
        // Single-instance mode is the default when the preference has never been set.
        boolean useSingle = history.getUserPref().getBoolean("single_use", true);
        if(useSingle)
            initSingleInstance(args);
        else
            initMultiInstance(args);
    }

    /**
     * Responds to main call.  Rejects duplicate request of instance if primary instance is initialized.
     * @param args
     */
    private static void initSingleInstance(String... args) {
        try {
            // Paths passed to enqueue are opened through openFiles using the same rules as
            // command-line files.
            dispatcher = new OpenDispatcher(new OpenDispatcher.Opener() {
                @Override
                public void openFile(String path) {
                    openFiles(path);
                }
            });
            SingleInstanceIpc.MessageHandlerAdapter handler = new SingleInstanceIpc.MessageHandlerAdapter() {
                @Override
                public void handle(SingleInstanceIpc.Message message) {
                    switch(message.getType()) {
                        case "ACTIVATE":
                            //Bring a new primary window to front
                            SwingUtilities.invokeLater(() -> {
                                newWindow().toFront();
                            });
                            break;
                        case "OPEN_FILE":
                            //Queue the file to be opened by the primary instance
                            SwingUtilities.invokeLater(() -> {
                                String path = message.get("path");
                                // A path is queued on the event thread. The dispatcher opens it
                                // through openFiles only after setUiReady has been called.
                                dispatcher.enqueue(path);
                            });
                            break;
                        default:
                            logError(true, "Error: Unrecognized message from non primary instance: " + message.getType());
                            break;
                    }
                }
            };
            SingleInstanceIpc.setLogger(new GlobalLogger() {
                @Override
                public void logMessage(String text) {
                    log(text);
                }

                @Override
                public void logError(String text) {
                    Globals.logError(true,text);
                }
            });
            SingleInstanceIpc ipc =
                SingleInstanceIpc.create("plot", handler);

            // If the IPC channel cannot be created, the app falls back to multi-instance startup
            // instead of failing.
            if (ipc == null) {
                logError(true, "Single instance failed to create new ipc.  Initiating as multi instance.");
                initMultiInstance(args); 
                return;
            } 
            log("Single instance created.");

            SingleInstanceIpc.StartResult start = ipc.start();
            // Only the primary process builds the UI. A secondary process forwards its request to
            // the primary and exits.
            if (start.isPrimary()) {
                //Primary path: keep ipc open for the app lifetime
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try {
                        ipc.close();
                    } catch (IOException e) {
                        logError(true, "Error after start.isPrimary()" + e.getLocalizedMessage());
                    }
                }));

                //Accept initial files if single instance
                for(String p: args) {
                    // Files are queued, not opened, because no window exists yet. The dispatcher
                    // holds them until setUiReady is called below.
                    dispatcher.enqueue(p);
                }
                setupUI();
                EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The first window becomes instance, and its font becomes the base for
                            // titleFont and titleFontBold.
                            instance = newWindow();
                            titleFont = instance.getFont();
                            titleFontBold = titleFont.deriveFont(Font.BOLD);
                            // On this path dispatcher is already set, so the command-line files
                            // are opened from the dispatcher's queue rather than by openFiles
                            // here.
                            if(dispatcher == null) {
                                if (args != null && args.length > 0) {
                                    openFiles(args);
                                }
                            } else {
                                //Alert dispatcher that UI is ready
                                dispatcher.setUiReady();
                            }
                        }
                    });
            } else {
                // Only the first argument is forwarded as OPEN_FILE, and any further arguments are
                // ignored. With no arguments, the primary is asked to open a new window.
                SingleInstanceIpc.Message message = args.length > 0 ? new SingleInstanceIpc.Message("OPEN_FILE",
                    Map.of("path", new File(args[0]).getAbsolutePath())) : new SingleInstanceIpc.Message("ACTIVATE");

                // Waits up to 3000 ms for delivery. The process exits with 0 if the message was
                // delivered and 1 if not.
                SingleInstanceIpc.SendResult result = ipc.sendToPrimary(message, 3000);
                System.exit(result.isDelivered() ? 0 : 1);
            }
        } catch (Exception ex) {
            // Saves the logging flag and forces this message through, then restores the flag
            // before falling back to multi-instance mode.
            boolean tmpLog = isLogging;
            isLogging = true;
            log("Attempted to initialize single-instance and failed.  Multi-instance used instead.", Color.red);
            isLogging = tmpLog;
            initMultiInstance(args);
        }
    }

    /**
     * Method intended to initiate as NOT a Single instance of pLOT.
     */
    private static void initMultiInstance(String... args) {
        setupUI();
        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    instance = newWindow();
                    titleFont = instance.getFont();
                    titleFontBold = titleFont.deriveFont(Font.BOLD);
                    if (args != null && args.length > 0)
                        openFiles(args);
                }
            });
    }

    private static void setupUI() {
        //Activate splash screen asap after starting pLOT on other threads.
        SplashScreen splashScreen = new SplashScreen(null, new ImageIcon(PLOTJ.class.getResource("/images67/SplashScreen.png")));

        //Create a progress bar
        final JMProgressBar bar = splashScreen.addJMProgressBar(168,248,215,20);
        bar.setTrackStyle(Constants.DEFAULTRENDERERS.JavT);
        bar.setProgressBarStyle(Constants.DEFAULTRENDERERS.Metallic);
        bar.setThumbColors(Color.GREEN);
        //Load a font for the splash screen labels
        
        final Font labelFont = new Font("Segoe UI", Font.ITALIC + Font.BOLD, 36);
        splashScreen.addLabel("pLOT-J",206,96,152,51,SwingConstants.LEFT,labelFont).setForeground(Color.black);
        splashScreen.addLabel("Plasmid Mapper",208,152,195,29,SwingConstants.LEFT,labelFont.deriveFont(Font.BOLD,24)).setForeground(Color.black);
        // This label is built before initMain replaces buildDate, so the splash always shows the
        // initial buildDate value, not the one from BuildDate.getBuild().
        splashScreen.addLabel("Version " + getVersion(),208,192,185,29,SwingConstants.RIGHT,labelFont.deriveFont(Font.BOLD,18)).setForeground(Color.black);
        final JLabel ssStatusLabel = splashScreen.addLabel("Initializing main window",71,224,splashScreen.getWidth()-71,17,SwingConstants.CENTER,labelFont.deriveFont(Font.PLAIN,14));
        ssStatusLabel.setForeground(Color.black);
        splashScreen.addLabel("Copyright Sample Author",0,278,splashScreen.getWidth()-25,17,SwingConstants.RIGHT,labelFont.deriveFont(Font.PLAIN,12)).setForeground(Color.black);

        // On Windows and macOS, initialisation runs through the splash screen's ThreadRunner. On
        // other systems it runs directly on the calling thread.
        if(UITools.isWindows() || UITools.isMacOSX() || UITools.isMacintosh()) {
            splashScreen.run(new ThreadRunner() {
                @Override
                public void run() {
                    initMain(bar, ssStatusLabel);
                }
            });
            
        } else {
            initMain(bar, ssStatusLabel);
        }

        //Load external file readers and writers
        FileReaders.loadExternalReaders();
        FileWriters.loadExternalWriters();
    }

    static void showMolBlocksWindow() {
        // Only one blocks window is ever created here. Later calls show the same frame again.
        if(frmMolBlocks == null) {
            frmMolBlocks = new FrmMolBlocks();
        }
        frmMolBlocks.setVisible(true);
    }

    /**
     * Generates a JPopupMenu Separator with the given tool tip text and mouse listener.
     * @param toolTipText
     * @return
     */
    static JPopupMenu.Separator genToolTipSep(String toolTipText, MouseListener menuMouseListener) {

        final JPopupMenu.Separator s = new JPopupMenu.Separator(); //Created with defaults, so follows defaults also
        s.setToolTipText(toolTipText);
        s.addMouseListener(menuMouseListener);
        return s;
    }

    /**
     * Loads plugins in appropriate location and sets them to windows.
     */
    static void updatePlugins() {
        // The list is cleared first, so repeated calls do not add the same packages twice.
        defaultPluginPackages.clear();
        loader.loadPackagesFromFolder(defaultPluginPackages);

        //Set loaded plugins to main
        for(PLOTJ p:windows)
            p.updateToolPlugins();
    }

    /**
     * Saves all user settings to XML.
     * @return False if the settings file exists but is not writable, true otherwise.
     */
    static boolean saveSettingsXML() {
        final String rootName = "PLOTUserSettings";
        // If the file exists but is read-only, nothing is written and false is returned.
        File settings = new File(Globals.FILE_PATH_USER_PRESETS);
        //If settings is present but not writable, don't save.
        if(settings.exists() && !settings.canWrite())
            return false;
        
        XMLDocument doc = new XMLDocument();
        XMLDocument.XMLElement root = doc.addElement(rootName);
        //Save all feature presets
        if(!FeaturePreset.userPresets.isEmpty()) {
            XMLDocument.XMLElement e = root.addElement("FeaturePresets");
            for(FeaturePreset item: FeaturePreset.userPresets) {
                XMLDocument.XMLElement xmlItem = PLOT_XML.xmlFromFeaturePreset(item);
                e.addElement(xmlItem);
            }
        }

        //Save file
        doc.write(settings);
        return true;
    }

    /**
     * Returns true only when at least one FeaturePreset element exists. Elements that fail to
     * convert are skipped and still count toward true.
     */
    static boolean loadUserFeaturePresets() {
        final String rootName = "PLOTUserSettings";
        File settings = new File(Globals.FILE_PATH_USER_PRESETS);
        if(settings.exists()) {
            if(settings.canRead()) {
                XMLDocument doc = XMLDocument.loadXML(settings);
                // A file that fails to parse, or lacks the root or FeaturePresets element, adds no
                // presets and returns false.
                if(doc == null)
                    return false;
                else {
                    XMLDocument.XMLElement root = doc.getElement(rootName);
                    if(root == null)
                        return false;
                    else {
                        XMLDocument.XMLElement itemsRoot = root.getElement("FeaturePresets");
                        if(itemsRoot == null)
                            return false;
                        else {
                            ArrayList<XMLDocument.XMLElement> items = itemsRoot.getElements("FeaturePreset");
                            if(items.isEmpty())
                                return false;
                            else {
                                for(XMLDocument.XMLElement xmlItem:items) {
                                    FeaturePreset item = PLOT_XML.xmlToFeaturePreset(xmlItem);
                                    if(item != null)
                                        FeaturePreset.addPreset(item);
                                }
                                
                                //Success
                                return true;
                            }
                        }
                    }
                }
            } else
                return false;
        } else
            return false;
    }
}
