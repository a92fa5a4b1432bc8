/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.script;

import javax.annotation.ParametersAreNonnullByDefault;
