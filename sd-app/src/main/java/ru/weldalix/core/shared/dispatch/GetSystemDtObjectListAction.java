/*
 * Dispatch action carrying one code string, answered with GetSystemDtObjectListResponse. The
 * no-argument constructor leaves the code null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие для получения списка всех экземпляров системного класса
 */
@SuppressWarnings("squid:S2160")
public class GetSystemDtObjectListAction implements Action<GetSystemDtObjectListResponse>
{

    /**
     * Set only through the constructor, since no setter exists.
     */
    private String code;

    public GetSystemDtObjectListAction()
    {
    }

    public GetSystemDtObjectListAction(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

}
