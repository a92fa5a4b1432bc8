/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.addlink;

import javax.annotation.ParametersAreNonnullByDefault;
