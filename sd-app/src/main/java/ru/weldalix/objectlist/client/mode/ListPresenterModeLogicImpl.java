/*
 * Base presenter for list-mode logic that gets its event bus, display and debug id by method
 * injection rather than through the constructor. The no-arg constructor passes null and an empty
 * id to the parent, and the injected init method then replaces them. The no-argument init() then
 * starts the presenter with the content and context held by the global list context.
 */
package ru.weldalix.objectlist.client.mode;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.HasData;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.ObjectListPrs;

/**
 * Логика презентера в зависимости от варианта списка.
 */
public class ListPresenterModeLogicImpl<C extends ObjectListBase, R extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs>
        extends AbstractContentPresenter<ListPresentationDisplay, C, R>
        implements ListPresenterModeLogic<C, R, M, P>
{
    @Inject
    @Named("listHasData")
    protected HasData<DtObject> hasData;
    @Inject
    protected ListGlobalContext listContext;
    @Inject
    protected M mode;

    public ListPresenterModeLogicImpl()
    {
        super(null,null,"");
    }

    /**
     * Иницилизируем логику для каждого варианта списка.
     */
    @Override
    public void init()
    {
        // Delegates to the parent's two-argument init. It relies on the injected init below having
        // already set the event bus and display.
        init(listContext.getContent(), listContext.getContext());
    }

    /**
     * The injector calls this after construction, so these assignments replace the null values and
     * empty id given to super.
     */
    @Inject
    public void init(@Named("listLocalEventBus") EventBus eventBus, ListPresentationDisplay display,
            @Named("listPresenterContextLogicId") String id)
    {
        this.eventBus = eventBus;
        this.display = display;
        this.debugPrefix = id;
    }
}
