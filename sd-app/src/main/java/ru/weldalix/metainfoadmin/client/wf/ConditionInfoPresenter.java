/*
 * Information block for one transition condition, with edit and delete tools. Each refresh looks
 * the condition up again in the context's workflow by state code and condition code, then shows
 * its type label and title. onBind sets the captions of both fields and builds the toolbar before
 * it calls the base bind.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Отображение информации об условии
 */
public class ConditionInfoPresenter extends ACInfoPresenterBase<Condition>
{
    @Inject
    public ConditionInfoPresenter(@Assisted Context context, @Assisted State state, @Assisted Condition condition,
            InfoDisplay display, EventBus eventBus)
    {
        super(context, state, condition, display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The enum name of the condition's type is the key into the workflow constants' map of
        // type labels.
        type.setValue(wfConstants.getConditionType().get(getObject().getType().name()));
        name.setValue(getObject().getTitle());
        super.refreshDisplay();
    }

    @Override
    protected Condition getObject()
    {
        // The condition is read from the workflow on every call instead of being kept, so a
        // refresh after an edit shows the stored values.
        return getContext().getMetainfo().getWorkflow().getCondition(stateCode, acCode);
    }

    @Override
    protected void onBind()
    {
        type.setCaption(messages.conditionType());
        name.setCaption(cmessages.title());
        initToolBar();
        super.onBind();
    }

    private void initToolBar()
    {
        // The edit parameter's callback refreshes this block with the edited condition; the delete
        // parameter gets the base delete callback.
        ActionCommandParam<Condition, Condition> editParam = this.<Condition, Condition>createCommandParam();
        editParam.setCallback(this.<Condition> getRefreshCallback(editParam));
        addTool("edit", cmessages.edit(), "conditionEdit", editParam);

        ActionCommandParam<Condition, Condition> delParam = this.<Condition, Condition>createCommandParam();
        delParam.setCallback(this.<Condition> getDeleteCallback());
        addTool("del", cmessages.delete(), "conditionDelete", delParam);

        // The toolbar is bound only after both tools have been added.
        toolBar.bind();
    }
}
