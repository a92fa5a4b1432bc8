/*
 * Ties the generic Factory to toolbar factories whose requests are FactoryParam objects keyed by a
 * String code.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.common.Factory;
import ru.weldalix.core.client.common.FactoryParam;

public interface ToolFactory<W, I extends FactoryParam<String, IsWidget>> extends Factory<W, I>
{
}
