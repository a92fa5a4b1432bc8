/*
 * Command that edits an outgoing mail server configuration through a form dialog and saves the
 * result. getPresenter supplies the form from the injected provider. onExecute sends a config to
 * saveOutgoingMailServerConfig with the command's callback decorator. The image code is "edit",
 * and getIcon returns null.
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
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

public class EditOutgoingMailServerConfigCommand
        extends
        PresenterCommandImpl<OutgoingMailServerConfig, OutgoingMailServerConfig, OutgoingMailServerConfig>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    Provider<EditOutgoingMailServerFormPresenter> editOutgoingMailServerFormPresenterProvider;

    @Inject
    public EditOutgoingMailServerConfigCommand(
            @Assisted CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig> param,
            Provider<EditOutgoingMailServerFormPresenter> editOutgoingMailServerFormPresenterProvider)
    {
        super(param);
        this.editOutgoingMailServerFormPresenterProvider = editOutgoingMailServerFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    /**
     * Passes the config to the server as given, with no checks of its own; the callback decorator
     * receives the server's answer.
     */
    @Override
    public void onExecute(OutgoingMailServerConfig mailServerConfig,
            CallbackDecorator<OutgoingMailServerConfig, OutgoingMailServerConfig> callback)
    {
        metainfoModificationService.saveOutgoingMailServerConfig(mailServerConfig, callback);
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    /**
     * Ignores value and returns whatever the provider yields; the form receives its config and
     * callback through its own init method.
     */
    @Override
    protected CallbackPresenter<OutgoingMailServerConfig, OutgoingMailServerConfig> getPresenter(
            OutgoingMailServerConfig value)
    {
        return editOutgoingMailServerFormPresenterProvider.get();
    }
}
