/*
 * Drives the example element editor in a running workbench against the server returned by
 * TestUi.server(). It covers opening and naming, the read-only state under another user's lock,
 * taking the lock and saving on the first edit, refused saves, reloading on a stale lock version,
 * lock refresh, lock release on close, auto-save, the context menu and relabelling. Tests open
 * editors through TestUi.open and edit rows fetched by TestUi.pool through rename. Dialogs are
 * answered by TestUi.answer, which must be armed before the action that opens the dialog, because
 * the dialog then runs its own event loop on the UI thread.
 */
package de.vw.exam.client.common.editor;

import static de.vw.exam.client.common.editor.TestUi.open;
import static de.vw.exam.client.common.editor.TestUi.page;
import static de.vw.exam.client.common.editor.TestUi.pool;
import static de.vw.exam.client.common.editor.TestUi.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.internal.EditorPlugin;
import de.vw.exam.client.common.editor.lock.LockRefreshTools;
import de.vw.exam.client.example.ExampleElementEditor;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The jobs of AbstractExamEditor and its lock support, through the example editor on the server
 * stand-in.
 */
class ExamEditorTest {

    /**
     * The owner expected on the server once this session edits an element; "me" is used only when
     * the user.name property is absent.
     */
    private static final String USER = System.getProperty("user.name", "me");

    /**
     * Collects statuses only while logListener is registered; tests that check the log add it, and
     * closeEditors removes it after every test.
     */
    private final List<IStatus> logged = new ArrayList<>();
    private final ILogListener logListener = (status, plugin) -> logged.add(status);

    @AfterEach
    void closeEditors() {
        Platform.removeLogListener(logListener);
        // Passing false closes dirty editors without a save prompt, which would otherwise block
        // the UI thread before the next test.
        page().closeAllEditors(false);
    }

    @Test
    void opensOnceWithNameAndFullName() {
        ExampleElementEditor editor = open("EV:1:0:1");
        assertEquals("Engine start", editor.getPartName());
        assertEquals("Demo/Flows/Engine start (Test Flow)", editor.getTitleToolTip());
        // A second open of the same id returns the same instance, and the page still has one
        // editor reference.
        assertSame(editor, open("EV:1:0:1"));
        assertEquals(1, page().getEditorReferences().length);
    }

    @Test
    void anotherUsersLockMakesTheEditorReadOnly() throws Exception {
        ExampleElementEditor editor = open("EV:3:0:1");
        assertEquals("Door control (Locked by mueller)", editor.getPartName());
        assertEquals("Demo/Flows/Door control (Locked by mueller)", editor.getTitleToolTip());
        assertFalse(editor.isWritable());
        // Builds a test element by hand so that ExpressionConverter yields the isReadOnly property
        // test; the context holds only a plain Object, so the TRUE result cannot come from the
        // default variable.
        Element test = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("test");
        test.setAttribute("property", "de.vw.exam.client.common.editor.isReadOnly");
        assertEquals(EvaluationResult.TRUE, ExpressionConverter.getDefault().perform(test)
                .evaluate(new EvaluationContext(null, new Object())));

        // An edit on a read-only editor is dropped: the editor stays clean and row 0 keeps the
        // name openDoor.
        editor.rename(pool(editor, 0), "changed");
        assertFalse(editor.isDirty());
        assertEquals("openDoor", pool(editor, 0).getName().getDisplayText());
    }

    @Test
    void firstEditHoldsTheLockAndDirtiesAndSaveStoresIt() throws Exception {
        ExampleElementEditor editor = open("EV:2:0:1");
        editor.rename(pool(editor, 1), "pressBrakeHard");
        assertTrue(editor.isDirty());
        // The first edit takes the lock, both in the editor's lock support and on the server,
        // where this user is recorded as owner.
        assertTrue(editor.lockSupport.holdsLock(editor.getLinkedElement()));
        assertEquals(USER, server().softlock().lockedBy("EV:2:0:1"));

        NullProgressMonitor monitor = new NullProgressMonitor();
        // After saving, PO:13 has its new name on the server and the linked element carries the
        // server record's current version as its lock version.
        editor.doSave(monitor);
        assertFalse(monitor.isCanceled());
        assertFalse(editor.isDirty());
        assertEquals("pressBrakeHard", server().modeler().findById("PO:13").getName().getDisplayText());
        assertEquals(server().record("EV:2:0:1").version, ((LockedObjectTO) editor.getLinkedElement()).getLockVersion());
    }

