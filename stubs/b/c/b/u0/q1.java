package b.c.b.u0;

/**
 * Stand-in for an obfuscated library value type that no registry serves: keeps the text and the
 * flag it is built from.
 */
public class q1 {
    public final String text;
    public final boolean flag;

    public q1(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
