/*
 * Builds the header block of an admin log record page from four captioned text properties: action,
 * category, author and action time. init only keeps the record, and onBind reads it, fills each
 * property with a caption and a value, and adds the properties to the info display. init must
 * therefore run before bind.
 */
package ru.weldalix.admin.client.logrecord;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import java.util.Date;

import javax.inject.Named;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Presenter представления заголовочной части страницы просмотра действия
 * администратора
 */
public class AdminLogRecordMainInfoPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * Администраторская запись для отображения общей информации
     */
    private DtObject adminLogRecord;
    /**
     * Время действия
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> dataTimeAction;
    /**
     * Автор действия
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> author;
    /**
     * Действие
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> action;
    /**
     * Категория действия
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> category;
    /**
     * Переводимые строки приложения
     */
    @Inject
    private AdminMessages adminMessages;
    /**
     * Форматирование значений
     */
    @Inject
    private Formatters formatters;

    /**
     * Конструктор
     */
    @Inject
    public AdminLogRecordMainInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Инициализация
     */
    public void init(DtObject adminLogRecord)
    {
        this.adminLogRecord = adminLogRecord;
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(adminMessages.mainInfo());
        action.setCaption(adminMessages.action());
        action.setValue(adminLogRecord.get("actionType").toString());
        category.setCaption(adminMessages.categoryAction());
        // The category shows its name followed by the raw category value in parentheses, for
        // example name X and value y give "X (y)". Only the name goes through toString, so a
        // missing name throws, while a missing category value appears as the text null.
        category.setValue(adminLogRecord.get("categoryName").toString() + " ("
                + adminLogRecord.get("category") + ")");
        author.setCaption(adminMessages.authorAction());
        // Login and IP are joined by string concatenation alone, so a missing value appears as the
        // text null and does not fail.
        author.setValue(adminLogRecord.get("authorLogin") + " ("
                + adminLogRecord.get("authorIP") + ")");
        dataTimeAction.setCaption(adminMessages.dateTimeAction());
        // actionDate is cast to Date before formatting, so the record must hold a Date under that
        // key.
        dataTimeAction.setValue(formatters.formatDateTime((Date)adminLogRecord
                .get("actionDate")));

        // The order of these add calls sets the order on screen: action, category, author, then
        // time.
        getDisplay().add(action);
        getDisplay().add(category);
        getDisplay().add(author);
        getDisplay().add(dataTimeAction);
    }

}
