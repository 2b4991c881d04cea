/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

/**
 * A fragment that refers to an element; invisible when that element is deleted or hidden.
 */
public class TextReferenceTO extends TextFragmentTO {

    private boolean visible = true;

    public TextReferenceTO(String text) {
        super(text);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
