/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.anyeditor.AbstractEditableElementTO;

/**
 * An element as the model browser shows it, with the user's read right.
 */
public class BrowserElementTO extends AbstractEditableElementTO {

    private boolean readable = true;

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }
}
