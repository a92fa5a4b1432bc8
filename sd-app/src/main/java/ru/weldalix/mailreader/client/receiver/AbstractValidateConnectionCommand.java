package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.mailreader.shared.receiver.HasValidationProperties;
import ru.weldalix.metainfo.shared.elements.mail.ValidationProperties;

/**
 * Комманда валидации подключения к почтовому серверу.
 * @param <T> тип объекта сервера входящей почты
 */
public abstract class AbstractValidateConnectionCommand<T extends HasValidationProperties>
        extends BaseCommandImpl<T, T>
{

    @Inject
    public AbstractValidateConnectionCommand(@Assisted CommandParam<T, T> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<T, T> param)
    {
        // null is passed back when the check starts and the result when it ends; the caller holds
        // the config object itself, so it sees its validation properties change in place.
        final T config = param.getValue();
        final ValidationProperties properties = config.getValidationProperties();

        // Marked in progress before the first callback so the caller can show the pending state
        // when it is notified.
        properties.setConnectionInProgress();

        // сообщаем о начале проверки соединения
        param.getCallback().onSuccess(null);

        // подключаемся к серверу
        validate(config, new BasicCallback<T>()
        {
            @Override
            public void handleSuccess(T result)
            {
                // после возвращения результата передаем его дальше
                param.getCallback().onSuccess(result);
            }
        });
    }

    @Override
    public ImageResource getIcon()
    {
        // Shares the icon code "on" with the enable command.
        return WidgetResources.INSTANCE.addCallIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }

    /**
     * Метод выполняющий попытку соединения с сервером.<br>
     * Результат проверки отражается в {@link ValidationProperties} объекта,
     * получаемых с помощью {@link HasValidationProperties#getValidationProperties()}.
     * @param config объект с настройками соединения
     * @param bCallback callback метод (см. {@link BasicCallback})
     */
    protected abstract void validate(T config, AsyncCallback<? super T> bCallback);
}
