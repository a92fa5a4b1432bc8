package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.HasCode;

/**
 * Описание кнопки для колонки с кнопками
 * 
 * @param <T>
 *            тип работающих с ним объектов
 */
public class ButtonColumnImageDesc<T extends HasCode>
{
    /**
     * Статический метод для создания нового ButtonColumnImageDesc
     * 
     * @see #ButtonColumnImageDesc(ClosureCommand, String, Predicate)
     */
    public static <T extends HasCode> ButtonColumnImageDesc<T> create(ClosureCommand<T> command,
            String multiImageCode,
            Predicate<? super T> applicablePredicate)
    {
        // Static factory that lets the type parameter be inferred at the call site.
        return new ButtonColumnImageDesc<T>(command, multiImageCode, applicablePredicate);
    }

    /**
     * All fields are final, so a description never changes after it is built.
     */
    private final ClosureCommand<T> command;
    private final String multiImageCode;
    private final Predicate<? super T> applicablePredicate;
    
    /**
     * Конструктор с заданными полями
     * @param command команду при нажатии
     * @param multiImageCode код кнопки
     * @param applicablePredicate условие применения
     */
    public ButtonColumnImageDesc(ClosureCommand<T> command,
            String multiImageCode,
            Predicate<? super T> applicablePredicate)
    {
        this.command = command;
        this.multiImageCode = multiImageCode;
        this.applicablePredicate = applicablePredicate;
    }

    /**
     * Геттер для условия применения
     * @return condition
     */
    public Predicate<? super T> getApplicablePredicate()
    {
        return applicablePredicate;
    }
    
    /**
     * Геттер для получения команды для данного конкретного задания
     * @return команду при нажатии
     */
    public ClosureCommand<T> getCommand()
    {
        return command;
    }
    
    /**
     * Геттер для получения кода кнопки, представленной данным заданием
     * @return multiImageCode
     */
    public String getMultiImageCode()
    {
        return multiImageCode;
    }
}
