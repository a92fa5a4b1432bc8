/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.common.command.lasting;

import javax.annotation.ParametersAreNonnullByDefault;
