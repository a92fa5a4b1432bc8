/**
 * Method parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.common.impl;

import javax.annotation.ParametersAreNonnullByDefault;
