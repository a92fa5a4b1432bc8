package ru.weldalix.core.client.tree.dto;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика {@link AsyncTreeContextDto}
 */
@ImplementedBy(AsyncTreeContextDtoFactoryImpl.class)
public interface AsyncTreeContextDtoFactory
{
    /**
     * Создаёт dto для запроса корневых узлов
     * @param context - контекст построения дерева на сервере, использующийся для получения данных с сервера
     * @return AsyncTreeContextDto
     */
    AsyncTreeContextDto create(DtoTreeFactoryContext context);

    /**
     * Создаёт dto для запроса дочерних узлов
     * @param context - контекст построения дерева на сервере, использующийся для получения данных с сервера
     * @param parent - родительский объект
     * @return AsyncTreeContextDto
     */
    AsyncTreeContextDto create(DtoTreeFactoryContext context, DtObject parent);
}
