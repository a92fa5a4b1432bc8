/*
 * Pairs a master class with the log level used for it in Log.masterClasses.
 */
package ru.weldalix.core.server.util.log;

public @interface ClassLogLevel
{
    Class<?> clazz();

    LogLevel level();
}
