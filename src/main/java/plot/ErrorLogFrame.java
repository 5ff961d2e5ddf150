package plot;

import StatusWindow.FrmStatus;

import java.awt.Color;

/**
 * The system log window. A message's leading tabs (see getIndent) set its indent, and a message
 * that does not end its line is continued by the next one.
 */
class ErrorLogFrame extends FrmStatus {

    private boolean lineStart = true;

    ErrorLogFrame(String title) {
        super(title);
        // Messages are appended in the order they are logged.
        setThreaded(false);
        setSize(640, 420);
    }

    static String getIndent(int level) {
        return "\t".repeat(Math.max(0, level));
    }

    /**
     * Null arguments take the defaults: green on black, plain, ending the line.
     */
    void addLog(String text, Color color, Color backColor, Boolean bold, Boolean underline, Boolean italics, Boolean newLine) {
        int indent = 0;
        while (indent < text.length() && text.charAt(indent) == '\t') {
            indent++;
        }
        boolean endLine = newLine == null || newLine;
        setTextFormat(Boolean.TRUE.equals(bold), Boolean.TRUE.equals(italics), Boolean.TRUE.equals(underline));
        addLog(text.substring(indent), endLine, lineStart, lineStart ? indent : 0,
                color != null ? color : Color.GREEN, backColor != null ? backColor : Color.BLACK);
        lineStart = endLine;
    }
}
