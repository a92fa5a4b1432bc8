/**
 * Treats method parameters in this package as non-null by default, per the JSR-305 annotation.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form;

import javax.annotation.ParametersAreNonnullByDefault;
