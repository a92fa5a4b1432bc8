// Stand-in for the Lucene JDBC store class JdbcDirectorySettings: the settings of a JdbcDirectory,
// with per-file-kind entries keyed by file extension and a default entry.
package org.apache.lucene.store.jdbc;

import java.util.HashMap;
import java.util.Map;

/**
 * Настройки JDBC-каталога индекса: настройки файлов по расширению (и по умолчанию) и срок, после
 * которого помеченные удалёнными файлы стираются.
 */
public class JdbcDirectorySettings
{
    /**
     * Ключ настроек файлов, для расширения которых нет своих настроек.
     */
    public static final String DEFAULT_FILE_ENTRY = "__default__";

    private final Map<String, JdbcFileEntrySettings> fileEntrySettings = new HashMap<>();

    private long deleteMarkDeletedDelta = 60 * 60 * 1000L;

    public JdbcDirectorySettings()
    {
        fileEntrySettings.put(DEFAULT_FILE_ENTRY, new JdbcFileEntrySettings());
    }

    public Map<String, JdbcFileEntrySettings> getFileEntrySettings()
    {
        return fileEntrySettings;
    }

    /**
     * Настройки для файла: по расширению имени, иначе настройки по умолчанию.
     */
    public JdbcFileEntrySettings getFileEntrySettings(String fileName)
    {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0)
        {
            JdbcFileEntrySettings byExtension = fileEntrySettings.get(fileName.substring(dot + 1));
            if (byExtension != null)
            {
                return byExtension;
            }
        }
        return fileEntrySettings.get(DEFAULT_FILE_ENTRY);
    }

    /**
     * Сколько миллисекунд файл, помеченный удалённым, хранится до окончательного удаления.
     */
    public long getDeleteMarkDeletedDelta()
    {
        return deleteMarkDeletedDelta;
    }

    public void setDeleteMarkDeletedDelta(long deleteMarkDeletedDelta)
    {
        this.deleteMarkDeletedDelta = deleteMarkDeletedDelta;
    }
}
