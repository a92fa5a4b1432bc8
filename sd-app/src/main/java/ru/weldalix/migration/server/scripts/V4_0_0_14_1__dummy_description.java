/*
 * Gives every "dtInterval" attribute of the hbm metaclasses an integer "_i" column. It then fills
 * that column with the ordinal of Interval.MINUTE on rows that have a "_l" value but no "_i"
 * value. getAttributes gathers all matching attributes first. migrate then calls processAttribute
 * for each one with a single shared DDLTool, whose connection also runs the update.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.flex.hbmbuilder.DateTimeIntervalAttributeHbmBuilder;
import ru.weldalix.core.server.flex.spi.FlexSessionFactoryHelper;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_14_1__dummy_description extends JavaMigrationScript
{
    private static final Logger LOG = LoggerFactory.getLogger(V4_0_0_14_1__dummy_description.class);

    @Inject
    FlexSessionFactoryHelper sessionFactoryHelper;
    @Inject
    AttrStrategyFactory attrStrategyFactory;
    @Inject
    DateTimeIntervalAttributeHbmBuilder hbmBuilder;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        for (Attribute attribute : getAttributes())
        {
            processAttribute(attribute, tool);
        }
    }

    /**
     * Scans every class from listHbmMetaClasses and every hbm attribute of that class, keeping
     * only those whose type code is "dtInterval".
     */
    private Collection<Attribute> getAttributes()
    {
        Collection<Attribute> attributes = Lists.newArrayList();

        for (MetaClass cls : sessionFactoryHelper.listHbmMetaClasses())
        {
            for (Attribute attribute : sessionFactoryHelper.listHbmAttributes(cls))
            {
                if (ObjectUtils.equals("dtInterval", attribute.getType().getCode()))
                {
                    attributes.add(attribute);
                }
            }
        }
        return attributes;
    }

    private void processAttribute(Attribute attribute, DDLTool tool) throws Exception
    {
        // The table is "tbl_" plus the declaring metaclass id; for example, id "foo" gives
        // "tbl_foo".
        String tableName = "tbl_" + attribute.getDeclaredMetaClass().getId();
        // Both columns share the base name from hbmBuilder and differ only in the "_l" or "_i"
        // suffix.
        String columnLength = hbmBuilder.getColumnName(attribute) + "_l";
        String columnInterval = hbmBuilder.getColumnName(attribute) + "_i";

        // The "_i" column has to exist before the update below refers to it.
        tool.createColumnIfNotExists(tableName, ColumnDescriptions.integer(columnInterval));
        // Only rows whose "_i" is still null are touched, so values already set are kept; rows
        // whose "_l" is null also keep a null "_i".
        String query = "update " + tableName + " set "
                + columnInterval + " = ? "
                + " where " + columnInterval + " is null and " + columnLength + " is not null";
        try (PreparedStatement psmt = tool.getConnection().prepareStatement(query))
        {
            // The stored value is the enum's ordinal, so it depends on where MINUTE sits in
            // Interval; reordering that enum would change what existing rows mean.
            psmt.setInt(1, Constants.DateTimeIntervalAttributeType.Interval.MINUTE.ordinal());
            psmt.executeUpdate();
            LOG.info("Done query: " + query);
        }
    }
}
