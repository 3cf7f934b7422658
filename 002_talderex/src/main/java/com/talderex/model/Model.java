/*
 * Model wraps a DBModel and sends every lookup through currentStorage. That field normally points
 * at the DB storage. createTransactionStorage or postProcess switches it to a transaction's
 * storage, and the close callback or transmit switches it back. The static type map, filled by
 * DBElementType.boot after Spring sets the bean's properties, turns graph-library model elements
 * into DBElements by type name. UI selections become those DBElements inside Context objects. Load
 * and new-model calls clear the DB model and hand Network's parsed elements to a test or UI
 * loader. Committed transactions run per-type post-processing and publish Spring events.
 */
package com.talderex.model;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.model.attribute.OID;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.util.Dump;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEventPublisher;

public final class Model implements InitializingBean {
    /**
     * Handle given to DBElementType.boot so other classes can reach this model; its private
     * constructor means only Model creates one.
     */
    static final class Friend {
        private final Model model;

        private Friend(Model model) {
            this.model = model;
        }

        /**
         * Access to model methods for model friends
         */
        public final Model model() {
            return model;
        }

    }

    /**
     * Immutable set of elements an action works on, tied to the model that made them; the
     * one-argument constructor gives an empty context.
     */
    public static final class Context {
        private final Model model;
        private final List<DBElement> elements;

        private Context(Model model) {
            this.model = model;
            this.elements = List.of();
        }

        private Context(Model model, List<DBElement> elements) {
            this.model = model;
            this.elements = elements;
        }

        public Optional<DBElement> any() {
            return elements.stream().findFirst();
        }

        public ITransaction createTransaction() {
            return model.createTransaction();
        }

        public Stream<DBElement> elements() {
            return elements.stream();
        }

        public boolean isEmpty() {
            return elements.isEmpty();
        }

        public List<ModelObject> objects() {
            // Turns each element into its typed object through the element's own TypeInfo, keeping
            // element order.
            return elements.stream().map(e -> e.ti().to(e)).collect(Collectors.toList());
        }

        public static Context of(ModelObject object) {
            assert object != null;

            // The object's own model becomes the context model, and its single element the
            // content.
            return new Context(object.model(), List.of(object.element()));
        }

        public Context ofFilter(Predicate<? super ModelObject> filter) {
            // Builds typed objects first so the predicate sees ModelObjects, then maps the ones
            // kept back to their elements.
            return new Context(model, objects().stream().filter(filter).map(ModelObject::element).toList());
        }

        public int size() {
            return elements.size();
        }
    }

    /**
     * Static registry of type infos keyed by type name, shared by all Model instances; insertion
     * order is the order all() and dump() walk.
     */
    private static final Map<String, TypeInfo<?>> tiMap = new LinkedHashMap<>(100);

    private final Friend friend;
    private final ApplicationEventPublisher publisher;
    private final DBModel tspModel;
    private final DBStorage dbStorage;
    /**
     * Storage all reads use; dbStorage except between a switch to a transaction storage and the
     * transaction's close or a transmit.
     */
    private Storage currentStorage;

    public Model(ApplicationEventPublisher publisher, DBModel tspModel) {
        this.publisher = publisher;
        this.tspModel = tspModel;
        this.dbStorage = tspModel.storage();
        this.currentStorage = dbStorage;
        this.friend = new Friend(this);
    }

    @Override // InitializingBean
    public void afterPropertiesSet() {
        // Fills the shared type map; until this runs, wrap finds no type info for any name.
        DBElementType.boot(friend, tiMap);
    }

    public Stream<? extends ModelObject> all() {
        // Streams every object of every registered type, type by type in map order, from the
        // current storage.
        return tiMap.values().stream().flatMap(this::findAll);
    }

    public boolean canSimulate() {
        // True as soon as any flow type has at least one element in the current storage.
        return Flow.TI.stream().anyMatch(ti -> currentStorage.fetch(ti).findAny().isPresent());
    }

    public Context createContext(TSAttributedObject object) {
        // wrapAO only asserts the object is a TSModelElement; with assertions off, a non-element
        // fails at the cast instead.
        return new Context(this, List.of(wrapAO(object)));
    }

    public Context createContext(TSModelDrawingView view) {
        // Selected objects that are not model elements are dropped, so the context may be empty.
        return new Context(this, wrapAOList(view.getSelectedAttributedObjects()));
    }

    public Context createContext(TSSwingTreeView view) {
        return new Context(this, wrapAOList(view.getSelectedAttributedObjects()));
    }

    /**
     * Gives a source-then-target context only when both ends of the tool action are drawing
     * objects that map to model elements; every other case, including null data, yields an empty
     * context.
     */
    public Context createContext(TSToolActionInputData data, TSModelDrawingView view) {
        if (data != null) {
            TSGraphObject sourceGO = data.getSourceObject();
            TSGraphObject targetGO = data.getTargetObject();
            if (sourceGO instanceof TSEObject && targetGO instanceof TSEObject) {
                TSAttributedObject sourceAO = view.getMapper().getAttributedObject(sourceGO);
                TSAttributedObject targetAO = view.getMapper().getAttributedObject(targetGO);
                if (sourceAO instanceof TSModelElement sourceElement &&
                        targetAO instanceof TSModelElement targetElement) {
                    return new Context(this, List.of(wrap(sourceElement), wrap(targetElement)));
                }
            }
        }

        return new Context(this);
    }

    DBElement createElement(TypeInfo<?> ti, OID oid) {
        return tspModel.createElement(ti, oid);
    }

    public ITransaction createTransaction() {
        // Registers onTransactionClose as the close callback so lookups fall back to the DB
        // storage when the transaction ends.
        return Transaction.createTransaction(this, this::onTransactionClose);
    }

