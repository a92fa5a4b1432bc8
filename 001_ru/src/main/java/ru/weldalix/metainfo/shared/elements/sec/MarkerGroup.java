package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Группа маркеров доступа.
 */
public interface MarkerGroup extends HasCodeAndTitle
{
    /**
     * @return порядок группы при отображении
     */
    int getOrder();
}
