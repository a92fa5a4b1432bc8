/*
 * Hands MetainfoMigrationUtils.renameRoles a map of eight role codes, after the four shared
 * metainfo steps that each script shown here runs first, in the same order. Each key is a code
 * starting with "ServiceCall", and its value is the same code with a lower-case "serviceCall_"
 * prefix instead.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_6_3__dummy_description extends JavaMigrationScript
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

        // Worked example: "ServiceCallRespHead" maps to "serviceCall_RespHead"; the rest of each
        // code, abbreviations included, is kept unchanged.
        Map<String, String> rolesMap = Maps.newHashMap();

        rolesMap.put("ServiceCallResponsibleEmployee", "serviceCall_ResponsibleEmployee");
        rolesMap.put("ServiceCallResponsibleTeamMember", "serviceCall_ResponsibleTeamMember");
        rolesMap.put("ServiceCallRespEmpTeamMember", "serviceCall_RespEmpTeamMember");
        rolesMap.put("ServiceCallRespTeamLeader", "serviceCall_RespTeamLeader");
        rolesMap.put("ServiceCallRespEmpTeamLeader", "serviceCall_RespEmpTeamLeader");
        rolesMap.put("ServiceCallRespHead", "serviceCall_RespHead");
        rolesMap.put("ServiceCallLastEmpResp", "serviceCall_LastEmpResp");
        rolesMap.put("ServiceCallLastEmpTeamMember", "serviceCall_LastEmpTeamMember");

        metainfoMigrationUtils.renameRoles(rolesMap);
    }
}
