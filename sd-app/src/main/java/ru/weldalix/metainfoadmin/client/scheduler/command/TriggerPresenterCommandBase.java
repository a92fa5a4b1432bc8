/*
 * Base for trigger add and edit commands that open a trigger form and save what the form produces.
 * The task code comes from the command parameter and can be replaced through init. getPresenter
 * passes that code to the form supplied by the subclass. onExecute sends the trigger it receives
 * to the modification service's saveTrigger, along with the given callback.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.forms.TriggerFormPresenter;

public abstract class TriggerPresenterCommandBase extends PresenterCommandImpl<Trigger, Trigger, Trigger>
        implements TriggerCommand
{
    private String schTaskCode;
    
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    public TriggerPresenterCommandBase(TriggerCommandParam param)
    {
        super(param);
        schTaskCode = param.getSchedulerTaskCode();
    }

    @Override
    public void init(String schTaskCode)
    {
        this.schTaskCode = schTaskCode;
    }

    @Override
    public void onExecute(Trigger result, CallbackDecorator<Trigger, Trigger> callback)
    {
        metainfoModificationService.saveTrigger(result, callback);
    }

    @Override
    protected CallbackPresenter<Trigger, Trigger> getPresenter(Trigger value)
    {
        TriggerFormPresenter result = getTriggerFormPresenter();
        result.setSchTaskCode(schTaskCode);
        return result;
    }

    protected abstract TriggerFormPresenter getTriggerFormPresenter();
}
