/*
 * Content display that also takes property rows, bound by default to
 * HasPropertiesContentDisplayImpl.
 */
package ru.weldalix.dynaform.client.content;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.core.client.widgets.HasProperties;

@ImplementedBy(HasPropertiesContentDisplayImpl.class)
public interface HasPropertiesContentDisplay extends ContentDisplay, HasProperties {}
