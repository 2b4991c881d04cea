/*
 * Runs as a timer task that saves its target when the auto-save preference is on and the target
 * still needs saving, then asks the IAutoSave owner to schedule the next run until it is disposed.
 * Subclasses supply the save action and may narrow needSave.
 */
package de.vw.exam.client.common.editor.autosave;

import de.vw.exam.client.common.editor.internal.EditorPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class AutoSaveRunnable implements Runnable {

    private final IAutoSave autoSaver;

    public AutoSaveRunnable(final IAutoSave editor) {
        this.autoSaver = editor;
    }

    @Override
    public void run() {
        // The preference is read on each run, so turning auto-save off takes effect at the next
        // tick without cancelling the timer.
        if (shouldAutoSave() && needSave()) {
            doSave();
        }
        
        // Rescheduling does not depend on the preference, so the loop keeps running while
        // auto-save is off and stops only on disposal.
        if (repeatSchedule()) {
            autoSaver.scheduleAutoSave();
        }
    }

    protected abstract void doSave();

    protected boolean needSave() {
        return !autoSaver.hasDisposed();
    }

    protected boolean repeatSchedule() {
        return !autoSaver.hasDisposed();
    }

    public int getAutoSaveInMin() {
        final IPreferenceStore prefStore = EditorPlugin.getDefault().getPreferenceStore();
        return prefStore.getInt(IAutoSave.AUTO_SAVE_IN_MIN);
    }

    private static boolean shouldAutoSave() {
        final IPreferenceStore prefStore = EditorPlugin.getDefault().getPreferenceStore();
        return prefStore.getBoolean(IAutoSave.AUTO_SAVE);
    }
}
