/*
 * Presents the block listing the current search parameters of an object list. On bind it injects
 * the styles, wires the refresh event and both links, captions the edit form and builds the
 * display. Each refresh clears old rows and child presenters, passes the content to the shared
 * search context, re-runs the base class bind, which draws its child rows from getContents and
 * processContent, and shows either the empty or the normal panel. The change link opens the simple
 * search edit form; the extended search link binds an extended search form.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.AbstractContainerContentPresenter;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchFormPresenter;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchMessages;
import ru.weldalix.fts.client.extended.forms.SearchContext;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ui.SearchParam;
import ru.weldalix.metainfo.shared.ui.SearchParamElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.search.form.EditSearchParamFormPresenter;

/**
 * Презентер блока с поисковыми параметрами
 */
public class SearchParamsPresenter<R extends ObjectListContext>
        extends AbstractContainerContentPresenter<SearchParamDisplay, SearchParam, R, SearchParamElement, SearchParamElementPresenter<R>>
{
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    ListSearchResources resources;

    /**
     * Форма редактирования параметров простого поиска
     */
    @Inject
    EditSearchParamFormPresenter editFormPresenter;

    @Inject
    ExtendedSearchMessages messages;

    @Inject
    Provider<ExtendedSearchFormPresenter> searchFormPresenterProvider;

    @Inject
    SearchContext searchContext;

    @Inject
    public SearchParamsPresenter(SearchParamDisplay display, EventBus eventBus, ContentFactory<R> factory)
    {
        super(display, eventBus, factory, "SearchParams");
    }

    @Override
    public void onHide()
    {
        // Hiding and revealing only toggle visibility; content and child presenters stay as they
        // are.
        getDisplay().setVisible(false);
    }

    @Override
    public void onRefresh(RefreshContentEvent event)
    {
        // Rebuilds the whole block on every RefreshContentEvent received, without inspecting the
        // event.
        refreshDisplay();
    }

    @Override
    public void onReveal()
    {
        getDisplay().setVisible(true);
    }

    @Override
    public void refreshDisplay()
    {
        // Old rows and child presenters are removed first because the base bind below adds a row
        // for each element again; otherwise each refresh would duplicate them.
        getDisplay().clear();
        clearChildPresenters();
        // Hands the current content to the shared SearchContext before the rows are rebuilt.
        searchContext.updateParam(getContent());

        // Calls the base onBind directly, not this class's onBind, so the handlers and form
        // captions are not set up again on each refresh.
        super.onBind();
        // Shows the title of the metaclass named by the content's class FQN.
        getDisplay().getSearchClass().setText(metainfoService.getMetaClassTitle(getContent().getClassFqn()));

        // Exactly one panel is visible: with an empty parameter list the empty panel replaces the
        // normal one, and with one or more parameters the reverse holds.
        if (getContent().getParams().isEmpty()){
            getDisplay().getEmptyPanel().setVisible(true);
            getDisplay().getNormalPanel().setVisible(false);
        }
        else{
            getDisplay().getEmptyPanel().setVisible(false);
            getDisplay().getNormalPanel().setVisible(true);
        }
    }

    @Override
    protected List<SearchParamElement> getContents()
    {
        // Supplies the content's parameter elements as the children for which the base class
        // builds rows.
        return getContent().getParams();
    }

    @Override
    protected void onBind()
    {
        resources.style().ensureInjected();
        bindHandlers();

        editFormPresenter.setCaption(messages.searchParams());
        editFormPresenter.setApplyButtonCaption(messages.search());

        // Builds the initial display; later refreshes run the same method.
        refreshDisplay();
    }

    @Override
    protected void processContent(SearchParamElement cnt, SearchParamElementPresenter<R> presenter)
    {
        // Each child renders its labels before its display is added to the container.
        presenter.refreshDisplay();
        getDisplay().getContainer().add(presenter.getDisplay());
    }

    private void bindHandlers()
    {
        // Listens on the context's event bus and is kept through registerHandler, unlike the two
        // click handlers below.
        registerHandler(getContext().getEventBus().addHandler(RefreshContentEvent.getType(), this));

        getDisplay().getChange().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Each click binds the same injected edit form instance.
                editFormPresenter.bind();
            }
        });

        getDisplay().getExtendedSearch().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Asks the provider for an extended search form on each click and binds it.
                searchFormPresenterProvider.get().bind();
            }
        });
    }
}
