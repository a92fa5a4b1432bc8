package ru.weldalix.dynaform.client.toolbar.executors;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.inject.Inject;

import ru.weldalix.core.client.events.ApplyFormEvent;
import ru.weldalix.core.client.events.CancelFormEvent;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormPresenter;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Links one form presenter to apply and cancel callbacks through the shared event bus.
 */
public class ActionFormControllerImpl<T extends FormPresenter> implements ActionFormController<T>
{

    private final T presenter;
    private final AsyncCallback<T> applyCallback;
    private final AsyncCallback<T> cancelCallback;

    @Inject
    EventBus eventBus;

    @Inject
    FormUtils formUtils;

    /**
     * Конструктор
     * @param presenter      презентер формы
     * @param applyCallback  показывающий событие нажатия кнопки применить
     * @param cancelCallback показывающий событие нажатия кнопки отмена
     */
    @AssistedInject
    public ActionFormControllerImpl(@Assisted FormPresenter presenter,
            @Assisted("apply") AsyncCallback<T> applyCallback,
            @Assisted("cancel") AsyncCallback<T> cancelCallback)
    {
        // Unchecked cast: the factory takes any FormPresenter, so a presenter of the wrong type
        // fails only when a callback uses it.
        this.presenter = (T)presenter;
        this.applyCallback = applyCallback;
        this.cancelCallback = cancelCallback;
    }

    @Override
    public void onApplyForm(ApplyFormEvent event)
    {
        // Apply and cancel events from every open form reach this handler, so only events for this
        // presenter are passed on.
        if (!ObjectUtils.equals(event.getPresenter(), this.presenter))
        {
            // событие с другой формы
            return;
        }
        // A null callback means the apply button does nothing here.
        if (this.applyCallback != null)
        {
            this.applyCallback.onSuccess(this.presenter);
        }
    }

    @Override
    public void onCancelForm(CancelFormEvent event)
    {
        if (!ObjectUtils.equals(event.getPresenter(), this.presenter))
        {
            // событие с другой формы
            return;
        }
        if (this.cancelCallback != null)
        {
            this.cancelCallback.onSuccess(this.presenter);
        }
    }

    @Override
    public void show()
    {
        // Handlers are registered on the presenter, so unbinding the form on apply or cancel removes
        // them; without that, a closed form would still react to events.
        this.presenter.registerHandler(this.eventBus.addHandler(ApplyFormEvent.getType(), this));
        this.presenter.registerHandler(this.eventBus.addHandler(CancelFormEvent.getType(), this));

        this.presenter.bind();
        formUtils.wrapFormContent(this.presenter.getDisplay());

        // после отрисовки формы обновляем порядок обхода по TAB
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand()
        {
            @Override
            public void execute()
            {
                eventBus.fireEvent(new UpdateTabOrderEvent(true));
            }
        });
    }

    @Override
    public void unbind()
    {
        // Unbinding the presenter also removes the apply and cancel handlers registered on it.
        this.presenter.unbind();
    }
}
