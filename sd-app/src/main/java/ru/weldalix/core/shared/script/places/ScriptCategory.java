/*
 * Defines the contract shared by the script category enums: a title message key, a catalog flag
 * and the constant name. It also provides a shared Guava predicate for filtering categories by
 * that flag.
 */
package ru.weldalix.core.shared.script.places;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.core.shared.HasTitleCode;

public interface ScriptCategory extends HasTitleCode, Serializable, IsSerializable
{
    /**
     * Marked XmlTransient so JAXB does not bind the shared predicate instance.
     */
    @XmlTransient
    IsCatalogCategoryPredicate IS_CATALOG_CATEGORY_PREDICATE = new IsCatalogCategoryPredicate();

    public boolean isCatalogCategory();

    /**
     * Declared here so the enums' built-in Enum.name() is reachable through this interface.
     */
    public String name();

    public static final String SCRIPT_CATEGORY = "category";

    @XmlTransient
    static class IsCatalogCategoryPredicate implements Predicate<ScriptCategory>
    {
        @Override
        public boolean apply(ScriptCategory input)
        {
            // Null input yields false instead of throwing.
            return input != null && input.isCatalogCategory();
        }
    }
}
