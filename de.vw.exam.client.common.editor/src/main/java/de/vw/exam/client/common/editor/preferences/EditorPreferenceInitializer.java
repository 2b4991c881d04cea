/*
 * Sets the editor plug-in's preference defaults: auto save off with a five-minute interval in the
 * plug-in's own store, and editor reuse on with a threshold of ten in the workbench store.
 */
package de.vw.exam.client.common.editor.preferences;

import de.vw.exam.client.common.editor.internal.EditorPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Initialize/set default values of preferences of editor-plugin.
 * 
 */
public class EditorPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeDefaultPreferences() {

		IPreferenceStore store = EditorPlugin.getDefault().getPreferenceStore();

		store.setDefault(EditorPreferenceConstants.AUTO_SAVE, false);			//Auto save
		store.setDefault(EditorPreferenceConstants.AUTO_SAVE_IN_MIN, 5);		//Auto save interval

		// The reuse keys are defaulted here, not in the plug-in store, because the preference page
		// loads those two fields from the workbench's store.
		IPreferenceStore workbenchStore = WorkbenchPlugin.getDefault().getPreferenceStore();

		workbenchStore.setDefault(EditorPreferenceConstants.REUSE_EDITORS_BOOLEAN,true);
		workbenchStore.setDefault(EditorPreferenceConstants.REUSE_EDITORS,10);
	}

}
