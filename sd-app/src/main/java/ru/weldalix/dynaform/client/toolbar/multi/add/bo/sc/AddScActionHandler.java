/*
 * Enables the add-service-call action only when the parent context holds exactly one object, and
 * then defers to the inherited check. Example: with zero or two objects, isEnabled returns false
 * without asking the parent.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;

public class AddScActionHandler extends ActionHandlerMultiImpl<ToolBarActionAddSc>
{
    @Inject
    public AddScActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public boolean isEnabled()
    {
        if (((DynaContext) context.getParentContext()).getObjects().size() != 1)
        {
            return false;
        }
        return super.isEnabled();
    }

}
