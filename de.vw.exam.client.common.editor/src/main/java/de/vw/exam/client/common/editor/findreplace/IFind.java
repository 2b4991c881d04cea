package de.vw.exam.client.common.editor.findreplace;

/**
 * Interface that must be implemented by all editors
 * that supports search functionalities
 */
public interface IFind {
	/**
	 *
	 * @param stringToFind The text to search
	 * @param position where to start the find op
	 * @return the result of the search
	 */
	public FindResult find(String stringToFind, FindStart position);
}
