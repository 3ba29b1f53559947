package b.c.b.u0;

/**
 * Stand-in for an obfuscated library class that no registry serves: only its nested token p,
 * which keeps the character it is built from.
 */
public class f {
    public static class p {
        public final char value;

        public p(char value) {
            this.value = value;
        }
    }
}
