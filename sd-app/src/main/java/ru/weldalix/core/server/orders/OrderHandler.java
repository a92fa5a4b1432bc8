package ru.weldalix.core.server.orders;

import ru.weldalix.core.server.hquery.HCriteria;

/**
 * Применяет правило сортировки к критериям.
 * Строится на основе Order и его типа
 */
public interface OrderHandler
{
    /**
     * Применяет правило сортировки к критериям
     * 
     * @param criteria критерии
     */
    void apply(HCriteria criteria);

}
