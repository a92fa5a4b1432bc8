package ru.weldalix.core.client.common.command;

/** Коды ObjectCommand */
public interface ObjectCommandCode
{
    /** Код команды удаления объекта */
    String DELETE = "objectDelete";
    /** Код команды удаления ссылки на объект */
    String REMOVE = "objectRemove";
    /** Код команды восстановления объекта */
    String RESTORE = "objectRestore";
}
