/*
 * Maps an online report to a table model by passing its report data and the target wrapper to the
 * mapping service. The DtoProperties argument is not used.
 */
package ru.weldalix.reports.server.objects.mapper;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.reports.server.objects.OnlineReport;
import ru.weldalix.reports.server.script.TableModelWrapper;

/**
 * Делегта для конвертации online-report в tableModel
 *
 */
@Component
public class OnlineReportToTableMapper extends AbstractMapper<OnlineReport, TableModelWrapper>
{

    @Inject
    MappingService mappingService;

    public OnlineReportToTableMapper()
    {
        super(OnlineReport.class, TableModelWrapper.class);
    }

    @Override
    public void transform(OnlineReport from, TableModelWrapper to, @Nullable DtoProperties properties)
    {
        // The data is transformed into the same wrapper instance, so the caller's target is filled
        // in place.
        mappingService.transform(from.getData(), to);
    }

}
