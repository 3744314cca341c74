/*
 * A stand-in for the browser, the host that loads the applet: not a browser and not part of the
 * program. It only does the host's part, putting HouseSpider in a window with a page URL and the
 * page's parameters. Run it with Java's single-file source launcher:
 *     java -cp target/classes stubs/AppletViewer.java PAGE-URL [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {

    URL page, folder;
    Map<String, String> parameters = new HashMap<>();

    /** The page's URL, then its parameters as name=value. */
    public AppletViewer(String... args) throws MalformedURLException {
	page = new URL(args[0]);
	folder = new URL(page, "./");
	for (int i = 1; i < args.length; i++) {
	    int eq = args[i].indexOf('=');
	    parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
	}
    }

    public static void main(String[] args) throws MalformedURLException {
	HouseSpider applet = new HouseSpider();
	applet.setStub(new AppletViewer(args));
	Frame frame = new Frame("HouseSpider");
	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});
	frame.add(applet);
	frame.setSize(400, 300);
	applet.init();
	frame.setVisible(true);
	applet.start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return folder; }
    public String getParameter(String name) { return parameters.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /** A browser would open the page. */
    public void showDocument(URL url) { System.out.println("showDocument: " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { System.out.println(status); }
    /**
     * Gives null here, where a browser's AppletContext returns an AudioClip for the URL.
     */
    public AudioClip getAudioClip(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    /**
     * Gives null here, where a browser's AppletContext enumerates the applets in the document.
     */
    public Enumeration<Applet> getApplets() { return null; }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
