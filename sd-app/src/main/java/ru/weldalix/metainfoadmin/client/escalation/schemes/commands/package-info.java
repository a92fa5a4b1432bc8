/**
 * Marks method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.schemes.commands;

import javax.annotation.ParametersAreNonnullByDefault;
