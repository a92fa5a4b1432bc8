/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.edit;

import javax.annotation.ParametersAreNonnullByDefault;
