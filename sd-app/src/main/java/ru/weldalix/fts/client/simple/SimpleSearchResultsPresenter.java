/*
 * Builds the simple full-text search results page: a link and a small table for each metaclass
 * that has hits. init(String, SearchResult) stores the query, the caption and the grouped result,
 * and must run before binding because onBind reads them. onBind asks the metainfo service for full
 * metaclasses of every class in the result. In the callback it creates and registers one table
 * presenter per metaclass, then calls setData. setData sends one batch request for the first rows
 * of each class and hands response i to child presenter i.
 */
package ru.weldalix.fts.client.simple;

import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.events.HistoryChangeEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsPlace;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class SimpleSearchResultsPresenter extends BasicPresenter<SimpleSearchResultsDisplay>
    implements ActivityPresenter<SimpleSearchResultsPlace>
{

    @Inject
    CommonMessages messages;

    @Inject
    SimpleSearchResultsGinModule.SimpleSearchResultsFactory factory;

    @Inject
    ObjectService objectService;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    DisplayHolder displayHolder;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    PlaceController placeController;
    @Inject
    PlaceHistoryMapper historyMapper;

    @Inject
    SecurityHelper securityHelper;

    /**
     * Grouped result set by init. Its map from class FQN to object UUIDs drives both the link list
     * and the batch criteria.
     */
    private SearchResult searchResult;

    /**
     * Copied from the result in init and stays null until init(String, SearchResult) runs.
     */
    private Boolean isManyObject;

    private String searchString;

    private String caption;

    @Inject
    public SimpleSearchResultsPresenter(SimpleSearchResultsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public String getCaption()
    {
        return caption;
    }

    /**
     * Intentionally empty; all state comes from the two-argument init.
     */
    @Override
    public void init(SimpleSearchResultsPlace place)
    {
    }

    /**
     * The caption is built from the query through the messages bundle and is sent later with the
     * history event in onBind.
     */
    public void init(String searchString, SearchResult searchResult)
    {
        this.searchString = searchString;
        caption = messages.searchResults(searchString);
        this.searchResult = searchResult;
        isManyObject = searchResult.isManyObjects();
    }

    public Boolean isManyObject()
    {
        return isManyObject;
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    protected void onBind()
    {
        // The table container is attached before the asynchronous metaclass call, so child
        // displays added in the callback land in it.
        getDisplay().addTable(displayHolder);

        // Everything that builds tables and links runs in this callback, after the server returns
        // the metaclasses for all result classes.
        metainfoService.getFullMetaInfo(searchResult.getObjects().keySet(),
            new BasicCallback<List<MetaClass>>()
            {
                @Override
                protected void handleSuccess(List<MetaClass> metaclasses)
                {
                    for (MetaClass mcls : metaclasses)
                    {
                        // Each returned metaclass gets a table presenter whose display is added to
                        // the holder, whether or not the result map has a UUID list for it.
                        SimpleSearchResTablePresenter p = factory.create(mcls, searchString);
                        displayHolder.add(p.getDisplay());
                        List<String> list = searchResult.getObjects().get(mcls.getFqn());
                        // A link is added only when the result map holds an entry for this exact
                        // FQN.
                        if (null != list)
                        {
                            // The link target is the extended results place in full mode for this
                            // class, carrying the whole result and the query. The history mapper
                            // turns it into a token, and the token into an href.
                            Place place = new ExtendedSearchResultsPlace(ExtendedSearchResultsPlace.ExtendedType.full,
                                mcls.getFqn(),
                                searchResult).setSearchText(searchString);
                            // For a metaclass titled "Employee" with 42 UUIDs the link text is
                            // "Employee (42)".
                            String text = mcls.getTitle() + " (" + list.size() + ")";
                            String href =
                                StringUtilities.getHrefByToken(historyMapper.getToken(place));

                            getDisplay().addResultLink(text, href, mcls);
                            // Checked inside the loop, so when the result was cut the attention
                            // message is added once per linked class.
                            if (isManyObject)
                            {
                                getDisplay().addAttentionMessage(
                                    SafeHtmlUtils.fromString(messages.manyObjectAttention()));
                            }
                        }
                        // Registration follows the order of the metaclass list; setData's callback
                        // later relies on these child indexes.
                        registerChildPresenter(p);
                    }
                    // Called only after every child presenter is registered, so the batch callback
                    // finds all of them.
                    setData(metaclasses);
                }
            });

        // Fired synchronously in onBind, before the metadata callback returns, using the caption
        // set in init.
        eventBus.fireEvent(new HistoryChangeEvent(placeController.getWhere(), getCaption()));
    }

    @Override
    protected void onUnbind()
    {
    }

    protected void setData(List<MetaClass> metaClasses)
    {
        // Indexes the loaded metaclasses by FQN for the attribute-group lookup below. Guava's
        // uniqueIndex throws if two metaclasses share an FQN.
        Map<ClassFqn, MetaClass> metaClassMap =
            Maps.uniqueIndex(metaClasses, MetaClassLite.FQN_EXTRACTOR);
        // One criteria slot per result class, filled in keySet iteration order.
        DtoCriteria[] criterias = new DtoCriteria[searchResult.getObjects().keySet().size()];
        // Licensed users get the "search" attribute group; all others get "search_unlic".
        String attrsGroup =
            securityHelper.getCurrentUser().isLicensed() ? "search" : "search_unlic";
        int i = 0;
        for (ClassFqn fqn : searchResult.getObjects().keySet())
        {
            // min(3, size) keeps subList in range. With 7 UUIDs the filter takes indexes 0 to 2;
            // with 2 UUIDs it takes both.
            List<String> uuids = searchResult.getObjects().get(fqn);
            // в таблице показываются только первые 3 объекта каждого класса
            criterias[i] = new DtoCriteria(fqn)
                .addFilters(Filters.in(uuids.subList(0, Math.min(3, uuids.size()))));
            AttributeGroup attributeGroup = metaClassMap.get(fqn).getAttributeGroup(attrsGroup);
            // When the class lacks the chosen group, only the UUID property is requested.
            if (attributeGroup != null)
            {
                criterias[i].setProperties(attributeGroup.getAttributeCodes());
            }
            else
            {
                criterias[i].setProperties(new String[] {"UUID"});
            }
            ++i;
        }

        // All criteria go in one batch call, and batch result i answers criterias[i].
        objectService.batchListObjects(new BasicCallback<BatchResult>()
        {
            @Override
            protected void handleSuccess(BatchResult batchResult)
            {
                // Response i is cast to a list response and passed to child presenter i, together
                // with the full class-to-UUID map.
                for (int i = 0; i < getChildPresenters().size(); i++)
                {
                    SimpleSearchResTablePresenter p = (SimpleSearchResTablePresenter)getChildPresenters().get(i);
                    p.setData(((GetDtObjectListResponse)batchResult.getResult(i)).getObjects(),
                            searchResult.getObjects());
                }
            }
        }, criterias);
    }
}
