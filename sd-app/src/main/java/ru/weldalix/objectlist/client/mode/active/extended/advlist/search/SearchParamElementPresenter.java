/*
 * Presenter for one search parameter row: when bound, it copies the title of the element's search
 * setting into the attribute label and the element's value into the value label.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.metainfo.shared.ui.SearchParamElement;
import ru.weldalix.objectlist.client.ObjectListContext;

public class SearchParamElementPresenter<R extends ObjectListContext> extends AbstractContentPresenter<SearchParamElementDisplay, SearchParamElement, R>
{
    @Inject
    public SearchParamElementPresenter(SearchParamElementDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SearchParamElement");
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // The content must be set before binding, because both labels read it here.
        getDisplay().getAttrName().setText(getContent().getSearchSetting().getTitle());
        getDisplay().getValue().setText(getContent().getValue());
    }
}
