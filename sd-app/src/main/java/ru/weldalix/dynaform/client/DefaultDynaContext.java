/*
 * Holds the object, metaclass and optional permissions of one form context, placed below an
 * optional parent context. Permission checks use the local PermissionHolder when one is set, and
 * otherwise ask the parent chain. Changing the object through setObject normally fires a
 * context-changed event. setObjects and setPermissions change state silently.
 */
package ru.weldalix.dynaform.client;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.content.AbstractContext;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Стандартная реализация DynaContext
 *
 */
public class DefaultDynaContext extends AbstractContext implements ChildDynaContex
{
    @CheckForNull
    private DtObject object;
    @CheckForNull
    private PermissionHolder permissions;

    public DefaultDynaContext(@Nullable Context parentContext, MetaClass mc, @Nullable DtObject object)
    {
    	// Gives the context its own new event bus and no error handler.
    	this(parentContext, mc, object, new SimpleEventBus(), null);
    }

	public DefaultDynaContext(Context parentContext, MetaClass mc, @Nullable DtObject object, EventBus eventBus)
	{
		// parentContext is dereferenced here, so this constructor needs a non-null parent.
		super(parentContext, mc, eventBus, parentContext.getErrorAndAttentionMsgHandler());
		this.object = object;
	}

    public DefaultDynaContext(@Nullable Context parentContext, @Nullable MetaClass mc, @Nullable DtObject object, EventBus eventBus,
			@Nullable ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
	{
		super(parentContext, mc, eventBus, errorAndAttentionMsgHandler);
		this.object = object;
	}

    public DefaultDynaContext(DtObject object)
    {
        this(null, null, object);
        this.object = object;
    }

    public DefaultDynaContext(DynaContext parentContext, EventBus eventBus)
    {
        // Copies the parent's metaclass and current object at construction time; the parent's
        // later object changes are not seen here.
        this(parentContext, parentContext.getMetainfo(), parentContext.getObject(), eventBus);
    }

    public DefaultDynaContext(MetaClass metainfo, DtObject object, @Nullable PermissionHolder permissions)
    {
        // There is no parent, so permission checks depend only on the given holder; with null they
        // deny until setPermissions supplies one.
        this(null, metainfo, object);

        this.permissions = permissions;
    }

    @Override
    public List<ClassFqn> getMetaClassesFqn()
    {
        MetaClass metainfo = getMetainfo();
        CommonUtils.assertNotNull(metainfo, "Metainfo");

        return ImmutableList.of(metainfo.getFqn());
    }

    @CheckForNull
	@Override
    public DtObject getObject()
    {
        return object;
    }

    @Override
	public Set<DtObject> getObjects()
	{
		// Returns a new single-element set on each call; when object is null the set holds null.
		return Sets.newHashSet(object);
	}

	@CheckForNull
    @Override
    public DynaContext getParentContext()
    {
        // The parent must be a DynaContext or null, or the cast throws ClassCastException.
        return (DynaContext)super.getParentContext();
    }

	@Override
    public PermissionHolder getPermissions()
	{
		return permissions;
	}

	@Override
    public boolean hasPermission(Content content, String permissionKey)
	{
		// Local permissions win: with a holder set, the parent is never asked. Without one, a
		// context defers to its parent, and one with no parent returns false.
		if (null != permissions)
		{
			return permissions.hasPermission(content, permissionKey);
		}

        DynaContext parentContext = getParentContext();

        if(null != parentContext)
		{
			return parentContext.hasPermission(content, permissionKey);
		}

        return false;
	}

	@Override
	public boolean hasPermission(String contentUuid, String permissionKey)
	{
		if (null != permissions)
		{
			return permissions.hasPermission(contentUuid, permissionKey);
		}

		DynaContext parentContext = getParentContext();

        if(null != parentContext)
        {
            return parentContext.hasPermission(contentUuid, permissionKey);
        }

		return false;
	}

	public void setObject(DtObject object)
	{
		this.object = object;
		fireContextChanged();
	}

	/**
	 * Устанавливает новый object. Опционально оповещает об изменениях
	 * @param object
	 * @param fireEvent
	 */
	public void setObject(@Nullable DtObject object, boolean fireEvent)
	{
		this.object = object;
		if(fireEvent)
		{
		    fireContextChanged();
		}
	}

	@Override
	public void setObjects(List<DtObject> objects)
	{
		// Only the first element is kept and no change event is fired; an empty list leaves the
		// object unchanged.
		if(!objects.isEmpty())
		{
			this.object = objects.get(0);
		}
	}

    /**
     * Returns this for chaining; no change event is fired.
     */
    public DefaultDynaContext setPermissions(PermissionHolder permissions)
	{
		this.permissions = permissions;
		return this;
	}
}
