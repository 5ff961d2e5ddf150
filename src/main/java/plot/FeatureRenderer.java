package plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The graphic a feature is drawn with. Each graphic is an outline along a track: x runs along the
 * track in pixels from the feature's start to its stop, y across it (0 is the track's centre,
 * positive outward). A TrackMap bends the outline onto a circle or lays it on a line.
 */
abstract class FeatureRenderer {

    /**
     * Maps a point of the track to the screen.
     */
    interface TrackMap {

        Point2D map(double x, double y);
    }

    static final Color ICON_FILL = new Color(120, 200, 255);

    /**
     * By load index, the number feature libraries and presets store.
     */
    static final FeatureRenderer[] loadedDrawFeatures = {
        new LineFeature(), new BoxFeature(), new BoxArrowFeature(), new HeadlessArrowFeature(),
        new LineArrowFeature(), new TickMarkFeature(), new BracketFeature(), new NoGraphicFeature()
    };

    /**
     * In the order of Globals.graphicNames.
     */
    static final FeatureRenderer[] drawFeatures = loadedDrawFeatures.clone();

    private final String name;
    private final int loadIndex;

    FeatureRenderer(String name, int loadIndex) {
        this.name = name;
        this.loadIndex = loadIndex;
    }

    String getName() {
        return name;
    }

    int getLoadIndex() {
        return loadIndex;
    }

    static int sortIndexToLoadIndex(int sortIndex) {
        return drawFeatures[sortIndex].getLoadIndex();
    }

    /**
     * The outline from x0 to x1 pointing to x1, h being half the height of a box; null draws
     * nothing.
     */
    abstract Path2D outline(double x0, double x1, double h);

    /**
     * False for an open outline, which is drawn as a line only.
     */
    boolean isFilled() {
        return true;
    }

    /**
     * The outline mapped to the screen, pointing to x0 when reverse is set. Each segment is cut
     * into steps of a few pixels so that it follows a circular track.
     */
    Shape toShape(double x0, double x1, double h, boolean reverse, TrackMap map) {
        Path2D local = outline(x0, x1, h);
        if (local == null) {
            return null;
        }
        Path2D out = new Path2D.Double();
        double[] c = new double[6];
        double px = 0, py = 0;
        for (PathIterator it = local.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE) {
                out.closePath();
                continue;
            }
            int steps = type == PathIterator.SEG_MOVETO ? 1 : Math.max(1, (int) (Math.abs(c[0] - px) / 3));
            for (int i = 1; i <= steps; i++) {
                double x = px + (c[0] - px) * i / steps, y = py + (c[1] - py) * i / steps;
                Point2D p = map.map(reverse ? x0 + x1 - x : x, y);
                if (type == PathIterator.SEG_MOVETO) {
                    out.moveTo(p.getX(), p.getY());
                } else {
                    out.lineTo(p.getX(), p.getY());
                }
            }
            px = c[0];
            py = c[1];
        }
        return out;
    }

    /**
     * Fills a closed shape and outlines it in the line colour; an open one is drawn in the fill
     * colour, darker.
     */
    void paint(Graphics2D g, Shape s, Color fill, Color line) {
        if (s == null) {
            return;
        }
        if (isFilled()) {
            g.setColor(fill);
            g.fill(s);
            g.setColor(line);
            g.draw(s);
        } else {
            g.setColor(fill.darker());
            g.setStroke(new BasicStroke(2));
            g.draw(s);
            g.setStroke(new BasicStroke(1));
        }
    }

    static Icon genIcon(int loadIndex) {
        return genIcon(loadIndex, null, null);
    }

    /**
     * Draws the graphic of the renderer at loadIndex as a 24 x 16 icon; null colours take the
     * defaults.
     */
    static Icon genIcon(int loadIndex, Color fill, Color line) {
        BufferedImage img = new BufferedImage(24, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FeatureRenderer r = loadedDrawFeatures[loadIndex];
        r.paint(g, r.toShape(2, 22, 4, false, (x, y) -> new Point2D.Double(x, 8 - y)),
                fill != null ? fill : ICON_FILL, line != null ? line : Color.black);
        g.dispose();
        return new ImageIcon(img);
    }

    /**
     * A closed polygon through the x, y pairs.
     */
    static Path2D polygon(double... xy) {
        Path2D p = polyline(xy);
        p.lineTo(xy[0], xy[1]);
        p.closePath();
        return p;
    }

    static Path2D polyline(double... xy) {
        Path2D p = new Path2D.Double();
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            p.lineTo(xy[i], xy[i + 1]);
        }
        return p;
    }

    /**
     * Length of an arrow head of height h, at most Globals.ARROWHEADLEN_MAX of the feature.
     */
    static double head(double x0, double x1, double h) {
        return Math.min(h * 1.5, (x1 - x0) * Globals.ARROWHEADLEN_MAX);
    }

    static class LineFeature extends FeatureRenderer {

        LineFeature() {
            this("Line", 0);
        }

        LineFeature(String name, int loadIndex) {
            super(name, loadIndex);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            return polygon(x0, -h / 3, x1, -h / 3, x1, h / 3, x0, h / 3);
        }
    }

    static class BoxFeature extends FeatureRenderer {

        BoxFeature() {
            this("Box", 1);
        }

        BoxFeature(String name, int loadIndex) {
            super(name, loadIndex);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            return polygon(x0, -h, x1, -h, x1, h, x0, h);
        }
    }

    /**
     * A box whose end is pointed.
     */
    static class BoxArrowFeature extends BoxFeature {

        BoxArrowFeature() {
            super("Box Arrow", 2);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            double a = x1 - head(x0, x1, h);
            return polygon(x0, -h, a, -h, x1, 0, a, h, x0, h);
        }
    }

    /**
     * A line whose end is pointed, with no head wider than the line.
     */
    static class HeadlessArrowFeature extends LineFeature {

        HeadlessArrowFeature() {
            super("Headless Arrow", 3);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            double t = h / 3, a = x1 - head(x0, x1, t);
            return polygon(x0, -t, a, -t, x1, 0, a, t, x0, t);
        }
    }

    /**
     * A line ending in an arrow head as high as a box.
     */
    static class LineArrowFeature extends LineFeature {

        LineArrowFeature() {
            super("Line Arrow", 4);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            double t = h / 3, a = x1 - head(x0, x1, h);
            return polygon(x0, -t, a, -t, a, -h, x1, 0, a, h, a, t, x0, t);
        }
    }

    /**
     * A mark across the track in the middle of the feature.
     */
    static class TickMarkFeature extends FeatureRenderer {

        TickMarkFeature() {
            super("Tick Mark", 5);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            double m = (x0 + x1) / 2;
            return polygon(m - 1, -h * 1.5, m + 1, -h * 1.5, m + 1, h * 1.5, m - 1, h * 1.5);
        }
    }

    /**
     * A bracket over the feature, open toward the track.
     */
    static class BracketFeature extends FeatureRenderer {

        BracketFeature() {
            super("Bracketed", 6);
        }

        @Override
        boolean isFilled() {
            return false;
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            return polyline(x0, -h, x0, h, x1, h, x1, -h);
        }
    }

    static class NoGraphicFeature extends FeatureRenderer {

        NoGraphicFeature() {
            super("Not Shown", 7);
        }

        @Override
        Path2D outline(double x0, double x1, double h) {
            return null;
        }
    }
}
