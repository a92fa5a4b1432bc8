/*
 * Builds the list of context checks for the move action from the checks the base class derives
 * from the action marker, plus one more.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import com.google.common.base.Predicate;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckersByMarker;
import ru.weldalix.dynaform.client.toolbar.predicates.AttributeEnabledContextPredicate;

/** Проверка контекста для операции переноса */
public class ContextCheckersMove extends ContextCheckersByMarker<ToolBarActionMove>
{
    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        List<Predicate<ActionToolContext>> result = super.get();
        // The move is offered only when the "parent" attribute is enabled in the context, on top
        // of every inherited check.
        result.add(new AttributeEnabledContextPredicate("parent"));
        return result;
    }
}
