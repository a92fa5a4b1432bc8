package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.selection;

import com.google.gwt.view.client.SetSelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListSelectAllEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvListSelectAllEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;

/**
 * Контроллер возможности выбора строк расширенного списка: выбор всех видимых объектов
 *
 * @param <R> контекст списка
 */
public class AdvListPresenterSelectionControllerImpl<R extends ObjectListContext> extends AdvListPresenterControllerImpl<R>
        implements AdvListSelectAllEventHandler
{
    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;

    @Override
    public void bind()
    {
        super.bind();
        hrs.add(localEventBus.addHandler(AdvListSelectAllEvent.getType(), this));
    }

    @Override
    public void onSelectAll(AdvListSelectAllEvent event)
    {
        for (DtObject object : event.getObjects())
        {
            selectionModel.setSelected(object, event.isSelectAll());
        }
    }

    @Override
    public void refresh()
    {
    }

    @Override
    protected void onHide()
    {
    }

    @Override
    protected void onShow()
    {
    }
}
