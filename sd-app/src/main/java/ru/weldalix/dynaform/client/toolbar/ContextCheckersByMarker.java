/*
 * Supplies a single availability check for action type T: a permission predicate built from the
 * injected action's marker.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionEnabledContextPredicate;

/**
 * Проверка доступности действия по его маркеру
 *
 * @param <T>
 */
public class ContextCheckersByMarker<T extends ToolBarAction> extends ContextCheckers<T>
{
    @Inject
    private T toolBarAction;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        // The marker is read on each call, and each call returns a new list.
        result.add(new PermissionEnabledContextPredicate(toolBarAction.getActionMarker()));
        return result;
    }
}
