package ru.weldalix.core.client.widgets.columns;

/**
 * Создатель колонок со ссылкой на место. При переходе по ссылке текущее место запоминается для возврата
 */
public interface LinkToPlaceColumnWithPrevLinkFacrory<T>
{
    /**
     * Создаёт
     * @param prevLinkMessage сообщение ссылки возврата
     * @param placeProvider провайдер place
     * @return {@link LinkToPlaceColumnWithPrevLink}
     */
    LinkToPlaceColumnWithPrevLink<T> getColumn(String prevLinkMessage, PlaceProvider<T> placeProvider);
}
