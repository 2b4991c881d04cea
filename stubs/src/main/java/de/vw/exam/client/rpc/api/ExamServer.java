/*
 * Stand-in for the client's server, which cannot be had here: an in-memory server filled from
 * stubs/data/exam-seed.txt (or the file named by the system property exam.seed). It keeps the
 * elements, their soft locks and the user's functional rights for this one session.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.NonExistentElementException;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEditableElementTO;
import de.vw.exam.shared.ws1.anyeditor.ElementPairTO;
import de.vw.exam.shared.ws1.anyeditor.ElementPairsCTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.MainFlowBaseTO;
import de.vw.exam.shared.ws1.base.OperationDeclarationTO;
import de.vw.exam.shared.ws1.base.OperationImplementationTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.pythonbody.PBOperationCTO;
import de.vw.exam.shared.ws1.sd.SDTestFlowTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * The in-memory server with its services.
 */
public class ExamServer {

    /** How long a lock of this session lasts, from its acquisition or last refresh. */
    public static final long LOCK_MILLIS = 5 * 60 * 1000L;

    /** The system property that names a seed file to load instead of the bundled one. */
    public static final String SEED_PROPERTY = "exam.seed";

    /** The user of this session. */
    private final String user = System.getProperty("user.name", "me");

    /** One element of the seed, as the server stores it. */
    public static class Record {
        public String id;
        public String kind;
        public String name;
        public String fullname;
        public String uuid;
        public String lockedBy;
        public String body;
        /** PYTHON or SD for an operation, SD or AD for a main flow. */
        public String impl;
        public boolean writable = true;
        public boolean readable = true;
        public boolean visible = true;
        /** Raised by every save; an editor holding an older version must reload. */
        public int version = 1;
        public List<String> refs = new ArrayList<>();
        public List<String> impls = new ArrayList<>();
    }

    private static final class Lock {
        final String owner;
        Long until;

        Lock(String owner, Long until) {
            this.owner = owner;
            this.until = until;
        }
    }

    private final Map<String, Record> records = new LinkedHashMap<>();
    private final Map<Long, Lock> locks = new HashMap<>();
    private final Set<FunctionalRight> rights = EnumSet.noneOf(FunctionalRight.class);
    /** Every lock handed out sits in this resource of one resource set. */
    private final Resource lockResource = new ResourceImpl(URI.createURI("exam:/locks"));

    private final Modeler modeler = new Modeler();
    private final PythonBody pythonBody = new PythonBody();
    private final Sd sd = new Sd();
    private final Softlock softlock = new Softlock();

