/**
 * Declares every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.client;

import javax.annotation.ParametersAreNonnullByDefault;
