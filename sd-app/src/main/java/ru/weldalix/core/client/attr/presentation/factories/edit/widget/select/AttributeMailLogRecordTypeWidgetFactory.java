/*
 * Supplies a single-choice list of mail log record types fetched from the server. The dispatch
 * request is sent first, and the widget is created, bound and filled only inside the success
 * handler, so no widget is built when the request fails. The items are the DTOs from the response,
 * added unchanged and in response order.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.dispatch.GetAllMailLogRecordTypesAction;
import ru.weldalix.core.shared.dispatch.GetAllMailLogRecordTypesResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Фабрика для компонента, отображающего типы писем для редактирования атрибута
 */
public class AttributeMailLogRecordTypeWidgetFactory
        implements AttributeWidgetFactoryEdit<DtObject, AttributePrsGinModule.MailLogRecordTypeEdit>
{
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Provider<SingleSelectList<DtObject, HasSearch>> widgetProvider;

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        // The synchronous form returns null; the list needs a server round trip and comes only
        // through the callback form.
        return null;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        dispatch.execute(new GetAllMailLogRecordTypesAction(),
                new BasicCallback<GetAllMailLogRecordTypesResponse>()
                {
                    @Override
                    public void handleSuccess(GetAllMailLogRecordTypesResponse response)
                    {
                        // A fresh widget is taken from the provider for each response.
                        SingleSelectList<DtObject, HasSearch> widget = widgetProvider.get();
                        widget.bind();
                        // No empty item is offered; an empty response yields a list with no
                        // choices at all.
                        widget.setHasEmptyOption(false);
                        Collection<SimpleDtObject> types = response.getTypes();
                        for(SimpleDtObject dto: types)
                        {
                            // Response DTOs are added as they are, without sorting or conversion.
                            widget.addItem(dto);
                        }
                        // The caller gets the widget only after all types have been added.
                        callback.onSuccess(widget);
                    }
                }
        );
    }
}
