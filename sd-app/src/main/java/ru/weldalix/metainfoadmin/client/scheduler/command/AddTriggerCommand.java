/*
 * Adds a trigger by opening the add-trigger form presenter supplied by the scheduler injector; the
 * form handling is inherited from TriggerPresenterCommandBase. getIcon and getMultiImageCode both
 * return null.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.forms.TriggerFormPresenter;

/**
 * Команда добавления триггера
 */
public class AddTriggerCommand extends TriggerPresenterCommandBase
{
    @Inject
    SchedulerGinjector injector;

    @Inject
    public AddTriggerCommand(@Assisted TriggerCommandParam param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected TriggerFormPresenter getTriggerFormPresenter()
    {
        // A presenter is requested from the injector each time this is called.
        return injector.addTriggerFormPresenter();
    }

}
