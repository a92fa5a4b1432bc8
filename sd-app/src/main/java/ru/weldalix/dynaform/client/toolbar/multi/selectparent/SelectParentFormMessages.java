package ru.weldalix.dynaform.client.toolbar.multi.selectparent;

import javax.inject.Inject;

/**
 * Локализуемые сообщения формы выбора родительского элемента.
 */
public abstract class SelectParentFormMessages<T extends SelectParentFormContext>
{
    /**
     * Wording shared by all forms; subclasses give only the caption and the apply button text.
     */
    @Inject
    SelectParentFormAllMessages messages;

    public abstract String applyButtonCaption();

    /**
     * Заголовок для выбора координат переносимых объектов
     */
    public String currentLocation()
    {
        return messages.currentLocation();
    }

    public abstract String formCaption();

    public String parentDontChanged()
    {
        return messages.parentDontChanged();
    }

    public String parentNotSelected()
    {
        return messages.parentNotSelected();
    }

    /**
     * Заголовок поля выбора нового места
     */
    public String selectParentCaption()
    {
        return messages.selectParentCaption();
    }
}
