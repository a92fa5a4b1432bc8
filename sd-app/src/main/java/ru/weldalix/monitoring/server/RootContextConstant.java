/*
 * Name of the root-context function that runs queries through queryData.
 */
package ru.weldalix.monitoring.server;

public class RootContextConstant
{
    public static final String F_EXECUTE_QUERY = "executeQuery";
}
