package ru.weldalix.core.server.filters.handlers.restrictions.timer;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.metainfo.shared.elements.Attribute;

/** Формирует выражение для получения значения колонки таймера в список объектов */
public interface TimerColumn
{
    /** Возвращает выражение для колонки таймера */
    HColumn getColumn(HCriteria criteria, Attribute attribute);

    /** Возвращает {@code true}, если данная стратегия может сформировать колонку для вью данного типа. */
    boolean isApplicable(String viewPrsCode);
}
