/*
 * Dispatch action naming an object UUID and an attribute, answered with a SimpleResult of an
 * ArrayList of DtObject.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Событие загрузки ленивой коллекции
 */
public class LoadLazyCollectionAction implements Action<SimpleResult<ArrayList<DtObject>>>
{
    private String uuid;
    private String attribute;

    /**
     * The uuid comes first, then the attribute, and neither is checked.
     */
    public LoadLazyCollectionAction(String uuid, String attribute)
    {
        this.uuid = uuid;
        this.attribute = attribute;
    }

    /**
     * Leaves both fields null.
     */
    protected LoadLazyCollectionAction()
    {
    }

    public String getAttribute()
    {
        return attribute;
    }

    public String getUuid()
    {
        return uuid;
    }

}
