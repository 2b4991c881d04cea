package de.vw.exam.client.common.editor.findreplace;

/**
 * Interface that must be implemented by all editors
 * that supports search / replace functionalities
 */
public interface IFindReplace extends IFind {
	/**
	 *
	 * @param stringToFind The text to search
	 * @param stringToReplace The text with which to replace the found text
	 * @param pos where to start the find op
	 * @return the result of the replacement
	 */
	public FindResult replace(String stringToFind, String stringToReplace, FindStart pos);


	/**
	 *
	 * @param stringToFind The text to search
	 * @param stringToReplace The text with which to replace the found text
	 * @return the result of the replacement
	 */
	public FindResult replaceAll(String stringToFind, String stringToReplace);
}
