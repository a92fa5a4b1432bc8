/*
 * Spring-managed holder for two mutable logging settings that are read and written through plain
 * accessors. logEnable starts false and gwtLogDepth starts at 6.
 */
package ru.weldalix.core.server.util.log;

import org.springframework.stereotype.Component;

/**
 * Настройки уровней логгирования журналов.
 */
@Component
public class ReadyStateLoggingSettings
{
    private boolean logEnable = false;
    private int gwtLogDepth = 6;

    public int getGwtLogDepth()
    {
        return gwtLogDepth;
    }

    public boolean isLogEnable()
    {
        return logEnable;
    }

    public void setGwtLogDepth(int gwtLogDepth)
    {
        this.gwtLogDepth = gwtLogDepth;
    }

    public void setLogEnable(boolean logEnable)
    {
        this.logEnable = logEnable;
    }
}
