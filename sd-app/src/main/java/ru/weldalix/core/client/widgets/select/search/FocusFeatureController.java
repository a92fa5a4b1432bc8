package ru.weldalix.core.client.widgets.select.search;

import ru.weldalix.core.client.widgets.select.features.FeatureController;

/**
 * Controls the clear-cross icon of a select list for the search feature marked by T; bound per
 * marker type by SelectListSearchGinModule.
 */
public interface FocusFeatureController<T extends SearchFeature> extends FeatureController<T>
{
    /**
     * Содержит критерий, при выполнении которого будет показываться крестик
     * 
     */
    boolean searchCondition();

    /**
     * Метод для установки иконки крестика в поле
     * 
     * @param visibility
     *            - флаг, для определения видимости крестика в поле
     */
    void setDelImg(boolean visibility);

    /**
     * Moves focus to the selected-item field and re-evaluates the cross.
     */
    void setFocus(boolean focus);
}
