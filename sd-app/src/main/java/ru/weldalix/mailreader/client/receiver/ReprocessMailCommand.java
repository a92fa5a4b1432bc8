/*
 * Reprocesses a received mail with a chosen processing rule. The command gets its form from
 * getPresenter, and onExecute receives the form's DtObject. It sends a ReprocessMailAction built
 * from that object's UUID and its "processingRule" property. It then passes a failure to the
 * decorated callback, or reports success with a null value.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.shared.dispatch.ReprocessMailAction;
import ru.weldalix.metainfoadmin.client.mail.ReprocessMailFormPresenter;

public class ReprocessMailCommand extends PresenterCommandImpl<DtObject, DtObject, DtObject>
{

    @Inject
    private Provider<ReprocessMailFormPresenter> presenterProvider;
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public ReprocessMailCommand(@Assisted CommandParam<DtObject, DtObject> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public void onExecute(DtObject result, final CallbackDecorator<DtObject, DtObject> callback)
    {
        String mailUuid = result.getUUID();
        // Cast to String, so the form must store the rule code as a string (or null) under
        // "processingRule"; any other type throws a ClassCastException here.
        String processingRuleCode = (String)result.getProperty("processingRule");
        dispatch.execute(new ReprocessMailAction(mailUuid, processingRuleCode), new BasicCallback<EmptyResult>()
        {
            @Override
            public void handleFailure(Throwable t)
            {
                callback.onFailure(t);
            }

            @Override
            public void handleSuccess(EmptyResult result)
            {
                // The action returns an EmptyResult, so the caller receives null rather than an
                // updated object.
                callback.onSuccess(null);
            }
        });
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected CallbackPresenter<DtObject, DtObject> getPresenter(DtObject value)
    {
        // The raw cast adapts the form presenter's generic type to the signature; a presenter is
        // fetched from the provider on every call.
        return (CallbackPresenter)presenterProvider.get();
    }
    
}
