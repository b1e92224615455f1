#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path, compiles the app's
# resources with theirs through Debian's aapt into R, and makes the stand-in server's
# certificate, trust store and hosts file.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 folder of AARs, $2 classes folder, $3 list of res dirs, $4 list of packages
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
            done
        fi
        if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
            [ -d "$d/res" ] && echo "-S $d/res" >> "$3"
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$4"
        fi
    done
}
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
: > $T/res.txt; : > $T/pkgs.txt
unpack $T/aars $T/classes $T/res.txt $T/pkgs.txt
unpack $T/test-aars $T/test-classes /dev/null /dev/null
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    $(cat $T/res.txt) -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/app.ap_ \
    --extra-packages "$(paste -sd: $T/pkgs.txt)"

S=$T/server
if [ ! -f $S/server.jks ]; then
    mkdir -p $S
    hosts=$(sed 's/^/dns:/' stubs/server/hosts.txt | paste -sd,)
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=$hosts,ip:127.0.0.1" -keystore $S/server.jks -storepass changeit -keypass changeit
    keytool -exportcert -alias server -keystore $S/server.jks -storepass changeit -file $S/server.cer
    keytool -importcert -noprompt -alias server -file $S/server.cer -keystore $S/trust.jks -storepass changeit
    sed 's/^/127.0.0.1 /' stubs/server/hosts.txt > $S/hosts
fi
