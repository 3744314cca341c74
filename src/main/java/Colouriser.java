/*
 * Recolours pixels as a tint: red and green weight a blend of the foreground and background
 * colours, and their sum then lightens that blend toward white or darkens it toward black, keeping
 * alpha; blue is ignored.
 */
import java.awt.image.RGBImageFilter;

public class Colouriser extends RGBImageFilter {
    int fr, fg, fb, br, bg, bb;

    public Colouriser() {
	fg = fb = fr = 0;
	br = bg = bb = 255;
	canFilterIndexColorModel = true;
    }

    public void setColours(int back, int fore) {
	br = (back >> 16) & 0xff;
	bg = (back >> 8) & 0xff;
	bb = back & 0xff;
	fr = (fore >> 16) & 0xff;
	fg = (fore >> 8) & 0xff;
	fb = fore & 0xff;
    }

    public int filterRGB(int x, int y, int rgb) {
	// With r + g of 0 the pixel is black, keeping its alpha, which also avoids dividing by zero.
	if ((rgb & 0xffff00) == 0)
	    return rgb & 0xff000000;
	int a = rgb & 0xff000000;
	int r = (rgb >> 16) & 0xff;
	int g = (rgb >> 8) & 0xff;
	// Red weights the foreground and green the background; e.g. r=100, g=100 with foreground red
	// 255 and background red 0 gives oldr=127.
	int oldr = (fr * r + br * g) / (r + g);
	int oldg = (fg * r + bg * g) / (r + g);
	int oldb = (fb * r + bb * g) / (r + g);
	int shade = r + g - 128;
	int b;
	if (shade >= 0) {
	    r = (255 - oldr) * shade / 127 + oldr;
	    g = (255 - oldg) * shade / 127 + oldg;
	    b = (255 - oldb) * shade / 127 + oldb;
	}
	else {
	    r = (oldr * shade) / 128 + oldr;
	    g = (oldg * shade) / 128 + oldg;
	    b = (oldb * shade) / 128 + oldb;
	}
	return a | (r << 16) | (g << 8) | b;
    }
}
