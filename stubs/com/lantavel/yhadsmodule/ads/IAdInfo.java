/* Stand-in for the ad SDK's ad description: the package that the ad promotes. */
package com.lantavel.yhadsmodule.ads;

public interface IAdInfo {
    String getPkgName();
}
