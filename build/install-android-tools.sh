#!/usr/bin/env bash
# One-time machine setup (Debian): aapt v1 and the Android 10 framework-res.apk it links against.
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && command -v unzip >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
$SUDO apt-get update
$SUDO apt-get install -y aapt android-framework-res unzip
