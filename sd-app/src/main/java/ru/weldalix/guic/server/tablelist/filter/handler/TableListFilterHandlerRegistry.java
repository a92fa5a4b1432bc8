/*
 * Looks up the handler for a condition name.
 */
package ru.weldalix.guic.server.tablelist.filter.handler;

public interface TableListFilterHandlerRegistry
{
    TableListFilterHandler getFilterHandler(String condition);
}
