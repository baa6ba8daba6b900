#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar-files, puts their classes on the class path, and makes R and the resources apk with aapt.
#   $1 = project dir, $2 = build dir (target)
set -euo pipefail
base=$1; out=$2
fwk=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/aapt
[ -f "$fwk" ] || { echo "android.sh: $fwk is missing (apt-get install aapt android-framework-res)"; exit 1; }

# Unpacks one AAR to target/aar/<name> and its classes into $2 (a classes dir); with a third
# argument the classes.jar is first relocated from the support library to androidx.
unpack() {
  local aar=$1 classes=$2 name dir jar
  name=$(basename "$aar" .aar); dir=$out/aar/$name
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if [ $# -gt 2 ]; then
      java -cp "$out/tools/asm.jar:$out/tools/asm-commons.jar" "$base/build/Relocate.java" "$jar" "$jar.relocated"
      jar=$jar.relocated
    fi
    unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
}

stamp=$out/aar/.done
if [ ! -f "$stamp" ]; then
  rm -rf "$out/aar"
  for aar in "$out"/aar-files/*.aar; do
    case $(basename "$aar") in
      library.aar) unpack "$aar" "$out/classes" relocate ;;  # swipelayout, built on the support library
      *) unpack "$aar" "$out/classes" ;;
    esac
  done
  for aar in "$out"/aar-test-files/*.aar; do
    unpack "$aar" "$out/test-classes"
    rm -rf "$out/aar/$(basename "$aar" .aar)"
  done
  # aapt v1 reads resources written for aapt2 only after these fixes
  find "$out/aar" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$out/aar" -path '*/res/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  touch "$stamp"
fi

# aapt: app resources first (the later -S are overlays), one R per library package
res_args=(-S "$base/src/main/res")
pkgs=()
for dir in "$out"/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$fwk" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

# Each library R keeps only the fields its R.txt lists (the values are those of the final link).
for dir in "$out"/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  echo "$pkg $dir/R.txt"
done | sort | awk '{ f[$1] = f[$1] " " $2 } END { for (p in f) print p f[p] }' | while read -r pkg txts; do
  r=$gen/${pkg//.//}/R.java
  [ -f "$r" ] || continue
  # shellcheck disable=SC2086
  awk -v r="$r" 'FILENAME != r { keep[$2 " " $3] = 1; next }
       /^[ \t]*\/\*/ { skip = 1 } skip { if (/\*\//) skip = 0; next }
       /^[ \t]*(\/\/|@Deprecated)/ { next }
       /public static final class [a-z_]+ *\{/ { cls = $5; print; next }
       array { if (keepit) print; if (/};/) array = 0; next }
       /public static final int\[\] / { name = $5; sub(/=.*/, "", name); keepit = ((cls " " name) in keep)
                                         if (keepit) print; if (!/};/) array = 1; next }
       /public static final int / { name = $5; sub(/=.*/, "", name); if ((cls " " name) in keep) print; next }
       { print }' $txts "$r" > "$r.tmp"
  mv "$r.tmp" "$r"
done
