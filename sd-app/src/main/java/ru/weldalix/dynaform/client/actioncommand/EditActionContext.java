package ru.weldalix.dynaform.client.actioncommand;

/**
 * Контекст для окна редактирования
 *
 */
public interface EditActionContext extends FormContext
{
}
