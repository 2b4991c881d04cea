package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.editor.internal.EditorPlugin;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Preferences for the editors.
 * 
 * <p>Does not hold any preferences per se, but exposes the key names for listeners and
 *    encapsulates the preference store.
 * 
 */
public class EditorPreferences {
    
    /**
     * Not instantiable; only the key constants and the static listener helpers are used.
     */
    private EditorPreferences() {
        // only static members
    }

    /**
     * <tt>auto_save</tt> - Enable or disable auto saving.
     */
    public static final String AUTO_SAVE = "auto_save";
    
    /**
     * <tt>auto_save_in_min</tt> - Define the interval for auto saving in 
     * minutes.
     */
    public static final String AUTO_SAVE_IN_MIN = "auto_save_in_min";
    

    /**
     * Add the listener to the general plugin preferences.
     *
     * @param listener The listener to add.
     */
    public static void addPropertyChangeListener(IPropertyChangeListener listener) {
        // Every add should be paired with removePropertyChangeListener, otherwise the store keeps
        // the listener.
        EditorPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(listener);
    }
    
    /**
     * Remove the listener from the general plugin preferences.
     *
     * @param listener The listener to remove.
     */
    public static void removePropertyChangeListener(IPropertyChangeListener listener) {
        EditorPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(listener);
    }

}
