/*
 * Builds editable form properties for attributes of the form's DtObject and keeps each widget and
 * the object's stored value in step. createProperty resolves the edit presentation factory from
 * the attribute's edit presentation code. createPropertySimple asks that factory for a widget and
 * wraps it in a Property; the property then gets a validator, a change handler and, for most
 * widgets, a cross-field handler and its initial value. PropertyChangeHandler writes user edits
 * back to the object after a cancellable BeforeFieldChangedEvent and announces them with
 * FieldChangedEvent on the form context's bus. FieldChangedInOtherObjectHandler instances react to
 * those events by reloading their value or asking their widget to refresh. init must run before
 * any createProperty call, because context and validation are read in the callbacks; bind and
 * unbind release the collected registrations.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasValue;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.impl.FilteredTreeUtils;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoValueCellTree;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Processor.ValidationUnit;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector.PropertyCreator;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.BeforeFieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Преобразование поля аттрибута из формы(дто объект) в  {@link Property}
 * 
 */
public class EditAttrPropertyCreator
{
    /**
     * Listens on the form context's bus for changes made to any field, including this one, and
     * updates this property in response.
     */
    class FieldChangedInOtherObjectHandler implements FieldChangedHandler
    {
        private final Property<Object> property;
        private final Attribute attr;

        public FieldChangedInOtherObjectHandler(Property<Object> property, Attribute attr)
        {
            this.property = property;
            this.attr = attr;
        }

        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            // When the event applies to this property, the widget is reset from the object's
            // stored value and revalidated asynchronously.
            if (e.isApplicable(getContext(), getContent(), property, attr))
            {
                property.setValue(getAttributeValue(attr));
                validation.validateAsync((HasValue<Object>)property.getValueWidget());
            }
            
            // Without a form object there is nothing to hand to FilterFieldEvent, so the refresh
            // check is skipped.
            DtObject object = getContext().getObject();
            if (object == null)
            {
                return;
            }
            
            // Example: an attribute of a script-filterable type, filtered by script, whose script
            // uses attribute "a"; a change to "a" sets isFilterRefresh. A computable-on-form
            // attribute whose script uses "a" sets isComputableRefresh the same way.
            boolean isFilterRefresh = Constants.FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.contains(attr.getType().getCode()) &&
                    attr.isFilteredByScript() && attr.getAttrsUsedInScript().contains(e.getAttribute().getCode());
            boolean isComputableRefresh = attr.isComputableOnForm()
                    && attr.getAttrsUsedInCompOnFormScript().contains(e.getAttribute().getCode());

