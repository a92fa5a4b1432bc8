/*
 * Builds and shows an edit form for the object of the parent dynamic context, then saves the
 * edited attribute values through the object service. handleSuccess builds the form presenter
 * through the content factory, subscribes this handler to apply and cancel events on the shared
 * event bus, and displays the form once the edit context reports ready. On apply, the handler
 * waits for the context again, fires a validation event, collects the form attribute values into a
 * property map and calls editObject. Both a successful save and a cancel destroy the context and
 * finish through the optional end callback, with the saved object or null.
 */
package ru.weldalix.dynaform.client.toolbar.edit;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.CancelFormEvent;
import ru.weldalix.core.client.events.FormHandler;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.actioncommand.DefaultEditActionContext;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Обработчик формы редактирования объекта.
 * Инициализирует форму для редактирования объекта, запускает ее обработку
 * (активационные команды, инициализацию значений) и сохраняет результаты инициализации.
 * Также подписывается на события принятия/отмены с формы и выполняет соответствующие действия
 */
public class EditFormHandler extends BasicCallback<Form> implements FormHandler
{
    @Inject
    DynaformContentFactory factory;
    @Inject
    EventBus eventBus;
    @Inject
    ObjectService service;
    @Inject
    FormUtils formUtils;
    @Inject
    MetainfoUtils metainfoUtils;

    private final String caption;
    private final boolean isFormInline;
    private final ActionToolContext context;
    /**
     * Read once in the constructor from the parent context; the save request always targets this
     * object, while the form works on the object held by the edit context.
     */
    private final DtObject selectedObject;
    /**
     * Optional; doEndCmd skips it when null, so a handler without it only saves or cancels.
     */
    private AsyncCallback<DtObject> endCallback;

    /**
     * Both are assigned in handleSuccess and are used by the event handlers and onApplyReadyForm,
     * so those must not run before the form has been built.
     */
    DefaultEditActionContext editActionContext;
    FormContentPresenter formPresenter;

    /**
     * Конструктор.
     * @param context - вызывающий контекст операции контекста.
     * @param caption - заголовок контекста для страницы.
     * @param isFormInline - если значение true, то форма не открывается во вьюпорте
     */
    @Inject
    public EditFormHandler(@Assisted ActionToolContext context, @Assisted String caption,
            @Assisted("inline") boolean isFormInline)
    {
        this.context = context;
        // The parent context must be a DynaContext; any other type fails here with a
        // ClassCastException.
        this.selectedObject = ((DynaContext)context.getParentContext()).getObject();
        this.caption = caption;
        this.isFormInline = isFormInline;
    }

    /**
     * @return обработчик завершения операции
     */
    public AsyncCallback<DtObject> getEndCallback()
    {
        return endCallback;
    }

