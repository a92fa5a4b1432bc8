/**
 * Treats method parameters across this package as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.events;

import javax.annotation.ParametersAreNonnullByDefault;
