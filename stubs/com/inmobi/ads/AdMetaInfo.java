// Stand-in for the InMobi SDK's AdMetaInfo: what InMobi tells about a fetched ad; nothing reads it.
package com.inmobi.ads;

public class AdMetaInfo {
}
