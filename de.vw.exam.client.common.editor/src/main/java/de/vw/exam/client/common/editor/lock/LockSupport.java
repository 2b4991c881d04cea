package de.vw.exam.client.common.editor.lock;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.IElementIdEditorInput;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.anyeditor.AbstractEditableElementTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Handler for locked editors.
 * <p>
 * The handler is responsible to aquire a lock on demand and to release the lock if the editor is not longer in use.
 * </p>
 * 
 */
public class LockSupport implements ILockRefresh {
    /**
     * Set by dispose. A pending LockRefreshRunnable then stops rescheduling.
     */
    private boolean isDisposed;

    /** editor name */
    private String name = "";

    /** writeable flag */
    private boolean writable = true;

    /** Collection of locks that we requested and are still held */
    private final Map<String, LockedObjectTO> ownLocks = new HashMap<>(1);

    /** Collection of locks that we detected and are locked by someone else */
    private final Map<String, LockedObjectTO> otherLocks = new HashMap<>(1);

    private LockRefreshRunnable lockRefreshRunnable = null;

    /**
     * Shared by all instances so that releasing can skip elements another live LockSupport still
     * holds. The constructor adds each instance and dispose removes it.
     */
    private static Set<LockSupport> activeInstances = new HashSet<>();

    /**
     * Constructor.
     *
     */
    public LockSupport() {
        activeInstances.add(this);
    }

    /**
     * True if this {@link LockSupport} has been disposed, false otherwise.
     * @return <code>true</code> if this has been disposed, <code>false</code> otherwise
     */
    @Override
    public boolean hasDisposed() {
        return isDisposed;
    }

    /**
     * Dispose this {@link LockSupport}.
     */
    public void dispose() {
        // Released while still registered. getOtherEditorsWithLocks skips this instance anyway, so
        // only other live holders can block the server release.
        releaseLocks();
        isDisposed = true;
        activeInstances.remove(this);
    }

    @Override
    public void scheduleLockRefresh() {
        this.lockRefreshRunnable = LockRefreshTools.lockRefresh(lockRefreshRunnable, this);
    }

    @Override
    public Map<String, LockedObjectTO> getLocksToBeRefreshed() {
        // Returns the live map, so LockRefreshTools updates the expiries of the objects stored
        // here.
        return ownLocks;
    }

    /**
     * @return true if this editor is writable
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * Sets writability of the given editor and adjusts the name and toop-tip
     * @param editor the editor
     * @param isWritable the new value of writable
     * @param lockingUser the user id who locked the object
     * @param reloadNeeded true if the object needs to be reloaded before it can be edited
     */
    public void setWritable(ILockingEditor editor, boolean isWritable, String lockingUser, boolean reloadNeeded) {
        String currentName;
        // The part name uses the short name from the input, or the last name set here for other
        // input types. For example, calculateName("Motor", false, "u1", false, null) gives "Motor
        // (Locked by u1)".
        final IEditorInput editorInput = editor.getEditorInput();
        if (editorInput instanceof ExamElementEditorInput) {
            final ExamElementEditorInput input = (ExamElementEditorInput) editorInput;
            currentName = LockSupport.calculateName(
                    input.getName(),
                    isWritable,
                    lockingUser,
                    reloadNeeded,
                    null);
        } else if (editorInput instanceof PythonBodyEditorInput) {
            PythonBodyEditorInput input = (PythonBodyEditorInput) editorInput;
            currentName = LockSupport.calculateName(
                    input.getName(),
                    isWritable,
                    lockingUser,
                    reloadNeeded,
                    null);
        } else {
            currentName = LockSupport.calculateName(this.name, isWritable, lockingUser, reloadNeeded, null);
        }
        editor.setPartName(currentName);
        writable = isWritable;
        String fullname = null;
        Enum<?> type = null;
        IEditorInput input = editor.getEditorInput();
        if (input instanceof ExamElementEditorInput) {
            ExamElementEditorInput examInput = (ExamElementEditorInput) input;
            examInput.setWritable(isWritable);
            fullname = examInput.getFullname();
            type = examInput.getType();
            // Only element inputs pass writability on to the editor. Python inputs get just the
            // name and tool tip.
            editor.setWritable(isWritable);
        } else if (input instanceof PythonBodyEditorInput) {
            PythonBodyEditorInput pythonInput = (PythonBodyEditorInput) input;
            fullname = pythonInput.getFullname();
            type = ImplementationType.PYTHON;
        }

        // The tool tip uses the full name and, when writable, appends the type label.
        if (fullname != null) {
            currentName = LockSupport.calculateName(fullname, isWritable, lockingUser, reloadNeeded, type);
            editor.setTitleToolTip(currentName);
        }
    }

