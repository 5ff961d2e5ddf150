/*
 * Main window that shows one ProjectDocument, held in doc, as a drawn map beside an editable table
 * of its features. openFile reads a file and hands it to setDocument, which retitles the window,
 * refreshes the table, repaints the map and redraws an open gel. The table model, the map's lane
 * layout and the tooltip shapes all index doc.features in the same order, so row i, shape i and
 * feature i are the same feature. Table edits write straight into the Feature objects and repaint
 * the map. Menus are built once in the constructor, except Tools, which updateToolPlugins
 * rebuilds.
 */
package plot;

import JMOptionPanes.JMOptionPane;

import Plugins.PluginPackage;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.AbstractTableModel;

import themelaf.Theme;
import themelaf.ThemeManager;

/**
 * Main window: the map of one document and the table of its features.
 */
class PLOTJ extends JFrame {

    /**
     * Null until a document is set. Every reader of it checks for null or, like getValueAt, is
     * only reached when rows exist.
     */
    ProjectDocument doc = null;
    /**
     * Created on the first Gel command and then kept and shown again.
     */
    FormGel gelForm = null;
    final MapPanel map = new MapPanel();
    final FeatureTableModel model = new FeatureTableModel();
    final JTable table = new JTable(model);
    /**
     * Filled only by updateToolPlugins.
     */
    private final JMenu mnuTools = new JMenu("Tools");
    /**
     * Holds only radio items, one per theme, which updateUIColors matches by name.
     */
    private final JMenu mnuTheme = new JMenu("Theme");
    private final JCheckBoxMenuItem chkLog = new JCheckBoxMenuItem("System log");

