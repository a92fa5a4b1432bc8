/*
 * Value-map context for escalation tables in which the catalog, event bus and metaclass may each
 * be null. The getters only return the inherited values but are declared @CheckForNull, so callers
 * are warned to check them. getExcludeCodes adds code and targetAttrs to the exclusions the base
 * class returns.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.ValueMapContext;

public class EscalationValueMapContext extends ValueMapContext
{
    /**
     * All three arguments are assisted and nullable; EscalationVMapPresenter passes null for each.
     */
    @Inject
    public EscalationValueMapContext(@Assisted @Nullable Catalog catalog, @Assisted @Nullable EventBus eventBus,
            @Assisted @Nullable MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }

    @Override
    @CheckForNull
    public Catalog getCatalog()
    {
        return super.getCatalog();
    }

    @Override
    @CheckForNull
    public EventBus getEventBus()
    {
        return super.getEventBus();
    }

    @Override
    @CheckForNull
    public MetaClass getMetaClass()
    {
        return super.getMetaClass();
    }

    @Override
    protected Set<String> getExcludeCodes()
    {
        Set<String> result = super.getExcludeCodes();
        result.add("code");
        result.add("targetAttrs");
        return result;
    }

}
