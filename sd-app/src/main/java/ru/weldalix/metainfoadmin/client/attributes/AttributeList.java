/*
 * Contract for a grouped attribute list with two fixed groups, system and user-defined, that can
 * carry group-level buttons and be rebuilt from a metaclass.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public interface AttributeList extends GroupList<Attribute, String>
{
    public static interface GroupCodes
    {
        /**
         * Group codes double as keys under which buttons are registered for that group's header.
         */
        String SYSTEM = "system";
        String FLEX = "flex";
    }

    public void addButton(String group, ButtonToolDisplay button);

    public void refresh(MetaClass metainfo);
}
