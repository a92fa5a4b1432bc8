/*
 * Edits an event action by first reloading it from the server by its code. It then runs the
 * inherited presenter flow on that fresh copy with the caller's original callback. The form comes
 * from a Provider of EditEventActionFormPresenter. execute must go through the reload step;
 * getPresenter alone only supplies the form.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.eventaction.form.EditEventActionFormPresenter;

/**
 * Команда редактирования действий
 */
public class EditEventActionCommand extends EventActionPresenterCommandBase
{
    @Inject
    private AdminMetainfoServiceAsync metainfoService;

    /**
     * Supplies the edit form on each getPresenter call.
     */
    private Provider<EditEventActionFormPresenter> formProvider;

    /**
     * Конструктор
     */
    @Inject
    public EditEventActionCommand(@Assisted CommandParam<EventAction, EventAction> param,
            Provider<EditEventActionFormPresenter> formProvider)
    {
        super(param);
        this.formProvider = formProvider;
    }

    @Override
    public void execute(CommandParam<EventAction, EventAction> param)
    {
        // Fetches the stored action by code, so the form starts from the server's version rather
        // than the instance the caller holds. If the fetch does not succeed, handleSuccess is not
        // called and no form opens.
        metainfoService.getEventAction(param.getValue().getCode(), new BasicCallback<EventAction>()
        {
            @Override
            protected void handleSuccess(EventAction newValue)
            {
                // The qualified super call runs the inherited flow directly; calling this.execute
                // would fetch again and loop. The new parameter carries only the fresh value and
                // the original callback.
                EditEventActionCommand.super.execute(new CommandParam<EventAction, EventAction>(newValue, param.getCallback()));
            }
        });
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected CallbackPresenter<EventAction, EventAction> getPresenter(EventAction value)
    {
        // The raw cast bridges the form presenter's declared type to
        // CallbackPresenter<EventAction, EventAction>.
        return (CallbackPresenter)formProvider.get();
    }
}