    /**
     * Aquire locks at first change
     * @param editor the editor
     * @param elementToLock the element
     */
    public void aquireLocksAtFirstChange(ILockingEditor editor, LockedObjectTO elementToLock) {

        // Locks are acquired here only before the first edit. Once the editor is dirty,
        // aquireLocksAfterFirstChange handles it.
        if ((elementToLock == null) || holdsLock(elementToLock)) {
            return;
        }

        if (!editor.isDirty()) {
            addObjectToLock(elementToLock);
            updateTitle(editor, elementToLock);
        }
    }
    /**
     * Aquire locks after first change
     * @param editor the editor
     * @param elementToLock the element
     */
    public void aquireLocksAfterFirstChange(ILockingEditor editor, LockedObjectTO elementToLock) {
        if (holdsLock(elementToLock)) {
            return;
        }

        if (editor.isDirty()) {
            addObjectToLock(elementToLock);
            updateTitle(editor, elementToLock);
            holdsLock(elementToLock);
        }

    }
    /**
     * Update the title of the given editor
     * @param editor the editor
     * @param elementToLock the element
     */
    public void updateTitle(ILockingEditor editor, LockedObjectTO elementToLock) {
        // writable based on to lock
        boolean isWritable = true;
        String lockingUser = null;
        boolean reloadNeeded = false;

        // A null element leaves the editor writable. A lock version that differs from the known
        // lock forces read-only plus a reload prompt, and a lock held by another user forces
        // read-only.
        if (elementToLock != null) {
            String id = elementToLock.getId();
            isWritable = elementToLock.isWritable();
            LockedObjectTO other = otherLocks.get(id);
            if (other != null) {
                lockingUser = other.getLockedBy();
            } else {
                other = ownLocks.get(id);
            }

            if (other != null) {
                reloadNeeded = elementToLock.getLockVersion() != other.getLockVersion();
                if (reloadNeeded) {
                    isWritable = false;
                }
            }
            if (isWritable && !Util.isEmpty(lockingUser)) {
                isWritable = false;
            }
        }

        setWritable(editor, isWritable, lockingUser, reloadNeeded);

        // The title is updated before the prompt, so the editor already shows its read-only state
        // while the dialog is open.
        if (reloadNeeded) {
            reload(editor);
        }
    }

    private static void reload(IEditorPart editor) {
        final MessageDialog dialog = new MessageDialog(editor.getSite().getShell(), "Reload required", null,
                "Do you want to reload the Editor?", MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
                IDialogConstants.NO_LABEL }, 0);

