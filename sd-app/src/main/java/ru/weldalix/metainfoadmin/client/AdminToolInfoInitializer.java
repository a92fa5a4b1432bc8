/*
 * Registers an edit tool for property lists before the inherited tools are set up.
 */
package ru.weldalix.metainfoadmin.client;

import ru.weldalix.core.client.ToolInfoInitializer;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class AdminToolInfoInitializer extends ToolInfoInitializer
{
    @Override
    public void initTools()
    {
        // Registers an edit action tool, labeled with the edit message, for PropertyList contents.
        toolRegistry.register(messages.edit(), new SimpleActionToolFactory("editProperties", "edit", "link",
                messages.edit()),
                new ToolRegistry.Criteria(PropertyList.class)
                {
                    @Override
                    protected boolean doApply(Context context, Content content)
                    {
                        // Applies only when the context's code is "__window__". The cast assumes
                        // every context checked here is a UIContext; any other type throws a
                        // ClassCastException.
                        return "__window__".equals(((UIContext)context).getCode());
                    }
                });

        // Own tool registered first, then the base tools.
        super.initTools();
    }
}
