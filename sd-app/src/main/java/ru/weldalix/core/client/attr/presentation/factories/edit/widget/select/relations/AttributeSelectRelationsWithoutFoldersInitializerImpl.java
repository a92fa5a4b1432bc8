/*
 * Relation initializer for trees without folders. It takes the related metaclass from the
 * presented attribute's object type, asks the metainfo service for that class's parent relations,
 * and stores the result in the select context. The request is asynchronous, so init returns before
 * the relations arrive. The callback is given the context's ready state.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;

public class AttributeSelectRelationsWithoutFoldersInitializerImpl implements 
        AttributeSelectRelationsInitializer<DtoTreeGinModule.WithoutFolders>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    
    @Override
    public void init(PresentationContext prsContext, SelectWidgetContext selectContext)
    {
        // The explicit cast requires the attribute type to be an object-reference type. Any other
        // type throws ClassCastException here, before any request is sent.
        ClassFqn relatedMC = ((ObjectAttributeType)prsContext
                                                                      .getAttributeType().cast())
                                                                          .getRelatedMetaClass();
        
        metainfoService.getParentRelation(relatedMC,
                new BasicCallback<Collection<Relation>>(selectContext.getReadyState())
        {
            @Override
            protected void handleSuccess(Collection<Relation> relations)
            {
                // Only the success path writes relations into the context, so a failed request
                // leaves them as they were.
                selectContext.setParentRelations(relations);
            }
        });
    }
}
