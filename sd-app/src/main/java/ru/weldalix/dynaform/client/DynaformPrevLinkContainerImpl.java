/*
 * Keeps the previous-page link stack and mirrors it in the browser's session storage, so the stack
 * survives a page reload within the same session. On the first push the stack is rebuilt from the
 * stored JSON if that JSON carries the current session id; every push then rewrites the stored
 * copy. Places are stored as history tokens through PlaceHistoryMapper and rebuilt from them.
 * getActualPrevPair picks the nearest earlier entry that is neither an add, edit or
 * report-instance place nor the same as the current one.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.storage.client.Storage;
import com.google.inject.Provider;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.google.web.bindery.autobean.shared.Splittable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.SessionHelper;
import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.History;
import ru.weldalix.core.client.activity.HistoryAutoBeanFactory;
import ru.weldalix.core.client.activity.HistoryImpl;
import ru.weldalix.core.client.activity.PrevLinkContainerBase;
import ru.weldalix.core.client.homepage.HomePagePlace;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePlace;

@SuppressWarnings("nls")
public class DynaformPrevLinkContainerImpl extends PrevLinkContainerBase
{
    private static final String HISTORY_SESSION_ID = "history";

    /**
     * Stays null until the first load, and also marks that load has run, so the stored history is
     * read at most once per instance.
     */
    private String sessionId = null;

    @Inject
    @Named("sessionStorage")
    private Storage sessionStorage;

    @Inject
    private HistoryAutoBeanFactory factory;

    @Inject
    private PlaceHistoryMapper placeHistoryMapper;

    @Inject
    @Named("defaultPlace")
    private Provider<Place> defaultPlaceProvider;

    @Inject
    private SessionHelper sessionHelper;

    @Override
    public void pushPlace(String caption, Place place)
    {
        // Loading before the push puts the restored entries into the stack first; otherwise save
        // would overwrite the stored history with only the new entry.
        load();
        if (place instanceof HomePagePlace)
        {
            // A home-page place is replaced by the resolved default place, so the stack and the
            // stored token hold a concrete place.
            place = defaultPlaceProvider.get();
        }
        super.pushPlace(caption, place);
        save();
    }

    /**
     * Removes entries from the start of the stack until one matches the given place, which is
     * kept; with no match the stack is emptied. Example: [C, B, A] with back(B) removes C and
     * leaves [B, A]. The result is not saved here, so storage keeps the old stack until the next
     * push.
     */
    protected void back(Place place)
    {
        for (Iterator<Pair<String, Place>> it = stack.iterator(); it.hasNext();)
        {
            if (isSamePlace(place, it.next().right))
            {
                return;
            }
            it.remove();
        }
    }

    /**
     * Entry 0 counts as the current place; null when the stack has at most one entry or nothing
     * qualifies. Example: [Card A, Edit A, Card A, List] skips Edit A as an EditPlace and the
     * second Card A as the same place, and returns List.
     */
    protected Pair<String, Place> getActualPrevPair()
    {
        if (stack.size() > 1)
        {
            Place currentPlace = stack.getFirst().right;
            for (int i = 1; i < stack.size(); i++)
            {
                Place place = stack.get(i).right;
                if (!(place instanceof AddPlace) && !(place instanceof EditPlace) && !(place instanceof ReportInstancePlace)
                        && !isSamePlace(currentPlace, place))
                {
                    return stack.get(i);
                }
            }
        }
        return null;
    }

    protected boolean isSamePlace(Place place, Place prev)
    {
        // The earlier entry decides: its isSomePlace is called with the new place, so the argument
        // order matters.
        if (prev instanceof AbstractPlace)
        {
            return ((AbstractPlace)prev).isSomePlace(place);
        }
        return super.isSamePlace(place, prev);
    }

    /**
     * Returns null when nothing is stored under the "history" key.
     */
    private History getHistory()
    {
        History history = null;
        String json = sessionStorage.getItem(HISTORY_SESSION_ID);
        if (json != null)
        {
            final AutoBean<History> bean = AutoBeanCodex.decode(factory, History.class, json);
            history = bean.as();
        }
        return history;
    }

    private void load()
    {
        if (sessionId == null)
        {
            sessionId = sessionHelper.getSessionId();
            History history = getHistory();
            // History saved under another session id is ignored and is overwritten by the next
            // save.
            if (history != null && sessionId.equals(history.getSessionId()))
            {
                List<String> places = history.getPlaces();
                List<String> captions = history.getCaptions();
                if (places != null)
                {
                    for (int i = 0; i < places.size(); i++)
                    {
                        // Captions are read at the same index as places, so the stored caption
                        // list must be at least as long as the place list.
                        stack.add(new Pair<String, Place>(captions.get(i), placeHistoryMapper.getPlace(places.get(i))));
                    }
                }
            }
        }
    }

    private void save()
    {
        List<String> captions = new ArrayList<String>(stack.size());
        List<String> places = new ArrayList<String>(stack.size());
        for (int i = 0; i < stack.size(); i++)
        {
            Pair<String, Place> place = stack.get(i);
            // Null pairs are skipped in both lists together, keeping captions and places aligned
            // by index.
            if (place != null)
            {
                String placeToken = placeHistoryMapper.getToken(place.right);
                places.add(placeToken);
                captions.add(place.left);
            }
        }
        // The session id is stored with the lists so that load can reject history left by another
        // session.
        final AutoBean<History> bean = factory.create(History.class, new HistoryImpl(sessionId, captions, places));
        final Splittable split = AutoBeanCodex.encode(bean);
        sessionStorage.setItem(HISTORY_SESSION_ID, split.getPayload());
    }
}
