/* Stand-in for the Amazon ad SDK, which no registry serves: there is no ad server here. */
package com.amazon.device.ads;

public class AdError {
}
