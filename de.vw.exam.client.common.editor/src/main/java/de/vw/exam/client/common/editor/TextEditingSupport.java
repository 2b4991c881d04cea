/*
 * Supplies text editing for cells of a tree viewer: the cell editor is created on first request
 * and then reused, while reading and writing values is left to subclasses, which also receive the
 * locking editor.
 */
package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.editor.lock.ILockingEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;

public abstract class TextEditingSupport extends EditingSupport {
    
    protected TreeViewer viewer;
    protected ILockingEditor editor;
    private CellEditor cellEditor;
    
    public TextEditingSupport(TreeViewer viewer, ILockingEditor editor) {
        super(viewer);
        this.viewer = viewer;
        this.editor = editor;
    }

    protected CellEditor getCellEditor(Object element) {
        // One TextCellEditor, parented to the viewer's tree, serves every call.
        if (cellEditor == null) {
            cellEditor = new TextCellEditor(viewer.getTree());
        }
        return cellEditor;
    }

    /**
     * Every element is editable here; subclasses may override to restrict editing.
     */
    protected boolean canEdit(Object element) {
        return true;
    }
}
