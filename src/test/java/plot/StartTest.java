package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import TorvoDex.RenderedComboBoxUI;

class StartTest {

    /**
     * A later start, as a process of its own, with these arguments.
     */
    private static int secondStart(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-cp", System.getProperty("java.class.path"), "plot.Globals"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }

    @Test
    void startLoadsEverythingAndLaterStartsHandTheirFilesOver() throws Exception {
        TestSupport.start();
        // initMain: libraries from the jar, theme with its combo box UI, the log with its steps.
        assertTrue(DefaultLibraries.defaultEnzymes.items.stream().anyMatch(e -> e.name.equals("EcoRI") && e.seq.equals("GAATTC")));
        assertTrue(DefaultLibraries.defaultLadders.items.stream().allMatch(l -> l.isDefault && l.bands.length > 0));
        assertFalse(DefaultLibraries.defaultFeatures.items.isEmpty());
        assertFalse(DefaultLibraries.defaultPrimers.items.isEmpty());
        assertTrue(TestSupport.onEdt(() -> UIManager.getUI(new JComboBox<String>()) instanceof RenderedComboBoxUI));
        ErrorLogFrame log = (ErrorLogFrame) List.of(Window.getWindows()).stream().filter(w -> w instanceof ErrorLogFrame).findFirst().get();
        assertTrue(log.textPane.getText().contains(" > Loading user libraries...\n   > User Library skipped, no path specified."));
        assertNotNull(TestSupport.find("pStart"));

        File linear = TestSupport.write("second.gb", TestSupport.genbank("pSecond", TestSupport.sequence(500, 2), false, ""));
        assertEquals(0, secondStart(linear.getPath()));
        TestSupport.waitFor(() -> TestSupport.find("pSecond") != null);
        assertFalse(TestSupport.find("pSecond").doc.circular);

        int count = Globals.getInstanceCount();
        assertEquals(0, secondStart());
        TestSupport.waitFor(() -> Globals.getInstanceCount() == count + 1);
        assertEquals(0, secondStart(new File(TestSupport.WORK, "missing.gb").getPath()));
        Thread.sleep(1000);
        assertEquals(count + 1, Globals.getInstanceCount());
    }

    @Test
    void ipcNameIsFreedOnClose() throws Exception {
        ArrayList<SingleInstanceIpc.Message> got = new ArrayList<>();
        SingleInstanceIpc first = SingleInstanceIpc.create("ipctest", new SingleInstanceIpc.MessageHandlerAdapter() {
            @Override
            public void handle(SingleInstanceIpc.Message m) {
                got.add(m);
            }
        });
        assertTrue(first.start().isPrimary());
        SingleInstanceIpc later = SingleInstanceIpc.create("ipctest", null);
        assertFalse(later.start().isPrimary());
        assertTrue(later.sendToPrimary(new SingleInstanceIpc.Message("OPEN_FILE", Map.of("path", "a b.gb")), 3000).isDelivered());
        assertEquals("a b.gb", got.get(0).get("path"));
        first.close();
        SingleInstanceIpc after = SingleInstanceIpc.create("ipctest", null);
        assertTrue(after.start().isPrimary());
        after.close();
        later.close();
    }
}
