/*
 * Runs the shared metainfo migration steps, then normalises each stored timer definition. Timers
 * with no target types are bound to service calls, and the timer coded totalTime is forced to the
 * service metric. Attributes that the final metric does not use are cleared, and every timer is
 * saved back under its code.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * В таймере totalTime считаем время в сервисе; атрибуты, не нужные метрике таймера, очищаем
 */
public class V4_0_0_15_1__dummy_description extends JavaMigrationScript 
{
    @Inject
    MetaStorageService metaStorage;

    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        Collection<TimerDefinition> timers = metaStorage.get("timerDefinition");
        for (TimerDefinition td : timers)
        {

            // An empty target list becomes a list holding only the service call FQN; non-empty
            // lists are left as they are.
            if (td.getTargetTypes().isEmpty())
            {
                td.getTargetTypes().add(Constants.ServiceCall.FQN);
            }

            // This runs before the switch, so totalTime also gets its resolution attribute cleared
            // under SERVICE.
            if ("totalTime".equals(td.getCode()))
            {
                td.setTimeMetric(TimerDefinition.TimeMetric.SERVICE);
            }

            TimerDefinition.TimeMetric timeMetric = td.getTimeMetric();
            // The metric must be non-null here, because a switch on a null enum throws
            // NullPointerException.
            switch (timeMetric)
            {
                // The ASTRO metric clears both attributes, SERVICE clears only the resolution one,
                // and any other metric keeps both.
                case ASTRO:
                    td.setServiceTimeAttribute(null);
                    td.setResolutionTimeAttribute(null);
                    break;
                case SERVICE:
                    td.setResolutionTimeAttribute(null);
                    break;
                default:
                    break;
            }
            metaStorage.save(td, "timerDefinition", td.getCode());
        }
    }
}