        final int res = dialog.open();
        // Index 0 is Yes. No, or closing the dialog, leaves the editor unchanged.
        switch (res) {
        case 0:
            ReloadEditorJob job = new ReloadEditorJob(editor.getEditorSite().getShell().getDisplay(), "Reload");
            job.schedule();
            break;
        default:
            break;
        }
    }

    /**
     * Aquire a lock for a single element
     * @param elementToLock the element
     */
    public void addObjectToLock(ModelElementTO elementToLock) {
        addObjectToLock(Collections.singleton(elementToLock));
    }
    /**
     * Aquire a lock
     * @param elementsToLock the elements
     */
    public void addObjectToLock(Collection<? extends ModelElementTO> elementsToLock) {
        boolean needsLock = false;

        for (final ModelElementTO elementToLock : elementsToLock) {
            // The server is contacted only if at least one element with a non-null id is not yet
            // held. In that case the whole collection is sent, including elements already held.
            if (!IdUtil.isNull(elementToLock.getId()) && !holdsLock(elementToLock)) {
                needsLock = true;
                break;
            }
        }

        if (!needsLock) {
            return;
        }

        try {
            final List<LockedObjectTO> locks = ExamServerRepo.INSTANCE.srv().softlock()
                    .acquire(elementsToLock);

            for (final LockedObjectTO locked : locks) {
                setKnownLockedObjectTO(locked);
            }
        }
        catch (final Exception e) {
            Log.logger(this).error("Lock Objects", e);
        }
    }

    /**
     * Add a new LockedObjectTO reported from the server to this lock.
     * Will manage adding to / removing from ownLocks/otherLocks. 
     * @param locked the {@link LockedObjectTO} to add.
     */
    public void setKnownLockedObjectTO(LockedObjectTO locked) {
        String id = locked.getId();
        // A non-null expiry marks a lock of this session. Each id is kept in at most one of the
        // two maps.
        if (locked.getLockedByThisSessionUntil() != null) {
            ownLocks.put(id, locked);
            otherLocks.remove(id);
        } else {
            ownLocks.remove(id);
            otherLocks.put(id, locked);
        }
    }

    /**
     * Release locks
     */
    public void releaseLocks() {
        // Only own locks are sent. The list is copied because the maps are cleared below.
        final Collection<ModelElementTO> toRelease = new ArrayList<>(getLockedEntities());
        try {
            // This is all-or-nothing: if any element is also held by another live instance, none
            // are released on the server. The local maps are cleared either way, even on failure.
            if (getOtherEditorsWithLocks(toRelease).isEmpty()) {
                ExamServerRepo.INSTANCE.srv().softlock().release(toRelease);
            }
        }
        catch (final RemoteException | ExamException e) {
            Log.logger(this).error("Unlock Objects", e);
        }

        ownLocks.clear();
        otherLocks.clear();
    }
     /**
      * Release locks for a specific element.
     * @param element the element to release for.
     */
    public void releaseLock(ModelElementTO element) {
        try {
            if (getOtherEditorsWithLocks(Arrays.asList(element)).isEmpty()) {
                ExamServerRepo.INSTANCE.srv().softlock().release(element);
            }
        }
        catch (final RemoteException | ExamException e) {
            Log.logger(this).error("Unlock Objects", e);
        }

        ownLocks.remove(element.getId());
        otherLocks.remove(element.getId());
    }

    private Map<ModelElementTO, List<LockSupport>> getOtherEditorsWithLocks(Collection<ModelElementTO> elements) {
        Map<ModelElementTO, List<LockSupport>> result = new HashMap<>();
        for (LockSupport editor : activeInstances) {
            if (editor != this && !editor.hasDisposed()) {
                // Elements are matched by IdUtil.asPO of their ids, so different TO instances of
                // the same element count as one.
                List<Long> editorIds = editor.getLockedEntities().stream().map(e -> IdUtil.asPO(e.getId())).collect(Collectors.toList());
                List<ModelElementTO> lockedElements = elements.
                        stream().
                        filter(e -> editorIds.contains(IdUtil.asPO(e.getId()))).collect(Collectors.toList());
                for (ModelElementTO elmt : lockedElements) {
                    if (!result.containsKey(elmt)) {
                        result.put(elmt, new ArrayList<>());
                    }
                    List<LockSupport> editorList = result.get(elmt);
                    editorList.add(editor);
                }
            }
        }
        return result;
    }

    /**
     * True if the editor has locks on the given element and the pessimistic lock has not timed out already
     * @param elementToLock the ModelElement for which to check
     * @return True if a lock was requested and has not timed out yet
     */
    public boolean holdsLock(ModelElementTO elementToLock) {
        LockedObjectTO locked = ownLocks.get(elementToLock.getId());
        if (locked == null) {
            return false;
        }
        Long until = locked.getLockedByThisSessionUntil();
        // An expired lock counts as not held, so the next change requests it again.
        if (until == null || until - System.currentTimeMillis() < 0) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether a reload is needed. The elast Version of the lock which belongs to the EditableElementTO is
     * compared to the version of the lock which belongs to the EditableElementTO which is currently edited
     * @param elementToLock the element
     * @return true iff the given element has a different version than the most recent element received by the server.
     * If we don't have a version of the locked object, return false (no problem)
     */
    public boolean isReloadNeeded(LockedObjectTO elementToLock) {
        boolean reloadNeeded = false;
        if (elementToLock != null) {
            String id = elementToLock.getId();
            // A lock held by someone else takes precedence over our own entry for the same id.
            LockedObjectTO other = otherLocks.get(id);
            if (other == null) {
                other = ownLocks.get(id);
            }

            if (other != null) {
                reloadNeeded = elementToLock.getLockVersion() != other.getLockVersion();
            }
        }

        return reloadNeeded;
    }

    /**
     * Returns a copy of the locked entities
     * @return List of locked objects
     */
    public final List<LockedObjectTO> getLockedEntities() {
        return new ArrayList<>(ownLocks.values());
    }

    /**
     * set loaded values
     * @param editor the editor
     * @param elementToLock the element
     */
    public void loaded(ILockingEditor editor, LockedObjectTO elementToLock) {
        // The name is stored before updateTitle, because setWritable falls back to it for inputs
        // that are neither element nor Python inputs.
        this.name = elementToLock.getName().getDisplayText();
        IEditorInput input = editor.getEditorInput();
        if (input instanceof IElementIdEditorInput) {
            IElementIdEditorInput elementIdInput = (IElementIdEditorInput) input;
            elementIdInput.setName(name);
            if (elementToLock instanceof AbstractEditableElementTO) {
                String fullname = ((AbstractEditableElementTO) elementToLock).getFullname().getDisplayText();
                elementIdInput.setFullname(fullname);
            }
        }
        updateTitle(editor, elementToLock);
    }

    /**
     * Calculate new name based on given parameters
     * @param name the current name
     * @param isWritable the new writable
     * @param lockingUser the user who locked the object
     * @param reloadNeeded true iff a reload is needed
     * @param kind the object
     * @return new name
     */
    public static String calculateName(String name, boolean isWritable, String lockingUser, boolean reloadNeeded, Object kind) {
        // Writable without a kind returns the name unchanged; otherwise a suffix in parentheses is
        // added. When not writable, the locking user wins over reload, then "Read Only". For
        // example, ("Motor", false, null, true, null) gives "Motor (Reload Needed)".
        if (isWritable) {
            if (kind == null || "".equals(kind)) {
                return name;
            }
        }
        StringBuilder builder = new StringBuilder(name.length() + 64);
        builder.append(name);
        builder.append(" (");
        if (isWritable) {
            String detail = kind instanceof Enum<?> ? EnumPresentation.getLabel((Enum<?>) kind) : String.valueOf(kind);
            builder.append(detail);
        } else if (Util.isFilled(lockingUser)) {
            builder.append("Locked by ");
            builder.append(lockingUser);
        } else if (reloadNeeded) {
            builder.append("Reload Needed");
        } else {
            builder.append("Read Only");
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * set name
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

}
