/**
 * Every parameter in this package defaults to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.shared;

import javax.annotation.ParametersAreNonnullByDefault;
