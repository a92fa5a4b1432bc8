/*
 * Dispatch action that sends a metaclass code with the full list of responsibility-transfer
 * entries for it, and its result is a list of the same entry type.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;

/**
 * Редактирование информации о передаче ответственности
 */
public class EditResponsibleTransferAction
    implements Action<SimpleResult<ArrayList<ResponsibilityTransferItem>>>
{
    private ClassFqn fqn;
    private ArrayList<ResponsibilityTransferItem> items;

    /**
     * Конструктор для редактирования информации о передаче ответственности
     */
    public EditResponsibleTransferAction(ClassFqn fqn, Collection<ResponsibilityTransferItem> items)
    {
        this.fqn = fqn;
        // Goes through CollectionUtils.asArrayList so the field keeps its concrete ArrayList type
        // while callers may pass any Collection.
        this.items = CollectionUtils.asArrayList(items);
    }

    /**
     * Protected no-argument constructor for serialization; both fields stay null.
     */
    protected EditResponsibleTransferAction()
    {
    }

    /**
     *  Код метакласса
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Список сведений о передаче ответственности
     */
    public List<ResponsibilityTransferItem> getItems()
    {
        return items;
    }
}
