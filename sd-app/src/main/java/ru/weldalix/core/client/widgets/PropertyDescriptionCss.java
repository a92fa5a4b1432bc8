/*
 * CSS resource giving the class names used when a property's description is shown on a form or on
 * a card.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

/**
 * Стили описания свойства на форме и карточке
 */
public interface PropertyDescriptionCss extends CssResource
{
    String bottomCloudIcon();

    String descriptionOnCard();

    String descriptionOnForm();

    String descriptionWrapOnForm();

    String formLabelWithDescription();

    String hintLogo();

    String topCloudIcon();

    String valueAlignTop();
}
