package ru.weldalix.metainfoadmin.client.wf.responsibility;

/**
 * Строитель страниц {@link ResponsibilityTransferTeamPresenter}.
 * 
 */
public interface ResponsibilityTransferTeamPresenterProvider<T>
{
    /**
     * Платформенный метод создания презентера по контексту.
     */
    public T create(ResponsibilityContext context, boolean transposed);
}
