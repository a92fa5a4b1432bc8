/*
 * Lifecycle of one remote server session: connect, an afterConnect hook, login, an afterLogin
 * hook, and disconnect, plus connection and login state and the context manager used to reach the
 * server's contexts once connected.
 */
package ru.weldalix.monitoring.server;

import com.tibbo.aggregate.common.context.ContextException;
import com.tibbo.aggregate.common.context.ContextManager;
import com.tibbo.aggregate.common.device.DisconnectionException;
import com.tibbo.aggregate.common.device.RemoteDeviceErrorException;

import java.io.IOException;

public interface MonitoringServerController
{
    void afterConnect();

    void afterLogin();

    void connect() throws DisconnectionException, IOException, InterruptedException, RemoteDeviceErrorException,
            ContextException;

    void disconnect() throws IOException, InterruptedException, RemoteDeviceErrorException;

    ContextManager getContextManager();

    boolean isConnected();

    boolean isLoggedIn();

    void login() throws ContextException;
}
