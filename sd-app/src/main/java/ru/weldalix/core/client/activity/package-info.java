/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.activity;

import javax.annotation.ParametersAreNonnullByDefault;
