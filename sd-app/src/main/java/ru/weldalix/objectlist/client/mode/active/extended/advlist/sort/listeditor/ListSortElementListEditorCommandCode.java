package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

/**
 * Коды команд таблицы для редактора списка ListSortElement
 */
public interface ListSortElementListEditorCommandCode
{
    /**
     * Команда смены направления сортировки
     */
    String TITLE = "listSortElementListEditorTitleCommand"; //$NON-NLS-1$
}
