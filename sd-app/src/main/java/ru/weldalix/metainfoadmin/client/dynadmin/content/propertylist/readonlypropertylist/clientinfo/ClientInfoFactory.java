/*
 * Builds a ClientInfo presenter whose setup waits on the server. create returns the presenter at
 * once, but init and bind happen later, once the Employee metaclass arrives. The presenter then
 * works in a new context that wraps the caller's context and carries the Employee metaclass as its
 * metainfo. This matches the content's attribute group, which the creator and edit dialog set to
 * the employee group.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.DefaultContentFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.BasicUIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Класс для создания области отображения свойств пользователя, команды и организации.
 *
 */
public class ClientInfoFactory extends DefaultContentFactory<ClientInfo, UIContext>
{
    @Inject
    Provider<ContentPresenter<ClientInfo, UIContext>> presenterProvider;
    @Inject
    MetainfoServiceAsync metainfoService;

    @Override
    public ContentPresenter<ClientInfo, UIContext> create(final Content content, final Context context)
    {
        // Until the callback below runs, the returned presenter is neither initialized nor bound.
        ContentPresenter<ClientInfo, UIContext> presenter = create(content);
        init(presenter, content, context);
        return presenter;
    }

    protected void init(final ContentPresenter<ClientInfo, UIContext> presenter, Content content, final Context context)
    {
        final ClientInfo clientInfo = (ClientInfo)content;
        metainfoService.getMetaClass(Constants.Employee.FQN, new BasicCallback<MetaClass>()
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                UIContext uiContext = (UIContext)context;
                // Root content info and the editable flag are copied from the caller's context,
                // which must be a UIContext for the cast above; only the metainfo differs.
                BasicUIContext propertyContext = new BasicUIContext(context, uiContext.getRootContentInfo(), uiContext.isEditable());
                propertyContext.setMetainfo(value);
                // init runs before bind, and both run only in the success handler.
                presenter.init(clientInfo, propertyContext);
                presenter.bind();
            }
        });
    }
}
