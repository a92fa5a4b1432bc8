// Stand-in for the Pentaho Reporting class Configuration: read access to string settings by key.
package org.pentaho.reporting.libraries.base.config;

/**
 * Набор строковых настроек.
 */
public interface Configuration
{
    String getConfigProperty(String key);

    String getConfigProperty(String key, String defaultValue);
}
