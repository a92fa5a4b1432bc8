package ru.weldalix.core.server.rest;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.catalog.CatalogItem;

/**
 * Элемент справочника {@link CatalogItem} преобразовать в {@link com.google.gson.JsonObject} для REST
 */
@Component
@SuppressWarnings("rawtypes")
public class CatalogItemRestDtoMapper
        extends AbstractRestDtoMapper<CatalogItem>
{
    /**
     * Конструктор
     */
    public CatalogItemRestDtoMapper()
    {
        super(CatalogItem.class);
    }
}
