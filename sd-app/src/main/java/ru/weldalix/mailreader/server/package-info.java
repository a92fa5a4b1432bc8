/**
 * Method parameters in this package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server;

import javax.annotation.ParametersAreNonnullByDefault;
