package de.vw.exam.client.common.editor.preferences;

import de.vw.exam.client.common.editor.internal.EditorPlugin;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the preference store that belongs to the main
 * plug-in class. That way, preferences can be accessed directly via the preference store.
 * 
 */

public class EditorPreferencePage extends FieldEditorPreferencePage implements
IWorkbenchPreferencePage {

	/** Workbench. */
	private IWorkbench workbench;

	/** Interval in minutes for auto save. */
	private IntegerFieldEditor autoSaveInMin;

	/** Use reuse editor feature. **/
	private BooleanFieldEditor reuseEditors;

	/** Threshold of # opened editors before close them automatically. **/
	private IntegerFieldEditor reuseEditorsThreshold;

	/** Constructor. */
	public EditorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// Every field uses this store until initialize() moves the two reuse fields to the
		// workbench store.
		this.setPreferenceStore(EditorPlugin.getDefault()
				.getPreferenceStore());
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	@Override
	protected void createFieldEditors() {
		final Composite container = this.getFieldEditorParent();

		// Set help
		RCPTools.setExamHelp(this.workbench, this.getControl(), this);

		// Select if auto save should be used.
		final BooleanFieldEditor autoSave = new BooleanFieldEditor(
				EditorPreferenceConstants.AUTO_SAVE, "Auto save", container);
		this.addField(autoSave);

		// Set interval in minutes for auto save.
		this.autoSaveInMin = new IntegerFieldEditor(
				EditorPreferenceConstants.AUTO_SAVE_IN_MIN, "Save interval [min]:",
				container);
		// Accepts 5 to 60 inclusive; any other entry marks the page invalid, so it cannot be
		// applied.
		this.autoSaveInMin.setValidRange(5, 60);
		this.addField(this.autoSaveInMin);

		//select if editors should be reused
		this.reuseEditors = new BooleanFieldEditor(
				EditorPreferenceConstants.REUSE_EDITORS_BOOLEAN,
				"Close editors automatically", container);

		this.addField(this.reuseEditors);
		this.reuseEditorsThreshold = new IntegerFieldEditor(
		EditorPreferenceConstants.REUSE_EDITORS,
		"Number of opened editors before closing:", container);
		this.reuseEditorsThreshold.setValidRange(1, 20);
		// This message repeats the range above, so change both together.
		this.reuseEditorsThreshold.setErrorMessage("Value must be an Integer between 1 and 20");
		this.addField(this.reuseEditorsThreshold);


		final GridLayout l = new GridLayout(2, false);
		l.marginTop = 5;
		l.marginBottom = 5;
		l.marginLeft = 5;
		l.marginRight = 5;
		// Two columns hold each label and its input; the margins are 5 pixels on every side.
		container.setLayout(l);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IWorkbench wb) {
		// Kept for the help setup in createFieldEditors().
		this.workbench = wb;

	}

	/**
	 * Note: Workbench preference store is set globally!!!
	 * 
	 * Initializes all field editors. <br>
	 * Uses the workbench preference store to read in values.
	 */
	@Override
	protected void initialize() {
		// The superclass binds every field to the plug-in store and loads it. The reuse fields are
		// rebound afterwards, otherwise that binding would override them.
		super.initialize();
		//init workbench preference store 
		IPreferenceStore workbenchStore = PlatformUI.getWorkbench().
		getPreferenceStore();

		//set workbench preference stores and reload
		this.reuseEditors.setPreferenceStore(workbenchStore);
		// Loading again replaces the plug-in store value with the workbench value. Applying the
		// page then writes these fields back to the workbench store.
		this.reuseEditors.load();
		this.reuseEditorsThreshold.setPreferenceStore(workbenchStore);
		this.reuseEditorsThreshold.load();

		//all other stores are handled in the preference store of the editor plug-in.
	}
}
