/**
 * Method parameters in this SMS package are non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.sms;

import javax.annotation.ParametersAreNonnullByDefault;
