/*
 * Dialog that confirms a deferred list export and collects the address it is sent to. The caller
 * passes the criteria, column presentation map, counts and a default address to init, then calls
 * bind. onBind builds one email field from those values. On OK, onApply checks the field and sends
 * an AdvlistDeferredExportAction with the entered address, criteria and properties, closing and
 * unbinding the dialog only after a successful reply.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export;

import com.google.gwt.event.shared.EventBus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.AdvlistDeferredExportAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Презентер для окна подтверждения отложенного экспорта списка.
 */
public class AddAdvlistDeferredExportPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    Processor validation;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    @Named("textBox")
    HasProperties.Property<String> email;
    @Inject
    DispatchAsync dispatch;
    @Inject
    private CommonMessages messages;

    /**
     * Set only by init; none of these six fields is read before onBind or onApply, so init must
     * come before bind.
     */
    private DtoCriteria criteria;
    private Map<String, String> properties;
    private int          objCount;
    private int          exportCount;
    private int          defaultSize;
    private String       emailEmployee;

    @Inject
    public AddAdvlistDeferredExportPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(DtoCriteria criteria, Map<String, String> properties, int objCount, int exportCount, int defaultSize, String emailEmployee)
    {
        this.criteria = criteria;
        this.properties = properties;
        this.objCount = objCount;
        this.exportCount = exportCount;
        this.defaultSize = defaultSize;
        this.emailEmployee = emailEmployee;
    }

    @Override
    public void onApply()
    {
        // Stops with the dialog left open when the not-empty check on the email field fails.
        if(!validation.validate())
        {
            return;
        }
        dispatch.execute(new AdvlistDeferredExportAction(email.getValue(), criteria, properties),
        new BasicCallback<SimpleResult<Boolean>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<Boolean> result)
            {
                // Closing waits for the server's successful reply; the qualified super call
                // reaches the inherited OK handling from inside the anonymous callback.
                AddAdvlistDeferredExportPresenter.super.onApply();
                AddAdvlistDeferredExportPresenter.this.unbind();
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        validation.validate(email, notEmptyValidator);
        setCaption(messages.exportAdvlist());
        // With objCount 300 and exportCount 1000 the first message is built from defaultSize; with
        // objCount 2000 and exportCount 1000 the second is built from 1000 and 2000.
        String description = objCount <= exportCount ? messages.exportConfirmMessageMany(defaultSize)
             : messages.exportConfirmMessageConfines(exportCount, objCount);
        email.setMaxLength(255);
        email.getCaptionWidget().asWidget().addStyleName(WidgetResources.INSTANCE.additional().emailTextExportAdvlist());
        // The explanation and the address prompt share the field caption, joined by two line-break
        // tags.
        email.setCaption(description + "<br><br>" + messages.exportEmail());
        email.setValue(emailEmployee);
        email.ensureDebugId("email");
        email.setValidationMarker(true);
        getDisplay().add(email);
        getDisplay().display();
    }
}
