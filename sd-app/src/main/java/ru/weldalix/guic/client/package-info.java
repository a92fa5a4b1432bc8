/**
 * Treats method parameters in this package as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client;

import javax.annotation.ParametersAreNonnullByDefault;
