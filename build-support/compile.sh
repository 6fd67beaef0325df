#!/usr/bin/env bash
# Compiles Kotlin (kotlinc 1.7.22 with kotlin-android-extensions, forked) and then Java.
# main: src/main/java + stubs/*/java (not stubs/server) + generated R, less build-support/excluded-sources.txt.
# test: src/test/java + stubs/server/java.
# Usage: compile.sh main|test <manifest package> <maven class path> <kotlin compiler class path>
set -euo pipefail
scope=$1; pkg=$2; cp=$3; kcp=$4
T=$(pwd)/target
printf "%s\n%s\n" "$cp" "$kcp" > "$T/cp-$scope.txt"
aa=$(tr ':' '\n' <<<"$cp" | grep '/android-all/' | head -1)
stripped=$T/android-all-stripped.jar
[ -f "$stripped" ] || java build-support/StripKotlinModules.java "$aa" "$stripped"
# kotlinc reads no library metadata newer than Kotlin 1.8
kcpath=$(tr ':' '\n' <<<"$cp" | grep -v '/android-all/' | grep -v 'test-parameter-injector' | paste -sd: -)
excl=build-support/excluded-sources.txt
list=$T/sources-$scope.txt
if [ $scope = main ]; then
  { find src/main/java -name '*.kt' -o -name '*.java'
    find stubs -path stubs/server -prune -o -path '*/java/*' \( -name '*.kt' -o -name '*.java' \) -print 2>/dev/null; } \
    | sort | grep -vxF -f <(grep -v '^#' "$excl" 2>/dev/null; echo /dev/null) > "$list" || true
  find "$T/generated-sources/r" -name '*.java' >> "$list"
  out=$T/classes; kout=$T/kotlin-classes; friend=()
else
  { find src/test/java stubs/server/java \( -name '*.kt' -o -name '*.java' \) 2>/dev/null; } | sort > "$list" || true
  out=$T/test-classes; kout=$T/kotlin-test-classes; friend=(-Xfriend-paths="$T/classes")
  rm -f "$out"/META-INF/*monitor*.kotlin_module
fi
rm -rf "$kout"; mkdir -p "$kout"
if grep -q '\.kt$' "$list"; then
  args=$T/kotlinc-$scope.args
  { echo "-d"; echo "$kout"; echo "-classpath"; echo "$stripped:$kcpath"
    echo "-no-stdlib"; echo "-no-reflect"; echo "-jvm-target"; echo "1.8"; echo "-module-name"; echo "youbao-$scope"
    echo "-nowarn"
    # android-all carries android.annotation.Nullable where the SDK's android.jar has RecentlyNullable,
    # which Kotlin only warns about (findViewById, getIntent()...): treat it the same way here.
    echo "-Xnullability-annotations=@android.annotation:warn"
    echo "-Xplugin=$T/kotlin-plugins/kotlin-android-extensions.jar"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=$pkg"
    echo "-P"; echo "plugin:org.jetbrains.kotlin.android:variant=main;$(pwd)/src/main/res"
    for f in "${friend[@]}"; do echo "$f"; done
    cat "$list"; } > "$args"
  java -Xmx4g -Xss8m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @"$args"
  cp -r "$kout"/. "$out"/
fi
grep '\.java$' "$list" > "$T/javac-$scope.txt" || true
if [ -s "$T/javac-$scope.txt" ]; then
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -proc:none -d "$out" -cp "$out:$cp" @"$T/javac-$scope.txt"
fi
