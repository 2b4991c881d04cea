/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/**
 * A main flow with the kind of diagram that implements it.
 */
public class MainFlowBaseTO extends BrowserElementTO {

    private ImplementationDiagramType implementationDiagramType;

    public ImplementationDiagramType getImplementationDiagramType() {
        return implementationDiagramType;
    }

    public void setImplementationDiagramType(ImplementationDiagramType type) {
        this.implementationDiagramType = type;
    }
}
