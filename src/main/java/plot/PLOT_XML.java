package plot;

import MiscTools.ColorTools;

/**
 * Turns the program's objects into XML elements and back.
 */
class PLOT_XML {

    static XMLDocument.XMLElement xmlFromFeaturePreset(FeaturePreset preset) {
        XMLDocument.XMLElement e = new XMLDocument().addElement("FeaturePreset");
        e.setAttribute("name", preset.name);
        e.setAttribute("graphic", String.valueOf(preset.renderer.getLoadIndex()));
        e.setAttribute("color", String.valueOf(ColorTools.colorToInt(preset.color)));
        return e;
    }

    /**
     * Null when the element lacks a name or holds no valid graphic or colour.
     */
    static FeaturePreset xmlToFeaturePreset(XMLDocument.XMLElement e) {
        try {
            String name = e.getAttribute("name");
            return name.isEmpty() ? null : new FeaturePreset(name,
                    FeatureRenderer.loadedDrawFeatures[Integer.parseInt(e.getAttribute("graphic"))],
                    ColorTools.intToColor(Integer.parseInt(e.getAttribute("color"))));
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
