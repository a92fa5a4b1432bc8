package ru.weldalix.metainfoadmin.client;

import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

/**
 * Элемент раздела: ссылка с названием на место в приложении и описание
 */
@ImplementedBy(SectionItemImpl.class)
public interface SectionItem extends IsWidget
{
    /**
     * Sets the text shown alongside the link. The link text is set separately by setTitle.
     */
    void setDescription(String text);

    /**
     * @param place место, на которое ведет элемент
     */
    void setPlace(Place place);

    /**
     * Sets the link text. The place the link leads to is set separately by setPlace.
     */
    void setTitle(String text);
}