    PLOTJ() {
        setTitle(Globals.APPNAME);
        if (Globals.icon != null) {
            setIconImage(Globals.icon.getImage());
        }
        // The window does not close itself. Both the close box and File > Close go through
        // Globals.removeWindow.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Globals.removeWindow(PLOTJ.this);
            }
        });
        initTable();
        JScrollPane tableScroll = new JScrollPane(table);
        tableScroll.setPreferredSize(new Dimension(420, 600));
        map.setPreferredSize(new Dimension(620, 600));
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, map, tableScroll), BorderLayout.CENTER);
        setJMenuBar(createMenus());
        pack();
        setLocationByPlatform(true);
    }

    private void initTable() {
        table.setRowHeight(22);
        // The column indexes used below follow FeatureTableModel: 1 is Type and 3 is Graphic.
        table.setDefaultRenderer(Object.class, new LeftCellRenderer());
        table.getTableHeader().setDefaultRenderer(new PLOTDefaultTableHeaderCellRenderer());
        JComboBox<String> cmbType = new JComboBox<>();
        // Editable, so a type missing from the list can still be typed in.
        cmbType.setEditable(true);
        Globals.populateGenbankTypes(cmbType);
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cmbType));
        table.getColumnModel().getColumn(3).setCellRenderer(new GraphicsTypeCellRenderer());
        JComboBox<Object> cmbGraphic = new JComboBox<>();
        cmbGraphic.setRenderer(new GraphicsListRenderer());
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cmbGraphic) {
            @Override
            public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
                // The presets may have changed since the last edit.
                ArrayList<Object> items = new ArrayList<>(Arrays.asList(FeatureRenderer.drawFeatures));
                // Built-in renderers come first, then user presets. setValueAt tells the two kinds
                // apart by their class.
                items.addAll(FeaturePreset.userPresets);
                cmbGraphic.setModel(new DefaultComboBoxModel<>(items.toArray()));
                return super.getTableCellEditorComponent(t, value, isSelected, row, column);
            }
        });
    }

    private JMenuBar createMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu mnuFile = new JMenu("File");
        mnuFile.add(item("New Window", () -> Globals.newWindow()));
        mnuFile.add(item("Open...", () -> {
            JFileChooser dlg = new JFileChooser(Globals.lastPath);
            if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                openFile(dlg.getSelectedFile());
            }
        }));
        JMenu mnuSaveAs = new JMenu("Save As");
        // One Save As item for each writer, labelled by the writer's text.
        for (DocumentFile writer : FileWriters.writers) {
            mnuSaveAs.add(item(writer + "...", () -> saveAs(writer)));
        }
        mnuFile.add(mnuSaveAs);
        mnuFile.addSeparator();
        mnuFile.add(item("Close", () -> Globals.removeWindow(this)));
        bar.add(mnuFile);

        JMenu mnuEdit = new JMenu("Edit");
        mnuEdit.add(item("Ladders...", () -> new FrmLadders(this).setVisible(true)));
        mnuEdit.add(item("Map background color...", () -> Globals.setMapBackcolor(
                JColorChooser.showDialog(this, "Map background color", Globals.mapBackcolor))));
        JMenu mnuPrefs = new JMenu("Preferences");
        mnuPrefs.add(item("Set external databases...", this::setExternalDatabases));
        mnuEdit.add(mnuPrefs);
        bar.add(mnuEdit);

        JMenu mnuFeature = new JMenu("Feature");
        mnuFeature.add(item("Add to user features...", this::addToUserFeatures));
        mnuFeature.add(item("Save graphic as preset...", this::saveGraphicAsPreset));
        bar.add(mnuFeature);

        JMenu mnuView = new JMenu("View");
        // The ButtonGroup keeps at most one theme item selected.
        ButtonGroup themes = new ButtonGroup();
        for (Theme theme : ThemeManager.getThemes()) {
            JRadioButtonMenuItem mnuItem = new JRadioButtonMenuItem(theme.getName());
            mnuItem.addActionListener(e -> ThemeManager.installTheme(theme));
            themes.add(mnuItem);
            mnuTheme.add(mnuItem);
        }
        mnuView.add(mnuTheme);
        mnuView.add(item("Gel", () -> {
            if (gelForm == null) {
                gelForm = new FormGel(this);
            }
            gelForm.setVisible(true);
        }));
        // The mol-blocks window is shared by all main windows, so each use refills it with this
        // window's document; with no document it is cleared.
        mnuView.add(item("Show DNA", () -> {
            Globals.showMolBlocksWindow();
            ((FrmMolBlocks) Globals.frmMolBlocks).setDocument(doc);
        }));
        chkLog.addActionListener(e -> {
            Globals.setLogging(chkLog.isSelected());
            Globals.log("System log on.");
        });
        mnuView.add(chkLog);
        // Logging is global, so the check box is brought up to date each time the View menu opens.
        mnuView.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                chkLog.setSelected(Globals.isLogging());
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        bar.add(mnuView);
        bar.add(mnuTools);
        return bar;
    }

    /**
     * Wraps a Runnable as a menu action so the menu code can pass lambdas.
     */
    private static JMenuItem item(String text, Runnable action) {
        return new JMenuItem(new AbstractAction(text) {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                action.run();
            }
        });
    }

    /**
     * Reads file with the first reader that takes it and shows it here, or in a new window when
     * this one already shows a map. A file no reader takes is an error and changes nothing.
     */
    void openFile(File file) {
        ProjectDocument d = FileReaders.read(file);
        if (d == null) {
            Globals.logError("Could not open " + file + ": no reader reads it.");
            return;
        }
        // The last path is updated only after a successful read.
        Globals.setLastPath(file);
        Globals.log("Opened " + file);
        (doc == null ? this : Globals.newWindow()).setDocument(d);
    }

    void setDocument(ProjectDocument d) {
        doc = d;
        setTitle(d.name + " - " + Globals.APPNAME);
        // The row count depends on doc, so the table must re-read its whole model.
        model.fireTableDataChanged();
        resetMap();
        if (gelForm != null) {
            gelForm.reDraw(true);
        }
    }

    private void saveAs(DocumentFile writer) {
        if (doc == null) {
            return;
        }
        // The writer is shared, so it is pointed at this window's document just before saving. A
        // false result with no error set is not logged.
        writer.document = doc;
        if (writer.saveAs()) {
            Globals.log("Saved " + doc.name + " as " + writer);
        } else if (writer.hasError()) {
            Globals.logError("Save failed: " + writer.getError());
        }
    }

    private Feature selectedFeature() {
        int row = table.getSelectedRow();
        if (doc == null || row < 0) {
            JOptionPane.showMessageDialog(this, "Select a feature in the table first.", Globals.APPNAME, JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // Maps the view row to the model row, which is the index into doc.features.
        return doc.features.get(table.convertRowIndexToModel(row));
    }

    /**
     * Asks DNA or Protein, then adds the selected feature to the user's features and saves them.
     */
    private void addToUserFeatures() {
        Feature f = selectedFeature();
        if (f == null) {
            return;
        }
        // The items are type indexes; the renderer below shows each one as the title and icon
        // stored at that index.
        JComboBox<Integer> cmbType = new JComboBox<>(Globals.typeItemValues);
        cmbType.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Integer) {
                    setText(Globals.typeTitles[(Integer) value]);
                    setIcon(Globals.typeIcons[(Integer) value]);
                }
                return this;
            }
        });
        // The combo box itself is the dialog's message, so its selection is read after OK.
        if (JOptionPane.showConfirmDialog(this, cmbType, "Add " + f.name + " to user features as",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            DefaultLibraries.userFeatures.items.add(LibraryFeature.fromFeature(f, (Integer) cmbType.getSelectedItem(), doc));
            if (DefaultLibraries.userFeatures.save()) {
                Globals.log("Added " + f.name + " to " + DefaultLibraries.userFeatures.getLoadedFilePath());
            } else {
                Globals.logError("The user features could not be saved.");
            }
        }
    }

    private void saveGraphicAsPreset() {
        Feature f = selectedFeature();
        if (f == null) {
            return;
        }
        // Offers the feature's name as the default. Cancel gives null, and a blank name is
        // ignored.
        String name = JOptionPanes.showInputDialog(this, "Preset name", "Save graphic as preset",
                JOptionPane.QUESTION_MESSAGE, null, null, f.name);
        if (name != null && name.trim().length() > 0) {
            FeaturePreset.addPreset(new FeaturePreset(name.trim(), f.renderer, f.backColor));
        }
    }

    /**
     * Shows the library locations and opens each library whose path changed.
     */
    private void setExternalDatabases() {
        PrefsPanel p = new PrefsPanel();
        p.setSelectionValues(DefaultLibraries.userFeatures.getLoadedFilePath(),
                DefaultLibraries.userLadders.getLoadedFilePath(), DefaultLibraries.userLibrary.getLoadedFilePath());
        // Only libraries whose path the panel reports as changed are reloaded, in the order
        // features, ladders, library.
        if ((Boolean) JMOptionPane.showInputDialog(this, p, "Set pLOT database file locations", null, null, null)) {
            Globals.log(ErrorLogFrame.getIndent(0) + "Loading user libraries...");
            if (p.fLibChanged) {
                Globals.loadLibrary(DefaultLibraries.userFeatures, p.newFLibPath);
            }
            if (p.lLibChanged) {
                Globals.loadLibrary(DefaultLibraries.userLadders, p.newLLibPath);
            }
            if (p.uLibChanged) {
                Globals.loadLibrary(DefaultLibraries.userLibrary, p.newULibPath);
            }
        }
    }

    /**
     * Lists each loaded plugin in the Tools menu.
     */
    void updateToolPlugins() {
        // Emptied first so repeated calls do not duplicate items.
        mnuTools.removeAll();
        for (PluginPackage p : Globals.defaultPluginPackages) {
            PLOTJPlugin plugin = (PLOTJPlugin) p.getPlugin();
            mnuTools.add(item(plugin.getName(), () -> {
                // A plugin does nothing until a document is loaded.
                if (doc == null) {
                    return;
                }
                try {
                    // The plugin's result is shown as the message. A RuntimeException is logged
                    // instead of propagating out of the menu action.
                    JOptionPane.showMessageDialog(this, plugin.run(doc.name, doc.sequence, doc.circular), plugin.getName(), JOptionPane.INFORMATION_MESSAGE);
                } catch (RuntimeException ex) {
                    Globals.logError("Plugin " + plugin.getName() + " failed: " + ex);
                }
            }));
        }
        // Disabled when no plugin is loaded.
        mnuTools.setEnabled(mnuTools.getItemCount() > 0);
    }

    /**
     * Follows a newly installed theme, whose install has updated the components: its menu item
     * and the map.
     */
    void updateUIColors(Theme theme) {
        // Selects the item whose text equals the theme's name. A null theme clears every item.
        for (Component c : mnuTheme.getMenuComponents()) {
            ((JRadioButtonMenuItem) c).setSelected(theme != null && ((JRadioButtonMenuItem) c).getText().equals(theme.getName()));
        }
        resetMap();
    }

    void genToolTip() {
        // Registration makes Swing ask MapPanel.getToolTipText for the text at the mouse position.
        ToolTipManager.sharedInstance().registerComponent(map);
    }

    void resetMap() {
        map.repaint();
        table.repaint();
    }

    /**
     * The features of the document, one a row.
     */
    class FeatureTableModel extends AbstractTableModel {

        private final String[] columns = {"Name", "Type", "Location", "Graphic"};

        @Override
        public int getRowCount() {
            // No document gives no rows, so getValueAt and setValueAt are never called while doc
            // is null.
            return doc == null ? 0 : doc.features.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Location is derived from start and stop and cannot be edited here.
            return column != 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Feature f = doc.features.get(row);
            switch (column) {
                case 0:
                    return f.name;
                case 1:
                    return f.gbType;
                case 2:
                    // For example, 100..250 on the antisense strand shows as "100..250 (-)".
                    return f.start + ".." + f.stop + (f.antisense ? " (-)" : " (+)");
                default:
                    return f.renderer;
            }
        }

        /**
         * A preset gives its graphic and colour.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            Feature f = doc.features.get(row);
            if (column == 0) {
                f.name = String.valueOf(value);
            } else if (column == 1) {
                f.gbType = String.valueOf(value);
            } else if (value instanceof FeaturePreset) {
                f.renderer = ((FeaturePreset) value).renderer;
                f.backColor = ((FeaturePreset) value).color;
            } else if (value instanceof FeatureRenderer) {
                f.renderer = (FeatureRenderer) value;
            }
            fireTableRowsUpdated(row, row);
            // Names and graphics are drawn on the map, so it is repainted too.
            map.repaint();
        }
    }

    /**
     * The map: a circle for a circular document, a line for a linear one. Features that overlap
     * go on lanes outside one another, each labelled outside the outermost lane.
     */
    class MapPanel extends JPanel {

        /**
         * Lanes are 2 * 7 + 4 = 18 pixels apart.
         */
        private static final double BOX = 7, LANE = 2 * BOX + 4;
        /**
         * The screen shape of each feature at the last paint, for the tooltips.
         */
        final ArrayList<Shape> shapes = new ArrayList<>();

        @Override
        protected void paintComponent(Graphics g0) {
            super.paintComponent(g0);
            // Drawn on a copy so the hints, stroke and font set here do not leak to other
            // painting; it is disposed at the end.
            Graphics2D g = (Graphics2D) g0.create();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Globals.mapBackcolor);
            g.fillRect(0, 0, getWidth(), getHeight());
            shapes.clear();
            // Skipped for an empty sequence, because the scale below divides by its length.
            if (doc != null && doc.sequence.length() > 0) {
                drawMap(g);
            }
            // The overlay colour is painted over the whole map.
            if (Globals.useOverlay) {
                g.setColor(Globals.overlay);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            g.dispose();
        }

        private void drawMap(Graphics2D g) {
            int length = doc.sequence.length(), w = getWidth(), h = getHeight();
            // Each feature takes the lowest lane where it overlaps none of the lane's ranges; a
            // feature across the origin has two ranges.
            int[] lanes = new int[doc.features.size()];
            ArrayList<ArrayList<int[]>> laneRanges = new ArrayList<>();
            for (int i = 0; i < lanes.length; i++) {
                Feature f = doc.features.get(i);
                // For example, a feature from 2600 to 10 on 2686 bases gets the ranges {2600,
                // 2686, 1, 10}.
                int[] range = f.stop < f.start ? new int[]{f.start, length, 1, f.stop} : new int[]{f.start, f.stop};
                int lane = 0;
                // Lanes are given greedily in list order, so moving a feature earlier in the list
                // can change its lane.
                while (lane < laneRanges.size() && laneRanges.get(lane).stream().anyMatch(q -> overlaps(q, range))) {
                    lane++;
                }
                if (lane == laneRanges.size()) {
                    laneRanges.add(new ArrayList<>());
                }
                laneRanges.get(lane).add(range);
                lanes[i] = lane;
            }
            // Outer is the height of all lanes together; for example, 3 lanes give 54 pixels.
            double outer = laneRanges.size() * LANE, cx = w / 2.0, cy = h / 2.0;
            boolean circular = doc.circular;
            // On a 620 by 600 panel with 3 lanes, r = 600 / 2 - 70 - 54 = 176, never less than 40.
            // A linear map has 50 pixels of margin and its line sits at 55% of the height.
            double r = Math.max(40, Math.min(w, h) / 2.0 - 70 - outer), left = 50, y0 = h * 0.55;
            // Scale is pixels per base: the circumference over the length on a circle, and the
            // width inside the margins over the length on a line.
            double scale = circular ? 2 * Math.PI * r / length : (w - 2 * left) / length;
            // Maps x along the track and y outward to screen points. On a circle, x / r is the
            // angle, starting at the top and running clockwise on screen; on a line, y rises above
            // the baseline.
            FeatureRenderer.TrackMap base = circular
                    ? (x, y) -> new Point2D.Double(cx + (r + y) * Math.cos(x / r - Math.PI / 2), cy + (r + y) * Math.sin(x / r - Math.PI / 2))
                    : (x, y) -> new Point2D.Double(left + x, y0 - y);

            g.setColor(Globals.gelBandLineColor);
            g.setStroke(new BasicStroke(2));
            g.draw(circular ? new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r) : new Line2D.Double(left, y0, w - left, y0));
            g.setStroke(new BasicStroke(1));
            g.setFont(getFont().deriveFont(Font.BOLD, 14f));
            FontMetrics fm = g.getFontMetrics();
            String title = doc.name, size = length + " bp";
            // The title sits at the circle's centre, or 40 pixels below the line.
            double ty = circular ? cy : y0 + 40;
            g.drawString(title, (float) (cx - fm.stringWidth(title) / 2.0), (float) ty);
            g.drawString(size, (float) (cx - fm.stringWidth(size) / 2.0), (float) ty + fm.getHeight());

            g.setFont(getFont().deriveFont(Font.PLAIN, 12f));
            fm = g.getFontMetrics();
            ArrayList<Rectangle> labels = new ArrayList<>();
            for (int i = 0; i < lanes.length; i++) {
                Feature f = doc.features.get(i);
                // Base 1 starts at x = 0. A feature across the origin ends at stop + length, so
                // 2600..10 on 2686 bases ends at 2696 * scale, past the top of the circle.
                double offset = lanes[i] * LANE, x0 = (f.start - 1) * scale, x1 = (f.stop < f.start ? f.stop + length : f.stop) * scale;
                // Shifts the track outward by this feature's lane.
                FeatureRenderer.TrackMap lane = (x, y) -> base.map(x, y + offset);
                Shape s = f.renderer.toShape(x0, x1, BOX, f.antisense, lane);
                f.renderer.paint(g, s, f.backColor, Color.darkGray);
                // An unfilled shape is stroked 6 pixels wide so the tooltip finds the mouse near
                // its line. The entry stays null when there is no shape, which keeps shapes
                // aligned with doc.features.
                shapes.add(s == null ? null : f.renderer.isFilled() ? s : new BasicStroke(6).createStrokedShape(s));
                if (s == null) {
                    continue;
                }
                // The label goes outside all lanes, moved further out while it overlaps another.
                double mid = (x0 + x1) / 2, out = outer - offset + 6;
                Point2D from = lane.map(mid, BOX), at;
                Rectangle box;
                do {
                    at = lane.map(mid, out);
                    // On the left half of a circle the label ends at its anchor; on the right half
                    // it starts there; on a line it is centred.
                    boolean toLeft = circular && at.getX() < cx;
                    box = new Rectangle((int) (toLeft ? at.getX() - fm.stringWidth(f.name) : at.getX() - (circular ? 0 : fm.stringWidth(f.name) / 2)),
                            (int) at.getY() - fm.getAscent() / 2, fm.stringWidth(f.name), fm.getHeight());
                    // Each try moves half a line further out. After 200 pixels beyond the lanes
                    // the last box is used even if it overlaps.
                    out += fm.getHeight() / 2.0;
                } while (labels.stream().anyMatch(box::intersects) && out < outer + 200);
                labels.add(box);
                g.setColor(Color.gray);
                g.draw(new Line2D.Double(from, at));
                g.setColor(Globals.gelBandLineColor);
                g.drawString(f.name, box.x, box.y + fm.getAscent());
            }
        }

        /**
         * Both arrays hold start-stop pairs with inclusive ends, so {5, 10} and {10, 20} overlap
         * at base 10. Any overlapping pair is enough.
         */
        private boolean overlaps(int[] a, int[] b) {
            for (int i = 0; i < a.length; i += 2) {
                for (int j = 0; j < b.length; j += 2) {
                    if (a[i] <= b[j + 1] && b[j] <= a[i + 1]) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public JToolTip createToolTip() {
            JToolTip tip = super.createToolTip();
            tip.setBackground(Globals.toolTipYellow);
            return tip;
        }

        /**
         * Name, type and range of the feature under the mouse.
         */
        @Override
        public String getToolTipText(MouseEvent e) {
            // Searches from the last painted shape so the one drawn on top wins.
            for (int i = shapes.size() - 1; i >= 0; i--) {
                if (shapes.get(i) != null && shapes.get(i).contains(e.getPoint())) {
                    Feature f = doc.features.get(i);
                    return "<html><b>" + Globals.trimmer.trim(f.name) + "</b><br>" + f.gbType + "<br>"
                            + f.start + ".." + f.stop + (f.antisense ? " (antisense)" : " (sense)") + "</html>";
                }
            }
            return null;
        }
    }
}
