/*
 * Edit request whose edited value is a collection of object UUIDs. It carries change properties
 * plus a separate comment property map.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.Collection;

import ru.weldalix.common.shared.utils.MapProperties;

public class ChangeResponsibleWithAddCommentAction
        extends AbstractEditObjectAction<Collection<String>, ChangeResponsibleWithAddCommentActionResult>
{
    private MapProperties comment;

    /**
     * Reads the inherited value field, which holds the UUIDs given to the constructor.
     */
    public Collection<String> getUuids()
    {
        return value;
    }

    public ChangeResponsibleWithAddCommentAction(Collection<String> uuids, MapProperties properties,
            MapProperties comment)
    {
        super(uuids, properties);
        this.comment = comment;
    }

    protected ChangeResponsibleWithAddCommentAction()
    {
    }

    protected ChangeResponsibleWithAddCommentAction(Collection<String> uuids, MapProperties properties)
    {
        // Supplies an empty comment map so getComment does not return null on this path.
        this(uuids, properties, new MapProperties());
    }

    public MapProperties getComment()
    {
        return this.comment;
    }
}
