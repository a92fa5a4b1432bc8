package ru.weldalix.core.server.dtotree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис для работы с DtoTree
 */
public interface DtoTreeService
{
    /**
     * Возвращает информацию о дочерних объектах.
     * @param context контекст вызова
     * @return список дочерних объектов
     */
    ArrayList<DtObject> getChilds(DtoTreeServiceContext context);

    /**
     * Создание сервисного контекста
     * @param actionContext контекст, пришедший с клиента
     * @return контекст вызова сервиса дерева
     */
    DtoTreeServiceContext createContext(AsyncTreeContextDto actionContext);

    /**
     * Обновление информации о страницах
     * @param context контекст вызова
     * @param children результат метода {@link #getChilds(DtoTreeServiceContext)}
     * @return обновленный список страниц
     */
    HashMap<ClassFqn, Integer> updatePages(DtoTreeServiceContext context, List<DtObject> children);
}
