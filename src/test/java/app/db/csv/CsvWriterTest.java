/*
 * Checks CsvWriter's quoting: each non-null field is wrapped in quotes with inner quotes doubled,
 * a null field stays empty, a null row writes nothing, and each row ends with "\n".
 */
package app.db.csv;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class CsvWriterTest {

    @Test
    public void fieldsAreQuotedQuotesDoubledAndNullsLeftEmpty() {
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out);
        writer.writeNext(new String[]{"1", "say \"hi\", then go", null, ""});
        writer.writeNext(null);
        writer.writeNext(new String[]{"\""});
        writer.pw.flush();
        assertEquals("\"1\",\"say \"\"hi\"\", then go\",,\"\"\n\"\"\"\"\n", out.toString());
    }
}
