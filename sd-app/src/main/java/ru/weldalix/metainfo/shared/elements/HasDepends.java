package ru.weldalix.metainfo.shared.elements;

import java.util.List;

/**
 * Элемент, имеющий зависимости операций
 */
public interface HasDepends
{
    /**
     * @return зависимости
     */
    List<Dependence> getDepends();
}
