package StatusWindow;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * Keeps a scroll pane at its end while the reader is at the end: when the content grows, a view
 * that showed the end before still shows it. A reader who scrolled elsewhere is left there.
 */
public class SmartScroller {

    public static final int HORIZONTAL = 0, VERTICAL = 1;
    public static final int START = 0, END = 1;

    private int lastMaximum, lastValue, lastExtent;

    /**
     * @param scrollPane The pane to keep in place.
     * @param direction HORIZONTAL or VERTICAL.
     * @param position START keeps the view at the start, END at the end.
     */
    public SmartScroller(JScrollPane scrollPane, int direction, int position) {
        JScrollBar bar = direction == HORIZONTAL ? scrollPane.getHorizontalScrollBar() : scrollPane.getVerticalScrollBar();
        BoundedRangeModel model = bar.getModel();
        // A text component's caret would scroll to each insert; the view is left to this class.
        // The caret is not a UIResource, so a theme change keeps it.
        if (scrollPane.getViewport().getView() instanceof JTextComponent text) {
            DefaultCaret caret = new DefaultCaret();
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            text.setCaret(caret);
        }
        model.addChangeListener(e -> {
            if (model.getMaximum() != lastMaximum) {
                boolean atEdge = position == START ? lastValue == 0 : lastValue + lastExtent >= lastMaximum;
                lastMaximum = model.getMaximum();
                if (atEdge) {
                    model.setValue(position == START ? 0 : model.getMaximum() - model.getExtent());
                }
            }
            lastValue = model.getValue();
            lastExtent = model.getExtent();
        });
    }
}