    /**
     * Отображает форму и регистрирует обработчики событий с нее.
     * @param form - метаинформация по форме
     */
    public void handleSuccess(final Form form,
            final @Nullable AsyncCallback<FormContentPresenter> callback)
    {
        form.setInline(isFormInline);
        DynaContext parentContext = (DynaContext)context.getParentContext();

        // The last argument is true only for forms that are not inline.
        editActionContext = new DefaultEditActionContext(parentContext, form, new SimpleDtObject(selectedObject),
                !isFormInline);
        DtObject object = editActionContext.getObject();
        CommonUtils.assertObjectNotNull(object);

        // A non-empty caption is used as is; otherwise the object title and the localized form
        // caption are joined, e.g. "Request 5" and "Edit" give "Request 5 / Edit".
        final String formCaption = !(StringUtilities.isEmpty(caption)) ? caption : (object.getTitle() + " / "
                + metainfoUtils.getLocalizedValue(form.getCaption()));

        factory
                .build(form, editActionContext, new SafeContextualCallback<FormContentPresenter>(editActionContext)
                {
                    @Override
                    protected void handleSuccess(FormContentPresenter value)
                    {
                        formPresenter = value;
                        // The handlers listen on the shared bus, so apply and cancel events from
                        // any form reach this handler; onApplyForm and onCancelForm ignore events
                        // whose presenter is not this one.
                        formPresenter.registerHandler(eventBus.addHandler(ApplyFormEvent.getType(), EditFormHandler.this));
                        formPresenter
                                .registerHandler(eventBus.addHandler(CancelFormEvent.getType(), EditFormHandler.this));
                        formPresenter.setCaption(formCaption);
                        formUtils.wrapFormContent(formPresenter.getDisplay());
                        if (null != callback)
                        {
                            callback.onSuccess(formPresenter);
                        }
                    }
                });

        // Display waits until the edit context reports ready; the callback uses formPresenter, so
        // it relies on the factory having already delivered the presenter.
        editActionContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                formPresenter.getDisplay().display();
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }

    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        // Ignores events raised by other forms on the same bus.
        if(!ObjectUtils.equals(event.getPresenter(), formPresenter))
        {
            return;
        }
        // Processing state set here is cleared on a validation failure or a save failure; on
        // success the presenter is unbound instead.
        formPresenter.getDisplay().startProcessing();
        editActionContext.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                onApplyReadyForm();
            }
        });
    }

    @Override
    public void onCancelForm(CancelFormEvent event)
    {
        if(!ObjectUtils.equals(event.getPresenter(), formPresenter))
        {
            return;
        }
        // Cancel sends nothing to the server; the end callback receives null.
        editActionContext.destroy();
        doEndCmd(null);
    }

    /**
     * @param endCallback - устанавливает обработчик после завершения операции
     */
    public void setEndCallback(AsyncCallback<DtObject> endCallback)
    {
        this.endCallback = endCallback;
    }

    /**
     * Entry point when the form metadata arrives as a BasicCallback result; no presenter callback
     * is passed.
     */
    @Override
    protected void handleSuccess(Form form)
    {
        handleSuccess(form, null);
    }

    /**
     * Вызывается при нажатии '<b>Принять</b>' из формы редактирования класса.
     */
    protected void onApplyReadyForm()
    {
        if(!validate())
        {
            // Stops processing so the user can correct the values and apply again.
            formPresenter.getDisplay().stopProcessing();
            return;
        }
        DtObject object = editActionContext.getObject();
        CommonUtils.assertObjectNotNull(object);

        MapProperties properties = new MapProperties();
        // Only attributes known to the edit context are sent, each keyed by its code, e.g. code
        // "title" gets the object's current "title" value.
        for(Attribute attr : editActionContext.getAttributes())
        {
            properties.setProperty(attr.getCode(), object.getProperty(attr.getCode()));
        }

        final DynaContext ctx = (DynaContext)context.getParentContext();
        // The callback below runs in a context that combines the parent context with this form's
        // presenter.
        DynaContextDecorator decored = new DynaContextDecorator(ctx, formPresenter);

        service.editObject(selectedObject, properties, new SafeContextualCallback<DtObject>(decored)
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                // After the base failure handling, the form leaves processing state so the user
                // can retry.
                super.handleFailure(t);
                formPresenter.getDisplay().stopProcessing();
            }

            @Override
            protected void handleSuccess(DtObject value)
            {
                formPresenter.unbind();
                if(null != context.getParentContent())
                {
                    // Asks the parent content to reload so it shows the saved values; for object
                    // lists the advanced list selection is updated as well.
                    ctx.getEventBus().fireEvent(new RefreshContentEvent(context.getParentContent()));

                    if(context.getParentContent() instanceof ObjectListBase)
                    {
                        ctx.getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
                    }
                }

                // Destroys the context before finishing, as the cancel path does.
                editActionContext.destroy();
                doEndCmd(value);
            }
        });
    }

    /**
     * Any listener can cancel the fired event; a canceled event means validation failed and the
     * method returns false.
     */
    boolean validate()
    {
        ValidateEvent validationEvent = new ValidateEvent(formPresenter.getContext());
        eventBus.fireEvent(validationEvent);

        if(validationEvent.isCanceled())
        {
            return false;
        }

        return true;
    }

    /**
     * Выполняет завершающие действия.
     * @param value - отредактированный объект.
     */
    private void doEndCmd(DtObject value)
    {
        if (null != endCallback)
        {
            endCallback.onSuccess(value);
        }
    }
}
