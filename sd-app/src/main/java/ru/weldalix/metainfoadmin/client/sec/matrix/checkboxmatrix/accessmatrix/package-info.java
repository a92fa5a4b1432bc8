/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix;

import javax.annotation.ParametersAreNonnullByDefault;
