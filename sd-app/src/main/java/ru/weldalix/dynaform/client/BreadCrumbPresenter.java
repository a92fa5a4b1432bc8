/*
 * Maintains a navigation line of breadcrumbs for one object card. init stores the object. Each
 * refresh shows the given title as the last crumb at once, then asks the server for the crumb
 * objects of the stored object. On success it replaces the crumbs with linked captions and fires a
 * visibility event. refresh must follow init, since the request is built from the stored object.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CrumbsOrBackChangedVisibilityEvent;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbByObjectAction;

public class BreadCrumbPresenter
{
    @Inject
    private EventBus eventBus;
    @Inject
    private DynaformUtils utils;
    @Inject
    private DispatchAsync dispatch;
	@Inject
    private PlaceHistoryMapper placeHistoryMapper;

    private NavigationLineWidget navigationLine;

    private DtObject lastCrumbObject;

    @Inject
    public BreadCrumbPresenter(@Assisted NavigationLineWidget navigationLine)
    {
        this.navigationLine = navigationLine;
    }

    public void init(DtObject object)
    {
        this.lastCrumbObject = object;
    }

    public void refresh(String title)
    {
    	// Set before the request so the current title appears without waiting for the server.
    	navigationLine.setLastCrumb(title);

        GetBreadCrumbByObjectAction action = new GetBreadCrumbByObjectAction(lastCrumbObject);

        dispatch.execute(action, new BasicCallback<SimpleResult<List<DtObject>>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<List<DtObject>> result)
            {
                // Clears earlier crumbs so that repeated refreshes replace the crumbs rather than
                // append to them.
                navigationLine.removeCrumbs();

                for(DtObject object : result.get())
                {
                    String breadCrumb = utils.getObjectCardCaption(object);
                    navigationLine.addCrumb(getHref(object), breadCrumb);
                    // Visibility is switched on only when the result has at least one crumb; an
                    // empty list leaves it as it was.
                    navigationLine.setCrumbsVisible(true);
                }

                eventBus.fireEvent(new CrumbsOrBackChangedVisibilityEvent());
            }
        });
    }

	private String getHref(DtObject object)
	{
		// The link target is the history token of a UserPlace for the object, turned into an href.
		return StringUtilities.getHrefByToken(placeHistoryMapper.getToken(new UserPlace(object)));
	}
}
