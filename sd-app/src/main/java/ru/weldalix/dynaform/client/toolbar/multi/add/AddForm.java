/*
 * Runs the client-side interface for creating an object. execute builds an add-action context,
 * fills the new object from form place parameters and opens the form through the content factory
 * once that context is ready. The presenter's apply, cancel and case-change events come back here
 * over the shared event bus. Apply validates the form, collects attribute values into a property
 * map and sends them to the object service. Cancel reports null to the end callback. A case change
 * fetches a new metaclass and form, moves the temporary object's server data to the new class,
 * rebuilds the context while keeping edited values, and swaps in a new layout. The handlers read
 * formContext and formPresenter, so execute and openForm must have run first.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.CancelFormEvent;
import ru.weldalix.core.client.events.FormHandler;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.utils.FormPlaceParameter;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.attr.AggregateAttributeUtils;
import ru.weldalix.core.shared.dispatch.ChangeTemporaryObjectsSourceFqnAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.DtObjectUtils;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.actioncommand.DefaultAddActionContext;
import ru.weldalix.dynaform.client.activity.add.AddPlacePropertiesProvider;
import ru.weldalix.dynaform.client.content.ComputableOnFormPropertyController;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.content.LayoutContentPresenter;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedEvent;
import ru.weldalix.dynaform.client.events.CaseChangedEvent;
import ru.weldalix.dynaform.client.events.CaseChangedHandler;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Вспомогательный класс, позволяющий произвести обработку интерфейса создания объекта
 */
public class AddForm implements CaseChangedHandler, Command, FormHandler
{
    /**
     * Action codes of file-list tools that count as adding a file. The file-list predicate uses
     * them to decide whether the object's UUID goes into the create request.
     */
    private static final List<String> AVAILABLE_ADD_FILE_BUTTONS = Lists.newArrayList("addFile", "addFileFromAdvlist");
    protected static final Logger LOG = Logger.getLogger("AddForm");

    @Inject
    DynaformContentFactory factory;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected CommonMessages messages;
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    protected MetainfoServiceSync metainfoServiceSync;
    @Inject
    protected MetainfoUtils metainfoUtils;
    @Inject
    protected EventBus eventBus;
    @Inject
    FormUtils formUtils;
    @Inject
    protected DispatchAsync dispatch;
    @Inject
    protected ObjectService objectService;
    @Inject
    AddPlacePropertiesProvider addPlaceProperties;

    /**
     * Bound to the form context after the form opens. Unregistered on every case change, and asked
     * to recalculate when the new class is a case.
     */
    @Inject
    private ComputableOnFormPropertyController computablePropertyController;
    /**
     * Форма, для которой производится обработка
     */
    protected Form form;

    /**
     * Контекст текущего действия
     */
    protected ActionToolContext context;

    /**
     * Контекст формы
     */
    protected DefaultAddActionContext formContext;

    /**
     * Презентер формы
     */
    protected FormContentPresenter formPresenter;

    /**
     * Дата запроса, передаваемая при создании объекта
     */
    Date requestDate;

    /**
     * Метакласс создаваемого объекта
     */
    protected MetaClass metaClass;
    /**
     * Список возможных кейсов
     */
    protected Collection<MetaClassLite> possibleCases;

    /**
     * Колбек завершения интерфейса создания
     */
    private AsyncCallback<DtObject> endCallback;

    /**
     * Объект, который будет являться образцом при создании нового
     */
    protected DtObject template;

    /**
     * Заголовок окна создания. Пустой = значение по-умолчанию
     */

    private String formCaption;

    /**
     * Признак быстрого создания объекта
     */
    private boolean isFastCreate;

    /**
     * Код представления для редактирования атрибута типа объекта
     */
    private String casePresentCode;

    @Inject
    public AddForm(@Assisted Form form, @Assisted ActionToolContext context, @Assisted MetaClass metaClass,
            @Assisted Collection<MetaClassLite> possibleCases, @Assisted Date date, @Assisted DtObject template)
    {
        // Passes an empty caption, so refreshFormCaption builds the title from the metaclass title
        // and the form caption.
        this(form, context, metaClass, possibleCases, date, template, "");
    }

