/*
 * Chooses the widget mode for attributes whose select tree is built with folders; this strategy
 * never picks the list variant.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithFolders;

public class AttributeSelectWidgetWithFoldersStategyImpl implements AttributeSelectWidgetStategy<WithFolders>
{

    @Override
    public boolean isList(Prs prs, SelectWidgetContext context)
    {
        // The result ignores both arguments, so callers bound to the WithFolders qualifier always
        // get the tree widget.
        return false;
    }

}
