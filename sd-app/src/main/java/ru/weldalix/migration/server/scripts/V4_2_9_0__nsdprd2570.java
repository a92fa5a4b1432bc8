/*
 * Pads date-type "fromTo" filter values in stored advanced-list settings so that each value list
 * holds at least two entries. migrate reads every id and value row of tbl_sys_advliststorage
 * through CONVERTER, deserializes each value and lets changeOrFilterValue pad it in place. It
 * queues an update only for settings that changed, and sends all updates in one executeBatch after
 * every row has been read.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Старые настройки фильтров расширенного списка для типа даты могли иметь не два
 * значения. ПО рассчитывает на то, что там всегда 2 значения.
 * <p>
 * Нужно проставить null для отсутствующих значений
 */
public class V4_2_9_0__nsdprd2570 extends JavaMigrationScript
{
    /**
     * Turns the query result into (id, value) pairs in row order, reading column 1 as a long and
     * column 2 as a string; a null result set gives an empty list.
     */
    private static final DDLTool.Function<ResultSet, List<Pair<Long, String>>> CONVERTER = 
    		new DDLTool.Function<ResultSet, List<Pair<Long, String>>>()
    {
        @Override
        public List<Pair<Long, String>> apply(ResultSet input) throws SQLException
        {
            List<Pair<Long, String>> result = Lists.newArrayList();
            if(input == null)
            {
                return result;
            }
            while(input.next())
            {
                result.add(Pair.create(input.getLong(1), input.getString(2)));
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
        List<Pair<Long, String>> data = tool.executeStatement("select id, value from tbl_sys_advliststorage",
                Lists.<String> newArrayList(), CONVERTER);
        PreparedStatement statement = tool.getConnection()
                .prepareStatement("update tbl_sys_advliststorage set value=? where id=?");
        for(Pair<Long, String> pair : data)
        {
            AdvlistSettings settings = serializer.deserialize(pair.getRight());
            if(changeOrFilterValue(settings.getListFilter()))
            {
                // The whole settings object is serialized again, not just the padded filter value.
                statement.setString(1, serializer.serialize(settings));
                statement.setLong(2, pair.getLeft());
                statement.addBatch();
            }
        }
        // When no settings changed, the batch is empty and nothing is updated.
        statement.executeBatch();
    }

    /**
     * Edits values in place and returns true if at least one null was added anywhere, so settings
     * left unchanged are not written back.
     */
    private boolean changeOrFilterValue(ListFilter listFilter)
    {
        boolean changed = false;
        for(ListFilterAndElement and : listFilter.getElements())
        {
            for(ListFilterOrElement<?> or : and.getElements())
            {
                // Both must hold: the attribute type is in DATE_TIME_TYPES and the condition code
                // is exactly "fromTo".
                if(Constants.DATE_TIME_TYPES.contains(or.getProperty("attrTypeCode"))
                        && "fromTo".equals(or.getProperty("conditionCode")))
                {
                    // For these conditions the value is cast to AnyType; any other value type
                    // fails here.
                    AnyType anyTypeValue = (AnyType)or.getValue();
                    // дополняем значения до двух
                    for(int i = anyTypeValue.getList().size(); i < 2; i++)
                    {
                        // Runs once per missing entry: a list of size 0 gets two nulls, size 1
                        // gets one, and size 2 or more gets none and leaves changed as it was.
                        changed = true;
                        anyTypeValue.addValues(new Object[] { null });
                    }
                }
            }
        }
        return changed;
    }

}
