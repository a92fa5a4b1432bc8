/*
 * Renders a per-row image column: the ok icon when the predicate accepts the row object, the blank
 * icon otherwise, centered by an inline text-align style. The debug id and the predicate come
 * through assisted injection, while the resources are field-injected after construction and are
 * only read in createWidget. The asynchronous createWidget is inherited from the base class and
 * does nothing.
 */
package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasCode;

/**
 * Колонка с иконками «да/нет» в зависимости от условия применения. Не создает анимированные иконки, лучше использовать
 * для статических таблиц
 * 
 * @param <T>
 *            тип создающихся объектов
 */
public class BooleanColumn<T extends HasCode> extends AbstractBaseColumn<T>
{
    @Inject
    WidgetResources resources;

    private final Predicate<? super T> applicablePredicate;

    @Inject
    public BooleanColumn(@Assisted String debugId, @Assisted Predicate<? super T> applicablePredicate)
    {
        super(debugId);
        this.applicablePredicate = applicablePredicate;
    }

    @Override
    public IsWidget createWidget(WidgetContext<T> context)
    {
        Image result;
        // A row whose object the predicate rejects still gets an image, so every cell of this
        // column holds one widget.
        if(applicablePredicate.apply(context.getContextObject()))
        {
            result = new Image(resources.gIconOk());
        }
        else
        {
            result = new Image(resources.gIconBlank());
        }
        result.getElement().getStyle().setProperty("textAlign", "center");
        return result;
    }
}
