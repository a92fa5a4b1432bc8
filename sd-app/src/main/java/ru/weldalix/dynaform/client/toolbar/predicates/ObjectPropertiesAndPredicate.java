/*
 * Toolbar predicate over the selected objects of the parent DynaContext. It passes when none are
 * selected or when at least one lacks a true value for the configured boolean property.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import java.util.Set;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;

/**
 * Возвращает true, если объекты не выделены или НЕ у всех выделенных объектов есть указанное свойство объекта
 */
public class ObjectPropertiesAndPredicate
        implements
            Predicate<ActionToolContext>
{
    private final String property;

    public ObjectPropertiesAndPredicate(String property)
    {
        this.property = property;
    }

    @Override
    public boolean apply(ActionToolContext input)
    {
        Set<DtObject> objects = ((DynaContext)input.getParentContext()).getObjects();

        // No selection counts as a pass.
        if (objects.isEmpty()) {
            return true;
        }

        for (DtObject object : objects) {
            // A missing property counts as false. Example: flags true, true and missing give true
            // on the third object, while true on all three gives false.
            if (!object.<Boolean> getProperty(property, false)) {
                return true;
            }
        }

        return false;
    }

}
