package ru.weldalix.metainfoadmin.client.script.form;

import ru.weldalix.core.client.widgets.PropertyDialogBox;

/**
 * Реализация отображения для редактирования атрибутов скрипт-модуля.
 */
public class ScriptModuleEditFormDisplayImpl extends PropertyDialogBox implements ScriptModuleEditFromDisplay
{

}
