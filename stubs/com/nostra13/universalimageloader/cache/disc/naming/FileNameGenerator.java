// Stand-in for Universal-Image-Loader (com.nostra13.universalimageloader, not served): names cached files after their image URI.
package com.nostra13.universalimageloader.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
