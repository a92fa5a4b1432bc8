/*
 * Shows the administrator log as an advanced list inside a display holder. Binding loads the
 * metaclass of the admin log record asynchronously. Only when it arrives is the list presenter
 * created, placed in the holder, bound and refreshed, so listPresenter stays null until then.
 */
package ru.weldalix.admin.client.log;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.shared.Constants;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.mail.SimpleAdminAdvlistFactory;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Внутреннее представление для лога администратора
 */
public class AdminLogPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    private MetainfoServiceAsync metainfoService;
    @Inject
    private SimpleAdminAdvlistFactory advlistFactory;
    /**
     * Null until the metaclass callback started in onBind runs.
     */
    private ListPresenter<ObjectList, UIContext, AdvList, ObjectListActive> listPresenter;

    @Inject
    public AdminLogPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
        DebugIdBuilder.ensureDebugId(display, "adminLogPresenter");
    }

    @Override
    public void refreshDisplay()
    {
        // Does nothing if called before the async metaclass load in onBind has finished; the list
        // is refreshed once it is created.
        if (listPresenter != null)
        {
            listPresenter.refreshDisplay();
        }
    }

    @Override
    protected void onBind()
    {
        // The list is built from the metaclass found under the admin log record FQN.
        metainfoService.getMetaClass(Constants.AdminLogRecord.FQN, new BasicCallback<MetaClass>()
        {
            @Override
            public void handleSuccess(MetaClass metaClass)
            {
                listPresenter = advlistFactory.create(metaClass, "system");

                // The list's display is added to the holder first; the list is then bound, and
                // then refreshed to load its rows.
                display.add(listPresenter.getDisplay());

                listPresenter.bind();
                listPresenter.refreshDisplay();
            }
        });
    }
}
