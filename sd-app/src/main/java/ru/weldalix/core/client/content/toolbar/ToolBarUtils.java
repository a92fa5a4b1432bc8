package ru.weldalix.core.client.content.toolbar;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.SortedMap;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;

public class ToolBarUtils
{
    @Inject
    ToolRegistry registry;

    /** создаем заданную панель в контексте */
    public ToolPanel create(Content content, Context context)
    {
        return create(content, context, Functions.<Tool> identity());
    }

    /**
     * создаем заданную панель в контексте
     * @param toolUpdater - функция для удаления или изменения инструментов
     */
    public ToolPanel create(Content content, Context context, Function<Tool, Tool> toolUpdater)
    {
        // Fails fast on a null updater, before the panel is built.
        Preconditions.checkNotNull(toolUpdater);
        ToolPanel panel = new ToolPanel(content);
        // A sorted map puts toolbars in ascending number order; numbers with no tools produce no
        // empty toolbar.
        SortedMap<Integer, ToolBar> toolbars = Maps.newTreeMap();
        for (ToolRegistry.ToolDescription desc : registry.list(context, content))
        {
            // The updater may return a changed tool, or null to remove it; a kept tool is attached
            // to its bar after the update.
            Tool tool = toolUpdater.apply(registry.create(desc));
            if (tool == null)
                continue;

            ToolBar bar = toolbars.get(desc.getToolBarNumber());
            if (bar == null)
                toolbars.put(desc.getToolBarNumber(), bar = new ToolBar(panel));

            tool = tool.setToolBar(bar);
            bar.addTool(tool);
        }
        panel.getToolBars().addAll(toolbars.values());

        return panel;
    }

    /** создаем заданную панель в контексте, где уже содержаться тулбары с features */
    public ToolPanel createOnlyTools(ObjectListBase content, Context context)
    {
        return createOnlyTools(content, context, Functions.<Tool> identity());
    }

    /**
     * создаем заданную панель в контексте
     * @param toolUpdater - функция для удаления или изменения инструментов
     */
    public ToolPanel createOnlyTools(ObjectListBase content, Context context, Function<Tool, Tool> toolUpdater)
    {
        Preconditions.checkNotNull(toolUpdater);
        // Reuses the content's own panel and toolbars so their features survive; only tools are
        // rebuilt.
        ToolPanel panel = content.getToolPanel();

        for (ToolBar bar : panel.getToolBars())
            bar.getTools().clear();

        for (ToolRegistry.ToolDescription desc : registry.list(context, content))
        {
            // Missing toolbars up to the needed index are added empty, e.g. 1 existing bar and
            // number 2 adds bars 1 and 2.
            if (desc.getToolBarNumber() >= panel.getToolBars().size())
                // создадим недостающие тулбары
                for (int i = panel.getToolBars().size(); i <= desc.getToolBarNumber(); i++)
                    panel.getToolBars().add(new ToolBar(panel));

            ToolBar bar = panel.getToolBars().get(desc.getToolBarNumber());

            Tool tool = toolUpdater.apply(registry.create(desc));
            if (tool == null)
                continue;

            bar.addTool(tool.setToolBar(bar));
        }

        return panel;
    }

}
