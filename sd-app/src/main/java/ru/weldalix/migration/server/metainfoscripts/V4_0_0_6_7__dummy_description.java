/*
 * Copies eight client and service fields from association rows into their parent service call
 * rows. It first deletes the association metaclass and security domain metainfo, then adds the
 * eight columns to tbl_servicecall. Last, one UPDATE copies each association's values into the
 * service call whose id equals the association's parent_id. The columns must exist before that
 * UPDATE, which assigns to all of them. The SQL text depends on the database: Oracle gets a
 * correlated subquery, and other databases get an UPDATE … FROM join.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Перенос полей из ассоциации в родительский объект
 */
public class V4_0_0_6_7__dummy_description extends JavaMigrationScript
{
    /**
     * Join form of the copy: only service calls with a matching association row are updated, and
     * the others keep their current values in these columns.
     */
    private static final String GENERIC_SQL = "UPDATE tbl_servicecall \n" +
                                              "SET \n" +
                                              "  clientOU_id       = tbl_association.clientOU_id, \n" +
                                              "  clientTeam_id     = tbl_association.clientTeam_id, \n" +
                                              "  clientEmployee_id = tbl_association.clientEmployee_id, \n" +
                                              "  agreement_id      = tbl_association.agreement_id, \n" +
                                              "  service_id        = tbl_association.service_id, \n" +
                                              "  client_name       = tbl_association.client_name, \n" +
                                              "  client_phone      = tbl_association.client_phone, \n" +
                                              "  client_email      = tbl_association.client_email \n" +
                                              "FROM tbl_association \n" +
                                              "WHERE tbl_association.parent_id = tbl_servicecall.id";

    /**
     * The outer UPDATE has no WHERE, so every service call row is set. A row with no association
     * gets NULL in all eight columns. A row whose id matches several association rows makes the
     * single-row subquery fail with an error.
     */
    private static final String ORACLE_SQL = "UPDATE\n" +
                                             "  tbl_servicecall sc \n" +
                                             "SET\n" +
                                             "  (clientou_id,\n" +
                                             "  clientteam_id,\n" +
                                             "  clientemployee_id,\n" +
                                             "  agreement_id,\n" +
                                             "  service_id,\n" +
                                             "  client_name,\n" +
                                             "  client_phone,\n" +
                                             "  client_email ) = \n" +
                                             "  ( SELECT\n" +
                                             "      ass.clientou_id,\n" +
                                             "      ass.clientteam_id,\n" +
                                             "      ass.clientemployee_id,\n" +
                                             "      ass.agreement_id,\n" +
                                             "      ass.service_id,\n" +
                                             "      ass.client_name,\n" +
                                             "      ass.client_phone,\n" +
                                             "      ass.client_email \n" +
                                             "    FROM\n" +
                                             "      tbl_association ass \n" +
                                             "    WHERE\n" +
                                             "      ass.parent_id = sc.id )";

    @Inject
    MetaStorageService metaStorageService;

    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection conn) throws Exception
    {
        // The same four shared metainfo steps open each script shown here, in this order, before
        // its own changes.
        metainfoMigrationUtils.migrateNS(conn);
        metainfoMigrationUtils.migrateSearchable(conn);
        metainfoMigrationUtils.deleteNS(conn);
        metainfoMigrationUtils.migrateAdvImportConfig(conn);

        //удаление метаинформации по ассоциации
        metaStorageService.remove("metaClass", "association");
        metaStorageService.remove("SecDomain", "association");
        //создание колонок для ассоциации в tbl_servicecall
        DDLTool tool = new DDLTool(conn);
        // The five _id columns are created as integer columns and the three client_ columns as
        // string columns.
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.integer("clientOU_id"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.integer("clientTeam_id"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.integer("clientEmployee_id"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.integer("agreement_id"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.integer("service_id"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.string("client_name"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.string("client_phone"));
        tool.createColumnIfNotExists("tbl_servicecall", ColumnDescriptions.string("client_email"));

        //заполнение соответствующих колонок из ассоциации
        tool.executeUpdate(getUdateSql());
    }

    private String getUdateSql()
    {
        // DDLTool.isOracle() is a static call, so the choice does not use the conn passed to
        // migrate.
        return DDLTool.isOracle() ? ORACLE_SQL : GENERIC_SQL;
    }
}
