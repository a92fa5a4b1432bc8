/*
 * Holds the SMS center connection settings: host, port and login come from the sms.host, sms.port
 * and sms.login properties, and the password comes from the injected provider named
 * smsPasswordProvider. SmsService reads all four when it builds its gateway.
 */
package ru.weldalix.common.server.sms;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.EncryptedValueProvider;

@Component
@Singleton
public class SmsCenterConfiguration
{
    @Value("${sms.host}")
    String host;

    @Value("${sms.port}")
    int port;

    @Value("${sms.login}")
    String login;

    @Inject
    @Named("smsPasswordProvider")
    EncryptedValueProvider password;

    public String getHost()
    {
        return host;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        // The provider is asked again on every call, and this class keeps no copy of the password.
        return password.get();
    }

    public int getPort()
    {
        return port;
    }
}
