/*
 * Declares preference keys for the auto-save switch and its interval, plus owner-driven
 * rescheduling.
 */
package de.vw.exam.client.common.editor.autosave;

import de.vw.exam.client.common.editor.IDisposed;

public interface IAutoSave extends IDisposed {

    String AUTO_SAVE = "auto_save";
    String AUTO_SAVE_IN_MIN = "auto_save_in_min";

    void scheduleAutoSave();

}
