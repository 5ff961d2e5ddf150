/*
 * Checks user feature presets. A preset is made from the selected table row through a menu and a
 * name dialog. Presets are written with the settings XML and read back, and choosing one in the
 * graphic column applies it. Loading is also checked against text that is not XML, against the
 * wrong root element, and against single bad entries.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PresetTest {

    @Test
    void presetsMadeFromFeaturesAreSavedAtExitAndLoadedAtStart() throws Exception {
        PLOTJ w = TestSupport.open(MapTest.circular());
        // The list is cleared so that the count waited on below starts from zero.
        FeaturePreset.userPresets.clear();
        for (int row : new int[]{0, 1}) {
            Feature f = w.doc.features.get(row);
            // Rows 0 and 1 get different graphics, 4 and 5, so the two presets differ.
            f.renderer = FeatureRenderer.drawFeatures[4 + row];
            TestSupport.onEdt(() -> {
                w.table.setRowSelectionInterval(row, row);
                return null;
            });
            TestSupport.menu(w, "Save graphic as preset...");
            TestSupport.answer(c -> TestSupport.component(c, JTextField.class, null).setText("Preset " + row), "OK").get();
            // The preset is added after OK, on the event thread, so the test waits for the count
            // to grow before selecting the next row.
            TestSupport.waitFor(() -> FeaturePreset.userPresets.size() == row + 1);
        }
        List<FeaturePreset> made = new ArrayList<>(FeaturePreset.userPresets);
        // The presets are written out, the list is cleared, and they are read back. Each one must
        // keep its name, the name of its renderer and its colour.
        assertTrue(Globals.saveSettingsXML());
        FeaturePreset.userPresets.clear();
        assertTrue(Globals.loadUserFeaturePresets());
        assertEquals(2, FeaturePreset.userPresets.size());
        for (int i = 0; i < 2; i++) {
            FeaturePreset p = FeaturePreset.userPresets.get(i);
            assertEquals(made.get(i).name + made.get(i).renderer.getName() + made.get(i).color, p.name + p.renderer.getName() + p.color);
        }
        // Chosen in the table's graphic column, a preset gives its graphic and colour.
        Feature ori = w.doc.features.get(2);
        FeaturePreset p = FeaturePreset.userPresets.get(1);
        TestSupport.onEdt(() -> {
            // Setting a preset object, not a renderer, in column 3 gives the feature the preset's
            // renderer and its colour as backColor.
            w.model.setValueAt(p, 2, 3);
            return null;
        });
        assertSame(p.renderer, ori.renderer);
        assertEquals(p.color, ori.backColor);
    }

    @Test
    void presetsFileThatIsNotXmlOrLacksItsRootLoadsNone() throws Exception {
        FeaturePreset.userPresets.clear();
        // Text that is not XML, and XML whose root is not PLOTUserSettings, must both return false
        // and leave the list empty.
        for (String text : new String[]{"not xml at all", "<Other><FeaturePresets><FeaturePreset name=\"x\" graphic=\"1\" color=\"-1\"/></FeaturePresets></Other>"}) {
            TestSupport.write(Globals.FILE_PATH_USER_PRESETS, text);
            assertFalse(Globals.loadUserFeaturePresets());
            assertTrue(FeaturePreset.userPresets.isEmpty());
        }
        // Under a valid root, the entry with graphic 99 and the entry without a name are skipped,
        // and only "ok" is loaded; the call still returns true.
        TestSupport.write(Globals.FILE_PATH_USER_PRESETS, "<PLOTUserSettings><FeaturePresets><FeaturePreset name=\"bad\" graphic=\"99\" color=\"1\"/>"
                + "<FeaturePreset graphic=\"1\" color=\"1\"/><FeaturePreset name=\"ok\" graphic=\"6\" color=\"-16711936\"/></FeaturePresets></PLOTUserSettings>");
        assertTrue(Globals.loadUserFeaturePresets());
        assertEquals("ok", FeaturePreset.userPresets.get(0).name);
        assertEquals(1, FeaturePreset.userPresets.size());
    }
}
