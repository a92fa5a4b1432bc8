package ru.weldalix.core.client.widgets.select.search;

import ru.weldalix.core.client.widgets.select.features.FeatureController;

/**
 * Контроллер, описывающий поведение компонента осуществляющего поиск по списку {@link SelectWidgetItem}.
 * <p/>
 * Содержит метод {@link #bind()} для привязки логики поиска и соответствующие хендлеры событий. А
 * так же методы {@link #clear()} для очистки данных полученных при поиске, {@link #firstItemAdded()} для снятия блокировки с поля 
 * и {@link #selectClicked()} для определения момента, когда пользователь нажал клавишу Backspace (Delete)
 * 
 * 
 */
public interface SearchFeatureController<T extends SearchFeature> extends FeatureController<T>
{
    /**
     * Вызывается каждый раз после генерации списка.<br/>
     * Используется для поиска по списку {@link SelectWidgetItem}.
     */
    void clear();

    /**
     * Вызывается каждый раз, когда в списке появился хотя бы один элемент.<br/>
     * Используется для допуска к поиску возможности редактировать поле
     */
    void firstItemAdded();

    /**
     * Вызывается дважды при нажатии Backspace (Delete). <br/>
     * Используется для удаления скрытых при поиске значений из списка при закрытии {@link PopupPanel}
     */
    void selectClicked();
}
