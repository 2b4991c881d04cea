/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

/**
 * The full (path) name of an element.
 */
public class FullnameTO {

    private final String displayText;

    public FullnameTO(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return displayText;
    }
}
