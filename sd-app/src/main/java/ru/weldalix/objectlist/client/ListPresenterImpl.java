/*
 * Base presenter for lists, built on injected mode logic, a data provider, a context initializer
 * and a tool panel factory. init wraps the outer context in a decorated one that has its own ready
 * state, then initializes the context and the mode logic. Binding registers handlers and requests
 * metainfo. The tool panel is built only when a reset-after-metainfo event arrives on the local
 * bus; until then toolPanelPresenter is null, so refreshes and permission updates skip it. Refresh
 * and the bound flag wait on the context's ready state, and unbinding undoes the bind steps.
 */
package ru.weldalix.objectlist.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextDecoratorCreator;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEventHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProvider;
import ru.weldalix.objectlist.client.metainfo.ResetAdvlistAfterProcessingMetainfoEvent;
import ru.weldalix.objectlist.client.mode.ListPresenterModeLogic;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.data.ObjectListDataProvider;

/**
 * @param <C>
 *            - контент списка
 * @param <R>
 *            - контекст, в котором отображается список
 * @param <CR>
 *            - контекст списка
 * @param <L>
 *            - компоненты списка
 * @param <M>
 *            - режим списка
 */
public class ListPresenterImpl<C extends ObjectListBase,
                               R  extends Context,
                               CR extends ObjectListContext,
                               L  extends ObjectListPrs,
                               M  extends ObjectListMode
                              >
        extends AbstractContentPresenter<ListPresentationDisplay, C, R>
        implements ListPresenter<C, R, L, M>, ErrorAndAttentionMessageHandler, StartActionEventHandler
{

	@Inject
    protected L listComponents;

	@Inject
    protected ListPresenterModeLogic<C, CR, M, L> modeLogic;
    /**
     * List-internal bus: the reset and refresh events come from it, while StartActionEvent comes
     * from the shared eventBus.
     */
    @Inject
    @Named("listLocalEventBus")
    protected  EventBus              localEventBus;

    /**
     * Shows the last error message until the next StartActionEvent clears it.
     */
    @Inject
    @Named("listPresenterError")
    private AbstractAttentionWidget   errorMsg;

    @Inject
    private ContextDecoratorCreator<R> contextDecoratorCreator;

    	/**
    	 * init calls its init, and onUnbind calls its destroy.
    	 */
    	@Inject
    private ListContextInitializer<R> contextInitializer;
    @Inject
    private Provider<ObjectListMetainfoProvider> metainfoProvider;
    /**
     * Its context, not getContext(), is the one passed to the tool panel build.
     */
    @Inject
    private ListGlobalContext listContext;
	@Inject 
	private ContentFactory<CR> contentFactory;
    @Inject
    private ListPresenterToolPanelResources toolPanelResources;

    @Inject
    private Provider<ObjectListDataProvider> dataProvider;
	@Inject 
	protected Provider<ObjectListMode> mode;

    /**
     * Null until the tool panel build succeeds, and null again after unbind.
     */
    protected ContentPresenter<ToolPanel, CR> toolPanelPresenter;

    /**
     * Базовый конструктор для списков
     * 
     * @param display
     *            - стандартное View
     * @param eventBus
     *            - шина событий
     * @param code
     *            - код для дебага
     */
    protected ListPresenterImpl(ListPresentationDisplay display, EventBus eventBus, String code)
    {
        super(display, eventBus, code);
    }

    /**
     * Attention messages are ignored; only error messages are shown.
     */
    @Override
    public void addAttentionMessage(SafeHtml message)
    {
    }

    @Override
    public void addErrorMessage(SafeHtml message)
    {
        // Each error replaces the one shown before it.
        errorMsg.setHTML(message.asString());
    }

	@Override
    public L getListComponents()
    {
        return listComponents;
    }

    @Override
    public void init(C content, R context)
    {
        // The list gets its own ready state, created from this presenter and the outer context's
        // ready state.
        ReadyState listReadyState = new ReadyState(this, context.getReadyState());
        // super.init must come first: after it, getContent and getContext return the content and
        // the decorated context that the next two steps use.
        super.init(content, contextDecoratorCreator.create(context, listReadyState, this));
        contextInitializer.init(getContent(), getContext());
        this.modeLogic.init();
	}

    @SuppressWarnings(
    { "unchecked", "rawtypes" })
    @Override
    public void onResetAdvlistAfterProcessingMetainfo(ResetAdvlistAfterProcessingMetainfoEvent event)
    {
        // On each reset event, the data provider and mode logic are bound before the tool panel
        // build starts.
        dataProvider.get().bind();
        this.modeLogic.bind();
        // The build is asynchronous; the tool panel is attached only when handleSuccess runs.
        contentFactory.build(getContent().getToolPanel(), listContext.getContext(), new ContextualCallback<ContentPresenter<ToolPanel, CR>>(getContext(), getDisplay())
        {

            @Override
            protected void handleSuccess(ContentPresenter<ToolPanel, CR> value)
            {
                // Assigned before afterToolPanelBuild is called, because that hook reads the
                // field.
                toolPanelPresenter = value;
                toolPanelPresenter.getDisplay().asWidget().addStyleName(toolPanelResources.style().listToolPanel());
                ListPresenterImpl.this.getDisplay().addToolPanelDisplay(toolPanelPresenter.getDisplay());
                registerChildPresenter(toolPanelPresenter, false);
                // Hook for subclasses; by default it reveals the tool panel.
                afterToolPanelBuild();
            }
        });
    }

    @Override
    public void onStartAction(StartActionEvent event)
    {
        // Any action start on the shared bus clears the error shown before.
        errorMsg.clear();
    }

    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        // There is no tool panel before the first successful build or after unbind.
        if (toolPanelPresenter != null)
        {
            toolPanelPresenter.refreshDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
       
        // The refresh waits until the context's ready state is ready, so a refresh asked for
        // during loading runs afterwards.
        getContext().getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                doRefresh();
            }
        });
    }

    /**
     * Метод, который описывает действия после построения {@link ToolPanel}
     * 
     * @see #toolPanelPresenter
     * @see #onResetAdvlistAfterProcessingMetainfo(ResetAdvlistAfterProcessingMetainfoEvent)
     */
    protected void afterToolPanelBuild()
    {
        toolPanelPresenter.revealDisplay();
    }

    protected void bindingComplete() {
        // Marks the mode as bound once the context is ready; onUnbind sets it back to false.
        mode.get().setBinded(true);
    }

    @Override
    protected void onBind()
    {
        // The style is injected here, before any tool panel is given its style name.
        toolPanelResources.style().ensureInjected();
        registerHandler(localEventBus.addHandler(ResetAdvlistAfterProcessingMetainfoEvent.getType(), this));
        registerHandler(localEventBus.addHandler(RefreshContentEvent.getType(), this));
        registerHandler(eventBus.addHandler(StartActionEvent.getType(), this));

        // Only requests the metainfo; the tool panel is built later, when the reset event arrives
        // on the local bus.
        metainfoProvider.get().getMetainfo();
        getContext().getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            
            @Override
            public void onReady()
            {
                bindingComplete();
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        // Teardown mirrors binding. The data provider and mode logic are unbound, and the tool
        // panel is dropped so later refreshes and permission updates skip it. The context
        // initializer is destroyed and the mode is marked unbound.
        super.onUnbind();
        dataProvider.get().unbind();
        this.modeLogic.unbind();
        toolPanelPresenter = null;
        contextInitializer.destroy();
        mode.get().setBinded(false);
    }

    private void doRefresh()
    {
        // Without a tool panel, neither it nor the data provider is refreshed.
        if (toolPanelPresenter == null)
        {
            return;
        }
        // The tool panel is refreshed first, then the list data.
        toolPanelPresenter.refreshDisplay();
        dataProvider.get().refresh();
    }
}
