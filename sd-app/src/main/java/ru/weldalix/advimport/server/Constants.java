/*
 * Import metastorage type names and parameter keys. The connections type is derived from
 * METASTORAGE_TYPE by appending "-connections".
 */
package ru.weldalix.advimport.server;

public class Constants
{
    public static final String METASTORAGE_TYPE = "advimport";

    public static final String ADVIMPORT_CONFIG = "advImportConfig";

    public static final String ADVIMPORT_CONN_METASTORAGE_TYPE = METASTORAGE_TYPE + "-connections";

    public static final String SINGLE_KEY = "single";

    public static final String IMPORT_TITLE = "importTitle";
    
    public static final String IMPORT_UUID = "importUuid";
}
