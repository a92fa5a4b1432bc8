package ru.weldalix.core.client.widgets.properties.container;

/**
 * Маркер формы добавления объекта.
 *
 */
public interface ObjectFormAdd extends ObjectForm
{

}
