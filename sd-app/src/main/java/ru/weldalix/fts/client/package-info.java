/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.client;

import javax.annotation.ParametersAreNonnullByDefault;
