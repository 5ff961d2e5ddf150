package plot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Starts the program once for all tests, as its main does, and works its windows and dialogs.
 * Settings and files stay in target/ (see the surefire configuration).
 */
final class TestSupport {

    static final File WORK = new File("").getAbsoluteFile();
    private static boolean started = false;

    /**
     * Starts the program with start.gb: single instance, logging on, no first-start question.
     */
    static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            Globals.history.setApp(PLOTJ.class, "pLOT");
            Globals.history.getUserPref().clear();
            Globals.history.getUserPref().putBoolean("showFilesPrompt", false);
            Globals.history.insert("logging", "enabled", 1, 1);
            Globals.main(new String[]{write("start.gb", genbank("pStart", sequence(3000, 1), true, "")).getPath()});
            waitFor(() -> find("pStart") != null);
        }
    }

    /**
     * A random sequence with no EcoRI site.
     */
    static String sequence(int length, long seed) {
        Random r = new Random(seed);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append("ACGT".charAt(r.nextInt(4)));
        }
        return b.toString().replace("GAATTC", "GAATAC");
    }

    /**
     * A GenBank file of seq with the given lines of the feature table.
     */
    static String genbank(String name, String seq, boolean circular, String features) {
        StringBuilder b = new StringBuilder(String.format("LOCUS       %s %d bp    DNA     %s SYN 01-JAN-2026%n", name, seq.length(), circular ? "circular" : "linear"));
        b.append("DEFINITION  Test.\nFEATURES             Location/Qualifiers\n").append(features).append("ORIGIN\n");
        for (int i = 0; i < seq.length(); i += 60) {
            b.append(String.format("%9d %s%n", i + 1, seq.substring(i, Math.min(i + 60, seq.length())).toLowerCase()));
        }
        return b.append("//\n").toString();
    }

    static File write(String name, String text) throws Exception {
        File f = new File(WORK, name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Opens file in a new main window, as File > Open does in an empty window.
     */
    static PLOTJ open(File file) throws Exception {
        start();
        return onEdt(() -> {
            PLOTJ w = Globals.newWindow();
            w.openFile(file);
            return w;
        });
    }

    static PLOTJ find(String docName) {
        return Globals.windows.stream().filter(w -> w.doc != null && w.doc.name.equals(docName)).findFirst().orElse(null);
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> f = new FutureTask<>(task);
        SwingUtilities.invokeLater(f);
        return f.get(20, TimeUnit.SECONDS);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /**
     * Chooses the menu item of window w with this text; what it opens may be modal.
     */
    static void menu(PLOTJ w, String text) {
        JMenuItem item = findItem(w.getJMenuBar(), text);
        SwingUtilities.invokeLater(item::doClick);
    }

    private static JMenuItem findItem(MenuElement e, String text) {
        if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
            return (JMenuItem) e;
        }
        for (MenuElement sub : e.getSubElements()) {
            JMenuItem found = findItem(sub, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for a dialog with a button of this text, lets fill work on its content, presses the
     * button, and completes with the dialog's message when it is an option pane's.
     */
    static CompletableFuture<String> answer(Consumer<Container> fill, String button) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                    for (Window w : Window.getWindows()) {
                        AbstractButton b = w instanceof JDialog && w.isShowing() ? component(w, AbstractButton.class, button) : null;
                        if (b != null) {
                            JOptionPane pane = component(w, JOptionPane.class, null);
                            // Showing posts the event on which an option pane resets its value,
                            // under the tree lock; taking the lock queues the click after it.
                            synchronized (w.getTreeLock()) {
                            }
                            onEdt(() -> {
                                fill.accept(((JDialog) w).getContentPane());
                                return null;
                            });
                            SwingUtilities.invokeLater(b::doClick);
                            return pane == null ? "" : String.valueOf(pane.getMessage());
                        }
                    }
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            throw new IllegalStateException("no dialog with " + button);
        });
    }

    static <T extends Component> List<T> components(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(components(child, type));
            }
        }
        return found;
    }

    /**
     * The first component of type under c; for a button, the one with this text or tooltip.
     */
    static <T extends Component> T component(Component c, Class<T> type, String text) {
        return components(c, type).stream().filter(t -> text == null || text.equals(((AbstractButton) t).getText())
                || text.equals(((AbstractButton) t).getToolTipText())).findFirst().orElse(null);
    }
}
