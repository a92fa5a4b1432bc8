package ru.weldalix.fts.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogMessages;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.fts.client.extended.result.ExtendedSearchResultsPlace;
import ru.weldalix.fts.client.extended.result.RefreshSearchResultsEvent;
import ru.weldalix.fts.client.simple.SimpleSearchResultsPlace;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хелпер по поиску
 *
 */
@Singleton
public class SearchHelper
{
    @Inject
    PlaceController placeController;
    @Inject
    CommonMessages messages;
    @Inject
    EventBus eventBus;
    @Inject
    Dialogs dialogs;
    @Inject
    DialogMessages dialogMessages;

    /**
     * @param searchResult
     * Map с найденными объектами. Ключи - это {@link ClassFqn
     * фуллнеймы классов}, к которым принадлежат найденные объекты. Значения - это
     * {@link List UUID найденных объектов}.
     * @return true если найден ровно один объект, false иначе (либо найден не
     * ровно один объект, либо у класса объекта нет карточки)
     */
    public boolean isSingleSearchResult(Map<ClassFqn, List<String>> searchResult)
    {
        // The map must hold exactly one class and that class exactly one UUID. Example: {A:[x]}
        // returns true, while {A:[x,y]} or {A:[x], B:[y]} returns false.
        if (searchResult.keySet().size() != 1)
        {
            return false;
        }
        Map.Entry<ClassFqn, List<String>> entry = searchResult.entrySet().iterator().next();
        if (entry.getValue().size() != 1)
        {
            return false;
        }
        // Classes without a card are excluded, because there would be no page to go to.
        if (Constants.NO_METACLASS_CARD.contains(entry.getKey()))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Перейти на расширенный поиск.
     *
     * @param text
     * текст поиска
     * @param filter
     * фильтр поиска
     * @param searchResult
     * результат поиска
     */
    public void redirectToExtendedResult(String text, Filters.Filter filter, SearchResult searchResult)
    {
        placeController.goTo(
                new ExtendedSearchResultsPlace(ExtendedSearchResultsPlace.ExtendedType.extended, searchResult)
                        .setSearchText(text).setSearchFilter(filter));
    }

    /**
     * Перейти на простой поиск.
     * 
     * @param text
     * текст поиска
     * @param searchResult
     * результат поиска
     */
    public void redirectToSimpleResult(String text, SearchResult searchResult)
    {
        placeController.goTo(new SimpleSearchResultsPlace(text, searchResult));
    }

    /**
     * Переход на карточку объекта при единственности результата, если у
     * класса объекта есть карточка
     *
     * @param searchResult
     * результат поиска
     *
     * @return true если такой переход был, иначе false
     */
    public boolean redirectToSingleResult(Map<ClassFqn, List<String>> searchResult)
    {
        if (isSingleSearchResult(searchResult))
        {
            // Safe to take the first entry: isSingleSearchResult has already ensured there is
            // exactly one entry with one UUID.
            List<String> uuids = searchResult.values().iterator().next();
            placeController.goTo(new UserPlace(uuids.get(0)));
            return true;
        }

        return false;
    }

    /**
     * Передает сообщение о том, что по данному запросу ничего не найдено.
     * 
     * @param searchResult
     * результат поиска
     * @param callback
     * коллбэк, который следует вызвать при закрытии диалогового окна,
     * сообщающего о том, что ничего не найдено
     * @return true если ничего не найдено, false, есть результаты
     */
    public boolean sayEmptyResult(Map<ClassFqn, List<String>> searchResult, final AsyncCallback<Void> callback)
    {
        // Only an empty map counts; a class key with an empty UUID list is not treated as empty
        // here.
        if (searchResult.isEmpty())
        {
            // The dialog is non-blocking, so true is returned before the user presses OK and the
            // callback runs later.
            dialogs.info(dialogMessages.info(), messages.emptySearchResult(), new DialogCallback()
            {
                @Override
                protected void onOK(Dialog widget)
                {
                    super.onOK(widget);
                    callback.onSuccess(null);
                }
            }, Dialogs.Buttons.OK);
            // Если на странице уже был список "расширенного результата",
            // сообщаем ему, что надо обновиться
            if (placeController.getWhere() instanceof ExtendedSearchResultsPlace)
            {
                eventBus.fireEvent(new RefreshSearchResultsEvent());
            }
            return true;
        }
        return false;
    }
}
