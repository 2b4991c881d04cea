package de.vw.exam.client.common.editor.findreplace;

/**
 * The dialogs switch to START_FROM_SELECTION after a search and back to START_FROM_TOP on restart.
 */
public enum FindStart {
	/**
	 * Search starts at the top
	 */
	START_FROM_TOP,
	/**
	 * Index based, so we must increment by 1
	 * the current selection in order to kick off search
	 */
	START_FROM_SELECTION,
}
