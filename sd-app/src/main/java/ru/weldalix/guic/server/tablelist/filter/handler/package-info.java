/**
 * Parameters here are non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.server.tablelist.filter.handler;

import javax.annotation.ParametersAreNonnullByDefault;
