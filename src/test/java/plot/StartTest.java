/*
 * Checks the program's start. It covers what initMain loads (libraries, the combo box UI of the
 * theme, and the log), later starts run as separate processes that hand their file to the running
 * program, the first-start question, and the release of the single-instance name on close.
 * TestSupport.start() runs the first start once for all tests, opening pStart.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import JMScrollBars.JMProgressBar;
import TorvoDex.RenderedComboBoxUI;

class StartTest {

    /**
     * A later start, as a process of its own, with these arguments.
     */
    private static int secondStart(File folder, String... args) throws Exception {
        // Runs Globals' main in a new JVM with the test's class path, preference root and temp
        // folder, so it shares the running program's settings and single-instance channel. The
        // process runs in the given folder; null keeps the test's own. Its output goes to the
        // test's console, and the call fails if the process has not ended within 60 s.
        List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-cp", System.getProperty("java.class.path"), "plot.Globals"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).directory(folder).inheritIO().start();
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
        // The log must hold the user-library step at its indent and its note that no path was
        // given.
        assertTrue(log.textPane.getText().contains(" > Loading user libraries...\n   > User Library skipped, no path specified."));
        assertNotNull(TestSupport.find("pStart"));

        // A path relative to the later start's own folder, which is not the running program's.
        File later = new File(TestSupport.WORK, "later");
        later.mkdirs();
        TestSupport.write("later/second.gb", TestSupport.genbank("pSecond", TestSupport.sequence(500, 2), false, ""));
        // The later start is given the relative path second.gb, which exists only under later/.
        // The running program must get a path it can open, and then shows pSecond as linear.
        assertEquals(0, secondStart(later, "second.gb"));
        TestSupport.waitFor(() -> TestSupport.find("pSecond") != null);
        assertFalse(TestSupport.find("pSecond").doc.circular);

        int count = Globals.getInstanceCount();
        // A later start with no file makes the running program open one more window.
        assertEquals(0, secondStart(null));
        TestSupport.waitFor(() -> Globals.getInstanceCount() == count + 1);
        // A later start with a missing file must open no window. The second's wait gives a window
        // time to appear before the count is checked.
        assertEquals(0, secondStart(null, new File(TestSupport.WORK, "missing.gb").getPath()));
        Thread.sleep(1000);
        assertEquals(count + 1, Globals.getInstanceCount());
    }

    /**
     * The first-start question, asked again by initMain: the show box unticked, by No or in the
     * panel of paths after Yes, is kept.
     */
    @Test
    void firstStartQuestionKeepsItsShowBox() throws Exception {
        TestSupport.start();
        // initMain is private and is called through reflection. It runs off the event thread in
        // runAsync because it shows modal dialogs, which the test answers from another thread.
        Method init = Globals.class.getDeclaredMethod("initMain", JMProgressBar.class, JLabel.class);
        init.setAccessible(true);
        for (String answer : List.of("No", "Yes")) {
            // The flag is set back to true on each pass so that initMain asks the question again.
            Globals.history.getUserPref().putBoolean("showFilesPrompt", true);
            CompletableFuture<Void> run = CompletableFuture.runAsync(() -> {
                try {
                    init.invoke(null, new JMProgressBar(), new JLabel());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
            boolean no = answer.equals("No");
            // With No, the box is unticked before the answer; with Yes, it stays ticked for now. A
            // dialog with OK follows both answers, and only after Yes is the box in that panel
            // unticked. The flag must end up false either way.
            TestSupport.answer(c -> TestSupport.component(c, JCheckBox.class, null).setSelected(!no), answer).get();
            TestSupport.answer(c -> {
                if (!no) {
                    TestSupport.component(c, JCheckBox.class, null).setSelected(false);
                }
            }, "OK").get();
            // Waits for initMain to return, and fails with its error if it threw.
            run.get(60, TimeUnit.SECONDS);
            assertFalse(Globals.history.getUserPref().getBoolean("showFilesPrompt", true), answer);
        }
    }

    @Test
    void ipcNameIsFreedOnClose() throws Exception {
        ArrayList<SingleInstanceIpc.Message> got = new ArrayList<>();
        // The first instance with this name becomes primary and passes received messages to the
        // handler.
        SingleInstanceIpc first = SingleInstanceIpc.create("ipctest", new SingleInstanceIpc.MessageHandlerAdapter() {
            @Override
            public void handle(SingleInstanceIpc.Message m) {
                got.add(m);
            }
        });
        assertTrue(first.start().isPrimary());
        SingleInstanceIpc later = SingleInstanceIpc.create("ipctest", null);
        assertFalse(later.start().isPrimary());
        // A later instance with the same name is not primary. Its message must be delivered within
        // 3000 ms, with the space in the path intact.
        assertTrue(later.sendToPrimary(new SingleInstanceIpc.Message("OPEN_FILE", Map.of("path", "a b.gb")), 3000).isDelivered());
        assertEquals("a b.gb", got.get(0).get("path"));
        first.close();
        // Once the first instance is closed, a new one with the same name becomes primary, so
        // close released the name.
        SingleInstanceIpc after = SingleInstanceIpc.create("ipctest", null);
        assertTrue(after.start().isPrimary());
        after.close();
        later.close();
    }
}
