/*
 * Command that opens the dialog for adding a condition to a state. execute only acts when the
 * param is an ActionCommandParam. Each run takes a new AddConditionPresenter from the provider. It
 * first passes the metaclass and callback, then the state and the pre/post flag, and only after
 * that binds and shows the dialog.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда добавления условия.
 */
public class AddConditionCommand extends BaseCommandImpl<State, Condition>
{
    /**
     * Провайдер контроллера диалога добавления условия
     */
    Provider<AddConditionPresenter> addConditionPresenterProvider;

    /**
     * Конструктор
     * 
     * @param param - параметры команды
     * @param addConditionPresenterProvider - провайдер контроллера диалога добавления условия
     */
    @Inject
    public AddConditionCommand(@Assisted ActionCommandParam<State, Condition> param,
            Provider<AddConditionPresenter> addConditionPresenterProvider)
    {
        // The assisted param goes to the base command. The provider is kept so that every execute
        // gets a new presenter.
        super(param);
        this.addConditionPresenterProvider = addConditionPresenterProvider;
    }


    /** 
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void execute(CommandParam<State, Condition> param)
    {
        // A param of any other type leaves the command doing nothing.
        if (param instanceof ActionCommandParam)
        {
            ActionCommandParam<State, Condition> p = (ActionCommandParam<State, Condition>)param;
            // A new presenter is taken each time, so an earlier dialog's fields and creator are
            // not reused.
            AddConditionPresenter addConditionPresenter = addConditionPresenterProvider.get();
            addConditionPresenter.init(p.getMetaClass(), param.getCallback());
            // The flag returned by isPreAction is passed as the dialog's pre-condition flag. It
            // must be set before bind, since onApply reads it.
            addConditionPresenter.setState(p.getState(), p.isPreAction());
            addConditionPresenter.bind();
            addConditionPresenter.getDisplay().display();
        }
    }

    /** 
     * {@inheritDoc}
     */
    public ImageResource getIcon()
    {
        // No icon of its own.
        return null;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected String getMultiImageCode()
    {
        // No multi-image code is given.
        return null;
    }

}
