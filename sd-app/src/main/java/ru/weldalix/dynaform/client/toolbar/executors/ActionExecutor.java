package ru.weldalix.dynaform.client.toolbar.executors;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.toolbar.ToolBarAction;

/**
 * The type parameter ties an executor to its action kind for injection only; no method here uses
 * it.
 */
public interface ActionExecutor<T extends ToolBarAction>
{
    /**
     * Выполняет action для указанного набора объектов.
     * @param objects Набор объектов, для которых выполняется действие
     */
    void execute(Set<DtObject> objects);

}
