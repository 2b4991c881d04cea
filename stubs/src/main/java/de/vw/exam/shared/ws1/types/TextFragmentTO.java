/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.types;

/**
 * A piece of text of an expression.
 */
public class TextFragmentTO {

    private final String text;

    public TextFragmentTO(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
