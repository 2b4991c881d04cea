/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with the elements it refers to.
 */
public class RefContextTO {

    private final Object contextResident;
    private final List<ModelElementTO> containedElementsPool = new ArrayList<>();

    public RefContextTO(Object contextResident) {
        this.contextResident = contextResident;
    }

    public List<ModelElementTO> getContainedElementsPool() {
        return containedElementsPool;
    }

    public Object getContextResident() {
        return contextResident;
    }
}
