#!/usr/bin/env bash
# AAR handling and resource linking for an Android app built with Maven (no Gradle, no Android SDK).
#
#   android-aars.sh explode AAR_FILES_DIR EXPLODED_DIR CLASSES_DIR
#       Unzips every AAR_FILES_DIR/*.aar into EXPLODED_DIR/<name>/ and extracts its classes.jar
#       (and libs/*.jar) into CLASSES_DIR, so javac and surefire see the library classes.
#       (maven-dependency-plugin cannot unpack AARs itself: plexus-archiver has no 'aar' unarchiver.)
#       Stops with an error if an AAR's content differs from the copy exploded by an earlier run
#       (a dependency version changed): then run 'mvn clean'.
#
#   android-aars.sh aapt MANIFEST APP_RES_DIR APP_ASSETS_DIR EXPLODED_DIR GEN_DIR APK_OUT [EXTRA_PKGS]
#       Links the app's res/ with the res/ folder of every exploded AAR using aapt v1: R.java for
#       the app package, for each package in EXTRA_PKGS (colon-separated) and for every AAR that
#       has a non-empty R.txt (their classes.jar reference <aar package>.R), plus a resources APK
#       (with the app's and the AARs' assets/) that Robolectric loads in binary resources mode
#       (android_resource_apk). APP_ASSETS_DIR may be missing.
set -euo pipefail

cmd=${1:?usage: android-aars.sh explode|aapt ...}
shift

explode() {
  local files=$1 exploded=$2 classes=$3 aar name dir jar excl mode sum
  mkdir -p "$exploded" "$classes"
  shopt -s nullglob
  for aar in "$files"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    sum=$(cksum < "$aar")
    mode=-n   # already exploded: only fill in what is missing (e.g. after target/classes was wiped)
    if [ -f "$dir/.exploded" ] && [ "$(cat "$dir/.exploded")" != "$sum" ]; then
      # Another version of this AAR was exploded before (the copies carry no version in their
      # names, and copy-dependencies keeps the repository file's time stamp, so times can't tell).
      # Its classes are mixed into the class folder and other AARs of that version may still be
      # linked: only a clean build is safe.
      echo "$name.aar differs from the copy exploded in $dir: a dependency version changed," \
           "run 'mvn clean' first" >&2
      exit 1
    fi
    if [ ! -f "$dir/.exploded" ]; then
      rm -rf "$dir"
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      printf '%s' "$sum" > "$dir/.exploded"
      mode=-o # new AAR: its classes replace older copies
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      excl=()
      unzip -Z1 "$jar" | grep -qx 'META-INF/MANIFEST.MF' && excl=(-x 'META-INF/MANIFEST.MF')
      unzip -q "$mode" "$jar" "${excl[@]}" -d "$classes"
    done
  done
}

link() {
  local manifest=$1 app_res=$2 app_assets=$3 exploded=$4 gen_dir=$5 apk_out=$6 extra=${7:-}
  local framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  local aapt=${AAPT:-aapt}
  if ! command -v "$aapt" >/dev/null 2>&1 || [ ! -f "$framework" ]; then
    echo "aapt or $framework missing: run build/install-android-tools.sh" \
         "(apt-get install aapt android-framework-res unzip)" >&2
    exit 1
  fi

  # aapt v1: with several -S the first one wins, so the app's res/ goes first and overrides
  # library resources; --auto-add-overlay lets the later folders add new resources.
  local res_args=(-S "$app_res") asset_args=() inputs=("$manifest" "$app_res") pkgs=() lib pkg
  if [ -d "$app_assets" ]; then asset_args+=(-A "$app_assets"); inputs+=("$app_assets"); fi
  [ -n "$extra" ] && IFS=: read -r -a pkgs <<< "$extra"
  for lib in "$exploded"/*/; do
    lib=${lib%/}
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
      res_args+=(-S "$lib/res")
    fi
    if [ -d "$lib/assets" ] && [ -n "$(ls -A "$lib/assets")" ]; then
      asset_args+=(-A "$lib/assets")
    fi
    if [ -s "$lib/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
  local extra_pkgs
  extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

  local cmd=("$aapt" package -f -m --auto-add-overlay
    -M "$manifest"
    -I "$framework"
    "${res_args[@]}"
    "${asset_args[@]}"
    -J "$gen_dir"
    -F "$apk_out"
    --extra-packages "$extra_pkgs")
  local record=$(dirname "$apk_out")/aapt-command.txt

  # Up to date: same command as last time and no input newer than the APK. Skipping keeps
  # R.java untouched, so maven-compiler-plugin does not recompile the module on every run.
  if [ -f "$apk_out" ] && [ -d "$gen_dir" ] && [ -f "$record" ] \
     && [ "$(cat "$record")" = "${cmd[*]}" ] \
     && [ -z "$(find "${inputs[@]}" "$exploded" "${BASH_SOURCE[0]}" -newer "$apk_out" -print -quit)" ]; then
    return 0
  fi

  rm -rf "$gen_dir"
  mkdir -p "$gen_dir" "$(dirname "$apk_out")"
  "${cmd[@]}"
  printf '%s' "${cmd[*]}" > "$record"
}

case $cmd in
  explode) explode "$@" ;;
  aapt) link "$@" ;;
  *) echo "unknown command $cmd" >&2; exit 2 ;;
esac
