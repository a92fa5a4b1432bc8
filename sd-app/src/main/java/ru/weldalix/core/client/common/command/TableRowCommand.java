package ru.weldalix.core.client.common.command;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Интерфейс для настраиваемой команды управления
 *
 * @param <T> тип данных с которыми работает команда (как правило не интерпретируется) (для ObjectGroup > catalogRoot, для
 * остальных ссылка на презентер)
 * @param <C> тип возвращаемого значения
 */
public interface TableRowCommand<T extends Presenter, C> extends BaseCommand<T, C>
{
    /**
     * This is the table row the command applies to, as set through setRow.
     */
    int getRow();

    void setRow(int row);
}
