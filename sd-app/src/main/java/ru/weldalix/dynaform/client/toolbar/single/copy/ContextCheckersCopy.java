/*
 * Supplies the conditions for offering the copy action. The user needs the CopyObject, AddObject
 * and ViewObjectCard permissions. Two inverted object-list class checks cover the event and file
 * classes.
 */
package ru.weldalix.dynaform.client.toolbar.single.copy;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.InvertedObjectListFqnEnabledContextPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionEnabledContextPredicate;

public class ContextCheckersCopy extends ContextCheckers<ToolBarActionCopy>
{
    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // A new list is built on each call, so a caller can change the returned list without
        // affecting later calls.
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        result.add(new PermissionEnabledContextPredicate("CopyObject"));
        result.add(new PermissionEnabledContextPredicate("AddObject"));
        result.add(new PermissionEnabledContextPredicate("ViewObjectCard"));
        result.add(new InvertedObjectListFqnEnabledContextPredicate(Constants.Event.FQN));
        result.add(new InvertedObjectListFqnEnabledContextPredicate(Constants.File.FQN));
        return result;
    }
}
