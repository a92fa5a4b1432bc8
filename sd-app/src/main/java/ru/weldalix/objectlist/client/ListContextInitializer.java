package ru.weldalix.objectlist.client;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Creates and tears down the context an object list runs in; init is expected before the other
 * methods and destroy after.
 */
public interface ListContextInitializer<R extends Context>
{
    /**
     * Инициализация контекста списка
     *
     * @param content
     *            - список, для которого создается контекст
     * @param context
     *            - контекст, в котором отображается список
     */
    void init(ObjectListBase content, R context);

    /**
     * В результате метода ожидается получение контекста выполнения массовой операции для списка в целом.
     */
    R createWindowContextForMassOperations();

    /** Метод закрывает контекст списка и выполняет дополнительную чистку, если в этом есть необходимость */
    void destroy();

    /**
     * Создает контекст панели инструментов действий для объекта
     */
    ActionToolContext createActionToolContext(DtObject content, String uuid);
}
