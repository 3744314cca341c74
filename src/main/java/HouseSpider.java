import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The applet that a page of the site holds: a search field and button above the list of the
 * pages found, searched from HouseSpider.index beside the page or by crawling below its folder.
 */
public class HouseSpider extends Applet implements ActionListener {

    TextField searchField = new TextField();
    Button searchButton = new Button("Search");
    SiteList siteList = new SiteList();

    public void init() {
	setLayout(new BorderLayout());
	Panel top = new Panel(new BorderLayout());
	top.add(searchField, BorderLayout.CENTER);
	top.add(searchButton, BorderLayout.EAST);
	add(top, BorderLayout.NORTH);
	add(siteList, BorderLayout.CENTER);
	searchField.addActionListener(this);
	searchButton.addActionListener(this);
	siteList.addActionListener(this);
	siteList.setURLStart(getDocumentBase());
	// A folder ending with a separator, where the text "houseindex" writes HouseSpider.index.
	siteList.setSaveDir(getParameter("savedir"));
    }

    /**
     * Enter in the field and the button both start a search, or stop the one that runs; a
     * double-click on a result (the list's action) asks the browser to show that page.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == siteList)
	    getAppletContext().showDocument(siteList.getSelectedURL());
	else if (searchButton.getLabel().equals("Stop"))
	    siteList.stopSearch();
	else if (searchField.getText().length() > 0) {
	    searchButton.setLabel("Stop");
	    siteList.search(searchField.getText(), this);
	}
    }

    public void searchDone() {
	searchButton.setLabel("Search");
    }
}
