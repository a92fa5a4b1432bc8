package ru.weldalix.core.server.rest;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractSystemObject;

/**
 * Системный объект {@link AbstractSystemObject} (например, файл) преобразовать в {@link com.google.gson.JsonObject}
 * для REST
 */
@Component
public class SystemObjectRestDtoMapper
        extends AbstractRestDtoMapper<AbstractSystemObject>
{
    /**
     * Конструктор
     */
    public SystemObjectRestDtoMapper()
    {
        // The class literal is passed explicitly because the generic type argument is erased at
        // runtime.
        super(AbstractSystemObject.class);
    }
}
