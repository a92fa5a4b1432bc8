/*
 * Shows one titled HTML property that holds the description text of an admin log record. init only
 * stores the record and onBind reads it to fill the display, so init must run before bind, which
 * is the order AdminLogRecordPresenter uses.
 */
package ru.weldalix.admin.client.logrecord;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.SimpleInfoDisplay;

/**
 * Presernter представления с детальным описанием действия администратором
 */
public class AdminLogRecordDescriptionPresenter extends BasicPresenter<SimpleInfoDisplay>
{
    /**
     * Администраторская запись для отображения описания
     */
    private DtObject adminLogRecord;

    /**
     * Описание действия
     */
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> description;

    /**
     * Переводимые строки приложения
     */
    @Inject
    private AdminMessages adminMessages;

    /**
     * Конструктор
     */
    @Inject
    public AdminLogRecordDescriptionPresenter(SimpleInfoDisplay display, EventBus eventBus)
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
        getDisplay().setTitle(adminMessages.description());
        // The value is read with get and turned into a string with toString, so a record with no
        // description fails during bind. The property is the one injected under the htmlText name,
        // not the plain text property used for the header fields.
        description.setValue((adminLogRecord.get("description").toString()));
        getDisplay().setProperty(description);
    }

}
