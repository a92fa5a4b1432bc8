/*
 * Admin tab presenter that, besides the base tab icons, creates a link to the previous page when
 * bound. It uses a factory received by setter injection.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PrevPageLinkPresenter;

public class AdminTabPresenter extends BaseAdminTabPresenter<AdminTabDisplay>
{
    private CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;
    protected PrevPageLinkPresenter prevPageLinkPresenter;

    public AdminTabPresenter(AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Inject
    public void setPrevPageLinkPresenterFactory(CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory)
    {
        this.prevPageLinkPresenterFactory = prevPageLinkPresenterFactory;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Runs after the base binding, and the factory must already be injected or this throws a
        // NullPointerException.
        prevPageLinkPresenter = prevPageLinkPresenterFactory.create(display.getPrevPageLink());
    }
}
