/*
 * Builds the property grid of the restore form for the selected objects, optionally with a
 * parent-selection checkbox plus location and destination fields. onBind must run first: it
 * initialises the attribute property creator, stores it on the form context, gives the
 * computable-property controller that context and subscribes this presenter to
 * PropertiesReadyEvent on the context's event bus. placeProperties then either asynchronously
 * loads attribute fields for a single restored object or handles an empty property set at once.
 * onPropertiesReady lays out all fields in order. Toggling the checkbox rebuilds the fields
 * through fillProperties.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreatorContext;
import ru.weldalix.core.client.content.property.PropertiesReadyEvent;
import ru.weldalix.core.client.content.property.PropertiesReadyHandler;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentPropertiesPresenter;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

public class RestoreFormPropertiesPresenter
        extends
            SelectParentPropertiesPresenter<RestoreFormContext>
        implements
            PropertiesReadyHandler
{
    /**
     * Rebuilds the property set on every change of the parent-selection checkbox, whether it was
     * checked or unchecked.
     */
    private class SelectParentVCH
        implements
            ValueChangeHandler<Boolean>
    {
        @Override
        public void onValueChange(ValueChangeEvent<Boolean> event)
        {
            fillProperties();
        }
    }

    @Inject
    private MetainfoServiceAsync metainfoService;
    @Inject
    private MetainfoServiceSync metainfoServiceSync;
    @Inject
    private ObjectService objectService;
    @Inject
    private SelectParentFormGinModule.RestoreAttributesCallbackFactory callbackFactory;
    /**
     * Parent-selection checkbox. The same instance is handed to the context in initProperties and
     * read back from the context in onPropertiesReady.
     */
    @Inject
    @Named("checkBox")
    private HasProperties.Property<Boolean> selectParentProperty;
    @Inject
    private AsyncAttributePropertyCreator propertyCreator;
    @Inject
    private Processor validation;
    @Inject
    private ComputableOnFormPropertyController computablePropertyController;

    /**
     * Lazily filled attribute list. Once set, getRestoreAttributes returns it on every later call,
     * whatever metaclass, object or non-unique set is passed.
     */
    private List<Attribute> restoreAttributes = null;

    @Inject
    public RestoreFormPropertiesPresenter(PropertyGridDisplay display, EventBus eventBus,
            @Assisted RestoreFormContext context)
    {
        super(display, eventBus, context);
    }

    /**
     * Relies on onBind having placed the property creator into the context.
     */
    public Map<Attribute, HasProperties.Property<?>> getRestoreProperties()
    {
        return context.getPropertyCreator().getProperties();
    }

    /**
     * Places fields in a fixed order: checkbox, then location and destination only while the
     * checkbox is checked, then the event's properties. Afterwards the tab order is refreshed on
     * the presenter's bus and the display's processing state is ended.
     */
    @Override
    public void onPropertiesReady(PropertiesReadyEvent event)
    {
        if (context.isSelectParent()) {
            add(context.getSelectParentProperty());
            if (context.getSelectParentProperty().getValue()) {
                add(context.getLocationProperty());
                add(context.getDestinationProperty());
            }
        }
        for (HasProperties.Property<?> property : event.getProperties()) {
            add(property);
        }

        eventBus.fireEvent(new UpdateTabOrderEvent(true));

        getDisplay().stopProcessing();
    }

    @Override
    public void placeProperties()
    {
        // When parent selection is mandatory, the checkbox is forced on and disabled so that
        // choosing a parent cannot be skipped.
        if (context.isSelectParent() && isMandatorySelectParent()) {
            selectParentProperty.setValue(true);
            selectParentProperty.setDisable();
        }
        // Only a single restored object gets attribute fields. Otherwise an empty event is handled
        // directly, so only the parent-selection fields appear.
        if (context.isSingleObjectIsBeingRestored()) {
            fillRestoreAttributeProperties(context.getMetainfo(), context.getObject());
        }
        else {
            onPropertiesReady(new PropertiesReadyEvent(Lists.<HasProperties.Property<?>>newArrayList()));
        }
    }

    @Override
    protected void fillProperties()
    {
        // Clears the current fields, then requests full metainfo for the FQNs of all context
        // objects. The factory-made callback receives the context and carries the work on from
        // there.
        clearProperties();
        metainfoService.getFullMetaInfo(
                Collections2.transform(context.getObjects(), DtObject.FQN_EXTRACTOR),
                callbackFactory.create(context));
    }

    @Override
    protected void initProperties()
    {
        super.initProperties();
        // The checkbox is set up and shared with the context only when parent selection is
        // enabled; onPropertiesReady checks the same flag before reading it.
        if (context.isSelectParent()) {
            initSelectParentProperty();
            context.setSelectParentProperty(selectParentProperty);
        }
    }

    @Override
    protected void onBind()
    {
        // The creator is bound to the context's bus and object and stored on the context before
        // the handler is registered, so later fills and getRestoreProperties find it.
        propertyCreator.init(AsyncAttributePropertyCreatorContext.simple(context.getEventBus(),
                validation, context.getObject()));
        context.setPropertyCreator(propertyCreator);
        computablePropertyController.setContext(context);
        registerHandler(context.getEventBus().addHandler(PropertiesReadyEvent.getType(), this));
        super.onBind();
    }

    private void fillRestoreAttributeProperties(final MetaClass metaClass, final DtObject object)
    {
        // Asks the object service which attributes of this one object are non-unique. The set
        // stored under the object's UUID then drives which attributes are shown.
        objectService.getNonUniqueObjAttrs(ImmutableSet.of(object),
                new ContextualCallback<Map<String, Set<String>>>(context.getParentContext(),
                        getDisplay())
                {
                    @Override
                    protected void handleSuccess(Map<String, Set<String>> result)
                    {
                        Set<String> nonUniqueObjAttrs = result.get(object.getUUID());
                        fillRestoreAttributeProperties(metaClass, object, nonUniqueObjAttrs);
                    }
                });
    }

    private void fillRestoreAttributeProperties(MetaClass metaClass, DtObject object,
            Set<String> nonUniqueObjAttrs)
    {
        AsyncAttributePropertyCreator propertyCreator = context.getPropertyCreator();
        // Resetting the creator and unregistering computable attributes discards the fields of any
        // earlier fill, so repeated calls do not pile up properties.
        propertyCreator.reset();
        computablePropertyController.unregisterAll();
        // Each attribute is registered as computable and seeded with the object's current value
        // under its code. Only after that does the creator build the fields, and values are
        // recalculated after creation.
        for (Attribute attr : getRestoreAttributes(metaClass, object, nonUniqueObjAttrs)) {
            computablePropertyController.registerComputableAttribute(attr);
            propertyCreator.addAttribute(attr, object.getProperty(attr.getCode()));
        }
        propertyCreator.create();
        computablePropertyController.recalcAllProperties();
    }

    @SuppressWarnings("deprecation")
    private List<Attribute> getRestoreAttributes(MetaClass metaClass, DtObject object,
            Set<String> nonUniqueObjAttrs)
    {
        if (restoreAttributes != null) {
            return restoreAttributes;
        }
        restoreAttributes = Lists.newArrayList();
        // Keeps the metaclass attributes that the emptyRequiredFormAttributes filter accepts for
        // this object and non-unique set, appending them to the list.
        CollectionUtils.select(metaClass.getAttributes(),
                AttributeFilters.emptyRequiredFormAttributes(object, nonUniqueObjAttrs),
                restoreAttributes);

        // For the metaclass whose FQN id is "employee", the "license" attribute is appended after
        // the filtered ones.
        if (metaClass.getFqn().getId().equals("employee")) {
            restoreAttributes.add(metaClass.getAttribute("license"));
        }
        return restoreAttributes;
    }

    private void initSelectParentProperty()
    {
        // The checkbox starts unchecked, and its change handler is registered through
        // registerHandler along with the presenter's other handlers.
        selectParentProperty.setCaption(messages.selectParentCaption());
        selectParentProperty.setValue(false);
        DebugIdBuilder.ensureDebugId(selectParentProperty, "selectParentProperty");
        HandlerRegistration handlerRegistration =
                selectParentProperty.addValueChangeHandler(new SelectParentVCH());
        registerHandler(handlerRegistration);
    }

    private boolean isMandatorySelectParent()
    {
        // Parent choice becomes optional as soon as any one object meets one of three conditions.
        // Its parent is the root, or its class's parent attribute permits exactly one type and
        // that type is a class, or the permitted types include the current parent's FQN. The
        // choice is mandatory only when no object matches, and this includes the case with no
        // objects. Example: a permitted set {T}, where T is not a class, and a parent of another
        // FQN move the loop on.
        for (DtObject dto : context.getObjects()) {
            DtObject parent = dto.getProperty("parent");
            // если родитель объекта - корень, выбор родителя не обязателен
            ClassFqn parentFqn = parent.getMetainfo();
            if (Constants.Root.FQN.equals(parentFqn)) {
                return false;
            }
            Attribute attribute = metainfoServiceSync.getMetaClass(dto.getMetainfo())
                    .getAttribute("parent");
            Collection<ClassFqn> pTypes = attribute.getType().getPermittedTypes();
            if (pTypes.size() == 1 && pTypes.iterator().next().isClass()) {
                return false;
            }
            if (pTypes.contains(parentFqn)) {
                return false;
            }

        }
        return true;
    }

}
