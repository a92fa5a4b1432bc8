package ru.weldalix.metainfoadmin.client.group.command;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;

/**
 * Фабрика, устанавливающая свои команды, работающие с группами атрибутов
 *
 */
public class AttributeGroupsCommandFactoryInitializer
{
    /**
     * Конструктор
     *
     * @param factory фабрика команд
     * @param addAttrGroup провайдер команды создания группы
     * @param deleteAttrGroup провайдер команды удаления группы
     * @param editAttrGroup провайдер команды редактирования группы
     * @param resetAttrGroup провайдер команды сброса группы
     */
    @Inject
    public AttributeGroupsCommandFactoryInitializer(CommandFactory factory,
            CommandFactory.CommandProvider<AddAttrGroupCommand, AttributeGroupCommandParam> addAttrGroup,
            CommandFactory.CommandProvider<DeleteAttrGroupCommand, AttributeGroupCommandParam> deleteAttrGroup,
            CommandFactory.CommandProvider<EditAttrGroupCommand, AttributeGroupCommandParam> editAttrGroup,
            CommandFactory.CommandProvider<ResetAttrGroupCommand, AttributeGroupCommandParam> resetAttrGroup)
    {
        // Registration only happens here, as a side effect of construction; the codes must match
        // AttributeGroupCommandCode.
        factory.register(AttributeGroupCommandCode.ADD_ATTR_GROUP, addAttrGroup);
        factory.register(AttributeGroupCommandCode.DELETE_ATTR_GROUP, deleteAttrGroup);
        factory.register(AttributeGroupCommandCode.EDIT_ATTR_GROUP, editAttrGroup);
        factory.register(AttributeGroupCommandCode.RESET_ATTR_GROUP, resetAttrGroup);
    }
}
