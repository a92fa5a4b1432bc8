/*
 * A link column that indents each link by a per-row level. The level function returns a number,
 * styleRenderer turns it into a left margin of level times 20 pixels, and every constructor
 * installs styleRenderer as the parent's style function. A null level gives no style, so the
 * parent renders an anchor without a style attribute.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Function;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Колонка с отступом
 */
public class LinkToPlaceWithIndentColumn<T> extends LinkToPlaceColumn<T>
{
    /** 
     * Функция, создающая отступ по умолчанию. Нулевой отступ 
     */
    public static final Function<Object, Integer> DEFAULT_LEVEL_FUNCTION = new Function<Object, Integer>()
    {
        @Override
        public Integer apply(Object object)
        {
            // Zero still produces a margin-left of 0px, so the styled template is used, not the
            // plain one.
            return 0;
        }
    };
    /**
     * Рендер стиля исходя из отступа. Размер в пикселях, равен увеличенному отступу в 20 раз
     */
    public final Function<T, SafeStyles> styleRenderer = new Function<T, SafeStyles>()
    {
        @Override
        public SafeStyles apply(T object)
        {
            // levelFunction is read on every call, so setLevelFunction works even after
            // construction.
            Integer level = levelFunction.apply(object);
            // Example: level 2 gives margin-left 40px, and level 0 gives 0px.
            return null == level ? null : SafeStylesUtils.forMarginLeft(level * 20, Style.Unit.PX);
        }
    };
    /**
     * Функция, формирующая отступ 
     */
    private Function<? super T, Integer> levelFunction = DEFAULT_LEVEL_FUNCTION;

    @AssistedInject
    public LinkToPlaceWithIndentColumn(@Assisted PlaceProvider<T> placeProvider)
    {
        super(placeProvider);
        // Runs after super so it replaces the parent's default style function; a later
        // setStyleFunction call would drop the indentation.
        setStyleFunction(styleRenderer);
    }

    @AssistedInject
    public LinkToPlaceWithIndentColumn(@Assisted PlaceProvider<T> placeProvider,
            @Nullable @Assisted String columnCssClass)
    {
        super(placeProvider, columnCssClass);
        setStyleFunction(styleRenderer);
    }

    @Inject
    public LinkToPlaceWithIndentColumn(PlaceProvider<T> placeProvider,
            WidgetResources resources)
    {
        super(placeProvider, resources);
        setStyleFunction(styleRenderer);
    }
    
    /**
     * @param levelFunction функция формирующая отступ 
     */
    public void setLevelFunction(Function<T, Integer> levelFunction)
    {
        // A function that returns null for a row leaves that row's link without indentation.
        this.levelFunction = levelFunction;
    }

}
