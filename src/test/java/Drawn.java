import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps an Image's Graphics and keeps the texts drawn, their colours and the highlighted row.
 * The month table draws five header texts, then three cells a row.
 */
final class Drawn extends Graphics {
    /**
     * The number of header texts drawn before the first row.
     */
    private static final int HEADER = 5;
    /**
     * The fill colour of the selected row.
     */
    private static final int HIGHLIGHT = 0x00FAFA;

    private final Graphics g;
    private int colour;
    private int highlightAt = -1;
    final List<String> texts = new ArrayList<String>();
    final List<Integer> colours = new ArrayList<Integer>();

    Drawn(Image image) {
        g = image.getGraphics();
    }

    public void setColor(int rgb) {
        colour = rgb;
        g.setColor(rgb);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public void fillRect(int x, int y, int width, int height) {
        if (colour == HIGHLIGHT) {
            // The text count when the highlight is filled is the index of the first cell drawn
            // after it, so the row drawn next is the selected one.
            highlightAt = texts.size();
        }
        g.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public void drawString(String text, int x, int y, int anchor) {
        texts.add(text);
        // Each text keeps the colour of the last setColor before it.
        colours.add(Integer.valueOf(colour));
        g.drawString(text, x, y, anchor);
    }

    /** The header: Gregorian month and year, then the Hijri months and years. */
    String header() {
        // The header is texts 2 to 4.
        return texts.get(2) + " | " + texts.get(3) + " | " + texts.get(4);
    }

    int rows() {
        // The texts after the header, three a row.
        return (texts.size() - HEADER) / 3;
    }

    /** A row's cells, such as "Sun 1 4-Zilhaj". */
    String row(int i) {
        int at = HEADER + 3 * i;
        return texts.get(at) + " " + texts.get(at + 1) + " " + texts.get(at + 2);
    }

    /** The colour of a row's weekday. */
    int colour(int i) {
        return colours.get(HEADER + 3 * i).intValue();
    }

    String lastRow() {
        return row(rows() - 1);
    }

    String selected() {
        return row((highlightAt - HEADER) / 3);
    }
}
