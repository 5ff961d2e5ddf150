/*
 * Checks how GenBank files become map features and how those features behave. The checks cover
 * reading through the Open dialog and the readers, painting the map and hit-testing its shapes for
 * tooltips, table edits that reach the features, a save and re-read round trip, location parsing,
 * and the icon of each graphic. Most tests write a circular 3000 bp file with the FEATURES table
 * through circular(), open it in a main window with TestSupport, and paint the map offscreen to
 * read back w.map.shapes. Swing work runs on the event thread through TestSupport.onEdt. A menu
 * click that opens a modal dialog is followed by TestSupport.answer(...).get(), which finds and
 * presses the dialog's button from another thread.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MapTest {

    /**
     * A feature table in GenBank column layout, with qualifiers indented to column 22. It holds a
     * note spread over two lines that the reader must join with a space, a join that crosses the
     * origin (2801..3000 then 1..100), and a complement of a join whose location wraps onto a
     * second line. The tests expect the names Ptest, kanR, ori and hp in this order, taken from
     * /label or /gene.
     */
    static final String FEATURES = "     promoter        100..180\n                     /label=\"Ptest\"\n"
            + "     CDS             complement(1300..2100)\n                     /gene=\"kanR\"\n"
            + "                     /note=\"first line\n                     second line\"\n"
            + "     rep_origin      join(2801..3000,1..100)\n                     /label=\"ori\"\n"
            + "     misc_feature    complement(join(2950..3000,\n                     1..20))\n                     /note=\"hp\"\n";

    /**
     * Writes circular.gb afresh on each call with the fixed seed 3, so every test that uses it
     * gets the same 3000 bp sequence and features.
     */
    static File circular() throws Exception {
        return TestSupport.write("circular.gb", TestSupport.genbank("pCirc", TestSupport.sequence(3000, 3), true, FEATURES));
    }

    /**
     * The feature shapes of a paint of the map at 600 x 600.
     */
    private static List<Shape> paint(PLOTJ w) throws Exception {
        // The size is set before painting so the shapes are laid out for 600 x 600. The shapes are
        // copied on the event thread right after this paint. The tests index the list by feature
        // order and expect null for a feature drawn as Not Shown.
        return TestSupport.onEdt(() -> {
            w.map.setSize(600, 600);
            w.map.paint(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
            return new ArrayList<>(w.map.shapes);
        });
    }

    @Test
    void opensMapsFromOpenWithTooltipsAndTableEdits() throws Exception {
        TestSupport.start();
        PLOTJ w = TestSupport.onEdt(Globals::newWindow);
        File file = circular();
        TestSupport.menu(w, "Open...");
        TestSupport.answer(c -> TestSupport.component(c, JTextField.class, null).setText(file.getPath()), "Open").get();
        // The file is opened after the dialog closes, on the event thread, so the test polls until
        // the window has a document.
        TestSupport.waitFor(() -> w.doc != null);
        assertEquals(List.of("Ptest", "kanR", "ori", "hp"), w.doc.features.stream().map(f -> f.name).collect(Collectors.toList()));
        Feature kan = w.doc.features.get(1), ori = w.doc.features.get(2), hp = w.doc.features.get(3);
        // kanR and hp are written as complement(...), so they are antisense; ori is not.
        assertTrue(kan.antisense && !ori.antisense && hp.antisense);
        assertEquals("first line second line", kan.note);
        // For a join, start comes from the first part and stop from the last: ori gives 2801 and
        // 100. hp gives 2950 and 20, even though it is complemented and its location spans two
        // lines.
        assertArrayEquals(new int[]{2801, 100, 2950, 20}, new int[]{ori.start, ori.stop, hp.start, hp.stop});
        // lastPath keeps the folder of the opened file, with a trailing separator.
        assertEquals(file.getParent() + File.separator, Globals.lastPath);

        // The scan starts at the top-left corner of ori's bounding box, which an arc often does
        // not cover. x moves right and wraps back to b.x at the end of a row, and y moves down one
        // row at each wrap, until the point lies inside the shape.
        Shape s = paint(w).get(2);
        Rectangle b = s.getBounds();
        int x = b.x, y = b.y;
        while (!s.contains(x, y)) {
            x = x < b.x + b.width ? x + 1 : b.x;
            y = x == b.x ? y + 1 : y;
        }
        // A mouse-moved event at that point. Its tooltip must give the feature's name, its GenBank
        // type and its location written start..stop across the origin.
        MouseEvent at = new MouseEvent(w.map, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false);
        String tip = TestSupport.onEdt(() -> w.map.getToolTipText(at));
        assertTrue(tip.contains("ori") && tip.contains("rep_origin") && tip.contains("2801..100"), tip);

        // Row 2 of the table is ori; column 0 edits the name, column 1 the GenBank type and column
        // 3 the graphic.
        TestSupport.onEdt(() -> {
            w.model.setValueAt("ORI", 2, 0);
            w.model.setValueAt("misc_feature", 2, 1);
            // The assertion below expects entry 7 of drawFeatures to be the renderer named Not
            // Shown.
            w.model.setValueAt(FeatureRenderer.drawFeatures[7], 2, 3);
            return null;
        });
        assertEquals("ORI misc_feature Not Shown", ori.name + " " + ori.gbType + " " + ori.renderer.getName());
        // A feature that is not shown still keeps its slot in the shape list, as null, so later
        // indexes stay aligned with the features.
        assertNull(paint(w).get(2));

        // A linear 1200 bp file with two features that do not overlap, gene at 50..400 and exon at
        // 700..1100.
        String linearFeatures = "     gene            50..400\n                     /label=\"a\"\n     exon            700..1100\n                     /label=\"b\"\n";
        PLOTJ lin = TestSupport.open(TestSupport.write("linear.gb", TestSupport.genbank("pLin", TestSupport.sequence(1200, 4), false, linearFeatures)));
        assertFalse(lin.doc.circular);
        List<Shape> shapes = paint(lin);
        Rectangle a = shapes.get(0).getBounds(), e = shapes.get(1).getBounds();
        // On a linear map the first shape ends left of where the second begins, and their vertical
        // centres differ by under one pixel, so both lie along one horizontal line.
        assertTrue(a.x + a.width < e.x && Math.abs(a.getCenterY() - e.getCenterY()) < 1);
    }

    @Test
    void saveAsThenOpenGivesTheSameDocument() throws Exception {
        // The first registered writer saves the document, and FileReaders.read picks a reader for
        // the saved .gb file.
        ProjectDocument doc = TestSupport.open(circular()).doc;
        File saved = new File(TestSupport.WORK, "saved.gb");
        DocumentFile writer = FileWriters.writers.get(0);
        writer.document = doc;
        assertTrue(writer.saveFile(saved));
        ProjectDocument back = FileReaders.read(saved);
        // The fields are joined into one string so that a single assertion compares them all and
        // its message shows every value.
        assertEquals(doc.name + doc.circular + doc.sequence, back.name + back.circular + back.sequence);
        for (int i = 0; i < doc.features.size(); i++) {
            Feature f = doc.features.get(i), g = back.features.get(i);
            assertEquals(f.name + f.gbType + f.start + f.stop + f.antisense + f.note, g.name + g.gbType + g.start + g.stop + g.antisense + g.note);
        }
    }

    /**
     * Save As onto an existing file: closing the question keeps the file, Yes overwrites it.
     */
    @Test
    void saveAsOverAFileAsksFirst() throws Exception {
        PLOTJ w = TestSupport.open(circular());
        File existing = TestSupport.write("existing.gb", "kept\n");
        // A writer's menu item reads as its toString followed by "...".
        TestSupport.menu(w, FileWriters.writers.get(0) + "...");
        TestSupport.answer(c -> TestSupport.component(c, JTextField.class, null).setText(existing.getPath()), "Save").get();
        Supplier<Window> shown = () -> Arrays.stream(Window.getWindows())
                .filter(d -> d.isShowing() && d instanceof JDialog && "File exists".equals(((JDialog) d).getTitle())).findFirst().orElse(null);
        TestSupport.waitFor(() -> shown.get() != null);
        Window question = shown.get();
        // The question is closed through WINDOW_CLOSING, as the title bar's close box does, rather
        // than by one of its buttons.
        SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        TestSupport.waitFor(() -> !question.isShowing());
        // The empty task runs after every event queued before it, so any write caused by closing
        // the question has finished before the file is read.
        TestSupport.onEdt(() -> null);
        assertEquals("kept\n", Files.readString(existing.toPath()));

        TestSupport.menu(w, FileWriters.writers.get(0) + "...");
        TestSupport.answer(c -> TestSupport.component(c, JTextField.class, null).setText(existing.getPath()), "Save").get();
        TestSupport.answer(c -> { }, "Yes").get();
        // Yes overwrites the file, which then reads back as a document. The test polls because the
        // save runs later on the event thread.
        TestSupport.waitFor(() -> FileReaders.read(existing) != null);
    }

    @Test
    void aFileNoReaderReadsChangesNothing() throws Exception {
        PLOTJ w = TestSupport.open(circular());
        ProjectDocument doc = w.doc;
        // openFile on a text file that the test expects no reader to accept must keep the window's
        // document and open no window.
        int windows = Globals.getInstanceCount();
        TestSupport.onEdt(() -> {
            w.openFile(TestSupport.write("notes.txt", "just text\n"));
            return null;
        });
        assertSame(doc, w.doc);
        assertEquals(windows, Globals.getInstanceCount());
    }

    @Test
    void locationsAcrossTheOriginAndJoins() {
        // parseLocation gives {start, stop}. With true, a join across the origin gives 2900..50;
        // with false, the same join gives 1..3000, the lowest and highest ends of its parts. order
        // takes the first start and last stop, the < and > partial marks are dropped, a single
        // base gives start equal to stop, and gap() gives null.
        assertArrayEquals(new int[]{2900, 50}, GenbankFile.parseLocation("complement(join(2900..3000,1..50))", true));
        assertArrayEquals(new int[]{1, 3000}, GenbankFile.parseLocation("join(2900..3000,1..50)", false));
        assertArrayEquals(new int[]{5, 30}, GenbankFile.parseLocation("order(5..10,20..30)", true));
        assertArrayEquals(new int[]{1, 200}, GenbankFile.parseLocation("<1..>200", true));
        assertArrayEquals(new int[]{123, 123}, GenbankFile.parseLocation("123", true));
        assertNull(GenbankFile.parseLocation("gap()", true));
    }

    @Test
    void eachGraphicDrawsItsOwnIcon() {
        HashSet<String> seen = new HashSet<>();
        // Every loaded graphic's icon is rendered to pixels. Only a NoGraphicFeature may give
        // all-zero pixels, and no two graphics may give the same pixel array; the set rejects a
        // repeat.
        for (int i = 0; i < FeatureRenderer.loadedDrawFeatures.length; i++) {
            BufferedImage img = (BufferedImage) ((ImageIcon) FeatureRenderer.genIcon(i)).getImage();
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            boolean empty = Arrays.stream(pixels).allMatch(p -> p == 0);
            assertEquals(FeatureRenderer.loadedDrawFeatures[i] instanceof FeatureRenderer.NoGraphicFeature, empty);
            assertTrue(seen.add(Arrays.toString(pixels)));
        }
    }
}
