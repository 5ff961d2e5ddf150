/*
 * Drives the ladder editor and the gel window through the TestSupport helpers by clicking buttons
 * by their text and answering dialogs, then checks the saved file and global state. A third test
 * checks FormGel.digest fragment lengths directly.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LadderGelTest {

    private static FrmLadders editor() {
        // Null until a FrmLadders window is showing, so it can be polled while the editor opens.
        return (FrmLadders) Arrays.stream(Window.getWindows()).filter(w -> w instanceof FrmLadders && w.isShowing()).findFirst().orElse(null);
    }

    private static void click(FrmLadders dlg, String button) throws Exception {
        AbstractButton b = TestSupport.component(dlg, AbstractButton.class, button);
        // The click is queued on the event thread instead of run here, so a modal dialog it opens
        // can block that thread without blocking the test.
        SwingUtilities.invokeLater(b::doClick);
        TestSupport.onEdt(() -> null);
    }

    private static void add(FrmLadders dlg, String name) throws Exception {
        click(dlg, "Add new ladder");
        // The name prompt is answered by typing into its one text field and pressing OK.
        TestSupport.answer(c -> TestSupport.component(c, JTextField.class, null).setText(name), "OK").get();
        TestSupport.onEdt(() -> null);
    }

    @Test
    void laddersAddedAndDeletedAreSavedToTheirFile() throws Exception {
        PLOTJ w = TestSupport.open(MapTest.circular());
        File file = TestSupport.write("userladders.txt", "Keep\t500,100\n");
        assertTrue(DefaultLibraries.userLadders.open(file.getPath()));
        TestSupport.menu(w, "Ladders...");
        TestSupport.waitFor(() -> editor() != null);
        FrmLadders dlg = editor();
        // Starting from the file's single ladder, Keep, LadX is added and saved with three bands.
        // LadY is added and deleted, a second Keep is attempted, and one more add is cancelled.
        add(dlg, "LadX");
        TestSupport.onEdt(() -> {
            TestSupport.component(dlg, JTextArea.class, null).setText("3000\n1500\n750");
            return null;
        });
        click(dlg, "Save current ladder");
        add(dlg, "LadY");
        click(dlg, "Delete current ladder");
        add(dlg, "Keep");
        click(dlg, "Add new ladder");
        TestSupport.answer(c -> { }, "Cancel").get();
        TestSupport.onEdt(() -> null);
        // Two entries are left: Keep from the file and LadX. LadY was deleted, and neither the
        // duplicate Keep nor the cancelled add added an entry.
        assertEquals(2, TestSupport.component(dlg, JComboBox.class, null).getItemCount());
        click(dlg, "Save and Exit");
        // The file keeps the ladder order, and bands are written comma-separated after a tab.
        assertEquals(List.of("Keep\t500,100", "LadX\t3000,1500,750"), Files.readAllLines(file.toPath()));
        UserLadders back = new UserLadders();
        assertTrue(back.open(file.getPath()));
        assertArrayEquals(new int[]{3000, 1500, 750}, back.items.get("LadX").bands);
    }

    @Test
    void gelShowsTheDigestBetweenTheChosenLadders() throws Exception {
        StringBuilder seq = new StringBuilder(TestSupport.sequence(3000, 6));
        // StringBuilder.replace covers indices 499 to 504, so the 3000-base circular sequence gets
        // EcoRI sites 1000 bases apart, cutting it into 1000 and 2000.
        seq.replace(499, 505, "GAATTC").replace(1499, 1505, "GAATTC");
        PLOTJ w = TestSupport.open(TestSupport.write("gel.gb", TestSupport.genbank("pGel", seq.toString(), true, "")));
        TestSupport.menu(w, "Gel");
        TestSupport.waitFor(() -> w.gelForm != null && w.gelForm.isShowing());
        FormGel gel = w.gelForm;
        List<JComboBox> combos = TestSupport.components(gel, JComboBox.class);
        TestSupport.onEdt(() -> {
            combos.get(1).setSelectedItem("EcoRI (GAATTC)");
            // The second combo picks the enzyme and the third picks the right-hand ladder.
            combos.get(2).setSelectedIndex(1);
            return null;
        });
        int[] bands = gel.fragments.clone();
        Arrays.sort(bands);
        assertArrayEquals(new int[]{1000, 2000}, bands);
        String right = combos.get(2).getSelectedItem().toString();
        // The chosen right ladder must reach both the global setting and the stored history.
        assertEquals(right, Globals.getRightLadder());
        assertEquals(right, Globals.history.get("rightLadderName", ""));
        TestSupport.onEdt(() -> {
            gel.dispatchEvent(new WindowEvent(gel, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Closing the gel window must clear the main window's reference to it.
        assertNull(w.gelForm);
    }

    @Test
    void digestFindsSitesOnBothStrandsAndAcrossTheOrigin() {
        // A circular sequence with no site comes back whole as one fragment of its full length,
        // 10.
        assertArrayEquals(new int[]{10}, FormGel.digest("ACGTACGTAC", "GAATTC", true));
        // Linear, with sites starting at 0-based 2 and 12 in 20 bases, gives 2, 12 - 2 = 10 and 20
        // - 12 = 8.
        assertArrayEquals(new int[]{2, 10, 8}, FormGel.digest("AAGAATTCAAAAGAATTCAA", "GAATTC", false));
        // The same sites in a circular sequence give 10 and 10, because the ends join.
        assertArrayEquals(new int[]{10, 10}, FormGel.digest("AAGAATTCAAAAGAATTCAA", "GAATTC", true));
        // Here one site starts at 16 and runs across the origin, and the other starts at 5 in 19
        // bases, giving 16 - 5 = 11 and 19 - 16 + 5 = 8.
        assertArrayEquals(new int[]{8, 11}, FormGel.digest("TTCAAGAATTCAAAAAGAA", "GAATTC", true));
        // GGTCTC is found through its reverse complement GAGACC at index 4, so antisense sites are
        // measured from their first top-strand base: 4 and 14 - 4 = 10.
        assertArrayEquals(new int[]{4, 10}, FormGel.digest("AAAAGAGACCAAAA", "GGTCTC", false));
    }
}
