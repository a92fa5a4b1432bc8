/*
 * Edits an existing condition. It opens the edit-condition presenter and shows the shared edit
 * icon with the "edit" image code. Through the base class it saves the edited condition together
 * with its owning event action.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

/**
 * Команда для редактирования условий действий
 */
public class EditActionConditionCommand extends ActionConditionPresenterCommandBase
{
    @Inject
    public EditActionConditionCommand(@Assisted ActionConditionCommandParam param)
    {
        super(param);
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
    
    @Override
    protected CallbackPresenter<ActionCondition, ActionCondition> getPresenter(ActionCondition value)
    {
        // The presenter does not depend on value; each call asks the injector for the
        // edit-condition presenter.
        return injector.editActionConditionPresenter();
    }
}
