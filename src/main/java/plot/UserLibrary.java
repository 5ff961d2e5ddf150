package plot;

/**
 * The user's general library, kept in a file of LibraryFeature lines like the user's features.
 */
class UserLibrary extends UserFeatures {

    UserLibrary() {
        super(getKey(), "User Library");
    }

    static String getKey() {
        return "userLibraryPath";
    }
}
