/**
 * Makes method parameters in this package non-null by default, unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.console.script;

import javax.annotation.ParametersAreNonnullByDefault;
