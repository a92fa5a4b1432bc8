/*
 * Combines the outgoing server presenter and the send parameters presenter in one display holder.
 * On bind it binds both children first and then adds their displays, server settings above send
 * parameters. On unbind it unbinds each child that is present.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicPresenter;

/**
 * Информация об исходящем почтовом сервере
 */

public class SendMailConfigPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    OutgoingMailServerConfigPresenter serverConfigPresenter;
    @Inject
    SendMailParametersPresenter sendMailParamsPresenter;

    OnStartCallback refreshCallback;

    @Inject
    public SendMailConfigPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
    }

    protected void addChildrenToDisplay()
    {
        getDisplay().add(serverConfigPresenter.getDisplay());
        getDisplay().add(sendMailParamsPresenter.getDisplay());
    }

    protected void bindChildren()
    {
        serverConfigPresenter.bind();
        sendMailParamsPresenter.bind();
    }

    @Override
    protected void onBind()
    {
        bindChildren();
        addChildrenToDisplay();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        // Each child is checked and unbound separately, so a missing one does not stop the other
        // from being unbound.
        if (serverConfigPresenter != null)
        {
            serverConfigPresenter.unbind();
        }

        if (sendMailParamsPresenter != null)
        {
            sendMailParamsPresenter.unbind();
        }

    }
}
