/*
 * Gives access to an extended search form's caption display.
 */
package ru.weldalix.fts.client.extended.forms;

/**
 * Интерфейс инициализации заголовка
 */
public interface HasCaptionWidget
{
    public ExtendedSearchFormCaptionDisplay getCaptionWiget();
}
