package ru.weldalix.core.client.widgets.properties;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellList;
import ru.weldalix.core.client.widgets.select.valuecelllist.ValueCellListFactory;

/**
 * Кастомизированный список с выбором значений, активность конкретных значений можно определить
 * через предикат выбора
 *
 */
public class ValueCellListProperty<T> extends PropertyBase<Collection<T>, ValueCellList<T>>
{
    /**
     * Default constructor for plain injection: every value is selectable because the predicate
     * always returns true.
     */
    @Inject
    public ValueCellListProperty(Renderer<T> renderer, ProvidesKey<T> keyProvider,
        ValueCellListFactory<T> selectListFactory)
    {
        this(renderer, keyProvider, selectListFactory, Predicates.<T> alwaysTrue());
    }

    /**
     * конструктор с поддержкой ассистированной инъекции
     *
     * @param renderer
     *            рендерер для элемента
     * @param keyProvider
     *            провайдер ключа для элемента
     * @param selectListFactory
     *            фабрика списка
     * @param enableSelectable
     *            предикат, который указывает доступность значения для выбора
     */
    @AssistedInject
    public ValueCellListProperty(Renderer<T> renderer, ProvidesKey<T> keyProvider,
        ValueCellListFactory<T> selectListFactory, @Assisted Predicate<T> enableSelectable)
    {
        // The selectable predicate goes into the list factory, so it fixes which values are
        // selectable once, when the property is created.
        super(selectListFactory.create(renderer, keyProvider, enableSelectable));
    }
}
