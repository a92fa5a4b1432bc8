/**
 * Makes every parameter in this package non-null unless it is marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.eventaction;

import javax.annotation.ParametersAreNonnullByDefault;
