/*
 * Dispatch request for escalation schemes, answered with a SimpleResult holding an ArrayList of
 * them, optionally narrowed to a set of target type codes.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.ClassFqn;

/*
 * Получение массива всех доступных схем эскалации с возможностью указать набор типов на которые нужно отфильтровать
 */
public class GetEscalationSchemesAction implements Action<SimpleResult<ArrayList<EscalationScheme>>>
{

    public Set<ClassFqn> getTargetTypes()
    {
        return targetTypes;
    }

    private HashSet<ClassFqn> targetTypes;

    /**
     * Leaves targetTypes null, meaning no type set was given, so getTargetTypes returns null
     * rather than an empty set.
     */
    public GetEscalationSchemesAction()
    {
        targetTypes = null;
    }

    public GetEscalationSchemesAction(HashSet<ClassFqn> targetTypes)
    {
        this.targetTypes = targetTypes;
    }
}
