/*
 * Declares the function type that turns a list item into its displayed title.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import com.google.common.base.Function;

public interface SelectListTitleExtractor<T> extends Function<T, String>
{

}
