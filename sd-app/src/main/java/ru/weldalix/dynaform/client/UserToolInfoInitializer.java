/*
 * Registers an edit-properties tool for property lists whose criteria accepts every PropertyList,
 * then lets the base initializer register its own tools.
 */
package ru.weldalix.dynaform.client;

import ru.weldalix.core.client.ToolInfoInitializer;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.PropertyList;

public class UserToolInfoInitializer extends ToolInfoInitializer {

    @Override
    public void initTools() {
        toolRegistry.register(messages.edit(), new SimpleActionToolFactory("editProperties", "edit", "link", messages.edit()),
            new ToolRegistry.Criteria(PropertyList.class) {
        @Override
        protected boolean doApply(Context context, Content content) {
            // Applies whatever the context is.
            return true;
        }
        });

        super.initTools();
    }
}