    ExamServer(BufferedReader seed) throws IOException {
        new ResourceSetImpl().getResources().add(lockResource);
        String line;
        while ((line = seed.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("rights=")) {
                for (String right : split(line.substring(7))) {
                    rights.add(FunctionalRight.valueOf(right));
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                Record r = parse(line);
                records.put(r.id, r);
                if (r.lockedBy != null) {
                    locks.put(IdUtil.asPO(r.id), new Lock(r.lockedBy, null));
                }
            }
        }
    }

    static ExamServer load() {
        String file = System.getProperty(SEED_PROPERTY);
        try (InputStream in = file != null ? Files.newInputStream(Paths.get(file))
                : ExamServer.class.getResourceAsStream("/data/exam-seed.txt")) {
            return new ExamServer(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the server seed", e);
        }
    }

    private static Record parse(String line) {
        Record r = new Record();
        for (String field : line.split(";")) {
            String[] kv = field.split("=", 2);
            String key = kv[0].trim();
            String value = kv.length > 1 ? kv[1].trim() : "";
            switch (key) {
            case "id" -> r.id = value;
            case "kind" -> r.kind = value;
            case "name" -> r.name = value;
            case "fullname" -> r.fullname = value;
            case "uuid" -> r.uuid = value;
            case "lockedBy" -> r.lockedBy = value;
            case "body" -> r.body = value.replace("\\n", "\n");
            case "impl" -> r.impl = value;
            case "writable" -> r.writable = Boolean.parseBoolean(value);
            case "readable" -> r.readable = Boolean.parseBoolean(value);
            case "visible" -> r.visible = Boolean.parseBoolean(value);
            case "refs" -> r.refs = split(value);
            case "impls" -> r.impls = split(value);
            default -> throw new IllegalArgumentException("Unknown seed field " + key + " in: " + line);
            }
        }
        return r;
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.isBlank()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    public Modeler modeler() {
        return modeler;
    }

    public PythonBody pythonBody() {
        return pythonBody;
    }

    public Sd sd() {
        return sd;
    }

    public Softlock softlock() {
        return softlock;
    }

    /** @return the functional rights of the user, from the seed's rights line */
    public Set<FunctionalRight> rights() {
        return rights;
    }

    /** @return the stored element of an id, matched exactly or by its element number */
    public synchronized Record record(String id) throws NonExistentElementException {
        Record r = records.get(id);
        if (r == null && !IdUtil.isNull(id)) {
            r = records.values().stream().filter(x -> IdUtil.asPO(x.id) == IdUtil.asPO(id))
                    .findFirst().orElse(null);
        }
        if (r == null) {
            throw new NonExistentElementException("No element " + id);
        }
        return r;
    }

    /** The element as the model browser hands it out. */
    private BrowserElementTO build(Record r) {
        return build(r, false);
    }

    /**
     * @param asItem true for a reference from a diagram: a main flow then comes as the diagram's
     *            test flow item
     */
    private BrowserElementTO build(Record r, boolean asItem) {
        BrowserElementTO to;
        switch (r.kind) {
        case "MainFlow" -> {
            if (asItem) {
                to = "AD".equals(r.impl) ? new ADTestFlowTO() : new SDTestFlowTO();
            } else {
                MainFlowBaseTO flow = new MainFlowBaseTO();
                flow.setImplementationDiagramType(ImplementationDiagramType.valueOf(r.impl));
                to = flow;
            }
        }
        case "OperationDeclaration" -> to = new OperationDeclarationTO();
        case "OperationImplementation" -> to = new OperationImplementationTO();
        case "Signal" -> to = new BrowserElementTO();
        default -> throw new IllegalArgumentException("Unknown kind " + r.kind);
        }
        if (to instanceof OperationTO && r.impl != null) {
            ((OperationTO) to).setImplementationType(ImplementationType.valueOf(r.impl));
        }
        fill(to, r, kind(r));
        to.setFullname(new FullnameTO(r.fullname));
        to.setWritable(r.writable);
        to.setReadable(r.readable);
        to.setLockVersion(r.version);
        return to;
    }

    private static ElementKind kind(Record r) {
        return switch (r.kind) {
        case "MainFlow" -> ElementKind.TEST_FLOW;
        case "OperationDeclaration" -> ElementKind.OPERATION_DECLARATION;
        case "OperationImplementation" -> ElementKind.OPERATION_IMPLEMENTATION;
        case "Signal" -> ElementKind.SIGNAL;
        default -> throw new IllegalArgumentException("Unknown kind " + r.kind);
        };
    }

    private static void fill(ModelElementTO to, Record r, ElementKind kind) {
        to.setId(r.id);
        to.setName(new ExamExpressionTO(r.name));
        to.setType(kind);
        to.setVisible(r.visible);
    }

    /** The lock on the element, null when it is free or this session's lock has expired. */
    private Lock liveLock(Record r) {
        long key = IdUtil.asPO(r.id);
        Lock lock = locks.get(key);
        if (lock != null && lock.until != null && lock.until < System.currentTimeMillis()) {
            locks.remove(key);
            return null;
        }
        return lock;
    }

    private LockedObjectTO lockTO(Record r, Lock lock) {
        boolean own = user.equals(lock.owner);
        LockedObjectTO to = new LockedObjectTO();
        fill(to, r, kind(r));
        to.setWritable(own && r.writable);
        to.setLockedBy(own ? null : lock.owner);
        to.setLockedByThisSessionUntil(own ? lock.until : null);
        to.setLockVersion(r.version);
        lockResource.getContents().add(to);
        return to;
    }

    /** The model browser's requests. */
    public class Modeler {

        public BrowserElementTO findById(String id) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                return build(record(id));
            }
        }

        /** @return the element with this uuid, or null */
        public BrowserElementTO findByUuid(String uuid) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                for (Record r : records.values()) {
                    if (uuid.equals(r.uuid)) {
                        return build(r);
                    }
                }
                return null;
            }
        }

