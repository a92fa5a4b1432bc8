/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.scheduler;

import javax.annotation.ParametersAreNonnullByDefault;
