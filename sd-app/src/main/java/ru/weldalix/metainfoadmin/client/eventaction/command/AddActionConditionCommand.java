/*
 * Adds a condition by opening the add-condition presenter from the injector. The base class then
 * saves the result with the owning event action. Both the icon and the multi-image code are null,
 * so the command supplies no image.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

/**
 * Команда для добавления условий действий
 */
public class AddActionConditionCommand extends ActionConditionPresenterCommandBase
{
    @Inject
    public AddActionConditionCommand(@Assisted ActionConditionCommandParam param)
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
    protected CallbackPresenter<ActionCondition, ActionCondition> getPresenter(ActionCondition value)
    {
        return injector.addActionConditionPresenter();
    }
}
