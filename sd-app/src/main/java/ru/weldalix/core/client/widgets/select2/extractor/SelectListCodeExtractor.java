/*
 * Declares the function type that turns a list item into its option code string.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import com.google.common.base.Function;

public interface SelectListCodeExtractor<T> extends Function<T, String>
{

}
