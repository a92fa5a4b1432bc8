package ru.weldalix.metainfoadmin.client.script.command;

/**
 * Коды комманд для скрипт-модулей
 *
 */
public interface ScriptModuleCommandCodes
{
    /**
     * Код команды редактирования скрипт-модуля
     */
    String EDIT_SCRIPT_MODULE = "editScriptModule";

    /**
     * Код команды удаления скрипт-модуля
     */
    String DELETE_SCRIPT_MODULE = "deleteScriptModule";
}
