/*
 * A toolbar tool that serves as a divider between other tools; both constructors fix its action
 * and uuid to separator, so all separators share one uuid.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ToolBar;

/**
 * Сепаратор, разделяющий инструменты.
 * @see ActionTool
 */
public class ToolSeparator extends ActionTool
{
    private static final long serialVersionUID = 2587307436183297722L;

    /**
     * Конструктор.
     */
    public ToolSeparator()
    {
        setAction("separator");
        setUuid("separator");
    }

    /**
     * Конструктор.
     *
     * @param parent
     *            Родительский тулбар.
     */
    public ToolSeparator(@Nullable ToolBar parent)
    {
        super(parent);
        setAction("separator");
        setUuid("separator");
    }

    @Override
    public ToolSeparator cloneTool()
    {
        // The copy is created with no parent; the rest of its state comes from fillTool.
        ToolSeparator result = new ToolSeparator();
        fillTool(result);
        return result;
    }
}
