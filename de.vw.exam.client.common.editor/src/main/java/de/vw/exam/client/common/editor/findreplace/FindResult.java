package de.vw.exam.client.common.editor.findreplace;

/**
 * Outcome of IFind and IFindReplace calls. The REACHED_BOTTOM values trigger the dialogs' offer to
 * continue from the top.
 */
public enum FindResult {
	/**
	 * Nothing was done
	 */
	NOTHING_DONE,
	/**
	 * The next occurrence was found
	 */
	FOUND_NEXT,
	/**
	 * Search reached the bottom without a result
	 */
	REACHED_BOTTOM,
	/**
	 * Search reached the bottom but after a replacement
	 */
	REACHED_BOTTOM_AFTER_REPLACE,
}
