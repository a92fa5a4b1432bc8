/*
 * Supplies a predicate that keeps only catalogs whose item metaclass is not hidden and is not
 * accepted by the folder catalog FQN check. notHidden always returns the same shared, negated
 * instance of the hidden-catalog check.
 */
package ru.weldalix.metainfo.shared.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Фильтры над каталогами.
 *
 */
@SuppressWarnings("Convert2MethodRef")
public class CatalogFilters
{
    private static class HiddenCatalogPredicate implements Predicate<Catalog>
    {
        @Override
        public boolean apply(Catalog catalog)
        {
            Preconditions.checkNotNull(catalog);
            if (catalog.getItemMetaClass().isHidden())
            {
                return true;
            }
            // A catalog also counts as hidden when FolderCatalog.FQN.isSomeClass accepts its item
            // class FQN, so such catalogs are filtered out as well.
            return Constants.FolderCatalog.FQN.isSomeClass(catalog.getItemMetaClass().getFqn());
        }
    }

    /**
     * Возвращает предикат для выборки не скрытых каталогов.
     */
    public static Predicate<Catalog> notHidden()
    {
        return NOT_HIDDEN;
    }

    private static final Predicate<Catalog> NOT_HIDDEN = Predicates.not(new HiddenCatalogPredicate());

}
