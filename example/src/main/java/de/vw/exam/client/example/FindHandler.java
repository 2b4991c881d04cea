/*
 * Serves two commands and tells them apart by command id, opening a find or find/replace dialog
 * that starts from the top with an empty search text.
 */
package de.vw.exam.client.example;

import de.vw.exam.client.common.editor.findreplace.FindDialog;
import de.vw.exam.client.common.editor.findreplace.FindReplaceDialog;
import de.vw.exam.client.common.editor.findreplace.FindStart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Opens the Find dialog, or with the parameter "replace" the Find/Replace dialog, on the active
 * editor.
 */
public class FindHandler extends AbstractHandler {

    public static final String FIND_ID = "de.vw.exam.client.example.find";
    public static final String FIND_REPLACE_ID = "de.vw.exam.client.example.findReplace";

    @Override
    public Object execute(ExecutionEvent event) {
        // Any other command id, FIND_ID included, opens the plain Find dialog.
        if (FIND_REPLACE_ID.equals(event.getCommand().getId())) {
            new FindReplaceDialog("Find:", "", FindStart.START_FROM_TOP).open();
        } else {
            new FindDialog("Find:", "", FindStart.START_FROM_TOP).open();
        }
        return null;
    }
}
