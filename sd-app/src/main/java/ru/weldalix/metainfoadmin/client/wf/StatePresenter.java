/*
 * Shows the admin page of one workflow state of a metaclass. init must receive the metaclass code
 * and state code before binding, because onBind uses the stored fqn. onBind subscribes to workflow
 * template changes, adds a tab backed by the display holder and requests the metaclass
 * asynchronously. On success, init(MetaClass) sets the context, resolves the state and fills the
 * tab with child presenters, the back link and the title. refreshDisplay rereads the state from
 * the context on every call, so a template change updates the title.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.events.PageReadyEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.ClassPresenterMessages;

public class StatePresenter extends AbstractHasContextPresenter<AdminTabDisplay> implements
WorkflowTemplateChangedHandler, ActivityPresenter<StatePlace>
{
    @Inject
    StateInfoPresenterFactory stateInfoPresenterFactory;
    @Inject
    StateAttrSettingsPresenterFactory stateAttrSettPresenterFactory;
    @Inject
    ActionsPresenterFactory actionsPresenterFactory;
    @Inject
    ConditionsPresenterFactory conditionsPresenterFactory;
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    WorkflowMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    DisplayHolder displayHolder;
    @Inject
    CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;
    @Inject
    ClassPresenterMessages presenterMessages;

    @Inject
    Dialogs dialogs;

    /**
     * init only stores these fields; fqn feeds the metaclass request and the back link, and
     * stateCode is resolved in getState.
     */
    private String stateCode;
    private ClassFqn fqn;

    @Inject
    public StatePresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(ClassFqn fqn, String state)
    {
        this.fqn = fqn;
        stateCode = state;
    }

    @Override
    public void init(StatePlace place)
    {
        init(place.getMetaClass(), place.getState());
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent e)
    {
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // The state is looked up by code each time; if it no longer resolves, no PageReadyEvent is
        // fired, no new title is set and the old title stays.
        State state = getState();
        if (state != null)
        {
            eventBus.fireEvent(new PageReadyEvent(state.getTitle()));
            getDisplay().setTitle(state.getTitle());
        }
    }

    protected State getState()
    {
        return getContext().getMetainfo().getWorkflow().getState(stateCode);
    }

    protected void init(MetaClass metaClass)
    {
        super.init(new DefaultContext(metaClass));

        State state = getState();
        // An unknown state code shows an error dialog and stops here, so the tab gets no child
        // panels, no back link and no title.
        if (null == state)
        {
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }
        registerChildPresenter(stateInfoPresenterFactory.create(getContext(), state));
        // The actions and conditions factories are each called twice, first with true and then
        // with false, giving two separate panels; the order of these calls is the order in which
        // the panels are added to the tab.
        registerChildPresenter(actionsPresenterFactory.create(getContext(), state, true));
        registerChildPresenter(actionsPresenterFactory.create(getContext(), state, false));
        registerChildPresenter(conditionsPresenterFactory.create(getContext(), state, true));
        registerChildPresenter(conditionsPresenterFactory.create(getContext(), state, false));
        registerChildPresenter(stateAttrSettPresenterFactory.create(getContext(), state));

        // The back link leads to the metaclass place with the "Class.wf" tab code and takes its
        // title from getPrevPageLinkTitle.
        prevPageLinkPresenterFactory.create(getDisplay().getPrevPageLink()).bind(getPrevPageLinkTitle(),
            new MetaClassPlace(fqn, "Class.wf"));

        refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        addHandler(WorkflowTemplateChangedEvent.getType(), this);
        getDisplay().addTabDisplay("", displayHolder, "stateTab");

        metainfoService.getMetaClass(fqn, new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                StatePresenter.this.init(value);
            }
        });
    }

    @Override
    protected void onUnbind()
    {
    }

    @Override
    protected BasicPresenter<AdminTabDisplay>.PresenterRegistration registerChildPresenter(Presenter p)
    {
        // Each child display goes into the holder before the base registration, so every
        // registered child is shown inside the "stateTab" tab added in onBind, in registration
        // order.
        displayHolder.add(p.getDisplay());
        return super.registerChildPresenter(p);
    }

    /**
     * Получение строки для заголовка ссылки "На уровень выше"
     */
    private String getPrevPageLinkTitle()
    {
        boolean isCase = getContext().getMetainfo().getFqn().isCase();
        String title = getContext().getMetainfo().getTitle();

        // For example, if the context metaclass is a case titled T, the link reads
        // presenterMessages.toMetaCase(T); otherwise it reads toMetaClass(T).
        if (isCase)
        {
            return presenterMessages.toMetaCase(title);
        }
        return presenterMessages.toMetaClass(title);
    }

}
