/*
 * Fills the parent dropdown. The criteria take the catalog's item class, skip removed objects and,
 * in some cases, allow only folders. Results are sorted by title as a tree. The loaded list is
 * added with indents, and only then is the container told that binding finished. Subclasses change
 * the query by overriding getCriteria (the edit form leaves out the item itself) or the loading by
 * overriding listObjects.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormsGinModule.CatalogItemFormContextValue;

/**
 * Делегат для биндинга свойства {@code parent}
 * 
 * 
 * @param <C> - контекст элемента
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */
public class CatalogItemParentPropertyBindDelegateImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        implements CatalogItemParentPropertyBindDelegate<C, F>
{
    @Inject
    protected ObjectService objectService;

    @Override
    public void bindProperty(PropertyContainerContext context, final CatalogItemParentProperty property, final AsyncCallback<Void> callback)
    {
        // An empty option lets the item be saved with no parent.
        property.getValueWidget().setHasEmptyOption(true);

        @SuppressWarnings("unchecked")
        final C formContext = (C)context.getContextValues().getProperty(CatalogItemFormContextValue.FORM_CONTEXT);
        DtoCriteria criteria = getCriteria(formContext);
        listObjects(criteria, new BasicCallback<List<DtObject>>()
        {
            @Override
            protected void handleSuccess(List<DtObject> objects)
            {
                // Items go in only after the server answers, so the field is not filled when
                // bindProperty returns.
                property.getValueWidget().addItemsWithIndent(objects, false);
                // The container learns this field is bound only here; on failure the callback is
                // not called by this code.
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Возвращает ClassFQN.
     * 
     * @param context - контекст элемента
     * @return {@link ClassFqn}
     */
    protected ClassFqn getClassFqn(C context)
    {
        // Only objects of the catalog's item class are listed.
        return context.getCatalog().getItemMetaClass().getFqn();
    }

    /**
     * Возвращает критерий на возможные для выбора папки.
     * 
     * @param context - контекст элемента
     * @return {@link DtoCriteria}
     */
    protected DtoCriteria getCriteria(C context)
    {
        DtoCriteria result = new DtoCriteria(getClassFqn(context));
        // Removed items are never offered as parents.
        result.addFilters(new SimpleFilter("removed", false));
        // Folders only when the edited object is a folder, or the catalog is flat with folders;
        // for example, an item in a non-flat catalog sees items and folders alike.
        if (context.isFolder() || (context.getCatalog().isFlat() && context.getCatalog().isWithFolders()))
        {
            result.addFilters(new SimpleFilter("folder", true));
        }
        // Sorted by title with tree sorting on, which fits the indented display of
        // addItemsWithIndent.
        result.addOrders(new Order("title"))
                .treeSort(true);
        return result;
    }

    /**
     * Получает список объектов для возможных родительских папок
     * 
     * @param dtoCriteria - критерий
     * @param callback - коллбек
     */
    protected void listObjects(DtoCriteria dtoCriteria, final AsyncCallback<List<DtObject>> callback)
    {
        // Lists objects through ObjectService; overriding this changes only how the list is
        // fetched, not the criteria.
        objectService.listObjects(dtoCriteria, callback);
    }
}
