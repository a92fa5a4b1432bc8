// Stand-in for the AggreGate class RemoteServerController: one session with a server (connect, login,
// disconnect) giving access to the server's context tree, here the tree its RemoteServer holds in memory.
package com.tibbo.aggregate.common.protocol;

import java.io.IOException;

import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextException;
import com.tibbo.aggregate.common.context.ContextManager;
import com.tibbo.aggregate.common.device.DisconnectionException;

/**
 * Сеанс работы с сервером: подключение, вход, отключение и доступ к дереву контекстов.
 */
public class RemoteServerController
{
    private final RemoteServer server;

    private final boolean async;

    private volatile boolean connected;

    private volatile boolean loggedIn;

    /**
     * @param async события доставляются слушателям в отдельном потоке
     */
    public RemoteServerController(RemoteServer server, boolean async)
    {
        this.server = server;
        this.async = async;
    }

    public void connect() throws DisconnectionException, IOException
    {
        String address = server.getAddress();
        if (address == null || address.trim().isEmpty())
        {
            throw new IOException("Server address is not set");
        }
        if (server.getPort() <= 0 || server.getPort() > 65535)
        {
            throw new IOException("Server port " + server.getPort() + " is out of range");
        }
        // Opens no connection, unlike the real controller; only address and port are checked.
        server.getContextManager().start(async);
        connected = true;
    }

    public void login() throws ContextException
    {
        if (!connected)
        {
            throw new ContextException("Not connected to " + server);
        }
        String user = server.getUsername();
        if (user == null || user.trim().isEmpty() || server.getPassword() == null)
        {
            throw new ContextException("No credentials to log in to " + server);
        }
        // The password is never verified, unlike a real login.
        loggedIn = true;
    }

    public void disconnect() throws IOException
    {
        loggedIn = false;
        connected = false;
        server.getContextManager().stop();
    }

    public boolean isConnected()
    {
        return connected;
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * Дерево контекстов сервера; null, пока нет подключения.
     */
    public ContextManager<Context> getContextManager()
    {
        return connected ? server.getContextManager() : null;
    }
}
