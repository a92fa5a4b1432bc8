/*
 * Shows a journal tab as an advanced object list for one metaclass. onBind asks the metainfo
 * service for the metaclass named by the subclass's getFqn. Only when that reply arrives does it
 * build the list presenter, add its display into the holder, bind it and refresh it. Later
 * refreshDisplay calls are passed through to that list.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Презентер списка писем/логов в журнале
 */
public abstract class AbstractMailLogTabPresenter extends BasicPresenter<DisplayHolder>
{
    @Inject
    private MetainfoServiceAsync metainfoService;
    @Inject
    private SimpleAdminAdvlistFactory advlistFactory;

    private ListPresenter<ObjectList, UIContext, AdvList, ObjectListActive> listPresenter;

    public AbstractMailLogTabPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // Before onBind's callback has run listPresenter is still unset; the callback performs
        // the first refresh itself.
        if (listPresenter != null)
        {
            listPresenter.refreshDisplay();
        }
    }

    /**
     * Subclasses return the class whose objects fill the tab; it is read once, when onBind sends
     * the metaclass request.
     */
    protected abstract ClassFqn getFqn();

    @Override
    protected void onBind()
    {
        metainfoService.getMetaClass(getFqn(), new BasicCallback<MetaClass>(){
            @Override
            public void handleSuccess(MetaClass metaClass)
            {
                // The factory gets the loaded metaclass and the "system" argument unchanged. The
                // list display is added to the holder, then bound, then refreshed once, so it
                // shows data as soon as the metaclass arrives.
                listPresenter = advlistFactory.create(metaClass, "system");
                getDisplay().add(listPresenter.getDisplay());
                listPresenter.bind();
                listPresenter.refreshDisplay();
            }
        });
    }
}
