/*
 * Answer to GetToolsAction: tools keyed by string, plus a set of tool bar feature names. Either of
 * the two may be null.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ui.ActionTool;

public class GetToolsActionResponse implements Result
{

    /**
     * A LinkedHashMap keeps the insertion order of the tools, so iterating it yields them in the
     * order they were put in.
     */
    @CheckForNull
    private LinkedHashMap<String, ActionTool> tools;
    @CheckForNull
    private HashSet<String> toolBarFeatures;

    public GetToolsActionResponse(@Nullable LinkedHashMap<String, ActionTool> tools,
            @Nullable Iterable<String> toolBarFeatures)
    {
        this.tools = tools;
        // The features can arrive as any Iterable and are stored as a HashSet through
        // CollectionUtils.asHashSet, which drops repeated names and any order.
        this.toolBarFeatures = CollectionUtils.asHashSet(toolBarFeatures);
    }

    protected GetToolsActionResponse()
    {
        // GWT
    }

    public @CheckForNull HashSet<String> getToolBarFeatures()
    {
        return toolBarFeatures;
    }

    public @CheckForNull LinkedHashMap<String, ActionTool> getTools()
    {
        return tools;
    }

}
