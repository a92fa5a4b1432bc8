/*
 * Hands MetainfoMigrationUtils.renameRoleSnippets a map of eight role snippet codes, after first
 * running the four shared metainfo steps in their fixed order. Each key is a code starting with
 * "serviceCall", and its value is the same code without that prefix and with abbreviations spelled
 * out. For example, "serviceCallRespHeadRoleSnippet" maps to "responsibleHeadRoleSnippet".
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_2__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection conn) throws Exception
    {
        metainfoMigrationUtils.migrateNS(conn);
        metainfoMigrationUtils.migrateSearchable(conn);
        metainfoMigrationUtils.deleteNS(conn);
        metainfoMigrationUtils.migrateAdvImportConfig(conn);

        // All eight keys are distinct, so no put below overwrites another; a HashMap keeps no
        // insertion order.
        Map<String, String> snippets = Maps.newHashMap();

        snippets.put("serviceCallResponsibleEmployeeRoleSnippet", "responsibleEmployeeRoleSnippet");
        snippets.put("serviceCallResponsibleTeamMemberRoleSnippet", "responsibleTeamMemberRoleSnippet");
        snippets.put("serviceCallRespEmpTeamMemberRoleSnippet", "responsibleEmployeeTeamMemberRoleSnippet");
        snippets.put("serviceCallRespTeamLeaderRoleSnippet", "responsibleTeamLeaderRoleSnippet");
        snippets.put("serviceCallRespEmpTeamLeaderRoleSnippet", "responsibleEmployeeTeamLeaderRoleSnippet");
        snippets.put("serviceCallRespHeadRoleSnippet", "responsibleHeadRoleSnippet");
        snippets.put("serviceCallLastRespEmpRoleSnippet", "lastResponsibleEmployeeRoleSnippet");
        snippets.put("serviceCallLastRespTeamMemberRoleSnippet", "lastResponsibleTeamMemberRoleSnippet");

        metainfoMigrationUtils.renameRoleSnippets(snippets);
    }
}
