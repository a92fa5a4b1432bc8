/*
 * Adds a drop-down to the extended list's feature container that narrows the list by the service
 * attribute. On bind, the drop-down is filled with the injected "all" option plus the form
 * object's service, if it has one, and the earlier choice is restored. Every change stores a
 * (service, value) pair as the mode's select-list filter and fires a content refresh on the local
 * bus. The values list mirrors the drop-down items index for index, which is how a selected index
 * is turned back into an object.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selectlist;

import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.ListBox;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;

/**
 * Контроллер выпадающего списка расширенного списка: ограничивает объекты списка значением
 * услуги, выбранным из услуг объекта формы (или всеми значениями).
 *
 * @param <R> контекст списка
 */
public class AdvListPresenterSelectListControllerImpl<R extends ObjectListContext>
        extends AdvListPresenterControllerImpl<R>
{
    /** Код атрибута, по которому ограничиваются объекты списка */
    protected static final String SERVICE = "service";

    @Inject
    @Named("allOption")
    private DtObject all;

    private final ListBox selectList = new ListBox();
    private final List<DtObject> values = Lists.newArrayList();

    @Override
    public void bind()
    {
        super.bind();
        selectList.ensureDebugId("advlistSelectList");
        featureContainer.add(selectList);
        hrs.add(selectList.addChangeHandler(new ChangeHandler()
        {
            @Override
            public void onChange(ChangeEvent event)
            {
                applyFilter();
            }
        }));
        // Loading runs on every bind, so a rebind re-reads the form object and applies the filter
        // again.
        loadServicesFromObject();
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void unbind()
    {
        super.unbind();
        selectList.removeFromParent();
    }

    /**
     * Заполняет выпадающий список услугой объекта формы и значением "все" и применяет выбранное
     * значение к списку
     */
    protected void loadServicesFromObject()
    {
        // The earlier choice is read from the filter pair stored in the mode, so it outlives an
        // unbind and rebind of this controller.
        DtObject selected = getMode().getSelectListFilter() == null ? null : getMode().getSelectListFilter().getRight();
        values.clear();
        selectList.clear();
        addValue(all);
        DtObject object = context.getFormObject();
        DtObject service = object == null ? null : object.<DtObject> getProperty(SERVICE);
        if (service != null)
        {
            addValue(service);
        }
        // The earlier choice is found by equality lookup in values. Example: if the old filter
        // held a service that the current form object no longer has, indexOf returns -1 and the
        // drop-down falls back to index 0, the "all" option.
        int index = selected == null ? 0 : values.indexOf(selected);
        selectList.setSelectedIndex(index < 0 ? 0 : index);
        // The filter is applied at once, so the list is filtered and refreshed even if nobody
        // touches the drop-down.
        applyFilter();
    }

    @Override
    protected void onHide()
    {
        selectList.setVisible(false);
    }

    @Override
    protected void onShow()
    {
        selectList.setVisible(true);
    }

    private void addValue(DtObject value)
    {
        // The list and the drop-down are appended together so that index i in one matches index i
        // in the other; applyFilter depends on this.
        values.add(value);
        selectList.addItem(value.getTitle(), value.getUUID());
    }

    private void applyFilter()
    {
        // The "all" option is stored as a filter value too, paired with the service attribute code
        // like any other choice.
        getMode().setSelectListFilter(Pair.create(SERVICE, values.get(selectList.getSelectedIndex())));
        localEventBus.fireEvent(new RefreshContentEvent(content));
    }
}
