/*
 * Table header cell renderer that pads each header 2 pixels top and bottom and 5 left and right.
 */
package plot;

import JXTableEditorsAndRenderers.DefaultTableHeaderCellRenderer;

import javax.swing.border.EmptyBorder;

class PLOTDefaultTableHeaderCellRenderer extends DefaultTableHeaderCellRenderer {

    public PLOTDefaultTableHeaderCellRenderer() {
        super();
        setBorder(new EmptyBorder(2, 5, 2, 5));
    }
}
