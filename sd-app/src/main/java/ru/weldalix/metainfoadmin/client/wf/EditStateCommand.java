/*
 * Opens the edit dialog for a workflow state. execute returns without doing anything unless the
 * param is a WfCommandParam. It then finds the state by code in the metaclass workflow and hands
 * the metaclass, the state and the callback to a fresh EditStatePresenter. Only after that does it
 * bind and display the dialog.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Команда редактирования состояния
 * 
 */
public class EditStateCommand extends BaseCommandImpl<State, State>
{
    Provider<EditStatePresenter> editStatePresenterProvider;

    @Inject
    public EditStateCommand(@Assisted WfCommandParam<State, State> param,
            Provider<EditStatePresenter> editStatePresenterProvider)
    {
        super(param);
        this.editStatePresenterProvider = editStatePresenterProvider;
    }

    @Override
    public void execute(CommandParam<State, State> param)
    {

        if (!(param instanceof WfCommandParam<?, ?>))
        {
            return;
        }
        final String stateCode = param.getValue().getCode();
        final MetaClass metaClass = ((WfCommandParam<State, State>)param).getMetaClass();
        // The state is looked up by code, so the presenter edits the workflow's own instance
        // rather than the object held in the param.
        final State state = metaClass.getWorkflow().getState(stateCode);
        EditStatePresenter editStatePresenter = editStatePresenterProvider.get();
        // init must run before bind, because the presenter's onBind fills the fields from this
        // state and metaclass.
        editStatePresenter.init(metaClass, state, param.getCallback());
        editStatePresenter.bind();
        editStatePresenter.getDisplay().display();
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
