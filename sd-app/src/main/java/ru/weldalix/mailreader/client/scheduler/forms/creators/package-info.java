/**
 * Treats parameters in this package as non-null unless marked nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.client.scheduler.forms.creators;

import javax.annotation.ParametersAreNonnullByDefault;
