package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * Фабрика колонок таблицы для редактора списка ListSortElement
 */
public interface ListSortElementListEditorColumnFactory extends ListEditorColumnFactory<ListSortElement>
{
    /**
     * Коды создаваемых колонок
     */
    interface ListSortElementListEditorColumnCode
    {
        /**
         * This code is the column key and also the property key under which each row stores its
         * ListSortElement.
         */
        String TITLE = "ListSortElementListEditorTitleColumn"; //$NON-NLS-1$
    }
}
