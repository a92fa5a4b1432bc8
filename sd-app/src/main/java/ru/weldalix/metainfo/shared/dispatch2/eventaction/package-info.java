/**
 * Treats every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import javax.annotation.ParametersAreNonnullByDefault;
