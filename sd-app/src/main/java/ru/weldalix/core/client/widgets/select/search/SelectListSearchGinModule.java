/*
 * Binds FocusFeatureController and SearchFeatureController, parameterized by a SearchFeature
 * marker class, to implementation types. The defaults are the generic Impl classes parameterized
 * by the same marker. The fluent setters replace either one; call them before the module is
 * installed, because configure reads the fields when bindings are built.
 */
package ru.weldalix.core.client.widgets.select.search;

import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;

public class SelectListSearchGinModule<T extends SearchFeature> extends ParameterizedGinModule<T>
{
    public static <T extends SearchFeature> SelectListSearchGinModule<T> create(Class<T> clazz)
    {
        return new SelectListSearchGinModule<T>(clazz);
    }

    /**
     * Field initializers run after super(clazz), so the inherited clazz is already set when these
     * literals are built.
     */
    private TypeLiteral<? extends FocusFeatureController<T>> focusFeatureController = Gin.typeLiteral(
        FocusFeatureControllerImpl.class,
        clazz);
    private TypeLiteral<? extends SearchFeatureController<T>> searchFeatureController = Gin.typeLiteral(
        SearchFeatureControllerImpl.class,
        clazz);

    private SelectListSearchGinModule(Class<T> clazz)
    {
        super(clazz);
    }

    public SelectListSearchGinModule<T> setFocusFeatureController(
        Class<? extends FocusFeatureController<T>> focusFeatureController)
    {
        // TypeLiteral.get of a plain Class yields a raw type, so the given class should itself fix
        // the marker, as FocusFeatureControllerHasSearchImpl fixes HasSearch.
        this.focusFeatureController = TypeLiteral.get(focusFeatureController);
        return this;
    }

    public SelectListSearchGinModule<T> setSearchFeatureController(
        Class<? extends SearchFeatureController<T>> searchFeatureController)
    {
        this.searchFeatureController = TypeLiteral.get(searchFeatureController);
        return this;
    }

    @Override
    protected void configure()
    {
        bind(Gin.typeLiteral(FocusFeatureController.class, clazz)).to(focusFeatureController);
        bind(Gin.typeLiteral(SearchFeatureController.class, clazz)).to(searchFeatureController);
    }
}
