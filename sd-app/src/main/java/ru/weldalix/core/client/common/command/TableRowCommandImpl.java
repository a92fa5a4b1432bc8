package ru.weldalix.core.client.common.command;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Базовая команда над строкой таблицы: хранит номер строки, к которой применяется
 *
 * @param <T> тип презентера таблицы
 * @param <C> тип возвращаемого значения
 */
public abstract class TableRowCommandImpl<T extends Presenter, C> extends BaseCommandImpl<T, C>
        implements TableRowCommand<T, C>
{
    /**
     * Stays 0 until setRow is called.
     */
    private int row;

    public TableRowCommandImpl(CommandParam<T, C> param)
    {
        super(param);
    }

    @Override
    public int getRow()
    {
        return row;
    }

    @Override
    public void setRow(int row)
    {
        this.row = row;
    }
}
