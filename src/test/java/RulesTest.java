/*
 * Tests three pieces directly, without the applet. HtmlProcessor is tested on single loaded pages,
 * Spider on which pages its crawl reads and in what order, and Colouriser on its per-pixel
 * mapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that the search jobs rest on: one page's parts, and which pages the crawl reads. */
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HtmlProcessor load(String html) throws Exception {
	HtmlProcessor p = new HtmlProcessor();
	p.load(HouseSpiderTest.write(folder.getRoot(), "p.html", html).toURI().toURL());
	return p;
    }

    static String text(HtmlProcessor p) {
	StringBuilder b = new StringBuilder();
	// dumpText returns one char at a time, and '\n' marks the end of the text.
	for (int c = p.dumpText(); c != '\n'; c = p.dumpText())
	    b.append((char) c);
	return b.toString();
    }

    @Test
    public void htmlProcessorReadsTitleLinksAndText() throws Exception {
	// The tags mix upper and lower case, and a link inside an HTML comment is still listed first.
	HtmlProcessor p = load("<HTML><Title>Fruit\r\nbowl</TITLE>\n<!-- <a href=\"c.html\"> -->"
			       + "<p>Ripe   <b>plums</b>\r\nand\tpears</p> <a HREF=\"a.html\">A</a><a href=\"\">B</a>");
	// The CRLF in the title becomes two spaces, because HtmlReader maps each char. In the dumped
	// text, runs of spaces and line breaks shrink to one space while the tab is kept, and the
	// title comes first.
	assertEquals("Fruit  bowl", p.getTitle());
	assertEquals(p.getURL(), p.getURLBase());
	assertEquals("c.html", p.getNextHREF());
	assertEquals("a.html", p.getNextHREF());
	// An empty href gives "", and null follows the last link.
	assertEquals("", p.getNextHREF());
	assertNull(p.getNextHREF());
	assertEquals("Fruit bowl Ripe plums and\tpears AB", text(p));
	// Calls made after the end keep returning '\n'.
	assertEquals('\n', p.dumpText());

	p = load("<html><title></title><base href=\"http://example.invalid/x/\"><a href=\"b.html\">");
	// An empty title gives "untitled page", a page without a title element gives null, and a title
	// is found even without an html tag.
	assertEquals("untitled page", p.getTitle());
	assertEquals(new URL("http://example.invalid/x/"), p.getURLBase());
	assertEquals("b.html", p.getNextHREF());
	assertNull(load("<html>no title").getTitle());
	assertEquals("Figs", load("<title>Figs</title>").getTitle());
    }

    @Test
    public void spiderReadsEachPageBelowTheSiteOnceAndSkipsTheRest() throws Exception {
	File root = folder.getRoot();
	HouseSpiderTest.write(root, "outside.html", "<html><title>Out</title>");
	File site = new File(root, "site");
	HouseSpiderTest.write(site, "a.html", "<html><title>A</title><a href=\"index.html\"></a><a href=\"sub/b.htm#top\"></a>");
	HouseSpiderTest.write(site, "sub/b.htm", "<html><title>B</title><a href=\"../a.html\"></a>");
	Spider s = new Spider(HouseSpiderTest.write(site, "index.html", "<html><title>Home</title>"
		+ "<a href=\"a.html\"></a><a href=\"../outside.html\"></a><a href=\"missing.html\"></a>"
		+ "<a href=\"pic.png\"></a><a href=\"a.html#x\"></a><a href=\"sub/b.htm\"></a>").toURI().toURL());
	List<String> read = new ArrayList<>();
	// read returns -1 after the last page. Each record's text line is skipped up to its '\n', then
	// readLine gives the title and the path.
	while (s.read() >= 0) {
	    while (s.read() != '\n');
	    read.add(s.readLine() + " " + s.readLine());
	}
	// Each page is read once even when reached through a#x, sub/b.htm#top or links back. The page
	// above the site folder, the link to a file that does not exist and pic.png give no record.
	assertEquals(List.of("Home index.html", "A a.html", "B sub/b.htm"), read);
    }

    @Test
    public void colouriserWeighsRedForegroundAgainstGreenBackground() {
	Colouriser c = new Colouriser();
	// The first argument is the background (0x008040) and the second the foreground (0x800000),
	// the order HouseSpider uses.
	c.setColours(0x008040, 0x800000);
	// With red plus green of 0 the pixel is black, whatever the colours.
	assertEquals(0xff000000, c.filterRGB(0, 0, 0xff000000));
	// r + g of 128: one quarter foreground, three quarters background, alpha kept.
	assertEquals(0x80206030, c.filterRGB(0, 0, 0x80206000));
	// Red plus green of 0xff gives white, whatever the colours.
	assertEquals(0xffffffff, c.filterRGB(0, 0, 0xff807f00));
    }
}
