/*
 * Registers the delete, remove and restore object commands with the shared command factory under
 * string keys. All of it happens in the injected constructor, so this class must be constructed
 * before anything looks those keys up.
 */
package ru.weldalix.core.client.common.command;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Инциализация фабрики комманд, специфичных для бизнес-объектов
 */
public class ObjectCommandFactoryInitializer
{
    @Inject
    public ObjectCommandFactoryInitializer(CommandFactory factory,
        CommandFactory.CommandProvider<DeleteDtObjectCommand, CommandParam<DtObject, String>> deleteProvider,
        CommandFactory.CommandProvider<RemoveDtObjectCommand, CommandParam<DtObject, DtObject>> removeProvider,
        CommandFactory.CommandProvider<RestoreDtObjectCommand, CommandParam<DtObject, DtObject>> restoreProvider)
    {
        factory.register("objectDelete", deleteProvider);
        factory.register("objectRemove", removeProvider);
        factory.register("objectRestore", restoreProvider);
    }

}
