/*
 * Singleton settings for the catalog sub-tree. They control whether the system group, the user
 * group and the add-catalog tool appear (all on by default), and which catalog codes are shown.
 * The presenter reads the flags once in onBind, so they must be set before binding. The predicate
 * is read on every refresh.
 */
package ru.weldalix.admin.client.navtree.metainfo.catalog;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.Catalog;

@Singleton
public class CatalogSubTreePresenterSettings
{
    private boolean withAddCatalog = true;
    /**
     * Null means no filtering: every catalog the service returns is shown.
     */
    private Set<String> enabledCatalogs = null;
    private boolean withSystem = true;
    private boolean withUser = true;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Predicate<Catalog> getCatalogsPredicate()
    {
        // A raw cast is needed because the code filter is not typed as Predicate<Catalog>. A
        // non-null set gives the HasCode filter built from those codes. An empty set is still
        // non-null, so the filter is used rather than alwaysTrue.
        return enabledCatalogs == null ? Predicates.<Catalog>alwaysTrue()
                : (Predicate)new HasCode.HasCodeFilter(enabledCatalogs);
    }

    // ------------ Accessors -------------

    public boolean isWithAddCatalog()
    {
        return withAddCatalog;
    }

    public boolean isWithSystem()
    {
        return withSystem;
    }

    public boolean isWithUser()
    {
        return withUser;
    }

    // ------------ Mutators -------------

    public void setEnabledCatalogs(Set<String> enabledCatalogs)
    {
        // Keeps the caller's set itself rather than a copy. It takes effect on the next refresh.
        this.enabledCatalogs = enabledCatalogs;
    }

    public void setWithAddCatalog(boolean withAddCatalog)
    {
        this.withAddCatalog = withAddCatalog;
    }

    public void setWithSystem(boolean withSystem)
    {
        this.withSystem = withSystem;
    }

    public void setWithUser(boolean withUser)
    {
        this.withUser = withUser;
    }

}
