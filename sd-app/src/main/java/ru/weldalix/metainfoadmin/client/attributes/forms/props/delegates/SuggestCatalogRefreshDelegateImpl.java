/*
 * Fills the catalog list of the attribute form. It is offered only for string attributes edited
 * with catalog suggestions. refreshProperty first checks the context flags; if the list should be
 * hidden, it reports false at once. Otherwise it requests the catalogs that are not hidden, and
 * GetCatalogsCallback sorts them, refills the list widget and restores the selected
 * "suggestCatalog". The callback then reports true.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.filters.CatalogFilters;

/**
 * Делегат для выпадающего справочника с вариантами.
 */
public class SuggestCatalogRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
    /** Сервис для получения справочников */
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    MetainfoUtils metainfoUtils;

    /**
     * Holds the context, property and callback of one refresh, so that the asynchronous reply
     * updates the right property and completes the right refresh.
     */
    private class GetCatalogsCallback extends BasicCallback<List<Catalog>>
    {
        private final PropertyContainerContext context;
        private final ListBoxProperty property;
        private final AsyncCallback<Boolean> callback;

        public GetCatalogsCallback(PropertyContainerContext context, ListBoxProperty property,
                AsyncCallback<Boolean> callback)
        {
            this.context = context;
            this.property = property;
            this.callback = callback;
        }

        /** {@inheritDoc} */
        @Override
        protected void handleSuccess(List<Catalog> catalogs)
        {
            // Отсортируем справочники
            metainfoUtils.sort(catalogs);

            // Заполним список справочников заново
            StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
            // The list is cleared before it is refilled so that repeated refreshes do not add
            // duplicate items.
            selectList.clear();

            for (Catalog cat : catalogs)
            {
                // Each item shows the catalog title and stores the fqn string of its item
                // metaclass, which is the value kept in "suggestCatalog".
                selectList.addItem(cat.getTitle(), cat.getItemMetaClass().getFqn().toString());
            }
            // The stored choice is applied to the refilled list.
            String value = (String)context.getPropertyValues().getProperty("suggestCatalog");
            property.setValue(value);
            // The context is then updated from what the widget reports after setValue, rather than
            // from the stored value, so the context and the widget agree.
            context.setProperty("suggestCatalog", property.getValue());

            // Completion is reported only here, after the list is filled.
            callback.onSuccess(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property, AsyncCallback<Boolean> callback)
    {
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");

        // The list is hidden for computable or determinable attributes, for any attribute that is
        // not a string edited with catalog suggestions, and for the attribute with code "folders";
        // no service call is made in these cases.
        if (computable || determinable
                || !isStringCatalogSuggestionPresentation(context)
                || ObjectUtils.equals("folders", context.getPropertyValues().getProperty("code")))
        {
            callback.onSuccess(false);
        }
        else
        {
            // The request is asynchronous, so refreshProperty returns before the callback finishes
            // the refresh.
            metainfoService.getCatalogs(CatalogFilters.notHidden(),
                    new GetCatalogsCallback(context, property, callback));
        }
    }

    /**
     * Both the attribute type and the edit presentation must match, e.g. type "string" with
     * presentation "stringEditWithCatalogSuggestion".
     */
    private boolean isStringCatalogSuggestionPresentation(PropertyContainerContext context)
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        String editPrs = (String)context.getPropertyValues().getProperty("editPrs");
        return "string".equals(attrType) && "stringEditWithCatalogSuggestion".equals(editPrs);
    }
}
