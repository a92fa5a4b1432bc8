/*
 * Maps each level to a pair of slf4j calls: isEnabled asks the logger whether that level is on,
 * and write sends the message at that level. Constants are declared from OFF through ERROR, so
 * ordinal and compareTo grow with severity.
 */
package ru.weldalix.core.server.util.log;

import org.slf4j.Logger;

/**
 * Уровень логирования, с которым {@link LevelLogger} пишет в slf4j-логгер.
 */
public enum LogLevel
{
    /**
     * Reports disabled for any logger and drops the message without calling the logger at all.
     */
    OFF
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return false;
        }

        @Override
        public void write(Logger log, String msg)
        {
        }
    },
    TRACE
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return log.isTraceEnabled();
        }

        @Override
        public void write(Logger log, String msg)
        {
            // write does not check isEnabled itself, since the slf4j logger applies its own level.
            // isEnabled serves callers that want to skip building a message.
            log.trace(msg);
        }
    },
    DEBUG
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return log.isDebugEnabled();
        }

        @Override
        public void write(Logger log, String msg)
        {
            log.debug(msg);
        }
    },
    INFO
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return log.isInfoEnabled();
        }

        @Override
        public void write(Logger log, String msg)
        {
            log.info(msg);
        }
    },
    WARN
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return log.isWarnEnabled();
        }

        @Override
        public void write(Logger log, String msg)
        {
            log.warn(msg);
        }
    },
    ERROR
    {
        @Override
        public boolean isEnabled(Logger log)
        {
            return log.isErrorEnabled();
        }

        @Override
        public void write(Logger log, String msg)
        {
            log.error(msg);
        }
    };

    /**
     * @return включён ли уровень у логгера
     */
    public abstract boolean isEnabled(Logger log);

    /**
     * Записать сообщение в логгер с данным уровнем
     */
    public abstract void write(Logger log, String msg);
}
