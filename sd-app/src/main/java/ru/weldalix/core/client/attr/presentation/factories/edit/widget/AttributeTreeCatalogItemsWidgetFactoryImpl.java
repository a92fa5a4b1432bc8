/*
 * Builds a tree editor for an object attribute in both its single-valued and multi-valued forms.
 * Only the asynchronous create builds anything. It reads the related metaclass from the attribute
 * type and gets the filters for the context from the injected extractor. It then packs both,
 * together with the presentation context, into a DtoTreeFactoryContext. Building the tree is left
 * to the catalog-items tree factory, which delivers the widget through the caller's callback.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Древовидный редактор объектного атрибута, как однозначно, так и многозначного типа
 *
 * @param <T> тип, в который трансформируется значение компонента (объект - для однозначного атрибута / коллекция - для многозначного)
 * @param <P> представление атрибута
 */
public class AttributeTreeCatalogItemsWidgetFactoryImpl<T, P extends AttributePrsGinModule.Prs> extends AttributeWidgetFactoryEditImpl<T, P>
{
    /**
     * This tree factory is bound to catalog items without folders; it builds the widget and passes
     * it to the callback.
     */
    @Inject
    DtoTreeFactory<T, DtoTreeGinModule.CatalogItems, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryContext> treeFactory;

    /**
     * Turns the presentation context into the collection of filters applied to the tree's items.
     */
    @Inject
    AttributeSelectFilterExtractor<T> filterExtractor;

    @Override
    public HasValueOrThrow<T> create(PresentationContext context)
            {
        return null;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // The attribute type must be an ObjectAttributeType; its related metaclass becomes the FQN
        // the tree is built for.
        ClassFqn relationFqn = ((ObjectAttributeType)context.getAttributeType().cast()).getRelatedMetaClass();
        Collection<Filter> filters = filterExtractor.apply(context);
        DtoTreeFactoryContext treeContext = new DtoTreeFactoryContext();
        treeContext.setFqn(relationFqn).setFilters(filters).setPrsContext(context);

        // The callback is handed over unchanged, so the result is delivered by the tree factory,
        // not by this method.
        treeFactory.createTree(treeContext, callback);
    }

}
