/*
 * Extends the common add rules for business objects: after the inherited permission, need-to-add
 * and back-link checks it appends an object-list-not-removed check and a properties predicate
 * given the name removed.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.toolbar.multi.add.ContextCheckersAdd;
import ru.weldalix.dynaform.client.toolbar.predicates.ObjectListNotRemovedPredicate;
import ru.weldalix.dynaform.client.toolbar.predicates.ObjectPropertiesAndPredicate;

/**
 * Правила для action добавления бизнес-объекта
 */
public class ContextCheckersAddBo<T extends ToolBarActionAddBO> extends ContextCheckersAdd<T>
{
    @Inject
    ObjectListNotRemovedPredicate objectListNotRemovedPredicate;

    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        // Relies on super.get() returning a new mutable list on every call.
        List<Predicate<ActionToolContext>> result = super.get();
        result.add(objectListNotRemovedPredicate);
        result.add(new ObjectPropertiesAndPredicate("removed"));
        return result;
    }
}
