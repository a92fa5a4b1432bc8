/*
 * Base for commands acting on a single escalation scheme. It reads its typed context from a
 * container at construction. The parameterless execute runs execute(scheme) with a scheme stored
 * earlier through setEscalationScheme.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Базовый класс команд выполняемых для схемы эскалации
 *
 */
public abstract class EscalationSchemeCommand<C extends EscalationSchemeCommandContext> implements ClosureCommand<EscalationScheme>
{
    protected final C context;

    private EscalationScheme scheme;

    protected EscalationSchemeCommand(Container<C> contextContainer)
    {
        this.context = contextContainer.getValue();
    }

    @Override
    public void execute()
    {
        // With no scheme set, the call does nothing.
        if(scheme != null)
        {
            execute(scheme);
        }
    }

    @Override
    public boolean isPossible(Object object)
    {
        // Accepts any object, including null.
        return true;
    }

    public EscalationSchemeCommand<C> setEscalationScheme(EscalationScheme scheme)
    {
        this.scheme = scheme;
        return this;
    }
}
