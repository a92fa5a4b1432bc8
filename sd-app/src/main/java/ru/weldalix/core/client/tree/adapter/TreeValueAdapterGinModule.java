/*
 * Gin module that binds HasValueAdapter<T, R, M> as a singleton to a concrete adapter class, for
 * one value type and selection model. The single factory uses R = T with SingleAdapter, and multi
 * uses R = Collection<T>, with MultiAdapter unless another adapter class is given.
 */
package ru.weldalix.core.client.tree.adapter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;
import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;

public class TreeValueAdapterGinModule<T, M extends SelectionModel<T>> extends AbstractGinModule
{
    public static <T, M extends MultiSelectionModel<T>> TreeValueAdapterGinModule<T, M> multi(TypeLiteral<M> model,
        Class<?> adapter,
        Class<T> value)
    {
        // The return type becomes Collection<T>, matching the HasValueAdapter signature that multi
        // adapters implement.
        return new TreeValueAdapterGinModule<T, M>(model, adapter, Gin.type(Collection.class, Gin.type(value)), value);
    }

    public static <T, M extends MultiSelectionModel<T>> TreeValueAdapterGinModule<T, M> multi(TypeLiteral<M> model,
        Class<T> value)
    {
        // Defaults to MultiAdapter; the other overload accepts an alternative such as
        // HierarchicalMultiAdapter.
        return multi(model, MultiAdapter.class, value);
    }

    public static <T, M extends SingleSelectionModel<T>> TreeValueAdapterGinModule<T, M> single(TypeLiteral<M> model,
        Class<T> value)
    {
        return new TreeValueAdapterGinModule<T, M>(model, SingleAdapter.class, Gin.type(value), value);
    }

    /**
     * Precomputed Type pieces from which the adapter key and its implementation type are built.
     */
    final Type valueType;
    final Type modelType;
    final Class<?> adapterClass;
    final Type returnType;

    private TreeValueAdapterGinModule(TypeLiteral<M> model, Class<?> adapterClass, Type returnType,
        Class<T> valueType)
    {
        this.modelType = model.getType();
        this.adapterClass = adapterClass;
        this.returnType = returnType;
        this.valueType = Gin.type(valueType);
    }

    @Override
    protected void configure()
    {
        // The implementation gets the type arguments (T, M) in that order. Any adapter class
        // passed in must therefore declare exactly these two type parameters, as the three
        // adapters here do.
        install(Gin.bindSingleton(
            Gin.typeLiteral(HasValueAdapter.class, valueType, returnType, modelType),
            Gin.typeLiteral(adapterClass, valueType, modelType)));
    }
}
