/**
 * Treats every parameter in this package as non-null unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.matrix.marker.form.attrmarker;

import javax.annotation.ParametersAreNonnullByDefault;
