package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import java.util.HashSet;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика для создания стратегий
 */
public interface AttributeSelectRefreshStrategyFactory<V extends DtObject, T>
{
    /**
     * Создает AttributeSelectRefreshStrategy исходя из разрешенных типов
     * 
     * @param permittedTypes
     *            - разрешенные типы
     * @return AttributeSelectRefreshStrategy
     */
    AttributeSelectRefreshStrategy<V, T> create(HashSet<ClassFqn> permittedTypes);
}
