/*
 * Builds a single-choice list of system objects for a 'system object' attribute. create reads the
 * related object code from the attribute type and sends a GetSystemDtObjectListAction through the
 * dispatch service. On success it takes a widget from the provider, binds it, turns off the empty
 * option, adds every returned object in response order and hands the widget to the callback. The
 * widget exists only inside the success handler, so nothing reaches the callback before the
 * response arrives.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.dispatch.GetSystemDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetSystemDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.SystemObjectAttributeType;

/**
 * Фабрика для создания select-ов для атрибутов типа 'Системный объект'
 *
 */
public class AttributeSystemObjectSelectWidgetFactory
        implements
            AttributeWidgetFactoryEdit<DtObject, AttributePrsGinModule.SystemObjectEdit>
{
    /**
     * A provider rather than a widget, so each create call asks for its widget at response time.
     */
    @Inject
    Provider<SingleSelectList<DtObject, HasSearch>> widgetProvider;
    @Inject
    DispatchAsync service;

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        // The attribute type must be a system-object type; its related object code is the only
        // parameter sent to the server.
        final String code = ((SystemObjectAttributeType)context.getAttributeType().cast()).getRelatedObject();
        service.execute(new GetSystemDtObjectListAction(code), new BasicCallback<GetSystemDtObjectListResponse>()
        {
            @Override
            public void handleSuccess(GetSystemDtObjectListResponse response)
            {
                SingleSelectList<DtObject, HasSearch> widget = widgetProvider.get();
                widget.bind();
                // With no empty option the user cannot choose "no value"; one of the listed
                // objects must be picked.
                widget.setHasEmptyOption(false);
                Collection<DtObject> dtoColl = response.getObjects();
                // If the response holds no objects, the loop adds nothing and the callback still
                // receives an empty list widget.
                for (DtObject dto : dtoColl)
                {
                    widget.addItem(dto);
                }
                callback.onSuccess(widget);
            }
        });

    }

}
