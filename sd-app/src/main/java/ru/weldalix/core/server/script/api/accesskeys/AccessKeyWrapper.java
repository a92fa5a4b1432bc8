/*
 * Exposes an AccessKey to scripts, forwarding reads to it and delegating each setter to the
 * entity's chainable setter. A setter changes the one wrapped key and returns a new wrapper around
 * that same instance, so the old and new wrappers see the same state. Nothing here saves the
 * change; persisting it is left to AccessKeyDao.
 */
package ru.weldalix.core.server.script.api.accesskeys;

import java.util.Date;

/**
 * Обертка-реализация AccessKey
 *
 */
public class AccessKeyWrapper implements IAccessKeyWrapper
{
    /**
     * The same entity is shared with every wrapper that the setters return.
     */
    private AccessKey key;

    public AccessKeyWrapper(AccessKey key)
    {
        this.key = key;
    }

    public Date getDeadline()
    {
        return key.getDeadline();
    }

    public AccessKeyType getType()
    {
        return key.getType();
    }

    public String getUsername()
    {
        return key.getUsername();
    }

    @Override
    public String getUuid()
    {
        return key.getUuid();
    }

    public IAccessKeyWrapper setDeadline(Date deadline)
    {
        // This is not a copy: key.setDeadline returns the same entity, so this wrapper also sees
        // the new deadline.
        return new AccessKeyWrapper(key.setDeadline(deadline));
    }

    public IAccessKeyWrapper setDeadlineDays(int days)
    {
        return new AccessKeyWrapper(key.setDeadlineDays(days));
    }

    public IAccessKeyWrapper setDeadlineHours(int hours)
    {
        return new AccessKeyWrapper(key.setDeadlineHours(hours));
    }

    public IAccessKeyWrapper setDeadlineMinutes(int minutes)
    {
        return new AccessKeyWrapper(key.setDeadlineMinutes(minutes));
    }

    public IAccessKeyWrapper setDisposable()
    {
        return new AccessKeyWrapper(key.setDisposable());
    }

    public IAccessKeyWrapper setReusable()
    {
        return new AccessKeyWrapper(key.setReusable());
    }

    @Override
    public String toString()
    {
        return "AccessKey [deadline=" + key.getDeadline() + ", type=" + key.getType() + ", username=" + key.getUsername() + "]";
    }
}
