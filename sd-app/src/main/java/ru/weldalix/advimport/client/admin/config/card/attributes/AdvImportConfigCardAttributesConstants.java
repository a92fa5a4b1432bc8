/*
 * Command codes the attributes presenter wires to toolbar buttons; each code must be one the
 * display's getButton accepts.
 */
package ru.weldalix.advimport.client.admin.config.card.attributes;

import com.google.common.collect.ImmutableList;

/**
 * Коды команд карточки настройки импорта
 */
public class AdvImportConfigCardAttributesConstants
{
    public static final ImmutableList<String> COMMANDS = ImmutableList
            .of("run", "edit", "deleteFromCard");

    public ImmutableList<String> commands()
    {
        return COMMANDS;
    }
}
