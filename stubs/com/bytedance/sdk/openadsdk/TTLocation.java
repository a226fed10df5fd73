// Stand-in for the CSJ ad SDK's location type (see TTCustomController).
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
