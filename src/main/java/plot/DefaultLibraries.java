package plot;

/**
 * The libraries shared by all windows: the user's, kept in files of their choice, and the
 * built-in ones, which Globals.initMain loads.
 */
class DefaultLibraries {

    static final UserFeatures userFeatures = new UserFeatures();
    static final UserLadders userLadders = new UserLadders();
    static final UserLibrary userLibrary = new UserLibrary();

    static DefaultFeatures defaultFeatures = null;
    static DefaultPrimers defaultPrimers = null;
    static DefaultLadders defaultLadders = null;
    static DefaultEnzymes defaultEnzymes = null;
}
