package ru.weldalix.core.client.activity;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * ИД для {@link DtObject}
 */
public interface IDtObjectPlace extends IUUIDIdentifiable
{

    /**
     * Возвращает загруженный {@link DtObject}.
     */
    DtObject getObject();
}
