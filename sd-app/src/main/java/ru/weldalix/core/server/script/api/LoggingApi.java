/*
 * Lets scripts, under the code "logging", switch logging on or off and set the GWT log depth by
 * passing each value straight to the injected ReadyStateLoggingSettings.
 */
package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.log.ReadyStateLoggingSettings;

/**
 * API для настройки логирования
 *
 */
@Component
public class LoggingApi implements ILoggingApi
{
    @Inject
    ReadyStateLoggingSettings loggingSettings;

    @Override
    public String code()
    {
        return "logging";
    }

    @Override
    public void setGwtLogDepth(int depth)
    {
        loggingSettings.setGwtLogDepth(depth);
    }

    @Override
    public void setLoggingEnable(boolean loggingEnable)
    {
        loggingSettings.setLogEnable(loggingEnable);
    }
}
