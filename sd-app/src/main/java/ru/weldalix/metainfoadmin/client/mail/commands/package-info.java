/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.mail.commands;

import javax.annotation.ParametersAreNonnullByDefault;
