/*
 * Maps filter condition names to handler beans, so the handler service can dispatch by the
 * condition string on each filter. The map is filled once by the injection method with seven
 * handlers, keyed by the FilterCondition enum constant names. Lookups after that only read the
 * map.
 */
package ru.weldalix.guic.server.tablelist.filter.handler;

import com.google.common.base.Preconditions;

import java.util.HashMap;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.server.tablelist.filter.handler.impl.ContainsYesNoFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.EmptyFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.IntegerGreaterFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.IntegerLessFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.NotEmptyFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.StringContainsFilterHandler;
import ru.weldalix.guic.server.tablelist.filter.handler.impl.StringNotContainsFilterHandler;
import ru.weldalix.guic.shared.components.tablelist.FilterCondition;

@Component
public class TableListFilterHandlerRegistryImpl implements TableListFilterHandlerRegistry
{
    /**
     * Keys are FilterCondition constant names such as "StringContains"; values are the matching
     * handler beans.
     */
    private HashMap<String, TableListFilterHandler> handlers;

    public TableListFilterHandlerRegistryImpl()
    {
        handlers = new HashMap<>();
    }

    @Override
    public TableListFilterHandler getFilterHandler(String conditionName)
    {
        TableListFilterHandler handler = handlers.get(conditionName);
        // A name with no registered handler, including a null name, makes Guava's checkNotNull
        // throw NullPointerException instead of returning null.
        Preconditions.checkNotNull(handler);
        return handler;
    }

    /**
     * Runs as injection-time method injection, after the constructor has created the empty map,
     * and registers each handler under its condition's name().
     */
    @Inject
    protected void init(
        StringContainsFilterHandler stringContains,
        StringNotContainsFilterHandler stringNotContains,
        EmptyFilterHandler empty,
        NotEmptyFilterHandler notEmpty,
        ContainsYesNoFilterHandler containsYesNo,
        IntegerLessFilterHandler integerLess,
        IntegerGreaterFilterHandler integerGreater)
    {
        handlers.put(FilterCondition.StringContains.name(), stringContains);
        handlers.put(FilterCondition.StringNotContains.name(), stringNotContains);
        handlers.put(FilterCondition.Empty.name(), empty);
        handlers.put(FilterCondition.NotEmpty.name(), notEmpty);
        handlers.put(FilterCondition.ContainsYesNo.name(), containsYesNo);
        handlers.put(FilterCondition.IntegerLess.name(), integerLess);
        handlers.put(FilterCondition.IntegerGreater.name(), integerGreater);
    }
}
