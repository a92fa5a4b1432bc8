/*
 * Combines Display and HasProperties into one view type; Guice falls back to PropertiesDisplayImpl
 * when nothing else is bound.
 */
package ru.weldalix.core.client.properties;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.HasProperties;

@ImplementedBy(PropertiesDisplayImpl.class)
public interface PropertiesDisplay extends Display, HasProperties
{

}
