/*
 * Turns rows of strings into CSV lines written to a wrapped Writer, wrapping each non-null field
 * in quote characters and escaping those characters inside it. writeNext never flushes; flushing
 * or closing pw is left to the caller.
 */
package app.db.csv;

import java.io.PrintWriter;
import java.io.Writer;

public class CsvWriter {
    public PrintWriter pw;
    public char separator;
    public char quotechar;
    public char escapechar;
    public String lineend;

    /**
     * The defaults are a comma separator, a double quote as both quote and escape character, and a
     * bare \n line end; the public fields can be changed afterwards, and '\0' in quotechar or
     * escapechar turns quoting or escaping off.
     */
    public CsvWriter(Writer writer) {
        this.pw = new PrintWriter(writer);
        this.separator = ',';
        this.quotechar = '"';
        this.escapechar = '"';
        this.lineend = "\n";
    }

    public void writeNext(String[] row) {
        // A null row writes nothing, while an empty array writes just the line end.
        if (row != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < row.length; i++) {
                if (i != 0) {
                    stringBuffer.append(this.separator);
                }
                String field = row[i];
                // A null field leaves nothing between separators, whereas an empty string becomes
                // two quote characters; for example {"a", null, "x\"y"} becomes "a",,"x""y".
                if (field != null) {
                    char c;
                    boolean escaped;
                    if (this.quotechar != '\0') {
                        stringBuffer.append(this.quotechar);
                    }
                    for (int j = 0; j < field.length(); j++) {
                        c = field.charAt(j);
                        // With escaping on, a quote character inside the field gets the escape
                        // character written before it, which doubles it under the defaults.
                        if (this.escapechar == '\0' || c != this.quotechar) {
                            escaped = false;
                        } else {
                            stringBuffer.append(this.escapechar);
                            escaped = true;
                        }
                        // escaped stops a second escape when the character already matched as a
                        // quotechar, which always happens while the two are equal.
                        if (!(this.escapechar == '\0' || c != this.escapechar || escaped)) {
                            // Reached only when escapechar differs from quotechar and the
                            // character is the escape character itself, which is then written
                            // twice.
                            stringBuffer.append(this.escapechar);
                        }
                        stringBuffer.append(c);
                    }
                    if (this.quotechar != '\0') {
                        stringBuffer.append(this.quotechar);
                    }
                }
            }
            stringBuffer.append(this.lineend);
            this.pw.write(stringBuffer.toString());
        }
    }
}
