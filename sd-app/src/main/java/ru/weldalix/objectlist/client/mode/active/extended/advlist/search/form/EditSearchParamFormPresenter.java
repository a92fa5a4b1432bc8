/*
 * Drives the extended search dialog. On bind it loads the search context's current state into the
 * properties creator, adds the resulting properties to the dialog and shows it. On apply it
 * updates the creator, fires an extended SearchEvent with the query and filter built from the same
 * context, and unbinds. The caption's clear control resets the context and the creator values and
 * hides itself, while the creator reports visibility changes back through changeVisible.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search.form;

import com.google.common.base.Function;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.fts.client.extended.events.SearchEvent;
import ru.weldalix.fts.client.extended.forms.ExtendedSearchPropertiesCreator;
import ru.weldalix.fts.client.extended.forms.SearchContext;

/**
 * Presenter для формы ввода расширенного поиска.
 */
public class EditSearchParamFormPresenter extends OkCancelPresenter<EditSearchParamFormDisplay>
{
    @Inject
    ExtendedSearchPropertiesCreator creator;

    @Inject
    SearchContext context;

    //@formatter:off
    Function<Boolean, Void> changeVisible = new Function<Boolean, Void>()
    {

        @Override
        public Void apply(Boolean visible)
        {
            // The creator calls this with the wanted visibility of the clear control, and the
            // argument goes straight to the caption display; the Void result carries nothing.
            getDisplay().getCaptionWiget().setClearVisiblity(visible);
            return null;
        }
    };
    //@formatter:on

    @Inject
    public EditSearchParamFormPresenter(EditSearchParamFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onApply()
    {
        // update runs before the query and filter are read from the context.
        creator.update();
        eventBus.fireEvent(
            new SearchEvent(this.context.buildQuery(), this.context.buildSearchFilter(), SearchEvent.SearchType.extended));
        unbind();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // The creator is initialised and given the change function before its properties are bound
        // and added to the display, and the dialog is shown only after the clear handler is
        // attached.
        creator.init(context.getCurrent());
        creator.setChangeFunction(changeVisible);
        creator.bindProperties();
        creator.addProperties(this.getDisplay());
        bindHandlers();
        getDisplay().display();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        getDisplay().clearProperties();
    }

    private void bindHandlers()
    {
        getDisplay().getCaptionWiget().getClear().addClickHandler(new ClickHandler()
        {

            @Override
            public void onClick(ClickEvent event)
            {
                // Context values and creator values are both cleared, so the form and the next
                // query agree.
                context.clearValues();
                creator.clearValues();
                getDisplay().getCaptionWiget().setClearVisiblity(false);
            }
        });
    }
}
