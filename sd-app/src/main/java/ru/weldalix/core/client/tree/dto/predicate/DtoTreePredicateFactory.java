package ru.weldalix.core.client.tree.dto.predicate;

import com.google.common.base.Predicate;

import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика предикатов для фильтрации объектов {@link DtObject} при построении дерева
 */
public interface DtoTreePredicateFactory
{
    /**
     * Создание предиката
     * 
     * @param context
     *            - контекст, задающий аттрибут, текущий объект и родителя
     * 
     * @return предикат
     */
    Predicate<DtObject> create(DtoTreeFactoryContext context);
}
