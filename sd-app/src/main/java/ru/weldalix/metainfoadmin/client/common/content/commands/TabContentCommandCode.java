package ru.weldalix.metainfoadmin.client.common.content.commands;

/**
 * Константы для идентификации операций над деревом верстки
 */
public interface TabContentCommandCode {
    /**
     * Код команды добавления контента
     */
    String ADD_CONTENT = "addContent";

    /**
     * Код команды редактирования контента
     */
    String EDIT_CONTENT = "editContent";

    /**
     * Код команды перемещения таба
     */
    String MOVE_TAB_CONTENT =  "moveTabContent";

    /**
     * Код команды удаления контента
     */
    String DELETE_CONTENT = "deleteContent";

    /**
     * Код команды для открытия редактора списка табов
     */
    String EDIT_TAB_LIST_CONTENT = "editTabListContent";
}
