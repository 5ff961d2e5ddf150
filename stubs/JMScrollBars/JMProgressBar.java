/*
 * Stand-in for the maker's JMScrollBars toolkit library: a plain JProgressBar.
 */
package JMScrollBars;

import java.awt.Color;

import javax.swing.JProgressBar;

import JMConstants.Constants;

public class JMProgressBar extends JProgressBar {

    public void setTrackStyle(Constants.DEFAULTRENDERERS style) {
    }

    public void setProgressBarStyle(Constants.DEFAULTRENDERERS style) {
    }

    public void setThumbColors(Color color) {
        setForeground(color);
    }

    /**
     * 0 shows the value as text on the bar; any other style shows none.
     */
    public void setShowValueStyle(int style) {
        setStringPainted(style == 0);
    }
}
