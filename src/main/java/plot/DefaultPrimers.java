package plot;

/**
 * The built-in primers: name and sequence.
 */
class DefaultPrimers extends DefaultFeatures {

    DefaultPrimers() {
        super("/data/DefaultPrimers.txt", "Default Primers");
    }
}
