/**
 * Makes parameters in this package non-null by default unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.tablelist.massoperation;

import javax.annotation.ParametersAreNonnullByDefault;
