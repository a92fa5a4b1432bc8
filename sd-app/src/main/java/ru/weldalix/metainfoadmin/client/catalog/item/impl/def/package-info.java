/**
 * Method parameters in this package default to non-null under JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.def;

import javax.annotation.ParametersAreNonnullByDefault;
