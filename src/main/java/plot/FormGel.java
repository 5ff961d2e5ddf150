/*
 * Shows a virtual gel of three lanes for the owner's document: the left ladder, the sequence's
 * fragments after the chosen enzyme cuts it, and the right ladder. The constructor fills the
 * ladder boxes from the default ladders and then the user ladders, fills the enzyme box from the
 * default enzymes, and selects the ladders stored in Globals. A ladder change stores the choice in
 * Globals and repaints. An enzyme change has digest recompute the fragments field, which paintGel
 * reads. Closing clears owner.gelForm.
 */
package plot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Virtual gel of a main window's sequence: a ladder lane, the lane of the sequence cut by the
 * chosen enzyme, and a second ladder lane. Bands sit on a log scale of their size.
 */
class FormGel extends JFrame {

    private final PLOTJ owner;
    private final JComboBox<Ladder> cmbLeft = new JComboBox<>(), cmbRight = new JComboBox<>();
    private final JComboBox<String> cmbEnzyme = new JComboBox<>();
    private final ArrayList<LibraryFeature> enzymes = new ArrayList<>();
    /**
     * Set only by reDraw(true) and read on each paint.
     */
    int[] fragments = new int[0];

    private final JPanel gel = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintGel(g, getWidth(), getHeight());
        }
    };

    FormGel(PLOTJ owner) {
        this.owner = owner;
        ArrayList<Ladder> ladders = new ArrayList<>();
        if (DefaultLibraries.defaultLadders != null) {
            ladders.addAll(DefaultLibraries.defaultLadders.items);
        }
        ladders.addAll(DefaultLibraries.userLadders.items.values());
        for (Ladder ladder : ladders) {
            cmbLeft.addItem(ladder);
            cmbRight.addItem(ladder);
        }
        select(cmbLeft, Globals.getLeftLadder());
        select(cmbRight, Globals.getRightLadder());
        if (DefaultLibraries.defaultEnzymes != null) {
            enzymes.addAll(DefaultLibraries.defaultEnzymes.items);
        }
        // Box index i is enzymes.get(i), because both are filled in the same order; reDraw depends
        // on this.
        for (LibraryFeature enzyme : enzymes) {
            cmbEnzyme.addItem(enzyme.name + " (" + enzyme.seq + ")");
        }
        cmbLeft.addActionListener(e -> {
            Globals.setLeftLadder((Ladder) cmbLeft.getSelectedItem());
            reDraw(false);
        });
        cmbRight.addActionListener(e -> {
            Globals.setRightLadder((Ladder) cmbRight.getSelectedItem());
            reDraw(false);
        });
        // Only the enzyme changes the fragments, so only this listener recalculates.
        cmbEnzyme.addActionListener(e -> reDraw(true));

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Ladder:"));
        top.add(cmbLeft);
        top.add(new JLabel("Enzyme:"));
        top.add(cmbEnzyme);
        top.add(new JLabel("Ladder:"));
        top.add(cmbRight);
        add(top, BorderLayout.NORTH);
        gel.setPreferredSize(new Dimension(520, 560));
        add(gel, BorderLayout.CENTER);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                owner.gelForm = null;
                dispose();
            }
        });
        if (Globals.icon != null) {
            setIconImage(Globals.icon.getImage());
        }
        pack();
        setLocationRelativeTo(owner);
        reDraw(true);
    }

    /**
     * The loop does not stop at a match, so the last ladder with the name wins. With no match, the
     * box keeps the first item, which it selected when that item was added.
     */
    private static void select(JComboBox<Ladder> cmb, String name) {
        for (int i = 0; i < cmb.getItemCount(); i++) {
            if (cmb.getItemAt(i).name.equals(name)) {
                cmb.setSelectedIndex(i);
            }
        }
    }

    /**
     * Redraws the gel; recalculate cuts the window's sequence again first.
     */
    void reDraw(boolean recalculate) {
        if (recalculate) {
            ProjectDocument doc = owner.doc;
            int index = cmbEnzyme.getSelectedIndex();
            // With no document the middle lane is empty. With no enzyme selected (index -1, for
            // example when there are no default enzymes) it shows one band of the uncut length.
            fragments = doc == null ? new int[0]
                    : index < 0 ? new int[]{doc.sequence.length()} : digest(doc.sequence, enzymes.get(index).seq, doc.circular);
            setTitle("Gel" + (doc == null ? "" : " - " + doc.name) + " - " + Globals.APPNAME);
        }
        gel.repaint();
    }

    /**
     * Fragment sizes of seq cut at each site on either strand: n sites give n fragments on a
     * circular sequence and n + 1 on a linear one; with no site, the uncut length.
     */
    static int[] digest(String seq, String site, boolean circular) {
        int length = seq.length();
        // On a circular sequence the first site-1 bases are appended so that matches across the
        // origin are found. For length 10 and a 4-base site, search has 13 bases and a match at 8
        // covers bases 8 to 11, wrapping. Math.min keeps substring in range when the sequence is
        // shorter than the site.
        String search = circular ? seq + seq.substring(0, Math.min(site.length() - 1, length)) : seq;
        TreeSet<Integer> cuts = new TreeSet<>();
        // Cuts fall at the start of each match. A palindromic site matches at the same places on
        // both strands, and the TreeSet drops those duplicates.
        for (String target : new String[]{site, ProjectDocument.reverseComplement(site)}) {
            // Searching again from i + 1 also finds overlapping matches.
            for (int i = search.indexOf(target); i >= 0; i = search.indexOf(target, i + 1)) {
                cuts.add(i % length);
            }
        }
        if (cuts.isEmpty()) {
            return new int[]{length};
        }
        ArrayList<Integer> sizes = new ArrayList<>();
        // On a circular sequence the first fragment runs from the last cut across the origin. For
        // length 100 and cuts {20, 70}, previous is -30, giving sizes 50 and 50. A linear sequence
        // with the same cuts gives 20, 50 and 30.
        int previous = circular ? cuts.last() - length : 0;
        for (int cut : cuts) {
            sizes.add(cut - previous);
            previous = cut;
        }
        if (!circular) {
            sizes.add(length - previous);
        }
        return sizes.stream().mapToInt(Integer::intValue).toArray();
    }

    private void paintGel(Graphics g, int width, int height) {
        g.setColor(Globals.mapBackcolor);
        g.fillRect(0, 0, width, height);
        Ladder left = (Ladder) cmbLeft.getSelectedItem(), right = (Ladder) cmbRight.getSelectedItem();
        int[][] lanes = {left == null ? new int[0] : left.bands, fragments, right == null ? new int[0] : right.bands};
        double min = Double.MAX_VALUE, max = 0;
        for (int[] lane : lanes) {
            for (int size : lane) {
                if (size > 0) {
                    min = Math.min(min, size);
                    max = Math.max(max, size);
                }
            }
        }
        // The 0.8 and 1.25 factors keep the extreme bands off the edges. With no positive size,
        // min and max stay unset, but no band is drawn either.
        double logMin = Math.log(min * 0.8), logMax = Math.log(max * 1.25);
        int laneWidth = width / 3, top = 30, bottom = height - 20;
        g.setColor(Globals.gelBandLineColor);
        String[] titles = {left == null ? "" : left.name, owner.doc == null ? "" : owner.doc.name, right == null ? "" : right.name};
        for (int l = 0; l < 3; l++) {
            int x = l * laneWidth + laneWidth / 4;
            g.drawString(titles[l], x, 18);
            for (int size : lanes[l]) {
                if (size > 0) {
                    // Larger sizes sit nearer the top. With bands 100 to 10000, a 10000 band lies
                    // about 4% of the way down from top.
                    int y = (int) (top + (logMax - Math.log(size)) / (logMax - logMin) * (bottom - top));
                    g.fillRect(x, y - 1, laneWidth / 2, 3);
                    g.drawString(String.valueOf(size), x + laneWidth / 2 + 4, y + 4);
                }
            }
        }
    }
}
