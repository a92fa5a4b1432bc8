package ru.weldalix.metainfoadmin.client.fts.command;

/**
 * Коды команд полнотекстового поиска.
 */
public class FtsCommandCode
{
    /**
     * Registration code of the edit command in CommandFactory; it must match the code used when
     * the command is requested.
     */
    public static final String EDIT = "editAttributeSearcheble";
}
