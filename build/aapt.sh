#!/usr/bin/env bash
# What Gradle's Android plugin would do before compiling: puts each AAR's classes in target/classes,
# and has Debian's aapt make R (for the app and every AAR's package) and the resource apk that
# Robolectric loads, from src/main/res, each AAR's res, the manifest and src/main/assets.
set -euo pipefail
t=target
rm -rf $t/aar "$t/generated-sources/r"
mkdir -p $t/aar "$t/generated-sources/r" $t/classes
res=() packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res" ]; then
        # aapt v1 does not know the <id name=…/> tag
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F $t/resources.ap_
