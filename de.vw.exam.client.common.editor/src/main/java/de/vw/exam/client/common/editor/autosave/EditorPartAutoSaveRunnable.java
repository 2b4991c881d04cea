/*
 * Connects the auto-save timer to an Eclipse EditorPart, saving it with a no-op progress monitor
 * only while the owner is undisposed and the editor reports unsaved changes.
 */
package de.vw.exam.client.common.editor.autosave;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.part.EditorPart;

public class EditorPartAutoSaveRunnable extends AutoSaveRunnable {

    private final EditorPart editorPart;

    public EditorPartAutoSaveRunnable(final EditorPart editorPart,
            final IAutoSave autoSavor) {

        super(autoSavor);
        this.editorPart = editorPart;
    }

    @Override
    protected void doSave() {
        this.editorPart.doSave(new NullProgressMonitor());
    }

    @Override
    protected boolean needSave() {
        if (super.needSave() && this.editorPart.isDirty()) {
            return true;
        }

        return false;
    }

}
