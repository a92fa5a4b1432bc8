/*
 * Base refresh logic for the directLinkTarget list box on attribute forms. A subclass sends
 * findDirectLinkAttributes with a RefreshCallback. When the response arrives, handleSuccess drops
 * root-class attributes, refills the select widget, sets the property value, and then requests the
 * metaclass of the selected attribute so GetMetaClassCallback can store it in the context. The
 * outer callback gets true only at the end of this chain: after the metaclass loads, or at once if
 * nothing remains after filtering. Subclasses and the nested callback share the injected formatter
 * and service.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.dispatch2.DirectLinkAttributeDescription;
import ru.weldalix.metainfo.shared.dispatch2.FindDirectLinkAttributesResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.DirectLinkValueFormatter;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Базовый класс делегата обновления для свойства directLinkTarget
 * 
 */
public abstract class DirectLinkRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
    /**
     * Фильтр для списка атрибутов: исключает атрибуты корневого класса
     */
    protected Predicate<DirectLinkAttributeDescription> DESC_FILTER = new Predicate<DirectLinkAttributeDescription>()
    {
        @Override
        public boolean apply(DirectLinkAttributeDescription input)
        {
            // A description whose fqn is null is not equal to the root fqn, so it is kept.
            return !Constants.Root.FQN.equals(input.getFqn());
        }
    };

    @Inject
    protected DirectLinkValueFormatter valueFormatter;

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    /**
     * Коллбэк для выставления значений в поле выпадающего списка и последующего получения метакласса
     * выбранного атрибута прямой ссылки
     * 
     */
    protected class RefreshCallback extends BasicCallback<FindDirectLinkAttributesResponse>
    {
        protected final AsyncCallback<Boolean> callback;
        protected final ListBoxProperty property;
        protected final PropertyContainerContext context;

        public RefreshCallback(AsyncCallback<Boolean> callback, ListBoxProperty property,
                PropertyContainerContext context)
        {
            this.callback = callback;
            this.property = property;
            this.context = context;
        }

        /**
         * The widget is cleared first so that a repeated refresh does not pile up items. Each
         * option shows the attribute title and carries the formatter's encoded value, which the
         * change delegate decodes with fqnFrom and attrCodeFrom.
         */
        protected void fillProperty(Collection<DirectLinkAttributeDescription> attrDescs)
        {
            StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
            selectList.clear();

            for (DirectLinkAttributeDescription attrDesc : attrDescs)
            {
                selectList.addItem(attrDesc.getAttrTitle(), valueFormatter.to(attrDesc));
            }
        }

        /**
         * Loads the metaclass of the first description in iteration order, the same entry that
         * setPropertyValue selects as item 0. If the list is empty, no request is made and the
         * callback is completed at once with true.
         */
        protected void getMetaClass(Collection<DirectLinkAttributeDescription> attrDescs)
        {
            if (!attrDescs.isEmpty())
            {
                DirectLinkAttributeDescription attrDesc = attrDescs.iterator().next();
                metainfoService.getMetaClass(attrDesc.getFqn(),
                    new GetMetaClassCallback(context, attrDesc.getAttrCode())
                    {
                        @Override
                        protected void handleSuccess(MetaClass metaClass)
                        {
                            super.handleSuccess(metaClass);
                            RefreshCallback.this.callback.onSuccess(true);
                        }
                    });
            }
            else
            {
                callback.onSuccess(true);
            }
        }

        /**
         * Collections2.filter returns a live filtered view of response.getAttrs(), not a copy. The
         * three calls must run in this order because setPropertyValue reads item 0 of the list
         * that fillProperty has just built.
         */
        @Override
        protected void handleSuccess(FindDirectLinkAttributesResponse response)
        {
            Collection<DirectLinkAttributeDescription> attrDescs = Collections2.filter(response.getAttrs(),
                    DESC_FILTER);

            fillProperty(attrDescs);
            setPropertyValue();
            getMetaClass(attrDescs);
        }

        /**
         * Preselects the first entry of the freshly filled widget, matching the description whose
         * metaclass getMetaClass then loads.
         */
        protected void setPropertyValue()
        {
            StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
            context.getPropertyValues().setProperty("directLinkTarget", selectList.getItem(0));
        }
    }
}
