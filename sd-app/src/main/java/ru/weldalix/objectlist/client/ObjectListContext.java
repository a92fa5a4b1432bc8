package ru.weldalix.objectlist.client;

import java.util.Collection;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контекст списка объектов.<br>
 * Хранит контент списка и режим его отображения.
 */
public interface ObjectListContext extends Context
{
    /**
     * Объект формы, на которой расположен список
     */
    DtObject getFormObject();

    /**
     * Режим отображения списка
     */
    ObjectListMode getMode();

    /**
     * Контент списка
     */
    ObjectListBase getObjectList();

    /**
     * Объекты, с которыми работает список
     */
    Collection<DtObject> getObjects();

    /**
     * Родительский контекст
     */
    <T extends Context> T getParentContext();

    /**
     * Есть ли право с ключом permissionKey на контент
     */
    boolean hasPermission(Content content, String permissionKey);

    /**
     * Находится ли список на форме добавления
     */
    boolean isOnAddForm();

    /**
     * Устанавливает режим отображения списка
     */
    void setMode(ObjectListMode mode);
}
