package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.common.client.utils.HasIcon;

/**
 * Колонка с иконкой и выполнением команды при нажатии на нее.
 * 
 * @param <T> тип объекта, который содержит колонка
 */
public class CommandImageColumn<T> extends ImageColumn<T> implements HasEnabled
{
    ClosureCommand<T> command;

    /** Установка/получение признака доступности виджета */
    boolean enabled = true;

    /**
     * Создать колонку с иконкой и командой по иконке и команде
     * @param command клик по элементу которой вызывает команда
     */
    public CommandImageColumn(ClosureCommand<T> command)
    {
        // This constructor requires the command to implement HasIcon, otherwise the cast throws
        // ClassCastException.
        this(((HasIcon)command).getIcon(), command);
    }

    /**
     * Создание колонки с иконкой и командой
     * @param image иконка, которой будет отображаться колонка
     * @param command клик по элементу которой вызывает команда
     */
    @Inject
    public CommandImageColumn(@Assisted ImageResource image, @Assisted ClosureCommand<T> command)
    {
        super(image);
        this.command = command;
        setVerticalAlignment(ALIGN_MIDDLE);
        setHorizontalAlignment(ALIGN_CENTER);
    }

    /**
     * Команда данной колонки
     * @return команда данной колонки
     */
    public ClosureCommand<T> getCommand()
    {
        return command;
    }

    //**@category HasEnabled implementation */
    /** {@inheritDoc} */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    //**@category ImageColumn implementation */
    /** {@inheritDoc} */
    @Override
    public void onClick(T value, Cell.Context context)
    {
        // The same enabled check guards both click and render, so a disabled row neither shows the
        // icon nor runs the command.
        if (isEnabled(context.getIndex(), value))
        {
            command.execute(value);
        }
    }

    //**@category ImageColumn implementation */
    /** {@inheritDoc} */
    @Override
    public void render(Cell.Context context, T object, SafeHtmlBuilder sb)
    {
        // A disabled row renders empty, with no placeholder.
        if (isEnabled(context.getIndex(), object))
        {
            super.render(context, object, sb);
        }
    }

    //**@category HasEnabled implementation */
    /** {@inheritDoc} */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * Включена ли колонка в данной строке
     * 
     * @param index индекс строки в таблице
     * @param object строка таблицы
     * @return true если колонка включена в данной строке
     */
    protected boolean isEnabled(int index, T object)
    {
        return isEnabled();
    }
}