    @Test
    void invisibleReferenceWarnsAndItsSaveIsRefusedAndLogged() {
        // Registered before the editor opens, so the error that the refused save logs is caught.
        Platform.addLogListener(logListener);
        // Armed before open because the warning about invisible references appears while open is
        // still running.
        List<String> warned = TestUi.answer("Invisible References detected", "OK");
        ExampleElementEditor editor = open("EV:4:0:1");
        assertFalse(warned.isEmpty());

        editor.rename(pool(editor, 0), "switchLightOn");
        NullProgressMonitor monitor = new NullProgressMonitor();
        editor.doSave(monitor);
        // A refused save cancels the monitor and leaves the editor dirty, so the unsaved change is
        // kept.
        assertTrue(monitor.isCanceled());
        assertTrue(editor.isDirty());
        assertTrue(logged.stream().anyMatch(s -> s.getSeverity() == IStatus.ERROR
                && s.getMessage().contains("referencing a deleted or invisible object")));
    }

    @Test
    void staleLockVersionAsksToReloadAndYesReloads() throws Exception {
        ExampleElementEditor editor = open("EV:1:0:1");
        // Setting every lock's expiry to 0 and bumping the server's version of the record makes
        // the client's lock both due and stale, so the next edit hits the reload question.
        editor.lockSupport.getLocksToBeRefreshed().values().forEach(l -> l.setLockedByThisSessionUntil(0L));
        server().record("EV:1:0:1").version++;
        List<String> asked = TestUi.answer("Reload required", "No");

        // Answering No leaves the editor labelled "(Reload Needed)", read-only and clean, so the
        // edit is discarded.
        editor.rename(pool(editor, 0), "startEngineNow");
        assertEquals("Engine start (Reload Needed)", editor.getPartName());
        assertFalse(editor.isWritable());
        assertFalse(editor.isDirty());
        assertFalse(asked.isEmpty());

        // Yes reloads the editor through the workbench's Refresh.
        editor.lockSupport.getLocksToBeRefreshed().values().forEach(l -> l.setLockedByThisSessionUntil(0L));
        // The first round already consumed the bump, so a new expiry and version bump are needed
        // for the question to appear again.
        server().record("EV:1:0:1").version++;
        asked = TestUi.answer("Reload required", "Yes");
        editor.rename(pool(editor, 0), "startEngineNow");
        // Without a window manager no shell is activated once the dialog closes: do what one does.
        editor.getSite().getShell().notifyListeners(SWT.Activate, new Event());
        // The reload completes later in the event loop, so the plain name is waited for for up to
        // three seconds.
        assertTrue(TestUi.waitFor(() -> editor.getPartName().equals("Engine start"), 3000));
        assertTrue(editor.isWritable());
    }

    @Test
    void dueLocksAreRefreshedPlainAndInATransaction() throws Exception {
        ExampleElementEditor editor = open("EV:2:0:1");
        LockedObjectTO lock = editor.lockSupport.getLocksToBeRefreshed().get("EV:2:0:1");
        // A lock that runs out in one second is due; after refreshLocks its expiry must lie more
        // than 60 seconds ahead.
        lock.setLockedByThisSessionUntil(System.currentTimeMillis() + 1000);
        LockRefreshTools.refreshLocks(editor.lockSupport);
        assertTrue(lock.getLockedByThisSessionUntil() > System.currentTimeMillis() + 60000);

        lock.setLockedByThisSessionUntil(System.currentTimeMillis() + 1000);
        // The second round puts the lock into a resource whose resource set gets a
        // TransactionalEditingDomain, so refreshLocks is run on that path and must give the same
        // result.
        Resource resource = new ResourceImpl(URI.createURI("test:/locks"));
        new ResourceSetImpl().getResources().add(resource);
        resource.getContents().add(lock);
        new TransactionalEditingDomain(resource.getResourceSet());
        LockRefreshTools.refreshLocks(editor.lockSupport);
        assertTrue(lock.getLockedByThisSessionUntil() > System.currentTimeMillis() + 60000);
    }

