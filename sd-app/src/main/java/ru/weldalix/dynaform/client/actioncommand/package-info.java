/**
 * Marks every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.actioncommand;

import javax.annotation.ParametersAreNonnullByDefault;
