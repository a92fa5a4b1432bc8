package ru.weldalix.metainfoadmin.client.script.form;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Интерфейс отображения для редактирования атрибутов скрипт-модуля
 *
 */
public interface ScriptModuleEditFromDisplay extends PropertyDialogDisplay
{
}
