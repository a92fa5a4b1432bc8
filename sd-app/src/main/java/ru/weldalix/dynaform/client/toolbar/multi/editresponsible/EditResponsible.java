package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

/** Интерфейс для расширения свойства псевдо-ответственный */
public interface EditResponsible
{
    // Empty intentionally
}
