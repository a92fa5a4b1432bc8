// Stand-in for the Pentaho Reporting class DriverConnectionProvider: JDBC connections through a driver
// class, a URL and connection properties.
package org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Соединения JDBC по драйверу, URL и свойствам (user, password и т.п.).
 */
public class DriverConnectionProvider implements ConnectionProvider
{
    private String driver;
    private String url;
    private final Properties properties = new Properties();

    public String getDriver()
    {
        return driver;
    }

    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setProperty(String key, String value)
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

    @Override
    public Connection createConnection() throws SQLException
    {
        if (url == null)
        {
            throw new SQLException("No JDBC URL");
        }
        if (driver != null)
        {
            try
            {
                Class.forName(driver, true, Thread.currentThread().getContextClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                throw new SQLException("No JDBC driver " + driver, e);
            }
        }
        return DriverManager.getConnection(url, properties);
    }
}
