/*
 * Keeps named QueryTranslationCustomizer instances in a map stored as the "Customizers" parameter
 * of the session filter "Query Translation Customization", which is how NauQueryTranslator finds
 * them through its enabled filters. It also offers helpers that unlink nodes from ANTLR child and
 * sibling chains. Setting a customizer enables the filter and creates the map on first use, and
 * removing the last one disables the filter.
 */
package org.hibernate.hql;

import antlr.collections.AST;

import com.google.common.base.Predicate;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.hql.internal.ast.tree.FromClause;
import org.hibernate.hql.internal.ast.tree.FromElement;
import org.hibernate.internal.FilterImpl;

public class NauQueryUtils {

    /**
     * Returns null when no filters are given, the filter is not enabled, it has no map, or the
     * name is absent; the translator turns that null into a QueryException.
     */
    public static QueryTranslationCustomizer extractQueryTranslationCustomizer(Map enabledFilters, String param) {
        FilterImpl filter = enabledFilters != null
                ? (FilterImpl) enabledFilters.get("Query Translation Customization") : null;
        if (filter != null) {
            Map<String, ? extends QueryTranslationCustomizer> map = (Map) filter.getParameter("Customizers");
            if (map != null) {
                return map.get(param);
            }
        }
        return null;
    }

    /**
     * @param alias - alias of {@link FromElement}, that you want to delete
     */
    public static void removeFromElementWithAlias(FromClause fromClause, final String alias) {
        removeASTDeep(fromClause, null, new Predicate<AST>() {
            @Override
            public boolean apply(AST input) {
                return input instanceof FromElement && alias.equals(((FromElement) input).getClassAlias());
            }
        });
    }

    public static void removeQueryTranslationCustomizer(Session session, String name) {
        FilterImpl filter = (FilterImpl) session.getEnabledFilter("Query Translation Customization");
        if (filter == null) {
            return;
        }
        Map<String, QueryTranslationCustomizer> map = (Map) filter.getParameter("Customizers");
        if (map != null) {
            map.remove(name);
        }
        // The filter is also disabled when it carries no map at all, so an enabled filter here
        // always holds at least one customizer.
        if (map == null || map.isEmpty()) {
            session.disableFilter("Query Translation Customization");
        }
    }

    public static void setQueryTranslationCustomizer(Session session, String name, QueryTranslationCustomizer instance) {
        FilterImpl filter = (FilterImpl) session.enableFilter("Query Translation Customization");
        Map<String, QueryTranslationCustomizer> map = (Map) filter.getParameter("Customizers");
        if (map == null) {
            map = new HashMap<String, QueryTranslationCustomizer>();
            filter.setParameter("Customizers", map);
        }
        map.put(name, instance);
    }

    /**
     * Scans one sibling chain, starting at parent's first child when parent is given, otherwise at
     * prev's next sibling. A match is unlinked and the same position is checked again, while a
     * non-match becomes prev. For children A, B, C with B matching, the chain ends as A, C.
     */
    static void removeAST(AST parent, AST prev, Predicate<AST> filter) {
        AST removed = parent != null ? parent.getFirstChild() : (prev != null ? prev.getNextSibling() : null);
        if (removed == null) {
            return;
        }
        if (filter.apply(removed)) {
            removeNode(parent, prev, removed);
            removeAST(parent, prev, filter);
        } else {
            removeAST(null, removed, filter);
        }
    }

    /**
     * Same scan as removeAST, but each node that survives is also searched through its own
     * children, so matches are removed at any depth.
     */
    static void removeASTDeep(AST parent, AST prev, Predicate<AST> filter) {
        AST removed = parent != null ? parent.getFirstChild() : (prev != null ? prev.getNextSibling() : null);
        if (removed == null) {
            return;
        }
        if (filter.apply(removed)) {
            removeNode(parent, prev, removed);
            removeASTDeep(parent, prev, filter);
        } else {
            removeASTDeep(null, removed, filter);
            removeASTDeep(removed, null, filter);
        }
    }

    static void removeFilterConditions(AST whereClause) {
        removeAST(whereClause, null, new Predicate<AST>() {
            @Override
            public boolean apply(AST input) {
                return input.getType() == 150;
            }
        });
    }

    /**
     * With a parent, only its first child can be removed, so prev must be null; without a parent,
     * prev's next sibling is removed. The detached node loses its children and sibling links.
     */
    static void removeNode(AST parent, AST prev, AST removed) {
        if (parent != null) {
            if (prev == null) {
                parent.setFirstChild(removed.getNextSibling());
                removed.setFirstChild(null);
                removed.setNextSibling(null);
            } else {
                throw new IllegalArgumentException();
            }
        } else if (prev != null) {
            prev.setNextSibling(removed.getNextSibling());
            removed.setFirstChild(null);
            removed.setNextSibling(null);
        } else {
            throw new IllegalArgumentException();
        }
    }

}
