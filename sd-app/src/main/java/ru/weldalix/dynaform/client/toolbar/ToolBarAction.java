/*
 * Describes a toolbar action: a permission marker, empty by default, and whether objects must be
 * reloaded before it runs. Only subclasses can set these, and needReload can only be switched on,
 * never off again.
 */
package ru.weldalix.dynaform.client.toolbar;

public class ToolBarAction
{
    private boolean needReload = false;
    private String actionMarker = "";

    public String getActionMarker()
    {
        return actionMarker;
    }

    public boolean needReload()
    {
        return needReload;
    }

    protected void setActionMarker(String actionMarker)
    {
        this.actionMarker = actionMarker;
    }

    protected void setNeedReload()
    {
        needReload = true;
    }
}
