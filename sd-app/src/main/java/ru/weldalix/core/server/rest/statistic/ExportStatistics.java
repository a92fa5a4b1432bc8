/*
 * Export source that always offers the same injected StatisticsInfo bean and ignores the options
 * string. Exporting it serialises the statistics read at that moment.
 */
package ru.weldalix.core.server.rest.statistic;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.export.ExportSource;

/**
 * Источник экспорта статистики
 */
@Component("exportStatistics")
public class ExportStatistics implements ExportSource<StatisticsInfo>
{
    @Inject
    private StatisticsInfo statisticsInfo;
    
    @Override
    public StatisticsInfo exportObject(@Nullable String options)
    {
        return statisticsInfo;
    }

    @Override
    public boolean hasExportObject()
    {
        return true;
    }
}
