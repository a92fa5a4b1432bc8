/*
 * Command that opens the dialog for adding an action to a state. execute only acts when the param
 * is an ActionCommandParam. Each run gets a new AddActionPresenter from the provider. It then
 * passes the metaclass and callback, then the state and the pre/post flag, and only after that
 * binds and shows the dialog.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда добавления действия.
 */
public class AddActionCommand extends BaseCommandImpl<State, Action>
{
    /**
     * Провайдер контроллера диалога добавления действия
     */
    Provider<AddActionPresenter> addActionPresenterProvider;

    /**
     * Конструктор
     * 
     * @param param - параметры команды
     * @param addActionPresenterProvider - провайдер контроллера диалога добавления действия
     */
    @Inject
    public AddActionCommand(@Assisted ActionCommandParam<State, Action> param,
            Provider<AddActionPresenter> addActionPresenterProvider)
    {
        // The assisted param is handed to the base command. The provider is kept so that each
        // execute gets its own presenter.
        super(param);
        this.addActionPresenterProvider = addActionPresenterProvider;
    }

    /** 
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void execute(CommandParam<State, Action> param)
    {
        // A param of any other type is ignored without feedback.
        if (param instanceof ActionCommandParam)
        {
            ActionCommandParam<State, Action> p = (ActionCommandParam<State, Action>)param;
            // Each execution gets a new presenter, so no dialog state carries over between runs.
            AddActionPresenter addActionPresenter = addActionPresenterProvider.get();
            addActionPresenter.init(p.getMetaClass(), param.getCallback());
            // The state and flag are set before bind. onApply reads them later when the service
            // call is made.
            addActionPresenter.setState(p.getState(), p.isPreAction());
            addActionPresenter.bind();
            addActionPresenter.getDisplay().display();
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
