/*
 * Result holding an export count, an object count, a default size and an email address, each of
 * which can be set after construction.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

public class AdvlistExportInfoResponse implements Result
{
    private int exportCount;
    private int objCount;
    private int defaultSize;
    private String email;

    /**
     * Leaves the three counts at zero and the email null until the setters are called.
     */
    public AdvlistExportInfoResponse()
    {
    }

    /**
     * Takes the values in the order export count, object count, default size and email, so
     * swapping two of the int arguments still compiles.
     */
    public AdvlistExportInfoResponse(int exportCount, int objCount, int defaultSize, String email)
    {
        this.exportCount = exportCount;
        this.objCount = objCount;
        this.defaultSize = defaultSize;
        this.email = email;
    }

    public int getDefaultSize()
    {
        return defaultSize;
    }

    public String getEmail()
    {
        return email;
    }

    public int getExportCount()
    {
        return exportCount;
    }

    public int getObjCount()
    {
        return objCount;
    }

    public void setDefaultSize(int defaultSize)
    {
        this.defaultSize = defaultSize;
    }

    /**
     * Устанавливает адрес
     *
     * @see AdvlistDeferredExportAction#getEmail()
     *
     * @param email
     *            - адрес.
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setExportCount(int exportCount)
    {
        this.exportCount = exportCount;
    }

    public void setObjCount(int objCount)
    {
        this.objCount = objCount;
    }
}
