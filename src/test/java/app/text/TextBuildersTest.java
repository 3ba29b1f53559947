/*
 * Runs under Robolectric because describeRecycler needs a real RecyclerView with a context.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextBuildersTest {

    @Test
    public void buildersAppendInPlaceAndReturnTheWhole() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(view.getContext());
        view.setLayoutManager(layout);
        // describeRecycler appends to the given builder a space, the view, then its adapter,
        // layout and context; with no adapter set it writes "adapter:null".
        String text = TextBuilders.describeRecycler(view, new StringBuilder("List:"));
        assertTrue(text, text.startsWith("List: " + view + ", adapter:null, layout:" + layout + ", context:"));

        StringBuilder builder = new StringBuilder("n=");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // printBuilderInt appends 7 to the builder itself, so it reads "n=7" afterwards, and
        // prints the whole builder as one line; the auto-flushing stream puts it in out at once.
        TextBuilders.printBuilderInt(builder, 7, new PrintStream(out, true));
        assertEquals("n=7", builder.toString());
        assertEquals("n=7" + System.lineSeparator(), out.toString());
    }
}
