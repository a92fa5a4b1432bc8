/*
 * Binds an slf4j logger to a LogLevel. isEnabled and write both delegate to that level, which acts
 * on the wrapped logger.
 */
package ru.weldalix.core.server.util.log;

import org.slf4j.Logger;

public class LevelLogger
{
    private final Logger log;

    private final LogLevel level;

    public LevelLogger(Logger log, LogLevel level)
    {
        this.log = log;
        this.level = level;
    }

    public boolean isEnabled()
    {
        return level.isEnabled(log);
    }

    public void write(String msg)
    {
        level.write(log, msg);
    }
}
