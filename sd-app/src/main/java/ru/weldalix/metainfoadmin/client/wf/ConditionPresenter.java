/*
 * Page presenter for one transition condition, opened from a ConditionPlace. init only stores the
 * fqn and the two codes. onBind adds the tab and loads the metaclass asynchronously. When the
 * metaclass arrives, init(MetaClass) builds a context from it, finds the condition, adds the
 * information block, sets breadcrumbs back to the state and metaclass pages, and refreshes. The
 * page title and the page-ready event both use the condition's title.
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
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

public class ConditionPresenter extends AbstractHasContextPresenter<AdminTabDisplay> implements
    ActivityPresenter<ConditionPlace>
{
    @Inject
    public ConditionPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Only stores the identifiers; nothing is loaded until bind.
     */
    public void init(ClassFqn fqn, String state, String condition)
    {
        this.fqn = fqn;
        this.stateCode = state;
        this.actCode = condition;
    }

    @Override
    public void init(ConditionPlace place)
    {
        init(place.getMetaClass(), place.getState(), place.getCondition());
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        Condition condition = getCondition();
        // If the condition is missing, the title is not set and no page-ready event is fired.
        if (null == condition)
            return;

        // The same condition title is sent with the page-ready event and set as the page title.
        eventBus.fireEvent(new PageReadyEvent(condition.getTitle()));
        getDisplay().setTitle(condition.getTitle());
        super.refreshDisplay();
    }

    protected Condition getCondition()
    {
        // Reads through the current context, so it depends on init(MetaClass) having set the
        // context first.
        return getContext().getMetainfo().getWorkflow().getCondition(stateCode, actCode);
    }

    protected State getState()
    {
        // Looks the state up by the stored state code in the same context workflow.
        return getContext().getMetainfo().getWorkflow().getState(stateCode);
    }

    /**
     * Runs from the metaclass load callback. The context is set first because getCondition and
     * getState read the workflow through it.
     */
    protected void init(MetaClass metaClass)
    {
        super.init(new DefaultContext(metaClass));

        Condition condition = getCondition();
        if (null == condition)
        {
            // An unknown condition shows an error and builds nothing, so the tab stays empty.
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }

        ACInfoPresenterBase<Condition> infoPresenter = conditionInfoPresenterFactory.create(getContext(),
                getState(), condition);
        displayHolder.add(infoPresenter.getDisplay());
        registerChildPresenter(infoPresenter);

        // Хлебные крошки
        prevPageLinkPresenterFactory.create(getDisplay().getPrevPageLink()).bind(
                                                                                 messages.toState(getState().getTitle()),
                                                                                 new StatePlace(fqn, stateCode),
                                                                                 new MetaClassPlace(fqn));

        // The refresh runs after the information block and breadcrumbs are in place.
        refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The tab is added with an empty caption before the load starts, so the holder is already
        // shown when the information block is added to it.
        getDisplay().addTabDisplay("", displayHolder, "stateTab");
        // The metaclass arrives asynchronously, so everything that needs the workflow waits in
        // this callback.
        metainfoService.getMetaClass(fqn, new BasicCallback<MetaClass>(getDisplay()) {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                ConditionPresenter.this.init(value);
            }
        });
    }

    @Override
    protected void onUnbind()
    {
    }

    @Inject
    ACInfoPresenterFactory<Condition> conditionInfoPresenterFactory;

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
    Dialogs dialogs;
    /**
     * State code taken from the place.
     */
    private String stateCode;

    private ClassFqn fqn;

    /**
     * Condition code taken from the place.
     */
    private String actCode;
}
