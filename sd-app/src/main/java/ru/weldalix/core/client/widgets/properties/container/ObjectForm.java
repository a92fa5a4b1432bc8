package ru.weldalix.core.client.widgets.properties.container;

/**
 * Интерфейс для маркировки "видов" (назначений) формы работы с объектами.
 *
 */
public interface ObjectForm
{
}
