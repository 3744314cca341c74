/*
 * Searches a site for pages containing a phrase on a thread of its own, listing a line per
 * matching page while keeping its URL in pageURL at the same position. Records come from
 * HouseSpider.index in the start page's directory, or from a Spider crawl if that file can't be
 * read; the phrase houseindex instead writes such an index to saveDir. Each record is a searchable
 * line followed by a line shown in the list and a link line relative to the site directory.
 * stopSearch clears thread, which the worker compares with itself after each record, and
 * hs.searchDone is called when run ends.
 */
import java.awt.List;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class SiteList extends List implements Runnable {

    URL urlStart;
    String siteBase;
    URL[] pageURL;
    int pageNum;
    final int  MAX_SEARCH = 100;
    Thread thread;
    String searchString;
    HouseSpider  hs;
    String saveDir;


    public void setURLStart(URL urlStart) {
	this.urlStart = urlStart;
	siteBase = urlStart.toString();
	// Keeps everything up to the last slash, e.g. a/b/page.html gives a/b/, so index links can be
	// appended to it.
	siteBase = siteBase.substring(0, siteBase.lastIndexOf('/')+1);
	pageURL = new URL[MAX_SEARCH];
    }

    public void search(String searchText, HouseSpider  hs) {
	this.searchString = searchText.toLowerCase();
	this.hs = hs;
	removeAll();
	thread = new Thread(this);
	thread.start();
    }

    public void stopSearch() {
	thread = null;
    }

    public void run() {
	Thread t = Thread.currentThread();
	if (searchString.equals("houseindex")) {
	    try {
		makeIndexFile(t, new Spider(urlStart));
	    }
	    catch(IOException e) {
		System.out.println("Error, could not open: "+urlStart.toString());
	    }
	}
	else {
	    try {
		BufferedReader br;
		try {
		    URL u = new URL(siteBase+"HouseSpider.index");
		    br = new BufferedReader(new InputStreamReader(u.openStream()));
		    try {
			search(t, br);
		    }
		    finally {
			br.close();
		    }
		}
		catch(MalformedURLException e) {
		}
	    }
	    catch(IOException e) {
		try {
		    System.out.println("HouseSpider.index could not be read, doing spider-search.");
		    removeAll();
		    search(t, new Spider(urlStart));
		}
		catch(IOException e2) {
		    System.out.println("Error, could not open: "+urlStart.toString());
		}
	    }
	}
	hs.searchDone();
    }

    private void search(Thread t, BufferedReader br) throws IOException {
	pageNum = 0;
	int i;
	int m = 0;
	boolean print = false;
	int sl = searchString.length();
	boolean done = false;

	while (!done && ((i = br.read()) >= 0)) {
	    if (i == '\n') { // the end of the line
		m = 0; // a match does not run on into the next record
		if (print) {
		    // One line in, one more line to find out the link:
		    add(br.readLine());
		    try {
			// pageNum++ is evaluated before the URL is built, so a bad link still uses up a slot,
			// left null, keeping slots aligned with list entries.
			pageURL[pageNum++] = new URL(siteBase + br.readLine());
		    }
		    catch(MalformedURLException e) {
			System.out.println("Error, HouseSpider.index is corrupted.");
		    }

		    print = false;
		}
		else { // No, just two lines, the last of which may end the file without a newline
		    while ((i = br.read()) != '\n' && i >= 0);
		    while ((i = br.read()) != '\n' && i >= 0);
		}
		Thread.yield();
		// Checked once per record, so stopSearch takes effect at the next line end.
		if (t != thread)
		    return;
	    }
	    else if (!print) {
		if (searchString.charAt(m) == Character.toLowerCase(i)) {
		    if (++m == sl) {
			// A match found when MAX_SEARCH pages are already listed ends the search instead of
			// adding one.
			if (pageNum < MAX_SEARCH) {
			    m = 0;
			    print = true;
			}
			else {
			    done = true;
			}
		    }
		}
		else {
		    // Start from the beginning, where this character may be the first of a new match.
		    m = (searchString.charAt(0) == Character.toLowerCase(i)) ? 1 : 0;
		}
	    }
	}
    }

    public URL getSelectedURL() {
	return pageURL[getSelectedIndex()];
    }

    public void setSaveDir(String saveDir) {
	this.saveDir = saveDir;
    }

    private void makeIndexFile(Thread t, Spider s) {
	// saveDir is prefixed directly, so it must end with a path separator.
	File f = new File(saveDir+"HouseSpider.index");
	try (FileWriter fw = new FileWriter(f)) {

	    System.out.println("Writing: "+f.toString());
	    int i;
	    int pc = 0;
	    while ((i = s.read()) >= 0) {
		while (i != '\n') {
		    fw.write(i);
		    i = s.read();
		}
		fw.write('\n');
		// readLine drops the line ending, so each copied line gets its newline written back to
		// keep the three-line record layout.
		fw.write(s.readLine());
		fw.write('\n');
		fw.write(s.readLine());
		fw.write('\n');

		if (++pc % 50 == 0)
		    System.out.println("Indexed "+pc+" pages.");

		if (t != thread) {
		    System.out.println("Indexing aborted.");
		    // Close and delete the incomplete file
		    fw.close();
		    f.delete();
		    return;
		}
	    }
	    System.out.println("Finished indexing "+pc+" pages in total.");
	    fw.close();
	    System.out.println("Index file successfully created!");
	}
	catch(IOException e) {
	    System.out.println("Could not write HouseSpider.index.");
	    f.delete();
	}
	catch(SecurityException e) {
	    System.out.println("Security exception. Could not write HouseSpider.index. Set your browser's\njava security options to allow local applets to access the file system.");
	}
    }
}
