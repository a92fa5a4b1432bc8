// Stand-in for the AggreGate class RemoteServer: the address and account of a server; here it also
// holds that server's context tree in memory.
package com.tibbo.aggregate.common.protocol;

import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextManager;

/**
 * Адрес и учётная запись сервера и его дерево контекстов в памяти.
 */
public class RemoteServer
{
    private final String address;

    private final int port;

    private final String username;

    private final String password;

    private final ContextManager<Context> contextManager = new ContextManager<>();

    public RemoteServer(String address, int port, String username, String password)
    {
        this.address = address;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public String getUsername()
    {
        return username;
    }

    String getPassword()
    {
        return password;
    }

    /**
     * Дерево контекстов на стороне сервера: через него, как сервер мониторинга, заводят контексты и
     * создают их события, например алерт - событие "alert" контекста users.admin.alerts.&lt;имя&gt;.
     */
    public ContextManager<Context> getContextManager()
    {
        return contextManager;
    }

    @Override
    public String toString()
    {
        return username + "@" + address + ":" + port;
    }
}
