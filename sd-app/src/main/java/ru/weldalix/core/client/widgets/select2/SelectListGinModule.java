/*
 * Builds the GIN bindings for select lists of one element type. create() takes the element class,
 * the optional setters record which code and title extractors to use, and configure() turns that
 * into bindings when the module is installed. The setters therefore have to be called before
 * installation. Besides the extractors, it binds the empty, no-empty, any and all option
 * controllers and the single-select (with and without search) and multi-select list types for the
 * same element class.
 */
package ru.weldalix.core.client.widgets.select2;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.core.client.widgets.select2.multi.anyoption.AnyOptionController;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.client.widgets.select2.single.alloption.AllOptionController;
import ru.weldalix.core.client.widgets.select2.single.emptyoption.EmptyOptionController;
import ru.weldalix.core.client.widgets.select2.single.emptyoption.NoEmptyOptionController;

/**
 * Настройка GIN для select'ов
 *
 * @param <T> тип элемента списка
 */
public class SelectListGinModule<T> extends ParameterizedGinModule<T>
{
    public static <T> SelectListGinModule<T> create(Class<T> clazz)
    {
        return new SelectListGinModule<>(clazz);
    }

    private SelectListGinModule(Class<T> clazz)
    {
        super(clazz);
    }

    private TypeLiteral<? extends SelectListCodeExtractor<T>> codeExtractor;

    private TypeLiteral<? extends SelectListTitleExtractor<T>> titleExtractor;

    /**
     * The Class overload suits non-generic extractors; it is wrapped with TypeLiteral.get, so both
     * overloads store the same form.
     */
    public SelectListGinModule<T> setCodeExtractor(Class<? extends SelectListCodeExtractor<T>> codeExtractor)
    {
        this.codeExtractor = TypeLiteral.get(codeExtractor);
        return this;
    }

    /**
     * Use this overload for generic extractors, since a Class literal cannot carry type arguments.
     */
    public SelectListGinModule<T> setCodeExtractor(TypeLiteral<? extends SelectListCodeExtractor<T>> codeExtractor)
    {
        this.codeExtractor = codeExtractor;
        return this;
    }

    public SelectListGinModule<T> setTitleExtractor(Class<? extends SelectListTitleExtractor<T>> titleExtractor)
    {
        this.titleExtractor = TypeLiteral.get(titleExtractor);
        return this;
    }

    public SelectListGinModule<T> setTitleExtractor(TypeLiteral<? extends SelectListTitleExtractor<T>> titleExtractor)
    {
        this.titleExtractor = titleExtractor;
        return this;
    }

    @Override
    protected void configure()
    {
        // An unset extractor produces no binding here. Singleton scope means that every list of
        // this element type shares one extractor instance.
        if(codeExtractor != null)
            bind(Gin.typeLiteral(SelectListCodeExtractor.class, clazz)).to(codeExtractor).in(Singleton.class);
        if(titleExtractor != null)
            bind(Gin.typeLiteral(SelectListTitleExtractor.class, clazz)).to(titleExtractor).in(Singleton.class);
        bind(Gin.typeLiteral(EmptyOptionController.class, clazz));
        bind(Gin.typeLiteral(NoEmptyOptionController.class, clazz));
        bind(Gin.typeLiteral(AnyOptionController.class, clazz));
        bind(Gin.typeLiteral(AllOptionController.class, clazz));
        // SingleSelectList is bound twice, once for each search variant, because each set of type
        // arguments is a separate key.
        bind(Gin.typeLiteral(SingleSelectList.class, clazz, Gin.type(HasSearch.class)));
        bind(Gin.typeLiteral(SingleSelectList.class, clazz, Gin.type(NoSearch.class)));
        bind(Gin.typeLiteral(MultiSelectList.class, clazz));
    }
}
