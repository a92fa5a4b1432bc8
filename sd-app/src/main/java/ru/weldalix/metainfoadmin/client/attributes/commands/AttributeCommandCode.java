package ru.weldalix.metainfoadmin.client.attributes.commands;

/**
 * Интерфейс с кодами команд атрибутов
 */
public interface AttributeCommandCode
{
    /**
     * Codes under which the attribute commands are registered in CommandFactory; callers look
     * commands up by these exact strings, so renaming one breaks lookup.
     */
    static final String DELETE = "deleteAttributeCommand";
    static final String EDIT = "editAttributeCommand";
}
