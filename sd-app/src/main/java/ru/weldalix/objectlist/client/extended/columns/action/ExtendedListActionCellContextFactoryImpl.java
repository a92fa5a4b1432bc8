/*
 * Maps the two standard action column codes, delete and edit, to column descriptions with icons,
 * hover icons, titles, action codes and debug ids. Neither description has a disabled icon or an
 * enabled predicate. Where ExtendedListActionColumn shows them, an unavailable action therefore
 * renders nothing, and availability rests on the permission check alone.
 */
package ru.weldalix.objectlist.client.extended.columns.action;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactory.ExtendedListColumnCode;

/**
 * Фабрика описаний стандартных колонок действий расширенного списка
 */
@Singleton
public class ExtendedListActionCellContextFactoryImpl implements ExtendedListActionCellContextFactory
{
    @Inject
    protected WidgetResources resources;
    @Inject
    protected CommonMessages messages;

    @Override
    public ExtendedListActionCellContext create(String code)
    {
        if (ExtendedListColumnCode.DELETE.equals(code))
        {
            // Clicking this column fires the action "del" with the debug id "deleteIcon".
            return new ExtendedListActionCellContext(resources.deleteIcon().getSafeUri(),
                    resources.deleteIconHover().getSafeUri(), null, messages.delete(), "del", code, "deleteIcon",
                    null);
        }
        if (ExtendedListColumnCode.EDIT.equals(code))
        {
            return new ExtendedListActionCellContext(resources.editIcon().getSafeUri(),
                    resources.editIconHover().getSafeUri(), null, messages.edit(), "edit", code, "editIcon",
                    null);
        }
        // Any other code fails at once, so configured action column codes must be one of these
        // two.
        throw new IllegalArgumentException("Unknown action column code: " + code);
    }
}
