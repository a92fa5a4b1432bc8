/*
 * Enables the Move action only when the metaclass of the tool's parent context has an attribute
 * with code "parent".
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;

/**
 * Действие "Переместить"
 *
 *
 */
public class MoveActionHandler implements ActionHandler
{
    private final ActionToolContext context;
    
    @Inject
    public MoveActionHandler(@Assisted ActionToolContext context)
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
        return context.getParentContext().getMetainfo().hasAttribute("parent");
    }
}
