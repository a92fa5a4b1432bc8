/**
 * Treats method parameters in this package as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.shared;

import javax.annotation.ParametersAreNonnullByDefault;
