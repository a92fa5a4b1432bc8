/*
 * Passes the old and new metainfo XML of an admin log record to a diff display, the old text first
 * and the new text second. All the work happens in init, and onBind adds nothing.
 */
package ru.weldalix.admin.client.logrecord;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Presenter представления изменений для адинистраторского лога событий
 */
public class AdminLogRecordChangesPresenter extends BasicPresenter<CodeMirrorDiffDisplay>
{
    /**
     * Конструктор
     */
    @Inject
    public AdminLogRecordChangesPresenter(CodeMirrorDiffDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Инициализация адинистраторского лога событий
     * 
     * @param adminLogRecord
     *            запись администраторского лога
     */
    public void init(DtObject adminLogRecord)
    {
        // toString is called on each property value, so a record without oldMetainfo or
        // newMetainfo throws here instead of showing an empty side.
        getDisplay().setOldXmlVersion(adminLogRecord.getProperty("oldMetainfo").toString());
        getDisplay().setNewXmlVersion(adminLogRecord.getProperty("newMetainfo").toString());
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
    }

}
