/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The EMF package of the editor transfer objects: the class LockedObjectTO with its lock expiry.
 */
public final class AnyEditorMeta {

    public static final AnyEditorMeta PACKAGE = new AnyEditorMeta();

    private final EClass lockedObjectTO;
    private final EAttribute lockedByThisSessionUntil;

    private AnyEditorMeta() {
        EcoreFactory factory = EcoreFactory.eINSTANCE;
        EPackage ePackage = factory.createEPackage();
        ePackage.setName("anyeditor");
        ePackage.setNsPrefix("anyeditor");
        ePackage.setNsURI("http://exam/shared/ws1/anyeditor");
        lockedObjectTO = factory.createEClass();
        lockedObjectTO.setName("LockedObjectTO");
        lockedByThisSessionUntil = factory.createEAttribute();
        lockedByThisSessionUntil.setName("lockedByThisSessionUntil");
        lockedByThisSessionUntil.setEType(EcorePackage.Literals.ELONG_OBJECT);
        lockedObjectTO.getEStructuralFeatures().add(lockedByThisSessionUntil);
        ePackage.getEClassifiers().add(lockedObjectTO);
    }

    public EClass getLockedObjectTO() {
        return lockedObjectTO;
    }

    public EAttribute getLockedObjectTO_LockedByThisSessionUntil() {
        return lockedByThisSessionUntil;
    }
}
