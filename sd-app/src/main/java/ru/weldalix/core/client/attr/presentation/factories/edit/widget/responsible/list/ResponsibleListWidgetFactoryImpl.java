/*
 * Creates the list-style responsible editor asynchronously. It advances the identifier, gets a
 * fresh view and handler from providers, initialises the view with the context and then binds the
 * handler to it. When the context has an attribute, the edited object's property for that
 * attribute is preset from the current-responsible factory. The view also listens for filter
 * events on that attribute's code and refreshes its list when one arrives. Only the callback form
 * of create works, and it delivers the result through onSuccess.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.CurrentResponsibleDtObjectFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleIdentifier;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания виджетов для редактирования атрибута типа ответственный, когда
 * список выбора сразу открывается сфокусированно
 * 
 */
public class ResponsibleListWidgetFactoryImpl
        extends AttributeWidgetFactoryEditImpl<DtObject, AttributePrsGinModule.ResponsibleListEdit>
{
    @Inject private Provider<ResponsibleListEditWidget> responsibleWidgetProvider;
    @Inject private Provider<ResponsibleListEditHandler> responsiblePresenterProvider;
    @Inject private CurrentResponsibleDtObjectFactory responsibleFactory;
    @Inject private ResponsibleIdentifier respIdentifier; 
    
    /**
     * Ties filter events to one attribute: events for any other attribute code are ignored, and a
     * matching event refreshes the view.
     */
    private class SelectListFilterHandler implements FilterFieldEventHandler
    {
        Attribute attribute;
        ResponsibleListEditWidget widget;
        
        SelectListFilterHandler(Attribute attribute, ResponsibleListEditWidget widget)
        {
            this.attribute = attribute;
            this.widget = widget;
        }
        
        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            // equals is called on the attribute's code, so a null e.getAttr() simply counts as no
            // match.
            if(!attribute.getCode().equals(e.getAttr()))
            {
                return;
            }
            widget.refresh();
        }
    }

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        // This synchronous form always throws; callers must use the callback form.
        throw new UnsupportedOperationException();
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        // Advanced once for each editor created, before the view and handler are built.
        respIdentifier.generateNextUUID();
        
        ResponsibleListEditWidget responsibleWidget = responsibleWidgetProvider.get();
        // The view is initialised before the handler's init receives it, so the handler gets a
        // view whose list and data provider already exist.
        responsibleWidget.init(context);
        ResponsibleListEditHandler responsiblePresenter = responsiblePresenterProvider.get();
        responsiblePresenter.init(responsibleWidget, context);
        final Attribute attribute = context.getAttribute();
        if(null != attribute)
        {
            DtObject object = context.getObject();
            // Having an attribute but no object is treated as an error, and this check runs before
            // any property is written.
            CommonUtils.assertObjectNotNull(object);
            // Replaces the object's value for this attribute with what responsibleFactory builds
            // from the object, before the view is handed back.
            object.setProperty(attribute.getCode(), responsibleFactory.create(object));
            // The handler is added on the view's own widget, so only FilterFieldEvents fired on
            // that widget reach it.
            responsibleWidget.asWidget().addHandler(new SelectListFilterHandler(attribute, responsibleWidget), FilterFieldEvent.getType());
        }
        callback.onSuccess(responsibleWidget);
    }
}
