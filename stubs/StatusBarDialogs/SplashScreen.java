/*
 * Stand-in for the maker's StatusBarDialogs toolkit library: a small working replacement written
 * for this project.
 */
package StatusBarDialogs;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import JMScrollBars.JMProgressBar;

/**
 * An undecorated window showing an image, with labels and a progress bar placed over it.
 */
public class SplashScreen extends JWindow {

    private final JLabel image;

    public SplashScreen(Frame owner, ImageIcon icon) {
        super(owner);
        image = new JLabel(icon);
        image.setLayout(null);
        setContentPane(image);
        setSize(icon.getIconWidth(), icon.getIconHeight());
        setLocationRelativeTo(null);
    }

    public JMProgressBar addJMProgressBar(int x, int y, int width, int height) {
        JMProgressBar bar = new JMProgressBar();
        bar.setBounds(x, y, width, height);
        image.add(bar);
        return bar;
    }

    public JLabel addLabel(String text, int x, int y, int width, int height, int align, Font font) {
        JLabel label = new JLabel(text, align);
        label.setFont(font);
        label.setBounds(x, y, width, height);
        image.add(label);
        return label;
    }

    /**
     * Shows the splash screen while runner works on a thread of its own, then closes it.
     */
    public void run(ThreadRunner runner) {
        setVisible(true);
        Thread worker = new Thread(runner::run, "SplashScreen");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        dispose();
    }
}
