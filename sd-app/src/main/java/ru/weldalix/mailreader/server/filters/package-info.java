/**
 * Treats parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.filters;

import javax.annotation.ParametersAreNonnullByDefault;
