package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия для обновления значения в зависимости от выбранного типа атрибута
 *
 * @param <V>
 *            Приводимый о тип к {@link DtObject}
 * @param <T>
 *            Тип значения {@link PopupValueCellTree}
 */
public interface AttributeTreeRefreshStrategy<V extends DtObject, T>
{
    /**
     * Обновить значение дерева с учётом фильтрации
     */
    void refreshSelect(PopupValueCellTree<V, T, SelectionModel<V>> tree, Attribute attr, IProperties context);
}
