/*
 * Chooses the tree factory and the tree view model factory that build the "Move to" destination
 * tree, based on how the "parent" attribute is set to be edited. Both public getters use the same
 * key, the edit presentation code of the "parent" attribute. That code comes from the metaclass of
 * the single moved object or, when several objects are moved, from the class shown by the list the
 * form was opened from. The code then picks an entry from one of two injected maps bound under the
 * name "presentationSelect". Metaclasses are read through the synchronous metainfo service.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Map;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.BoTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithFolders;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithoutFolders;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelFactory;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Контроллер, позволяющий получить нужную {@link DtoTreeViewModelFactory} и {@link DtoTreeFactory}
 * в зависимости от представления поля "Переместить в".
 */
@Singleton
public class DestinationPropertyPresentationController
{
    @Inject
    DtoTreeViewModelFactory<BoTree, WithoutFolders, FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext> treeModelFactoryWithoutFolders;

    @Inject
    DtoTreeViewModelFactory<BoTree, WithFolders, FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext> treeModelFactoryWithFolders;

    @Inject
    DtoTreeFactory<DtObject, BoTree, WithoutFolders, DtoTreeFactoryContext> treeFactoryWithoutFolders;

    @Inject
    DtoTreeFactory<DtObject, BoTree, WithFolders, DtoTreeFactoryContext> treeFactoryWithFolders;

    /**
     * Keys are edit presentation codes, the same codes produced by getEditPresentation.
     */
    @Inject
    @Named("presentationSelect")
    Map<String, DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext>> treeViewModelFactories;

    @Inject
    @Named("presentationSelect")
    Map<String, DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext>> treeFactories;

    @Inject
    MetainfoServiceSync metainfoServiceSync;

    @SuppressWarnings("unchecked")
    public DtoTreeFactory<DtObject, BoTree, ?, DtoTreeFactoryContext> getTreeFactory(SelectParentFormContext context)
    {
        // Returns null when the presentation code has no entry in the map, as Map.get does for an
        // absent key.
        return treeFactories.get(getEditPresentation(context));

    }

    @SuppressWarnings("unchecked")
    public DtoTreeViewModelFactory<BoTree, ?, FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext> getTreeViewModelFactory(SelectParentFormContext context)
    {
        // Same key as getTreeFactory, so the tree and its view model always come from the same
        // presentation.
        return treeViewModelFactories.get(getEditPresentation(context));
    }

    /**
     * Key for both maps; the resolved metaclass must have an attribute coded "parent".
     */
    private String getEditPresentation(SelectParentFormContext context)
    {
        return getViewPrsMetaClass(context).getAttribute("parent").getEditPresentation().getCode();
    }

    private MetaClass getViewPrsMetaClass(SelectParentFormContext context)
    {
        // With exactly one object, the metaclass of that object's own type is looked up.
        if (context.getObjects().size() == 1)
        {
            ClassFqn fqn = context.getObjects().iterator().next().getMetaClass();
            return metainfoServiceSync.getMetaClass(fqn);
        }
        // With several objects, the parent content must be an ObjectListBase, or the cast throws
        // ClassCastException; the class of that list, not of any moved object, then decides the
        // presentation.
        ClassFqn fqnOfClass = ((ObjectListBase)context.getParentContent()).getFqnOfClass();
        return metainfoServiceSync.getMetaClass(fqnOfClass);
    }

}
