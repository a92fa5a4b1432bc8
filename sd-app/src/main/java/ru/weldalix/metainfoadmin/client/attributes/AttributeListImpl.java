/*
 * Renders a metaclass's attributes as a grouped table with a system group and a user group, and
 * buttons in each group header. refresh(MetaClass) clears the list, declares both groups, loads
 * every attribute and redraws. During drawing, the inherited list asks getGroupMembers for each
 * group's contents, getContext for each row and fillGroupRow for each header. getGroupMembers
 * sorts each group's contents. Buttons added through addButton are styled once and kept per group
 * code until the header is drawn.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.client.widgets.grouplist.GroupListImpl;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class AttributeListImpl extends GroupListImpl<Attribute, String> implements AttributeList
{
    /**
     * Splits attributes between the two groups by the hardcoded flag: system holds hardcoded
     * attributes, flex holds the rest, and any other group code matches nothing. For example, a
     * non-hardcoded attribute tested against "flex" yields true and against "system" yields false.
     */
    private static class GroupFilter implements Predicate<Attribute>
    {
        private final String group;

        public GroupFilter(String group)
        {
            super();
            this.group = group;
        }

        @Override
        public boolean apply(Attribute input)
        {
            return ObjectUtils.equals(group, GroupCodes.SYSTEM) && input.isHardcoded()

            || ObjectUtils.equals(group, GroupCodes.FLEX) && !input.isHardcoded();
        }
    }

    /**
     * Shared by all instances and supplies the localized group titles used in refresh.
     */
    private static final AttributesMessages attrMessages = GWT.create(AttributesMessages.class);

    MetainfoUtils metainfoUtils;

    public AttributeListImpl(MetainfoUtils metainfoUtils)
    {
        this.metainfoUtils = metainfoUtils;
        // Injects the shared table styles once at construction, before any row is drawn.
        WidgetResources.INSTANCE.tables().ensureInjected();
    }

    @Override
    public void addButton(String code, ButtonToolDisplay display)
    {
        // The button is restyled before it is stored, so every header button gets the two-sided
        // button style.
        buttons.put(code, updateStyle(display));
    }

    @Override
    public void refresh(MetaClass metainfo)
    {
        // The list is cleared first and the groups are declared system before user. All attributes
        // of the metaclass are then added, and the inherited refresh() redraws the grid.
        clear();
        addGroup(GroupCodes.SYSTEM, attrMessages.systemAttributes());
        addGroup(GroupCodes.FLEX, attrMessages.userAttributes());
        addElements(metainfo.getAttributes());
        refresh();
    }

    @Override
    protected void fillGroupRow(GroupList.GroupInfo<String> group, int row)
    {
        FlowPanel panel = new FlowPanel();
        panel.add(generateGroupTitle(group));
        // Each button stored under this group's code is placed after the group title in the header
        // cell.
        for (ButtonToolDisplay button : buttons.get(group.getGroup()))// возможны проблемы с multimap
        {
            panel.add(button);
        }
        grid.setWidget(row, 0, panel);
    }

    @Override
    protected WidgetContext<Attribute> getContext(Attribute element)
    {
        // Rows render attribute values with thumbnails enabled.
        PresentationContext context = new PresentationContext(element);
        context.setUseThumbnail(true);
        return context;
    }

    @Override
    protected Collection<Attribute> getGroupMembers(String group)
    {
        // The filter returns a view, so it is copied into a new list that can be sorted without
        // touching the elements map.
        List<Attribute> attrs = Lists.newArrayList(Collections2.filter(elements.keySet(), new GroupFilter(group)));
        metainfoUtils.sort(attrs);
        return attrs;
    }

    private ButtonToolDisplay updateStyle(ButtonToolDisplay display)
    {
        // Returns the same instance so the call can feed straight into the buttons map.
        display.addStyleName(WidgetResources.INSTANCE.buttons().gButtonBothSide());
        return display;
    }
}
