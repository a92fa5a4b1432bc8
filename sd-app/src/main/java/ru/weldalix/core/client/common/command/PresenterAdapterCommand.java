package ru.weldalix.core.client.common.command;

/**
 * Команда для вызова презентера
 * @param <IncomeCallbackType> <AsyncCallback> интерфейс обратного вызова, который приходит из вне и
 * который надо вызвать
 * @param <PresenterCallbackType> интерфейс обратного вызова, который создаём мы и который хотим
 * получить на вызов
 * @see CallbackPresenter
 */
public interface PresenterAdapterCommand<Z, T, IncomeCallbackType, PresenterCallbackType>
    extends
        BaseCommand<T, IncomeCallbackType>
{
}
