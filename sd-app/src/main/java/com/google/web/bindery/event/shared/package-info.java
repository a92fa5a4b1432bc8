/**
 * Requires callers to use the return values of this package's methods.
 */
@CheckReturnValue(when = When.ALWAYS)
package com.google.web.bindery.event.shared;

import javax.annotation.CheckReturnValue;
import javax.annotation.meta.When;
