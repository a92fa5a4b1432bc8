package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Константы контейнера элементов фильтра
 *
 * @param <C> семантика контейнера
 */
public interface AbstractListFilterElementContainerConstants<C extends Content>
{
    /**
     * Название кнопки добавления нового элемента
     */
    String joinButtonTitle();
}
