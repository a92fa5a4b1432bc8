// Stand-in for the Pentaho Reporting class ModifiableConfiguration: settings that can be changed, with an
// optional parent to fall back to.
package org.pentaho.reporting.libraries.base.config;

import java.util.Properties;

/**
 * Изменяемый набор настроек; отсутствующие ключи берутся у родителя.
 */
public class ModifiableConfiguration implements Configuration
{
    private final Properties properties = new Properties();
    private final Configuration parent;

    public ModifiableConfiguration()
    {
        this(null);
    }

    public ModifiableConfiguration(Configuration parent)
    {
        this.parent = parent;
    }

    @Override
    public String getConfigProperty(String key)
    {
        return getConfigProperty(key, null);
    }

    @Override
    public String getConfigProperty(String key, String defaultValue)
    {
        String value = properties.getProperty(key);
        if (value != null)
        {
            return value;
        }
        return parent != null ? parent.getConfigProperty(key, defaultValue) : defaultValue;
    }

    public void setConfigProperty(String key, String value)
    {
        if (value == null)
        {
            properties.remove(key);
        }
        else
        {
            properties.setProperty(key, value);
        }
    }
}
