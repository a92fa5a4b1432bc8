/*
 * Request for the action tools of a list of classes, answered with GetToolsActionResponse.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение действий (инструментов) для списка классов
 *
 */
public class GetToolsAction implements Action<GetToolsActionResponse>
{
    private ArrayList<ClassFqn> fqns;

    public GetToolsAction(ArrayList<ClassFqn> fqns)
    {
        this.fqns = fqns;
    }

    protected GetToolsAction()
    {
        // GWT
    }

    /**
     * Returns the stored ArrayList itself, typed as List; a null list passed to the constructor
     * comes back as null.
     */
    public List<ClassFqn> getFqns()
    {
        return fqns;
    }

}
