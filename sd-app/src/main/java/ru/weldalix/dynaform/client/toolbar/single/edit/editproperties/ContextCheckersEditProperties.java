/*
 * Builds the list of context checks for the edit-properties toolbar action. The list holds only
 * the group editability check, with no marker-based checks.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.GroupEditabilityContextPredicate;

/**
 * Создание набора предикатов для редактирования объекта: GroupEditabilityContextPredicate.
 *
 */
public class ContextCheckersEditProperties extends ContextCheckers<ToolBarActionEditProperties>
{
    @Inject
    GroupEditabilityContextPredicate contextGroupEditablePredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // A new list is built on each call, so a caller can add to it without changing what later
        // calls return.
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        result.add(contextGroupEditablePredicate);
        return result;
    }
}
