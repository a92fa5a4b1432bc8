/*
 * Builds and drives a form that changes the type (case) of one object. init takes the object from
 * the parent context and wraps it in an edit context. onBind places a property grid, asks the
 * server for the possible cases, and shows a read-only current-type row plus a selector of
 * permitted new types. Each selection loads the new type's metaclass, carries edited and
 * still-matching old values into a template object, and rebuilds the attribute rows. onApply
 * validates the form, sends the new type and every registered attribute value to the object
 * service, and then refreshes the parent content. init must run before bind, because onBind reads
 * the context that init creates.
 */
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesAction;
import ru.weldalix.core.shared.dispatch.GetPossibleCasesResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.DefaultEditActionContext;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.content.EditAttrPropertyCreator;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.toolbar.edit.EditToolsMessages;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

public class ChangeCaseFormPresenter extends FormBasePresenter<FormDisplay>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    MetainfoServiceSync metainfoServiceSync;
    @Inject
    DispatchAsync dispatch;

    @Inject
    protected PropertyGridPresenter propertyGridPresenter;

    @Inject
    EditAttrPropertyCreator editAttrPropertyCreator;

    @Inject
    protected Processor validation;

    @Inject
    protected Provider<NotNullValidator<DtObject>> notNullValidatorProvider;

    @Inject
    protected EditToolsMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    protected ObjectService objectService;

    /**
     * Disabled text row that shows the title of the object's current case; it is filled once in
     * bindOldCaseProperty.
     */
    @Inject
    @Named("textBox")
    HasProperties.Property<String> oldCaseProperty;

    @Inject
    PresentationFactories prsFactories;

    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;

    @Inject
    private ComputableOnFormPropertyController computablePropertyRegistry;

    protected ActionToolContext atc;
    protected DefaultEditActionContext context;
    /**
     * Attribute rows shown for the currently selected case, keyed by declared metaclass and code
     * so that fillAttributes adds each attribute only once; cleanProperies empties it on every
     * case switch.
     */
    protected Map<AttrReference, FormAttr> attrs = Maps.newHashMap();
    /**
     * The object as it was when the form opened. onApply compares its metaClass with the edited
     * one and sends the edit against it. updateContext copies old values from it.
     */
    protected DtObject oldValues;
    protected MetaClass oldMetaClass;
    /**
     * Values the user edited, saved across case switches so that they can be restored when another
     * case is chosen. Entries are ordered and matched by Attribute.DECLARED_METACLASS_COMPARATOR
     * rather than by identity.
     */
    protected Map<Attribute, Object> values = Maps.newTreeMap(Attribute.DECLARED_METACLASS_COMPARATOR);

    @Inject
    public ChangeCaseFormPresenter(FormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must be called before bind: onBind and every later step read the context built here, and it
     * is null until then.
     */
    public void init(ActionToolContext actionToolContext)
    {
        atc = actionToolContext;
        DtObject object = ((DynaContext)atc.getParentContext()).getObject();
        CommonUtils.assertObjectNotNull(object);
        oldValues = object;
        oldMetaClass = metainfoServiceSync.getMetaClass(oldValues.getMetainfo());
        SimpleDtObject dtObject = new SimpleDtObject(oldValues);
        // The edit context works on a SimpleDtObject built from the original, while oldValues
        // stays the reference used for comparison and for the edit request.
        context = new DefaultEditActionContext((DynaContext)atc.getParentContext(), null, dtObject, this);
        // Marks each field the user changes as changed in the context. fillAttributes and
        // updateContext read these marks to keep edited attributes on the form and to carry their
        // values over.
        context.registerHandler(context.getEventBus().addHandler(FieldChangedEvent.getType(),
            new FieldChangedHandler()
            {
                @Override
                public void onFieldChanged(FieldChangedEvent e)
                {
                    context.setAttributeChanged(e.getAttribute());
                }
            }));

        editAttrPropertyCreator.init(null, context, validation);
        computablePropertyRegistry.setContext(getContext());
    }

    @Override
    public void onApply()
    {
        // Stops here while any bound validator fails, including the not-null check on the new
        // type.
        if(!validation.validate())
        {
            return;
        }

        DtObject dto = getContext().getObject();
        CommonUtils.assertObjectNotNull(dto);

        MapProperties properties = new MapProperties();
        // The metaClass property is sent only when a different case was selected; otherwise the
        // request carries just the attribute values.
        if(!oldValues.get("metaClass").equals(dto.get("metaClass")))
            properties.setProperty("metaClass", dto.get("metaClass"));

        // Every attribute registered through bindProperty is sent with its current value,
        // including unchanged ones and empty ones.
        for(Attribute attr : getContext().getAttributes())
        {
            String attrCode = attr.getCode();
            Object propertyValue = dto.getProperty(attrCode);
            properties.setProperty(attrCode, propertyValue);
        }

        // Hook that lets subclasses add to the request before it is sent.
        customizeProperties(properties);
        objectService.editObject(oldValues, properties, new SafeContextualCallback<DtObject>(getContext(), getDisplay())
        {
            @Override
            protected void handleSuccess(DtObject result)
            {
                // On success the form is unbound first, and then the parent content is refreshed
                // and told the action ran, on the parent's own event bus.
                unbind();
                EventBus eventBus = ((DynaContext)atc.getParentContext()).getEventBus();
                eventBus.fireEvent(new RefreshContentEvent(atc.getParentContent()));
                eventBus.fireEvent(new ActionExecutedEvent(atc.getParentContent()));
                // List contents also need their selection updated after the object changes type.
                if(atc.getParentContent() instanceof ObjectListBase)
                    eventBus.fireEvent(new UpdateAdvlistSelectionEvent());
            }
        });
    }

    /**
     * Fetches the possible cases for the object by UUID. The response map holds the class itself
     * plus its cases, each with a flag.
     */
    protected void bindCaseProperty()
    {
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);

        GetPossibleCasesAction action = new GetPossibleCasesAction(object.getUUID());
        dispatch.execute(action,
            new ContextualCallback<GetPossibleCasesResponse>(getContext(), getDisplay())
            {
                @Override
                protected void handleSuccess(GetPossibleCasesResponse response)
                {
                    Map<MetaClassLite, Boolean> map = response.getMap();
                    // The single class entry gives the caption and the metaClass attribute whose
                    // edit presentation builds the case selector.
                    MetaClassLite classMetaClass = CollectionUtils.find(map.keySet(), MetaClassFilters.isClass());
                    getDisplay().setCaptionText(
                        messages.objectOfClassTypeChanging(classMetaClass.getTitle()));
                    // Removing the class entry leaves only cases in the map, which is what
                    // bindProperties and the selector work with.
                    map.remove(classMetaClass);

                    Attribute caseAttr = metainfoServiceSync.getMetaClass(
                        classMetaClass.getFqn()).getAttribute("metaClass");

                    PresentationContext presentationContext = new PresentationContext(caseAttr);

                    bindProperties(map, presentationContext);
                }
            });
    }


    /**
     * The grid is bound and set as the form's content before any rows are added to it.
     */
    protected void bindChildPresenters()
    {
        propertyGridPresenter.bind();
        replaceContent(propertyGridPresenter);
    }

    protected void bindOldCaseProperty(MetaClassLite oldCase)
    {
        oldCaseProperty.setCaption(messages.currentType());
        oldCaseProperty.setDisable();
        propertyGridPresenter.add(oldCaseProperty);

        oldCaseProperty.setValue(oldCase.getTitle());
        DebugIdBuilder.ensureDebugId(oldCaseProperty, "oldCaseProperty");
    }

    /**
     * Sorts the rows so that required attributes come first and ties go by title. For example,
     * optional "Alpha" and required "Zeta" end up as Zeta, Alpha, because res is -1 for the
     * required one. Rows are then created in that order.
     */
    protected void bindProperies()
    {
        List<FormAttr> list = Lists.newArrayList(attrs.values());
        Collections.sort(list, new Comparator<FormAttr>()
        {
            @Override
            public int compare(FormAttr first, FormAttr second)
            {
                int res = (first.isRequired() == second.isRequired()) ? 0 : first.isRequired() ? -1 : 1;
                return (res != 0) ? res : CommonUtils.ITITLED_COMPARATOR.compare(first, second);
            }
        });

        for(FormAttr attr : list)
        {
            bindProperty(attr);
        }
    }

    /**
     * Builds the case rows and then starts with no new case selected, so no attribute rows exist
     * until the user picks one.
     */
    protected void bindProperties(Map<MetaClassLite, Boolean> cases, PresentationContext presentationContext)
    {
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);

        // The current case is the entry whose metaclass equals the object's own metainfo.
        MetaClassLite oldCase = CollectionUtils.find(cases.keySet(),
            MetaClassFilters.equal(object.getMetainfo()));
        bindOldCaseProperty(oldCase);

        bindTargetCaseProperty(cases, presentationContext);

        // With a null fqn, onCaseChanged only clears the rows and the computable registrations.
        onCaseChanged(null);
        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    /**
     * Builds the new-type selector, limited to the permitted cases, with a not-null validator and
     * a change handler that reloads the form.
     */
    protected void bindTargetCaseProperty(Map<MetaClassLite, Boolean> cases, PresentationContext presentationContext)
    {
        String editPrsCode = presentationContext.getAttribute().getEditPresentation().getCode();

        // A case is offered only if its flag is true and its metaclass resolves in the synchronous
        // metainfo. For example, with {A:true, B:false}, only A is permitted.
        ArrayList<MetaClassLite> possibleCases = new ArrayList<MetaClassLite>();
        for(Map.Entry<MetaClassLite, Boolean> entry : cases.entrySet())
        {
            if(entry.getValue()
                && metainfoServiceSync.getMetaClass(entry.getKey().getFqn())
                    != null)
            {
                possibleCases.add(entry.getKey());
            }
        }
        presentationContext.setPermittedTypeFqns(Lists.transform(possibleCases, MetaClassLite.FQN_EXTRACTOR));

        PresentationFactoryEdit<DtObject, ?> editPrsFactory = prsFactories.getEditPresentationFactory(editPrsCode);
        editPrsFactory.createWidget(presentationContext, new BasicCallback<HasValueOrThrow<DtObject>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<DtObject> widget)
            {
                HasProperties.Property<DtObject> property = propertyCreator.create(cmessages.newType(), widget);
                property.setValidationMarker(true);
                DebugIdBuilder.ensureDebugId(property, "caseProperty");
                // The selector starts empty, so the not-null validator fails until a case is
                // chosen.
                property.setValue(null);

                if(validation != null)
                {
                    validation.validate(widget, (Validator)notNullValidatorProvider.get());
                }

                propertyGridPresenter.add(property);

                // Choosing a case passes its metainfo to onCaseChanged, and clearing the selector
                // passes null.
                property.addValueChangeHandler(new ValueChangeHandler<DtObject>()
                {
                    @Override
                    public void onValueChange(ValueChangeEvent<DtObject> event)
                    {
                        onCaseChanged(event.getValue() != null ? event.getValue().getMetainfo() : null);
                    }
                });
            }
        });
    }

    /**
     * Removes the validator, grid row and context registration of each shown attribute, so that
     * onApply no longer sends them.
     */
    protected void cleanProperies()
    {
        for(FormAttr fa : attrs.values())
        {
            validation.unvalidate(fa.getPropertyWidget());
            fa.unregisterProperty();
            getContext().unregisterAttribute(fa.getAttribute());
        }
        attrs.clear();
    }

    /**
     * Empty in this class; overrides add their own entries to the request.
     */
    protected void customizeProperties(IProperties properties)
    {
    }

    /**
     * Decides which attributes of the new case are shown. An attribute appears if it is required
     * and either empty or already edited, or if it does not exist in the old metaclass or is
     * declared somewhere else there. It must also be editable and writable. When write permission
     * is false, the attribute is skipped and the remaining attributes are still checked.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE")
    protected void fillAttributes()
    {
        // The context object here is already the template built by updateContext for the new case.
        DtObject dto = getContext().getObject();
        for(Attribute attr : getContext().getMetainfo().getAttributes())
        {
            // Required attributes stay on the form when they are empty or when the user already
            // changed them.
            boolean res = attr.isRequired()
                    && (ObjectUtils.isEmpty((Object)dto.getProperty(attr.getCode())) || getContext().isAttributeChanged(
                        attr));
            if(!res)
            {
                // Otherwise an attribute is shown when the old metaclass has no attribute with
                // that code, or has one that the comparator does not treat as the same
                // declaration.
                Attribute oldAttr = oldMetaClass.getAttribute(attr.getCode());
                res = (oldAttr == null)
                        || 0 != Attribute.DECLARED_METACLASS_COMPARATOR.compare(attr, oldAttr);
            }

            if(res && attr.isEditable())
            {
                Boolean hasWritePermission = dto.hasWritePermission(attr.getCode());
                // Guava's checkNotNull throws a NullPointerException if the object reports no
                // permission entry for the code.
                Preconditions.checkNotNull(hasWritePermission);
                if(hasWritePermission)
                {
                    AttrReference ar = new AttrReference(attr.getDeclaredMetaClass(), attr.getCode());
                    if(!attrs.containsKey(ar))
                        attrs.put(ar, new FormAttr(attr));
                }
                else
                    continue;
            }
        }
    }

    protected DefaultEditActionContext getContext()
    {
        return context;
    }

    /**
     * Order matters: the grid must exist before rows are added, and the case request goes out
     * last, once the form is bound.
     */
    @Override
    protected void onBind()
    {
        bindChildPresenters();
        editAttrPropertyCreator.bind();
        super.onBind();
        bindCaseProperty();
    }

    /**
     * Rebuilds the attribute rows for the chosen case; with null it only clears them.
     */
    protected void onCaseChanged(final @Nullable ClassFqn fqn)
    {
        // Computable registrations are dropped first, because every row registered for the
        // previous case is about to be removed or replaced.
        computablePropertyRegistry.unregisterAll();
        if(fqn == null)
        {
            cleanProperies();
            return;
        }

        // Loads the new metaclass for the edit form, using the original object as the source of
        // the template.
        metainfoService.getMetaClass(fqn, "editForm", oldValues,
            new ContextualCallback<Object[]>(getContext(), getDisplay())
            {
                @Override
                protected void handleSuccess(Object[] value)
                {
                    // The callback reads element 0 of the result as the new MetaClass and element
                    // 3 as the template object for it.
                    MetaClass newMetaClass = (MetaClass)value[0];
                    DtObject template = (DtObject)value[3];

                    // The context must hold the new metaclass and template before fillAttributes
                    // reads them and bindProperty creates widgets from them.
                    updateContext(newMetaClass, template);

                    cleanProperies();
                    fillAttributes();
                    bindProperies();

                    computablePropertyRegistry.recalcAllProperties();
                    eventBus.fireEvent(new UpdateTabOrderEvent(false));
                }
            });
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        editAttrPropertyCreator.unbind();
        propertyGridPresenter.unbind();
    }

    /**
     * Saves the user's edits, resets the context, and fills newObject from the edits or from
     * matching old values, then makes it the context object.
     */
    protected void updateContext(MetaClass newMetaClass, DtObject newObject)
    {
        DtObject dto = getContext().getObject();
        // Edits are read before reset, because reset clears the context state they come from.
        for(Attribute attr : getContext().getAttributes())
        {
            if(getContext().isAttributeChanged(attr))
                values.put(attr, dto.get(attr.getCode()));
        }

        getContext().reset();

        // For example, if "title" is declared the same way in both metaclasses and its old value
        // is "X", the template gets "X"; an attribute that exists only in the new case keeps the
        // template's value.
        for(Attribute attr : newMetaClass.getAttributes())
        {
            if(getContext().isAttributeChanged(attr)
                    && !"metaClass".equals(attr.getCode()))
            {
                newObject.setProperty(attr.getCode(), values.get(attr)); //TODO: возможны проблемы при наличии одинаковых изменяемых атрибутов только для разных типов объекта - непонятно
            }
            else
            {
                Attribute oldAttr = oldMetaClass.getAttribute(attr.getCode());
                if(oldAttr != null
                        && 0 == Attribute.DECLARED_METACLASS_COMPARATOR.compare(attr, oldAttr))
                {
                    Object value = oldValues.getProperty(attr.getCode());
                    // Empty old values and metaClass are never copied, so the template keeps its
                    // own value for the new type.
                    if(!ObjectUtils.isEmpty(value)
                            && !"metaClass".equals(attr.getCode()))
                        newObject.setProperty(attr.getCode(), value);
                }
            }
        }
        getContext().setMetainfo(newMetaClass, false);
        getContext().setObject(newObject);
    }

    /**
     * Adds one attribute row, whose widget is created asynchronously.
     */
    private void bindProperty(final FormAttr attr)
    {
        // add(null) reserves the row in sorted call order, and the registration is kept on the
        // FormAttr, which receives the property once creation succeeds.
        attr.setPropertyRegistration(propertyGridPresenter.add(null));
        // The display stays not ready until this widget's creation succeeds and calls ready.
        getDisplay().getReadyState().notReady();

        editAttrPropertyCreator.createProperty(attr.getAttribute(),
            getContext().getObject(), context, new ContextualCallback<HasProperties.Property<Object>>(getContext(), getDisplay())
            {
                @Override
                protected void handleSuccess(HasProperties.Property<Object> property)
                {
                    attr.setProperty(property);
                    // если обязательный, добавить валидатор оставшийся в контекме
                    if(attr.isRequired())
                    {
                        Processor.ValidationUnit<Object> vu = editAttrPropertyCreator.bindRequiredValidation(
                            attr.getAttribute(), property);
                        attr.setReqValidationUnit(vu);
                    }
                    getDisplay().getReadyState().ready();
                }
            });

        // The attribute is registered right away, before its widget exists, so onApply already
        // includes it in the request.
        getContext().registerAttribute(attr.getAttribute());
        computablePropertyRegistry.registerComputableAttribute(attr.getAttribute());
    }
}
