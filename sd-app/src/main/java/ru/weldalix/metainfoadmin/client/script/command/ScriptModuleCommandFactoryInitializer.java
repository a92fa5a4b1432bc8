package ru.weldalix.metainfoadmin.client.script.command;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.script.ScriptModuleDto;

/**
 * Фабрика команд скрипт-модулей
 *
 */
@Singleton
public class ScriptModuleCommandFactoryInitializer
{
    /**
     * Конструктор
     *
     * @param factory фабрика команд
     * @param editProvider провайдер команды редактирования скрипт-модуля
     * @param deleteProvider провайдер команды удаления скрипт-модуля
     */
    @Inject
    public ScriptModuleCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<EditScriptModuleCommand, CommandParam<ScriptModuleDto, ScriptModuleDto>> editProvider,
            CommandFactory.CommandProvider<DeleteScriptModuleCommand, CommandParam<ScriptModuleDto, EmptyResult>> deleteProvider)
    {
        // редактирование скрипт-модуля
        factory.register(ScriptModuleCommandCodes.EDIT_SCRIPT_MODULE, editProvider);

        // удаление скрипт-модуля
        factory.register(ScriptModuleCommandCodes.DELETE_SCRIPT_MODULE, deleteProvider);
    }
}
