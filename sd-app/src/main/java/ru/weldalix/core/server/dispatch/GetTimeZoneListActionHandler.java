/*
 * Builds the list of time zones offered to the client. Every ID from gwtTimeZones becomes a
 * GwtTimeZone titled in the current user's language. When the action asks for catalog zones, the
 * time-zone catalog entries come first, in title order, and are removed from the general list. The
 * remaining zones follow, sorted by their UTC offset.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.common.GwtTimeZones;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetGwtTimeZonesResult;
import ru.weldalix.core.shared.dispatch.GetTimeZoneListAction;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ILocaleInfo;

/**
 * Обработчик для {@link GetTimeZoneListAction}
 *
 */
@Component
public class GetTimeZoneListActionHandler
        extends TransactionalReadActionHandler<GetTimeZoneListAction, GetGwtTimeZonesResult>
{

    /**
     * Преобразует идентификатор часового пояса в GwtTimeZone с названием на языке указанной локали
     */
    private static final class IdToTimeZoneFunction implements Function<String, GwtTimeZone>
    {
        /**
         * Locale used to title every zone this function converts; it is fixed at construction.
         */
        private Locale locale;

        public IdToTimeZoneFunction(Locale locale)
        {
            this.locale = locale;
        }

        @SuppressFBWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public GwtTimeZone apply(String id)
        {
            // Keeps the ID unchanged and takes the title from TimeZoneUtils.displayTitle for that
            // ID and locale.
            return new GwtTimeZone(id, TimeZoneUtils.displayTitle(id, locale));
        }
    }

    /**
     * Uses the catalog item's code as the zone ID and its own title, so catalog zones show the
     * catalog title rather than a locale-derived one.
     */
    private static final Function<ICatalogItem<?>, GwtTimeZone> CATALOG_ITEM_TO_GWT_TIMEZONE_FUNCTION =
            new Function<ICatalogItem<?>, GwtTimeZone>()
    {
        @SuppressFBWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public GwtTimeZone apply(ICatalogItem<?> input)
        {
            return new GwtTimeZone(input.getCode(), input.getTitle());
        }
    };

    /**
     * Компаратор для сортировки GwtTimezone по смещению
     */
    private static final Comparator<GwtTimeZone> TIME_ZONE_COMPARATOR =  new Comparator<GwtTimeZone>()
    {
        // костыль для timeZone.getOffset, ему нужно задавать дату
        private final long currentTime = new Date().getTime();

        // Compares offsets in milliseconds at the single instant currentTime, which is fixed once
        // when this class is initialised. Zones with equal offsets compare as equal, and
        // Ordering.sortedCopy is stable, so they keep their input order.
        @Override
        public int compare(GwtTimeZone tz1, GwtTimeZone o2)
        {
            return Integer.compare(getTimeZoneOffset(tz1), getTimeZoneOffset(o2));
        }

        // An ID such as "Asia/Tokyo" gives 32400000 (nine hours). TimeZone.getTimeZone returns GMT
        // for an ID it does not recognise, so such a zone sorts at offset 0.
        public int getTimeZoneOffset(GwtTimeZone timeZoneId)
        {
            return TimeZone.getTimeZone(timeZoneId.getId()).getOffset(currentTime);
        }
    };

    @Inject
    DaoFactory daoFactory;

    @Inject
    ILocaleInfo localeInfo;

    /**
     * Supplies the zone IDs that form the general, offset-sorted part of the list.
     */
    @Inject
    GwtTimeZones gwtTimeZones;

    @Override
    public GetGwtTimeZonesResult executeInTransaction(GetTimeZoneListAction action, ExecutionContext context)
            throws DispatchException
    {
        // Filled in two stages, so requested catalog zones always come before the offset-sorted
        // rest.
        ArrayList<GwtTimeZone> result = new ArrayList<GwtTimeZone>();
        // Collections2.transform is a live view that reapplies the function on each access and
        // lets removals reach the source. Copying it into an ArrayList keeps removeAll below from
        // changing the collection returned by gwtTimeZones.
        Collection<GwtTimeZone> timeZones =
                Lists.newArrayList(Collections2.transform(gwtTimeZones.getAvailableIDs(),
                        new IdToTimeZoneFunction(new Locale(localeInfo.getCurrentLang()))));
        if (action.isNeedCatalogItemTimeZones()) {
            List<GwtTimeZone> catalogItemTimeZones = getCatalogItemTimeZones();
            result.addAll(catalogItemTimeZones);
            // Removal goes through GwtTimeZone.equals, so a zone is dropped only when a catalog
            // entry equals the one built from its ID.
            timeZones.removeAll(catalogItemTimeZones);
        }
        // Sorting happens after the removal, so only the zones left over are ordered by offset.
        result.addAll(Ordering.from(TIME_ZONE_COMPARATOR).sortedCopy(timeZones));
        return new GetGwtTimeZonesResult(result);
    }

    /**
     * Получение часовых поясов из элементов справочника часовых поясов
     */
    private List<GwtTimeZone> getCatalogItemTimeZones()
    {
        // The DAO is looked up by the time-zone catalog FQN and cast, so it must be a
        // CatalogItemDao.
        CatalogItemDao<?> catalogItemDao = (CatalogItemDao<?>)daoFactory.get(Constants.TimezoneCatalogItem.FQN);
        List<String> listCodes = catalogItemDao.listCodes();
        // Loads every catalog item through its code, then sorts the items by title.
        // Lists.transform returns a lazy view, so the items are converted each time the list is
        // read.
        return Lists.transform(Ordering.from(CommonUtils.ITITLED_COMPARATOR)
                .sortedCopy(catalogItemDao.listByCodes(listCodes)),
                CATALOG_ITEM_TO_GWT_TIMEZONE_FUNCTION);
    }
}
