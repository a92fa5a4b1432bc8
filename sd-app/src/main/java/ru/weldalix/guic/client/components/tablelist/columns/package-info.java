/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.columns;

import javax.annotation.ParametersAreNonnullByDefault;
