/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * A model element with its soft-lock state. The expiry is the EMF attribute
 * {@link AnyEditorMeta#getLockedObjectTO_LockedByThisSessionUntil()}.
 */
public class LockedObjectTO extends ModelElementTO {

    private static final int UNTIL = 0;

    private boolean writable;
    private String lockedBy;
    private Long lockedByThisSessionUntil;
    private int lockVersion;

    @Override
    protected EClass eStaticClass() {
        return AnyEditorMeta.PACKAGE.getLockedObjectTO();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        return featureID == UNTIL ? getLockedByThisSessionUntil() : super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        if (featureID == UNTIL) {
            setLockedByThisSessionUntil((Long) newValue);
        } else {
            super.eSet(featureID, newValue);
        }
    }

    @Override
    public boolean eIsSet(int featureID) {
        return featureID == UNTIL ? lockedByThisSessionUntil != null : super.eIsSet(featureID);
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public Long getLockedByThisSessionUntil() {
        return lockedByThisSessionUntil;
    }

    public void setLockedByThisSessionUntil(Long until) {
        Long old = lockedByThisSessionUntil;
        lockedByThisSessionUntil = until;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, UNTIL, old, until));
        }
    }

    public int getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(int lockVersion) {
        this.lockVersion = lockVersion;
    }
}
