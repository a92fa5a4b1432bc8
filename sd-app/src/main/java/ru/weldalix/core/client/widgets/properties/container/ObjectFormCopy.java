package ru.weldalix.core.client.widgets.properties.container;

/**
 * Маркер формы копирования объекта.
 */
public interface ObjectFormCopy extends ObjectFormHasObject
{
    //пустой
}
