/*
 * Supplies the context predicates that decide whether the "show removed" toolbar button applies to
 * an action tool context. Each call builds a new list. The list checks that the "removed"
 * attribute is enabled, applies the injected non-computable relation-list predicate, and applies
 * an inverted object-list class check against the service call FQN.
 */
package ru.weldalix.dynaform.client.toolbar.single.showremoved;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.predicates.RelListNotComputableContextPredicate;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.AttributeEnabledContextPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.InvertedObjectListFqnEnabledContextPredicate;

/**
 * Проверки контекста для кнопки "Показать удаленные".
 *
 *
 */
public class ContextCheckersShowRemoved extends ContextCheckers<ToolBarActionShowRemoved>
{
    @Inject
    RelListNotComputableContextPredicate notComputable;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        result.add(new AttributeEnabledContextPredicate("removed"));
        result.add(notComputable);
        // The inverted predicate is built around the service call FQN, so the button's
        // applicability depends on the list's class.
        result.add(new InvertedObjectListFqnEnabledContextPredicate(Constants.ServiceCall.FQN));
        return result;
    }
}
