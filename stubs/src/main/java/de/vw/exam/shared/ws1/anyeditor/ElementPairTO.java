/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * An element and the element that belongs to it (e.g. a declaration and one implementation).
 */
public class ElementPairTO {

    private final ModelElementTO element;
    private final ModelElementTO additionalElement;

    public ElementPairTO(ModelElementTO element, ModelElementTO additionalElement) {
        this.element = element;
        this.additionalElement = additionalElement;
    }

    public ModelElementTO getElement() {
        return element;
    }

    public ModelElementTO getAdditionalElement() {
        return additionalElement;
    }
}
