package ru.weldalix.core.client.common.command;

/**
 * Базовая реализация команды для вызова презентера
 * @param <IncomeCallbackType> тип входящего колбака
 * @param <PresenterCallbackType> тип пробрасываемого колбака
 */
public abstract class PresenterCommandImpl<T, IncomeCallbackType, PresenterCallbackType>
    extends
        PresenterCommandImplBase<T, T, IncomeCallbackType, PresenterCallbackType>
    implements
    PresenterCommand<T, IncomeCallbackType, PresenterCallbackType>,
        IOnExecute<T, IncomeCallbackType, PresenterCallbackType>
{
    public PresenterCommandImpl(CommandParam<T, IncomeCallbackType> param)
    {
        super(param);
    }

    /**
     * Here U and Z are the same type, so the command value goes to the presenter unchanged.
     */
    @Override
    protected T extractValue(T paramValue)
    {
        return paramValue;
    }
}
