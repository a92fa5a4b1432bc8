/*
 * Shows one mail log record as an admin tab. onBind fetches the record and its metaclass in one
 * batch, then picks an info presenter by the record's event type. It adds that presenter and the
 * description presenter to the display holder, binds both and fills them through
 * refreshPresenters. refreshPresenters is the shared step that sets the tab title and pushes the
 * current record into both presenters. init must run before bind, because onBind reads the record
 * UUID from the stored place.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

public class MailLogRecordPresenter extends AdminTabPresenter implements ActivityPresenter<MailLogRecordPlace>
{
    @Inject
    private DispatchAsync service;
    @Inject
    private DisplayHolder displayHolder;
    @Inject
    private ObjectService objectService;
    @Inject
    private CommonMessages messages;
    /**
     * Keyed by the UUID of the record's eventType object. The entry found there supplies a new
     * info presenter for that kind of record.
     */
    @Inject @Named("logRecordInfoPresenters")
    private Map<String, Provider<? extends MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation>>> presenterProviders;
    /**
     * Stays null until onBind's batch succeeds. refreshDisplay uses this to tell whether the
     * presenters are ready to be filled.
     */
    private MailLogRecordInfoPresenter<? extends Complectation, ? extends Complectation> recordInfoPresenter;
    @Inject
    private MailDescriptionInfoPresenter descriptionInfoPresenter;

    private MailLogRecordPlace place;
    private DtObject mailLogRecord;
    private MetaClass metaClass;

    @Inject
    public MailLogRecordPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(MailLogRecordPlace place)
    {
        this.place = place;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        // Refetches only the record; the metaclass and the info presenters set up in onBind are
        // reused, so the presenters are refreshed only once onBind's batch has succeeded.
        objectService.getObject(place.getUuid(), new BasicCallback<DtObject>()
        {
            @Override
            public void handleSuccess(DtObject result)
            {
                mailLogRecord = result;
                if (recordInfoPresenter != null)
                {
                    refreshPresenters();
                }
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The holder is added as the tab's content while still empty; the info displays are put
        // into it later, in the batch callback.
        getDisplay().addTabDisplay("", displayHolder, "Mail");

        // Back link to the mail log list, opened on the "Mail.mailLogTab" tab.
        prevPageLinkPresenter.bind(messages.back(), new MailLogPlace("Mail.mailLogTab"));

        // Both requests go to the server in one round trip. The order of the actions fixes the
        // result indexes used below: 0 is the metaclass and 1 is the record.
        BatchAction action = new BatchAction(
            BatchAction.OnException.ROLLBACK,
            new GetMetaClassAction(Constants.MailLogRecord.FQN),
            new GetDtObjectAction(place.getUuid()));

        service.execute(action, new BasicCallback<BatchResult>()
        {
            @Override
            public void handleSuccess(BatchResult result)
            {
                metaClass = result.getResult(0, GetMetaClassResponse.class).getMetaClass();
                mailLogRecord = result.getResult(1, GetDtObjectResponse.class).getObj();

                // the info presenter is chosen by the event type of the record
                recordInfoPresenter = presenterProviders
                    .get(((DtObject) mailLogRecord.getProperty("eventType")).getUUID()).get();
                // The order of the add calls sets the on-screen order: record info first,
                // description below it.
                displayHolder.add(recordInfoPresenter.getDisplay());
                // The metaclass is handed over before bind, so the presenter has it when it binds.
                recordInfoPresenter.init(metaClass);
                recordInfoPresenter.bind();

                displayHolder.add(descriptionInfoPresenter.getDisplay());
                descriptionInfoPresenter.bind();

                // First fill of both presenters. Later refreshes go through refreshDisplay
                // instead.
                refreshPresenters();
            }
        });
    }

    private void refreshPresenters()
    {
        // The title joins the metaclass title and the record title with " №". For example, "Mail
        // log record" and "42" give "Mail log record №42".
        getDisplay().setTitle(metaClass.getTitle() + " №" + mailLogRecord.getTitle());

        recordInfoPresenter.setMailLogRecord(mailLogRecord);
        recordInfoPresenter.refreshDisplay();

        descriptionInfoPresenter.setMailLogRecord(mailLogRecord);
        descriptionInfoPresenter.refreshDisplay();
    }
}
