/*
 * Stand-in for the maker's DocumentFilters toolkit library: a small working replacement written
 * for this project.
 */
package DocumentFilters;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Passes typed and pasted text through filterText before it reaches the document.
 */
public abstract class DocumentKeyFilter extends DocumentFilter {

    public abstract String filterText(String text);

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        super.insertString(fb, offset, filterText(text), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        super.replace(fb, offset, length, text == null ? null : filterText(text), attrs);
    }
}
