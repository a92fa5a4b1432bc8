package ru.weldalix.core.client.widgets.properties.container;

/**
 * Реализация хандлера после привязки для контейнера, которая имеет стандартное поведение (т.е. ничего не делает).
 *
 */
public class PropertyContainerAfterBindHandlerImpl implements PropertyContainerAfterBindHandler
{
    /**
     *  Стандартное поведение на событие бинда контейнера
     */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // пустой, поведение по умолчанию
    }
}
