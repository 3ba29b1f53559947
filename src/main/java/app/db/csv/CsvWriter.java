package app.db.csv;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes one row per writeNext call. Nothing is flushed here, so the caller flushes or closes pw.
 * PrintWriter does not throw on write errors.
 */
public class CsvWriter {
    public PrintWriter pw;
    public char seperator;
    public char quotechar;
    public char escapechar;
    public String lineend;

    public CsvWriter(Writer writer) {
        this.pw = new PrintWriter(writer);
        this.seperator = (char) 44;
        this.quotechar = (char) 34;
        this.escapechar = (char) 34;
        this.lineend = "\n";
    }

    /**
     * A null array writes nothing, not even a line end. A null field leaves an empty, unquoted
     * slot between separators.
     */
    public void writeNext(String[] strArr) {
        if (strArr != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < strArr.length; i++) {
                if (i != 0) {
                    stringBuffer.append(this.seperator);
                }
                String str = strArr[i];
                if (str != null) {
                    char c;
                    boolean z;
                    if (this.quotechar != (char) 0) {
                        stringBuffer.append(this.quotechar);
                    }
                    for (int i3 = 0; i3 < str.length(); i3++) {
                        c = str.charAt(i3);
                        // Because escapechar equals quotechar, each quotechar inside a field is
                        // written twice. A field holding just Q becomes QQQQ.
                        if (this.escapechar == (char) 0 || c != this.quotechar) {
                            z = false;
                        } else {
                            stringBuffer.append(this.escapechar);
                            z = true;
                        }
                        // z stops a second escape when the character already matched as a
                        // quotechar, which always happens while the two are equal.
                        if (!(this.escapechar == (char) 0 || c != this.escapechar || z)) {
                            stringBuffer.append(this.escapechar);
                        }
                        stringBuffer.append(c);
                    }
                    if (this.quotechar != (char) 0) {
                        stringBuffer.append(this.quotechar);
                    }
                }
            }
            stringBuffer.append(this.lineend);
            this.pw.write(stringBuffer.toString());
        }
    }
}
