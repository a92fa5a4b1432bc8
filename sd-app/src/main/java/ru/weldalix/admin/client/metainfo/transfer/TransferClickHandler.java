/*
 * Handles a click on an export button: the metaInfo bean opens the export settings dialog, and any
 * other bean goes straight to MetainfoTransferExecuter with no options id.
 */
package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.CheckForNull;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Обрабатывает частичную выгрузку бинов
 */
public class TransferClickHandler implements ClickHandler
{
    private String beanName;

    /**
     * Сообщение в случае ошибки
     */
    @CheckForNull
    private String message;

    private MetainfoTransferDisplay display;

    @Inject
    private Provider<MetainfoTransferFormPresenter> editMetainfoTransferFormPresenter;

    @Inject
    private MetainfoTransferExecuter transferExecuter;

    /**
     * Called through TransferClickHandlerFactory, with the three assisted values supplied by the
     * presenter.
     */
    @Inject
    public TransferClickHandler(@Assisted("beanName") String beanName, @Assisted("message") String message,
            @Assisted MetainfoTransferDisplay disp)
    {
        this.beanName = beanName;
        this.message = message;
        display = disp;
    }

    /**
     * вывести диалог для частичной выгрузки или сразу выгрузить все
     */
    @Override
    public void onClick(ClickEvent event)
    {
        if("metaInfo".equals(beanName))
        {
            // A presenter is taken from the provider on each click and bound, which shows the
            // dialog; the download then starts when the user applies it.
            editMetainfoTransferFormPresenter.get().bind();
        }
        else
        {
            transferExecuter.execute(beanName, message, display, null);
        }
    }
}
