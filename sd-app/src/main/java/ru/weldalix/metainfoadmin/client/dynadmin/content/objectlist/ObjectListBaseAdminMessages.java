package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Для создание ключей в локализации для элемента контента. Определяет для контент тип корторого может быть таблица
 * (список), то общие ключи для тактйх контент
 */
public interface ObjectListBaseAdminMessages<C extends ObjectListBase>
{
    /**
     * Переводимое сообщение для страницы.
     */
    String bindMessage();

    /**
     * Сообщение тултип.
     */
    String helpMessage();
}
