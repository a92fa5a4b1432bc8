package ru.weldalix.core.server.rest;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.AbstractBO;

/**
 * Бизнес объект {@link AbstractBO} преобразовать в {@link com.google.gson.JsonObject} для REST
 */
@Component
public class BORestDtoMapper
        extends AbstractRestDtoMapper<AbstractBO>
{
    /**
     * Конструктор
     */
    public BORestDtoMapper()
    {
        // Registered for AbstractBO, so every business object is mapped by the inherited
        // transform.
        super(AbstractBO.class);
    }
}
