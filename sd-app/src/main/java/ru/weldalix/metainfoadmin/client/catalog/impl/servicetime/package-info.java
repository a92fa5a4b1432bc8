/**
 * Makes parameters in this package non-null by default unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import javax.annotation.ParametersAreNonnullByDefault;
