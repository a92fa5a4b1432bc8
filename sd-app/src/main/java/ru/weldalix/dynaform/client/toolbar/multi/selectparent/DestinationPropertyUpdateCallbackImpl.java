/*
 * Builds the "Move to" tree property once the types permitted as parent for the moved objects
 * arrive. handleSuccess receives those types and builds a tree context for the class of the first
 * moved object. It then asks the view model factory chosen by
 * DestinationPropertyPresentationController for a tree model. When the model is ready, it is
 * wrapped in a CellTreeProperty, stored in the shared SelectParentFormContext and given a caption,
 * and PlacePropertiesEvent is fired so the form lays out its properties. The display is read from
 * the context at construction, so setDisplay must be called before this callback is created.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.CellTreeProperty;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Callback-реализация для создания обновления свойства destinationProperty
 */
public class DestinationPropertyUpdateCallbackImpl extends BasicCallback<Collection<ClassFqn>>
{
    @Inject
    private ActionCommandMessages messages;

    @Inject
    private PropertiesGinjector.TreePropertyFactory treePropertyFactory;

    @Inject
    private DestinationPropertyPresentationController prsController;
    
    @Inject
    private MetainfoServiceSync metainfoServiceSync;

    /**
     * Shared form state: it supplies the objects, display, ready state and event bus, and receives
     * the built property.
     */
    private final SelectParentFormContext context;

    /**
     * Class that the "parent" attribute points to; tree nodes outside this class stay selectable
     * whatever the permitted types are.
     */
    private final ClassFqn parentFqn;

    @Inject
    public DestinationPropertyUpdateCallbackImpl(@Assisted ClassFqn parentFqn,
            @Assisted SelectParentFormContext context)
    {
        // The context's display is read only here; a later setDisplay call does not reach this
        // callback.
        super(context.getDisplay());
        this.context = context;
        this.parentFqn = parentFqn;
    }

    @Override
    protected void handleSuccess(Collection<ClassFqn> permittedTypes)
    {
        createDestinationProperty(permittedTypes);
    }

    private void createDestinationProperty(Collection<ClassFqn> permittedTypes)
    {
        // Only the first object's class is used to build the tree.
        ClassFqn fqn = getObjectsClassFqn();
        DtoTreeFactoryContext modelContext = new DtoTreeFactoryContext();
        modelContext.setFqn(fqn).setCurrentObjects(context.getObjects()).setWithRoot(true);
        
        // The tree type and the selectable predicate are set after the fluent chain, because they
        // are set through separate calls.
        modelContext.setTreeType("selectParentTree");
        modelContext.setSelectablePredicate(createPermittedTypesFilter(permittedTypes));

        // The inner callback reports to the context's ready state, while this outer callback
        // reports to the display.
        prsController.getTreeViewModelFactory(context).createTreeViewModel(modelContext,
                new BasicCallback<IDtoTreeViewModel<DtoTreeGinModule.BoTree, FilteredSingleSelectionModel<DtObject>>>(
                        context.getReadyState())
                {
                    @Override
                    protected void
                            handleSuccess(
                                    IDtoTreeViewModel<DtoTreeGinModule.BoTree, FilteredSingleSelectionModel<DtObject>> treeModel)
                    {
                        CellTreeProperty result = treePropertyFactory.create(messages.destination(), treeModel);
                        DebugIdBuilder.ensureDebugId(result, "destinationProperty");
                        // Stored before the caption is set and before the event fires, so
                        // PlacePropertiesEvent handlers find the property in the context.
                        context.setDestinationProperty(result);
                        String destinationTitle = context.getDestinationTitle();
                        // A fixed title from the context takes priority over the derived caption.
                        if (destinationTitle != null)
                        {
                            result.setCaption(destinationTitle);
                        }
                        else
                        {
                            // Without a fixed title, the caption is the title of the class that
                            // "parent" points to, passed through destinationClass and followed by
                            // a colon.
                            ObjectAttributeType objectAttributeType;
                            objectAttributeType =
                                    (ObjectAttributeType)metainfoServiceSync.getMetaClass(getObjectsClassFqn())
                                            .getAttribute("parent").getType().cast();
                            ClassFqn metaClassOfParent = objectAttributeType.getRelatedMetaClass();
                            MetaClass parentMetaClass = metainfoServiceSync.getMetaClass(metaClassOfParent);
                            result.setCaption(messages.destinationClass(parentMetaClass.getTitle())
                                    .concat(":"));
                        }
                        // Fired last, after the property is stored and captioned.
                        context.getEventBus().fireEvent(new PlacePropertiesEvent());
                    }
                });
    }

    /**
     * A node is selectable if its metainfo is not of class parentFqn, or if it passes the
     * permitted-type filter. For example, with permittedTypes {T1}, a node of the parent class
     * with type T2 is rejected, one with type T1 is accepted, and a node of any other class is
     * accepted.
     */
    private Predicate<DtObject> createPermittedTypesFilter(Collection<ClassFqn> permittedTypes)
    {
        return Predicates.or(new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject input)
            {
                return !parentFqn.isSomeClass(input.getMetainfo());
            }
        }, PermittedTypeUtils.createPermittedTypesFilter(permittedTypes));
    }
    
    /**
     * Throws NoSuchElementException when the object set is empty, because iterator().next() has
     * nothing to return.
     */
    private ClassFqn getObjectsClassFqn()
    {
        return context.getObjects().iterator().next().getMetainfo().fqnOfClass();
    }
}
