/*
 * Checks themes and the log. A theme chosen from the menu must reach every window, be stored and
 * come back. A map background colour must reach every map and the gel. The error log must show its
 * formatting and keep following its end. Errors must come in a dialog while logging is off, and
 * one Show DNA window must be filled from any main window.
 */
package plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

import TorvoDex.RenderedComboBoxUI;
import themelaf.Theme;
import themelaf.ThemeManager;

class ThemeLogTest {

    /**
     * Paints c into an image at least 1 x 1 on the event thread and returns the pixel two in from
     * the bottom-right corner, inside any border line at the edge.
     */
    private static int pixel(Component c) throws Exception {
        return TestSupport.onEdt(() -> {
            BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
            c.paint(img.getGraphics());
            return img.getRGB(img.getWidth() - 2, img.getHeight() - 2);
        });
    }

    @Test
    void themeChosenFromTheMenuReachesEveryWindowAndComesBack() throws Exception {
        PLOTJ w = TestSupport.open(MapTest.circular());
        TestSupport.menu(w, "Dark");
        // The theme is applied after the click, so the test waits for its name and then flushes
        // the event queue before reading the effects.
        TestSupport.waitFor(() -> "Dark".equals(ThemeManager.getTheme().getName()));
        TestSupport.onEdt(() -> null);
        // Dark turns the overlay on, is stored under APP_THEME_KEY and sets the gel band highlight
        // to light gray.
        assertTrue(Globals.useOverlay);
        assertEquals("Dark", Globals.history.get(Globals.APP_THEME_KEY, ""));
        assertEquals(Color.lightGray, Globals.mapGelBandHighlightColor);
        for (PLOTJ each : Globals.windows) {
            // In every window, item 1 of the submenu that is the first item of menu 3 is expected
            // to be Dark, and it must be ticked.
            assertTrue(((JMenu) each.getJMenuBar().getMenu(3).getItem(0)).getItem(1).isSelected(), each.getTitle());
        }
        // The combo box UI must still be RenderedComboBoxUI after the theme change.
        assertTrue(TestSupport.onEdt(() -> UIManager.getUI(new JComboBox<String>()) instanceof RenderedComboBoxUI));
        Theme first = ThemeManager.getThemes().get(0);
        TestSupport.onEdt(() -> {
            // installLastThemeFor reads the stored key and keeps Dark. Installing the first theme
            // then turns the overlay off.
            ThemeManager.installLastThemeFor(Globals.APP_THEME_KEY);
            return null;
        });
        assertEquals("Dark", ThemeManager.getTheme().getName());
        TestSupport.onEdt(() -> {
            ThemeManager.installTheme(first);
            return null;
        });
        assertEquals(false, Globals.useOverlay);
    }

