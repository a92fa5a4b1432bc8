// Stand-in for the Lucene JDBC store class JdbcFileEntrySettings: named settings of one kind of index
// file, e.g. which index output class writes it.
package org.apache.lucene.store.jdbc;

import java.util.HashMap;
import java.util.Map;

/**
 * Настройки хранения одного вида файлов индекса (например, класс записи "indexOutput.type").
 */
public class JdbcFileEntrySettings
{
    private final Map<String, String> settings = new HashMap<>();

    /**
     * Класс, заданный настройкой, или defaultValue, если настройка не задана.
     */
    public Class<?> getSettingAsClass(String setting, Class<?> defaultValue) throws ClassNotFoundException
    {
        String className = settings.get(setting);
        if (className == null)
        {
            return defaultValue;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            loader = JdbcFileEntrySettings.class.getClassLoader();
        }
        return Class.forName(className, true, loader);
    }

    public void setClassSetting(String setting, Class<?> value)
    {
        settings.put(setting, value.getName());
    }

    /**
     * Число, заданное настройкой, или defaultValue.
     */
    public long getSettingAsLong(String setting, long defaultValue)
    {
        String value = settings.get(setting);
        return value == null ? defaultValue : Long.parseLong(value);
    }
}
