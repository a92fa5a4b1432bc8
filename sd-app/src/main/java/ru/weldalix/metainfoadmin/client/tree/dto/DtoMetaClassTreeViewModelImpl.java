package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.view.client.SelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Модель построения дерева классов на базе DtObject
 *
 * @param <M> - модель выбора
 * @param <T> - контекст
 */
public class DtoMetaClassTreeViewModelImpl<M extends SelectionModel<DtObject>,
                                           T extends DtoMetaClassTreeContext>
    extends TreeViewModelImpl<DtObject, M, TreeViewModelContext<DtObject, M>>
    implements IMetaClassTreeViewModel<M>
{
    /**
     * Корневой элемент, который всегда скрыт
     */
    @Inject
    @Named("hiddenRoot")
    DtObject HIDDEN_ROOT;

    /**
     * Провайдер иерархии метаклассов
     */
    @Inject
    MetaClassHierarchyProvider<T> hierarchyProvider;

    /**
     * Фабрика создания коллбэков для работы с иерархией
     */
    @Inject
    DtoMetaClassTreeGinModule.HierarchyCallbackFactory<M> hierarchyCallbackFactory;

    /**
     * Возвращает корневой элемент
     * @return корневой элемент, который всегда скрыт
     */
    @Override
    public DtObject getHiddenRoot()
    {
        return HIDDEN_ROOT;
    }

    @Override
    public int getPageSize()
    {
        // No paging: all children of a node are delivered in one page.
        return Integer.MAX_VALUE;
    }

    /**
     * Инициализация модели
     * @param treeContext создаваемый контекст для дерева
     */
    public void init(T treeContext)
    {
        //Построение иерархии дереву
        hierarchyProvider.get(treeContext, hierarchyCallbackFactory.create(this, (DtoMetaClassTreeSource<?>)context.getDataSource()));
        //проставление этого дерева в источник данных
        context.getDataSource().setTreeViewModel(this);
    }

    /**
     * иерархия дерева
     */
    private DtoMetaClassHierarchy hierarchy;

    @Override
    public boolean isLeaf(Object obj)
    {
        // Before the hierarchy is loaded, every node counts as expandable so that children can be
        // requested later.
        if (hierarchy == null)
        {
            return false;
        }
        // Nodes without metainfo are never leaves.
        return ((DtObject)obj).getMetainfo() != null && !hierarchy.hasChildren((DtObject)obj);
    }

    @Override
    public void setHierarchy(DtoMetaClassHierarchy hierarchy)
    {
        this.hierarchy = hierarchy;
    }
}
