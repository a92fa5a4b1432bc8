/*
 * Enables the Edit responsible action exactly when the metaclass of the tool's parent context
 * reports that it has a responsible.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Action - "Редактировать ответственного"
 *
 */
public class EditResponsibleActionHandler implements ActionHandler
{
    private final ActionToolContext context;
    
    @Inject
    public EditResponsibleActionHandler(@Assisted ActionToolContext context)
    {
        this.context = context;
    }
    
    @Override
    public void execute()
    {
    }
    
    @Override
    public boolean isEnabled()
    {
        return context.getParentContext().getMetainfo().isHasResponsible();
    }
}
