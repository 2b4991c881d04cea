/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * A lockable element with its full name.
 */
public abstract class AbstractEditableElementTO extends LockedObjectTO {

    private FullnameTO fullname;

    public FullnameTO getFullname() {
        return fullname;
    }

    public void setFullname(FullnameTO fullname) {
        this.fullname = fullname;
    }
}
