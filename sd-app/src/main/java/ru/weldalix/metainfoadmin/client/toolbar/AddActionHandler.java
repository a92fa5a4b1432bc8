/*
 * Decides whether the Add toolbar action is enabled from the mode of the enclosing object list;
 * isEnabled needs the tool's parent context to be an ObjectListContext, or the cast throws
 * ClassCastException.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Действие "Добавить"
 *
 *
 */
public class AddActionHandler implements ActionHandler
{
    private final ActionToolContext context;
    
    @Inject
    public AddActionHandler(@Assisted ActionToolContext context)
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
        // A list mode without an Add button turns the action off.
        return ((ObjectListContext)context.getParentContext()).getMode().isHasAddButton();
    }
}