    @Test
    void mapBackgroundChangesInEveryWindowAndTheGel() throws Exception {
        PLOTJ a = TestSupport.open(MapTest.circular()), b = TestSupport.open(MapTest.circular());
        TestSupport.onEdt(() -> {
            // Starts from the first theme, so the result does not depend on the theme another test
            // left.
            ThemeManager.installTheme(ThemeManager.getThemes().get(0));
            return null;
        });
        TestSupport.menu(b, "Gel");
        TestSupport.waitFor(() -> b.gelForm != null);
        Color color = new Color(200, 220, 100);
        TestSupport.onEdt(() -> {
            Globals.setMapBackcolor(color);
            return null;
        });
        // The gel is drawn by the CENTER component of the gel form's content pane.
        Component gel = ((BorderLayout) b.gelForm.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
        // One setMapBackcolor call must reach the maps of both windows and the gel.
        assertEquals(List.of(color.getRGB(), color.getRGB(), color.getRGB()), List.of(pixel(a.map), pixel(b.map), pixel(gel)));
        TestSupport.onEdt(() -> {
            // Sets white back, so later tests see the default.
            Globals.setMapBackcolor(Color.white);
            return null;
        });
    }

    @Test
    void logShowsIndentsColoursAndLineBreaksAndFollowsItsEnd() throws Exception {
        // Lines come on the event thread, as from the menus, where the caret would follow them.
        ErrorLogFrame log = TestSupport.onEdt(() -> {
            ErrorLogFrame frame = new ErrorLogFrame("test log");
            // The first call writes a bold cyan line at indent level 2 after a " > " marker. The
            // second continues that line, underlined, and with no colour given it comes out green.
            // The third starts a new line in italic on white.
            frame.addLog(ErrorLogFrame.getIndent(2) + "title", Color.cyan, null, true, null, null, false);
            frame.addLog(" loading...", null, null, null, true, null, null);
            frame.addLog("next", Color.red, Color.white, null, null, true, true);
            return frame;
        });
        assertEquals("     > title loading...\n > next\n", log.textPane.getText());
        StyledDocument doc = log.textPane.getStyledDocument();
        // Offsets 8, 15 and 27 fall inside "title", "loading..." and "next" in the text asserted
        // above.
        AttributeSet title = doc.getCharacterElement(8).getAttributes(), loading = doc.getCharacterElement(15).getAttributes();
        AttributeSet next = doc.getCharacterElement(27).getAttributes();
        assertTrue(StyleConstants.isBold(title) && !StyleConstants.isUnderline(title) && StyleConstants.getForeground(title).equals(Color.cyan));
        assertTrue(!StyleConstants.isBold(loading) && StyleConstants.isUnderline(loading) && StyleConstants.getForeground(loading).equals(Color.GREEN));
        assertTrue(StyleConstants.isItalic(next) && StyleConstants.getBackground(next).equals(Color.white));

        TestSupport.onEdt(() -> {
            log.setVisible(true);
            return null;
        });
        JScrollBar bar = TestSupport.component(log, JScrollPane.class, null).getVerticalScrollBar();
        TestSupport.onEdt(() -> {
            for (int i = 0; i < 100; i++) {
                log.addLog("line " + i, null, null, null, null, null, null);
            }
            return null;
        });
        // After 100 lines the bar must scroll to its end, so that the last line shows.
        TestSupport.waitFor(() -> bar.getMaximum() > bar.getVisibleAmount() && bar.getValue() + bar.getVisibleAmount() == bar.getMaximum());
        TestSupport.onEdt(() -> {
            // With the view moved to the top, the new line must leave it there, so the log follows
            // its end only while the view is at the end. The extra onEdt lets any queued scroll
            // run before the value is checked.
            bar.setValue(0);
            return null;
        });
        TestSupport.onEdt(() -> {
            log.addLog("more", null, null, null, null, null, null);
            return null;
        });
        TestSupport.onEdt(() -> null);
        assertEquals(0, bar.getValue());
        TestSupport.onEdt(() -> {
            log.dispose();
            return null;
        });
    }

    @Test
    void errorsComeInADialogWhileLoggingIsOff() throws Exception {
        TestSupport.start();
        // With logging off, logError shows a dialog. invokeLater lets onEdt return before the
        // modal dialog blocks the event thread, and the dialog's message must be the error text.
        Globals.setLogging(false);
        TestSupport.onEdt(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> Globals.logError("Broken"));
            return null;
        });
        assertEquals("Broken", TestSupport.answer(c -> { }, "OK").get());
        Globals.setLogging(true);
    }

    @Test
    void showDnaFillsTheOneBlocksWindowFromEachWindow() throws Exception {
        // 130 bases make three lines of 60 bases each, the last holding bases 121 to 130. Each
        // line starts with its first base number right-aligned in 9 columns and a space, and
        // blocks of 10 bases are separated by a space.
        PLOTJ a = TestSupport.open(TestSupport.write("s130.gb", TestSupport.genbank("p130", TestSupport.sequence(130, 7), false, "")));
        TestSupport.menu(a, "Show DNA");
        TestSupport.waitFor(() -> Globals.frmMolBlocks != null && Globals.frmMolBlocks.isShowing());
        FrmMolBlocks blocks = (FrmMolBlocks) Globals.frmMolBlocks;
        TestSupport.onEdt(() -> null);
        String[] lines = blocks.txtBlocks.getText().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("        1 " + a.doc.sequence.substring(0, 10) + " "));
        assertTrue(lines[1].startsWith("       61 ") && lines[2].equals("      121 " + a.doc.sequence.substring(120)));
        PLOTJ b = TestSupport.open(MapTest.circular());
        TestSupport.menu(b, "Show DNA");
        // Show DNA from a second window refills the same window, and 3000 bases give 50 lines.
        TestSupport.waitFor(() -> blocks.txtBlocks.getText().split("\n").length == 50);
        assertSame(blocks, Globals.frmMolBlocks);
    }
}
