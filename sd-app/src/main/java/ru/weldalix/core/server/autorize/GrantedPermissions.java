/*
 * Keeps the permissions granted to a user as a stack, plus a flag meaning the user has every
 * permission. Callers push grants before guarded work and pop the same objects afterwards in
 * reverse order. popPermission compares by identity with the top, so each pop must match its push
 * exactly.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class GrantedPermissions
{
    /**
     * Если сам пользователь имеет все возможные права.
     */
    private boolean allPermissions = false;

    /**
     * The head of the LinkedList is the top: push and pop both work at the front.
     */
    private LinkedList<GrantedPermission> permissionStack = new LinkedList<GrantedPermission>();

    GrantedPermissions()
    {
        // package-protected constructor
    }

    public Iterable<GrantedPermission> getAll()
    {
        return Collections.unmodifiableCollection(permissionStack);
    }

    public boolean hasAllPermissions()
    {
        return allPermissions;
    }

    public void popPermission(GrantedPermission gp) throws IllegalStateException
    {
        // The top is removed before the identity check, so on a mismatch it is already gone; on an
        // empty stack LinkedList.pop throws NoSuchElementException.
        GrantedPermission top = permissionStack.pop();
        if (top != gp)
        {
            throw new IllegalStateException();
        }
    }

    public void popPermissions(Iterable<GrantedPermission> gps) throws IllegalStateException
    {
        // Iterables that are not lists are copied so they can be walked backwards.
        List<GrantedPermission> g = gps instanceof List<?> ? (List<GrantedPermission>)gps : Lists.newArrayList(gps);
        // Goes from last to first because pushPermissions pushes in forward order: pushing [a, b]
        // leaves b on top, so b is popped before a.
        for (ListIterator<GrantedPermission> it = g.listIterator(g.size()); it.hasPrevious();)
        {
            popPermission(it.previous());
        }
    }

    public void pushPermission(GrantedPermission gp)
    {
        permissionStack.push(gp);
    }

    public void pushPermissions(Iterable<GrantedPermission> gps)
    {
        for (GrantedPermission gp : gps)
        {
            pushPermission(gp);
        }
    }

    public GrantedPermissions setAllPermissions(boolean allPermissions)
    {
        this.allPermissions = allPermissions;
        // Returns this so the call can be chained.
        return this;
    }
}
