/*
 * Admin tab that shows one mail's card, built from six information panels. init stores the place.
 * onBind then sends one batch holding the mail metaclass request and the mail object request; on
 * success it wires the panels with the metaclass and fills them from the mail. The processing
 * panel receives refreshCallback, which reloads the mail by UUID and refreshes every panel again.
 * refreshDisplay sets the tab title from the mail and passes the mail to each panel, so it needs
 * the mail loaded.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.processor.MailProcessingInfoPresenter;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Презентер карточки письма
 */
public class MailCardPresenter extends AdminTabPresenter implements ActivityPresenter<MailCardPlace>
{
    @Inject
    private DisplayHolder displayHolder;
    /**
     * Set by init before bind; onBind and refreshCallback both read its UUID.
     */
    private MailCardPlace place;
    @Inject
    private ObjectService objectService;
    @Inject
    private CommonMessages messages;
    @Inject
    private DispatchAsync dispatch;

    @Inject
    private MailProcessingInfoPresenter mailProcessingInfoPresenter;
    @Inject
    private ProcessingResultsInfoPresenter processingResultsInfoPresenter;
    @Inject
    private MailParametersInfoPresenter mailParametersInfoPresenter;
    @Inject
    private MailTextInfoPresenter mailTextInfoPresenter;
    @Inject
    private MailAttachmentsInfoPresenter mailAttachmentsInfoPresenter;
    @Inject
    private MailHeadersInfoPresenter mailHeadersInfoPresenter;

    /**
     * The current mail DTO, replaced on every load. A null result stops both load paths before
     * they refresh.
     */
    private DtObject mail;

    /**
     * Handed to the processing panel. On success it ignores its own value and re-fetches the mail
     * by the place UUID, then refreshes all panels. A null reload leaves mail null and skips the
     * refresh.
     */
    private BasicCallback<DtObject> refreshCallback = new OnStartBasicCallback<DtObject>(getDisplay()){
        @Override
        protected void handleSuccess(DtObject value)
        {
            objectService.getObject(place.getUuid(), new BasicCallback<DtObject>(getDisplay()){
                @Override
                public void handleSuccess(DtObject result)
                {
                    mail = result;
                    if(null == mail)
                    {
                        return;
                    }
                    refreshDisplay();
                }
            });
        }
    };

    @Inject
    public MailCardPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(MailCardPlace place)
    {
        this.place = place;
    }

    /**
     * Returning null lets the activity stop without a confirmation prompt.
     */
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onBind()
    {
        super.onBind();

        // Every panel is later added into displayHolder, which is registered here as the display's
        // only tab.
        getDisplay().addTabDisplay("", displayHolder, "Mail");

        // The back link leads to the journal's inbox tab.
        prevPageLinkPresenter.bind(messages.back(), new MailLogPlace("Mail.inboxMessagesTab"));

        GetMetaClassAction metaClassAction = new GetMetaClassAction(Constants.Mail.FQN);
        GetDtObjectAction objectAction = new GetDtObjectAction(place.getUuid());

        // The list order fixes the result indexes: getResult(0) is the metaclass and getResult(1)
        // is the object. ROLLBACK is passed as the batch's exception policy.
        BatchAction batch = new BatchAction(BatchAction.OnException.ROLLBACK, Lists.<Action<?>> newArrayList(metaClassAction,
                objectAction));
        dispatch.execute(batch, new BasicCallback<BatchResult>(getDisplay()){
            @Override
            protected void handleSuccess(BatchResult response)
            {
                mail = response.getResult(1, GetDtObjectResponse.class).getObj();
                // When the object is missing the card stays empty: no panel is bound and no title
                // is set.
                if(null == mail)
                {
                    return;
                }
                // Panels must be bound before refreshDisplay, which gives each of them the mail
                // and refreshes it.
                bindInfoPresenters(response.getResult(0, GetMetaClassResponse.class).getMetaClass());
                refreshDisplay();
            }
        });
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        getDisplay().setTitle(mail.getTitle());
        refreshInfoPresenters();
    }

    /**
     * Конфигурирует информационные панели карточки письма и привязывает к экрану
     * 
     * @param metaClass
     *            - метакласс письма для конфигурирования полей отображения
     */
    private void bindInfoPresenters(MetaClass metaClass)
    {
        // Each panel's display is added to the holder before it is bound, so the panels appear in
        // this order. Only the first three receive the metaclass, and only the processing panel
        // receives refreshCallback.
        displayHolder.add(mailProcessingInfoPresenter.getDisplay());
        mailProcessingInfoPresenter.init(metaClass, refreshCallback);
        mailProcessingInfoPresenter.bind();

        displayHolder.add(processingResultsInfoPresenter.getDisplay());
        processingResultsInfoPresenter.init(metaClass);
        processingResultsInfoPresenter.bind();

        displayHolder.add(mailParametersInfoPresenter.getDisplay());
        mailParametersInfoPresenter.init(metaClass);
        mailParametersInfoPresenter.bind();

        displayHolder.add(mailTextInfoPresenter.getDisplay());
        mailTextInfoPresenter.bind();

        displayHolder.add(mailAttachmentsInfoPresenter.getDisplay());
        mailAttachmentsInfoPresenter.bind();

        displayHolder.add(mailHeadersInfoPresenter.getDisplay());
        mailHeadersInfoPresenter.bind();
    }

    /**
     * Обновляет информационные панели карточки письма в соответствии с DTO письма
     */
    private void refreshInfoPresenters()
    {
        // Every panel gets the same mail DTO and then refreshes; the attachments panel sends its
        // own file request from it.
        mailProcessingInfoPresenter.setMail(mail);
        mailProcessingInfoPresenter.refreshDisplay();

        processingResultsInfoPresenter.setMail(mail);
        processingResultsInfoPresenter.refreshDisplay();

        mailParametersInfoPresenter.setMail(mail);
        mailParametersInfoPresenter.refreshDisplay();

        mailTextInfoPresenter.setMail(mail);
        mailTextInfoPresenter.refreshDisplay();

        mailAttachmentsInfoPresenter.setMail(mail);
        mailAttachmentsInfoPresenter.refreshDisplay();

        mailHeadersInfoPresenter.setMail(mail);
        mailHeadersInfoPresenter.refreshDisplay();
    }
}
