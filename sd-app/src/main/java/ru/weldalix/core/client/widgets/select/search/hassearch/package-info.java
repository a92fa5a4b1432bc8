/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select.search.hassearch;

import javax.annotation.ParametersAreNonnullByDefault;
