package ru.weldalix.core.shared;

/**
 * Объект, название которого можно получить на заданном языке
 */
public interface HasLocalizedTitle
{
    /**
     * @param lang код языка
     * @return название на заданном языке
     */
    String getTitle(String lang);
}
