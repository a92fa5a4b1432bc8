package ru.weldalix.metainfoadmin.client.actioncommand;

import ru.weldalix.core.client.actionbar.ActionCommandBase;
import ru.weldalix.core.client.content.Context;

/**
 * Пустая команда, ничего не выполняет.
 */
public class EmptyActionCommand extends ActionCommandBase<Context>
{
    public EmptyActionCommand()
    {
        // Passes false to the base constructor; what that flag controls is decided by
        // ActionCommandBase.
        super(false);
    }

    @Override
    protected void executeInt()
    {
        // nothing to do
    }

}
