#!/bin/sh
# Installs what the build needs from Debian: aapt and the framework resources it links against,
# unzip, gcc, the FFmpeg development packages for the native player stand-in, and ffmpeg for test media.
set -e
need=""
for p in aapt android-framework-res unzip gcc ffmpeg libavformat-dev libavcodec-dev libavutil-dev \
         libswscale-dev libswresample-dev libavfilter-dev fonts-dejavu-core; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -q >/dev/null
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $need >/dev/null
fi
