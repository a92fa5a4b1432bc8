/*
 * Holds the fixed, ordered command codes from which the configuration table builds its command
 * columns.
 */
package ru.weldalix.advimport.client.admin.config;

import com.google.common.collect.ImmutableList;

public class AdvImportConfigConstants
{
    public static final ImmutableList<String> COMMANDS = ImmutableList.of("run", "edit", "deleteFromList");

    public ImmutableList<String> commands()
    {
        return COMMANDS;
    }

}
