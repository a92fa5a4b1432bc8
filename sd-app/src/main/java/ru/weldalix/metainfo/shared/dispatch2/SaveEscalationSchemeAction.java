/*
 * Wraps a client-side escalation scheme to be created or changed on the server; the answer is a
 * SimpleResult holding the EscalationScheme type, not the EscalationSchemeClient type that was
 * sent.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.core.shared.escalation.EscalationSchemeClient;

/**
 * Запрос на создание/изменение эскалации
 */
public class SaveEscalationSchemeAction implements Action<SimpleResult<EscalationScheme>>
{

    /**
     * The explicit null matches the default; the serialization constructor leaves it unset, and
     * only the public constructor fills it.
     */
    private EscalationSchemeClient escalationScheme = null;

    /**
     * Конструктор
     *
     * @param escalationScheme - схема эскалации
     */
    public SaveEscalationSchemeAction(EscalationSchemeClient escalationScheme)
    {
        this.escalationScheme = escalationScheme;
    }

    /**
     * Конструктор (for serialization)
     */
    protected SaveEscalationSchemeAction()
    {
    }

    /**
     * Схема эскалации
     */
    public EscalationSchemeClient getEscalationScheme()
    {
        return escalationScheme;
    }

}
