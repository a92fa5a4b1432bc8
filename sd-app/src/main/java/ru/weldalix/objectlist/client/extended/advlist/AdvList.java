/*
 * Extends the table components with an advanced list's pager and row selection model, each
 * injected under its own name (advlistPager, selectionModel) and returned by a getter. The
 * advanced list display injects a pager under the same name and attaches it to the table.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.extended.TableList;

/**
 * Компоненты расширенного списка (advlist).
 */
public class AdvList extends TableList
{
    @Inject
    @Named("advlistPager")
    private DoublePager pager;
    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;

    /**
     * Постраничник списка
     */
    public DoublePager getPager()
    {
        return pager;
    }

    /**
     * Модель выбора строк списка
     */
    public SetSelectionModel<DtObject> getSelectionModel()
    {
        return selectionModel;
    }
}
