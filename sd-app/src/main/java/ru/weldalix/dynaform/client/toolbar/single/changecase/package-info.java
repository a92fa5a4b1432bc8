/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import javax.annotation.ParametersAreNonnullByDefault;
