/*
 * Adds the "wholeLine" feature to each toolbar that holds an EventFilterTool inside event lists on
 * "__window__" forms. A form is saved only when something in it changed. processContent walks the
 * content tree recursively and reports whether any change was made. processEventList edits the
 * toolbars in place, so the content passed to setUIForm is the same object tree that was modified.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_0_0_17_0__dummy_description extends JavaMigrationScript
{
    @Inject
    MetainfoServiceBean metainfoService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        for (ContentInfo container : metainfoService.getUiForms())
        {
            if ("__window__".equals(container.getFormId()))
            {
                if (processContent(container.getContent()))
                {
                    metainfoService.setUIForm(container.getDeclaredMetaclass(), container.getFormId(),
                            container.getContent(), true, false);
                }
            }
        }
    }

    private boolean processContent(Content content)
    {
        boolean result = false;
        if (content instanceof EventList)
        {
            result = processEventList((EventList)content);
        }
        for (Content child : content.getChilds())
        {
            // processContent is called on the left of the || so that every child is visited even
            // once result is true; swapping the operands would short-circuit and skip the later
            // children.
            result = processContent(child) || result;
        }
        return result;
    }

    private boolean processEventList(EventList eventList)
    {
        boolean result = false;
        for (ToolBar toolBar : eventList.getToolPanel().getToolBars())
        {
            // The contains check stops the feature from being added twice and stops toolbars that
            // already have it from counting as a change.
            if (!toolBar.getFeatures().contains("wholeLine")
                    && Iterables.any(toolBar.getTools(),
                            Predicates.instanceOf(EventFilterTool.class)))
            {
                toolBar.getFeatures().add("wholeLine");
                result = true;
            }
        }
        return result;
    }
}
