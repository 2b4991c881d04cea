/*
 * Keeps init down to recording the site and the input, so subclasses do all loading themselves,
 * and copies every title tool tip onto an object-id input before the part takes it.
 */
package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.editor.input.IObjectIdEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor part base of the exam editors. Subclasses set their model before they call
 * {@link #init(IEditorSite, IEditorInput)}.
 */
public abstract class AbstractExamListeningEditorPart extends EditorPart {

    /**
     * Sets the site and the input of the editor.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // No check of the site or input happens here, so this init never throws on its own.
        setSite(site);
        setInput(input);
    }

    /**
     * Sets the tool tip, on an {@link IObjectIdEditorInput} as well: the editor's title tool tip
     * is its input's.
     */
    @Override
    protected void setTitleToolTip(String toolTip) {
        // Before init the input is null and the test fails, so only the part's own tool tip is
        // set; other input types likewise keep their own text.
        if (getEditorInput() instanceof IObjectIdEditorInput) {
            ((IObjectIdEditorInput) getEditorInput()).setToolTipText(toolTip);
        }
        super.setTitleToolTip(toolTip);
    }
}
