package ru.weldalix.core.client.common;

import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Parser;

/**
 * Класс, объединяющий Renderer и Parser в один класс.
 */
public abstract class RendererParser<T> extends AbstractRenderer<T> implements Parser<T> {
}
