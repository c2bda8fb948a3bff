/*
 * Stand-in for the Trustlook SDK's per-app scan result: only the type that the result list
 * carries; no member of it is used.
 */
package com.trustlook.sdk.b;

import java.io.Serializable;

public class b_2 implements Serializable {
}
