/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * A plain object reference: id, name and kind.
 */
public class ObjectTO {

    private final String id;
    private final String nameText;
    private final ElementKind type;

    public ObjectTO(String id, String nameText, ElementKind type) {
        this.id = id;
        this.nameText = nameText;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getNameText() {
        return nameText;
    }

    public ElementKind getType() {
        return type;
    }
}
