package ru.weldalix.core.client.common.command;

import ru.weldalix.core.client.adapter.IValueAdapter;
import ru.weldalix.core.shared.ITitled;

/**
 * Базовая реализация команды для вызова презентера
 * @param <Z> тип с данными, которые используются в Post/Preview/
 * @param <IncomeCallbackType> тип входящего колбака
 * @param <PresenterCallbackType> тип пробрасываемого колбака
 */
public abstract class PresenterAdapterCommandImpl<Z extends ITitled, U extends IValueAdapter<Z>, IncomeCallbackType, PresenterCallbackType>
    extends
        PresenterCommandImplBase<Z, U, IncomeCallbackType, PresenterCallbackType>
{
    public PresenterAdapterCommandImpl(CommandParam<U, IncomeCallbackType> param)
    {
        super(param);
    }

    /**
     * The view data is taken out of the adapter here, so presenters get Z while the command still
     * carries the adapter U.
     */
    @Override
    protected Z extractValue(U paramValue)
    {
        return paramValue.getValue();
    }
}
