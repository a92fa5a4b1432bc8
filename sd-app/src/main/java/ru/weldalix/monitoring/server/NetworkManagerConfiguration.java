/*
 * Binds the monitoring server's address, port, user and password from Spring properties, exposes
 * them through getters, and builds the RemoteServer bean from those same values.
 */
package ru.weldalix.monitoring.server;

import com.tibbo.aggregate.common.protocol.RemoteServer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Connection settings come from properties; the RemoteServer built here is shared by every
 * controller instance.
 */
@Configuration
public class NetworkManagerConfiguration
{
    @Value("${ru.weldalix.monitoring.server-address}")
    String serverAddress;

    /**
     * The port property must convert to an int, or injection fails when this configuration is
     * created.
     */
    @Value("${ru.weldalix.monitoring.server-port}")
    int serverPort;

    @Value("${ru.weldalix.monitoring.user}")
    String user;

    @Value("${ru.weldalix.monitoring.password}")
    String password;

    public String getPassword()
    {
        return password;
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public String getUser()
    {
        return user;
    }

    @Bean
    RemoteServer getRemoteServer()
    {
        // Reads the injected fields, so the server gets the property values present when this bean
        // is built.
        return new RemoteServer(serverAddress, serverPort, user, password);
    }
}
