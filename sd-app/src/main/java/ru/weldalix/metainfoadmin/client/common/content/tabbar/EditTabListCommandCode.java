package ru.weldalix.metainfoadmin.client.common.content.tabbar;

/**
 * Коды команд редактора значений для команд связанных с вкладками
 */
public interface EditTabListCommandCode
{
    /** редактирование ячейки */
    String EDIT = "editTabListCommand";

    /** сохранение изменений */
    String SAVE = "saveTabListCommand";

    /** Удаление записи */
    String DELETE = "deleteTabListCommand";

    /** перемещение записи вверх*/
    String MOVE_UP = "moveUpTabListCommand";

    /** перемещение записи вниз*/
    String MOVE_DOWN = "moveDownTabListCommand";

}
