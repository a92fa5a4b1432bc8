/*
 * Checks that the dbcp-based managed data source can hand out a non-transactional connection as
 * its very first connection. No database is used. A JDBC driver is registered with DriverManager
 * once for the whole class, answers only a private test URL, and returns dynamic proxies whose
 * methods give type defaults. The driver must be registered before the data source opens a
 * connection and is deregistered after all tests.
 */
package ru.weldalix.core.server.jta.ds.commondbcp;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Properties;

import javax.transaction.TransactionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.weldalix.core.server.EncryptedValueProvider;

/**
 * Выдача соединений пулом dbcp
 */
public class JMXBasicManagedDataSourceTest
{
    /**
     * Made-up JDBC URL that only DRIVER accepts, so DriverManager sends just this test's
     * connections to the stub driver.
     */
    private static final String URL = "jdbc:jmxbasicmanagedtest:db";

    /**
     * Заглушка: методы возвращают значения по умолчанию для своего типа
     */
    private static final InvocationHandler DEFAULTS = new InvocationHandler()
    {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
        {
            // Primitive return types need a non-null answer, because a proxy method returning null
            // for a primitive throws NullPointerException on unboxing; all other return types get
            // null.
            Class<?> type = method.getReturnType();
            if (type == boolean.class)
            {
                return false;
            }
            if (type == int.class)
            {
                return 0;
            }
            if (type == long.class)
            {
                return 0L;
            }
            return null;
        }
    };

    /**
     * Драйвер, отдающий соединения-заглушки без базы данных
     */
    private static final Driver DRIVER = new Driver()
    {
        @Override
        public boolean acceptsURL(String url)
        {
            return URL.equals(url);
        }

        @Override
        public Connection connect(String url, Properties info)
        {
            // A foreign URL gets null, as the Driver contract requires, so DriverManager goes on
            // to the other registered drivers.
            return acceptsURL(url) ? stub(Connection.class) : null;
        }

        @Override
        public int getMajorVersion()
        {
            return 1;
        }

        @Override
        public int getMinorVersion()
        {
            return 0;
        }

        @Override
        public java.util.logging.Logger getParentLogger()
        {
            return null;
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
        {
            return new DriverPropertyInfo[0];
        }

        @Override
        public boolean jdbcCompliant()
        {
            return false;
        }
    };

    @BeforeClass
    public static void registerDriver() throws Exception
    {
        // Registered once per class, so a lookup of URL through DriverManager finds the stub
        // driver.
        DriverManager.registerDriver(DRIVER);
    }

    @AfterClass
    public static void deregisterDriver() throws Exception
    {
        // Deregistered after all tests so the stub stays out of DriverManager for later test
        // classes.
        DriverManager.deregisterDriver(DRIVER);
    }

    private static <T> T stub(Class<T> type)
    {
        // The proxy uses the interface's own class loader and routes every method to DEFAULTS, so
        // close() on a stub connection does nothing and isClosed() reports false.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, DEFAULTS));
    }

    /**
     * Соединение вне транзакции выдается и до первого обычного соединения из пула
     */
    @Test
    public void nonTransactionalConnectionBeforeAnyOther() throws Exception
    {
        // Gets a new statistics object, a stub transaction manager, the test URL, a user and a
        // provider that always returns the same password.
        JMXBasicManagedDataSource dataSource = new JMXBasicManagedDataSource(new DataSourceStatistic(),
                stub(TransactionManager.class), null, URL, "user", new EncryptedValueProvider()
                {
                    @Override
                    public String get()
                    {
                        return "password";
                    }
                }, 2, 1000);
        try
        {
            // Asked before any pooled connection has been taken, which is the case this test
            // covers.
            Connection connection = dataSource.getNonTransactionalConnection();
            assertNotNull(connection);
            connection.close();
        }
        finally
        {
            // Closing in finally releases the pool even when the assertion fails.
            dataSource.close();
        }
    }
}
