/*
 * Loads a web page into a fixed character buffer and answers questions about it by scanning that
 * buffer: its title, its base URL, its double-quoted href links in order, and its text with tags
 * and comments removed. load must run first, and until it succeeds the URL, title and link lookups
 * return null. getNextHREF walks links with the cursor fetchURLpos, which getURLBase also moves,
 * while dumpText keeps its own position and last character between calls.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlProcessor {

    private URL url;
    private char[]  htmlDoc         = new char[HTMLDOCSIZE]; // hope that doc isn't larger than 128kB
    private static final int HTMLDOCSIZE = 128*1024;
    private int     htmlDocLength;

    private boolean loaded = false;

    private static final char DASH = '-';
    private static final char LT = '<';
    private static final char GT = '>';
    private static final char NEWLINE = '\n';
    private static final char SPACE = ' ';

    private int     fetchURLpos;

    int              dumpPos;
    char             dumpLastChar;


    public void load(URL url) throws IOException {
	loaded = false;
	this.url = url;
	htmlDocLength = 0;
	int i;
	HtmlReader htmlReader =  new HtmlReader(new InputStreamReader(this.url.openStream()));
	// A document longer than HTMLDOCSIZE characters overruns the array; the caught exception ends
	// the loop, so only the first HTMLDOCSIZE characters are kept.
	try {
	    while ((i = htmlReader.read()) >= 0) {
		htmlDoc[htmlDocLength] = (char)i;
		htmlDocLength++;
	    }
	}
	catch (ArrayIndexOutOfBoundsException e) {
	    // Do enlarge the constant HTMLDOCSIZE
	}
	finally {
	    htmlReader.close();
	}

	fetchURLpos = 0;
	dumpPos = 0;
	dumpLastChar = SPACE;
	loaded = true;
    }

    public URL getURL() {
	if (!loaded)
	    return null;
	else
	    return url;
    }

    public URL getURLBase() {
	if (!loaded)
	    return null;

	// Look for <base ...>
	int linkPos = nextIndexOf(0, "<base");
	if (linkPos >= 0) {
	    fetchURLpos = linkPos;
	    try {
		return new URL(getNextHREF());
	    }
	    catch (MalformedURLException e) { }
	}

	// Nope, no base, return url instead
	return url;
    }

    public String getTitle() {
	if (!loaded)
	    return null;
	int linkPos = nextIndexOf(0, "<title>");
	if (linkPos >= 0) {
	    linkPos += 7;
	    int l = nextIndexOf(linkPos, "</title>");
	    if (l > linkPos)
		return new String(htmlDoc, linkPos, l - linkPos);
	    else if (linkPos == l) // Empty title ?!
		return "untitled page";
	}
	return null;
    }

    public String getNextHREF() {
	if (!loaded)
	    return null;
	int linkPos = nextIndexOf(fetchURLpos, "href=\"");
	if (linkPos > 0) {
	    linkPos += 6; // same as "href=\"".length();
	    int l = nextIndexOf(linkPos, "\"");
	    if (l > linkPos) {
		// The cursor moves just past the closing quote so the next call finds the following link;
		// e.g. in <a href="x.html"> the value starts at 9, the quote is at 15, and x.html is
		// returned.
		fetchURLpos = l+1; // found
		return new String(htmlDoc, linkPos, l - linkPos);
	    }
	    else if (linkPos == l) { //empty link
		fetchURLpos = l+1;
		return "";
	    }
	}
	return null;
    }

    public int dumpText() {
	try {
	    while (true) {

		while (htmlDoc[dumpPos] == LT) {
		    dumpPos++;

		    // comment ?
		    if ( ( (htmlDoc[dumpPos] == '!') && (htmlDoc[++dumpPos] == DASH) ) &&
			 (htmlDoc[++dumpPos] == DASH) ) {

			for (dumpPos += 3;  dumpPos < htmlDocLength
				 && ((htmlDoc[dumpPos-2] != DASH) || (htmlDoc[dumpPos-1] != DASH) || (htmlDoc[dumpPos] != GT));
			     dumpPos++);
		    }
		    while (htmlDoc[dumpPos++] != GT);
		}

		// A space directly after another output space is dropped, so runs of spaces come out as
		// one; once past the end, a newline is returned instead.
		if ((dumpLastChar != SPACE) || (htmlDoc[dumpPos] != SPACE)) {

		    if (dumpPos >= htmlDocLength)
			return NEWLINE;

		    dumpLastChar = htmlDoc[dumpPos];
		    return htmlDoc[dumpPos++];
		}
		else {
		    dumpPos++;
		}
	    }
	}
	catch(ArrayIndexOutOfBoundsException e) {
	    return NEWLINE;
	}
    }

    private int nextIndexOf(int start, String s) {
	int i = 0, sl = s.length();
	for (int m = start; m < htmlDocLength; m++) {
	    // Only buffer characters are lower-cased, so s must be given in lower case to match.
	    if (s.charAt(i) == Character.toLowerCase(htmlDoc[m])) {
		if (++i == sl)
		    return m - sl + 1; // where s starts, 0 or more
	    }
	    else {
		i = 0; // equal incrementation not found, start from beginning
	    }
	}
	return -1; // s not found
    }

}
