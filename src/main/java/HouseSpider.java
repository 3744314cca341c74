/*
 * Builds the search page's interface and passes user actions on to SiteList. init reads the page
 * parameters and places the field and button in a top panel and the result list in the centre.
 * When a logo is given, it is recoloured and kept in a strip at the top through getInsets and
 * paint. Every component reports to actionPerformed, and the button's label records the state: it
 * reads "Stop" from the start of a search until searchDone sets it back.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;

/**
 * The applet that a page of the site holds: a search field and button above the list of the
 * pages found, searched from HouseSpider.index beside the page or by crawling below its folder.
 */
public class HouseSpider extends Applet implements ActionListener {

    TextField searchField = new TextField();
    Button searchButton = new Button("Search");
    SiteList siteList = new SiteList();
    /**
     * Stays null when there is no "logo" parameter; paint and getInsets both check for that.
     */
    Image logo;

    public void init() {
	// The page's colours, each "#rrggbb".
	String colour = getParameter("bgcolor");
	// Color.decode turns "#ffffcc" into 0xffffcc and throws NumberFormatException on a malformed
	// value, which aborts init. The colours must be set here, before the colouriser below reads
	// them back.
	setBackground(colour == null ? Color.white : Color.decode(colour));
	colour = getParameter("fgcolor");
	setForeground(colour == null ? Color.black : Color.decode(colour));
	// The logo's art, drawn in red and green, is recoloured to the page's colours.
	String logoName = getParameter("logo");
	if (logoName != null) {
	    Colouriser colouriser = new Colouriser();
	    // Background comes first and foreground second. getRGB gives each colour with alpha 0xff.
	    colouriser.setColours(getBackground().getRGB(), getForeground().getRGB());
	    logo = createImage(new FilteredImageSource(getImage(getDocumentBase(), logoName).getSource(), colouriser));
	    MediaTracker tracker = new MediaTracker(this);
	    tracker.addImage(logo, 0);
	    try {
		// Blocks until the logo has loaded, so its height is known when getInsets is first asked
		// for the layout. An interrupt is swallowed and init carries on.
		tracker.waitForID(0);
	    }
	    catch (InterruptedException e) { }
	}
	setLayout(new BorderLayout());
	Panel top = new Panel(new BorderLayout());
	top.add(searchField, BorderLayout.CENTER);
	top.add(searchButton, BorderLayout.EAST);
	add(top, BorderLayout.NORTH);
	add(siteList, BorderLayout.CENTER);
	searchField.addActionListener(this);
	searchButton.addActionListener(this);
	siteList.addActionListener(this);
	// Set to the page's own URL; in the tests, index paths such as fruit/plums.html resolve
	// against it.
	siteList.setURLStart(getDocumentBase());
	// A folder ending with a separator, where the text "houseindex" writes HouseSpider.index.
	siteList.setSaveDir(getParameter("savedir"));
    }

    /**
     * Enter in the field and the button both start a search, or stop the one that runs; a
     * double-click on a result (the list's action) asks the browser to show that page.
     */
    public void actionPerformed(ActionEvent e) {
	// The list is checked first. Then a "Stop" label wins over the field, so Enter during a
	// running search stops it rather than starting a second one. An empty field with a "Search"
	// label does nothing.
	if (e.getSource() == siteList)
	    getAppletContext().showDocument(siteList.getSelectedURL());
	else if (searchButton.getLabel().equals("Stop"))
	    siteList.stopSearch();
	else if (searchField.getText().length() > 0) {
	    // The label changes before search is called, so a searchDone that arrives quickly is not
	    // overwritten by "Stop".
	    searchButton.setLabel("Stop");
	    siteList.search(searchField.getText(), this);
	}
    }

    public void paint(Graphics g) {
	if (logo != null)
	    g.drawImage(logo, 0, 0, this);
    }

    /** Keeps the logo's height free above the field and button. */
    public Insets getInsets() {
	// A logo 2 pixels high gives a top inset of 2, so BorderLayout puts the panel just below the
	// strip that paint draws at 0,0.
	return new Insets(logo == null ? 0 : logo.getHeight(this), 0, 0, 0);
    }

    public void searchDone() {
	searchButton.setLabel("Search");
    }
}
