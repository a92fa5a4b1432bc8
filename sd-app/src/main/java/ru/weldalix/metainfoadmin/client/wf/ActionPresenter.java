/*
 * Controller of the page for one workflow action. Initialisation happens in two stages.
 * init(ActionPlace) only stores the metaclass fqn, the state code and the action code. onBind then
 * asks MetainfoServiceAsync for the metaclass. When it arrives, init(MetaClass) builds a
 * DefaultContext and finds the action by its state and action codes. If the action is found, the
 * method adds the action info presenter to the tab, binds the back link to the state page and
 * refreshes the title. The stored codes must be set before bind, because onBind reads fqn for the
 * request.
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
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;

/**
 * Контроллер страницы действия
 */
public class ActionPresenter extends AbstractHasContextPresenter<AdminTabDisplay>
        implements ActivityPresenter<ActionPlace>
{
    /**
     * Фабрика информации о действии
     */
    @Inject
    ACInfoPresenterFactory<Action> actionInfoPresenterFactory;

    /**
     * Сервис для получения метаинформации
     */
    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Локализованные сообщения
     */
    @Inject
    WorkflowMessages messages;

    /**
     * Локализованные общие сообщения
     */
    @Inject
    protected CommonMessages cmessages;

    /**
     * Диалоги сообщений
     */
    @Inject
    Dialogs dialogs;

    /**
     * Контейнер для контролов
     */
    @Inject
    DisplayHolder displayHolder;

    /**
     * Хлебные крошки
     */
    @Inject
    CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;

    
    /**
     * Код состояния
     */
    private String stateCode;

    /**
     * global fqn объекта
     */
    private ClassFqn fqn;

    /**
     * Код действия
     */
    private String actCode;

    /**
     * Конструктор, вызывается GIN'ом
     * 
     * @param display - view
     * @param eventBus - шина событий
     */
    @Inject
    public ActionPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ActionPlace place)
    {
        // Only unpacks the place into the three-argument overload. No data is loaded here; loading
        // starts in onBind.
        init(place.getMetaClass(), place.getState(), place.getAction());
    }

    /**
     * Инициализация состояния на странице
     * 
     * @param fqn - global fqn объекта с workflow
     * @param state - код состояния
     * @param action - код действия
     */
    public void init(ClassFqn fqn, String state, String action)
    {
        // All three values are kept for later: fqn for the metaclass request in onBind and the
        // back-link places, and the two codes for every getAction and getState lookup.
        this.fqn = fqn;
        this.stateCode = state;
        this.actCode = action;
    }

    /**
     * {@inheritDoc}
     */
    public String mayStop()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshDisplay()
    {
        Action action = getAction();

        // If the workflow has no action for the stored codes, nothing is updated, not even the
        // parent class refresh.
        if (null == action)
        {
            return;
        }

        // The page-ready event and the display title both use the action title. They are set
        // before the parent class refresh runs.
        eventBus.fireEvent(new PageReadyEvent(action.getTitle()));
        getDisplay().setTitle(action.getTitle());
        super.refreshDisplay();
    }

    protected Action getAction()
    {
        // An action is found by both codes, the state code and the action code, in the workflow of
        // the current context. This only works after init(MetaClass) has set the context.
        return getContext().getMetainfo().getWorkflow().getAction(stateCode, actCode);
    }

    /**
     * @return состояние
     */
    protected State getState()
    {
        return getContext().getMetainfo().getWorkflow().getState(stateCode);
    }

    /**
     * Инициализация данных по серверу
     * 
     * @param metaClass - информация о классе
     */
    protected void init(MetaClass metaClass)
    {
        // The context must be set before getAction and getState, since both read the workflow
        // through getContext().
        super.init(new DefaultContext(metaClass));
        Action action = getAction();
        if (null == action)
        {
            // When the action is missing, an error dialog is shown and setup stops. No info
            // presenter, back link or refresh is done, and the tab stays empty.
            dialogs.error(cmessages.resourceNotFoundUserMessage());
            return;
        }
        
        // The info presenter gets the same context, the current state and the found action. Its
        // display goes into displayHolder, which onBind already placed in the tab.
        ACInfoPresenterBase<Action> infoPresenter = actionInfoPresenterFactory.create(getContext(), getState(), action);
        displayHolder.add(infoPresenter.getDisplay());
        registerChildPresenter(infoPresenter);

        // The back link text is built from the state title. It is bound to the state page for this
        // fqn and state code, and to the metaclass page.
        prevPageLinkPresenterFactory.create(getDisplay().getPrevPageLink())
                .bind(messages.toState(getState().getTitle()), new StatePlace(fqn, stateCode),
                        new MetaClassPlace(fqn));
        // The refresh runs last, after the child presenter is registered and the back link is
        // bound.
        refreshDisplay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        // The tab with displayHolder is added before the asynchronous request starts, so the
        // holder is already on the page when init(MetaClass) fills it.
        getDisplay().addTabDisplay("", displayHolder, "stateTab");
       
        // The request uses the fqn stored by init. BasicCallback is built with the display, and
        // only the success branch is overridden here.
        metainfoService.getMetaClass(fqn, new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                // Calls the protected one-argument init(MetaClass), not the overload that stores
                // codes.
                init(value);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnbind()
    {
    }

}
