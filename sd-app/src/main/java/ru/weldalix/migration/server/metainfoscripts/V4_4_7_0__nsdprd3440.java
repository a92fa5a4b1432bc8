/*
 * Renames the enabled attribute of the stored live-chat settings element to siteSupportEnabled,
 * through a text replacement in the metastorage table.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Lists;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Corrects old live chat standard service settings.
 * 
 *
 */
public class V4_4_7_0__nsdprd3440 extends JavaMigrationScript
{	
	@Inject
	MetainfoMigrationUtils metainfoMigrationUtils;

	@Override
	public void migrate(Connection connection) throws Exception
	{
		metainfoMigrationUtils.replaceStringsInValueColumn(connection, 
				"tbl_sys_metastorage",  
				Lists.newArrayList("<live-chat-settings enabled="), 
				"<live-chat-settings siteSupportEnabled=", 
				"LiveChatSettings");
		// The replacement runs on the given connection, so it is committed here explicitly.
		connection.commit();
	}

}
