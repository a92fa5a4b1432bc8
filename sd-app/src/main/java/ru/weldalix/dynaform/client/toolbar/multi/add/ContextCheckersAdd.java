/*
 * Supplies the shared availability rules for add actions: a permission check built from the
 * provider matched to the action type, a check that adding is needed, and a back-link check for
 * related-object lists.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.ContextCheckers;
import ru.weldalix.dynaform.client.toolbar.predicates.NeedAddCommandPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionEnabledContextPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.RelObjectListBackLinkPredicate;

/**
 * Базовые правила для AddBusinessObject, AddSc, AddComment, AddFile
 */
public class ContextCheckersAdd<T extends ToolBarActionAdd> extends ContextCheckers<T>
{
    @Inject
    PermissionMarkerAccessorProvider<T> permissionMarkerAccessorProvider;

    @Inject
    NeedAddCommandPredicate needAddCommandPredicate;

    @Inject
    RelObjectListBackLinkPredicate relObjectListBackLinkPredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // A fresh mutable list is built on each call, so subclasses such as ContextCheckersAddBo
        // can append their own predicates to it.
        List<Predicate<ActionToolContext>> result = Lists.newArrayList();
        result.add(new PermissionEnabledContextPredicate(permissionMarkerAccessorProvider.get()));
        result.add(needAddCommandPredicate);
        result.add(relObjectListBackLinkPredicate);
        return result;
    }
}
