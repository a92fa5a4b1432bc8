package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.client.widgets.select2.multi.DtObjectMultiSelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Утилиты для работы с ISelectList'ом, параметризованным типом DtObject.
 *
 */
public class DtObjectSelectListUtils
{

    /**
     * Обновить данные множественного выпадающего списка с сохранением выбранных значений
     *
     * @param select компонент
     * @param objects новый список
     */
    public void refreshMultiSelect(HasValueOrThrow<Collection<DtObject>> select, List<DtObject> objects)
    {
        // Read before clear, because clearing the list would lose the current selection.
        Collection<DtObject> oldValue = select.getValue();

        // The widget is cast through Object because HasValueOrThrow and ISelectList are unrelated
        // types; a widget that is not an ISelectList fails here with ClassCastException.
        Object dtObjSelect = select;
        @SuppressWarnings("unchecked")
        ISelectList<DtObject, Collection<DtObject>> l = (ISelectList<DtObject, Collection<DtObject>>)dtObjSelect;
        l.clear();

        // Multi-select lists of DtObjects are refilled with indentation to show hierarchy; other
        // lists get a flat list.
        if (l instanceof DtObjectMultiSelectList)
        {
            ((DtObjectMultiSelectList)l).addItemsWithIndent(objects, true);
        }
        else
        {
            l.addItems(objects);
        }
        if (null != oldValue)
        {
            // Keeps only previously selected objects that are still present, for example old {a,b}
            // and new [b,c] gives {b}. The result is a live view over the two new sets.
            oldValue = Sets.intersection(Sets.newHashSet(oldValue), Sets.newHashSet(objects));
        }
        // A null old value is passed through as null.
        l.setValue(oldValue);
    }

    /**
     * Обновить данные одиночного выпадающего списка с сохранением выбранного значения
     *
     * @param select компонент
     * @param objects новый список
     * @param addItemsWithIdent добавлять ли список с индентификацией (иерархический список)
     */
    public void refreshSingleSelect(HasValueOrThrow<DtObject> select, List<DtObject> objects, boolean addItemsWithIdent)
    {
        DtObject oldValue = select.getValue();
        // A selection that is no longer in the new list is dropped, so the widget ends up empty.
        if ((null != oldValue) && !objects.contains(oldValue))
        {
            oldValue = null;
        }

        // Callers must pass a DtObjectSelectList, otherwise this cast throws ClassCastException.
        DtObjectSelectList l = (DtObjectSelectList)select;
        l.clear();
        if (addItemsWithIdent)
        {
            l.addItemsWithIndent(objects, true);
        }
        else
        {
            l.addItems(objects);
        }
        l.setValue(oldValue);
    }
}
