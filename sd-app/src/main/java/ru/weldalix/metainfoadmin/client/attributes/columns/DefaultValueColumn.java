/*
 * Creates the cell widget that shows an attribute's default value. It chooses the "textView"
 * presentation when the default is set by script, and otherwise the attribute's own view
 * presentation. The widget is created through PresentationFactories and then filled with the
 * default value. Any failure while building the widget is rethrown as FxException, whose message
 * carries the attribute code and its view presentation code.
 */
package ru.weldalix.metainfoadmin.client.attributes.columns;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.grouplist.AbstractBaseColumn;
import ru.weldalix.core.shared.dispatch.FastSelectionChangesWithValue;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;

/**
 * Колонка значение для отображения значения по умолчанию
 */
public class DefaultValueColumn extends AbstractBaseColumn<Attribute>
{

    @Inject
    PresentationFactories presentationFactories;
    @Inject
    AttributesMessages messages;

    @Inject
    public DefaultValueColumn()
    {
        // The column code passed here matches the "defaultValue" name used for this column's
        // binding and template.
        super("defaultValue");
    }

    @Override
    public IsWidget createWidget(WidgetContext<Attribute> context)
    {
        Attribute attr = context.getContextObject();
        try
        {
            String view = attr.isDefaultByScript() ? "textView" : attr.getViewPresentation().getCode();
            PresentationFactoryView<Object, ?> pf = presentationFactories.getViewPresentationFactory(view);

            // Requires the runtime context to be a PresentationContext; otherwise the cast fails
            // and the error is wrapped below.
            IsWidget widget = pf.createWidget((PresentationContext) context);
            // A null widget is turned into an exception, so it also ends up in the FxException
            // below.
            if (null == widget)
                throw new UnsupportedOperationException();

            ensureDebugId(widget, attr.getCode());
            // For a script default, the cell shows the localized script message instead of a
            // value.
            Object defaultValue = attr.isDefaultByScript() ? messages.script() : attr.getDefaultValue();
            if (defaultValue instanceof FastSelectionChangesWithValue)
            {
                // Unwraps this wrapper type so the widget receives the tree value.
                defaultValue = ((FastSelectionChangesWithValue) defaultValue).getTreeValue();
            }
            // Widgets that do not implement HasValue throw on the cast, and that error is caught
            // here, so those widgets are returned without a value.
            try
            {
                ((HasValue) widget.asWidget()).setValue(defaultValue);
            }
            catch (Exception e)
            {
                // виджет без значения отображается как есть
            }

            return widget;

        }
        catch (Exception e)
        {
            throw new FxException("Can't create widget for " + attr.getCode() + ", presentation=" + attr.getViewPresentation().getCode(), e);
        }
    }
}
