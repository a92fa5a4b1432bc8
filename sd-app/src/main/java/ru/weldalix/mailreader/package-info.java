/**
 * Parameters in this package default to non-null for static analysis.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader;

import javax.annotation.ParametersAreNonnullByDefault;
