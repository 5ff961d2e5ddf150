package plot;

/**
 * The built-in restriction enzymes: name and recognition site.
 */
class DefaultEnzymes extends DefaultFeatures {

    DefaultEnzymes() {
        super("/data/DefaultEnzymes.txt", "Default Enzymes");
    }
}
