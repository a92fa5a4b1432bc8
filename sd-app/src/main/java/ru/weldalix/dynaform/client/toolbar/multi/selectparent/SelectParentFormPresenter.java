/*
 * Provides the form presenter shared by the move and restore parent-selection forms, built through
 * an assisted factory from a Container that holds the context. onBind creates the form-specific
 * properties presenter, binds it and sets its display as the form content, then takes captions
 * from the messages bound for T. The form listens for UpdateTabOrderEvent on the context's event
 * bus and displays itself only when the context's ready state fires. getAndCheckSelectedParent
 * reads the destination property and marks it invalid when it is empty.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.FormPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule.SelectParentFormPropertiesPresenterFactory;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreFormPropertiesPresenter;

/***
 * Форма выбора родительского элемента. Общий класс для форм выбора места (перемещение, восстановление).
 */
public class SelectParentFormPresenter<T extends SelectParentFormContext>
    extends FormPresenter
{
    @Inject
    SelectParentFormMessages<T> formMessages;

    @Inject
    SelectParentFormPropertiesPresenterFactory<T> propertiesPresenterFactory;

    private final T context;

    @Inject
    public SelectParentFormPresenter(@Assisted Container<T> context, FormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Only the unwrapped context is kept; the container itself is not stored.
        this.context = context.getValue();
    }

    /**
     * Получить выбранное и проверить на корректность. Если не выбрано, то еще добавляем сообщение.
     * @return Возвращает обьект
     */
    @Nullable
    public DtObject getAndCheckSelectedParent()
    {
        DtObject destinationObj = context.getDestinationProperty().getValue();
        if (destinationObj == null)
        {
            // Validation is initialized before the message is added, so "parent not selected"
            // appears on the destination field; null is still returned for the caller to handle.
            context.getDestinationProperty().initValidation();
            context.getDestinationProperty().addValidationMessage(formMessages.parentNotSelected());
        }
        return destinationObj;
    }

    public T getContext()
    {
        return context;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The properties presenter is bound before its display becomes the form content, so its
        // onBind has already run.
        Presenter propertiesPresenter = propertiesPresenterFactory.create(context);
        propertiesPresenter.bind();
        getDisplay().setContent(propertiesPresenter.getDisplay());

        setCaption(formMessages.formCaption());
        setApplyButtonCaption(formMessages.applyButtonCaption());

        // Subscribes on the context's bus rather than the form's own eventBus, with the form
        // itself as the handler.
        registerHandler(context.getEventBus().addHandler(UpdateTabOrderEvent.getType(), this));

        // Display is deferred until the context reports it is ready, so the form is not shown with
        // half-loaded data.
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // Exact class comparison: a subclass of RestoreFormPropertiesPresenter would not
                // match, and only the restore form is made non-fixed.
                if (propertiesPresenter.getClass() == RestoreFormPropertiesPresenter.class)
                {
                    getDisplay().setFixed(false);
                }
                getDisplay().display();
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }
}
