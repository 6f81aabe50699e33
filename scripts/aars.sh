#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to
# target/aars (their classes into target/classes; Robolectric's androidx.test ones into
# target/test-classes), then compiles the app's resources with theirs through aapt into
# target/resources.ap_ and the R classes of every package.
set -e
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=()
pkgs=()
for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    classes=target/classes
    case "$(basename "$aar")" in androidx.test.*) classes=target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ "$classes" = target/test-classes ]; then continue; fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    # aapt 1 can't read the androidx resources; their R classes come from --extra-packages
    case "$(basename "$aar")" in
        androidx.*) ;;
        *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.selvinor.prescription \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/resources.ap_
