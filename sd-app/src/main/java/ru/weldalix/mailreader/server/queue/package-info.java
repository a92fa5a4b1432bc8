/**
 * Declares method parameters in this package non-null by default for static analysis tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.queue;

import javax.annotation.ParametersAreNonnullByDefault;
