// Stand-in for the ad network's request: carries nothing (ad services are not rebuilt).
package com.google.ads;

public class AdRequest {
}
