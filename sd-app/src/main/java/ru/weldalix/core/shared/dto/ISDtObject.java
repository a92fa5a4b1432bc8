package ru.weldalix.core.shared.dto;

import ru.weldalix.core.shared.ISTitled;

/**
 * Объект, доступный в скриптах
 */
public interface ISDtObject extends ISTitled
{
    /**
     * @return уникальный идентификатор объекта
     */
    String getUUID();
}
