/*
 * Drops indexes on inherited attributes whose names were derived from the declaring metaclass, for
 * each metaclass that is neither abstract nor a case. migrate walks each such metaclass's
 * attributes, skips those declared by the metaclass itself, and calls dropIndex twice per
 * attribute, once for the plain name and once with the u_ part. dropIndex builds the index and
 * table names, and isIndexExist consults JDBC metadata so that only indexes actually present are
 * dropped.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.inject.Inject;

import ru.weldalix.core.server.hibernate.DDLDialect;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

/**
 * Удаляет индексы по атрибутам с одинаковыми кодами, но с разным declaredMetaclass
 */
public class V4_0_1_16_0__nsdprd1994 extends JavaMigrationScript
{
    @Inject
    private MetainfoService metainfoService;
    @Inject
    MetainfoMigrationUtils migrationUtils;
    @Inject
    DDLDialect ddlDialect;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        DDLTool tool = new DDLTool(connection);
        DatabaseMetaData metaData = connection.getMetaData();

        for(MetaClass metaClass : metainfoService.getMetaClasses())
        {
            // Пропускаем абстрактные метаклассы и типы
            if(metaClass.isAbstract() || metaClass.getFqn().isCase())
            {
                continue;
            }

            for(Attribute attribute : metaClass.getAttributes())
            {
                // Пропускаем атрибуты, объявленные текущим метаклассом
                if(metaClass.getFqn().equals(attribute.getDeclaredMetaClass()))
                {
                    continue;
                }

                dropIndex(tool, attribute, "", metaData);
                dropIndex(tool, attribute, "u_", metaData);
            }
        }
    }

    private void dropIndex(DDLTool tool,
            Attribute attribute,
            String suffix,
            DatabaseMetaData metaData) throws SQLException
    {
        int metaClassHash = ObjectUtils.hashCode(attribute.getDeclaredMetaClass());
        // The name is idx_, the attribute code, an underscore, the given part and the hex of the
        // declaring metaclass's hash: code title with hash 255 gives idx_title_ff and
        // idx_title_u_ff, and a negative hash yields eight hex digits.
        String indexName = "idx_" + attribute.getCode() + "_" + suffix + Integer.toHexString(metaClassHash).toLowerCase();
        String tableName = migrationUtils.getTableName(attribute.getMetaClass().getFqn());

        // Проверяем существование индекса перед удалением
        if(isIndexExist(metaData, tableName, indexName))
        {
            tool.dropIndex(tableName, indexName);
        }
    }

    private boolean isIndexExist(DatabaseMetaData metaData, String tableName, String indexName) throws SQLException
    {
        // The dialect converts the table name to the form the database stores, unique=false
        // returns all indexes rather than only unique ones, and the name match ignores case.
        try(ResultSet rs = metaData.getIndexInfo(null, null, ddlDialect.getCanonicalIdentifier(tableName), false, true))
        {
            while(rs.next())
            {
                if(indexName.equalsIgnoreCase(rs.getString("INDEX_NAME")))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
