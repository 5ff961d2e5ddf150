/*
 * Shows a read-only log window: a frame holding a non-editable, black-backed JTextPane inside a
 * scroll pane, to which lines are appended with colors chosen per call. Every addLog overload
 * fills in defaults and passes to pAddLog. That method runs psAddLog either on a SwingWorker
 * background thread or directly on the caller's thread, depending on updateThreaded. psAddLog
 * appends indent padding and an optional " > " prompt styled by caretAttrs, then the message and
 * an optional newline styled by attrs. Both attribute sets are built by initVariables, which each
 * constructor calls first, and the style setters share the frame's lock with psAddLog.
 */
package StatusWindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class FrmStatus extends javax.swing.JFrame
{

    /**
     * Read by the text pane's getScrollableTracksViewportWidth override, so it decides whether
     * long lines wrap or scroll sideways.
     */
    private boolean wordWrap = false;

    private boolean bold = false;
    private boolean underlined = false;
    private boolean italics = false;
    private StyledDocument sdoc;
    /**
     * Style for the message text and its trailing newline; each append overwrites its foreground
     * and background, so only bold, italic and underline carry over from one call to the next.
     */
    private SimpleAttributeSet attrs;
    /**
     * Style for indent padding and the " > " prompt; initVariables starts it as green on black.
     */
    private SimpleAttributeSet caretAttrs;

    /**
     * These setters change attrs only, so they affect text appended after the call, not text
     * already in the document. They are synchronized with psAddLog, so a threaded append never
     * reads a set that is being changed.
     */
    public synchronized void setBold(boolean b)
    {
        StyleConstants.setBold(attrs, b);
        bold = b;
    }

    public synchronized void setItalics(boolean i)
    {
        StyleConstants.setItalic(attrs, i);
        italics = i;
    }

    public synchronized void setUnderlined(boolean u)
    {
        StyleConstants.setUnderline(attrs, u);
        underlined = u;
    }

    /**
     * The setDefault* setters change caretAttrs only, so they restyle the padding and prompt of
     * later appends but never the message text.
     */
    public synchronized void setDefaultForecolor(java.awt.Color col)
    {
        StyleConstants.setForeground(caretAttrs, col);
    }

    public synchronized void setDefaultBackcolor(java.awt.Color col)
    {
        StyleConstants.setBackground(caretAttrs, col);
    }

    public synchronized void setDefaultBold(boolean b)
    {
        StyleConstants.setBold(caretAttrs, b);
    }

    public synchronized void setDefaultItalics(boolean i)
    {
        StyleConstants.setItalic(caretAttrs, i);
    }

    public synchronized void setDefaultUnderlined(boolean u)
    {
        StyleConstants.setUnderline(caretAttrs, u);
    }

    Icon backIcon;

    public void setBackIcon(String iconPath)
    {
    }

    public void setBackIcon(Icon icon)
    {
    }

    public void setBackIcon(String iconPath, int hAlignment)
    {
    }

    public void setBackIcon(Icon icon, int hAlignment)
    {
    }

    public void setBackIcon(String iconPath, int hAlignment, int vAlignment)
    {
    }

    public void setBackIcon(Icon icon, int hAlignment, int vAlignment)
    {
    }

    public boolean isWordWrap()
    {
        return wordWrap;
    }

    public void setWordWrap(boolean wrap)
    {
        wordWrap = wrap;
    }

    /**
     * Paints the whole frame into an off-screen image of the current size, then copies that image
     * to the screen in one draw.
     */
    public void refresh()
    {
        Image bufferimage = createImage(getWidth(), getHeight());
        Graphics bg = bufferimage.getGraphics();
        paint(bg);
        bg.dispose();
        Graphics g = getGraphics();
        g.drawImage(bufferimage, 0, 0, this);
        g.dispose();
    }
    SmartScroller scroller;

    /**
     * Must run before anything touches sdoc, attrs or caretAttrs. initComponents comes first
     * because the scroller and sdoc are taken from the scrollPane and textPane it creates.
     */
    private void initVariables()
    {
        initComponents();
        textPane.putClientProperty("ghostPermaBackColor", Color.black);
        scroller = new SmartScroller(scrollPane, SmartScroller.VERTICAL, SmartScroller.END);
        sdoc = this.textPane.getStyledDocument();
        attrs = new SimpleAttributeSet();
        caretAttrs = new SimpleAttributeSet();
        Color backColor = Color.BLACK;

        // attrs gets no foreground here; the first append supplies one.
        StyleConstants.setBackground(attrs, backColor);
        StyleConstants.setBackground(caretAttrs, backColor);
        StyleConstants.setForeground(caretAttrs, Color.GREEN);
    }

    public void updateUI()
    {
        
    }

    public FrmStatus(String title)
    {
        initVariables();
        setTitle(title);

    }

    public FrmStatus(String title, Image iconImage)
    {
        initVariables();
        setTitle(title);
        setIcon(iconImage);
    }

    public FrmStatus()
    {
        initVariables();
        setTitle("Status");
    }

    public void setIcon(Image iconImage)
    {
        setIconImage(iconImage);
    }

    @Override
    public void setTitle(String newTitle)
    {
        super.setTitle(newTitle);
    }

    private void initComponents()
    {
       
        scrollPane = new JScrollPane();
        textPane = new JTextPane() {

            @Override
            public void updateUI() {
               super.updateUI();
               this.setBackground(Color.black);

            }
            
            
 // When wordWrap is false, the pane stretches to the viewport only if its preferred width fits.
 // For example, with a preferred width of 500 and a viewport 375 wide it returns false, so the
 // pane keeps 500 and scrolls sideways; at 300 it returns true and fills the 375.
 @Override
                public boolean getScrollableTracksViewportWidth() {
                    if (wordWrap) {
                        return super.getScrollableTracksViewportWidth();
                    } else {
                        return this.getUI().getPreferredSize(this).width
                                <= this.getParent().getSize().width;
                    }
                }
        };
       
        // The close button does nothing, so the window can only be hidden or disposed from code.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        textPane.setEditable(false);
        textPane.setBackground(new java.awt.Color(0, 0, 0));
        // A monospaced font keeps the two-space indent steps and the prompt aligned in columns.
        textPane.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 14)); // NOI18N
        textPane.setDoubleBuffered(true);
       
        scrollPane.setViewportView(textPane);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the content pane, preferring 375 by 300 and free to grow without
        // limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 375,  Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 300,  Short.MAX_VALUE)
        );

        pack();
    }


    /**
     * Standalone launcher; if the system look and feel cannot be set, the exception is swallowed
     * and the default look and feel is used.
     */
    public static void main(String args[])
    {

        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | javax.swing.UnsupportedLookAndFeelException e)
        {
        }

        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                new FrmStatus().setVisible(true);
            }
        });
    }

    /**
     * Sets all three attrs flags in one locked call; the bold, italics and underlined fields are
     * left as they were.
     */
    public synchronized void setTextFormat(boolean bold, boolean italics, boolean underlined)
    {
        StyleConstants.setBold(attrs, bold);
        StyleConstants.setItalic(attrs, italics);
        StyleConstants.setUnderline(attrs, underlined);
    }

    
    public void addLog(String sText, boolean newLineAfter, boolean addCaret, int indent, Color textColor, Color textBackColor)

    {

        this.pAddLog(sText, newLineAfter, addCaret, indent, textColor, textBackColor);

    }

    /**
     * Pieces go in a fixed order, each inserted at sdoc.getLength() so it lands at the end. For
     * indent 2, a prompt, text "OK" and a newline, this appends four spaces, " > ", "OK" and "\n".
     * An indent of zero or less adds no padding. A failed insert is logged and the later pieces
     * are still attempted.
     */
    private synchronized void psAddLog(String sText, boolean newLineAfter, boolean addCaret, int indent, Color textColor, Color textBackColor)

    {
        for(int i = 1; i <= indent; i++)
        {   
            try
            {
                sdoc.insertString(sdoc.getLength(), "  ", caretAttrs);
            } catch (BadLocationException ex)
            {
                Logger.getLogger(FrmStatus.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        if (addCaret)
        {
            StyleConstants.setForeground(attrs, Color.GREEN);

            try
            {
                sdoc.insertString(sdoc.getLength(), " > ", caretAttrs);
            } catch (BadLocationException ex)
            {
                Logger.getLogger(FrmStatus.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        // The per-call colors replace whatever the previous append left in attrs.
        StyleConstants.setForeground(attrs, textColor);
        StyleConstants.setBackground(attrs, textBackColor);

        try
        {
            sdoc.insertString(sdoc.getLength(), sText, attrs);
        } catch (BadLocationException ex)
        {
            Logger.getLogger(FrmStatus.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (newLineAfter)
        {
            try
            {
                // The newline uses attrs, so it carries the message's background color.
                sdoc.insertString(sdoc.getLength(), "\n", attrs);
            } catch (BadLocationException ex)
            {
                Logger.getLogger(FrmStatus.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
    }

    /**
     * Threaded appends are the default; setThreaded(false) makes each append finish before addLog
     * returns.
     */
    private boolean updateThreaded = true;
    private JScrollPane scrollPane;
    
    public void setThreaded(boolean t)
    {
        updateThreaded = t;
    }

    private void pAddLog(final String sText, final boolean newLineAfter, final boolean addCaret, final int indent, final Color textColor, final Color textBackColor)
    {

        // Each call gets its own worker and returns at once with no completion signal. The lock on
        // psAddLog keeps one message's pieces together, but the order of separate messages follows
        // whichever worker takes the lock first.
        if (updateThreaded)
        {

            final javax.swing.SwingWorker<Void, Void> sw = new javax.swing.SwingWorker<Void, Void>()
            {

                @Override
                protected Void doInBackground() throws Exception
                {
                    FrmStatus.this.psAddLog(sText, newLineAfter, addCaret, indent, textColor, textBackColor);
                    return null;
                }

                @Override
                protected void done()
                {

                }

            };
            sw.execute();
        } else
        {
            psAddLog(sText, newLineAfter, addCaret, indent, textColor, textBackColor);
        }

    }

    //Default methods
    
    
    public void addLog(String newText)
    {
        // Defaults used by the short overloads: newline after, prompt shown, no indent, green text
        // on a black background.
        this.pAddLog(newText, true, true, 0, Color.GREEN, Color.BLACK);

    }
    
    public void addLog(String newText, Color textColor)
    {
        this.pAddLog(newText, true, true, 0, textColor, Color.BLACK);
    }

    public void addLog(String newText, Color textColor, Color backColor)
    {
        this.pAddLog(newText, true, true, 0, textColor, backColor);

    }

    /**
     * The overloads differ only in which of newline, prompt, indent and colors they take from the
     * caller; whatever is not given falls back to the defaults above.
     */
    public void addLog(String newText, boolean newLineAfter, boolean caret, Color textColor, Color backColor)
    {
        this.pAddLog(newText, newLineAfter, caret, 0, textColor, backColor);
    }

    public void addLog(String newText, boolean newLineAfter, boolean caret)
    {
        this.pAddLog(newText, newLineAfter, caret,0, Color.GREEN, Color.BLACK);

    }
    
    public void addLog(String newText, boolean newLineAfter, boolean caret, int indent)
    {
        this.pAddLog(newText, newLineAfter, caret,indent, Color.GREEN, Color.BLACK);

    }
    
    public void addLog(String newText, boolean newLineAfter, boolean caret, int indent, Color textColor)
    {
        this.pAddLog(newText, newLineAfter, caret,indent, textColor, Color.BLACK);

    }

    public void addLog(String newText, boolean newLineAfter, boolean caret, Color textColor)
    {
        this.pAddLog(newText, newLineAfter, caret, 0,textColor, Color.BLACK);

    }

    /**
     * Public so callers can reach the pane directly; its document is the sdoc that psAddLog writes
     * to.
     */
    public JTextPane textPane;

    public synchronized void gotoEnd()
    {
        // Puts the selection start at the offset of the document's end position, which lies past
        // the last character, so the caret moves to the newest text.
        textPane.setSelectionStart(sdoc.getEndPosition().getOffset());
    }

}
