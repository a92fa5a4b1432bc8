/**
 * Method parameters in this package default to non-null unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.log;

import javax.annotation.ParametersAreNonnullByDefault;
