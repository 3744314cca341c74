/*
 * Drives the applet through its real event path. Each test writes pages into a JUnit temporary
 * folder. It hosts HouseSpider in an AppletViewer given the page's file URL and name=value
 * parameters, calls init, and then fires ActionEvents at the field, button or list. A search runs
 * while the test thread polls the button label until it reads "Search" again. The anonymous host
 * subclass stores the URL passed to showDocument in shown instead of printing it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through the applet, hosted by the browser's stand-in on pages in a temporary folder. */
public class HouseSpiderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    URL shown;

    static File write(File dir, String name, String text) throws IOException {
	File f = new File(dir, name);
	// Creates the folders in names such as sub/b.htm before writing.
	f.getParentFile().mkdirs();
	Files.writeString(f.toPath(), text);
	return f;
    }

    static String page(String title, String body) {
	// The newline and the one in "Bananas\nand cherries" test line-break handling: the written
	// index holds "Bananas and cherries" on one line.
	return "<html><head><title>" + title + "</title></head>\n<body>" + body + "</body></html>\n";
    }

    /** A home page that links to a page about bananas and cherries and one about cherries. */
    File site() throws IOException {
	File root = folder.getRoot();
	write(root, "a.html", page("Page A", "Bananas\nand cherries"));
	write(root, "sub/b.htm", page("Page B", "Cherries only"));
	return write(root, "index.html", page("Home", "Apples <a href=\"a.html\">A</a> <a href=\"sub/b.htm\">B</a>"));
    }

    HouseSpider applet(File page, String... parameters) throws IOException {
	String[] args = new String[parameters.length + 1];
	// Puts the page URL first and the parameters after it, the order AppletViewer's constructor
	// reads.
	args[0] = page.toURI().toURL().toString();
	System.arraycopy(parameters, 0, args, 1, parameters.length);
	HouseSpider hs = new HouseSpider();
	hs.setStub(new AppletViewer(args) {
	    public void showDocument(URL url) {
		shown = url;
	    }
	});
	hs.init();
	return hs;
    }

    static void act(Component source) {
	// Component.dispatchEvent delivers to the listeners on this thread, so actionPerformed has run
	// by the time act returns.
	source.dispatchEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** Types the text, presses Enter and waits for the search to end. */
    static void search(HouseSpider hs, String text) throws InterruptedException {
	hs.searchField.setText(text);
	act(hs.searchField);
	awaitSearchEnd(hs);
    }

    static void awaitSearchEnd(HouseSpider hs) throws InterruptedException {
	// Polls up to 1000 times at 10 ms, about ten seconds, and then fails the assertion if the
	// label still reads "Stop".
	for (int i = 0; i < 1000 && hs.searchButton.getLabel().equals("Stop"); i++)
	    Thread.sleep(10);
	assertEquals("Search", hs.searchButton.getLabel());
    }

    @Test
    public void spiderSearchListsTheMatchingPages() throws Exception {
	File page = site();
	// Page A outgrows HtmlProcessor's buffer, which keeps its first part.
	write(folder.getRoot(), "a.html", page("Page A", "Bananas\nand cherries" + " ".repeat(128 * 1024)));
	HouseSpider hs = applet(page);
	search(hs, "CHERRIES");
	assertArrayEquals(new String[] {"Page A", "Page B"}, hs.siteList.getItems());
    }

    @Test
    public void indexSearchListsTheIndexTitlesAndResolvesTheirPaths() throws Exception {
	File page = site();
	write(folder.getRoot(), "HouseSpider.index",
	      "plums here\nPlums\nfruit/plums.html\nmore plums\nMore\nmore.html\nno match\nNone\nnone.html"); // no final newline
	HouseSpider hs = applet(page);
	search(hs, "plums");
	assertArrayEquals(new String[] {"Plums", "More"}, hs.siteList.getItems());
	hs.siteList.select(0);
	// The index path is resolved against the folder of the page that holds the applet.
	assertEquals(new File(folder.getRoot(), "fruit/plums.html").toURI().toURL(), hs.siteList.getSelectedURL());
    }

    @Test
    public void houseindexWritesTheIndexThatALaterSearchReads() throws Exception {
	File page = site();
	File saveDir = folder.newFolder("save");
	// AppletViewer lowercases parameter names, so "SaveDir" is found as "savedir". The separator
	// is added because the folder must end with one.
	HouseSpider hs = applet(page, "SaveDir=" + saveDir + File.separator);
	search(hs, "houseindex");
	File index = new File(saveDir, "HouseSpider.index");
	// One record per page in crawl order. The text line is the title, a space and the body text
	// with tags removed, ending in a space; the path is relative to the start folder.
	assertEquals(java.util.List.of("Home Apples A B ", "Home", "index.html",
				       "Page A Bananas and cherries ", "Page A", "a.html",
				       "Page B Cherries only ", "Page B", "sub/b.htm"),
		     Files.readAllLines(index.toPath()));
	// With the index beside the page and a.html deleted, finding Page A shows that the second
	// search reads the index and not the pages.
	Files.move(index.toPath(), new File(folder.getRoot(), "HouseSpider.index").toPath());
	new File(folder.getRoot(), "a.html").delete();
	search(hs, "bananas");
	assertArrayEquals(new String[] {"Page A"}, hs.siteList.getItems());
    }

    @Test
    public void stopEndsTheSearchAndAnEmptyFieldStartsNothing() throws Exception {
	StringBuilder links = new StringBuilder();
	// Gives the crawl 300 linked pages, so it is still running when Stop arrives.
	for (int i = 0; i < 300; i++) {
	    write(folder.getRoot(), i + ".html", page("Page " + i, "found"));
	    links.append("<a href=\"" + i + ".html\">" + i + "</a>");
	}
	HouseSpider hs = applet(write(folder.getRoot(), "index.html", page("Home", links.toString())));
	hs.searchField.setText("found");
	act(hs.searchField);
	// The label now reads "Stop", so this press stops the search instead of starting one.
	act(hs.searchButton);
	awaitSearchEnd(hs);
	assertTrue(hs.siteList.getItemCount() < 300);

	hs.searchField.setText("");
	// With an empty field and a "Search" label, no search starts and the label is left alone.
	act(hs.searchButton);
	assertEquals("Search", hs.searchButton.getLabel());
    }

    @Test
    public void doubleClickedResultIsShown() throws Exception {
	HouseSpider hs = applet(site());
	search(hs, "bananas");
	hs.siteList.select(0);
	// An action from the list is what a double-click on a result produces.
	act(hs.siteList);
	assertEquals(new File(folder.getRoot(), "a.html").toURI().toURL(), shown);
    }

    @Test
    public void logoIsRecolouredToThePageColours() throws Exception {
	BufferedImage art = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
	int[] patches = {0xff800000, 0xff008000, 0xff807f00, 0}; // foreground, background, white, transparent
	for (int x = 0; x < 4; x++)
	    for (int y = 0; y < 2; y++)
		art.setRGB(x, y, patches[x]);
	ImageIO.write(art, "gif", new File(folder.getRoot(), "logo.gif"));
	// Going by the colour comment above: the red column becomes fgcolor 0x003366, the green column
	// bgcolor 0xffffcc, red plus green of 0xff becomes white, and the transparent column stays 0.
	// The image is 2 rows high, so the top inset is 2.
	HouseSpider hs = applet(site(), "bgcolor=#ffffcc", "fgcolor=#003366", "logo=logo.gif");
	int[] pixels = new int[4];
	assertTrue(new PixelGrabber(hs.logo, 0, 0, 4, 1, pixels, 0, 4).grabPixels());
	assertArrayEquals(new int[] {0xff003366, 0xffffffcc, 0xffffffff, 0}, pixels);
	assertEquals(2, hs.getInsets().top);
    }
}
