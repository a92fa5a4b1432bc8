/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mail.impl;

import javax.annotation.ParametersAreNonnullByDefault;
