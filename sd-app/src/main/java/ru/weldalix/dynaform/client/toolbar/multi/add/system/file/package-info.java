/**
 * Makes parameters in this package non-null by default for static analysis.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.add.system.file;

import javax.annotation.ParametersAreNonnullByDefault;
