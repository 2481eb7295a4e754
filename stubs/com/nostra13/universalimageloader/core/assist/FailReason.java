// Stand-in for Universal-Image-Loader (com.nostra13.universalimageloader, not served): the reason a load failed, passed to listeners.
package com.nostra13.universalimageloader.core.assist;

public class FailReason {
}
