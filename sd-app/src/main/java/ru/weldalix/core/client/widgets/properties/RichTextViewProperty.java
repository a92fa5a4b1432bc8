/*
 * A String property whose value widget is built by a presentation factory for the RichTextView key
 * instead of being passed in, while V is left for the caller to declare.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryView;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Проперть для отображения отформатированного текста в форме
 */
public class RichTextViewProperty<V extends IsWidget & HasValueOrThrow<String> & HasEnabled>
		extends PropertyBase<String, V>
{
	/**
	 * Конструктор
	 * @param factory Фабрика виджета в зависимости от контекста
	 */
	@SuppressWarnings("unchecked")
	@Inject
	public RichTextViewProperty(PresentationFactoryView<String, AttributePrsGinModule.RichTextView> factory)
	{
		// The PresentationContext carries no values, all three arguments being null, and the
		// factory result is cast unchecked to V, so a type mismatch only shows where the widget is
		// used as V.
		super((V)factory.createWidget(new PresentationContext(null, null, null)));
	}
}