    protected AddForm(Form form, ActionToolContext context, MetaClass metaClass,
            Collection<MetaClassLite> possibleCases, Date date, DtObject template, String formCaption)
    {
        // Only stores the arguments; no context or presenter exists until execute runs.
        this.form = form;
        this.context = context;
        this.metaClass = metaClass;
        this.possibleCases = possibleCases;
        this.requestDate = date;
        this.template = template;
        this.formCaption = formCaption;
    }

    @Override
    public void execute()
    {
        // Puts the parent context into a not-ready state; onOpenForm marks it ready again after
        // the presenter has been shown.
        context.getParentContext().getReadyState().notReady();
        formContext = createContext();

        // For fast create, the given metaclass supplies the edit presentation of the "metaClass"
        // attribute. Otherwise the class-level metaclass (fqn without case) is used, taken
        // synchronously from the metainfo service.
        MetaClass presentMetaclass = isFastCreate() ? metaClass : metainfoServiceSync.getMetaClass(metaClass.getFqn().fqnOfClass());
        Attribute caseAttr = presentMetaclass.getAttribute("metaClass"); //$NON-NLS-1$
        casePresentCode = caseAttr.getEditPresentation().getCode();
        // Kept on the form object; buildFormContext puts the same code on the object that replaces
        // it after a case change.
        formContext.getObject().setProperty("casePresentCode", casePresentCode); //$NON-NLS-1$

        // A non-inline form gets a holder that grants every permission for any content and key, so
        // the add and file-add checks pass. An inline form keeps the permissions its context
        // already has.
        if (!formContext.getForm().isInline())
            formContext.setPermissions(new PermissionHolder()
            {
                @Override
                public boolean hasPermission(Content content, String permissionKey)
                {
                    return true;
                }
            });

        // Must follow createContext, because it reads formContext's object and metainfo.
        initFormProperties();

        LOG.log(Level.INFO, "Setting event handlers up..."); //$NON-NLS-1$
        // Every field change records its attribute as changed. buildFormContext uses that set to
        // carry user-edited values over to the object of a newly chosen case.
        formContext.registerHandler(formContext.getEventBus().addHandler(FieldChangedEvent.getType(),
                new FieldChangedHandler()
                {

                    @Override
                    public void onFieldChanged(FieldChangedEvent e)
                    {
                        // The text "null" is only used in the log line when the property has no
                        // readable value.
                        String value = "null"; //$NON-NLS-1$
                        if(e.getProperty() instanceof HasValueOrThrow)
                        {
                            HasValueOrThrow<?> property = (HasValueOrThrow<?>)e.getProperty();
                            if(null != property.getValue())
                                value = property.getValue().toString();
                        }
                        LOG.log(Level.INFO, "Value of attribute " + e.getAttribute().getTitle() //$NON-NLS-1$
                                + " has been changed. Value = " + value); //$NON-NLS-1$
                        formContext.setAttributeChanged(e.getAttribute());
                    }
                }));

        // Opening waits for the form context to report ready, for example after entity parameters
        // requested by loadParamObject. Once the form is opened, the computable property
        // controller is attached to that context.
        formContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                openForm();
                computablePropertyController.setContext(formContext, false);
            }
        });
    }

    /**
     * Stays null until the factory build in openForm succeeds.
     */
    public FormContentPresenter getFormPresenter()
    {
        return formPresenter;
    }

    public boolean isFastCreate()
    {
        return isFastCreate;
    }

    @Override
    public void onApplyForm(final ApplyFormEvent event)
    {
        // The event bus is shared by all forms, so events whose presenter is not this form's
        // presenter are ignored.
        if (!ObjectUtils.equals(formPresenter, event.getPresenter()))
            return;

        // Only logs what is still pending; the apply itself is delayed by the ready call below.
        if (!formContext.getReadyState().isReady())
            formContext.getReadyState().log();

        // The processing indicator is stopped if validation or the server call fails. On success
        // the presenter is unbound instead.
        formPresenter.getDisplay().startProcessing();
        // Values are collected only after the form context is ready, so asynchronously loaded
        // values are included.
        formContext.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                onApplyReadyForm(event);
            }
        });
    }

    public void onApplyReadyForm(final ApplyFormEvent event)
    {
        // A failed validation has already stopped processing, so the method just returns and
        // nothing is sent.
        if (!validateMandatoryAttributePresence())
            return;

        // The parent context's object becomes the default parent in generatePropertiesMap when the
        // form supplies none.
        final DynaContext ctx = (DynaContext)context.getParentContext();

        MapProperties properties = generatePropertiesMap(ctx.getObject());

        // The current metainfo may belong to a case chosen on the form; its fqn decides the class
        // of the created object.
        final MetaClass metainfo = formContext.getMetainfo();
        CommonUtils.assertNotNull(metainfo, "Metainfo"); //$NON-NLS-1$

        objectService.addObject(metainfo.getFqn(), properties, new SafeContextualCallback<DtObject>(
                new DynaContextDecorator(ctx, formPresenter))
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                // The form stays open after a failure, and stopping processing makes it usable
                // again.
                super.handleFailure(t);
                formPresenter.getDisplay().stopProcessing();
            }

            @Override
            protected void handleSuccess(final DtObject dtObject)
            {
                // Unbinds the form presenter before the parent is refreshed.
                event.getPresenter().unbind();

                // Only when the action was started from a content: that content is refreshed,
                // linked lists of the parent object are notified with the created class, and
                // object lists also get their advlist selection updated.
                if (null != context.getParentContent())
                {
                    // Принудительно обновляем атрибуты текущего открытого представления объекта
                    context.getParentContext().getEventBus().fireEvent(new RefreshContentEvent(context.getParentContent()));

                    // после добавления объекта обновляем связанные списки
                    DynaContext parentContext = formContext.getParentContext();
                    CommonUtils.assertNotNull(parentContext, "Parent context"); //$NON-NLS-1$

                    DtObject object = parentContext.getObject();
                    CommonUtils.assertObjectNotNull(object);

                    eventBus.fireEvent(new ObjectListChangedEvent(object, metainfo.getFqn()));

                    if (context.getParentContent() instanceof ObjectListBase)
                    {
                        context.getParentContext().getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                    }
                }

                // The context is destroyed before the optional end callback receives the created
                // object.
                formContext.destroy();
                if (null != endCallback)
                    endCallback.onSuccess(dtObject);
            }
        });
    }

    @Override
    public void onCancelForm(CancelFormEvent event)
    {
        if (!ObjectUtils.equals(formPresenter, event.getPresenter()))
            return;

        // Same presenter filter as apply. The end callback receives null, so callers can tell a
        // cancel from a creation.
        formContext.destroy();
        if (null != endCallback)
            endCallback.onSuccess(null);
    }

    @Override
    public void onCaseChanged(CaseChangedEvent e)
    {
        String selectedCase = e.getNewCase();
        final MetaClass metainfo = formContext.getMetainfo();
        CommonUtils.assertNotNull(metainfo, "Metainfo"); //$NON-NLS-1$
        // A selection equal to the current case is a no-op, for example both "a", or both without
        // a case when ObjectUtils.equals treats two nulls as equal.
        if (ObjectUtils.equals(metainfo.getFqn().getCase(), selectedCase))
            return;

        // A null case means the bare class with no case.
        if (null == selectedCase)
        {
            onObjCaseChanged(null);
            return;
        }

        // A case not among the form's possible classes is ignored. For example, current case "a",
        // selected "b" and a possible class with case "b" leads to onObjCaseChanged with that
        // class.
        for (MetaClassLite possible : formContext.getPossibleClasses())
            if (selectedCase.equals(possible.getFqn().getCase()))
            {
                onObjCaseChanged(possible);
                return;
            }
    }

    public void onObjCaseChanged(final @Nullable MetaClassLite metainfo)
    {
        // Runs three steps in a chain: fetch the metaclass and "newEntryForm" data, then move the
        // temporary objects on the server, then rebuild the context and layout. Each step starts
        // only in the success callback of the one before.
        LOG.fine("Object meta class has been changed. New meta class " //$NON-NLS-1$
                + (metainfo == null ? "null" : metainfo.getTitle())); //$NON-NLS-1$
        final MetaClass contextMetainfo = formContext.getMetainfo();
        CommonUtils.assertNotNull(contextMetainfo, "Metainfo"); //$NON-NLS-1$

        ClassFqn tmpFqn;
        // With no case, the class fqn of the current metainfo is used, and the form object is
        // switched to it immediately.
        if (metainfo == null)
        {
            tmpFqn = contextMetainfo.getFqn().fqnOfClass();
            formContext.getObject().setMetainfo(tmpFqn);
        }
        else
            tmpFqn = metainfo.getFqn();

        final ClassFqn fqn = tmpFqn;

        // The request properties are a copy of the add-place properties. "source" is added when
        // the parent object is non-null, and then the subclass hook may change them.
        IProperties contextProperties = new MapProperties();
        contextProperties.setAll(addPlaceProperties.get());
        
        final DynaContext parentContext = formContext.getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context"); //$NON-NLS-1$
        contextProperties = setSourceAttrValue(contextProperties, parentContext.getObject());
        customizeContextProperties(contextProperties);
        metainfoService.getMetaClass(fqn, "newEntryForm", contextProperties, //$NON-NLS-1$
                new ContextualCallback<Object[]>(context.getParentContext())
                {
                    @Override
                    protected void handleSuccess(final Object[] value)
                    {
                        LOG.fine("New meta class reseived. Changing temporary object source fqn..."); //$NON-NLS-1$
                        DtObject object = formContext.getObject();
                        CommonUtils.assertObjectNotNull(object);
                        // The response array is read by position: 0 is the metaclass, 1 the form,
                        // 3 the new object and 4 the permissions. Index 2 is not read here.
                        final MetaClass metaClass = (MetaClass)value[0];
                        // The server is told the new fqn for the temporary objects under the
                        // current object's UUID. Only after it confirms is the context rebuilt.
                        dispatch.execute(new ChangeTemporaryObjectsSourceFqnAction(object.getUUID(), metaClass.getFqn()),
                                new ContextualCallback<EmptyResult>(context.getParentContext())
                                {
                                    @Override
                                    protected void handleSuccess(EmptyResult result)
                                    {
                                        LOG.log(Level.INFO, "Source changed"); //$NON-NLS-1$

                                        final DtObject oldObject = formContext.getObject();
                                        CommonUtils.assertObjectNotNull(oldObject);
                                        
                                        final Form updatedForm = (Form)value[1];
                                        final DtObject newObject = (DtObject)value[3];
                                        final PermissionHolder permissions = (PermissionHolder)value[4];
                                        
                                        LOG.log(Level.INFO, "Building form context..."); //$NON-NLS-1$
                                        // The context is rebuilt before the form, so buildForm
                                        // lays out the updated form and its new object.
                                        buildFormContext(metaClass, oldObject, newObject, updatedForm, permissions);
                                        
                                        LOG.log(Level.INFO, "Rebuilding form..."); //$NON-NLS-1$
                                        buildForm(parentContext);

                                        // Recalculation runs only when the object's fqn is a case,
                                        // not a bare class.
                                        final ClassFqn fqn = formContext.getObject().getMetainfo();
                                        if(null != fqn && fqn.isCase())
                                            computablePropertyController.recalcAllProperties();
                                    }
                                });
                    }
                });
    }

    public void refreshFormCaption()
    {
        // A non-empty explicit caption is used as is. Otherwise the caption is "<metaclass title>
        // / <localized form caption>", for example "Request / Add".
        String caption = formCaption;
        if (StringUtilities.isEmpty(caption))
        {
            MetaClass metainfo = formContext.getMetainfo();
            CommonUtils.assertNotNull(metainfo, "Metainfo"); //$NON-NLS-1$
            caption = metainfo.getTitle() + " / " + metainfoUtils.getLocalizedValue(formContext.getForm().getCaption()); //$NON-NLS-1$
        }
        formPresenter.setCaption(caption);
    }

    public void setEndCallback(AsyncCallback<DtObject> endCallback)
    {
        // Read only when the form is applied successfully or cancelled, so it can be set at any
        // time before then.
        this.endCallback = endCallback;
    }

    /**
     * Установка флага fastCreate для AddForm
     * 
     * @param isFastCreate
     */
    public void setFastCreate(boolean isFastCreate)
    {
        // Must be set before execute, which reads it to pick the presentation metaclass.
        // buildFormContext reads it again to decide whether parent-selection contents are kept.
        this.isFastCreate = isFastCreate;
    }

    /**
     * Создать контекст по информации из ответа сервера
     * @param  oldObject
     * @param newObject
     */
    protected void buildFormContext(MetaClass metaClass, DtObject oldObject, DtObject newObject, Form updatedForm,
            PermissionHolder permissions)
    {
        // The order matters: reset, strip, set the case, init parameters, copy the changed
        // attributes, then the keep list, then the UUID, permissions, present code and fqn. Later
        // steps override values that earlier copies brought in.
        LOG.log(Level.INFO, "Building form context..."); //$NON-NLS-1$
        formContext.reset();

        // Registrations of the previous case's computable properties must not survive into the new
        // layout.
        computablePropertyController.unregisterAll();

        // Outside fast create, parent-selection contents are removed from the new layout.
        if (!isFastCreate)
            Iterables.removeIf(updatedForm.getLayout().getContent(), SelectParent.IS_SELECT_PARENT);

        // The new form keeps the inline mode of the form this AddForm was created with.
        updatedForm.setInline(form.isInline());

        formContext.setCase(metaClass, updatedForm, newObject);

        initFormProperties();
        CommonUtils.assertNotNull(formContext.getMetainfo(), "Metainfo"); //$NON-NLS-1$
        DtObjectUtils.copyPropertiesWithCodes(oldObject, newObject, formContext.getChangedAttributes());
        copyPropsToKeepDuringCaseChange(oldObject, newObject);
        // The new object takes the old UUID, which is the temporary identity the server has just
        // moved to the new fqn.
        newObject.setProperty("UUID", oldObject.getUUID()); //$NON-NLS-1$
        formContext.setPermissions(permissions);
        newObject.setProperty("casePresentCode", casePresentCode); //$NON-NLS-1$
        newObject.setMetainfo(metaClass.getFqn());

        LOG.log(Level.INFO, "Form context built."); //$NON-NLS-1$
    }

    /**
     * Создание контекста действия
     * 
     * @return
     */
    protected DefaultAddActionContext createContext()
    {
        // Overridable factory. The parent context must be a DynaContext, because it is cast here.
        return new DefaultAddActionContext((DynaContext)context.getParentContext(), metaClass, possibleCases,
                metainfoUtils, form, template);
    }

    /**
     * Перекрываемый метод для кастомизации параметров, передаваемых на бэк для получения контекста создания нового объекта
     * 
     * @param properties
     */
    protected void customizeContextProperties(IProperties properties)
    {}

    protected void customizeProperties(IProperties properties, @Nullable DtObject parentObject, DtObject object)
    {
        LOG.log(Level.INFO, "Customizing properties..."); //$NON-NLS-1$
        // For each form place parameter whose attribute is not already in the map, it adds the
        // object's value if the object has that property, otherwise the parameter's value. Values
        // already collected are never overwritten.
        for (FormPlaceParameter p : addPlaceProperties.getFormPlaceParameters())
        {
            String attr = p.getAttribute();
            if (!properties.hasProperty(attr))
            {
                Object value = object.hasProperty(attr) ? object.getProperty(attr) : p.getValue();
                LOG.log(Level.INFO,
                        "Customizing property " + attr + " value = " + (value == null ? "null" : value.toString()));
                properties.setProperty(attr, value);
            }
        }
    }

    protected MapProperties generatePropertiesMap(@Nullable DtObject parentObject)
    {
        LOG.log(Level.INFO, "Generating proberties map..."); //$NON-NLS-1$
        // Collects the attributes for the create request and derives "parent" and "parentUUID",
        // "requestDate" and, with a file list, "UUID".
        Collection<Attribute> attributes = formContext.getAttributes();

        MapProperties properties = new MapProperties();

        DtObject object = formContext.getObject();
        CommonUtils.assertObjectNotNull(object);
        for (Attribute attr : attributes)
        {
            String attributeCode = attr.getCode();
            // Non-editable attributes are always sent. An editable one is sent only when the
            // object reports write permission as Boolean.TRUE; null counts as no.
            if (!attr.isEditable() || Boolean.TRUE.equals(object.hasWritePermission(attributeCode)))
                properties.setProperty(attributeCode, object.getProperty(attributeCode));
        }

        // A parent chosen on the form supplies "parentUUID".
        if (null != properties.getProperty("parent")) //$NON-NLS-1$
        {
            DtObject parent = (DtObject)properties.getProperty("parent"); //$NON-NLS-1$
            properties.setProperty("parentUUID", parent.getUUID()); //$NON-NLS-1$
        }

        // Otherwise the context's parent object fills both keys. For example, a form without a
        // "parent" value and a parent object with UUID u gives parent = that object and parentUUID
        // = u.
        if (null != parentObject && !properties.hasProperty("parentUUID")) //$NON-NLS-1$
        {
            properties.setProperty("parentUUID", parentObject.getUUID()); //$NON-NLS-1$
            properties.setProperty("parent", parentObject); //$NON-NLS-1$
        }

        properties.setProperty("requestDate", requestDate); //$NON-NLS-1$
        // The temporary object's UUID is sent only when the layout, or any tab nested in it, has a
        // file list with a permitted add-file tool.
        if (hasFileList(formContext.getForm().getLayout()))
            properties.setProperty("UUID", object.getUUID()); //$NON-NLS-1$

        // Customization runs last, so it only fills keys still missing.
        customizeProperties(properties, parentObject, object);
        LOG.log(Level.INFO, "Properties map is ready"); //$NON-NLS-1$
        return properties;
    }

    protected void initFormProperties()
    {
        LOG.log(Level.INFO, "Initialising form properties"); //$NON-NLS-1$
        DtObject object = formContext.getObject();
        CommonUtils.assertObjectNotNull(object);
        // Parameters whose attribute is absent from the metaclass are skipped. Entity-typed values
        // must be String UUIDs; they are loaded asynchronously. Other values are set directly.
        for (FormPlaceParameter p : addPlaceProperties.getFormPlaceParameters())
        {
            Object value = p.getValue();
            String attributeCode = p.getAttribute();
            MetaClass metainfo = formContext.getMetainfo();
            CommonUtils.assertNotNull(metainfo, "Metainfo"); //$NON-NLS-1$

            Attribute attribute = metainfo.getAttribute(attributeCode);

            if (null != attribute)
            {
                if (Constants.ENTITY_TYPES.contains(attribute.getType().getCode()))
                    loadParamObject(attribute, (String)value);
                else
                    object.setProperty(attributeCode, value);
            }
        }
        LOG.log(Level.INFO, "Properties initialised."); //$NON-NLS-1$
    }

    protected void onOpenForm()
    {
        // Releases the parent readiness held since execute, then schedules a tab-order update with
        // the value 200.
        context.getParentContext().getReadyState().ready();
        TabOrderHelper.scheduleUpdateTabOrder(formContext.getEventBus(), true, 200);
    }

    protected void openForm()
    {
        LOG.log(Level.INFO, "Opening form..."); //$NON-NLS-1$
        // The presenter arrives asynchronously; formPresenter is null until this callback runs.
        factory.build(formContext.getForm(), formContext, new ContextualCallback<FormContentPresenter>(formContext)
        {
            @Override
            protected void handleSuccess(FormContentPresenter value)
            {
                LOG.log(Level.INFO, "Form obtained..."); //$NON-NLS-1$
                formPresenter = value;
                formContext.setErrorMessageHandler(formPresenter);
                formPresenter.setApplyButtonCaption(messages.save());
                formUtils.wrapFormContent(formPresenter.getDisplay());

                final MetaClass metainfo = formContext.getMetainfo();
                CommonUtils.assertNotNull(metainfo, "Metainfo"); //$NON-NLS-1$
                // Apply, cancel and case-change handling is wired only with the "AddObject"
                // permission. Without it the form shows a no-permission caption and no buttons.
                if (hasAddPermission())
                {
                    formPresenter.registerHandler(eventBus.addHandler(ApplyFormEvent.getType(), AddForm.this));
                    formPresenter.registerHandler(eventBus.addHandler(CancelFormEvent.getType(), AddForm.this));
                    formPresenter.registerHandler(eventBus.addHandler(CaseChangedEvent.getType(), AddForm.this));
                    refreshFormCaption();
                }
                else
                    disableFormPresenter();

                // Shown first; onOpenForm then releases the parent context.
                formPresenter.show();
                onOpenForm();
            }
        });
        // Display and the tab-order event wait for form-context readiness a second time,
        // separately from the build callback.
        formContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                formPresenter.getDisplay().display();

                formPresenter.getContext().getEventBus().fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }
    protected void processFormParameters()
    {}

    protected boolean validateMandatoryAttributePresence()
    {
        // Any handler on the global bus can cancel this event to block saving. A cancel also stops
        // the processing indicator.
        ValidateEvent validationEvent = new ValidateEvent(formPresenter.getContext());
        eventBus.fireEvent(validationEvent);
        if (validationEvent.isCanceled())
        {
            formPresenter.getDisplay().stopProcessing();
            return false;
        }
        return true;
    }

    private void buildForm(final DynaContext parentContext)
    {
        // Replaces only the layout inside the existing presenter; the presenter, its buttons and
        // its handlers stay.
        LOG.log(Level.INFO, "Building form..."); //$NON-NLS-1$
        refreshFormCaption();
        factory.build(formContext.getForm().getLayout(), formPresenter.getContext(),
                new ContextualCallback<LayoutContentPresenter>(formContext)
                {
                    @Override
                    protected void handleSuccess(LayoutContentPresenter layoutPresenter)
                    {
                        LOG.log(Level.INFO, "Layout content presenter obtained..."); //$NON-NLS-1$
                        Presenter old = formPresenter.replaceContent(layoutPresenter);
                        // replaceContent returns the previous content. When there was one, it is
                        // unbound and lists of the parent object are notified with the new fqn.
                        if (old != null)
                        {
                            LOG.log(Level.INFO, "Unbinding old content presenter..."); //$NON-NLS-1$
                            old.unbind();
                            DtObject parentContextObject = parentContext.getObject();
                            final MetaClass formContextMetainfo = formContext.getMetainfo();
                            CommonUtils.assertNotNull(formContextMetainfo, "Metainfo"); //$NON-NLS-1$
                            eventBus.fireEvent(new ObjectListChangedEvent(parentContextObject, formContextMetainfo.getFqn()));
                        }
                        eventBus.fireEvent(new UpdateTabOrderEvent(false));
                    }
                });
    }

    private void copyPropsToKeepDuringCaseChange(DtObject oldObject, DtObject newObject)
    {
        // The ServiceCall class keeps the service-call property set across a case change; every
        // other class keeps the object property set.
        if(formContext.getMetainfo().getFqn().isSomeClass(ru.weldalix.core.shared.Constants.ServiceCall.FQN))
            DtObjectUtils.copyProperties(oldObject, newObject, AddFormConstants.SC_PROPS_TO_KEEP_DURING_CASE_CHANGE);
        else
            DtObjectUtils.copyProperties(oldObject, newObject, AddFormConstants.OBJ_PROPS_TO_KEEP_DURING_CASE_CHANGE);
    }

    private void disableFormPresenter()
    {
        // Once a non-empty caption is set, refreshFormCaption shows the permission message as is.
        // The original form's layout children are cleared, and both buttons are hidden if they
        // support visibility.
        formCaption = messages.haveNoPermissionToPerformOperation();
        form.getLayout().getChilds().clear();
        refreshFormCaption();
        HasClickHandlers button = formPresenter.getDisplay().getApplyButton();
        if (button instanceof HasVisibility)
            ((HasVisibility)button).setVisible(false);
        button = formPresenter.getDisplay().getCancelButton();
        if (button instanceof HasVisibility)
            ((HasVisibility)button).setVisible(false);
    }

    private boolean hasAddPermission()
    {
        // Checked on the original form. Non-inline forms pass through the allow-all holder from
        // execute until buildFormContext installs the server's permissions.
        return formContext.hasPermission(form, "AddObject"); //$NON-NLS-1$
    }

    private boolean hasFileList(Layout layout)
    {
        // Recursive: true for a qualifying file list at this level, or in the layout of any tab of
        // any TabBar at this level.
        if (!Collections2.filter(layout.getChilds(), IS_FILE_LIST_WITH_PERMITTED_ADD_FILE_ACTION).isEmpty())
            return true;

        Collection<Content> tabBars = Collections2.filter(layout.getChilds(), IS_TAB_BAR_CONTENT);
        for (Content tabBar : tabBars)
            for (Tab tab : ((TabBar)tabBar).getTab())
                if (hasFileList(tab.getLayout()))
                    return true;

        return false;
    }

    private void loadParamObject(final Attribute attribute, final String uuid)
    {
        // The value is set on the form object only when the load succeeds, after the form may
        // already be open.
        objectService.getObject(uuid, new ContextualCallback<DtObject>(formContext)
        {
            @Override
            protected void handleSuccess(DtObject value)
            {
                setAttrValueToFormObject(attribute, value);
            }
        });
    }

    private final Predicate<Content> IS_FILE_LIST_WITH_PERMITTED_ADD_FILE_ACTION = new Predicate<Content>()
    {
        @Override
        public boolean apply(Content input)
        {
            // True only for a FileList with at least one ActionTool whose action is in the allowed
            // list and on which the form context grants "FileAdd". It reads formContext when
            // applied, not when created.
            if (null == input)
                return false;

            if (!(input instanceof FileList))
                return false;

            FileList fileList = (FileList)input;
            for (ToolBar toolBar : fileList.getToolPanel().getToolBars())
                for (Tool tool : toolBar.getTools())
                {
                    if (!(tool instanceof ActionTool))
                        continue;

                    ActionTool actionTool = (ActionTool)tool;
                    if (AVAILABLE_ADD_FILE_BUTTONS.contains(actionTool.getAction())
                            && formContext.hasPermission(actionTool, "FileAdd")) //$NON-NLS-1$
                        return true;
                }

            return false;
        }
    };

    private final Predicate<Content> IS_TAB_BAR_CONTENT = new Predicate<Content>()
    {
        @Override
        public boolean apply(Content input)
        {
            return input instanceof TabBar;
        }
    };

    /**
     * Устанавливаем значение Attribute объекту формы
     * 
     * @param attribute
     * @param value
     */
    private void setAttrValueToFormObject(final Attribute attribute, DtObject value)
    {
        // For an aggregated attribute, the aggregator receives a tree object wrapping the loaded
        // value, and a change is fired for it before the attribute itself is set. Multi-valued
        // types get a one-element list. The final change event marks the attribute as changed
        // through execute's handler.
        final DtObject formObject = formContext.getObject();
        CommonUtils.assertObjectNotNull(formObject);

        if (AggregateAttributeUtils.isAggregated(attribute))
        {
            Attribute aggregator = AggregateAttributeUtils.getAggregator(attribute, formContext.getMetainfo());
            formObject.setProperty(aggregator.getCode(), new SimpleTreeDtObject(null, value));
            formContext.getEventBus().fireEvent(new FieldChangedEvent(aggregator, formContext, null));
            formObject.setProperty(attribute.getCode(), value);
        }
        else
        {
            Object wrappedValue = Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(attribute.getType().getCode())
                    ? Lists.newArrayList(value)
                    : value;
            formObject.setProperty(attribute.getCode(), wrappedValue);
        }
        formContext.getEventBus().fireEvent(new FieldChangedEvent(attribute, formContext, null));
    }

    private IProperties setSourceAttrValue(IProperties contextProperties, DtObject parentObject)
    {
        // Adds "source" only when a parent object exists; the same instance is returned.
        if (parentObject != null)
        {
            contextProperties.setProperty("source", parentObject); //$NON-NLS-1$
        }
        return contextProperties;
    }
}
