package ru.weldalix.metainfo.shared.elements.sec;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Группа маркеров доступа.
 */
public interface MarkerGroup extends HasCodeAndTitle, Snapshotable
{
    /**
     * @return порядок группы при отображении
     */
    int getOrder();
}
