package ru.weldalix.core.client.widgets.properties.container;

/**
 * Маркер формы редактирования объекта.
 *
 */
public interface ObjectFormEdit extends ObjectFormHasObject
{
    //пустой
}
