/*
 * Reply to CopyObjectAction reporting how many copies were made, which attribute names were not
 * copied, the UUIDs involved and an optional error message. The four-argument constructor
 * delegates to the three-argument one and then adds the message, so the message stays null when
 * the shorter form is used.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на {@link CopyObjectAction}.
 *
 *
 */
public class CopyObjectResponse implements Result
{
    private int copiedObjects;
    private HashSet<String> notCopiedAttrs;
    private HashSet<String> uuids;
    private String errorMessage;

    public CopyObjectResponse(int copiedObjects, HashSet<String> notCopiedAttrs, HashSet<String> uuids)
    {
        this.copiedObjects = copiedObjects;
        this.notCopiedAttrs = notCopiedAttrs;
        this.uuids = uuids;
    }

    public CopyObjectResponse(int copiedObjects, HashSet<String> notCopiedAttrs, HashSet<String> uuids,
            String errorMessage)
    {
        this(copiedObjects, notCopiedAttrs, uuids);
        this.errorMessage = errorMessage;
    }

    protected CopyObjectResponse()
    {
        // GWT
    }

    public int getCopiedObjects()
    {
        return copiedObjects;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Returns the stored HashSet itself, so callers share the response's own set.
     */
    public Set<String> getNotCopiedAttrs()
    {
        return notCopiedAttrs;
    }

    public Set<String> getUuids()
    {
        return uuids;
    }
}
