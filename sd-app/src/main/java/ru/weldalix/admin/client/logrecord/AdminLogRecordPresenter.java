/*
 * Drives the admin log record page. init takes the record UUID from the place, and onBind sets up
 * the tab and the back link, then requests the record through the dispatch service. When the
 * record arrives, the title is built from its action date. Three child presenters (main info,
 * description and metainfo changes) then each get their display added to a shared holder, receive
 * the record, and are bound, in that order. mayStop always lets the user leave.
 */
package ru.weldalix.admin.client.logrecord;

import com.google.gwt.event.shared.EventBus;

import java.util.Date;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.administration.AdministrationPlace;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dispatch.GetAdminLogRecordAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;

/**
 * Presenter представления для отображения действия в администраторском логе
 */
public class AdminLogRecordPresenter extends AdminTabPresenter implements
    ActivityPresenter<AdminLogRecordPlace>
{
    /**
     * UUID записи
     */
    private String uuidRecord;
    /**
     * Сервис для вызова команд GWT.dispatch
     */
    @Inject
    private DispatchAsync dispatch;

    /**
     * Переводимые строки приложения
     */
    @Inject
    private CommonMessages messages;

    /**
     * Переводимые строки приложения
     */
    @Inject
    private AdminMessages adminMessages;

    /**
     * The child presenters and the holder are set by field injection. Their displays stack in
     * displayHolder in the order they are added in the callback.
     */
    @Inject
    private AdminLogRecordMainInfoPresenter recordInfoPresenter;

    @Inject
    private AdminLogRecordDescriptionPresenter recordDescriptionPresenter;

    @Inject
    private AdminLogRecordChangesPresenter recordChangesPresenter;

    @Inject
    private DisplayHolder displayHolder;

    @Inject
    private Formatters formatters;

    /**
     * AdminLogRecordPresenter constructor
     * 
     * @param display
     *            заданное представление
     */
    @Inject
    public AdminLogRecordPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Инициализация через place
     * 
     * @param place
     *            место
     */
    @Override
    public void init(AdminLogRecordPlace place)
    {
        uuidRecord = place.getUuid();
    }

    /**
     * @return null, если можно покинуть место, иначе - сообщения, почему нельзя
     *         покинуть место
     */
    @Override
    public String mayStop()
    {
        return null;
    }

    /**
     * @see ru.weldalix.metainfoadmin.client.AdminTabPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // The holder is registered as a single tab with an empty caption before the request is
        // sent. The child displays added later in the callback therefore appear inside this tab.
        getDisplay().addTabDisplay("", displayHolder, "adminLogRecord");
        // The back link returns to the administration place.
        prevPageLinkPresenter.bind(messages.back(), AdministrationPlace.INSTANCE);
        dispatch.execute(new GetAdminLogRecordAction(uuidRecord),
            new BasicCallback<GetDtObjectResponse>()
            {

                @Override
                public void handleSuccess(GetDtObjectResponse result)
                {
                    DtObject adminLogRecord = result.getObj();

                    // The title is the message text followed directly by the formatted action
                    // date. No separator is added here.
                    getDisplay().setTitle(
                        adminMessages.adminLogRecordTitle()
                                + formatters.formatDateTime((Date)adminLogRecord.get("actionDate")));

                    // Общая информация
                    displayHolder.add(recordInfoPresenter.getDisplay());
                    // For each child, init must come before bind, because the child's onBind reads
                    // the record that init stored.
                    recordInfoPresenter.init(adminLogRecord);
                    recordInfoPresenter.bind();

                    // Описание
                    displayHolder.add(recordDescriptionPresenter.getDisplay());
                    recordDescriptionPresenter.init(adminLogRecord);
                    recordDescriptionPresenter.bind();

                    // Отображение изменений
                    displayHolder.add(recordChangesPresenter.getDisplay());
                    recordChangesPresenter.init(adminLogRecord);
                    recordChangesPresenter.bind();
                }
            });
    }

}
