/*
 * Three string key constants for scheduler code: schedulerTask, code and type.
 */
package ru.weldalix.core.server.scheduler;

public class Constants
{
    public static final String SCHEDULER_TASK = "schedulerTask";
    public static final String CODE = "code";
    public static final String TYPE = "type";
}
