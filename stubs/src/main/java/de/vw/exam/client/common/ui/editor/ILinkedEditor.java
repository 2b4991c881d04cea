/* Stand-in for the client's UI plug-in editor type. */
package de.vw.exam.client.common.ui.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * An editor that shows one model element.
 */
public interface ILinkedEditor {

    ModelElementTO getLinkedElement();
}
