package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.editor.autosave.AutoSaveTools;
import de.vw.exam.client.common.editor.autosave.EditorPartAutoSaveRunnable;
import de.vw.exam.client.common.editor.autosave.IAutoSave;
import de.vw.exam.client.common.ui.editor.ILinkedEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.NonExistentElementException;
import de.vw.exam.client.utilities.util.log.Log;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;

/**
 * Abstract superclass for all Testmanager common editors.
 * 
 * 
 */
public abstract class BaseAbstractExamEditor
        extends AbstractExamListeningEditorPart
        implements IPropertyChangeListener, IAutoSave, ILinkedEditor {

    protected boolean dirty = false;
    
    /**
     * Standard dirty behavoir.
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Sets a 'dirty' flag and fire a dirty propery changed.
     */
    public void setDirty() {
        // A non-writable editor never becomes dirty, so it never offers a save.
        if (!isWritable()) {
            return;
        }
        // PROP_DIRTY fires only on the clean-to-dirty transition. Nothing in this class clears
        // dirty again.
        if (!dirty) { // only if needed
            dirty = true;
            firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }
    
    /**
     * Default is always writable; AbstractExamEditor overrides this with the lock state.
     */
    public boolean isWritable() {
        return true;
    }

    /**
     * Handle changes in the {@link EditorPreferences}.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Only the two auto-save keys trigger a reschedule; other preference changes are ignored.
        if (event.getProperty().equals(EditorPreferences.AUTO_SAVE)
                || event.getProperty().equals(EditorPreferences.AUTO_SAVE_IN_MIN)) {
            scheduleAutoSave();
        }
    }

    /**
     * This implementation adds a ContextMenu to the viewer to
     * support it with a contextual menu, like delete, etc..
     * 
     * @param viewer    the viewer to add this menu to.
     */
    protected void hookContextMenu(Viewer viewer) {
        MenuManager menuMgr = new MenuManager("#PopupMenu", // a well known id
                "popup.nonRestricted"); 
        // The menu is emptied before each show, so the listener re-adds these group ids every
        // time. Contributions are placed by these ids.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                manager.add(new GroupMarker("show")); // indicator marker
                manager.add(new GroupMarker("op")); // operation marker
                manager.add(new Separator("edit")); // static position for the edit group
                manager.add(new Separator()); // additional static position for the edit group
                manager.add(new GroupMarker("ref")); // reference marker
                manager.add(new Separator("additions"));
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering with the site lets other contributions be added to the named groups.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * Sets the name of the editor part.
     * 
     * @param partName the new part name
     */
    @Override
    public void setPartName(String partName) {
        super.setPartName(partName);
    }

    /**
     * Sets the tool tip of the editor part.
     * 
     * @param toolTip the new tool tip
     */
    @Override
    public void setTitleToolTip(String toolTip) {
        super.setTitleToolTip(toolTip);
    }

    /* (non-Javadoc)
     * @see de.vw.exam.client.common.editor.autosave.IAutoSave#scheduleAutoSave()
     */
    @Override
    public void scheduleAutoSave() {
        // Each call hands a new runnable to AutoSaveTools.
        AutoSaveTools.autoSave(new EditorPartAutoSaveRunnable(this, this));
    }
    
    // Save As is not supported.
    public void doSaveAs() {
    }
    
    // Save As is not supported.
    public boolean isSaveAsAllowed() {
        return false;
    }
    
    @Override
    public void doSave(IProgressMonitor monitor) {
        // Save failures are logged rather than thrown. The canceled monitor tells the caller the
        // save did not happen.
        try {
            saveContents(monitor);
        } catch (NonExistentElementException e) {
            Log.logger(this).error(
                    "You are trying to save a " + getElementType()
                    + " referencing a deleted or invisible object. \n\n"
                    + e.getMessage(), e);
            monitor.setCanceled(true);
        } catch (ExamException | java.rmi.RemoteException | RuntimeException e) {
            Log.logger(this).error(
                    "Saving the " + getElementType()
                    + " failed. " +e.getMessage(), e);
            monitor.setCanceled(true);
        }
    }

    /**
     * Dummy method
     * 
     * @throws ExamException 
     * @throws RemoteException 
     */
    protected void saveContents(IProgressMonitor monitor)
            throws ExamException, RemoteException {
    }

    /**
     * Dummy method
     * 
     * @return 'Object'.
     */
    protected String getElementType() {
        return "Object";
    }


}
