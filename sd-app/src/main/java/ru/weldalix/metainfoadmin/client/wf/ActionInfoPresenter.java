/*
 * Info card presenter for a workflow action. It reads the action from the context metainfo by
 * state and action codes on each access, fills the type and title fields, and adds edit and delete
 * buttons to the tool bar.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

public class ActionInfoPresenter extends ACInfoPresenterBase<Action>
{
    @Inject
    public ActionInfoPresenter(@Assisted Context context, @Assisted State state, @Assisted Action action, InfoDisplay display, EventBus eventBus)
    {
        super(context, state, action, display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The type label is looked up in the action type map by enum name. Both fields are set
        // before the base refresh updates the creator and tool bar.
        type.setValue(wfConstants.getActionType().get(getObject().getType().name()));
        name.setValue(getObject().getTitle());
        super.refreshDisplay();
    }
    
    @Override
    protected Action getObject()
    {
        return getContext().getMetainfo().getWorkflow().getAction(stateCode, acCode);
    }
    
    @Override
    protected void onBind()
    {
        type.setCaption(messages.actionType());
        name.setCaption(cmessages.title());
        // The tool bar is built and bound before super.onBind, whose refreshDisplay call refreshes
        // the tool bar.
        initToolBar();
        super.onBind();
    }
    
    private void initToolBar()
    {
        // Each button gets its own parameter, so the edit refresh callback and the delete
        // navigation callback do not overwrite each other.
        ActionCommandParam<Action, Action> editParam = createCommandParam();
        editParam.setCallback(getRefreshCallback(editParam));
        addTool("edit", cmessages.edit(), "actionEdit", editParam);
        ActionCommandParam<Action, Action> delParam = createCommandParam();
        delParam.setCallback(getDeleteCallback());
        addTool("del", cmessages.delete(), "actionDelete", delParam);
        toolBar.bind();
    }
}
