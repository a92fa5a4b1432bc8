/*
 * Opens the edit dialog for an action declared on a workflow state. execute takes a fresh
 * EditActionPresenter from the provider and gives it the metaclass and callback. It then passes
 * the state, the pre-action flag and the action, and only after that binds and displays the
 * dialog. isPossible allows editing only of actions found in the state's declared actions for the
 * param's isPreAction flag.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда редактирования действий
 * 
 */
public class EditActionCommand extends BaseCommandImpl<Action, Action>
{
    Provider<EditActionPresenter> editActionPresenterProvider;

    @Inject
    public EditActionCommand(@Assisted ActionCommandParam<Action, Action> param,
            Provider<EditActionPresenter> editActionPresenterProvider)
    {
        super(param);
        this.editActionPresenterProvider = editActionPresenterProvider;
    }

    @Override
    public void execute(CommandParam<Action, Action> param)
    {
        if (param instanceof ActionCommandParam<?, ?>)
        {
            ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;
            // A new presenter is taken on each run, so every dialog gets its own fields.
            EditActionPresenter editActionPresenter = editActionPresenterProvider.get();
            editActionPresenter.init(actionParam.getMetaClass(), param.getCallback());
            // setState must run before bind, because onBind reads the action to build the type
            // field and the creator.
            editActionPresenter.setState(actionParam.getState(), actionParam.isPreAction(), actionParam.getValue());
            editActionPresenter.bind();
            editActionPresenter.getDisplay().display();
        }
    }

    /** По коду действия возвращает само действие */
    public Action getDeclaredAction(boolean isPreAction, State state, String code)
    {
        // Linear search by code: the first match wins, and null means no declared action in that
        // list has the code.
        for (Action act : state.getDeclaredActions(isPreAction))
        {
            if (act.getCode().equals(code))
            {
                return act;
            }
        }
        return null;
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof Action))
        {
            return false;
        }
        Action action = (Action)input;
        // isPossible reads the command's own param, not the input, so that param must be an
        // ActionCommandParam or this cast fails.
        ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;
        return null != getDeclaredAction(actionParam.isPreAction(), actionParam.getState(), action.getCode());
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