            if (isFilterRefresh || isComputableRefresh)
            {
                // The event is fired on the value widget itself rather than on a bus, so only
                // handlers attached to that widget receive it.
                property.getValueWidget().asWidget().fireEvent(new FilterFieldEvent(attr.getCode(), object));
            }
        }
    }
    
    /**
     * Copies values the user enters in the widget into the form object and notifies other fields
     * of the change.
     */
    class PropertyChangeHandler implements ValueChangeHandler<Object>
    {
        private final Property<Object> property;
        private final Attribute attr;

        public PropertyChangeHandler(Property<Object> property, Attribute attr)
        {
            this.property = property;
            this.attr = attr;
        }

        @Override
        public void onValueChange(ValueChangeEvent<Object> event)
        {
            // Fast-selection trees store their selection change history together with the object's
            // UUID instead of a plain value. No before-change or changed event is fired for them.
            if (property.getValueWidget() instanceof FastSelectionDtoValueCellTree)
            {
                ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges =
                    ((FastSelectionDtoValueCellTree)property.getValueWidget())
                        .getTreeModel()
                        .getSelectionModel().getSelectionChangeHistory();
                getContext().getObject().setProperty(attr.getCode(), new FastSelectionDtObjectTreeValue(selectionChanges, getContext().getObject().getUUID()));
                return;
            }
            // The old value is read before the event is fired, so a cancelled change can restore
            // it.
            Object oldValue = getAttributeValue(attr);
            Object newValue = event.getValue();
            
            BeforeFieldChangedEvent e = new BeforeFieldChangedEvent(attr, getContext(), newValue);
            // BeforeFieldChangedEvent goes to the injected bus, while FieldChangedEvent below goes
            // to the form context's own bus.
            eventBus.fireEvent(e);
            if (e.isCanceled())
            {
                // On cancel only the widget is reset; the object keeps its old value.
                property.setValue(oldValue);
                return;
            }
            DtObject object = getContext().getObject();
            CommonUtils.assertObjectNotNull(object);
            
            // An equal value skips both the write and FieldChangedEvent, so re-displaying the same
            // value does not trigger refreshes in dependent fields.
            if (!ObjectUtils.equals(oldValue, newValue))
            {
                object.setProperty(attr.getCode(), newValue);
                getContext().getEventBus().fireEvent(
                        new FieldChangedEvent(attr, getContext(), getContent(), property));
            }
        }
    }
    @Inject
    private PropertyCreator propertyCreator;
    @Inject
    private PresentationFactories prsFactories;
    @Inject
    private EventBus eventBus;
    @Inject
    private ObjectService objectService;
    /**
     * Collects handler registrations from registerHandler and property registrations from
     * registerProperties until bind or unbind clears them.
     */
    @Inject
    private RegistrationContainer handlerRegistrationContainer;
    /**
     * Set by init and null before it; the handlers and getAttributeValue read the object through
     * it.
     */
    private FormContext context;

    @CheckForNull
    private Content content;
    /**
     * Validation processor supplied by init; every created property's widget is attached to it.
     */
    private Processor validation;
    
    /**
     * Drops registrations left from a previous binding, so handlers do not pile up when the
     * creator is bound again.
     */
    public void bind()
    {
        handlerRegistrationContainer.removeAll();
    }
    
    /**
     * Marks the property for validation and attaches the required-value validator that the
     * attribute's edit presentation factory gives for its type, returning the resulting validation
     * unit.
     */
    public ValidationUnit<Object> bindRequiredValidation(Attribute attr, Property<Object> property)
    {
        final String prsCode = attr.getEditPresentation().getCode();
        PresentationFactoryEdit<Object, ?> eprsFactory = prsFactories.getEditPresentationFactory(prsCode);
        property.setValidationMarker(true);
        Validator<Object> validator = eprsFactory.getValidatorIfRequired(attr.getType());
        return validation.validate((HasValueOrThrow<Object>)property.getValueWidget(), validator);
    }

    /**
     * Creates a property without a parent context, using the attribute's own edit presentation.
     */
    public void createProperty(
        Attribute attr, DtObject obj, AsyncCallback<Property<Object>> callback)
    {
        createProperty(new PresentationContext(attr, attr.getType(), obj).setPresentation(attr.getEditPresentation()),
            callback);
    }
    
    public void createProperty(Attribute attr, @Nullable DtObject obj, Context context,
        AsyncCallback<Property<Object>> callback)
    {
        PresentationContext ctx = new PresentationContext(attr, attr.getType(), obj)
                                                                    .setParentContext(context)
                                                                    .setPresentation(attr.getEditPresentation());
        createProperty(ctx, callback);
    }

    /**
     * Full creation path: a bare property from createPropertySimple, then a presentation
     * validator, the change handler, and either the cross-field handler plus initial value or, for
     * fast-selection trees, the current selection history.
     */
    public void createProperty(
        final PresentationContext context, final AsyncCallback<Property<Object>> callback)
    {
        final Attribute attr = context.getAttribute();
        CommonUtils.assertAttrNotNull(attr);
        String prsCode = attr.getEditPresentation().getCode();
        final PresentationFactoryEdit<Object, ?> eprsFactory = prsFactories.getEditPresentationFactory(prsCode);
        createPropertySimple(context, new BasicCallback<Property<Object>>()
            {
                @Override
                protected void handleSuccess(Property<Object> property)
                {
                    HasValueOrThrow<Object> w = (HasValueOrThrow<Object>)property.getValueWidget();
                    validation.validate(w, eprsFactory.getValidator(attr.getType()));
                    registerHandler(property.addValueChangeHandler(new PropertyChangeHandler(property, attr)));
                    // Fast-selection trees get no cross-field handler and no initial value; the
                    // object instead receives their selection history at once.
                    if (!(property.getValueWidget() instanceof FastSelectionDtoValueCellTree))
                    {
                    	registerHandler(getContext().getEventBus().addHandler(FieldChangedEvent.getType(),
                                new FieldChangedInOtherObjectHandler(property, attr)));
                        setValue(context, property);
                    }
                    else
                    {
                        ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges =
                            ((FastSelectionDtoValueCellTree)property.getValueWidget())
                                .getTreeModel()
                                .getSelectionModel().getSelectionChangeHistory();
                        getContext().getObject().setProperty(attr.getCode(), new FastSelectionDtObjectTreeValue(selectionChanges, getContext().getObject().getUUID()));
                    }
                    
                    // For a LazyCollection value, setValue hands loading to objectService, so the
                    // callback may run before the value reaches the widget.
                    callback.onSuccess(property);
                }
            });
    }
    
    /**
     * Creates only the Property, with no validation or handlers. An edit presentation code set on
     * the context takes precedence over the attribute's own.
     */
    public void createPropertySimple(PresentationContext context, final AsyncCallback<Property<Object>> callback)
    {
        final Attribute attr = context.getAttribute();
        final String prsCode =
                context.getEditPresentationCode() != null
                        ? context.getEditPresentationCode()
                        : attr.getEditPresentation().getCode();
        PresentationFactoryEdit<Object, ?> eprsFactory = prsFactories.getEditPresentationFactory(prsCode);
        
        // The decorator turns the created widget into a Property through apply before the result
        // reaches the caller's callback.
        eprsFactory.createWidget(context, new CallbackDecorator<HasValueOrThrow<Object>, Property<Object>>(callback)
        {
            @Override
            protected Property<Object> apply(HasValueOrThrow<Object> w)
            {
                String caption = attr.getTitle();
                Property<Object> property = propertyCreator.create(caption, w);
                customizeProperty(property, caption);
                DebugIdBuilder.ensureDebugId(property, attr.getCode());
                return property;
            }
        });
    }

    @CheckForNull
    public Content getContent()
    {
        return content;
    }

    /**
     * Must be called before creating properties; content may be null, and getContent then returns
     * null.
     */
    public void init(@Nullable Content content, FormContext context, Processor validation)
    {
        this.content = content;
        this.context = context;
        this.validation = validation;

    }

    /**
     * Kept so that unbind can call unbindProperties on it.
     */
    public void registerProperties(PropertyRegistration<?> property)
    {
        handlerRegistrationContainer.register(property);
    }
    
    /**
     * Properties are unbound first, then every registration is removed.
     */
    public void unbind()
    {
        handlerRegistrationContainer.unbindProperties();
        handlerRegistrationContainer.removeAll();
    }
    
    /**
     * A checkbox shows the caption as its own text, and the separate caption widget is hidden so
     * the label does not appear twice.
     */
    protected void customizeProperty(Property<Object> property, String caption)
    {
        if (property.getValueWidget() instanceof CheckBox)
        {
            ((CheckBox)property.getValueWidget()).setText(caption);
            property.asWidget().addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
            property.getCaptionWidget().asWidget().addStyleName(WidgetResources.INSTANCE.additional().displayNone());
        }
    }

    /**
     * Reads the attribute's current value from the form object by attribute code; the object must
     * be present.
     */
    protected Object getAttributeValue(Attribute attr)
    {
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        return object.getProperty(attr.getCode());
    }

    protected FormContext getContext()
    {
        return context;
    }

    protected void registerHandler(HandlerRegistration r)
    {
        handlerRegistrationContainer.registerHandler(r);
    }

    /**
     * A LazyCollection value is loaded through objectService first. An empty or null result leaves
     * both the widget and the object untouched.
     */
    private void setValue(PresentationContext context, final Property<Object> property)
    {
        Attribute attribute = context.getAttribute();
        CommonUtils.assertAttrNotNull(attribute);
        final Object value = getAttributeValue(attribute);
        if (value instanceof LazyCollection)
        {
            objectService.load((LazyCollection)value, new ContextualCallback<Collection<DtObject>>(getContext())
                {
                    @Override
                    protected void handleSuccess(Collection<DtObject> value)
                    {
                        if (!CollectionUtils.isEmpty(value))
                        {
                            EditAttrPropertyCreator.this.setValue(context, property, value);
                        }
                    }
                });
        }
        else
        {
            setValue(context, property, value);
        }
    }

    /**
     * A value the property does not allow is replaced by the attribute's default. The object then
     * receives property.getValue(), so it stores whatever the widget actually holds.
     */
    private void setValue(PresentationContext context, Property<Object> property, Object value)
    {
        Attribute attr = context.getAttribute();
        CommonUtils.assertAttrNotNull(attr);
        value = property.isValueAllowed(value) ? value : attr.getDefaultValue();
        property.setValue(value, false);
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        object.setProperty(attr.getCode(), property.getValue());
        // Only a non-null value of a script-filtered attribute triggers a filtered tree refresh.
        if (attr.isFilteredByScript() && value != null)
        {
            FilteredTreeUtils.refreshValue(context, property);
        }
    }
}
