/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import javax.annotation.ParametersAreNonnullByDefault;
