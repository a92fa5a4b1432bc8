/*
 * Carries send-mail settings to save and is answered with a SimpleResult of SendMailParameters.
 * The payload may be null throughout: the constructor and the setter accept null.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Запрос на сохранение настроек для сервиса отправки почты.
 */
public class SaveSendMailParametersAction implements Action<SimpleResult<SendMailParameters>>
{
    /**
     * CheckForNull tells readers to handle a missing value, for example after the no-argument
     * constructor.
     */
    @CheckForNull
    private SendMailParameters parameters;

    public SaveSendMailParametersAction()
    {
    }

    /**
     * Goes through setParameters, so both ways of assigning the field share one path.
     */
    public SaveSendMailParametersAction(@Nullable final SendMailParameters parameters)
    {
        setParameters(parameters);
    }

    @CheckForNull
    public SendMailParameters getParameters()
    {
        return parameters;
    }

    public void setParameters(@Nullable final SendMailParameters parameters)
    {
        this.parameters = parameters;
    }

}
