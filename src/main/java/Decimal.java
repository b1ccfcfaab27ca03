/**
 * A signed decimal number for the date arithmetic of {@link CalendarConverter}, kept as a
 * fixed-point value on a long (CLDC 1.0 has no float or double).
 */
public final class Decimal {
    // Six fraction digits: the converter divides whole numbers by at most 10631, so a fraction
    // that is not zero is never smaller than 1/10631 and floor() and ceil() stay exact.
    private static final long SCALE = 1000000L;
    /**
     * The number of fraction digits in SCALE, and the length that set(String) pads or cuts a
     * fraction to.
     */
    private static final int DIGITS = 6;

    /**
     * The number times SCALE, so 29.5 is kept as 29500000.
     */
    private long value;

    /**
     * Construct a Decimal of zero.
     */
    public Decimal() {
    }

    /**
     * Construct a Decimal from a text such as "29.5".
     *
     * @param text
     */
    public Decimal(String text) {
        set(text);
    }

    public final void set(Decimal d) {
        value = d.value;
    }

    public final void set(int i) {
        // SCALE is a long, so the product is done in long arithmetic.
        value = i * SCALE;
    }

    public final void set(String text) {
        int point = text.indexOf('.');
        String fraction = "";
        if (point >= 0) {
            fraction = text.substring(point + 1);
            text = text.substring(0, point);
        }
        // Pads the fraction to six digits, so "5" becomes "500000"; digits past the sixth are cut,
        // not rounded.
        fraction = (fraction + "000000").substring(0, DIGITS);
        value = Long.parseLong(text) * SCALE + Long.parseLong(fraction);
    }

    public final void add(Decimal d) {
        value += d.value;
    }

    public final void add(int i) {
        value += i * SCALE;
    }

    public final void subtract(Decimal d) {
        value -= d.value;
    }

    public final void subtract(int i) {
        value -= i * SCALE;
    }

    public final void multiply(int i) {
        value *= i;
    }

    public final void divide(int i) {
        value /= i;
    }

    public final void divide(Decimal d) {
        // Multiplying first keeps six fraction digits: 10 / 4 is 10000000 * 1000000 / 4000000 =
        // 2500000, that is 2.5; the product stays within a long only while this number is below
        // about 9.2 million.
        value = value * SCALE / d.value;
    }

    /**
     * Round down to the next whole number.
     */
    public final void floor() {
        // % keeps the sign of value, so -1.5 gives -500000, which is moved up by SCALE; the result
        // is -2.
        long fraction = value % SCALE;
        value -= fraction < 0 ? fraction + SCALE : fraction;
    }

    /**
     * Round up to the next whole number.
     */
    public final void ceil() {
        // 1.5 gains 500000 and becomes 2; -1.5 gains 500000 and becomes -1.
        long fraction = value % SCALE;
        value += fraction > 0 ? SCALE - fraction : -fraction;
    }

    /**
     * Get the whole part, cut towards zero.
     *
     * @return
     */
    public final int toInt() {
        // Division cuts towards zero, so -1.5 gives -1, not -2.
        return (int) (value / SCALE);
    }
}
