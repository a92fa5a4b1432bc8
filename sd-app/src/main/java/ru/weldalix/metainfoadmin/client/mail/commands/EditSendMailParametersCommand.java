/*
 * Command that opens a form for the mail sending parameters and saves them to the server.
 * getPresenter returns a form from the injected provider and ignores its argument. onExecute
 * passes the parameters with the callback decorator to saveSendMailParameters. The image code is
 * "edit", and getIcon returns null.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

public class EditSendMailParametersCommand
        extends
        PresenterCommandImpl<SendMailParameters, SendMailParameters, SendMailParameters>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    Provider<EditSendMailParametersFormPresenter> editSendMailParametersFormPresenterProvider;

    @Inject
    public EditSendMailParametersCommand(
            @Assisted CommandParam<SendMailParameters, SendMailParameters> param,
            Provider<EditSendMailParametersFormPresenter> editSendMailParametersFormPresenterProvider)
    {
        super(param);
        this.editSendMailParametersFormPresenterProvider = editSendMailParametersFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    /**
     * Sends the parameters exactly as given, with no checks of its own; the callback decorator
     * receives the server's answer.
     */
    @Override
    public void onExecute(SendMailParameters parameters,
            CallbackDecorator<SendMailParameters, SendMailParameters> callback)
    {
        metainfoModificationService.saveSendMailParameters(parameters, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<SendMailParameters, SendMailParameters> getPresenter(
            SendMailParameters value)
    {
        return editSendMailParametersFormPresenterProvider.get();
    }
}
