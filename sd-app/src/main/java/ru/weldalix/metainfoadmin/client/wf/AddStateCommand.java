/*
 * Opens the dialog for adding a workflow state. execute checks that the parameter is a workflow
 * command parameter and takes a new presenter from the provider. It initialises the presenter with
 * the parameter's metaclass and callback, binds it and shows its display. The parameter passed to
 * execute is the one used, not the one handed to the constructor.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Команда добавления состояния
 *
 */
public class AddStateCommand extends BaseCommandImpl<Workflow, State>
{
    @Inject
    public AddStateCommand(@Assisted WfCommandParam<Workflow, State> param,
            Provider<AddStatePresenter> addStatePresenterProvider)
    {
        super(param);
        this.addStatePresenterProvider = addStatePresenterProvider;
    }

    @Override
    public void execute(CommandParam<Workflow, State> param)
    {
        // A parameter of any other type makes the command do nothing, so no dialog opens and the
        // callback is never called.
        if (!(param instanceof WfCommandParam<?, ?>))
        {
            return;
        }
        @SuppressWarnings("unchecked")
        WfCommandParam<Workflow, State> p = (WfCommandParam<Workflow, State>)param;
        // Each execution gets its own presenter. init must come before bind, because the
        // presenter's onBind reads the metaclass set by init.
        AddStatePresenter addStatePresenter = addStatePresenterProvider.get();
        addStatePresenter.init(p.getMetaClass(), param.getCallback());
        addStatePresenter.bind();
        addStatePresenter.getDisplay().display();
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

    Provider<AddStatePresenter> addStatePresenterProvider;
}
