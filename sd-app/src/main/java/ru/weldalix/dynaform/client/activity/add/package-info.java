/**
 * Marks every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.activity.add;

import javax.annotation.ParametersAreNonnullByDefault;
