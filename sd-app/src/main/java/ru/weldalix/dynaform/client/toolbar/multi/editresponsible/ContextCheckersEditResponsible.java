/*
 * Supplies the context predicates that gate the edit-responsible toolbar action. A fresh list is
 * built on each call, with a permission predicate over eight responsible-change permission codes
 * first and the injected with-responsible predicate second. How the list is combined is decided by
 * ContextCheckers.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionEnabledContextPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.WithResponsiblePredicate;

/** Чекер контекста для действия ЗСИ <br/>  */
public class ContextCheckersEditResponsible extends ContextCheckers<ToolBarActionEditResponsible>
{
    @Inject
    WithResponsiblePredicate withResponsiblePredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        // The codes cover taking, own team, current team and other team variants, each with and
        // without an employee. Whether one or all must be granted is decided inside
        // PermissionEnabledContextPredicate.
        result.add(new PermissionEnabledContextPredicate("responsibleCurrentTeam",
            "responsibleCurrentTeamEmployee",
            "responsibleOtherTeam",
            "responsibleOtherTeamEmployee",
            "responsibleOwnTeam",
            "responsibleOwnTeamEmployee",
            "responsibleTake",
            "responsibleTakeCurrentTeam"));
        result.add(withResponsiblePredicate);
        return result;
    }
}
