/*
 * Gin module that binds value helpers for one tree node type T. It binds a single-value formatter
 * and an optional multi-value formatter, both named FORMATTER. It also binds the hidden root node
 * named HIDDEN_ROOT and a node expander. Create it with create, then set the root provider and
 * formatters through the chained setters before installation. The expander defaults to
 * TreeNodeExpanderImpl<T> unless replaced.
 */
package ru.weldalix.core.client.tree;

import com.google.common.base.Function;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.reflect.Type;
import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.tree.TreeNodeExpander;
import ru.weldalix.core.client.widgets.tree.TreeNodeExpanderImpl;

public class TreeValueGinModule<T> extends AbstractGinModule
{
    /**
     * One name serves both formatter bindings. They cannot collide because their keys differ in
     * generic type: Function<T, String> versus Function<Collection<T>, String>.
     */
    public final static String FORMATTER = "DTOFormatter";

    public static <T> TreeValueGinModule<T> create(Class<T> treeNode)
    {
        return new TreeValueGinModule<T>(treeNode);
    }

    final private Class<T> treeNode;
    private Class<? extends Provider<T>> rootNodeProvider;
    private TypeLiteral<? extends TreeNodeExpander<T>> nodeExpander;
    final private Type treeNodeType;
    private TypeLiteral<? extends Function<T, String>> treeSingleValueFormatter;
    private TypeLiteral<? extends Function<Collection<T>, String>> treeMultiValueFormatter;

    private TreeValueGinModule(Class<T> treeNode)
    {
        this.treeNode = treeNode;
        treeNodeType = Gin.type(treeNode);
        // Default expander, so setTreeNodeExpander is needed only to swap in another
        // implementation.
        nodeExpander = Gin.typeLiteral(TreeNodeExpanderImpl.class, treeNode);
    }

    public TreeValueGinModule<T> setRootNodeProvider(Class<? extends Provider<T>> rootNodeProvider)
    {
        this.rootNodeProvider = rootNodeProvider;
        return this;
    }

    public TreeValueGinModule<T> setTreeMultiValueFormatter(
        TypeLiteral<? extends Function<Collection<T>, String>> treeMultiValueFormatter)
    {
        this.treeMultiValueFormatter = treeMultiValueFormatter;
        return this;
    }

    public TreeValueGinModule<T> setTreeNodeExpander(TypeLiteral<? extends TreeNodeExpander<T>> nodeExpander)
    {
        this.nodeExpander = nodeExpander;
        return this;
    }

    public TreeValueGinModule<T> setTreeSingleValueFormatter(
        TypeLiteral<? extends Function<T, String>> treeSingleValueFormatter)
    {
        this.treeSingleValueFormatter = treeSingleValueFormatter;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure()
    {
        // Unlike the multi formatter, this binding is made without checking for null, so the
        // single-value formatter is expected to be set.
        bind(Gin.typeLiteral(Function.class, treeNodeType, Gin.type(String.class))).annotatedWith(Names.named(FORMATTER))
            .to(
                treeSingleValueFormatter)
            .in(Singleton.class);
        // Optional: when no multi-value formatter was set, no Function<Collection<T>, String> is
        // bound under FORMATTER.
        if (treeMultiValueFormatter != null)
        {
            bind(Gin.typeLiteral(Function.class, Gin.type(Collection.class, treeNodeType), Gin.type(String.class)))
                .annotatedWith(Names.named(FORMATTER))
                .to(treeMultiValueFormatter)
                .in(Singleton.class);
        }
        // Singleton scope means every injection of the named root gets the same node instance from
        // rootNodeProvider.
        bind(treeNode).annotatedWith(Names.named(TreeGinjector.HIDDEN_ROOT)).toProvider(rootNodeProvider)
            .in(Singleton.class);

        // Left unscoped, so each injection point gets its own expander instance.
        bind(Gin.typeLiteral(TreeNodeExpander.class, treeNodeType)).to(nodeExpander);
    }

}
