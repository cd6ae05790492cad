#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin). "main": unpacks the app's AARs, puts their classes on the
# compile class path (target/classes) and makes R and the resource apk with Debian's aapt.
# "test": puts the classes of the test-only AARs into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target

unpack() { # $1 = folder of AARs, $2 = where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}

if [ "${1:-main}" = test ]; then
    if [ -d "$target/test-aars" ]; then unpack "$target/test-aars" "$target/test-classes"; fi
    exit 0
fi

unpack "$target/aars" "$target/classes"
res_args=() packages=()
for dir in "$target"/aar/*/; do
    if [ ! -d "$dir/res" ] || [ -z "$(ls -A "$dir/res")" ]; then continue; fi
    # aapt v1 takes no aapt2-only <id name="x"/> in values files.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
