package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сбросить метаинформацию для указанных классов.
 */
public class ResetMetaClassesAction implements Action<EmptyResult>
{
    /**
     * Null after the no-argument constructor.
     */
    private ArrayList<ClassFqn> fqns;

    /**
     * Конструктор (for serialization)
     */
    public ResetMetaClassesAction()
    {
    }

    /**
     * Сбросить метаинформацию для указанных классов.
     * @param fqns - идентификаторы классов.
     */
    public ResetMetaClassesAction(List<ClassFqn> fqns)
    {
        // Converted to an ArrayList for the serializable field type.
        this.fqns = CollectionUtils.asArrayList(fqns);
    }

    /**
     * Идентификаторы классов, метаинформацию которых нужно сбросить
     */
    public List<ClassFqn> getFqns()
    {
        // Returns the internal list; changes made through it alter the request.
        return fqns;
    }
}
