/**
 * Every parameter in this package is treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.executors;

import javax.annotation.ParametersAreNonnullByDefault;
