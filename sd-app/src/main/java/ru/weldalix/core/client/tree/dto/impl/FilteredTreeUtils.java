/*
 * Asks a field widget to re-filter its values when the presented attribute is filtered by script
 * and an object is present; the attribute with code "responsible" is always skipped. The check
 * runs through a static method, so the Singleton annotation plays no part in calling it.
 */
package ru.weldalix.core.client.tree.dto.impl;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Утилиты для деревьев с фильтрацией значений
 */
@Singleton
public class FilteredTreeUtils
{
    /**
     * Запустить фильтрацию значений поля, если атрибут фильтруется скриптом
     */
    public static void refreshValue(PresentationContext ctx, HasValueOrThrow<?> value)
    {
        Attribute attr = ctx.getAttribute();
        // Checked first, before the object and script conditions, so this attribute never fires
        // the event.
        if ("responsible".equals(attr.getCode()))
            return;

        // Both conditions are needed: a null object yields no event even for a script-filtered
        // attribute. The event carries the attribute code and the object.
        if (null != ctx.getObject() && attr.isFilteredByScript())
        {
            value.asWidget().fireEvent(new FilterFieldEvent(ctx.getAttribute().getCode(), ctx.getObject()));
        }
    }
}