    @Test
    void closingReleasesLocksThatNoOtherEditorHolds() throws Exception {
        open("EV:1:0:1");
        // EV:1:0:2 differs from the first id only in its last part; the count of two shows it
        // opens as a separate editor and is not folded into the first.
        ExampleElementEditor second = (ExampleElementEditor) page().openEditor(new ExamElementEditorInput(
                IdUtilTO.asEVI("EV:1:0:2"), server().modeler().findById("EV:1:0:2"), null),
                ExampleElementEditor.SD_EDITOR_ID);
        assertEquals(2, page().getEditorReferences().length);

        // Closing the second editor keeps the server lock on EV:1:0:1 while the first editor still
        // holds it; only closing all editors releases it.
        page().closeEditor(second, false);
        assertEquals(USER, server().softlock().lockedBy("EV:1:0:1"));
        page().closeAllEditors(false);
        assertNull(server().softlock().lockedBy("EV:1:0:1"));
    }

    @Test
    void autoSaveSavesADirtyEditorOnceThePreferenceReschedulesIt() throws Exception {
        ExampleElementEditor editor = open("EV:2:0:1");
        editor.rename(pool(editor, 0), "startEngineAuto");
        IPreferenceStore store = EditorPlugin.getDefault().getPreferenceStore();
        try {
            // An interval of 0 is set before auto-save is switched on, so the rescheduled job runs
            // almost at once and five seconds suffice; the finally block closes editors and
            // restores both defaults so no later test auto-saves.
            store.setValue(EditorPreferences.AUTO_SAVE_IN_MIN, 0);
            store.setValue(EditorPreferences.AUTO_SAVE, true);
            assertTrue(TestUi.waitFor(() -> !editor.isDirty(), 5000));
            assertEquals("startEngineAuto", server().modeler().findById("PO:10").getName().getDisplayText());
        } finally {
            page().closeAllEditors(false);
            store.setToDefault(EditorPreferences.AUTO_SAVE);
            store.setToDefault(EditorPreferences.AUTO_SAVE_IN_MIN);
        }
    }

    @Test
    void contextMenuHoldsTheGroups() {
        ExampleElementEditor editor = open("EV:1:0:1");
        Menu menu = editor.getViewer().getControl().getMenu();
        // Menu items are filled when the menu shows, so Show is sent by hand before the manager's
        // items are read.
        menu.notifyListeners(SWT.Show, null);
        // MenuManager stores itself in the menu's data under MANAGER_KEY, which gives access to
        // its contribution items.
        MenuManager manager = (MenuManager) menu.getData(MenuManager.MANAGER_KEY);
        List<String> ids = Arrays.stream(manager.getItems()).map(IContributionItem::getId)
                .filter(id -> id != null).collect(Collectors.toList());
        // Ids starting with org.eclipse are dropped and only the first six kept, so platform
        // contributions do not change the order that is checked.
        assertEquals(Arrays.asList("show", "op", "de.vw.exam.client.example.openImplementation", "edit", "ref", "additions"),
                ids.stream().filter(id -> !id.startsWith("org.eclipse")).limit(6).collect(Collectors.toList()));
        menu.notifyListeners(SWT.Hide, null);
    }

    @Test
    void aNameChangeRelabelsOnlyItsRow() {
        ExampleElementEditor editor = open("EV:1:0:1");
        List<Object> relabelled = new ArrayList<>();
        // Records every element named in label change events; renaming row 1 must report exactly
        // that element, so no other row is relabelled.
        editor.getViewer().getLabelProvider(0).addListener(event -> relabelled.addAll(Arrays.asList(event.getElements())));
        editor.rename(pool(editor, 1), "openDoorWide");
        assertEquals(Arrays.asList(pool(editor, 1)), relabelled);
        assertEquals("openDoorWide", editor.getViewer().getTree().getItem(1).getText());
    }
}
