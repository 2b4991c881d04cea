/*
 * Checks the preference defaults of the editor plugin and the workbench, and drives
 * EditorPreferencePage in a real PreferenceDialog opened without blocking. Fields are found in
 * tree order: the first checkbox and text belong to auto-save in the plugin store, the second pair
 * to editor reuse in the workbench store. Values are entered through type so the page validates
 * them, and the finally block resets all four preferences so later tests see the startup values.
 */
package de.vw.exam.client.common.editor.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.editor.TestUi;
import de.vw.exam.client.common.editor.internal.EditorPlugin;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

class EditorPreferencesTest {

    /**
     * Passed both as the page to select and as the only page shown, so the dialog holds this page
     * alone.
     */
    private static final String PAGE_ID = "de.vw.exam.client.common.editor.preferences.EditorPreferencePage";

    /** Enters the text as a user does: the field validates on the key release. */
    private static void type(Text text, String value) {
        text.setText(value);
        // The page validates on KeyUp, so after setText alone its valid state would not change.
        text.notifyListeners(SWT.KeyUp, new Event());
    }

    @Test
    void defaultsAfterStart() {
        IPreferenceStore store = EditorPlugin.getDefault().getPreferenceStore();
        assertFalse(store.getDefaultBoolean(EditorPreferenceConstants.AUTO_SAVE));
        assertEquals(5, store.getDefaultInt(EditorPreferenceConstants.AUTO_SAVE_IN_MIN));
        IPreferenceStore workbench = PlatformUI.getWorkbench().getPreferenceStore();
        assertTrue(workbench.getDefaultBoolean(EditorPreferenceConstants.REUSE_EDITORS_BOOLEAN));
        assertEquals(10, workbench.getDefaultInt(EditorPreferenceConstants.REUSE_EDITORS));
    }

    @Test
    void pageStoresItsFieldsAndRefusesIntervalsOutsideTheRange() {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE_ID, new String[] { PAGE_ID }, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            EditorPreferencePage page = (EditorPreferencePage) dialog.getSelectedPage();
            List<Button> checks = TestUi.find(page.getControl(), Button.class);
            List<Text> texts = TestUi.find(page.getControl(), Text.class);
            // The OK button is found by its OK_ID data rather than its label.
            Button ok = TestUi.find(dialog.getShell(), Button.class).stream()
                    .filter(b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).findFirst().get();

            // 4 and 61 lie just below and above the accepted interval; each must make the page
            // invalid and disable OK.
            for (String outside : new String[] { "4", "61" }) {
                type(texts.get(0), outside);
                assertFalse(page.isValid(), outside);
                assertFalse(ok.isEnabled(), outside);
            }
            // The second pair is set to unchecked and 3, values that differ from the workbench
            // defaults, so storing them can be seen.
            checks.get(0).setSelection(true);
            type(texts.get(0), "15");
            checks.get(1).setSelection(false);
            type(texts.get(1), "3");
            assertTrue(page.isValid());
            // Pressing OK stores the page's fields into the two preference stores.
            ok.notifyListeners(SWT.Selection, null);

            IPreferenceStore store = EditorPlugin.getDefault().getPreferenceStore();
            assertTrue(store.getBoolean(EditorPreferenceConstants.AUTO_SAVE));
            assertEquals(15, store.getInt(EditorPreferenceConstants.AUTO_SAVE_IN_MIN));
            IPreferenceStore workbench = PlatformUI.getWorkbench().getPreferenceStore();
            assertFalse(workbench.getBoolean(EditorPreferenceConstants.REUSE_EDITORS_BOOLEAN));
            assertEquals(3, workbench.getInt(EditorPreferenceConstants.REUSE_EDITORS));
        } finally {
            dialog.close();
            EditorPlugin.getDefault().getPreferenceStore().setToDefault(EditorPreferenceConstants.AUTO_SAVE);
            EditorPlugin.getDefault().getPreferenceStore().setToDefault(EditorPreferenceConstants.AUTO_SAVE_IN_MIN);
            PlatformUI.getWorkbench().getPreferenceStore().setToDefault(EditorPreferenceConstants.REUSE_EDITORS_BOOLEAN);
            PlatformUI.getWorkbench().getPreferenceStore().setToDefault(EditorPreferenceConstants.REUSE_EDITORS);
        }
    }
}
