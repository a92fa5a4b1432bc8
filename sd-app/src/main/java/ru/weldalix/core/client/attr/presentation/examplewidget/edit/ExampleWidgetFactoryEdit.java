/*
 * Fixes the widget type of the generic example factory to HasValueOrThrow<T>, the base that the
 * edit-form example factories here extend.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.examplewidget.ExampleWidgetFactoryImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

public class ExampleWidgetFactoryEdit<T, P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryImpl<T, HasValueOrThrow<T>, P>
{
}
