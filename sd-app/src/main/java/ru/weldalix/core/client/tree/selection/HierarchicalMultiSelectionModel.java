package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Расширение HierarchicalSelectionModel для множественного выбора
 * @param <T> DtObject или другой тип, для которого существует иерархия
 */
public class HierarchicalMultiSelectionModel<T>
        extends MultiSelectionModel<T> implements DisablableSelectionModel<T>, CheckBoxSelectionModel<T>
{
    /** 
     * Фильтр, отбрасывающий выбранные элементы, корень которых тоже выбран (кроме самих корней)
     */
    protected Predicate<T> selectionFilter = new Predicate<T>()
    {
        @Override
        public boolean apply(T input)
        {
            // Roots always pass the filter, so a selected root is reported together with nothing
            // below it.
            return !isRootOfTypeSelected(input) || hierarchy.getRootOf(input) == input;
        }
    };

    /**
     * Иерархия, по которой определяется структура выделения
     */
    protected TreeReflector<T> hierarchy;

    /**
     * Внутреннее множество всех выбранных узлов
     */
    final Map<Object, T> selectedSet = Maps.newHashMap();

    /**
     * Внутреннее множество изменений для выбранных узлов
     */
    protected final Map<T, Boolean> selectionChanges = Maps.newHashMap();

    /**
     * Holds per-node answers that override isSelected once; each entry is removed when it is read.
     */
    private final Map<T, Boolean> switchSelection = Maps.newHashMap();

    private final Set<T> permittedSpecialItems;
    private final Set<T> setValueCache = Sets.newHashSet();
    /**
     * Множество всех узлов иерархии
     */
    private final Set<T> allItems = Sets.newHashSet();

    /**
     * Специальный пункт деселекта всего
     */
    @Inject @Named("deselectAll")
    T deselectAllItem;

    /**
     * Конструктор
     * @param keyProvider провайдер ключей
     * @param deselectAllItemProvider провайдер деселект-айтема
     */
    @Inject
    public HierarchicalMultiSelectionModel(ProvidesKey<T> keyProvider,
        @Named("deselectAll") Provider<T> deselectAllItemProvider)
    {
        // The deselect-all item is the only permitted special item for this constructor.
        this(keyProvider, Sets.newHashSet(deselectAllItemProvider.get()));
    }

    /**
     * Конструктор, который должны вызывать подклассы
     * @param keyProvider провайдер ключей
     * @param permittedSpecialItems какие специальные значения могут быть: все значения, ни одного, один, etc.
     */
    protected HierarchicalMultiSelectionModel(ProvidesKey<T> keyProvider, Set<T> permittedSpecialItems)
    {
        super(keyProvider);
        this.permittedSpecialItems = permittedSpecialItems;
    }

    @Override
    public void clear()
    {
        selectionChanges.clear();

        // Clearing queues a false for each currently selected node; nothing changes until
        // resolveChanges runs.
        for (final T value : selectedSet.values())
            selectionChanges.put(value, false);

        scheduleSelectionChangeEvent();
    }

    /**
     * Возвращает выбранные элементы, кроме тех, корень которых тоже выбран.
     * Пока иерархия не задана, возвращаются значения, сохраненные в setValue.
     */
    @Override
    public Set<T> getSelectedSet()
    {
        Collection<T> coll;
        if (hierarchy == null)
        { // сохраним на время до появления воркспейса
            // Cached values are returned unfiltered until setHierarchy applies them.
            coll = setValueCache;
        }
        else
        {
            resolveChanges();
            coll = Collections2.filter(selectedSet.values(), selectionFilter);
        }
        // A copy is returned, so the caller cannot change the internal state.
        return new HashSet<T>(coll);
    }

    @Override
    public boolean hasCheckBox(T object)
    {
        return true;
    }

    @Override
    public boolean isEnabled(T object)
    {
        resolveChanges();

        // The deselect-all item marks a state with nothing really selected, so every non-root
        // stays editable.
        if (selectedSet.containsKey(getKey(deselectAllItem)) && hierarchy.getParent(object) != null)
            return true;

        // если родителя нет - значит это корень, он всегда включен
        if (hierarchy.getParent(object) == null)
            return true;
        // если корень уже выбран - значит выбран и элемент, но редактировать его нельзя
        if (selectedSet.containsKey(getKey(hierarchy.getRootOf(object))))
            return false;
        // иначе идет обычный процесс выделения/снятия выделения
        return true;
    }

    @Override
    public boolean isSelected(T object)
    {
        resolveChanges();
        // разовое переопределение выделения, сформированное в resolveChanges
        if (switchSelection.containsKey(object))
        {
            // The override is consumed: a second call for the same object falls back to
            // selectedSet.
            boolean result = this.switchSelection.get(object);
            switchSelection.remove(object);
            return result;
        }
        return selectedSet.containsKey(getKey(object));
    }

    /**
     * Устанавливает иерархию для сервисных операций
     * @param hierarchy иерархия, по которой будет определяться структура отметки
     */
    public void setHierarchy(final TreeReflector<T> hierarchy)
    {
        this.hierarchy = hierarchy;
        // Collects every node so that resolveChanges can store the hierarchy's own instance in
        // place of an equal copy.
        hierarchy.collectDescendants(null, this.allItems);
        if (!setValueCache.isEmpty())
        {
            // Replays the values cached before the hierarchy was set; must come after the
            // hierarchy field is assigned.
            setValue(setValueCache);
            setValueCache.clear();
        }
    }

    @Override
    public void setSelected(@Nullable T object, boolean selected)
    {
        // Requires a hierarchy; calling this before setHierarchy fails.
        T parent = hierarchy.getParent(object);
        if (ObjectUtils.equals(object, deselectAllItem))
            setSelectedDeselectAllItem(selected);
        else
        {
            // параметр не является корнем иерархии, а его корень уже выбран
            if (parent != null && isRootOfTypeSelected(object))
                return;
            else
                setSelectedOrdinaryItem(object, selected);
        }
        // Also reached for deselect-all, so the item's own change is queued after its special
        // handling.
        selectionChanges.put(object, selected);
        scheduleSelectionChangeEvent();
    }

    /**
     * Устанавливает текущие значения
     * @param values множество объектов, которые должны быть выбраны
     */
    public void setValue(Collection<T> values)
    {
        if (hierarchy == null) // пока нет воркспейса
        {
            setValueCache.addAll(values);
            return;
        }
        for (T value : values)
        {
            // Only roots expand to all their descendants.
            if (hierarchy.getParent(value) == null)
                selectChildren(value);
            selectionChanges.put(value, true);
        }
        scheduleSelectionChangeEvent();
    }

    /**
     * Рекурсивное выделение или снятие отметки со всех дочерних элементов для заданной
     * @param map изменения выделения
     * @param object дочерний DtObject, для которого необходимо как-то обработать все дочерние узлы;
     *          сам object зависит от параметра и тоже попадает в map.
     * @param selected boolean
     */
    protected void bypassChildren(final Map<T, Boolean> map, final T object, final Boolean selected)
    {
        // The node goes in before its children, and recursion has no depth limit.
        map.put(object, selected);
        for (final T child : hierarchy.getChildren(object))
            bypassChildren(map, child, selected);
    }

    @Override
    protected void fireSelectionChangeEvent()
    {
        // Cancels the scheduled event and resolves now; resolveChanges fires the event itself if
        // something changed.
        if (isEventScheduled())
            setEventCancelled(true);
        resolveChanges();
    }

    protected boolean isRootOfTypeSelected(T object)
    {
        return selectedSet.containsKey(getKey(hierarchy.getRootOf(object)));
    }

    /**
     * Обработать дополнительные изменения, которые не были обработаны в другом месте
     * при списочном выделении
     * <p>Метод <code>resolveChanges</code> вызывается лениво по мере необходимости
     * везде, где идет чтение свойств выделения.
     */
    public void resolveChanges()
    {
        if (selectionChanges.isEmpty())
            return;

        boolean changed = false;
        // очистка при изменении состояния таблицы
        switchSelection.clear();

        // выбираем узлы, которые пока не были выбраны
        for (final Map.Entry<T, Boolean> entry : selectionChanges.entrySet())
        {
            final T object = entry.getKey();
            final boolean selected = entry.getValue();
            final Object key = getKey(object);
            final T oldValue = selectedSet.get(key);
            if (selected)
            {
                // Already selected: records a one-off false override and leaves the set unchanged.
                if (oldValue != null && oldValue.equals(object))
                {
                    // выделение не изменилось -- идем дальше
                    switchSelection.put(object, false);
                    continue;
                }
                // заменить оригинальным объектом из иерархии, если есть равный ему
                selectedSet.put(getKey(object), getEqualObjectFromHierarchy(object));
                changed = true;
            }
            else
                if (oldValue != null)
                {
                    // снимаем выделение: удаляем узел из базового set'а
                    selectedSet.remove(key);
                    changed = true;
                }
                else
                {
                    // узел и так не был выбран
                    switchSelection.put(object, true);
                }
        }
        // If nothing is left selected and deselect-all was not just cleared, the deselect-all item
        // becomes selected and every other node gets a one-off checked override.
        if (this.permittedSpecialItems.contains(deselectAllItem) && this.selectedSet.isEmpty()
                && (!this.selectionChanges.containsKey(deselectAllItem)
                        || !this.selectionChanges.get(deselectAllItem)))
        {
            this.selectedSet.put(getKey(deselectAllItem), deselectAllItem);
            for (final T root : hierarchy.getRoots())
            {
                if (deselectAllItem.equals(root))
                {
                    // сам спецпункт пропускаем
                    continue;
                }
                bypassChildren(this.switchSelection, root, true);
            }
        }

        // очистка множества изменений, которые уже вошли в базовый set
        selectionChanges.clear();

        if (changed)
        {
            SelectionChangeEvent.fire(this);
            // Fires once now and once more after the current event loop finishes.
            Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    SelectionChangeEvent.fire(HierarchicalMultiSelectionModel.this);
                }
            });
        }
    }

    /**
     * Рекурсивное выделение всех дочерних элементов для заданной
     * @param object DtObject, все потомки которого попадают в изменения как выбранные
     */
    protected void selectChildren(T object)
    {
        for (final T child : hierarchy.getChildren(object))
        {
            this.selectionChanges.put(child, true);
            selectChildren(child);
        }
    }

    private T getEqualObjectFromHierarchy(final T object)
    {
        // Linear scan over all nodes for each resolved change.
        Collection<T> equalItems = Collections2.filter(allItems, Predicates.equalTo(object));
        if (!equalItems.isEmpty())
        {
            return equalItems.iterator().next();
        }
        return object;
    }

    private void setSelectedDeselectAllItem(final boolean selected)
    {
        if (!this.permittedSpecialItems.contains(deselectAllItem))
            return;

        if (selected)
        // если задали выбрать то, что отмечено экранным чекбоксом
        {
            // Choosing deselect-all discards pending changes and queues every node as unselected.
            this.selectionChanges.clear();
            for (final T root : hierarchy.getRoots())
            {
                bypassChildren(this.selectionChanges, root, false);
            }
        }
        else
        {
            // если на экранном элементе снимается пометка
            this.selectionChanges.put(deselectAllItem, false);
        }
    }

    private void setSelectedOrdinaryItem(final T object, final boolean selected)
    {
        // A root is expanded to its children even on deselect, while the root itself receives the
        // false from setSelected.
        if (selected || hierarchy.getParent(object) == null)
        {
            // выбор дочерних элементов
            selectChildren(object);
            setSelectedDeselectAllItem(false);
        }
        else
        {
            // снимается выделение чекбокса на дочернем элементе - снимаем его и со всех потомков
            bypassChildren(this.selectionChanges, object, false);
        }
    }

}
