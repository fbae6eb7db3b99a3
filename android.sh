#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and makes R and the resources apk with Debian's aapt.
set -euo pipefail
T="$1"
cd "$(dirname "$0")"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AARs (androidx.test) are for the tests only.
    case "$dir" in */androidx.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
done
# Libraries with resources: a library before the ones it depends on.
res=() packages=()
for lib in design:android.support.design appcompat-v7:android.support.v7.appcompat \
        recyclerview-v7:android.support.v7.recyclerview transition:android.support.transition \
        cardview-v7:android.support.v7.cardview coordinatorlayout:android.support.coordinatorlayout \
        support-media-compat:android.support.mediacompat support-compat:android.support.compat; do
    res+=(-S "$T/aar/com.android.support.${lib%%:*}/res")
    packages+=("${lib#*:}")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
