/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.toolbar.display;

import javax.annotation.ParametersAreNonnullByDefault;
