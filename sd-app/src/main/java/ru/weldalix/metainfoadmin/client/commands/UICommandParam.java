/*
 * Command parameter carrying the ContentInfo, the result callback and the Context from which the
 * UI commands read their metaclass.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ContentInfo;

public class UICommandParam extends CommandParam<ContentInfo, ContentInfo>
{
    private Context context;

    @Inject
    public UICommandParam(@Assisted ContentInfo value, @Assisted AsyncCallback<ContentInfo> callback, @Assisted Context context)
    {
        super(value, callback);
        setContext(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends FactoryParam<ContentInfo, ContentInfo>> V cloneIt()
    {
        // Puts the same value, callback and context into a new param. Because of the unchecked
        // cast, a caller asking for a type that UICommandParam doesn't fit gets a
        // ClassCastException where the result is assigned.
        return (V)new UICommandParam(getValue(), getCallback(), getContext());
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
}
