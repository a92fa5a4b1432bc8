package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.tree.view.TreeFactory;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.PropertyBase;

/**
 * Фабрика свойств с деревом атрибутов. Используется для установки контекста дерева
 */
@Singleton
public class PopupSelectAttrTreePropertyFactory
{
    @Inject
    private TreeFactory<AttrTreeObject, SelectAttrTreeGinModule.AttrTree, AttrTreeFactoryContext> treeFactory;

    /**
     * Создаёт свойство с деревом атрибутов
     *
     * @param caption заголовок поля
     */
    public HasProperties.Property<AttrTreeObject> create(AttrTreeFactoryContext context, String caption)
    {
        // A new tree is built for the given context on every call, so each property gets its own
        // tree widget and selection state.
        return new PropertyBase<>(caption, treeFactory.createTree(context));
    }
}
