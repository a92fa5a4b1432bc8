/*
 * Copies a service-time period into a DTO: the uuid, start time and end time always, then one
 * subtype-specific property. An exclusion adds its date wrapped in DateWithoutTimeDto under
 * exclusionDate, and a weekly period adds dayOfWeek. Any other TimePeriod gets only the three
 * common values.
 */
package ru.weldalix.core.server.bo;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeExclusion;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimePeriod;
import ru.weldalix.core.server.catalog.servicetime.TimePeriod;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;

@Component
public class ServiceTimeToDtObjectMapper extends AbstractMapper<TimePeriod, AbstractDtObject>
{

    public ServiceTimeToDtObjectMapper()
    {
        super(TimePeriod.class, AbstractDtObject.class);
    }


    @Override
    public void transform(TimePeriod from, AbstractDtObject to, @Nullable DtoProperties properties)
    {
        to.setUUID(from.getUUID());
        to.setProperty("endTime", from.getEndTime());
        to.setProperty("startTime", from.getStartTime());
        // The exclusion check comes first, so the dayOfWeek branch is reached only for objects
        // that are not ServiceTimeExclusion.
        if(from instanceof ServiceTimeExclusion)
        {
            to.setProperty("exclusionDate",
                           new DateWithoutTimeDto(((ServiceTimeExclusion)from).getExclusionDate()));
        }
        else if(from instanceof ServiceTimePeriod)
        {
            to.setProperty("dayOfWeek", ((ServiceTimePeriod)from).getDayOfWeek());
        }
    }
}
