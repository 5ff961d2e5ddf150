/*
 * Checks the user libraries end to end through the main window: setting paths in the preferences
 * dialog, adding a map feature to the features file, and reloading after an outside edit. Each
 * test writes its own files through TestSupport and waits for the background work to finish before
 * it asserts.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class LibraryTest {

    @Test
    void librariesSetInPreferencesLoadAndAreRemembered() throws Exception {
        PLOTJ w = TestSupport.open(MapTest.circular());
        File features = TestSupport.write("features.txt", "; mine\nGFP\tATGGTG\t0\n");
        File ladders = TestSupport.write("ladders.txt", "Mine\t500,100\n");
        File library = TestSupport.write("library.txt", "Lib\tACGT\t0\n");
        TestSupport.menu(w, "Set external databases...");
        // The first three text fields get the features, ladders and library paths, in that order.
        TestSupport.answer(c -> {
            List<JTextField> fields = TestSupport.components(c, JTextField.class);
            for (int i = 0; i < 3; i++) {
                fields.get(i).setText(List.of(features, ladders, library).get(i).getPath());
            }
        }, "OK").get();
        // The library is the last of the three paths, so the test waits for it to load before
        // checking all of them.
        TestSupport.waitFor(() -> DefaultLibraries.userLibrary.isLoaded());
        assertEquals("GFP", DefaultLibraries.userFeatures.items.get(0).name);
        assertEquals(List.of("Mine"), List.copyOf(DefaultLibraries.userLadders.items.keySet()));
        // The path is remembered in user preferences under the key that UserLibrary.getKey
        // returns.
        assertEquals(library.getPath(), Globals.history.getUserPref().get(UserLibrary.getKey(), ""));

        // A path that does not exist keeps what was loaded and the stored path.
        assertFalse(DefaultLibraries.userLadders.open(new File(TestSupport.WORK, "none.txt").getPath()));
        assertEquals(List.of("Mine"), List.copyOf(DefaultLibraries.userLadders.items.keySet()));
        // The stored ladder path still points to the earlier file, not to none.txt.
        assertEquals(ladders.getPath(), Globals.history.getUserPref().get(UserLadders.getKey(), ""));
    }

    @Test
    void mapFeatureAddedAsDnaAndProteinLandsInTheFeaturesFile() throws Exception {
        // Bases 2998..3000 and 1..6 read on the antisense strand: a feature across the origin.
        String seq = "ATGAAA" + TestSupport.sequence(2991, 5) + "TTT";
        // The note holds a tab and single quotes, to show that they survive the save-and-reload
        // round trip.
        String features = "     CDS             complement(join(2998..3000,1..6))\n                     /label=\"orf\"\n                     /note=\"tab\tand 'quote'\"\n";
        PLOTJ w = TestSupport.open(TestSupport.write("orf.gb", TestSupport.genbank("pOrf", seq, true, features)));
        File file = TestSupport.write("userfeatures.txt", "");
        assertTrue(DefaultLibraries.userFeatures.open(file.getPath()));
        int before = DefaultLibraries.userFeatures.items.size();
        // Index 0 in the dialog's combo adds the feature as DNA and index 1 adds it as protein;
        // the third tab-separated field in each saved line records which one it is.
        for (int type : new int[]{0, 1}) {
            TestSupport.onEdt(() -> {
                w.table.setRowSelectionInterval(0, 0);
                return null;
            });
            TestSupport.menu(w, "Add to user features...");
            TestSupport.answer(c -> TestSupport.component(c, JComboBox.class, null).setSelectedIndex(type), "OK").get();
            // Each round must add exactly one item: one after the DNA round and two after the
            // protein round.
            TestSupport.waitFor(() -> DefaultLibraries.userFeatures.items.size() == before + type + 1);
        }
        List<String> lines = Files.readAllLines(file.toPath());
        // Reading bases 2998..3000 then 1..6 gives TTTATGAAA, and its reverse complement is
        // TTTCATAAA.
        assertTrue(lines.get(before).startsWith("orf\tTTTCATAAA\t0\t"), lines.get(before));
        // TTTCATAAA translates codon by codon as TTT to F, CAT to H and AAA to K.
        assertTrue(lines.get(before + 1).startsWith("orf\tFHK\t1\t"), lines.get(before + 1));
        UserFeatures back = new UserFeatures();
        assertTrue(back.open(file.getPath()));
        assertEquals("tab\tand 'quote'", back.items.get(before + 1).comment);
    }

    @Test
    void outsideChangeBringsTheReloadQuestionButOwnSaveDoesNot() throws Exception {
        TestSupport.start();
        AtomicInteger told = new AtomicInteger();
        // Counts file-change notifications while still running the normal handling.
        UserFeatures lib = new UserFeatures() {
            @Override
            public void onFileChange(Path filePath) {
                told.incrementAndGet();
                super.onFileChange(filePath);
            }
        };
        File file = TestSupport.write("watched.txt", "A\tACGT\t0\n");
        assertTrue(lib.open(file.getPath()));
        assertTrue(lib.save());
        Thread.sleep(1500);
        // The library's own save, followed by a wait longer than one second, must not produce a
        // notification.
        assertEquals(0, told.get());
        Files.writeString(file.toPath(), "A\tACGT\t0\nB\tGGCC\t0\n");
        // The modification time is moved five seconds ahead, so it differs from the one left by
        // the library's own save.
        Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(System.currentTimeMillis() + 5000));
        // The reload question is answered Yes, and the test then waits for both lines to be
        // loaded.
        TestSupport.answer(c -> { }, "Yes").get();
        TestSupport.waitFor(() -> lib.items.size() == 2);
        assertEquals(1, told.get());
        // Stops the watcher so it does not keep watching after the test ends.
        lib.stopWatcher();
    }
}
