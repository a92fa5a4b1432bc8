/*
 * Tree multi-selection where roots cannot be selected and a node whose parent is selected is
 * disabled. setSelected ignores roots and nodes under a selected parent; otherwise it queues the
 * node and all its descendants in selectionChanges, first queuing every node as deselected when
 * selectMulti is off. getSelectedSet then keeps only the nodes that isEnabled accepts.
 */
package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.view.client.ProvidesKey;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Модель выбора, в которой корни и потомки выбранных узлов недоступны для выбора
 */
public class HierarchySelectionModel<T> extends HierarchicalMultiSelectionModel<T>
{
    private boolean selectMulti = true;
    private Predicate<T> enabledFilter = Predicates.alwaysTrue();

    /**
     * @param keyProvider key provider
     */
    @Inject
    public HierarchySelectionModel(ProvidesKey<T> keyProvider)
    {
        super(keyProvider, Collections.<T>emptySet());
        // Replacing the base filter makes getSelectedSet drop roots and every node whose parent is
        // selected, so a selected subtree is reported only by its top node.
        selectionFilter = new Predicate<T>()
        {
            @Override
            public boolean apply(T input)
            {
                return isEnabled(input);
            }
        };
    }

    public Predicate<T> getEnabledFilter()
    {
        return enabledFilter;
    }

    @Override
    public boolean isEnabled(T object)
    {
        // The extra predicate can only narrow what the hierarchy rule allows; the default
        // alwaysTrue leaves that rule alone.
        if (!enabledFilter.apply(object))
            return false;
        T parent = hierarchy.getParent(object);
        return parent != null && !selectedSet.containsKey(getKey(parent));
    }

    public boolean isSelectMulti()
    {
        return selectMulti;
    }

    public void setEnabledFilter(Predicate<T> enabledFilter)
    {
        this.enabledFilter = enabledFilter;

    }

    @Override
    public void setSelected(T object, boolean selected)
    {
        T parent = hierarchy.getParent(object);
        if (parent == null || selectedSet.containsKey(getKey(parent)))
            return;
        // In single mode every node is queued as false first; the bypassChildren call below then
        // overwrites the entries for object's subtree, so only that subtree ends up selected.
        if (!selectMulti)
        {
            selectionChanges.clear();
            for (final T root : hierarchy.getRoots())
                bypassChildren(selectionChanges, root, false);
        }
        bypassChildren(selectionChanges, object, selected);
        scheduleSelectionChangeEvent();
    }

    public void setSelectMulti(boolean selectMulti)
    {
        this.selectMulti = selectMulti;
    }

}
