// Stand-in for the AggreGate class ContextUtils: expands a context mask ("a.*.c", "*" matching any one
// name) to the matching contexts or paths.
package com.tibbo.aggregate.common.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Раскрытие маски контекстов: имена через точку, "*" - любое одно имя.
 */
public final class ContextUtils
{
    private static final String ANY = "*";

    private ContextUtils()
    {
    }

    public static List<Context> expandMaskToContexts(String mask, ContextManager<?> manager)
    {
        List<Context> level = Collections.singletonList(manager.getRoot());
        if (mask.trim().isEmpty())
        {
            return new ArrayList<>(level);
        }
        for (String name : mask.trim().split("\\."))
        {
            List<Context> next = new ArrayList<>();
            for (Context context : level)
            {
                if (ANY.equals(name))
                {
                    next.addAll(context.getChildren());
                }
                else
                {
                    Context child = context.getChild(name);
                    if (child != null)
                    {
                        next.add(child);
                    }
                }
            }
            level = next;
        }
        return new ArrayList<>(level);
    }

    public static List<String> expandMaskToPaths(String mask, ContextManager<?> manager)
    {
        List<String> paths = new ArrayList<>();
        for (Context context : expandMaskToContexts(mask, manager))
        {
            paths.add(context.getPath());
        }
        return paths;
    }
}
