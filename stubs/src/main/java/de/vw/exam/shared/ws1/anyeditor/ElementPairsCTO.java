/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of element pairs.
 */
public class ElementPairsCTO {

    private final List<ElementPairTO> pairs = new ArrayList<>();

    public List<ElementPairTO> getPairs() {
        return pairs;
    }
}
