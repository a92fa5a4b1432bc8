/*
 * Supplies the attribute tree's view model: it returns the injected hidden root, reports a page
 * size of 0 and decides which nodes are leaves. A node is a leaf when its attribute is computable
 * or when it is too deep in the tree.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Модель для отображения дерева атрибутов в зависимости от типа
 */
public class AttrTreeViewModelImpl extends
        TreeViewModelImpl<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>, TreeViewModelContext<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>>>
{
    @Inject
    @Named("hiddenRoot")
    private AttrTreeObject HIDDEN_ROOT;

    /**
     * Максимальная глубина до разворачивания.
     */
    public static final int DEEP = 4;

    @Override
    public AttrTreeObject getHiddenRoot()
    {
        return HIDDEN_ROOT;
    }

    @Override
    public int getPageSize()
    {
        return 0;
    }

    @Override
    public boolean isLeaf(Object value)
    {
        AttrTreeObject attr = (AttrTreeObject)value;
        Attribute attribute = (null != attr) ? attr.getAttribute() : null;
        // Computable attributes are reported as leaves before depth is checked.
        if((null != attr) && ((null != attribute) && (Boolean.TRUE.equals(attribute.isComputable()))))
        {
            return true;
        }

        // Counts the node and its parents up to DEEP. For example, a node with three parents has a
        // chain of four objects, so deep reaches 4 and the node is a leaf. A null value gives 0
        // and is not a leaf.
        int deep = 0;
        while((deep < DEEP) && (null != attr))
        {
            ++deep;
            attr = attr.getParent();
        }
        return deep >= DEEP;
    }
}
