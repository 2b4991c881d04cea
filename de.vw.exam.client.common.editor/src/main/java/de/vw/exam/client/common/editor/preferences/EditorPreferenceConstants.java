package de.vw.exam.client.common.editor.preferences;

/**
 * Constants used in preferences.
 * 
 */
public interface EditorPreferenceConstants {

	/** Id of the use auto save. */
	public static String AUTO_SAVE = "auto_save";

	/** Id of the auto save interval. */
	public static String AUTO_SAVE_IN_MIN = "auto_save_in_min";

	/**
	 * Id of the number of opened editors before editors are closed automatically.
	 */
	public static String REUSE_EDITORS = "REUSE_OPEN_EDITORS";

	/**
	 * Id of the boolean store for reuse editors.
	 * value 
	 *     <code>false</> - use new editor every time;
	 *     <code>true</> - reuse editor.
	 */
	public static String REUSE_EDITORS_BOOLEAN =  "REUSE_OPEN_EDITORS_BOOLEAN";


}
