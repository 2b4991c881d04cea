/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.Objects;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * A model element as the server hands it out; two transfer objects of one id are equal.
 */
public class ModelElementTO extends MinimalEObjectImpl.Container {

    private String id;
    private ExamExpressionTO name;
    private ElementKind type;
    private boolean visible = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ExamExpressionTO getName() {
        return name;
    }

    public void setName(ExamExpressionTO name) {
        this.name = name;
    }

    public ElementKind getType() {
        return type;
    }

    public void setType(ElementKind type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ModelElementTO && Objects.equals(id, ((ModelElementTO) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
