/*
 * Opens the edit dialog for a condition declared on a workflow state. execute takes a fresh
 * EditConditionPresenter from the provider and gives it the metaclass and callback. It then passes
 * the state, the param's isPreAction flag and the condition, and binds and displays the dialog
 * last. isPossible allows editing only of conditions found, by code, in the state's declared
 * conditions for that flag.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда редактирования условий
 * 
 */
public class EditConditionCommand extends BaseCommandImpl<Condition, Condition>
{
    Provider<EditConditionPresenter> editConditionPresenterProvider;

    @Inject
    public EditConditionCommand(@Assisted ActionCommandParam<Condition, Condition> param,
            Provider<EditConditionPresenter> editConditionPresenterProvider)
    {
        super(param);
        this.editConditionPresenterProvider = editConditionPresenterProvider;
    }

    @Override
    public void execute(CommandParam<Condition, Condition> param)
    {
        if (param instanceof ActionCommandParam<?, ?>)
        {
            ActionCommandParam<Condition, Condition> conditionParam = (ActionCommandParam<Condition, Condition>)param;
            // A new presenter is taken on each run, so every dialog gets its own fields.
            EditConditionPresenter editConditionPresenter = editConditionPresenterProvider.get();
            editConditionPresenter.init(conditionParam.getMetaClass(), param.getCallback());
            // setState must run before bind, because onBind reads the condition to build the type
            // field and the creator.
            editConditionPresenter.setState(conditionParam.getState(), conditionParam.isPreAction(),
                conditionParam.getValue());
            editConditionPresenter.bind();
            editConditionPresenter.getDisplay().display();
        }
    }

    /** По коду условия возвращает само условие */
    public Condition getDeclaredCondition(boolean isPreCondition, State state, String code)
    {
        // Linear search by code: the first match wins, and null means no declared condition in
        // that list has the code.
        for (Condition act : state.getDeclaredConditions(isPreCondition))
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
        if (!(input instanceof Condition))
        {
            return false;
        }
        Condition condition = (Condition)input;
        // The cast applies to the command's own param, which must be an ActionCommandParam; its
        // isPreAction flag selects which declared conditions are searched.
        ActionCommandParam<Condition, Condition> conditionParam = (ActionCommandParam<Condition, Condition>)param;
        return null != getDeclaredCondition(conditionParam.isPreAction(), conditionParam.getState(), condition.getCode());
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