        /** @return the declaration's implementations as pairs (declaration, implementation) */
        public RefContextTO getImplementation(String opDeclId) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                Record decl = record(opDeclId);
                ElementPairsCTO pairs = new ElementPairsCTO();
                RefContextTO context = new RefContextTO(pairs);
                for (String implId : decl.impls) {
                    BrowserElementTO impl = build(record(implId));
                    pairs.getPairs().add(new ElementPairTO(build(decl), impl));
                    context.getContainedElementsPool().add(impl);
                }
                return context;
            }
        }

        /** @return the element as context resident, with the elements it refers to in the pool */
        public RefContextTO getContext(String id) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                Record r = record(id);
                RefContextTO context = new RefContextTO(build(r));
                for (String ref : r.refs) {
                    context.getContainedElementsPool().add(build(record(ref), true));
                }
                return context;
            }
        }

        /**
         * Stores the names of the context's pool for the element, which this session must have
         * locked, and raises the element's version.
         *
         * @return the element's lock after the save
         * @throws NonExistentElementException if the pool holds an invisible reference
         */
        public LockedObjectTO save(AbstractEditableElementTO element, RefContextTO context)
                throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                Record r = record(element.getId());
                Lock lock = liveLock(r);
                if (lock == null || !user.equals(lock.owner)) {
                    throw new ExamException(r.name + " is not locked by you");
                }
                for (ModelElementTO ref : context.getContainedElementsPool()) {
                    if (!ref.isVisible()) {
                        throw new NonExistentElementException(
                                ref.getName().getDisplayText() + " is deleted or not visible");
                    }
                }
                for (ModelElementTO ref : context.getContainedElementsPool()) {
                    record(ref.getId()).name = ref.getName().getDisplayText();
                }
                r.version++;
                return lockTO(r, lock);
            }
        }
    }

    /** The Python body requests. */
    public class PythonBody {

        public PBOperationCTO load(ElementVersionIdTO id) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                Record r = record(id.getId());
                if (!"PYTHON".equals(r.impl)) {
                    throw new ExamException(r.name + " has no Python body");
                }
                PBOperationCTO op = new PBOperationCTO();
                fill(op, r, ElementKind.OPERATION_IMPLEMENTATION);
                op.setFullname(new FullnameTO(r.fullname));
                op.setUuid(r.uuid);
                op.setBody(new ExamExpressionTO(r.body == null ? "" : r.body));
                return op;
            }
        }
    }

    /** The sequence diagram requests. */
    public class Sd {

        public BrowserElementTO load(ElementVersionIdTO id) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                Record r = record(id.getId());
                if (!"SD".equals(r.impl)) {
                    throw new ExamException(r.name + " is no sequence diagram");
                }
                return build(r);
            }
        }
    }

    /** The soft lock requests. */
    public class Softlock {

        /**
         * Locks each free element for this session; an element held by another user comes back
         * with that user and no expiry.
         */
        public List<LockedObjectTO> acquire(Collection<? extends ModelElementTO> elements)
                throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                List<LockedObjectTO> result = new ArrayList<>();
                for (ModelElementTO element : elements) {
                    Record r = record(element.getId());
                    Lock lock = liveLock(r);
                    if (lock == null) {
                        lock = new Lock(user, System.currentTimeMillis() + LOCK_MILLIS);
                        locks.put(IdUtil.asPO(r.id), lock);
                    }
                    result.add(lockTO(r, lock));
                }
                return result;
            }
        }

        /** Moves the expiry of this session's locks on; returns the locks that are still held. */
        public List<LockedObjectTO> refresh(List<ModelElementTO> elements) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                List<LockedObjectTO> result = new ArrayList<>();
                for (ModelElementTO element : elements) {
                    Record r = record(element.getId());
                    Lock lock = liveLock(r);
                    if (lock != null && user.equals(lock.owner)) {
                        lock.until = System.currentTimeMillis() + LOCK_MILLIS;
                        result.add(lockTO(r, lock));
                    }
                }
                return result;
            }
        }

        /** Frees the elements' locks that this session holds. */
        public void release(Collection<ModelElementTO> elements) throws ExamException, RemoteException {
            synchronized (ExamServer.this) {
                for (ModelElementTO element : elements) {
                    Record r = record(element.getId());
                    Lock lock = liveLock(r);
                    if (lock != null && user.equals(lock.owner)) {
                        locks.remove(IdUtil.asPO(r.id));
                    }
                }
            }
        }

        public void release(ModelElementTO element) throws ExamException, RemoteException {
            release(Arrays.asList(element));
        }

        /** @return the user holding the element's lock, or null when it is free */
        public String lockedBy(String id) throws ExamException {
            synchronized (ExamServer.this) {
                Lock lock = liveLock(record(id));
                return lock == null ? null : lock.owner;
            }
        }
    }
}
