/*
 * Checks that a WrapperedConnection journals a rollback to a savepoint as that rollback, not as a
 * full rollback. A do-nothing proxy stands in for the real connection, and an anonymous SqlLogger
 * appends each string passed to methodReturned to a shared list, which is then compared in call
 * order.
 */
package ru.weldalix.migration.server.jdbclogger;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.weldalix.migration.server.jdbclogger.DataSourceWrapper.SqlLogger;

/**
 * Записи журнала миграций о завершении транзакций
 */
public class WrapperedConnectionTest
{
    /**
     * Откат к точке сохранения записывается в журнал как откат к этой точке, а не как откат всей транзакции
     */
    @Test
    public void rollbackToSavepointIsNotJournaledAsFullRollback() throws Exception
    {
        // The logger fills this list in the order calls return, so the assertion checks order as
        // well as content.
        final List<String> journal = new ArrayList<>();
        Connection delegate = (Connection)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Connection.class }, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        // Returning null is enough here because rollback(Savepoint) and commit
                        // return void.
                        return null;
                    }
                });
        SqlLogger sqlLogger = new SqlLogger(null)
        {
            @Override
            public void methodReturned(Wrapper wrapper, String methodCall)
            {
                journal.add(methodCall);
            }
        };
        Savepoint savepoint = new Savepoint()
        {
            @Override
            public int getSavepointId()
            {
                return 1;
            }

            @Override
            public String getSavepointName()
            {
                // The name and toString agree, so the expected entry rollback(sp1) holds whichever
                // of the two the wrapper prints.
                return "sp1";
            }

            @Override
            public String toString()
            {
                return "sp1";
            }
        };
        WrapperedConnection connection = new WrapperedConnection(delegate, sqlLogger);

        connection.rollback(savepoint);
        // A following commit must appear as its own commit() entry after the savepoint rollback.
        connection.commit();

        assertEquals(Arrays.asList("rollback(sp1)", "commit()"), journal);
    }
}
