/*
 * Dispatch request carrying an escalation scheme code, answered with a SimpleResult that wraps a
 * single EscalationScheme.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/*
 * Получение схемы эскалации по ее коду
 */
public class GetEscalationSchemeAction implements Action<SimpleResult<EscalationScheme>>
{

    public String getCode()
    {
        return code;
    }

    private String code;

    public GetEscalationSchemeAction(String code)
    {
        this.code = code;
    }

    /**
     * No-argument constructor for serialization, which leaves code null.
     */
    protected GetEscalationSchemeAction()
    {
        super();
    }
}
