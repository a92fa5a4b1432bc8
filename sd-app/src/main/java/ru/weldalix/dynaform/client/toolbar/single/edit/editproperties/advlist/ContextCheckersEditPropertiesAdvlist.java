/*
 * Builds the list of context checks for the object-list edit-properties action. The list holds
 * only the object-list group editability check.
 */
package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.AdvlistGroupEditabilityPredicate;

/**
 * Набор предикатов для редактирования групп атрибутов объектного списка
 *
 */
public class ContextCheckersEditPropertiesAdvlist extends ContextCheckers<ToolBarActionEditPropertiesAdvlist>
{
    @Inject
    AdvlistGroupEditabilityPredicate advlistGroupEditablePredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // A new list is built on each call. This class extends the generic ContextCheckers, not
        // the edit-properties checker, so the PropertyList group check is not in this list.
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        result.add(advlistGroupEditablePredicate);
        return result;
    }
}
