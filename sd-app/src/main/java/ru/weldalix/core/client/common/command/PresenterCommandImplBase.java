package ru.weldalix.core.client.common.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;

/**
 * Базовая реализация команды для вызова презентера
 * @param <Z> тип с данными, которые используются в Post/Preview/
 * @param <U> тип с данными, которые используются в контроллерах. Они могут оличаться в зависимости
 * от наличия адаптеров. Сейчас используются 2 варианта: U == Z и U != Z
 * @param <IncomeCallbackType> тип входящего колбака
 * @param <PresenterCallbackType> тип пробрасываемого колбака
 */
public abstract class PresenterCommandImplBase<Z, U, IncomeCallbackType, PresenterCallbackType>
    extends
        BaseCommandImpl<U, IncomeCallbackType>
    implements
    PresenterAdapterCommand<Z, U, IncomeCallbackType, PresenterCallbackType>,
        IOnExecute<Z, IncomeCallbackType, PresenterCallbackType>
{
    private Z value;

    public PresenterCommandImplBase(CommandParam<U, IncomeCallbackType> param)
    {
        super(param);
    }

    @Override
    public void execute()
    {
        execute(param);
    }

    @Override
    public void execute(CommandParam<U, IncomeCallbackType> param)
    {
        param = prepareParam(param);
        // The extracted value is stored before the presenter is built, so getValue reflects the
        // most recent execution.
        this.value = extractValue(param.getValue());
        // A missing callback is replaced with a no-op safe callback, so the rest of the code never
        // has to handle a null callback.
        OnStartCallback<IncomeCallbackType> incomeCallback = (OnStartCallback)param.getCallback();
        if(incomeCallback == null)
        {
            incomeCallback = new SafeOnStartBasicCallback<>();
        }
        CallbackPresenter<Z, PresenterCallbackType> p = getPresenter(value);
        // init must come before bind, so the presenter has its value and callback when it binds.
        p.init(value, getCallback(p, value, incomeCallback));
        p.bind();
    }

    @Override
    public void execute(U value)
    {
        // A new parameter is built from the given value but keeps the callback of the command's
        // own parameter.
        execute(new CommandParam<>(value, param.getCallback()));
    }

    public Z getValue()
    {
        return value;
    }

    /**
     * Извлечь данные используемые в Post/Preview/... из исходных данных используемых в коммандах
     * @param paramValue исходные данные
     * @return данные видимые во вьюхах
     */
    protected abstract Z extractValue(U paramValue);

    /**
     * The callback returned here links the presenter result back to the incoming callback, with
     * this command and the presenter as context.
     */
    protected AsyncCallback<PresenterCallbackType> getCallback(Presenter p, Z value,
            OnStartCallback<IncomeCallbackType> incomeCallback)
    {
        return new CommandCallback<>(this, incomeCallback, p);
    }

    protected abstract CallbackPresenter<Z, PresenterCallbackType> getPresenter(Z value);
}
