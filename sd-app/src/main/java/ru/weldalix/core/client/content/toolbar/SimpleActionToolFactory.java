/*
 * Builds a new ActionTool on each create call from a fixed action code, presentation type, title
 * code and title. The caption holds two localized strings: the title code under the key
 * "titleCode", and the title under the current language. blockable defaults to true and can be
 * changed through a chainable setter before tools are made.
 */
package ru.weldalix.core.client.content.toolbar;

import ru.weldalix.core.client.utils.LocaleInfoImpl;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;

public class SimpleActionToolFactory implements ToolRegistry.ToolFactory
{
    private final String actionCode;
    private final String titleCode;
    private final String presentationType;
    private final String title;
    /**
     * Starts as true, so tools are blockable unless setBlockable(false) is called first.
     */
    private boolean blockable = true;

    public SimpleActionToolFactory(String actionCode, String titleCode, String presentationType,
            String title)
    {
        super();
        this.actionCode = actionCode;
        this.titleCode = titleCode;
        this.presentationType = presentationType;
        this.title = title;
    }

    @Override
    public Tool create()
    {
        ActionTool tool = new ActionTool();
        tool.setAction(actionCode);
        tool.setPresentationType(presentationType);
        tool.getCaption().add(new LocalizedString("titleCode", titleCode));
        // The language is read on every create call, so each tool carries the language current at
        // the moment it is built.
        tool.getCaption().add(new LocalizedString(LocaleInfoImpl.getLang(), title));
        tool.setBlockable(blockable);

        return tool;
    }

    public boolean isBlockable()
    {
        return blockable;
    }

    /**
     * Returns this so the call can be chained after construction; it affects only tools created
     * later.
     */
    public SimpleActionToolFactory setBlockable(boolean blockable)
    {
        this.blockable = blockable;
        return this;
    }

}
