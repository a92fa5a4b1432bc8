/**
 * Parameters in this package count as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.receiver;

import javax.annotation.ParametersAreNonnullByDefault;
