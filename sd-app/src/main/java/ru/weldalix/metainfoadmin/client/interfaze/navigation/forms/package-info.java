/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import javax.annotation.ParametersAreNonnullByDefault;
