package plot;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A named graphic and colour that the feature table offers beside the plain graphics.
 */
class FeaturePreset {

    static final ArrayList<FeaturePreset> userPresets = new ArrayList<>();

    String name;
    FeatureRenderer renderer;
    Color color;

    FeaturePreset(String name, FeatureRenderer renderer, Color color) {
        this.name = name;
        this.renderer = renderer;
        this.color = color;
    }

    static void addPreset(FeaturePreset preset) {
        userPresets.add(preset);
    }
}
