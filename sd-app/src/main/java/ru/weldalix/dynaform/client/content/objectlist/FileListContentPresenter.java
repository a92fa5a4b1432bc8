/*
 * Presents file lists, with visibility that depends on the form. Outside an add-action context the
 * list is always shown. On an add form it is shown unless the content's tool panel holds an
 * "addFile" action tool for which the context lacks "FileAdd" permission. The caption is set
 * unmodified.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.actioncommand.AddActionContext;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;

public class FileListContentPresenter extends ObjectListPresenterBase<FileList>
{
    @Inject
    public FileListContentPresenter(ObjectListDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected boolean hasViewPermission()
    {
        // Any context other than an add-action context always allows viewing.
        if (!(context instanceof AddActionContext))
        {
            return true;
        }
        Content addActionTool = getAddActionTool();
        // With no addFile tool configured there is nothing to check against, so the list stays
        // visible.
        if (addActionTool == null)
        {
            return true;
        }
        return context.hasPermission(addActionTool, "FileAdd");
    }

    @Override
    protected void bindCaption(String caption)
    {
        getDisplay().setCaption(caption);
    }

    /**
     * Scans every tool bar of the content's tool panel in order and returns the first ActionTool
     * whose action is "addFile", or null if none exists. Tools of any other type are skipped.
     */
    private Content getAddActionTool()
    {
        for (ToolBar toolBar : content.getToolPanel().getToolBars())
        {
            for (Tool tool : toolBar.getTools())
            {
                if (!(tool instanceof ActionTool))
                {
                    continue;
                }
                ActionTool actionTool = (ActionTool)tool;
                if ("addFile".equals(actionTool.getAction()))
                {
                    return actionTool;
                }
            }
        }
        return null;
    }

}
