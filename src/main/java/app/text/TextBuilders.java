/*
 * Static helpers for building strings and a few objects. startBuilder seeds a StringBuilder that
 * callers extend, as ConnectedToastRunnable does. describeRecycler and appendParserPosition append
 * to a caller's builder and return its whole text. concatPair and concatTriple join strings, and
 * the buildPair family constructs one instance per argument.
 */
package app.text;

import androidx.recyclerview.widget.RecyclerView;

import b.c.b.u0.f;
import b.c.b.u0.q1;

import java.io.PrintStream;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

public class TextBuilders {
    // The leading instances are created only for their constructor side effects; the last one is returned.
    public static q1 buildPair(String left, String right) {
        new q1(left, true);
        return new q1(right, true);
    }

    public static q1 buildTriple(String first, String second, String third) {
        new q1(first, true);
        new q1(second, true);
        return new q1(third, true);
    }

    public static q1 buildQuad(String first, String second, String third, String fourth) {
        new q1(first, true);
        new q1(second, true);
        new q1(third, true);
        return new q1(fourth, true);
    }

    /**
     * The text starts with a space and is added after whatever the builder already holds, and the
     * builder keeps the change after the call.
     */
    public static String describeRecycler(RecyclerView view, StringBuilder builder) {
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager()
                + ", context:" + view.getContext());
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static void addCharToken(char value, LinkedList target) {
        target.addLast(new f.p(value));
    }

    /**
     * The int is appended to the builder's current text and the full result is printed as one
     * line, and the builder keeps the appended value.
     */
    public static void printBuilderInt(StringBuilder builder, int value, PrintStream stream) {
        builder.append(value);
        stream.println(builder.toString());
    }

    public static String concatPair(String left, String right) {
        return left + right;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }
}
