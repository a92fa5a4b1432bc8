/*
 * Mutable menu entry that pairs a title and a description with the tree place it opens; the title
 * is returned through the titled interface.
 */
package ru.weldalix.admin.client.settings;

import ru.weldalix.core.client.activity.AbstractTreePlace;
import ru.weldalix.core.shared.ITitled;

public class SettingsItem implements ITitled
{
    String title;
    String description;

    AbstractTreePlace place;

    public SettingsItem(String title, String description, AbstractTreePlace place)
    {
        this.title = title;
        this.description = description;
        this.place = place;
    }

    public String getDescription()
    {
        return description;
    }

    public AbstractTreePlace getPlace()
    {
        return place;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * Changing a title after the registry has sorted its lists does not re-sort them.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
}
