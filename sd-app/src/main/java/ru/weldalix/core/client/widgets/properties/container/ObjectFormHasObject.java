package ru.weldalix.core.client.widgets.properties.container;

/**
 * Маркер формы, в котором уже существует объект.
 *
 */
public interface ObjectFormHasObject extends ObjectForm
{
    //пустой
}
