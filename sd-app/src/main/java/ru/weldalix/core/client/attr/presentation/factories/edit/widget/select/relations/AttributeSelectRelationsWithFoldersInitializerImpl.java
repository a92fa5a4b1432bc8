/*
 * No-op relation initializer for folder hierarchies: it leaves the select context's parent
 * relations unset, makes no metainfo request and returns at once.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;

public class AttributeSelectRelationsWithFoldersInitializerImpl implements 
        AttributeSelectRelationsInitializer<DtoTreeGinModule.WithFolders>
{
    @Override
    public void init(PresentationContext prsContext, SelectWidgetContext selectContext)
    {
        //Для папочной иерархии связи не инициализируются
        return;
    }

}
