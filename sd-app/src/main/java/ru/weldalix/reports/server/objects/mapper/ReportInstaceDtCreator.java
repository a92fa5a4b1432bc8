/*
 * Supplies an empty SimpleDtObject as the mapping target for a report instance; the report
 * argument is not read.
 */
package ru.weldalix.reports.server.objects.mapper;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.server.objects.ReportInstance;

@Component
public class ReportInstaceDtCreator implements MappingService.ObjectCreator<ReportInstance, SimpleDtObject>
{

    @Override
    public SimpleDtObject create(ReportInstance report)
    {
        return new SimpleDtObject();
    }

}
