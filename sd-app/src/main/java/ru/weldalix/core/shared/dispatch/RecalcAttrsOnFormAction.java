/*
 * Dispatch action carrying a DtObject, a map from strings to string sets and, optionally, a class
 * identifier and a changed attribute code, answered with RecalcAttrsOnFormResponce. When no
 * changed code is set, recalcAll reports true.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashMap;
import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Событие пересчета полей на форме
 */
public class RecalcAttrsOnFormAction implements Action<RecalcAttrsOnFormResponce>
{
    private ClassFqn fqn;
    private DtObject object;
    private HashMap<String, HashSet<String>> dependencyMap;
    /**
     * Null means no single attribute is named, which is exactly what recalcAll tests.
     */
    private String changedAttrCode = null;

    public RecalcAttrsOnFormAction()
    {
    }

    public RecalcAttrsOnFormAction(DtObject object, HashMap<String, HashSet<String>> dependencyMap)
    {
        this.object = object;
        this.dependencyMap = dependencyMap;
    }

    /**
     * Delegates to the two-argument constructor first, then sets the changed code and the class.
     * Passing a null changed code still makes recalcAll return true.
     */
    public RecalcAttrsOnFormAction(
            DtObject object, HashMap<String, HashSet<String>> dependencyMap, ClassFqn fqn, String changedAttrCode)
    {
        this(object, dependencyMap);
        this.changedAttrCode = changedAttrCode;
        this.fqn = fqn;
    }

    public String getChangedAttrCode()
    {
        return changedAttrCode;
    }

    public HashMap<String, HashSet<String>> getDependencyMap()
    {
        return dependencyMap;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public DtObject getObject()
    {
        return object;
    }

    /**
     * Built with the two-argument constructor, it returns true; built with changedAttrCode set to
     * a code, it returns false.
     */
    public boolean recalcAll()
    {
        return changedAttrCode == null;
    }
}
