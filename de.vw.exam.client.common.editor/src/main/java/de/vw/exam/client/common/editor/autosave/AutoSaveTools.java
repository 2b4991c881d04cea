/*
 * Starts one delayed auto-save run on the current UI thread's display; a null runnable is ignored.
 */
package de.vw.exam.client.common.editor.autosave;

import org.eclipse.swt.widgets.Display;

public class AutoSaveTools {

    private AutoSaveTools() {
    }

    public static void autoSave(final AutoSaveRunnable runnable) {
        if (runnable == null) {
            return;
        }
        // Five minutes give a 300000 ms timer delay.
        final int sec = runnable.getAutoSaveInMin() * 60;
        Display.getCurrent().timerExec(sec * 1000, runnable);
    }

}
