package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.gwt.view.client.ProvidesKey;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Модель поведения DtoTreeSelector для мультиселекта со спецификой для классов - независимо от поведения над одиночным
 * элементом всегда должны выделяться или сниматься все потомки, а при снятии выделения снимается и родительский класс
 * @param <T> DtObject или наследник
 */
public class HierarchicalMetaClassMultiSelectionModel<T extends DtObject> extends HierarchicalMultiSelectionModel<T>
{

    /**
     * By default every node is enabled except the one whose FQN equals the abstract
     * business-object FQN; replace it through setSelectableFilter.
     */
    private Predicate<DtObject> selectableFilter = Predicates.not(Predicates.compose(Predicates.equalTo(Constants.AbstractBO.FQN),
            DtObject.FQN_EXTRACTOR));

    /**
     * @param keyProvider провайдер ключей
     */
    @Inject
    public HierarchicalMetaClassMultiSelectionModel(ProvidesKey<T> keyProvider)
    {
        // An empty set of special items means the deselect-all item is never auto-selected in
        // resolveChanges.
        super(keyProvider, Sets.<T>newHashSet());
    }

    @Override
    public boolean isEnabled(T object)
    {
        // Only the filter decides here; unlike the base class, a selected root does not disable
        // its descendants.
        return selectableFilter.apply(object);
    }

    public void setSelectableFilter(Predicate<DtObject> selectableFilter)
    {
        this.selectableFilter = selectableFilter;
    }

    /** {@inheritDoc} */
    @Override
    public void setSelected(T object, boolean selected)
    {
        // Selecting or clearing always covers the whole subtree, whatever the node type.
        bypassChildren(selectionChanges, object, selected);
        // Runs after bypassChildren so that, on deselection, the ancestor classes' false
        // overwrites any entries already queued for them.
        checkForClass(selectionChanges, object, selected);
        scheduleSelectionChangeEvent();
    }

    @Override
    public void setValue(Collection<T> values)
    {
        // Before a hierarchy exists, values are only cached by the base class and replayed from
        // setHierarchy.
        if (hierarchy == null) // пока нет воркспейса
        {
            super.setValue(values);
            return;
        }
        for (T value : values)
        {
            // Only class nodes pull their descendants in; any other value is marked alone.
            if (value != null && value.getMetaClass().isClass())
                selectChildren(value);
            selectionChanges.put(value, true);
        }
        scheduleSelectionChangeEvent();
    }

    @Override
    protected boolean isRootOfTypeSelected(T object)
    {
        // Finds the nearest class among the ancestors; with no class above, the default null makes
        // the result false.
        T parentClassItem = Iterables.find(hierarchy.forAncestors(object, false, false),
                Predicates.compose(ClassFqn.CLASS_PREDICATE, DtObject.FQN_EXTRACTOR), null);
        return parentClassItem != null && selectedSet.containsKey(getKey(parentClassItem));
    }

    /**
     * При снятии выделения снять его и с классов среди предков
     * @param map изменения выделения
     * @param object DtoTreeNode за которого идет речь
     * @param selected boolean
     */
    void checkForClass(Map<T, Boolean> map, T object, Boolean selected)
    {
        if (!selected)
        {
            // Class ancestors, the object included, are queued as unselected, so clearing a child
            // also clears its class.
            FunctionalIterables.make(hierarchy.getAncestors(object,
                    true, false)).filter(Predicates.compose(ClassFqn.CLASS_PREDICATE,
                            DtObject.FQN_EXTRACTOR)).inject(map,
                                    deselectClass(selected));
        }
    }

    private Injector<Map<T, Boolean>, T> deselectClass(final Boolean selected)
    {
        return new Injector<Map<T, Boolean>, T>()
        {
            @Override
            public Map<T, Boolean> apply(Map<T, Boolean> memo, T input)
            {
                memo.put(input, selected);
                return memo;
            }
        };
    }

}
