package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.gwt.view.client.Range;

import ru.weldalix.core.client.events.NextCheckCountChangeHandler;
import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Интерфейс генератора запроса к бэку
 */
public interface DtoCriteriaGenerator extends NextCheckCountChangeHandler
{
    /**
     * Связывает с внешними источниками
     */
    public void bind();

    /**
     * Генерирует критерии low-level для расчета количества
     *
     * @return
     * объект-критерий
     */
    DtoCriteria generateCountCriteria();

    /**
     * Генерирует критерии low-level
     *
     * @param range
     * интервал
     *
     * @return
     * объект-критерий
     */
    DtoCriteria generateCriteria(Range range);
}
