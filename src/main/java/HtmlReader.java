/*
 * Replaces each CR and LF with a space inside the caller's buffer, one char for one, so counts and
 * offsets are unchanged.
 */
import java.io.IOException;
import java.io.Reader;

/**
 * Hands on the characters of the reader it is given, with each line break (CR or LF) made a
 * space, so that a page's text reaches HtmlProcessor as one line.
 */
public class HtmlReader extends Reader {

    private Reader in;

    public HtmlReader(Reader in) {
	this.in = in;
    }

    public int read(char[] buf, int off, int len) throws IOException {
	int n = in.read(buf, off, len);
	// At the end of input n is -1, so the loop is skipped and -1 is passed on.
	for (int i = off; i < off + n; i++)
	    if (buf[i] == '\r' || buf[i] == '\n')
		buf[i] = ' ';
	return n;
    }

    public void close() throws IOException {
	in.close();
    }
}
