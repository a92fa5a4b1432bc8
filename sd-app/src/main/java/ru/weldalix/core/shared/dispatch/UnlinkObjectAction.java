package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Удаляет ссылки на другие объекты
 *
 */
public class UnlinkObjectAction implements Action<GetDtObjectResponse>
{

    private String uuid;
    private String attribute;
    /**
     * Held as an ArrayList rather than List so that GWT serialization has a concrete type.
     */
    private ArrayList<String> linkedUuids;

    /**
     * Конструктор
     *
     * @param uuid
     *              uuid объекта, у которого удаляются ссылки
     * @param attribute
     *              обратный атрибут, по которому проходит связь
     * @param linkedUuids
     *              uuid объектов, из которых удаляются ссылки
     */
    public UnlinkObjectAction(String uuid, String attribute, ArrayList<String> linkedUuids)
    {
        this.uuid = uuid;
        this.attribute = attribute;
        // Stored by reference, not copied, so changes the caller makes afterwards still show until
        // the action is serialized.
        this.linkedUuids = linkedUuids;
    }

    // конструктор для сериализации
    protected UnlinkObjectAction()
    {
    }

    public String getAttribute()
    {
        return attribute;
    }

    /**
     * Returns the stored list itself, so callers can modify it.
     */
    public List<String> getLinkedUuids()
    {
        return linkedUuids;
    }

    public String getUuid()
    {
        return uuid;
    }

}
