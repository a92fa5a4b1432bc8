/*
 * Rewrites stored list settings so that date/time interval filters cover whole minutes. migrate
 * reads every id and serialized value from tbl_sys_advliststorage through CONVERTER and
 * deserializes each value. It passes each filter to changeIntervalSeconds, which sets the seconds
 * of the interval start to 0 and of the end to 59, in place. Only settings where a date actually
 * changed are serialized again and queued in one batch update keyed by id.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvListSettingsSerializer;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Установка секунд для дат интервала в настройках списков: 0 для начала интервала и 59 для конца
 */
@SuppressWarnings("serial")
public class V4_4_2_1__NSDPRD3609 extends JavaMigrationScript
{
    /**
     * Turns the query result into (id, serialized settings) pairs in row order, reading column 1
     * as a long and column 2 as a string. A null result yields an empty list.
     */
    private static final DDLTool.Function<ResultSet, List<Pair<Long, String>>> CONVERTER =
        new DDLTool.Function<ResultSet, List<Pair<Long, String>>>()
        {
            /**
             * @param input результат выполнения запроса.
             * @return список [id настроек, сериализованные настройки].
             */
            @Override
            public List<Pair<Long, String>> apply(ResultSet input) throws SQLException
            {
                List<Pair<Long, String>> result = Lists.newArrayList();
                if (input == null)
                {
                    return result;
                }

                while (input.next())
                {
                    result.add(Pair.create(Long.valueOf(input.getLong(1)), input.getString(2)));
                }
                return result;
            }
        };

    @Inject
    private AdvListSettingsSerializer serializer;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);

        // The query has no placeholders, so the parameter list is empty.
        List<Pair<Long, String>> data = tool.executeStatement(
            "select id, value from tbl_sys_advliststorage",
            Lists.<String>newArrayList(),
            CONVERTER);

        // Parameter 1 is the new serialized value and parameter 2 is the row id.
        PreparedStatement statement =
            tool.getConnection().prepareStatement("update tbl_sys_advliststorage set value=? where id=?");

        for (Pair<Long, String> pair : data)
        {
            AdvlistSettings settings = serializer.deserialize(pair.getRight());
            // changeIntervalSeconds edits the Date objects inside settings, so serializing the
            // same settings object picks up the new seconds.
            if (changeIntervalSeconds(settings.getListFilter()))
            {
                statement.setString(1, serializer.serialize(settings));
                statement.setLong(2, pair.getLeft().longValue());
                statement.addBatch();
            }
        }

        // When no row changed, the batch is empty.
        statement.executeBatch();
    }

    /**
     * Returns true if any date in any OR element of any AND group was altered. Only elements whose
     * attrTypeCode is in Constants.DATE_TIME_TYPES and whose conditionCode is "fromTo" are
     * touched. Their value is cast to AnyType, which holds the start at index 0 and the end at
     * index 1.
     */
    private boolean changeIntervalSeconds(ListFilter listFilter)
    {
        boolean changed = false;
        for (ListFilterAndElement and : listFilter.getElements())
        {
            for (ListFilterOrElement<?> or : and.getElements())
            {
                if (Constants.DATE_TIME_TYPES.contains(or.getProperty("attrTypeCode")) &&
                    "fromTo".equals(or.getProperty("conditionCode")))
                {
                    AnyType anyTypeValue = (AnyType)or.getValue();

                    //просто на всякий случай
                    for (int i = anyTypeValue.getList().size(); i < 2; i++)
                    {
                        anyTypeValue.addValues((Object)null);
                    }
                    // A null bound is an open side of the interval and is left as it is.
                    if (anyTypeValue.getList().get(0) != null)
                    {
                        @SuppressWarnings("deprecation")
                        Date date = (Date)anyTypeValue.getList().get(0);
                        // Example: a start of 10:15:30 becomes 10:15:00. A start already at :00
                        // does not mark the row as changed.
                        if (date.getSeconds() != 0)
                        {
                            date.setSeconds(0);
                            changed = true;
                        }
                    }
                    if (anyTypeValue.getList().get(1) != null)
                    {
                        @SuppressWarnings("deprecation")
                        Date date = (Date)anyTypeValue.getList().get(1);
                        // Example: an end of 18:00:00 becomes 18:00:59, covering the whole final
                        // minute.
                        if (date.getSeconds() != 59)
                        {
                            date.setSeconds(59);
                            changed = true;
                        }
                    }
                }
            }
        }

        return changed;
    }
}
