package plot;

import java.awt.Color;

/**
 * One annotated feature of a document, from start to stop (1-based, inclusive). On a circular
 * document a stop below its start runs across the origin.
 */
public class Feature {

    String name, gbType, note;
    int start, stop;
    boolean antisense;
    Color backColor;
    FeatureRenderer renderer = FeatureRenderer.drawFeatures[2];

    /**
     * The colour follows the type, so features of one type share a colour.
     */
    public Feature(String name, String gbType, int start, int stop, boolean antisense, String note) {
        this.name = name;
        this.gbType = gbType;
        this.start = start;
        this.stop = stop;
        this.antisense = antisense;
        this.note = note;
        backColor = Color.getHSBColor((gbType.hashCode() & 0xff) / 255f, 0.45f, 1f);
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public boolean isAntisense() {
        return antisense;
    }

    public Color getBackColor() {
        return backColor;
    }

    public String getGBType() {
        return gbType;
    }
}
