import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the url crawling for each web page.
 * Spider works basically like a BFS search through the url tree
 * subject to the fact that it only follows url's that lie below the
 * directory of the seed url.
 */
public class Spider extends BufferedReader {

  private static final char NEWLINE = '\n';
  final int MAXSITES = 10000;

  URL[] pageURL;
  int pageNum;
  int currentPage;

  HtmlProcessor htmlProcessor;  
  
  int lastSlash;
  String siteBase;

  // Alternate between reading text (from HtmlProcessor) and title (returned
  // from getTitle()).  When both are read, get the next url. 
  private boolean processed;
  private int lineBeingRead;


  /**
   * Sets the site base to the directory of the seed url and loads the
   * seed page.
   *
   * The BufferedReader constructor is given a reader that holds nothing,
   * since read and readLine below never use it.
   * @param url A seed URL.
   * @exception IOException			If the seed page cannot be loaded.
   */
  public Spider(URL url) throws IOException {
    super(Reader.nullReader());
    siteBase = url.toString();
    // Remove the last part of the url (after the last '/')    
    lastSlash = siteBase.lastIndexOf('/') + 1;
    siteBase = siteBase.substring(0,lastSlash);
    pageURL = new URL[MAXSITES];
    currentPage = 0;
    pageURL[currentPage] = url;
    pageNum = 1;
    htmlProcessor = new HtmlProcessor();
    htmlProcessor.load(pageURL[currentPage]);
    lineBeingRead = 1;
  }

  /**
   * Read gets text on the first line.  After the text ends, a newline.  
   * The third line is the title (because all of the links have been parsed by 
   * this time).  After the title is the newline, we begin the text of a 
   * differnet url.
  * @return The next character or the End Of File int (-1).  
   */
  public int read() {
    // read and readLine share lineBeingRead, so one page goes through text, newline and then title
    // or path before the next page loads.
    if (currentPage < pageNum) {
      if (lineBeingRead == 1) {  // Still reading the text
	int ch = htmlProcessor.dumpText();
	if (ch == NEWLINE) {
	  lineBeingRead = 2;
	}
	return ch;
      } 
      else if  (lineBeingRead == 2) { //  Time for the NEWLINE
	lineBeingRead = 3;
	return NEWLINE;
      }
      else {
	lineBeingRead = 1;
	advancePage();
	return NEWLINE;
      }
    } 
    else {
      return -1;
    }
  }

  /**
   * ReadLine returns the title, and on the following call the page's path
   * relative to the site base.
   * @return A string containing the title or the page path, or null. 
   */
    public String readLine() {
    if (currentPage < pageNum) {
      if (lineBeingRead == 2) {  // Now reading the title
      	lineBeingRead = 3;
	// Make sure the Title tag was parsed correctly.
	String title = this.htmlProcessor.getTitle();
	if (title != null) {
	  return title;
	} else {
	  System.out.println("Error, could not parse title tag in: " + 
			     pageURL[currentPage].toString());
	  return "Bad <title></title> tag.";
	}
      } else if (lineBeingRead == 3) {  // Time for the NEWLINE
	lineBeingRead = 1;
	// Keep the index, since advancePage moves currentPage past this page.
	int ret = currentPage;
	advancePage();
	// Every queued URL starts with siteBase, so cutting at lastSlash leaves only the part below
	// the site directory.
	return pageURL[ret].toString().substring(lastSlash);
      }
    }
    return null;
  }



  /**
  * All valid URL'S are added the internal list in getURLS, so we now just need
  * to find the next html page in the list, and start reading from that.
  */
  private void advancePage(){
    // Links must be collected before moving on, because they come from the page the processor
    // currently holds.
    this.getURLS();
    currentPage++;
    // Pages that fail to load are skipped. If none load, currentPage ends equal to pageNum, and
    // read then returns -1 and readLine returns null.
    while (currentPage < pageNum) {
      try {
	htmlProcessor.load(pageURL[currentPage]);
	break;
      } catch (IOException e) {
	System.out.println("Error, could not open: " + pageURL[currentPage]);
      }
      currentPage++;
    }
  }


  /**
   * Makes sure the href's are valid URL's and then adds them to a total list
   * of URL's that surves as a SEEN list as well as a queue for the next 
   * youngest links that this one will traverse.  But first, check if each link
   * lies below the site base.  
   */
  private void getURLS() {
    URL url;
    URL urlBase = htmlProcessor.getURLBase();
    for(String nextHREF = htmlProcessor.getNextHREF(); nextHREF != null;
      nextHREF = htmlProcessor.getNextHREF()) {
      // Make sure it is a real url.
      url = null;
      try {
	url = new URL(nextHREF);
      } 
      catch (MalformedURLException e) {
	// It is probably a relative URL.  Try combining with base.
	try {
	  // A relative href is resolved against the base of the current page.
	  url = new URL(urlBase, nextHREF);
	} catch (MalformedURLException e1) {
	  // Javascript funcionality will give us bad urls, skip these errors.
	  if (!nextHREF.startsWith("javascript")) {
	    System.out.println("Error, could not parse href=\"" + nextHREF + 
			       "\" in: " + htmlProcessor.getURL().toString());
	  } 
	}
      }


      // Check if the file lies in this site's webspace.  
      // Also allot htm, shtml, and xml files
      if (url != null && url.toString().startsWith(siteBase)) {
	// The extension is checked on the raw href, so an href ending in a query string is not queued.
	if (nextHREF.endsWith(".html") || nextHREF.endsWith(".htm") || 
	  nextHREF.endsWith(".shtml") || nextHREF.endsWith(".xml") ||
	  nextHREF.endsWith(".php3") || nextHREF.endsWith(".php")) {
	  boolean inList = false;
	  // sameFile ignores the "#" part, so "a.html#x" and "a.html" are queued once.
	  for (int k = 0; k < pageNum; k++) {
	    if (pageURL[k].sameFile(url)) {
	      inList = true;
	      break;
	    }
	  }
	  if (!inList) {
	    // Put the url on the list.  We need to warn users that we have only
	    // MAXSITES storage for urls.  After that, it will throw an arrayoob.
	    pageURL[pageNum++] = url;
	  }
	}
      }
    } // end for loop of href's.
  }
}
