package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Форма выбора правила обработки для повторной обработки письма
 * 
 * 
 */
public class ReprocessMailFormPresenter extends AbstractSelectProcessingRuleFormPresenter implements
        CallbackPresenter<DtObject, DtObject>
{
    private AsyncCallback<DtObject> saveCallback;

    private DtObject mail;

    @Inject
    public ReprocessMailFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * 
     * @param value
     *            - ДТО обрабатываемого сообщения
     * @param callback
     *            - результат презентора равен ДТО обрабатываемого сообщения с измененным свойством processingRule
     */
    @Override
    public void init(DtObject value, AsyncCallback<DtObject> callback)
    {
        this.mail = value;
        this.saveCallback = callback;
    }

    @Override
    public void onApply()
    {
        // processingRule is read after super.onApply, and the same mail object, changed in place,
        // is passed to the callback.
        super.onApply();
        mail.setProperty("processingRule", processingRule.getValue());

        saveCallback.onSuccess(mail);
    }

    /**
     * Получить текущее значение процессингового правила, если есть.
     */
    @Override
    protected String getInitValue()
    {
        // With no rule, or a value that is not a DtObject, null is returned, so no rule is
        // preselected.
        if (!(mail.getProperty("processingRule") instanceof DtObject))
            return null;
        DtObject processingRule = (DtObject)mail.getProperty("processingRule");
        return processingRule.getUUID();
    }

}
