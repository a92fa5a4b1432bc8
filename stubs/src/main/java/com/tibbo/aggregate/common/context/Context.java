// Stand-in for the AggreGate class Context: a node of the server's context tree, held in memory, with
// its variables (data tables), functions and event listeners.
package com.tibbo.aggregate.common.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tibbo.aggregate.common.data.Event;
import com.tibbo.aggregate.common.datatable.DataTable;
import com.tibbo.aggregate.common.datatable.TableFormat;

/**
 * Узел дерева контекстов сервера в памяти: дочерние контексты, переменные, функции и слушатели
 * событий. Путь контекста - имена от корня через точку (у корня путь пустой).
 */
public class Context
{
    /**
     * Реализация функции контекста.
     */
    public interface Function
    {
        DataTable execute(Context context, Object... parameters) throws ContextException;
    }

    private final String name;

    private final String path;

    private final ContextManager<?> manager;

    private final Map<String, Context> children = new LinkedHashMap<>();

    private final Map<String, DataTable> variables = new ConcurrentHashMap<>();

    private final Map<String, Function> functions = new ConcurrentHashMap<>();

    private final Map<String, List<DefaultContextEventListener>> listeners = new ConcurrentHashMap<>();

    Context(ContextManager<?> manager, String name, String path)
    {
        this.manager = manager;
        this.name = name;
        this.path = path;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public synchronized List<Context> getChildren()
    {
        return new ArrayList<>(children.values());
    }

    public synchronized Context getChild(String childName)
    {
        return children.get(childName);
    }

    /**
     * Дочерний контекст с этим именем; создаётся, если его нет.
     */
    public synchronized Context addChild(String childName)
    {
        if (childName.isEmpty() || childName.contains(".") || childName.equals("*"))
        {
            throw new IllegalArgumentException("Illegal context name: '" + childName + "'");
        }
        Context child = children.get(childName);
        if (child == null)
        {
            child = new Context(manager, childName, path.isEmpty() ? childName : path + "." + childName);
            children.put(childName, child);
        }
        return child;
    }

    /**
     * Формат переменной или null, если переменной нет.
     */
    public TableFormat getVariableDefinition(String variable)
    {
        DataTable value = variables.get(variable);
        return value == null ? null : value.getFormat();
    }

    public DataTable getVariable(String variable) throws ContextException
    {
        DataTable value = variables.get(variable);
        if (value == null)
        {
            throw new ContextException("Variable '" + variable + "' not found in context '" + path + "'");
        }
        return value;
    }

    public void setVariable(String variable, DataTable value)
    {
        variables.put(variable, value);
    }

    public void setFunction(String function, Function implementation)
    {
        functions.put(function, implementation);
    }

    public DataTable callFunction(String function, Object... parameters) throws ContextException
    {
        Function implementation = functions.get(function);
        if (implementation == null)
        {
            throw new ContextException("Function '" + function + "' not found in context '" + path + "'");
        }
        return implementation.execute(this, parameters);
    }

    public void addEventListener(String event, DefaultContextEventListener listener)
    {
        List<DefaultContextEventListener> list = listeners.get(event);
        if (list == null)
        {
            listeners.putIfAbsent(event, new CopyOnWriteArrayList<DefaultContextEventListener>());
            list = listeners.get(event);
        }
        list.add(listener);
    }

    public void removeEventListener(String event, DefaultContextEventListener listener)
    {
        List<DefaultContextEventListener> list = listeners.get(event);
        if (list != null)
        {
            list.remove(listener);
        }
    }

    /**
     * Создать событие и передать его слушателям этого события.
     */
    public Event fireEvent(String event, DataTable data)
    {
        Event fired = new Event(path, event, data);
        List<DefaultContextEventListener> list = listeners.get(event);
        if (list != null)
        {
            for (DefaultContextEventListener listener : list)
            {
                manager.deliver(listener, fired);
            }
        }
        return fired;
    }

    synchronized void removeAllListeners()
    {
        listeners.clear();
        for (Context child : children.values())
        {
            child.removeAllListeners();
        }
    }

    @Override
    public String toString()
    {
        return path.isEmpty() ? "<root>" : path;
    }
}