    TransactionStorage createTransactionStorage() {
        var storage = new TransactionStorage(this, dbStorage);
        // From here on, every lookup through this model reads the transaction storage until the
        // transaction closes or transmit runs.
        currentStorage = storage;
        return storage;
    }

    public void dump() {
        // Maps each type info, in map order, to the list of its current elements; if a type info
        // occurred twice the later list would be kept.
        var elements = tiMap.values().stream()
                .collect(Collectors.toMap(Function.identity(),
                        ti -> currentStorage.fetch(ti).toList(),
                        (a, b) -> b,
                        () -> new LinkedHashMap<>(tiMap.size())));
        Dump.print(elements);
    }

    /**
     * Searches for an element of the specified type with the specified attributes.
     */
    DBElement element(TypeInfo<?> ti, DBAttributes attributes) {
        // Same lookup as findElement, but throws NoSuchElementException when nothing matches.
        return findElement(ti, attributes).orElseThrow();
    }

    /**
     * Searches for an element of the specified type with the specified attributes.
     */
    Optional<DBElement> findElement(TypeInfo<?> ti, DBAttributes attributes) {
        return currentStorage.fetchOptional(ti, attributes);
    }

    /**
     * Checks to see if an element of the specified type with the specified attributes exists.
     */
    boolean exists(TypeInfo<?> ti, DBAttributes attributes) {
        return currentStorage.fetchOptional(ti, attributes).isPresent();
    }

    /**
     * Searches for an element of the specified type with the specified attributes.
     */
    <T extends ModelObject> Optional<T> find(TypeInfo<? extends T> ti, DBAttributes attributes) {
        // A found element is converted to its typed object through ti.to.
        return currentStorage.fetchOptional(ti, attributes).map(ti::to);
    }

    <T extends ModelObject> Stream<T> findAll(TypeInfo<? extends T> ti) {
        return currentStorage.fetch(ti).map(ti::to);
    }

    <T extends ModelObject> Stream<T> findAll(TypeInfo<? extends T> ti, DBAttributes attributes) {
        return currentStorage.fetch(ti, attributes).map(ti::to);
    }

    private static boolean isModelElement(TSAttributedObject ao) {
        // Tests the runtime class, so subclasses of TSModelElement also pass.
        return TSModelElement.class.isAssignableFrom(ao.getClass());
    }

    @TestOnly
    public boolean loadTest(Path tcnFile) {
        // Existing content is cleared before the file's elements are loaded.
        tspModel.clear();
        return Network.load(tcnFile, this, this::loadTest);
    }

    @TestOnly
    private boolean loadTest(Iterable<DBElement> elements) {
        // Any throwable from loading goes to ErrorConsumer and becomes false instead of
        // propagating.
        try {
            tspModel.load(elements);
            return true;
        } catch (Throwable t) {
            ErrorConsumer.accept(t);
        }

        return false;
    }

    public boolean loadUI(Path tcnFile) {
        tspModel.clear();
        return Network.load(tcnFile, this, this::loadUI);
    }

    private boolean loadUI(Collection<DBElement> elements) {
        return tspModel.loadUI(elements);
    }

    @TestOnly
    public boolean newModelTest() {
        tspModel.clear();
        // Starts from Network's empty network document rather than a file.
        return Network.newModel(this, this::loadTest);
    }

    public boolean newModelUI() {
        tspModel.clear();
        return Network.newModel(this, this::loadUI);
    }

    void notifyTransactionListeners(Events.TransactionCommited event) {
        // The commit event is published first, then a general ModelChanged event.
        publisher.publishEvent(event);
        publisher.publishEvent(new Events.ModelChanged());
    }

    private void onTransactionClose() {
        currentStorage = dbStorage;
    }

    void postProcess(ITransaction transaction, Storage transactionStorage) {
        // Post-processing must see the transaction's pending state, so lookups switch to the
        // transaction storage before the hooks run.
        currentStorage = transactionStorage;
        postProcess(transaction);
    }

    private void postProcess(ITransaction transaction) {
        // The per-type hooks run in this fixed order, and the ModelPostProcess event is published
        // only after all of them.
        BusFlow.postProcess(transaction);
        CapturedStream.postProcess(transaction);
        EthernetFrame.postProcess(transaction);
        UDPDatagram.postProcess(transaction);
        IPDU.postProcess(transaction);
        GPTPDomain.postProcess(transaction);
        PSFP.postProcess(transaction);

        publisher.publishEvent(new Events.ModelPostProcess(transaction));
    }

    public void redo() {
        tspModel.redo();
    }

    public void transmit(TSCommandInterface command) {
        // Lookups are reset to the DB storage before the command is handed to the DB model.
        currentStorage = dbStorage;
        tspModel.transmit(command);
    }

    DBModel to() {
        return tspModel;
    }

    public void undo() {
        tspModel.undo();
    }

    static DBElement wrap(TSModelElement element) {
        assert element != null;

        // Looks up the type info by the element's type name; a name not in the map gives a
        // DBElement with a null type info.
        return new DBElement(tiMap.get(element.getTypeName()), element);
    }

    private static DBElement wrapAO(TSAttributedObject ao) {
        assert ao instanceof TSModelElement;

        return wrap((TSModelElement)ao);
    }

    private static @UnmodifiableView List<DBElement> wrapAOList(Collection<? extends TSAttributedObject> objects) {
        // Keeps only model elements, wraps each, and returns an unmodifiable list.
        return objects.stream()
                .filter(Model::isModelElement)
                .map(TSModelElement.class::cast)
                .map(Model::wrap)
                .toList();
    }
}
