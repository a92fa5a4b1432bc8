/*
 * Serves paged, searched or validated slices of a flat agreement/service list. getList takes the
 * list from the shared cache by action UUID unless the action asks for a reload; otherwise it
 * builds the list with the subclass's formList and caches it. executeInTransaction then chooses
 * one of three modes: check a current item, filter by title, or return a page.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;

/**
 * Хендлер получения списка объектов для выбора для MultyItem комбобокса.
 */
public abstract class AbstractGetPossibleAgreementsListActionHandler<A extends GetPossibleAgreementsAction<GetPossibleAgreementsListResponse>>
            extends AbstractGetPossibleAgreementsActionHandler<A, GetPossibleAgreementsListResponse>
{
    public AbstractGetPossibleAgreementsListActionHandler(Class<A> actionType)
    {
        super(actionType);
    }

    @Override
    public GetPossibleAgreementsListResponse executeInTransaction(A action, ExecutionContext execContext) throws DispatchException
    {
        Set<IAgreementService> selectableItems = Sets.newHashSet();
        // selectableItems is filled only when formList runs. On a cache hit it stays empty, and
        // the validation branch below then sees no selectable items.
        List<IAgreementService> list = getList(action, selectableItems);
        int totalSize = list.size();
        int start = action.getStart();
        // Only end is clamped to the list size. Example: size 30, requested 20..50 gives the slice
        // 20..30.
        int end = totalSize > action.getEnd() ? action.getEnd() : totalSize;
        // A current item combined with start and end both zero asks to check that item, not to
        // fetch a page.
        if (action.getCurrentItem() != null && action.getStart() == 0 && action.getEnd() == 0)
        {
            // Нужно проверить, что уже выбранное соглашение/услуга отображаются в валидном состоянии
            GetPossibleAgreementsListResponse response = new GetPossibleAgreementsListResponse(
                    selectableItems.contains(action.getCurrentItem()));
            for (IAgreementService item : selectableItems)
            {
                // A HashSet holds at most one element equal to the current item, so this adds that
                // item at most once.
                if (item.equals(action.getCurrentItem()))
                    response.getItems().add(item);
            }
            // If the current item is not selectable, all selectable items and the full list size
            // are sent instead.
            if (!response.includesCurrentValue())
            {
                response.getItems().addAll(selectableItems);
                response.setTotalSize(totalSize);
            }
            return response;
        }
        else if (isSearchAction(action))
        {
            List<IAgreementService> searchResult = Lists.newArrayList();
            // Matching is done on the lower-cased search string. The count returned by filterList
            // is reported as the total even when only the first 100 matches are sent; for example,
            // 250 matches send 100 items with a total of 250.
            int foundCount = TitleFilterUtils.filterList(action.getSearchString().toLowerCase(), list, searchResult);
            if (foundCount > 100)
                return new GetPossibleAgreementsListResponse(Lists.newArrayList(searchResult.subList(0, 100)), foundCount);
            else
                return new GetPossibleAgreementsListResponse(searchResult, foundCount);
        }
        else
            return new GetPossibleAgreementsListResponse(Lists.newArrayList(list.subList(start, end)), totalSize);
    }

    /**
     * Возвращает список, который заполняется в зависимости от типа наследника.
     *
     * @param action - действие
     * @param selectableItems - отображаемые элементы зависят от типа класса-предка
     * @return отсортированный список
     */
    protected abstract List<IAgreementService> formList(A action, Set<IAgreementService> selectableItems);

    /**
     * Получает список.
     */
    private List<IAgreementService> getList(A action, Set<IAgreementService> selectableItems)
    {
        if (!action.haveToReload())
        {
            Object list = possibleAgreementsInfoService.getFromCache(action.getActionUuid());
            if (list != null)
                return  (List<IAgreementService>)list;
        }
        List<IAgreementService> list = formList(action, selectableItems);
        // The freshly built list replaces any cached value under this action UUID, so later calls
        // without a reload reuse it.
        possibleAgreementsInfoService.putInCache(action.getActionUuid(), list);
        return list;
    }

    /**
     * Проверяет - есть ли поисковая строка в действии.
     */
    private boolean isSearchAction(A action)
    {
        // The null test runs first, so isEmptyTrim is never called with null.
        return (action.getSearchString() != null && !StringUtilities.isEmptyTrim(action.getSearchString()));
    }
}
