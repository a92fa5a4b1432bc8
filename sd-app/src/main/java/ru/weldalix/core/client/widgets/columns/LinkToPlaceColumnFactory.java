package ru.weldalix.core.client.widgets.columns;

/**
 * Создатель колонок со ссылками на место
 */
public interface LinkToPlaceColumnFactory<T>
{
    /**
     * Создаёт
     * @param placeProvider провайдер места
     * @return {@link LinkToPlaceColumn}
     */
    LinkToPlaceColumn<T> getColumn(PlaceProvider<T> placeProvider);

    /**
     * Создаёт
     * @param placeProvider провайдер места
     * @param columnCssClass css-класс для колонки
     * @return {@link LinkToPlaceColumn}
     */
    LinkToPlaceColumn<T> getColumn(PlaceProvider<T> placeProvider, String columnCssClass);

    /**
     * Создаёт
     * @param placeProvider провайдер места
     * @return {@link PlaceColumn}
     */
    PlaceColumn<T> placeColumn(PlaceProvider<T> placeProvider);

    /**
     * Создаёт
     * @param placeProvider провайдер места
     * @param columnCssClass css-класс для колонки
     * @return {@link PlaceColumn}
     */
    PlaceColumn<T> placeColumn(PlaceProvider<T> placeProvider, String columnCssClass);
}
