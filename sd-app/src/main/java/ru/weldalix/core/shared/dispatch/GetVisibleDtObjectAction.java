package ru.weldalix.core.shared.dispatch;

/**
 * Действие, позволяющее получить данные об объекте, который доступен пользователю по группе доступа
 */
public class GetVisibleDtObjectAction extends GetDtObjectAction
{
    public GetVisibleDtObjectAction()
    {
    }

    /**
     * Passes only the uuid to the parent constructor; the subclass adds no fields of its own.
     */
    @SuppressWarnings("squid:S2234")
    public GetVisibleDtObjectAction(String uuid)
    {
        super(uuid);
    }
}
