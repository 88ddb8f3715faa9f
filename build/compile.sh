#!/usr/bin/env bash
# Compiles the app (main) or its tests (test); called by the pom's antrun executions with
# CP (Maven's class path), KOTLINC_CP (the Kotlin compiler's), BUILD_DIR (the output folder) and
# ALL (true: compile every source, the not-yet-built list too, and print the errors by file
# without failing). Files listed in not-built.txt (and in untracked build/wip-*.txt, but for
# build/wip-$OWN.txt) are left out.
set -euo pipefail
phase=$1
root=$(cd "$(dirname "$0")/.." && pwd)
t=${BUILD_DIR:-$root/target}
pkg=com.obvomex.wishapos
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-classes" "$t/aar-test-classes" "$t/generated-sources/r"
# The AARs' classes stay out of target/classes: kotlinc does not read its own output folder.
CP="$CP:$t/aar-classes"

kotlinc() {
  local plugin
  plugin=$(tr ':' '\n' <<<"$KOTLINC_CP" | grep 'kotlin-android-extensions-' | head -1)
  java -Xmx${KOTLINC_XMX:-5g} -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -nowarn \
    -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:warn \
    -Xnullability-annotations=@androidx.annotation:warn \
    "-Xplugin=$plugin" \
    -P "plugin:org.jetbrains.kotlin.android:package=$pkg" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
    "$@"
}

# Source files of a tree, less the not-yet-built list (unless ALL=true).
sources() {
  (cd "$root" && find "$@" -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null || true) | sort |
    if [ "${ALL:-false}" = true ]; then cat; else
      grep -vxF -f <(cat "$root/not-built.txt" $(ls "$root"/build/wip-*.txt 2>/dev/null | grep -vx "$root/build/wip-${OWN:-}.txt") |
        sed -e 's/#.*//' -e 's/[[:space:]]*$//' | grep -v '^$') || true
    fi
}

echo "$CP" > "$t/classpath-$phase.txt"
if [ "$phase" = main ]; then
  # 1. AARs: unpack, classes into aar-classes (monitor's into aar-test-classes), resources to aapt.
  mkdir -p "$t/aar"
  for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar); d=$t/aar/$n
    [ -f "$d/.done" ] && continue
    mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    out=$t/aar-classes; case "$n" in monitor-*) out=$t/aar-test-classes;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out" -x 'module-info.class' 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    touch "$d/.done"
  done
  # 2. R and the resource APK, with Debian's aapt.
  res=(-S "$root/src/main/res"); extra=()
  for d in "$t"/aar/*/; do
    case "$d" in */monitor-*) continue;; esac
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  done
  rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
  assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
  aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" "${assets[@]}" -F "$t/resources.ap_"
  mkdir -p "$t/test-classes/com/android/tools"
  cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
EOF
  # 3. Kotlin, then Java (kotlinc reads the .java sources for references).
  if [ "${ALL:-false}" = true ]; then
    out=$t/all-classes; rm -rf "$out"; mkdir -p "$out"
    sources src/main/java stubs/sdk > "$t/all-sources.txt"
    (cd "$root" && kotlinc -d "$out" -cp "$CP" $(cat "$t/all-sources.txt") "$t/generated-sources/r" \
      > "$t/all-errors.txt" 2>&1) || true
    echo "== all-sources compile: errors by file (full log: $t/all-errors.txt)"
    grep -E '^[^ ]+:[0-9]+:[0-9]+: error:' "$t/all-errors.txt" | sort -t: -k1,1 -k2,2n || true
    echo "== errors per file"
    grep -oE '^[^ ]+:[0-9]+:[0-9]+: error:' "$t/all-errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn || true
    exit 0
  fi
  sources src/main/java stubs/sdk > "$t/main-sources.txt"
  stamp=$t/.main-stamp
  if [ -f "$stamp" ] && [ -z "$(cd "$root" && find src/main stubs/sdk not-built.txt build pom.xml -newer "$stamp" -type f | head -1)" ]; then
    exit 0
  fi
  if grep -q '\.kt$' "$t/main-sources.txt"; then
    (cd "$root" && kotlinc -d "$t/classes" -cp "$CP" $(cat "$t/main-sources.txt") "$t/generated-sources/r")
  fi
  (cd "$root" && grep '\.java$' "$t/main-sources.txt" || true) > "$t/main-java.txt"
  find "$t/generated-sources/r" -name '*.java' >> "$t/main-java.txt"
  (cd "$root" && javac -nowarn -encoding UTF-8 -proc:none -source 17 -target 17 \
    -cp "$CP" -d "$t/classes" @"$t/main-java.txt")
  touch "$stamp"
else
  sources src/test/java stubs/server > "$t/test-sources.txt"
  [ -s "$t/test-sources.txt" ] || exit 0
  tcp="$CP:$t/classes:$t/aar-test-classes:$t/test-classes"
  kt=$(grep '\.kt$' "$t/test-sources.txt" || true)
  if [ -n "$kt" ]; then
    # kotlinc can't read test-parameter-injector's module metadata; no test needs it at compile time.
    kcp=$(tr ':' '\n' <<<"$tcp" | grep -v test-parameter-injector | paste -sd:)
    (cd "$root" && kotlinc -d "$t/test-classes" -cp "$kcp" $(cat "$t/test-sources.txt"))
  fi
  if grep -q '\.java$' "$t/test-sources.txt"; then
    (cd "$root" && javac -nowarn -encoding UTF-8 -proc:none -source 17 -target 17 -cp "$tcp" \
      -d "$t/test-classes" $(grep '\.java$' "$t/test-sources.txt"))
  fi
fi
