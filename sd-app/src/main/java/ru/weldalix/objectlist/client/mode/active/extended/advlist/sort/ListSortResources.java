package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Singleton;

/**
 * A single shared bundle instance is injected wherever sort sprites or the sort stylesheet are
 * needed; the four images pair an active and a disabled sprite for each direction.
 */
@Singleton
public interface ListSortResources extends ClientBundle
{
    /**
     * Получить стиль сортировки
     */
    @Source("ListSort.css")
    ListSortCss style();

    /**
     * <p>
     * Получить стандартный спрайт сортировки по убыванию
     * </p>
     */
    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_down.png")
    ImageResource sortDown();

    /**
     * <p>
     * Получить стандартный спрайт сортировки по возрастанию
     * </p>
     */
    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_up.png")
    ImageResource sortUp();

    /**
     * <p>
     * Получить неактивный спрайт сортировки по убыванию
     * </p>
     */
    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_down_disable.png")
    ImageResource sortDownDisable();

    /**
     * <p>
     * Получить неактивный спрайт сортировки по возрастанию
     * </p>
     */
    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_up_disable.png")
    ImageResource sortUpDisable();
}
